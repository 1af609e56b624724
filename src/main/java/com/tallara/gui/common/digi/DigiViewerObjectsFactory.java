/*
 * ICEpdf viewer objects factory that makes the viewer build application subclasses in place of its
 * defaults. These cover the controller (DocumentSession), the view builder, the document view
 * controller and page views, the document, the window manager, and the annotation and security
 * callbacks. Every overload forwards its arguments unchanged to the matching constructor. Because
 * createSwingController returns a DocumentSession, the annotation callback can cast the controller
 * it is given back to that type. Messages come from the application's own bundle.
 */
package com.tallara.gui.common.digi;

import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.SecurityCallback;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.util.PropertiesManager;
import org.icepdf.ri.viewer.WindowManager;

import unnamed.DigiDocumentViewController;
import unnamed.DigiSwingViewBuilder;
import unnamed.DocumentInfo;
import unnamed.DocumentSession;
import unnamed.DocumentWindowManager;
import unnamed.Messages;
import unnamed.PasswordCallbackBase;
import unnamed.SelectionPageView;
import unnamed.SignatureAnnotationCallback;

public class DigiViewerObjectsFactory extends ViewerObjectsFactory {

	@Override
	public DocumentSession createSwingController() {
		return new DocumentSession();
	}

	@Override
	public DocumentSession createSwingController(ResourceBundle messageBundle) {
		return new DocumentSession(messageBundle);
	}

	@Override
	public DigiSwingViewBuilder createSwingViewBuilder(SwingController controller) {
		return new DigiSwingViewBuilder(controller);
	}

	@Override
	public DigiSwingViewBuilder createSwingViewBuilder(SwingController controller, PropertiesManager properties) {
		return new DigiSwingViewBuilder(controller, properties);
	}

	@Override
	public DigiSwingViewBuilder createSwingViewBuilder(SwingController controller, int documentViewType, int documentPageFitMode) {
		return new DigiSwingViewBuilder(controller, documentViewType, documentPageFitMode);
	}

	@Override
	public DigiSwingViewBuilder createSwingViewBuilder(SwingController controller, PropertiesManager properties, Font font, boolean floatableToolBars, 
			int documentViewType, float[] zoomLevels, int documentPageFitMode, int rotation) {
		return new DigiSwingViewBuilder(controller, properties, font, floatableToolBars,
				documentViewType, zoomLevels, documentPageFitMode, rotation);
	}

	@Override
	public DigiSwingViewBuilder createSwingViewBuilder(SwingController controller, Font font, boolean floatableToolBars, 
			int documentViewType, float[] zoomLevels, int documentPageFitMode, int rotation) {
		return new DigiSwingViewBuilder(controller, font, floatableToolBars,
				documentViewType, zoomLevels, documentPageFitMode, rotation);
	}
	
	@Override
	public ResourceBundle createMessageBundle() {
		return Messages.getBundle();
	}

	@Override
	public AnnotationCallback createAnnotationCallback(SwingController controller) {
		// The cast needs the controller to be a DocumentSession, as one made by
		// createSwingController above is; any other SwingController throws ClassCastException.
		return new SignatureAnnotationCallback((DocumentSession) controller);
	}

	@Override
	public DocumentViewControllerImpl createDocumentViewController(
			SwingController controller) {
		return new DigiDocumentViewController(controller);
	}

	@Override
	public SelectionPageView createPageViewComponent(DocumentViewModel documentViewModel, 
			PageTree pageTree, int pageIndex, JScrollPane defaultScroller) {
		return new SelectionPageView(documentViewModel, pageTree, pageIndex, defaultScroller);
	}
	
	@Override
	public SelectionPageView createPageViewComponent(DocumentViewModel documentViewModel, 
			PageTree pageTree, int pageIndex, JScrollPane defaultScroller, int topOffset, int bottomOffset) {
		return new SelectionPageView(documentViewModel, 
				pageTree, pageIndex, defaultScroller, topOffset, bottomOffset);
	}
	
	@Override
	public Document createDocument() {
		return new DocumentInfo();
	}
	
	@Override
	public WindowManager createWindowManager(PropertiesManager properties, ResourceBundle messageBundle) {
		return new DocumentWindowManager(properties, messageBundle);
	}

	@Override
	public SecurityCallback createSecurityCallback(JFrame viewerFrame, ResourceBundle messageBundle) {
		return new PasswordCallbackBase(viewerFrame);
	}
}
