package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;
import com.tallara.gui.common.keystore.UserKeyStoreStatusEnum;

import java.io.File;
import java.util.List;

/**
 * A PKCS12 or JKS key store backed by a file; equality is by file.
 */
public final class FileKeyStore extends KeyStoreBase {
	private KeyStoreTypeEnum type;
	private File file;
	private String password;

	/**
     * @param id identifikator kljuc.repozitorijuma
     * @param type tip kljuc.repozitorijuma
     * @param file fajl kljuc.repozitorijuma
     */
	public FileKeyStore(int id, KeyStoreTypeEnum type, File file) {
        // Used when an entry is restored from settings, so it keeps the id it was stored under.
        this.id = id;
		this.file = file;
        this.type = type;
	}

	/**
     * @param type tip kljuc.repozitorijuma
     * @param file fajl kljuc.repozitorijuma
     */
	public FileKeyStore(KeyStoreTypeEnum type, File file) {
		// Without an id given here, one is assigned only when saveSettings runs.
		this.file = file;
        this.type = type;
	}

    /**
     * @param type tip kljuc.repozitorijuma
     * @param file fajl kljuc.repozitorijuma
     * @param password lozinka za key store fajl
     */
    public FileKeyStore(KeyStoreTypeEnum type, File file, String password) {
        this.file = file;
        this.type = type;
        this.password = password;
    }

	/**
     * Otvara kljuc.repozitorijum
     * @return KeyStoreLoadResult rezultat ucitavanja
     */
	@Override
	protected KeyStoreLoadResult loadKeyStore() {
        // A missing file is reported in a dialog and counts as a failed load, with no password
        // prompt.
        String password = null;
        if (!file.exists()) {
            // No owner window; the dialog stands on its own.
            Messages.showDialog(null, "tallaRa.dialog.error.title",
                    "tallaRa.dialog.openKeyStore.file.fileNotFoundError.msg", new String[] {
                        file.getPath()
                    });

            return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADING_FAILED);
        }

        // Pokusava sa read bez prompta za lozinku
        if (this.password != null) {
            try {
                List entries = keyStoreIo.readPrivateKeyEntries(file, type, this.password);
                return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADED, entries);
            } catch (WrongPasswordException e) {
                // A stored password that no longer works is discarded, and the user is prompted
                // instead.
                this.password = null;
            }
        }

        // Allows three password attempts: tries 0 and 1 show a retry error, and try 2 reports the
        // limit of 3 and gives up.
        for (int tries = 0;; tries++) {
            // Prompt za unos lozinke kljuc.repozitorijuma
            String fileName = file.getName();
            String dialogTitle = Messages.formatString(
                    "tallaRa.dialog.password.keyStore.title", "'" + fileName + "'");
            String text = Messages.formatString(
                    "tallaRa.dialog.password.enterKeyStorePassword.msg", fileName);
            // No owner window, as with the missing-file dialog.
            PasswordDialog dialog = new PasswordDialog(null, dialogTitle, text);
            dialog.setVisible(true);
            // Cancelling ends the load at once, with no further attempt.
            if (dialog.isCancelled()) {
                return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADING_FAILED);
            }
            password = dialog.getPassword();
            try {
                List entries = keyStoreIo.readPrivateKeyEntries(file, type, password);
                // The working password is kept, so the next load of this entry needs no prompt.
                this.password = password;
                return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADED, entries);
            } catch (WrongPasswordException e) {
                if (tries < 2) {
                    ErrorDialogs.showError(e, null,
                            "tallaRa.dialog.openKeyStore.wrongPasswordError.msg");
                } else {
                    ErrorDialogs.showError(e, null,
                            "tallaRa.dialog.openKeyStore.wrongPasswordTooOftError.msg",
                            new String[] {
                                Integer.toString(3)
                            });

                    return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADING_FAILED);
                }
            }
        }
    }

	/**
     * @return String Naziv kljuc.repozitorijuma za prikaz u listi
     */
	@Override
	public String getDisplayName() {
        String displayName;
		// Made absolute, so a relative path is shown in full.
		File file = this.file.getAbsoluteFile();
		String absPath = file.getAbsolutePath();
		// Paths of 65 characters or more are shortened. For example, a 100-character path ending
		// in "keys.p12" (8 characters) gives endPos 53 and startPos 91. The result is 53
		// characters + "..." + "/keys.p12", 65 characters in all.
		int maxLength = 65;
		if (absPath.length() < maxLength) {
			displayName = absPath;
		} else {
			String fileName = file.getName();
			int fileNameLength = fileName.length();
			// If the name alone is 61 characters or more, only the name is shown, with no leading
			// directory part.
			if (fileNameLength >= maxLength - 4) {
				displayName = fileName;
			} else {
                // The 4 leaves room for "..." and the separator before the name: 65 - 8 - 4 = 53.
                int endPos = maxLength - fileNameLength - 4;
				// Starts at the separator before the name, so the name keeps its leading
				// separator.
				int startPos = absPath.length() - fileNameLength - 1;

				StringBuffer shortened = new StringBuffer();
				shortened.append(absPath.substring(0, endPos));
				shortened.append("...");
				shortened.append(absPath.substring(startPos));

                displayName = shortened.toString();
			}
		}
		return Messages.formatString("tallaRa.dialog.signPdf.common.fileKeyStore.label", displayName);
	}

	/**
     * @return KeyStoreTypeEnum tip kljuc.repozitorijuma
     */
	@Override
	public KeyStoreTypeEnum getType() {
		return type;
	}

	/**
     * @return String hash apsolutne putanje fajla
     */
	@Override
	protected String getFileName() {
		// Built from the absolute path, so relative and absolute forms of the same file give the
		// same name.
		int hash = computeHash(file.getAbsolutePath());
		// The same absolute path always gives the same name.
		return Integer.toString(Math.abs(hash));
	}

	/**
     * Cuva podesavanja kljuc.repozitorijuma (key store id node)
     */
	@Override
	public void saveSettings() {
        // Every call takes a fresh id from settings and replaces the old one, so saving twice writes
        // a second set of properties.
        id = settings.nextKeyStoreId();

        // id
        settings.setProperty("keyStore.id." + id, Integer.toString(id));

        // type
        settings.setProperty("keyStore.type." + id, type.name());

        // file
        settings.setProperty("keyStore.file." + id, file.getAbsolutePath());
	}

	/**
     * Uklanja podesavanja kljuc.repozitorijuma (key store id node)
     */
	@Override
	public void removeSettings() {
		// Removes the keys saved under the current id; the id, type and file keys must stay
		// in step with saveSettings.
		settings.removeProperty("keyStore.id." + id);
		settings.removeProperty("keyStore.type." + id);
		settings.removeProperty("keyStore.file." + id);
	}

	/**
     * Fajl kljuc.repozitorijuma
     * @return File fajl kljuc.repozitorijuma
     */
	public File getFile() {
		return file;
	}

	/**
     * @return int hash kod file field-a
     */
	@Override
	public int hashCode() {
		// Built from the file only, matching equals; id, type and password are not part of it.
		int prime = 31;
		int result = 1;
		result = prime * result + (file == null ? 0 : file.hashCode());
		return result;
	}

	/**
     * Poredi dve instance kljuc.repozitorijuma
     * @param obj Objekat za poredjenje
     * @return boolean Flag da li su dve instance jednake
     */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FileKeyStore other = (FileKeyStore) obj;
		// File.equals compares the paths as given, so relative and absolute forms of one file are
		// different key stores.
		if (file == null) {
			if (other.file != null)
				return false;
		} else if (!file.equals(other.file))
			return false;
		return true;
	}
}
