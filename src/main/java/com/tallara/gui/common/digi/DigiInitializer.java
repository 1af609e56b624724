/*
 * Sets the JVM-wide system properties the ICEpdf core and viewer read: stream caching on, image
 * scaling and verbose output off, and the settings directory. It also records the core and viewer
 * factory class names passed in by the caller, then registers the default font.
 */
package com.tallara.gui.common.digi;

import unnamed.AppSettings;
import unnamed.FontProvider;

public class DigiInitializer {
	private static final String STREAM_CACHE_ENABLED_PROPERTY = "org.icepdf.core.streamcache.enabled";
	private static final String APPLICATION_DATA_DIR_PROPERTY = "swingri.home";
	private static final String VERBOSE_OUTPUT_PROPERTY = "org.icepdf.core.verbose";
	private static final String IMAGE_SCALING = "org.icepdf.core.scaleImages";
	
	public static void initialize(final String coreObjectsFactoryClass, final String viewerObjectsFactoryClass) {
		System.setProperty(STREAM_CACHE_ENABLED_PROPERTY, "true");
		// The ICEpdf application data directory is pointed at the application's settings directory
		// from AppSettings.
		System.setProperty(APPLICATION_DATA_DIR_PROPERTY, AppSettings.getInstance().getSettingsDirectory());
		System.setProperty(IMAGE_SCALING, "false");
		System.setProperty(VERBOSE_OUTPUT_PROPERTY, "false");
		// The class names are stored exactly as given, so they must be fully qualified names of
		// the factory classes to load.
		System.setProperty("org.icepdf.core.factoryClass", 
				coreObjectsFactoryClass);
		System.setProperty("org.icepdf.ri.factoryClass", 
				viewerObjectsFactoryClass);
		
		FontProvider.registerDefaultFont();
	}
}
