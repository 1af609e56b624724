package unnamed;

/**
 * How a MenuButton behaves: BUTTON makes the selected item the button's action, MENU only opens
 * the list.
 */
enum ButtonMode {
    BUTTON, MENU
}
