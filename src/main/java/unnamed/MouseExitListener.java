/*
 * Clears the hover highlight when the pointer leaves the item list: hoverIndex becomes -1 and the
 * list repaints.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseExitListener extends MouseAdapter {

    private MenuButton menu;

    MouseExitListener(MenuButton menu) {
        this.menu = menu;
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        menu.itemRenderer.hoverIndex = -1;
        menu.itemList.repaint();
    }
}
