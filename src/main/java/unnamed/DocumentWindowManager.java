package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.util.PropertiesManager;
import org.icepdf.ri.viewer.WindowManager;

/**
 * Window manager that saves the application settings before quitting and reports the document
 * paths of all open windows.
 */
public final class DocumentWindowManager extends WindowManager {

    public DocumentWindowManager(final PropertiesManager props, final ResourceBundle messageBundle) {
        super(props, messageBundle);
    }

    /**
     * Provides access to currently open SwingControllers.
     *
     * @return a copy of the list of controllers
     */
    public final List getControllers() {
        // A copy is returned so callers can't change the manager's own list; the copy itself can
        // still be changed.
        return new ArrayList(controllers);
    }

    /**
     * Gets the file names of the documents shown in all windows, followed by
     * the index of the given controller's window if it is among them.
     *
     * @param controller Controller whose window index is appended.
     * @return The file names of all windows (includes own file name).
     */
    @Override
    public final List getWindowDocumentOriginList(SwingController controller) {
        final int controllerCount;
        DocumentInfo documentInfo;
        String fileName;
        controllerCount = controllers.size();
        // One extra slot leaves room for the trailing window index.
        final List list = new ArrayList(controllerCount + 1);
        Integer windowIndex = null;
        SwingController swingController;
        // Entries keep the order of the controllers, so position i in the list matches window i.
        for (int i = 0; i < controllerCount; i++) {
            swingController = (SwingController) controllers.get(i);
            fileName = null;

            // check if given controller matches the current controller
            if (controller == swingController) {
                // if yes, store identifier of current window
                windowIndex = new Integer(i);
            }

            // store path to currently displayed document
            documentInfo = (DocumentInfo) swingController.getDocument();
            // A window with no document open adds a null entry, so positions still line up with
            // window indexes.
            if (documentInfo != null) {
                fileName = documentInfo.getFilePath();
            }
            list.add(fileName);
        }

        // The index is appended only when the controller is found; a caller can tell by the list
        // size being one more than the window count.
        if (windowIndex != null) {
            // add identitfier of current window to be able
            // to recognize current file name in list
            list.add(windowIndex);
        }

        return list;
    }

    /**
     * Exits the viewer application by saving exitProperties for use next
     * time viewer is loaded.
     *
     * @param controller      root controller being destroyed.
     * @param applicationRoot root container being destroyed.
     * @param exitProperties  property file to save.
     */
    @Override
    public final void quit(SwingController controller, JFrame applicationRoot, Properties exitProperties) {

        // Settings are saved before the superclass quits, since quitting may end the application.
        AppSettings.getInstance().saveSettings();
        super.quit(controller, applicationRoot, exitProperties);
    }
}
