/*
 * Entry point of the signer. main names the core and viewer object factories by class for
 * DigiInitializer, then queues a MainLauncher built from the arguments on the Swing event thread.
 * launch is the event-thread half: it takes the message bundle from the viewer factory, creates
 * the window manager and opens one window on the first argument. On Mac OS X it also hooks
 * application events, and a failure there is only logged. ViewerFactory makes every window a pro
 * mode controller with a pro mode view builder.
 */
package com.tallara.gui.signer;

import com.tallara.gui.common.digi.DigiCoreObjectsFactory;
import com.tallara.gui.common.digi.DigiInitializer;
import com.tallara.gui.common.digi.DigiMacOsEventHandler;
import com.tallara.gui.common.digi.DigiViewerObjectsFactory;
import com.tallara.gui.common.digi.OSEnum;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.util.PropertiesManager;
import org.icepdf.ri.viewer.WindowManager;

import unnamed.AppSettings;
import unnamed.DigiSwingViewBuilder;
import unnamed.MainLauncher;
import unnamed.ProModeViewerBuilder;
import unnamed.ProModeViewerController;

/**
 * Starts the signer: one viewer window, with the PDF file named on the command line.
 */
public final class Main {
	private static final Logger logger = Logger.getLogger(Main.class.toString());

	/**
	 * The signer's windows are pro mode controllers built by the pro mode builder.
	 */
	public static final class ViewerFactory extends DigiViewerObjectsFactory {

		@Override
		public ProModeViewerController createSwingController() {
			// The controller is the object DigiSwingViewBuilder later casts to DocumentSession, so
			// it must stay of a type that is one.
			return new ProModeViewerController();
		}

		@Override
		public ProModeViewerController createSwingController(ResourceBundle messageBundle) {
			return new ProModeViewerController(messageBundle);
		}

		@Override
		public DigiSwingViewBuilder createSwingViewBuilder(SwingController controller, int documentViewType, int documentPageFitMode) {
			// The pro mode builder is returned as the narrower DigiSwingViewBuilder type, and the
			// view type and fit mode are passed through unchanged.
			return new ProModeViewerBuilder(controller, documentViewType, documentPageFitMode);
		}
	}

	public static void main(String[] args) {
		// Both factories are passed as class names, not instances, and this call finishes on the
		// main thread before any window work is queued.
		DigiInitializer.initialize(DigiCoreObjectsFactory.class.getName(), ViewerFactory.class.getName());
		SwingUtilities.invokeLater(new MainLauncher(args));
	}

	/**
	 * Opens the first window; runs on the event thread.
	 */
	public static void launch(String[] args) {
		ResourceBundle messageBundle = ViewerObjectsFactory.getInstance().createMessageBundle();
		WindowManager windowManager = WindowManager.createInstance(new PropertiesManager(), messageBundle);
		// Only args[0] is used and further arguments are ignored; with no arguments newWindow is
		// given null instead of a path.
		SwingController controller = windowManager.newWindow(args.length > 0 ? args[0] : null);
		if (AppSettings.getOperatingSystem() == OSEnum.MAC_OS_X) {
			try {
				new DigiMacOsEventHandler(controller).registerMacOsEventListeners();
			} catch (LinkageError e) {
				logger.log(Level.WARNING, "Mac OS application events are not available", e);
			}
		}
	}
}
