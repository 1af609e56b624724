/*
 * Updates a MenuButton's menuOpen flag when its popup hides: it stays true if keepMenuOpen is set
 * and becomes false otherwise. Showing or cancelling the popup changes nothing here.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupListener implements PopupMenuListener {
    private MenuButton menu;

    PopupListener(MenuButton menu) {
        this.menu = menu;
    }

    @Override
    public final void popupMenuCanceled(PopupMenuEvent event) {
    }

    @Override
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        if (menu.keepMenuOpen) {
            menu.menuOpen = true;
        } else {
            menu.menuOpen = false;
        }
    }

    @Override
    public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
    }

}
