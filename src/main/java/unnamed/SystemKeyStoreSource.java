/*
 * Supplies the trusted certificates from the cacerts key store through one shared instance. The
 * certificates are loaded on the first getCertificates call, and the cached list is returned
 * afterwards.
 */
package unnamed;

import java.util.List;

public final class SystemKeyStoreSource implements KeyStoreSource {
    private static SystemKeyStoreSource instance = null;
    private KeyStoreLoader loader;
    private List certificates;

    private SystemKeyStoreSource() {
        this.loader = new KeyStoreLoader();
    }

    public static SystemKeyStoreSource getInstance() {
        if (instance == null) {
            instance = new SystemKeyStoreSource();
        }
        return instance;
    }

    @Override
    public List getCertificates() {
        if (certificates == null) {
            certificates = KeyStoreLoader.getTrustedCertificates(
                    loader.loadCacertsKeyStore());
        }
        return certificates;
    }
}
