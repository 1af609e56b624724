/*
 * Treats a double click on the component it is added to as a click on the controller's default
 * button; single and triple clicks are ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickAdapter extends MouseAdapter {

    private SignatureDialogController controller;

    DoubleClickAdapter(SignatureDialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {

        if (e.getClickCount() == 2) {

            controller.defaultButton.doClick();
        }
    }
}
