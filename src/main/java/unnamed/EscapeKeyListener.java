package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Escape key action: clicks the dialog's default button if one is set, or else closes the dialog.
 */
final class EscapeKeyListener implements ActionListener {
    private EscapableDialog dialog;

    EscapeKeyListener(EscapableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        // The cast is redundant because the field is already an EscapableDialog.
        EscapableDialog thisDialog = (EscapableDialog) dialog;
        if (null != thisDialog.defaultButton) {
            thisDialog.defaultButton.doClick();
            return;
        }
        dialog.closeDialog();

    }
}
