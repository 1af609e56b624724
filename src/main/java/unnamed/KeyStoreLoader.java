/*
 * Opens key stores from a file, a URL, the Windows store or the JVM cacerts file. It turns them
 * into lists of usable signing entries or trusted certificates, and it can also write certificates
 * into a new store. Every store is created through createKeyStore, which takes Bouncy Castle out
 * of the JVM-wide provider list while KeyStore.getInstance runs, so the store type comes from
 * another provider. Loading maps a wrong store password to WrongPasswordException and other I/O
 * and security failures to DigitalSignatureException. getPrivateKeyEntries keeps only entries
 * whose certificate passes CertificateValidator and whose key usage allows signing.
 */
package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.BadPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * This class load certificates from PKCS12 (P12 or PFX),
 * MS Cryptographic Service Provider (MS CAPI) and
 * Java key store (JKS). Also allows to save certificates
 * in a key store and use JVM cacerts store.
 */
public class KeyStoreLoader {

    private CertificateValidator validator = new CertificateValidator();

    /**
     * Loads the store with the given password, then reads its private key entries with that same
     * password. An entry protected by a different password makes getEntry fail, and that failure
     * surfaces as DigitalSignatureException.
     */
    public final List readPrivateKeyEntries(File file, KeyStoreTypeEnum keyStoreType, String password) {
        return getPrivateKeyEntries(loadKeyStoreFromFile(file, keyStoreType, password), password);
    }

    /**
     * Loads the store with a null password and returns only its trusted certificate entries. For
     * store types that allow this, such as JKS, the entries are read but the store's integrity is
     * not checked.
     */
    public final List readCertificatesWithoutPassword(File file, KeyStoreTypeEnum keyStoreType, String password) {
        return getTrustedCertificates(loadKeyStoreFromFile(file, keyStoreType, null));
    }

    /**
     * Builds a fresh store of the given type holding the certificates as trusted entries, then
     * writes it to outputFile protected by password. Entries are named trustedEntry0,
     * trustedEntry1 and so on by list position. Any element that is not an X509Certificate fails
     * the cast with ClassCastException.
     */
    public final void writeCertificates(List certificates, File outputFile, KeyStoreTypeEnum keyStoreType, String password) {
        FileOutputStream out = null;
        try {
            KeyStore keyStore = KeyStoreLoader.createKeyStore(keyStoreType.toString());
            // load(null, null) initializes an empty store; without it setCertificateEntry throws
            // KeyStoreException because the store is not initialized.
            keyStore.load(null, null);
            for (int i = 0; i < certificates.size(); i++) {
                X509Certificate certificate = (X509Certificate) certificates.get(i);
                keyStore.setCertificateEntry("trustedEntry" + i, certificate);
            }
            out = new FileOutputStream(outputFile);
            keyStore.store(out, password.toCharArray());
        } catch (IOException ex) {
            throw new DigitalSignatureException("Failed to save certificates in file " + outputFile.getPath(), ex);
        } catch (GeneralSecurityException ex) {
            throw new DigitalSignatureException("Failed to save certificates in file " + outputFile.getPath(), ex);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (final Exception ignore) {
            }
        }
    }

    /**
     * Opens the file, loads it with the password, which may be null, and returns the loaded store;
     * the stream is closed in finally whatever happens.
     */
    private KeyStore loadKeyStoreFromFile(File keyStoreFile, KeyStoreTypeEnum keyStoreType, String password) {
        FileInputStream keyStoreStream = null;
        try {
            KeyStore keyStore = KeyStoreLoader.createKeyStore(keyStoreType.toString());
            char[] storePassword = password != null ? password.toCharArray() : null;
            keyStoreStream = new FileInputStream(keyStoreFile);
            keyStore.load(keyStoreStream, storePassword);
            keyStoreStream.close();
            return keyStore;
        } catch (GeneralSecurityException ex) {
            throw new DigitalSignatureException("Failed to load key store from file " + keyStoreFile.getPath(), ex);
        } catch (IOException ex) {
            // A wrong password shows up from KeyStore.load as an IOException caused by
            // BadPaddingException or UnrecoverableKeyException. Only those two causes become
            // WrongPasswordException; every other IOException becomes DigitalSignatureException.
            if (ex.getCause() instanceof BadPaddingException || ex.getCause() instanceof UnrecoverableKeyException) {
                throw new WrongPasswordException("Wrong key store password for " + keyStoreFile.getPath(), ex);
            } else {
                throw new DigitalSignatureException("Failed to load key store from file " + keyStoreFile.getPath(), ex);
            }
        } finally {
            try {
                if (keyStoreStream != null) {
                    keyStoreStream.close();
                }
            } catch (final Exception ignore) {
            }
        }
    }

    /**
     * URL counterpart of the file overload: the same password opens the store and each private key
     * entry.
     */
    public final List readPrivateKeyEntries(URL url, KeyStoreTypeEnum keyStoreType, String password) {
        return getPrivateKeyEntries(loadKeyStoreFromUrl(url, keyStoreType, password), password);
    }

    /**
     * Same steps and error mapping as loadKeyStoreFromFile, with the bytes read through
     * URL.openStream().
     */
    private KeyStore loadKeyStoreFromUrl(URL keyStoreUrl, KeyStoreTypeEnum keyStoreType, String password) {
        InputStream keyStoreStream = null;
        try {
            KeyStore keyStore = KeyStoreLoader.createKeyStore(keyStoreType.toString());
            char[] storePassword = password != null ? password.toCharArray() : null;
            keyStoreStream = keyStoreUrl.openStream();
            keyStore.load(keyStoreStream, storePassword);
            keyStoreStream.close();
            return keyStore;
        } catch (GeneralSecurityException ex) {
            throw new DigitalSignatureException("Failed to load key store from url " + keyStoreUrl.toString(), ex);
        } catch (IOException ex) {
            if (ex.getCause() instanceof BadPaddingException || ex.getCause() instanceof UnrecoverableKeyException) {
                throw new WrongPasswordException("Wrong key store password for " + keyStoreUrl.toString(), ex);
            } else {
                throw new DigitalSignatureException("Failed to load key store from url " + keyStoreUrl.toString(), ex);
            }
        } finally {
            try {
                if (keyStoreStream != null) {
                    keyStoreStream.close();
                }
            } catch (final Exception ignore) {
            }
        }
    }

    public final List readWindowsPrivateKeyEntries() {
        // Windows entries are read with a null entry password, so each PasswordProtection wraps
        // null.
        return getPrivateKeyEntries(openWindowsKeyStore(KeyStoreTypeEnum.WINDOWS_MY), null);
    }

    /**
     * Opens a key store that needs no input stream, such as the MS Windows store.
     */
    public KeyStore openWindowsKeyStore(KeyStoreTypeEnum keyStoreType) {
        // load(null, null) opens a store backed by the operating system; no file or password is
        // involved.
        try {
            KeyStore keyStore = KeyStoreLoader.createKeyStore(keyStoreType.toString());
            keyStore.load(null, null);
            return keyStore;
        } catch (GeneralSecurityException ex) {
            throw new DigitalSignatureException("Failed to load MS Windows key store", ex);
        } catch (IOException ex) {
            throw new DigitalSignatureException("Failed to load MS Windows key store", ex);
        }
    }

    /**
     * Loads the cacerts key store of the running JVM.
     */
    public KeyStore loadCacertsKeyStore() {
        // Resolves java.home/lib/security/cacerts, the default trust store of the running JVM.
        String javaHome = System.getProperty("java.home");
        File libDir = new File(javaHome, "lib");
        File secLib = new File(libDir, "security");
        File cacertsFile = new File(secLib, "cacerts");
        FileInputStream cacertsInput = null;
        try {
            cacertsInput = new FileInputStream(cacertsFile);
            KeyStore cacerts = KeyStoreLoader.createKeyStore("JKS");
            // A null password loads the entries without checking the store's integrity.
            cacerts.load(cacertsInput, null);
            return cacerts;
        } catch (GeneralSecurityException ex) {
            throw new DigitalSignatureException("Failed to load cacerts key store", ex);
        } catch (IOException ex) {
            throw new DigitalSignatureException("Failed to load cacerts key store", ex);
        } finally {
            try {
                if (cacertsInput != null) {
                    cacertsInput.close();
                }
            } catch (final Exception ignore) {
            }
        }
    }

    // Bouncy Castle is taken out of the providers while the key store is created, then put back
    private static KeyStore createKeyStore(String type) throws KeyStoreException {
        Provider bcProvider = null;
        try {
            // Removing the provider changes the JVM-wide provider list, which every thread sees
            // until the finally block puts the provider back.
            bcProvider = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
            if (bcProvider != null) {
                Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
            }
            // With Bouncy Castle gone, getInstance returns the type from the highest-priority
            // remaining provider that offers it, or throws KeyStoreException if none does.
            return KeyStore.getInstance(type);
        } finally {
            if (bcProvider != null) {
                // Runs even when getInstance threw. The provider goes back at position 2 no matter
                // where it sat before.
                Security.insertProviderAt(bcProvider, 2);
            }
        }
    }

    /**
     * @return private key entries whose certificates are valid and allow signing
     */
    protected final List getPrivateKeyEntries(KeyStore keyStore, String password) {
        List list = new ArrayList();
        try {
            Enumeration aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = (String) aliases.nextElement();
                // Only private key entries are considered; trusted certificate and secret key
                // entries are skipped.
                if (keyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
                    // The store password doubles as the entry password; null becomes a
                    // PasswordProtection holding null.
                    char[] entryPassword = password != null ? password.toCharArray() : null;
                    KeyStore.PrivateKeyEntry keyEntryPair = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, new KeyStore.PasswordProtection(entryPassword));
                    X509Certificate certificate = (X509Certificate) keyEntryPair.getCertificate();
                    // Checked against the current time; any result other than OK drops the entry.
                    ValidationResult certificateValidatorResult = CertificateValidator.checkCertificate(certificate, Calendar.getInstance(), null);
                    // A null key usage means the certificate has no key usage extension, and it is
                    // accepted. Otherwise bit 0 (digitalSignature) or bit 1 (nonRepudiation) must
                    // be set, so a certificate allowing only keyEncipherment is left out.
                    if (certificateValidatorResult == ValidationResult.OK
                            && (certificate.getKeyUsage() == null || certificate.getKeyUsage()[0] || certificate.getKeyUsage()[1])) {
                        list.add(keyEntryPair);
                    }
                }
            }
        } catch (GeneralSecurityException ex) {
            // A failure on any alias aborts the whole scan, and no partial list is returned.
            throw new DigitalSignatureException("Failed to load private key entries from keystore", ex);
        }
        return list;
    }

    /**
     * @return list of trusted Certificates
     */
    public static List getTrustedCertificates(KeyStore keyStore) {
        // Collects the certificate of every trusted certificate entry in the order the aliases are
        // enumerated. Private key entries are not included even though they carry certificates.
        List list = new ArrayList<>();
        try {
            Enumeration aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = (String) aliases.nextElement();
                if (keyStore.entryInstanceOf(alias, KeyStore.TrustedCertificateEntry.class)) {
                    X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);
                    list.add(certificate);
                }
            }
        } catch (GeneralSecurityException ex) {
            throw new DigitalSignatureException("Failed to load certificates from keystore", ex);
        }
        return list;
    }
}
