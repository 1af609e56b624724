/*
 * Forwards any action event to the controller's default button by calling doClick, so that
 * button's own listeners run as if it had been clicked.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultButtonListener implements ActionListener {

    private SignatureDialogController controller;

    DefaultButtonListener(SignatureDialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        controller.defaultButton.doClick();
    }
}
