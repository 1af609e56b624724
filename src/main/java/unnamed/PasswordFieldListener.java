/*
 * Lets Enter in the password field act like OK. A non-empty password hides and disposes the
 * dialog, an empty one keeps it open, and cancelled stays false.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordFieldListener implements ActionListener {
    private PasswordDialog dialog;

    PasswordFieldListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == dialog.passwordField) {
            if (0 < dialog.passwordField.getPassword().length) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }

}
