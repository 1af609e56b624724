/*
 * Shows a hand cursor while the pointer is over a tree row marked as having detail and the default
 * cursor everywhere else, matching the rows that SignatureTreeMouseListener reacts to.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTree;

final class SignatureTreeMouseMotionListener extends MouseMotionAdapter {
    private JTree tree;
    private SignatureListPanel owner;

    SignatureTreeMouseMotionListener(SignatureListPanel owner, JTree tree) {
        this.owner = owner;
        this.tree = tree;
    }

    public final void mouseMoved(final MouseEvent e) {
        final int x = (int) e.getPoint().getX();
        final int y = (int) e.getPoint().getY();
        final ValidityPresentation node = SignatureListPanel.presentationAt(tree, x, y);
        if ((node != null) && (node.hasDetail)) {
            tree.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            // The cursor is reset on every move so the hand cursor does not stay after the pointer
            // leaves a detail row.
            tree.setCursor(Cursor.getDefaultCursor());
        }
    }
}
