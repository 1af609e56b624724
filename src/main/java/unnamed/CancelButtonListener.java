package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class CancelButtonListener implements ActionListener {
    private JButton button;
    private PasswordDialog dialog;

    CancelButtonListener(PasswordDialog dialog, JButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == button) {
            // Cancel is recorded as cancelled before closing; the getter's contract depends on
            // this.
            dialog.cancelled = true;
            dialog.closeDialog();
        }
    }

}
