package unnamed;

import org.icepdf.core.pobjects.fonts.FontFactory;

/**
 * The font factory the viewer library is given, shared by all documents.
 */
public final class DigiFontFactory extends FontFactory {

	private static DigiFontFactory instance = null;

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static DigiFontFactory getInstance() {
		if (instance == null) {
			instance = new DigiFontFactory();
		}
		return instance;
	}
}
