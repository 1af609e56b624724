package com.tallara.gui.common.digi.images;

import java.net.URL;

/**
 * Serves the application's images, which lie beside this class.
 */
public final class DigiImages {

	/**
	 * A relative name resolves in this class's package; returns null when no such image exists.
	 */
	public static URL get(String name) {
		return DigiImages.class.getResource(name);
	}
}
