/*
 * Handles the Escape key bound by EscapableDialog's root pane: it clicks the dialog's default
 * button if one is set, otherwise it closes the dialog directly.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EscapeKeyListener implements ActionListener {
    private EscapableDialog dialog;

    EscapeKeyListener(EscapableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        if (null != dialog.defaultButton) {
            dialog.defaultButton.doClick();
            return;
        }
        dialog.closeDialog();

    }
}
