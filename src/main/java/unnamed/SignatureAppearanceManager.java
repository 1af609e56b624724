package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manager used to control {@link SignatureAppearance}s currently available
 * to signers using the user interface.
 *
 */
public class SignatureAppearanceManager {
	
	private static final Logger logger =
		Logger.getLogger(SignatureAppearanceManager.class.toString());
	
	/**
	 * Lazy singleton without synchronization; it is meant to be called from a single thread such
	 * as the event thread.
	 */
	private static SignatureAppearanceManager instance = null;
	
	// Signature appearances.
	private AppSettings settings;
	/**
	 * Keyed by the integer id, so getAppearances returns values in ascending id order with the
	 * standard appearance, id 0, first.
	 */
	private SortedMap appearances;
	
	/**
	 * Gets an instance of this singleton.
	 *
	 * @return initialized manager instance.
	 */
	public static SignatureAppearanceManager getInstance() {
		if (instance == null) {
			instance = new SignatureAppearanceManager();
		}
		return instance;
	}
	
	// Private constructor, initializes all members.
	private SignatureAppearanceManager() {
		settings = AppSettings.getInstance();
		appearances = new TreeMap();
		loadAppearances();
	}
	
	/**
	 * Gets all available signature appearances, sorted by their IDs.
	 *
	 * @return list of loaded signature appearances.
	 */
	public final List getAppearances() {
		return new ArrayList(appearances.values());
	}
	
	/**
	 * Returns the appearance associated with the specified identifier.
	 *
	 * @param id identifier of appearance to return.
	 *
	 * @return appearance associated with specified identifier,
	 *         or <code>null</code> if no appearance is defined.
	 */
	public final SignatureAppearance getAppearance(int id) {
		return (SignatureAppearance)appearances.get(id);
	}
	
	/**
	 * Returns the appearance associated with the specified name.
	 *
	 * @param name name of appearance to return.
	 *
	 * @return appearance associated with specified name,
	 *         or <code>null</code> if no appearance is defined.
	 */
	public final SignatureAppearance findAppearanceByName(String name) {
		for (SignatureAppearance currentAppearance :
			(Collection<SignatureAppearance>) appearances.values())
		{
			if (currentAppearance.getName().equals(name)) {
				return currentAppearance;
			}
		}
		return null;
	}
	
	/**
	 * Adds the specified appearance to the list of user-defined
	 * signature rendering options.
	 *
	 * @param newAppearance new appearance to add.
	 */
	public final void addAppearance(SignatureAppearance newAppearance) {
		newAppearance.saveToSettings();
		// Saved to settings before it is put in the map; an existing entry with the same id is
		// replaced.
		appearances.put(newAppearance.getId(), newAppearance);
	}
	
	/**
	 * Removes the specified appearance from the list of user-defined
	 * signature rendering options.
	 *
	 * @param appearance appearance to remove.
	 */
	public final void removeAppearance(SignatureAppearance appearance) {
		appearances.remove(appearance.getId());
		// Removed from the map first, then from settings; the standard appearance with id 0 can be
		// removed from the map this way too.
		appearance.removeFromSettings();
	}
	
	private void loadAppearances() {
		// Always add standard appearance.
		SignatureAppearance standardAppearance =
			new SignatureAppearance(0);
		standardAppearance.setName(Messages.getString(
			"tallaRa.dialog.signPdf.common.appearance.standard.msg"
		));
		// Id 0 is always the built-in standard appearance; a stored appearance with id 0 would
		// replace it in the map.
		appearances.put(
			0, standardAppearance
		);

		Set propertyNames = settings.getPropertyNames();
		// Legacy settings: only the old rendering mode property is present.
		boolean foundLegacySettings =
			!propertyNames.contains("signature.appearanceId")
		 		&& !propertyNames.contains(
					"signature.appearance.id.1"
				) && propertyNames.contains(
					"signatureAppearance.standard.renderingMode"
				);

		if (foundLegacySettings) {
			// Try loading legacy settings.
			SignatureAppearance legacyAppearance =
				new SignatureAppearance(1);
			// Added only when loadStandardDefaults returns false; on true the legacy entry is
			// dropped.
			if (!legacyAppearance.loadStandardDefaults()) {
				addAppearance(legacyAppearance);
				// Apply the legacy appearance as default.
				SignatureSettingsHolder.getInstance().setAppearanceId(1);
			}
		}
		// Each "signature.appearance.id.*" property holds an id; a bad one is logged and skipped
		// so the others still load.
		for (String propertyName : (Set<String>) propertyNames) {
			if (propertyName.startsWith(
				"signature.appearance.id."))
			{
				try {
					int appearanceId = Integer.valueOf(
						settings.getProperty(propertyName)
					);
					SignatureAppearance appearance =
						new SignatureAppearance(appearanceId);
					appearance.loadFromSettings();
					appearances.put(appearanceId, appearance);
				} catch (Exception e) {
					logger.log(
						Level.WARNING, "Failed to load signature appearance under " +
						"property " + propertyName, e
					);
				}
			}
		}
	}
	
	/**
	 * Creates a new signature appearance with a default name.
	 *
	 * @return new signature appearance instance.
	 */
	public final SignatureAppearance createDefaultAppearance() {
		SignatureAppearance appearance = new SignatureAppearance();
		// The suggested name uses the stored current id plus one, e.g. 4 gives "5"; the appearance
		// itself gets no id here.
		int newId = settings.getCurrentAppearanceId()+1;
		String name = Messages.formatString(
			"tallaRa.dialog.signatureAppearance.defaultSignatureAppearanceName.msg",
			Integer.toString(newId)
		);
		appearance.setName(name);
		return appearance;
	}
	
}
