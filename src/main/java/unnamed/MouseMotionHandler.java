/*
 * Tracks the item under the pointer in a MenuButton's list. Each move stores the locationToIndex
 * result in the renderer's hoverIndex, then repaints the list so the highlight follows.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class MouseMotionHandler implements MouseMotionListener {
    private MenuButton menu;

    MouseMotionHandler(MenuButton menu) {
        this.menu = menu;
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        menu.itemRenderer.hoverIndex = menu.itemList.locationToIndex(e.getPoint());
        menu.itemList.repaint();
    }

}
