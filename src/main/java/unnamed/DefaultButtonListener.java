package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultButtonListener implements ActionListener {

    private SignatureDialogController dialog;

    DefaultButtonListener(SignatureDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Forwards any action event to a click on the default button, so both run the same
        // handler.
        dialog.defaultButton.doClick();
    }
}
