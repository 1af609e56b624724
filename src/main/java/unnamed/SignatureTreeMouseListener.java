/*
 * Turns a click on a tree row into a details request: presentationAt finds the row under the
 * pointer, and only rows marked as having detail pass their detail to the controller's
 * showSignatureDetails.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

final class SignatureTreeMouseListener extends MouseAdapter {
    private JTree tree;
    private SignatureListPanel owner;

    SignatureTreeMouseListener(SignatureListPanel owner, JTree tree) {
        this.owner = owner;
        this.tree = tree;
    }

    public final void mouseClicked(final MouseEvent e) {
        final int x = (int) e.getPoint().getX();
        final int y = (int) e.getPoint().getY();
        final ValidityPresentation node;
        if (((node = SignatureListPanel.presentationAt(tree, x, y)) != null) && (node.hasDetail)) {
            owner.controller.showSignatureDetails(node.detail);
        }
    }
}
