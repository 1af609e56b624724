package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws the items of a MenuButton's list: the item under the mouse is highlighted and disabled
 * items are greyed.
 */
final class MenuCellRenderer extends DefaultListCellRenderer {

    /**
     * -1 means no item is under the mouse.
     */
    int hoverIndex = -1;
    private MenuButton menu;

    MenuCellRenderer(MenuButton menu) {
        this.menu = menu;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The hovered item is drawn as selected instead of the real selection, and no focus border
        // is drawn.
        super.getListCellRendererComponent(list, value, index, index == hoverIndex, false);
        // Assumes the list holds strings, as isItemEnabled looks items up by text.
        setEnabled(menu.isItemEnabled((String) value));
        return this;
    }
}
