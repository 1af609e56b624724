package unnamed;

/**
 * Holds the menu button it controls.
 */
final class MenuController {

    /**
     * Set once in the constructor from the given menu, without any check.
     */
    private MenuButton menu;

    MenuController(MenuButton menu) {
        this.menu = menu;
    }
}
