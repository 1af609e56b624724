/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * builds a viewer window for a controller: the menu bar (File, View, Document, Tools, Window,
 * Help), the tool bar (file, page navigation, zoom, tools) and, beside the pages, the utility
 * pane. Subclasses add to each part through the build methods.
 */
package org.icepdf.ri.common;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.icepdf.ri.util.PropertiesManager;
import org.icepdf.ri.viewer.WindowManager;

public class SwingViewBuilder {
    public static final int DOCUMENT_VIEW_TYPE = 1;
    public static final int PAGE_FIT_WINDOW_WIDTH = 3;
    private static final int UTILITY_PANE_WIDTH = 320;

    protected static boolean isMacOs = System.getProperty("os.name", "").startsWith("Mac OS");

    protected SwingController viewerController;
    protected ResourceBundle messageBundle;
    protected PropertiesManager propertiesManager;
    protected Font buttonFont;
    protected boolean floatableToolBars;

    public SwingViewBuilder(SwingController controller) {
        this(controller, null, null, false, DOCUMENT_VIEW_TYPE, null, PAGE_FIT_WINDOW_WIDTH, 0);
    }

    public SwingViewBuilder(SwingController controller, PropertiesManager propertiesManager) {
        this(controller, propertiesManager, null, false, DOCUMENT_VIEW_TYPE, null, PAGE_FIT_WINDOW_WIDTH, 0);
    }

    public SwingViewBuilder(SwingController controller, int documentViewType, int documentPageFitMode) {
        this(controller, null, null, false, documentViewType, null, documentPageFitMode, 0);
    }

    /**
     * This stub ignores documentViewType, zoomLevels, documentPageFitMode and rotation; the
     * library keeps them and applies them to the view it builds.
     */
    public SwingViewBuilder(SwingController controller, PropertiesManager propertiesManager, Font buttonFont,
            boolean floatableToolBars, int documentViewType, float[] zoomLevels, int documentPageFitMode, int rotation) {
        this.viewerController = controller;
        this.messageBundle = controller.getMessageBundle();
        this.propertiesManager = propertiesManager;
        this.buttonFont = buttonFont;
        this.floatableToolBars = floatableToolBars;
    }

    /** The whole window, registered with the controller. */
    public JFrame buildViewerFrame() {
        JFrame frame = new JFrame(messageBundle.getString("viewer.window.title.default"));
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        viewerController.setViewerFrame(frame);
        frame.addWindowListener(viewerController);
        frame.setJMenuBar(buildCompleteMenuBar());
        frame.setContentPane(buildViewerPanel());
        frame.pack();
        viewerController.reflectStateInComponents();
        return frame;
    }

    public JPanel buildViewerPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(buildCompleteToolBar(true), BorderLayout.NORTH);
        panel.add(buildUtilityAndDocumentSplitPane(true), BorderLayout.CENTER);
        return panel;
    }

    public JSplitPane buildUtilityAndDocumentSplitPane(boolean embeddableComponent) {
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, buildUtilityTabbedPane(),
                viewerController.getDocumentViewController().getViewContainer());
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(UTILITY_PANE_WIDTH);
        return splitPane;
    }

    /** The pane beside the pages; empty here, subclasses add tabs. */
    public JTabbedPane buildUtilityTabbedPane() {
        return new JTabbedPane();
    }

    // ---- menus

    public JMenuBar buildCompleteMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        addToMenuBar(menuBar, buildFileMenu());
        addToMenuBar(menuBar, buildViewMenu());
        addToMenuBar(menuBar, buildDocumentMenu());
        addToMenuBar(menuBar, buildToolsMenu());
        addToMenuBar(menuBar, buildWindowMenu());
        addToMenuBar(menuBar, buildHelpMenu());
        return menuBar;
    }

    protected void addToMenuBar(JMenuBar menuBar, JMenu menu) {
        if (menu != null) {
            menuBar.add(menu);
        }
    }

    public JMenu buildFileMenu() {
        JMenu menu = new JMenu(messageBundle.getString("viewer.menu.file.label"));
        menu.setMnemonic(messageBundle.getString("viewer.menu.file.mnemonic").charAt(0));
        JMenuItem open = makeMenuItem(messageBundle.getString("viewer.menu.open.file.label"),
                KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
        viewerController.setOpenFileMenuItem(open);
        addToMenu(menu, open);
        JMenuItem saveAs = makeMenuItem(messageBundle.getString("viewer.menu.saveAs.label"),
                KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
        viewerController.setSaveAsFileMenuItem(saveAs);
        addToMenu(menu, saveAs);
        JMenuItem close = makeMenuItem(messageBundle.getString("viewer.menu.close.label"),
                KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK));
        viewerController.setCloseMenuItem(close);
        addToMenu(menu, close);
        if (!isMacOs) {
            menu.addSeparator();
            addToMenu(menu, buildExitMenuItem());
        }
        return menu;
    }

    public JMenuItem buildExitMenuItem() {
        JMenuItem exit = makeMenuItem(messageBundle.getString("viewer.menu.exit.label"),
                KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
        viewerController.setExitMenuItem(exit);
        return exit;
    }

    public JMenu buildViewMenu() {
        JMenu menu = new JMenu(messageBundle.getString("viewer.menu.view.label"));
        JMenuItem zoomIn = makeMenuItem(messageBundle.getString("viewer.toolbar.zoom.in.label"), null);
        viewerController.setZoomInButton(zoomIn);
        addToMenu(menu, zoomIn);
        JMenuItem zoomOut = makeMenuItem(messageBundle.getString("viewer.toolbar.zoom.out.label"), null);
        viewerController.setZoomOutButton(zoomOut);
        addToMenu(menu, zoomOut);
        return menu;
    }

    public JMenu buildDocumentMenu() {
        JMenu menu = new JMenu(messageBundle.getString("viewer.menu.document.label"));
        JMenuItem first = makeMenuItem(messageBundle.getString("viewer.toolbar.navigation.firstPage.label"), null);
        viewerController.setFirstPageButton(first);
        addToMenu(menu, first);
        JMenuItem previous = makeMenuItem(messageBundle.getString("viewer.toolbar.navigation.previousPage.label"), null);
        viewerController.setPreviousPageButton(previous);
        addToMenu(menu, previous);
        JMenuItem next = makeMenuItem(messageBundle.getString("viewer.toolbar.navigation.nextPage.label"), null);
        viewerController.setNextPageButton(next);
        addToMenu(menu, next);
        JMenuItem last = makeMenuItem(messageBundle.getString("viewer.toolbar.navigation.lastPage.label"), null);
        viewerController.setLastPageButton(last);
        addToMenu(menu, last);
        return menu;
    }

    /** The tools menu; subclasses add their tools to it. */
    public JMenu buildToolsMenu() {
        return new JMenu(messageBundle.getString("viewer.menu.tools.label"));
    }

    /** Lists the open windows, the current one selected; choosing one brings it to the front. */
    public JMenu buildWindowMenu() {
        final JMenu menu = new JMenu(messageBundle.getString("viewer.menu.window.label"));
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                menu.removeAll();
                if (viewerController.getWindowManagementCallback() == null) {
                    return;
                }
                List origins = viewerController.getWindowManagementCallback().getWindowDocumentOriginList(viewerController);
                int count = origins.size();
                Integer current = null;
                if (count > 0 && origins.get(count - 1) instanceof Integer) {
                    current = (Integer) origins.get(--count);
                }
                ButtonGroup group = new ButtonGroup();
                for (int i = 0; i < count; i++) {
                    String origin = (String) origins.get(i);
                    String name = origin == null ? messageBundle.getString("viewer.window.title.default")
                            : new java.io.File(origin).getName();
                    JRadioButtonMenuItem item = new JRadioButtonMenuItem((i + 1) + "  " + name);
                    item.setSelected(current != null && current.intValue() == i);
                    final int index = i;
                    item.addActionListener(event -> {
                        if (WindowManager.getInstance() != null) {
                            WindowManager.getInstance().showWindow(index);
                        }
                    });
                    group.add(item);
                    menu.add(item);
                }
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    public JMenu buildHelpMenu() {
        JMenu menu = new JMenu(messageBundle.getString("viewer.menu.help.label"));
        addToMenu(menu, buildAboutMenuItem());
        return menu;
    }

    public JMenuItem buildAboutMenuItem() {
        JMenuItem about = makeMenuItem(messageBundle.getString("viewer.menu.help.about.label"), null);
        viewerController.setAboutMenuItem(about);
        return about;
    }

    protected JMenuItem makeMenuItem(String text, KeyStroke accelerator) {
        JMenuItem item = new JMenuItem(text);
        if (accelerator != null) {
            item.setAccelerator(accelerator);
        }
        return item;
    }

    protected void addToMenu(JMenu menu, JMenuItem item) {
        if (item != null) {
            menu.add(item);
        }
    }

    // ---- tool bars

    public JToolBar buildCompleteToolBar(boolean embeddableComponent) {
        JToolBar toolBar = new JToolBar();
        commonToolBarSetup(toolBar, true);
        addToToolBar(toolBar, buildFileToolBar());
        addToToolBar(toolBar, buildPageNavigationToolBar());
        addToToolBar(toolBar, buildZoomToolBar());
        addToToolBar(toolBar, buildToolToolBar());
        viewerController.setCompleteToolBar(toolBar);
        return toolBar;
    }

    public JToolBar buildFileToolBar() {
        JToolBar toolBar = new JToolBar();
        commonToolBarSetup(toolBar, false);
        JButton open = makeToolbarButton("viewer.toolbar.open.label", "viewer.toolbar.open.tooltip");
        viewerController.setOpenFileButton(open);
        addToToolBar(toolBar, open);
        JButton save = makeToolbarButton("viewer.toolbar.saveAs.label", "viewer.toolbar.saveAs.tooltip");
        viewerController.setSaveAsFileButton(save);
        addToToolBar(toolBar, save);
        return toolBar;
    }

    public JToolBar buildPageNavigationToolBar() {
        JToolBar toolBar = new JToolBar();
        commonToolBarSetup(toolBar, false);
        JButton first = makeToolbarButton("viewer.toolbar.navigation.firstPage.label", null);
        viewerController.setFirstPageButton(first);
        addToToolBar(toolBar, first);
        JButton previous = makeToolbarButton("viewer.toolbar.navigation.previousPage.label", null);
        viewerController.setPreviousPageButton(previous);
        addToToolBar(toolBar, previous);
        JTextField pageNumber = new JTextField(3);
        pageNumber.setMaximumSize(pageNumber.getPreferredSize());
        pageNumber.setMinimumSize(pageNumber.getPreferredSize());
        viewerController.setCurrentPageNumberTextField(pageNumber);
        addToToolBar(toolBar, pageNumber);
        JLabel numberOfPages = new JLabel(java.text.MessageFormat.format(messageBundle.getString("viewer.toolbar.pageIndicator"), "0000"));
        numberOfPages.setPreferredSize(numberOfPages.getPreferredSize());
        viewerController.setNumberOfPagesLabel(numberOfPages);
        addToToolBar(toolBar, numberOfPages);
        JButton next = makeToolbarButton("viewer.toolbar.navigation.nextPage.label", null);
        viewerController.setNextPageButton(next);
        addToToolBar(toolBar, next);
        JButton last = makeToolbarButton("viewer.toolbar.navigation.lastPage.label", null);
        viewerController.setLastPageButton(last);
        addToToolBar(toolBar, last);
        return toolBar;
    }

    public JToolBar buildZoomToolBar() {
        JToolBar toolBar = new JToolBar();
        commonToolBarSetup(toolBar, false);
        JButton zoomOut = makeToolbarButton("viewer.toolbar.zoom.out.label", null);
        viewerController.setZoomOutButton(zoomOut);
        addToToolBar(toolBar, zoomOut);
        JButton zoomIn = makeToolbarButton("viewer.toolbar.zoom.in.label", null);
        viewerController.setZoomInButton(zoomIn);
        addToToolBar(toolBar, zoomIn);
        return toolBar;
    }

    /** The tool buttons; subclasses add theirs. */
    public JToolBar buildToolToolBar() {
        JToolBar toolBar = new JToolBar();
        commonToolBarSetup(toolBar, false);
        JToggleButton pan = new JToggleButton(messageBundle.getString("viewer.toolbar.tool.pan.label"));
        pan.setToolTipText(messageBundle.getString("viewer.toolbar.tool.pan.tooltip"));
        pan.setSelected(true);
        viewerController.setPanToolButton(pan);
        addToToolBar(toolBar, pan);
        return toolBar;
    }

    protected JButton makeToolbarButton(String labelKey, String toolTipKey) {
        JButton button = new JButton(messageBundle.getString(labelKey));
        if (toolTipKey != null) {
            button.setToolTipText(messageBundle.getString(toolTipKey));
        }
        if (buttonFont != null) {
            button.setFont(buttonFont);
        }
        button.setFocusable(false);
        return button;
    }

    protected void commonToolBarSetup(JToolBar toolBar, boolean isMainToolBar) {
        toolBar.setFloatable(floatableToolBars && !isMainToolBar);
        toolBar.setRollover(true);
    }

    protected void addToToolBar(JToolBar toolBar, JComponent component) {
        if (component != null) {
            toolBar.add(component);
        }
    }
}
