/*
 * Closes the password dialog when its own OK button is pressed, but only if the field holds at
 * least one character. It never sets cancelled, so isCancelled stays false.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class OkButtonListener implements ActionListener {
    private JButton button;
    private PasswordDialog dialog;

    OkButtonListener(PasswordDialog dialog, JButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == button) {
            if (0 < dialog.passwordField.getPassword().length) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }

}
