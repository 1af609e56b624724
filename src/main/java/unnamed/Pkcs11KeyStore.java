/*
 * Loads private key entries from a smart-card token through a PKCS#11 library file and keeps the
 * settings needed to recreate this store. loadKeyStore checks the library file, builds a provider
 * named after the token and the file's hash, and loads the entries with a PIN prompt. On success
 * it keeps that provider and registers it with java.security.Security, while known token errors
 * become NOT_LOADED or LOADING_FAILED results. saveSettings and removeSettings write and delete
 * four keys suffixed with the id field, and equality and hashing depend on the library file alone.
 */
package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;
import com.tallara.gui.common.keystore.UserKeyStoreStatusEnum;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Obsługa keystore zawierającego certyfikaty o kluczach zapisanych w kartach inteligentnych.
 *
 */
public class Pkcs11KeyStore extends KeyStoreBase {

    private static final Logger logger = Logger.getLogger(Pkcs11KeyStore.class.toString());

    private Pkcs11Loader loader = new Pkcs11Loader();
    private String tokenName;
    private File libraryFile;
    private Provider provider;

    public Pkcs11KeyStore(int id, String tokenName, File libraryFile) {
        this.id = id;
        this.tokenName = tokenName;
        this.libraryFile = libraryFile;
    }

    public Pkcs11KeyStore(String tokenName, File libraryFile) {
        this.tokenName = tokenName;
        this.libraryFile = libraryFile;
    }

    @Override
    public final Provider getProvider() {
        // After a later failed load this still returns the provider from the last successful one.
        return provider;
    }

    @Override
    protected final boolean isLoadNeeded() {
        // True for NOT_LOADED and also for LOADED, so an already loaded token is read again;
        // LOADING_FAILED and any other status give false.
        return status == UserKeyStoreStatusEnum.NOT_LOADED || status == UserKeyStoreStatusEnum.LOADED;
    }

    @Override
    protected final KeyStoreLoadResult loadKeyStore() {

        //sprawdź czy istnieje plik biblioteki
        if(!libraryFile.exists()) {

            // The dialog names the token and the missing library path and has no parent window.
            String[] params = { tokenName, libraryFile.getPath() };
            Messages.showDialog(null, "tallaRa.dialog.error.title", "tallaRa.dialog.openKeyStore.token.libraryFileNotFoundError.msg", params);
            return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADING_FAILED);
        }

        PasswordPromptCallbackHandler callbackHandler = new PasswordPromptCallbackHandler(null, tokenName);
        int passwordTryCount = 0;
        while(true) {

            try {

                // The name is the same on every attempt for this store, e.g. token Card with a
                // file hash of -42 gives Card_42, which lets the removeProvider call below replace
                // an earlier registration.
                final String providerName = tokenName + "_" + Math.abs(libraryFile.hashCode());
                final Provider pkcs11Provider = Pkcs11Loader.createPkcs11Provider(providerName, libraryFile);

                // Loading the entries may prompt for the PIN through callbackHandler; a failure
                // here throws before the provider is stored or registered.
                final List entries = loader.loadPrivateKeyEntries(callbackHandler, pkcs11Provider);

                // Stored only after the entries loaded, so getProvider returns null until the
                // first successful load.
                this.provider = pkcs11Provider;

                //wyrejestruj i zarejestruj ponownie dostawcę
                Security.removeProvider(pkcs11Provider.getName());
                // Security.addProvider does nothing when a provider of the same name is installed,
                // so without the removal an older instance would stay registered.
                Security.addProvider(pkcs11Provider);

                return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADED, entries);
            }
            catch (TokenNotAccessibleException e) {

                // An unreachable token is only logged at FINE level and returns NOT_LOADED rather
                // than LOADING_FAILED, with no dialog.
                logger.log(Level.FINE, e.getMessage(), e);
                return new KeyStoreLoadResult(UserKeyStoreStatusEnum.NOT_LOADED);
            }
            catch (WrongPasswordException e) {

                //dozwolone są trzy próby podania hasła
                if(passwordTryCount < 2) {

                    // Trace: the first wrong PIN sees count 0 and retries, the second sees 1 and
                    // retries, and the third sees 2, skips this branch and fails, so wrong PINs
                    // run the loop at most three times.
                    ErrorDialogs.showError(e, null, "tallaRa.dialog.openKeyStore.wrongPasswordError.msg");
                    ++passwordTryCount;
                    continue;
                }

                // The count in the message is the fixed 3, not passwordTryCount.
                String[] params = { Integer.toString(3) };
                ErrorDialogs.showError(e, null, "tallaRa.dialog.openKeyStore.wrongPasswordTooOftError.msg", params);
                return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADING_FAILED);
            }
            catch (TokenLockedException e) {

                String[] params = { tokenName };
                ErrorDialogs.showError(e, null, "tallaRa.dialog.openKeyStore.tokenLockedError.msg", params);
                return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADING_FAILED);
            }
            catch (KeyStoreUnavailableException e) {

                return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADING_FAILED);
            }
        }
    }

    @Override
    public final String getDisplayName() {
        return Messages.formatString("tallaRa.dialog.signPdf.common.tokenKeyStore.label", tokenName);
    }

    @Override
    public final KeyStoreTypeEnum getType() {
        return KeyStoreTypeEnum.PKCS11;
    }

    @Override
    protected final String getFileName() {
        // The name is the decimal Math.abs of a hash of the library's absolute path, so it depends
        // on the library file only, not on the token.
        int hash = computeHash(libraryFile.getAbsolutePath());
        return Integer.toString(Math.abs(hash));
    }

    @Override
    public final void saveSettings() {

        // A fresh id is taken on every save, so saving twice writes two entries; id then
        // holds the id used by removeSettings.
        id = settings.nextKeyStoreId();

        // Each key is a base name plus the id, e.g. id 4 gives keyStore.type.4 set to PKCS11.
        settings.setProperty("keyStore.id." + id, Integer.toString(id));
        settings.setProperty("keyStore.type." + id, KeyStoreTypeEnum.PKCS11.name());
        settings.setProperty("keyStore.tokenName." + id, tokenName);
        settings.setProperty("keyStore.libraryFile." + id, libraryFile.getAbsolutePath());
    }

    @Override
    public final void removeSettings() {

        // Removes only the keys under the current id; they match the ones written in
        // saveSettings.
        settings.removeProperty("keyStore.id." + id);
        settings.removeProperty("keyStore.type." + id);
        settings.removeProperty("keyStore.tokenName." + id);
        settings.removeProperty("keyStore.libraryFile." + id);
    }

    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        result = prime * result + ((libraryFile == null) ? 0 : libraryFile.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;

        // Stores on the same library file are equal even when their token names or ids differ.
        Pkcs11KeyStore other = (Pkcs11KeyStore) obj;
        if (libraryFile == null) {
            if (other.libraryFile != null) return false;
        }
        else if (!libraryFile.equals(other.libraryFile)) return false;

        return true;
    }
}
