package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A press on the arrow part of the button, or anywhere in MENU mode, opens the item list; every
 * other mouse event goes to the button's original listener, so the rest acts as a plain button.
 */
final class ButtonMouseListener implements MouseListener {

    private MenuButton menu;

    ButtonMouseListener(MenuButton menu) {
        this.menu = menu;
    }

    private boolean opensMenu(MouseEvent e) {
        // Width 120, right inset 4, arrowWidth 10 and iconGap 6 give 100: presses at x 100 or more
        // open the list.
        int arrowLeft = menu.getWidth() - menu.getInsets().right - menu.arrowWidth - menu.iconGap;
        return menu.mode.equals(ButtonMode.MENU) || e.getX() >= arrowLeft;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        if (opensMenu(e)) {
            menu.showPopup();
        } else {
            menu.originalMouseListener.mousePressed(e);
        }
    }

    /**
     * Releases always go to the original listener, even after a press that opened the list.
     */
    @Override
    public final void mouseReleased(MouseEvent e) {
        menu.originalMouseListener.mouseReleased(e);
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        menu.originalMouseListener.mouseClicked(e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        menu.originalMouseListener.mouseEntered(e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        menu.originalMouseListener.mouseExited(e);
    }
}
