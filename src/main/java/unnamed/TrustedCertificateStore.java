/*
 * Keeps the user's trusted certificates in a JKS file in the settings directory, behind one shared
 * instance. getCertificates loads the file once, or starts an empty list if the file is absent,
 * and caches the list. addCertificate appends to that cache and rewrites the whole file from it.
 */
package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Kljuc.repozitorijum za smestanje pouzdanih sertifikata.
 */
public final class TrustedCertificateStore implements KeyStoreSource {
    private static String fileName = "trustedCertificates.jks";

    private static TrustedCertificateStore instance = null;
    private AppSettings settings;
    private KeyStoreLoader loader;
    private File file;
    private List certificates;

    private TrustedCertificateStore() {
        settings = AppSettings.getInstance();
        loader = new KeyStoreLoader();
    }

    public static TrustedCertificateStore getInstance() {
        if (instance == null) {
            instance = new TrustedCertificateStore();
        }
        return instance;
    }

    @Override
    public List getCertificates() {
        if (certificates == null) {
            File file = getFile();
            // A missing file is not an error; the store starts empty until a certificate is added.
            if (file.exists()) {
                certificates = loader.readCertificatesWithoutPassword(getFile(),
                        KeyStoreTypeEnum.JKS, null);
            } else {
                certificates = new ArrayList();
            }
        }

        return certificates;
    }

    /**
     * Requires getCertificates to have run first, because it appends to the cached list.
     */
    public void addCertificate(X509Certificate certificate) {
        File file = getFile();
        if (file.exists()) {
            // The old file is removed and the full cached list, including the new certificate, is
            // written back, so the file matches the cache.
            file.delete();
        }
        certificates.add(certificate);
        loader.writeCertificates(certificates, file, KeyStoreTypeEnum.JKS,
                "very_secret_password");
    }

    private File getFile() {
        // The settings directory is read only on first use; later changes to it are not picked up.
        if (file == null) {
            String dir = settings.getSettingsDirectory();
            File dirFile = new File(dir);
            file = new File(dirFile, fileName);
        }
        return file;
    }
}
