/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * builds the viewer's controllers, view builders, documents, page views, window manager and
 * callbacks. The class named by the system property org.icepdf.ri.factoryClass is the one used;
 * it gives the message bundle.
 */
package org.icepdf.ri;

import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.FactoryLoader;
import org.icepdf.core.SecurityCallback;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.core.views.swing.PageViewComponentImpl;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.util.PropertiesManager;
import org.icepdf.ri.viewer.WindowManager;

public abstract class ViewerObjectsFactory {
    private static ViewerObjectsFactory instance;

    public static synchronized ViewerObjectsFactory getInstance() {
        if (instance == null) {
            if (System.getProperty("org.icepdf.ri.factoryClass") == null) {
                throw new IllegalStateException("org.icepdf.ri.factoryClass is not set");
            }
            instance = (ViewerObjectsFactory) FactoryLoader.load("org.icepdf.ri.factoryClass", null);
        }
        return instance;
    }

    public SwingController createSwingController() {
        return new SwingController();
    }

    public SwingController createSwingController(ResourceBundle messageBundle) {
        return new SwingController(messageBundle);
    }

    public SwingViewBuilder createSwingViewBuilder(SwingController controller) {
        return new SwingViewBuilder(controller);
    }

    public SwingViewBuilder createSwingViewBuilder(SwingController controller, PropertiesManager properties) {
        return new SwingViewBuilder(controller, properties);
    }

    public SwingViewBuilder createSwingViewBuilder(SwingController controller, int documentViewType, int documentPageFitMode) {
        return new SwingViewBuilder(controller, documentViewType, documentPageFitMode);
    }

    public SwingViewBuilder createSwingViewBuilder(SwingController controller, PropertiesManager properties, Font font,
            boolean floatableToolBars, int documentViewType, float[] zoomLevels, int documentPageFitMode, int rotation) {
        return new SwingViewBuilder(controller, properties, font, floatableToolBars, documentViewType, zoomLevels,
                documentPageFitMode, rotation);
    }

    public SwingViewBuilder createSwingViewBuilder(SwingController controller, Font font, boolean floatableToolBars,
            int documentViewType, float[] zoomLevels, int documentPageFitMode, int rotation) {
        return new SwingViewBuilder(controller, null, font, floatableToolBars, documentViewType, zoomLevels,
                documentPageFitMode, rotation);
    }

    public abstract ResourceBundle createMessageBundle();

    public AnnotationCallback createAnnotationCallback(SwingController controller) {
        return null;
    }

    public DocumentViewControllerImpl createDocumentViewController(SwingController controller) {
        return new DocumentViewControllerImpl(controller);
    }

    public PageViewComponentImpl createPageViewComponent(DocumentViewModel documentViewModel, PageTree pageTree, int pageIndex,
            JScrollPane parentScrollPane) {
        return new PageViewComponentImpl(documentViewModel, pageTree, pageIndex, parentScrollPane);
    }

    public PageViewComponentImpl createPageViewComponent(DocumentViewModel documentViewModel, PageTree pageTree, int pageIndex,
            JScrollPane parentScrollPane, int topOffset, int bottomOffset) {
        return new PageViewComponentImpl(documentViewModel, pageTree, pageIndex, parentScrollPane, topOffset, bottomOffset);
    }

    public Document createDocument() {
        return new Document();
    }

    public WindowManager createWindowManager(PropertiesManager properties, ResourceBundle messageBundle) {
        return new WindowManager(properties, messageBundle);
    }

    public SecurityCallback createSecurityCallback(JFrame viewerFrame, ResourceBundle messageBundle) {
        return null;
    }
}
