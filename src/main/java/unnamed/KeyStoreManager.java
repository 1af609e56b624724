package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;
import com.tallara.gui.common.digi.OSEnum;
import com.tallara.gui.common.keystore.UserKeyStoreTypeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton menadzer kljuc.repozitorijuma.
 */
public class KeyStoreManager {
	private static final Logger LOGGER = Logger.getLogger(KeyStoreManager.class.toString());

	private static KeyStoreManager instance = null;
	private AppSettings settings;
	private Boolean windowsSupported;


    private List entries; // UserKeyStore lista
    private List defaultStores; // Kljuc.repozitorijumi koji se ucitavaju automatski


	/**
     * Protected Constructor
     */
	protected KeyStoreManager() {
		settings = AppSettings.getInstance();
        windowsSupported = null;

        // Dodatni kljuc.repozitorijumi koji se ucitavaju automatski
        defaultStores = new ArrayList();
        defaultStores.add(TrustedCertificateStore.getInstance());
        if (isWindowsSupported()) {
            defaultStores.add(WindowsRootCertificates.getInstance());
        }
        defaultStores.add(SystemKeyStoreSource.getInstance());

        reloadKeyStores();
    }

	/**
     * Konstrukcija i inicijalizuje instancu ako je to neophodno i vraca je nazad.
     * @return KeyStoreManager Instanca
     */
	public static KeyStoreManager getInstance() {
		if (instance == null) {
			instance = new KeyStoreManager();
		}
        return instance;
    }

	/**
     * Vraca kljuc.repozitorijume koje korisnik manuelno dodaje i one koji se
     * dodaju automatski.
     * @return List lista KeyStore objekata
     */
	public List getAllKeyStores() {
        // User entries come first and the automatic default stores follow, in that fixed order.
        List result = new ArrayList();
        result.addAll(entries);
        result.addAll(defaultStores);
        return result;
    }

	/**
     * Vraca kljuc.repozitorijume koje je korisnik sam uneo.
     * @return List lista UserKeyStore objekata
     */
	public List getKeyStores() {
		// Returns a copy, so callers cannot change the internal list; entries must be added or
		// removed through this class.
		return new ArrayList(entries); // Napravljena kopija
	}

	/**
     * Dobija listu tipova kljuc.repozitorijuma koje korisnik moze dodati
     * @return List lista tipova kljuc.repozitorijuma
     */
	public List getAvailableTypes() {
        List result = new ArrayList();
        if (settings.isProMode() && isWindowsSupported() && isWindowsMyKeyStoreRemoved()) {
			result.add(UserKeyStoreTypeEnum.WINDOWS_MY);
		}
		result.add(UserKeyStoreTypeEnum.FILE);
        if (settings.isProMode() && isTokenSupported()) {
			result.add(UserKeyStoreTypeEnum.TOKEN);
		}
		if (isDemoKeyStoreRemoved()) {
			result.add(UserKeyStoreTypeEnum.DEMO);
		}
		return result;
    }

	/**
     * Dodaje novi kljuc.repozitorijum
     * @param entry UserKeyStore jedan entry kljuc.repozitorijuma
     */
	public void addKeyStore(UserKeyStore entry) {
		// The entry is added to the list first and then persisted; for file entries, saveSettings
		// assigns the id.
		entries.add(entry);
		entry.saveSettings();
    }

	/**
     * Uklanja kljuc.repozitorijum
     * @param entry UserKeyStore jedan entry kljuc.repozitorijuma
     */
	public void removeKeyStore(UserKeyStore entry) {
		entries.remove(entry);
		entry.removeSettings();
    }

	/**
     * Uklanja File kljuc.repozitorijum
     * @param file File fajl kljuc.repozitorijuma
     */
	public void removeFileKeyStore(File file) {
		// Uses the iterator's remove so entries can be dropped while iterating; every entry with a
		// matching file is removed.
		Iterator it = entries.iterator();
        while (it.hasNext()) {
            UserKeyStore entry = (UserKeyStore) it.next();
			if (entry instanceof FileKeyStore) {
                FileKeyStore fileEntry = (FileKeyStore) entry;
                if (fileEntry.getFile().equals(file)) {
					it.remove();
					fileEntry.removeSettings();
                }
            }
		}
	}

	/**
     * Ucitava kljuc.repozitorijume iz podesavanja.
     */
	public void reloadKeyStores() {
        // Rebuilds the list from scratch: Windows MY and demo stores come first, then the stored
        // entries in sorted order.
        entries = new ArrayList();

        List autoKeyStores = new ArrayList();
		// The Windows MY store needs pro mode, a supported Windows system, and the removed flag
		// not set.
		if (settings.isProMode() && !isWindowsMyKeyStoreRemoved() && isWindowsSupported()) {
			autoKeyStores.add(WindowsMyKeyStore.getInstance());
		}
		if (!isDemoKeyStoreRemoved()) {
			autoKeyStores.add(DemoKeyStore.getInstance());
		}
        entries.addAll(autoKeyStores);

        List storedKeyStores = loadStoredKeyStores();
        entries.addAll(storedKeyStores);
	}

	/**
     * @return boolean Da li je demo kljuc.repozitorijum uklonjen
     */
	private boolean isDemoKeyStoreRemoved() {
		String prop = settings.getProperty("keyStore.demoKeyStoreRemoved");
		return "true".equalsIgnoreCase(prop);
	}

	/**
     * @return boolean Da li je windows kljuc.repozitorijum uklonjen
     */
	private boolean isWindowsMyKeyStoreRemoved() {
		String prop = settings.getProperty("keyStore.windowsMyKeyStoreRemoved");
		return "true".equalsIgnoreCase(prop);
	}

	/**
     * Ucitava kljuc.repozitorijume sacuvane u podesavanjima
     * @return List lista KeyStore objekata
     */
	private List loadStoredKeyStores() {
        List entries = new ArrayList();

        Set propertyNames = settings.getPropertyNames();
		for (Iterator it = propertyNames.iterator(); it.hasNext();) {
			String propKey = (String) it.next();
			// Only id keys start an entry; the type, file, tokenName and libraryFile keys are read
			// using the id found here.
			if (propKey.startsWith("keyStore.id.")) {
                try {
                    int keyStoreId = Integer.valueOf(settings.getProperty(propKey));
                    KeyStoreTypeEnum type = KeyStoreTypeEnum.valueOf(
                            settings.getProperty("keyStore.type." + keyStoreId));
                    KeyStoreBase entry = null;
					// A missing or unknown type makes valueOf throw, and the catch below logs and
					// skips that entry.
					switch (type) {
					case PKCS11:
                        // Stored token entries are dropped silently when not in pro mode or when
                        // tokens are unsupported.
                        if (settings.isProMode() && isTokenSupported()) {
                            // tokenName
							String tokenName = settings.getProperty("keyStore.tokenName." + keyStoreId);

                            // libraryFile
							String libraryPath = settings.getProperty("keyStore.libraryFile." + keyStoreId);

                            entry = new Pkcs11KeyStore(keyStoreId, tokenName,
									new File(libraryPath));
                        }
						break;
                    case PKCS12:
					case JKS:
                        String fileName = settings.getProperty("keyStore.file." + keyStoreId);
                        entry = new FileKeyStore(keyStoreId, type, new File(fileName));

                    // default: Nepoznat tip kljuc.repozitorijuma ce biti ignorisan
					}
                    if (entry != null) {
                        entries.add(entry);
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING,
                            "Failed to load key store entry under property " + propKey, e);
                }
            }
		}
        // Requires the entries to be mutually comparable.
        Collections.sort(entries);
        return entries;
	}

	/**
     * @return boolean Da li je token podrzan
     */
	private boolean isTokenSupported() {
		OSEnum os = settings.getOperatingSystem();
		boolean bit64 = settings.is64BitArch();
        // Tokens are unsupported only on 64-bit Windows; every other platform returns true.
        if (OSEnum.WINDOWS.equals(os) && bit64) {
            return false;
        }
        return true;
    }

	/**
     * @return boolean Da li su windows kljuc.repozitorijumi podrzani
     */
	private boolean isWindowsSupported() {
        // The result is computed once and cached; it is true only on 32-bit Windows.
        if (windowsSupported == null) {
            OSEnum os = settings.getOperatingSystem();
            if (OSEnum.WINDOWS.equals(os)) {
                windowsSupported = settings.is64BitArch() ? Boolean.FALSE : Boolean.TRUE;
            } else {
                windowsSupported = Boolean.FALSE;
            }
        }
        return windowsSupported.booleanValue();
    }
}
