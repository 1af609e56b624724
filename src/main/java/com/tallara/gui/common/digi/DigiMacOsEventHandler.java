/*
 * Connects macOS application events for quit, open file and about to a SwingController. After
 * construction, registerMacOsEventListeners installs this object as all three handlers on the
 * Application singleton. Each event is then passed to the controller, so quitting, opening and the
 * about dialog all go through the same paths as the viewer's own actions.
 */
package com.tallara.gui.common.digi;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.OpenFilesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.ri.common.SwingController;

public class DigiMacOsEventHandler implements AboutHandler, OpenFilesHandler, QuitHandler {
	private static final Logger logger = Logger.getLogger(DigiMacOsEventHandler.class.toString());
	
	private SwingController controller;
	
	public DigiMacOsEventHandler(final SwingController controller) {
		this.controller = controller;
	}
	
	public void registerMacOsEventListeners() {
        // Any exception thrown during registration is logged as a warning and not rethrown, so
        // startup goes on without macOS event handling.
        try {
        	Application application = Application.getApplication();
        	application.setQuitHandler(this);
        	application.setOpenFileHandler(this);
        	application.setAboutHandler(this);
	        
        } catch (Exception e) {
        	logger.log(Level.WARNING, "Error occurred while registering for Mac OS events:", e);
        }
	}

	@Override
	public void handleQuitRequestWith(AppEvent.QuitEvent event, QuitResponse response) {
		// The system quit is cancelled first and controller.exit is then called, which leaves the
		// controller in charge of shutdown.
		response.cancelQuit();
		controller.exit();
	}

	@Override
	public void handleAbout(AppEvent.AboutEvent event) {
		controller.showAboutDialog();
	}

	@Override
	public void openFiles(AppEvent.OpenFilesEvent event) {
		List<File> files = event.getFiles();
		// Only the first file of the event is opened, and an empty file list would throw
		// IndexOutOfBoundsException here.
		String path = files.get(0).getAbsolutePath();
		controller.openFileInSomeViewer(path);
	}
}
