/*
 * A button that holds a set of named items, lists them in a popup and, in BUTTON mode, stands for
 * the selected item. Only that item's listeners are registered with the underlying JButton, so a
 * click fires them. itemListeners holds the items and their listeners, and itemVisibility decides
 * which items showPopup copies into the list model. The lazy getters build the popup menu, then
 * the panel, then the list, and getItemList creates itemRenderer, which setSelectedItem needs.
 * Text width, alignment and size feed updateIconTextGap, which places the text by changing the gap
 * between text and icon.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public final class MenuButton extends JButton {

    /**
     * Used when the constructor is given a null mode.
     */
    private static final ButtonMode defaultMode = ButtonMode.BUTTON;

    /**
     * In BUTTON mode the text shows the selected item and listeners are kept per item. In MENU
     * mode the text comes from setText and addActionListener ignores listeners.
     */
    ButtonMode mode = defaultMode;
    /**
     * Widest text in pixels, recomputed by updateMaxWidth. computePreferredSize builds the width
     * from it.
     */
    private int maxTextWidth;
    /**
     * Where the text sits: only LEFT, CENTER or RIGHT. It is applied through the icon-text gap,
     * not through the superclass alignment.
     */
    private int alignment = SwingConstants.CENTER;

    // Space reserved for the drop-down arrow
    int arrowWidth = 9;
    /**
     * Pixels used as the left and right margin, and counted in the width, gap and separator sums
     * below.
     */
    private int padding = 5;
    /**
     * Extra pixels that are added only to the computed preferred width.
     */
    private int extraWidth = 10;
    private int reserved = 0;
    /**
     * Pixels between the text area and the separator, used in the width, gap and paint
     * calculations.
     */
    int iconGap = 6;

    /**
     * Trimmed key of the selected item; null when nothing is selected.
     */
    private String selectedKey;
    /**
     * While true, fireActionPerformed drops events. showPopup sets it and setSelectedItem clears
     * it.
     */
    boolean ignoreActions;
    boolean menuOpen;
    /**
     * Read by PopupListener: when the popup hides, menuOpen stays true only if this is set.
     */
    boolean keepMenuOpen;
    /**
     * Maps each trimmed item text to an ArrayList of its ActionListeners. Its keys are the set of
     * known items.
     */
    HashMap itemListeners;
    /**
     * Maps each item to a Boolean in insertion order. showPopup lists only the items mapped to
     * true, in that order.
     */
    LinkedHashMap itemVisibility = new LinkedHashMap();
    MenuController menuController = new MenuController(this);
    private List disabledItems = new ArrayList();
    private DefaultListModel listModel;
    private JPopupMenu popupMenu;
    private JPanel popupPanel;
    JList itemList;
    MenuCellRenderer itemRenderer;
    /**
     * The first mouse listener found on the button during construction. It is removed from the
     * button and kept here.
     */
    transient MouseListener originalMouseListener;
    private transient MouseListener customMouseListener;

    /**
     * Creates a BUTTON-mode menu button with the given icon.
     */
    public MenuButton(ImageIcon icon) {
        this(ButtonMode.BUTTON, icon);
    }


    /**
     * Constructor
     *
     * @param mode Menu behavior mode {MENU/BUTTON}
     * @param icon Button icon
     */
    private MenuButton(ButtonMode mode, ImageIcon icon) {

        // We are using the given mode if it's not null
        if (null != mode) {
            this.mode = mode;
        }

        itemListeners = new HashMap();

        // Only the horizontal margins change; top and bottom keep their current values.
        Insets margin = getMargin();

        margin.right = padding;
        margin.left = padding;

        setMargin(margin);
        // These go through super because this class's setHorizontalTextPosition, setIcon and
        // setIconTextGap ignore calls. The text stays left of the icon, and the content is aligned
        // right.
        super.setHorizontalTextPosition(SwingConstants.LEFT);
        super.setHorizontalAlignment(SwingConstants.RIGHT);

        super.setIcon(icon);
        setFocusPainted(true);

        // Takes the first installed mouse listener, so at least one must exist or the index throws
        // ArrayIndexOutOfBoundsException. A ButtonMouseListener is added in its place.
        this.originalMouseListener = this.getMouseListeners()[0];
        this.removeMouseListener(this.originalMouseListener);
        if (this.customMouseListener == null) {
            this.customMouseListener = new ButtonMouseListener(this);
        }
        this.addMouseListener(this.customMouseListener);
        // Each resize re-runs updateIconTextGap, so the text position follows the new width.
        this.addComponentListener(new ResizeListener(this));
    }

    /**
     * Lazy load ListModel instance
     */
    final DefaultListModel getListModel() {

        if (null == listModel) {
            listModel = new DefaultListModel();
        }
        return listModel;
    }

    /**
     * Lazily creates the popup menu holding the item list.
     *
     * @return the popup menu
     */
    final JPopupMenu getPopupMenu() {
        if (null == popupMenu) {
            popupMenu = new JPopupMenu();
            // Building the popup builds the panel, and through it the item list and itemRenderer.
            popupMenu.add(getPopupPanel());
            popupMenu.addPopupMenuListener(new PopupListener(this));
        }
        return popupMenu;

    }

    /**
     * Lazy loading of Popup Panel containing the List
     */
    final JPanel getPopupPanel() {
        if (null == popupPanel) {
            popupPanel = new JPanel();
            popupPanel.setLayout(new BorderLayout());
            popupPanel.setBorder(BorderFactory.createLineBorder(Color.white, 0));
            popupPanel.add(getItemList(), BorderLayout.CENTER);
        }
        return popupPanel;
    }

    /**
     * Unregisters the selected item's listeners from the superclass but keeps them in
     * itemListeners, so they can be registered again when the item is reselected. Does nothing
     * when no item is selected.
     */
    final void removeSelectedListeners() {

        if (this.selectedKey != null) {
            ArrayList listeners = (ArrayList) itemListeners.get(this.selectedKey);
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ActionListener listener = (ActionListener) iterator.next();
                super.removeActionListener(listener);
            }
        }
    }

    /**
     * Selects the given item if it is enabled; null clears the selection.
     *
     * @param item the item to select
     */
    public final void setSelectedItem(String item) {

        item = normalize(item);
        ignoreActions = false;
        // Calling getPopupMenu also makes sure itemList and itemRenderer exist before hoverIndex
        // is reset below.
        getPopupMenu().setVisible(false);

        // reset hover
        itemRenderer.hoverIndex = -1;

        // Null clears the selection, and in BUTTON mode blanks the text.
        if (item == null) {
            removeSelectedListeners();
            selectedKey = null;
            if (mode.equals(ButtonMode.BUTTON)) {
                super.setText("");
            }
        } else if (itemListeners.containsKey(item)) {

            // An unknown or disabled item leaves the selection unchanged, though the gap below is
            // still recomputed.
            if (isItemEnabled(item)) {
                // The old listeners must be removed before selectedKey changes, because
                // removeSelectedListeners finds them through selectedKey.
                removeSelectedListeners();
                selectedKey = item;
                ArrayList listeners = (ArrayList) itemListeners.get(selectedKey);
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ActionListener listener = (ActionListener) iterator.next();
                    super.addActionListener(listener);
                }

                if (mode.equals(ButtonMode.BUTTON)) {
                    super.setText(item);
                }

            }
        }

        // The text may have changed, so the gap is recomputed.
        updateIconTextGap();

    }

    /**
     * Places the text, which sits left of the right-aligned icon, by setting the gap between them.
     * Example: a button 120 pixels wide, insets totalling 10 and text 40 pixels wide give
     * buttonWidth = 120 - 10 - 9 - 6 - 3 - 5 = 87 and insetWidth = 5 + 6 = 11. LEFT then gives 87
     * - 40 + 11 = 58, CENTER gives 43 - 20 + 11 = 34, and RIGHT always gives 5 + 3 + 6 = 14.
     */
    final void updateIconTextGap() {

        FontMetrics fm = this.getFontMetrics(this.getFont());

        Dimension size;
        // Until the button is showing, its preferred size is used instead of its current size.
        if (this.isShowing()) {
            size = this.getSize();
        } else {
            size = this.getPreferredSize();
        }
        Insets insets = this.getInsets();
        int buttonWidth = size.width - insets.left - insets.right - this.arrowWidth - this.iconGap - 3 - this.padding;
        int insetWidth = this.padding + this.iconGap;
        int textWidth = fm.stringWidth(this.getText());
        if (this.alignment == SwingConstants.LEFT) {
            super.setIconTextGap(buttonWidth - textWidth + insetWidth);
        } else if (this.alignment == SwingConstants.CENTER) {
            super.setIconTextGap(buttonWidth / 2 - textWidth / 2 + insetWidth);
        } else if (this.alignment == SwingConstants.RIGHT) {
            super.setIconTextGap(this.padding + 3 + this.iconGap);
        }
    }

    /**
     * Ignored, so the text stays left of the icon as the constructor set it.
     */
    @Override
    public final void setHorizontalTextPosition(int textPosition) {
    }

    @Override
    public final void setHorizontalAlignment(int textAlignment) {
        // Throws IllegalArgumentException for any value other than LEFT, CENTER or RIGHT. The
        // value is stored instead of being passed on, so the superclass alignment stays RIGHT.
        if (textAlignment != SwingConstants.LEFT && textAlignment != SwingConstants.CENTER
                && textAlignment != SwingConstants.RIGHT) {
            throw new IllegalArgumentException();
        }
        this.alignment = textAlignment;
        this.updateIconTextGap();
    }

    /**
     * Ignored, because only updateIconTextGap sets the gap, through super.
     */
    @Override
    public final void setIconTextGap(int iconTextGap) {
    }

    /**
     * Takes the widest item text in the current font. In MENU mode it also counts the button's own
     * text, since that is what is shown.
     */
    private void updateMaxWidth() {
        maxTextWidth = 0;
        FontMetrics fm = this.getFontMetrics(this.getFont());
        Set keys = itemListeners.keySet();
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            maxTextWidth = Math.max(maxTextWidth, fm.stringWidth(key));
        }

        if (this.mode.equals(ButtonMode.MENU)) {
            maxTextWidth = Math.max(maxTextWidth, fm.stringWidth(this.getText()));
        }
    }

    /**
     * Returns the same computed size as getPreferredSize unless a minimum size was set explicitly.
     */
    @Override
    public final Dimension getMinimumSize() {
        return this.isMinimumSizeSet() ? super.getMinimumSize() : this.computePreferredSize();
    }

    @Override
    public final Dimension getPreferredSize() {
        return this.isPreferredSizeSet() ? super.getPreferredSize() : this.computePreferredSize();
    }

    /**
     * Height comes from the superclass and width from maxTextWidth. Example: maxTextWidth 60 with
     * insets totalling 10 gives 60 + 10 + 5 + 10 + 9 + 6 + 3 = 103.
     */
    private Dimension computePreferredSize() {
        Dimension size = super.getPreferredSize();
        int textWidth = this.maxTextWidth;

        Insets insets = this.getInsets();

        size.width = textWidth + insets.left + insets.right + this.padding + this.extraWidth + this.arrowWidth + this.iconGap + 3;
        return size;
    }

    /**
     * Ignored; the icon is the one the constructor passed to super.setIcon.
     */
    @Override
    public final void setIcon(Icon defaultIcon) {
    }

    /**
     * Trimming makes " Item " and "Item" the same entry; null passes through unchanged.
     */
    private static String normalize(String item) {
        if (item == null) {
            return null;
        } else {
            return item.trim();
        }
    }

    public final void addItem(String item) {

        item = normalize(item);

        // Items that are null or blank after trimming are ignored, as are items already present.
        if (item != null && item.length() > 0) {
            if (!itemListeners.containsKey(item)) {
                itemListeners.put(item, new ArrayList());
                itemVisibility.put(item, true);

                // A new item may be wider than the current maximum.
                updateMaxWidth();

                // In BUTTON mode, the first item added becomes the selection.
                if (mode.equals(ButtonMode.BUTTON) && selectedKey == null) {
                    this.setSelectedItem(item);
                }

                updateIconTextGap();
            }
        }
    }

    /**
     * Adds the listener only to the selected item, and only in BUTTON mode. In MENU mode, or when
     * nothing is selected, the listener is dropped.
     */
    @Override
    public final void addActionListener(ActionListener listener) {
        if (mode.equals(ButtonMode.BUTTON)) {
            if (selectedKey != null) {
                addItemActionListener(selectedKey, listener);
            }
        }
    }

    /**
     * Unknown items, and listeners already in the item's list, are ignored. The listener is
     * registered on the button only when its item is the current selection, so it fires only while
     * that item is chosen.
     */
    public final void addItemActionListener(String item, ActionListener listener) {
        if (itemListeners.containsKey(item)) {
            ArrayList listeners = (ArrayList) itemListeners.get(item);
            if (!listeners.contains(listener)) {
                listeners.add(listener);

                if (mode.equals(ButtonMode.BUTTON)) {
                    if (selectedKey != null) {
                        if (selectedKey.equals(item)) {
                            super.addActionListener(listener);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the listener only from the selected item's list and from the button. Listeners of
     * other items stay.
     */
    @Override
    public final void removeActionListener(ActionListener listener) {
        if (mode.equals(ButtonMode.BUTTON)) {
            if (selectedKey != null) {
                String item = selectedKey;
                if (item != null) {
                    if (itemListeners.containsKey(item)) {
                        ArrayList listeners = (ArrayList) itemListeners.get(item);
                        listeners.remove(listener);

                        if (selectedKey.equals(item)) {
                            super.removeActionListener(listener);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the selected item's listeners as a new array, or an empty array when nothing is
     * selected. The superclass's own listener list is not consulted.
     */
    @Override
    public final ActionListener[] getActionListeners() {
        if (selectedKey != null) {
            String item = selectedKey;
            if (item != null) {
                if (itemListeners.containsKey(item)) {

                    ArrayList listeners = (ArrayList) itemListeners.get(item);
                    return (ActionListener[]) listeners.toArray(new ActionListener[0]);
                }
            }
        }

        return new ActionListener[0];
    }

    @Override
    protected final void fireActionPerformed(ActionEvent event) {
        // Events are suppressed from showPopup until an item is chosen through setSelectedItem.
        if (!ignoreActions) {
            super.fireActionPerformed(event);
        }
    }

    @Override
    public final void setText(String text) {
        // Only MENU mode accepts text from outside. In BUTTON mode the text follows the selection
        // through super.setText.
        if (mode.equals(ButtonMode.MENU)) {
            super.setText(text);
            updateMaxWidth();
        }
    }

    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Only BUTTON mode draws the separator before the arrow area.
        if (mode.equals(ButtonMode.BUTTON)) {
            Dimension size = this.getSize();
            Insets insets = this.getInsets();
            // Example: width 120 and right inset 5 give arrowLeft = 120 - 5 - 9 - 6 = 100. A white
            // bar 3 pixels wide starts there at y 6, and a gray line is drawn at x 101 from y 6 to
            // height - 6.
            int arrowLeft = size.width - insets.right - this.arrowWidth - this.iconGap;
            g.setColor(Color.white);
            g.fillRect(arrowLeft, 6, 3, size.height - 12);
            g.setColor(Color.gray);
            g.drawLine(arrowLeft + 1, 6, arrowLeft + 1, size.height - 6);
        }
    }

    /**
     * Returns false for null and unknown items; otherwise true unless the item is in
     * disabledItems.
     */
    public final boolean isItemEnabled(String item) {
        if (item != null && itemListeners.containsKey(item)) {
            return !disabledItems.contains(item);
        } else {
            return false;
        }
    }

    public final String getSelectedItem() {
        return this.selectedKey;
    }

    /**
     * Fills the list with the visible items and shows the popup below the
     * button; nothing is shown if no item is visible.
     */
    final void showPopup() {
        // A disabled button opens no popup.
        if (isEnabled()) {
            menuOpen = true;
            ignoreActions = true;
            // The list is rebuilt on every open from itemVisibility, in insertion order.
            getListModel().removeAllElements();
            Iterator iterator = itemVisibility.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if ((Boolean) entry.getValue()) {
                    getListModel().addElement(entry.getKey());
                }
            }
            // If no item is visible, both flags are reset so actions fire again and no empty popup
            // is shown.
            if (getListModel().size() == 0) {
                menuOpen = false;
                ignoreActions = false;
                return;
            }
            Dimension size = getSize();
            Dimension panelSize = getPopupPanel().getPreferredSize();
            Insets insets = getPopupMenu().getInsets();
            // The popup is as wide as the button and as tall as the panel's preferred height plus
            // the popup insets. It opens at y = button height, directly below the button.
            int width = size.width;
            int height = panelSize.height + insets.bottom + insets.top;
            Dimension popupSize = new Dimension(width, height);
            getPopupMenu().setPreferredSize(popupSize);
            getPopupMenu().show(this, 0, size.height);
        }
    }

    /**
     * Lazy loading of list
     */
    JList getItemList() {
        // Built once. The renderer and the three list listeners are attached here, and single
        // selection means one click picks one item.
        if (null == itemList) {

            itemList = new JList();

            itemRenderer = new MenuCellRenderer(this);
            itemList.setCellRenderer(itemRenderer);
            itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            itemList.setModel(getListModel());
            itemList.addListSelectionListener(new SelectionListener(this));
            itemList.addMouseMotionListener(new MouseMotionHandler(this));
            itemList.addMouseListener(new MouseExitListener(this));

        }
        return itemList;
    }

}
