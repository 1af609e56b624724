/*
 * Turns a pick in a MenuButton's popup list into a click. A settled change to an enabled item
 * selects that item and clicks the button.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener implements ListSelectionListener {

    private MenuButton menu;

    SelectionListener(MenuButton menu) {
        this.menu = menu;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {

            int index = menu.itemList.getSelectedIndex();
            if (index >= 0) {

                String item = (String) menu.itemList.getSelectedValue();

                if (menu.isItemEnabled(item)) {
                    // setSelectedItem must come first: it clears ignoreActions and registers the
                    // item's listeners, so doClick fires them.
                    menu.setSelectedItem(item);
                    menu.doClick();
                    menu.itemList.clearSelection();
                }
            }
        }
    }

}
