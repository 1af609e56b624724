/*
 * Holds the loading and caching logic shared by user key stores, while subclasses supply
 * loadKeyStore and getFileName. getEntries loads the private key entries on first use and records
 * the resulting status. On success it saves the entries' certificates to a JKS file, named by
 * getFileName, in the settings directory. getCertificates returns those certificates, reading the
 * backup file when no load has happened yet. refresh resets the status and the entries but keeps
 * the certificate list.
 */
package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;
import com.tallara.gui.common.keystore.UserKeyStoreStatusEnum;

import java.io.File;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.tallara.gui.common.keystore.UserKeyStoreStatusEnum.LOADED;
import static com.tallara.gui.common.keystore.UserKeyStoreStatusEnum.LOADING_FAILED;
import static com.tallara.gui.common.keystore.UserKeyStoreStatusEnum.NOT_LOADED;

/**
 * Base class for implementations of a keyStore
 */
public abstract class KeyStoreBase implements UserKeyStore, Comparable {
    private static final Logger LOGGER = Logger.getLogger(KeyStoreBase.class.toString());

    protected UserKeyStoreStatusEnum status = NOT_LOADED;

    protected AppSettings settings = AppSettings.getInstance();

    protected KeyStoreLoader keyStoreIo = new KeyStoreLoader();
    protected int id;

    private List certificates;
    private List privateKeyEntries;

    @Override
    public Provider getProvider() {
        return null;
    }

    @Override
    public final List getCertificates() {
        // Built once; later calls return the same list until loadEntries replaces it. When no
        // backup file exists, the list is empty.
        if (certificates == null) {
            // read stored backup certificates
            List certificateList = new ArrayList();
            File backupFile;
            if ((backupFile = getBackupFile()).exists()) {
                certificateList = keyStoreIo.readCertificatesWithoutPassword(backupFile, KeyStoreTypeEnum.JKS, null);
            }
            this.certificates = certificateList;
        }
        return certificates;
    }

    @Override
    public final List getEntries() {
        if (isLoadNeeded()) {
            this.loadEntries();
        }
        return privateKeyEntries;
    }

    @Override
    public final void refresh() {
        this.status = NOT_LOADED;
        this.privateKeyEntries = null;
    }

    protected abstract KeyStoreLoadResult loadKeyStore();

    protected abstract String getFileName();

    private boolean loadEntries() {
        KeyStoreLoadResult loadResults = null;
        try {
            // A null result or any status other than LOADED ends the load with false, but the
            // finally block records the outcome first.
            if (((loadResults = this.loadKeyStore()) == null) || (loadResults.status != LOADED)) {
                return false;
            }
        } finally {
            // A null result is stored as LOADING_FAILED with no entries; otherwise the result's
            // own status and entries are stored, even when the status is not LOADED.
            if (loadResults == null) {
                status = LOADING_FAILED;
                privateKeyEntries = null;
            } else {
                status = loadResults.status;
                privateKeyEntries = loadResults.entries;
            }
        }
        // backup certificate data to a jks file
        final ArrayList certificateList = new ArrayList();
        // Reached only with a LOADED result; each entry's certificate is cast to X509Certificate.
        for (KeyStore.PrivateKeyEntry privateKeyEntry : (List<KeyStore.PrivateKeyEntry>) loadResults.entries
        ) {
            certificateList.add((X509Certificate) privateKeyEntry.getCertificate());
        }

        this.certificates = certificateList;
        File backupFile;
        // The backup is written only when the settings directory already exists; this code never
        // creates it.
        if ((backupFile = getBackupFile()).getParentFile().exists()) {
            try {
                if (backupFile.exists()) {
                    backupFile.delete();
                }
                keyStoreIo.writeCertificates(
                        certificateList, backupFile, KeyStoreTypeEnum.JKS, "very_secret_password"
                );

            } catch (Exception e) {
                // A failed backup write is only logged: the in-memory certificate list stays and
                // loadEntries still returns true.
                LOGGER.log(Level.WARNING, "Failed to save certificate backup key store", e);
            }
        }
        return true;
    }

    /**
     * After a null result the status is LOADING_FAILED, so getEntries returns null without
     * retrying until refresh sets NOT_LOADED again.
     */
    protected boolean isLoadNeeded() {
        if (status == NOT_LOADED) {
            return true;
        }
        return false;
    }

    private File getBackupFile() {
        final String directory = settings.getSettingsDirectory();
        final File directoryFile = new File(directory);
        final String fileName = getFileName();
        return new File(directoryFile, fileName);
    }

    /**
     * Uses the same formula as String.hashCode and wraps on overflow: for "ab", 31*97 + 98 = 3105,
     * and an empty string gives 0.
     */
    protected static int computeHash(String input) {
        int hash = 0;
        char[] chars = input.toCharArray();
        int len = input.length();
        for (int i = 0; i < len; i++) {
            hash = 31 * hash + chars[i];
        }
        return hash;
    }

    @Override
    public int compareTo(Object o) {
        KeyStoreBase other = (KeyStoreBase) o;
        // Ascending order by id. The subtraction can overflow when the ids are far
        // apart.
        return id - other.id;
    }
}
