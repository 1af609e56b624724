/*
 * Draws each signature tree row with the default renderer's colours and selection, then replaces
 * its icon and text with those from the node's ValidityPresentation.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class SignatureTreeCellRenderer extends DefaultTreeCellRenderer {
    public final Component getTreeCellRendererComponent(JTree tree,
                                                        Object value, boolean sel, boolean expanded, boolean leaf, int row,
                                                        boolean hasFocus) {

        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        final ValidityPresentation userObject = (ValidityPresentation) node.getUserObject();
        if ((userObject != null) && (userObject.icon != null)) {
            this.setIcon(userObject.icon);
        } else {
            // The renderer component is reused for every row, so the icon is cleared here or the
            // previous row's icon would remain.
            this.setIcon(null);
        }

        if ((userObject != null) && (userObject.text != null)) {
            StringBuffer str = new StringBuffer(userObject.text);
            if (userObject.hasDetail) {
                // Detail rows are wrapped in an HTML link so they look clickable, but the click
                // itself is handled by SignatureTreeMouseListener.
                str = new StringBuffer("<html><a href=\"\">").append(str).append("</a></html>");
            }
            this.setText(str.toString());
        }
        this.setIconTextGap(6);
        return this;
    }
}
