/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * opens and closes the viewer windows. Each window's controller and view builder come from the
 * viewer objects factory.
 */
package org.icepdf.ri.viewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;

import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.util.PropertiesManager;

public class WindowManager implements WindowManagementCallback {
    private static WindowManager instance;

    protected PropertiesManager properties;
    protected ResourceBundle messageBundle;
    protected List controllers = new ArrayList();

    public WindowManager(PropertiesManager properties, ResourceBundle messageBundle) {
        this.properties = properties;
        this.messageBundle = messageBundle;
    }

    public static WindowManager createInstance(PropertiesManager properties, ResourceBundle messageBundle) {
        instance = ViewerObjectsFactory.getInstance().createWindowManager(properties, messageBundle);
        return instance;
    }

    public static WindowManager getInstance() {
        return instance;
    }

    /** Opens a new window, with the file at the path when one is given. */
    public SwingController newWindow(String path) {
        ViewerObjectsFactory factory = ViewerObjectsFactory.getInstance();
        SwingController controller = factory.createSwingController(messageBundle);
        controller.setWindowManagementCallback(this);
        SwingViewBuilder builder = factory.createSwingViewBuilder(controller, SwingViewBuilder.DOCUMENT_VIEW_TYPE,
                SwingViewBuilder.PAGE_FIT_WINDOW_WIDTH);
        JFrame frame = builder.buildViewerFrame();
        int offset = 30 * (controllers.size() % 5);
        frame.setLocation(60 + offset, 40 + offset);
        controllers.add(controller);
        frame.setVisible(true);
        if (path != null) {
            controller.openDocument(path);
        }
        return controller;
    }

    public void disposeWindow(SwingController controller, JFrame viewer, Properties properties) {
        if (controllers.size() <= 1) {
            quit(controller, viewer, properties);
            return;
        }
        controllers.remove(controller);
        controller.dispose();
        if (viewer != null) {
            viewer.dispose();
        }
    }

    public void quit(SwingController controller, JFrame viewer, Properties properties) {
        for (Object each : new ArrayList(controllers)) {
            ((SwingController) each).dispose();
        }
        controllers.clear();
        System.exit(0);
    }

    /** The document paths of all windows, then the index of the given controller's window. */
    public List getWindowDocumentOriginList(SwingController controller) {
        List list = new ArrayList();
        for (int i = 0; i < controllers.size(); i++) {
            SwingController each = (SwingController) controllers.get(i);
            list.add(each.getDocument() == null ? null : each.getDocument().getDocumentLocation());
        }
        if (controllers.contains(controller)) {
            list.add(Integer.valueOf(controllers.indexOf(controller)));
        }
        return list;
    }

    /** Brings the window at the index to the front. */
    public void showWindow(int index) {
        JFrame frame = ((SwingController) controllers.get(index)).getViewerFrame();
        if (frame != null) {
            frame.setState(JFrame.NORMAL);
            frame.toFront();
        }
    }
}
