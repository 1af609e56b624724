/*
 * Provides one shared demo key store backed by a PKCS12 resource on the classpath. The resource
 * URL is resolved once, in the private constructor. loadKeyStore reads the private key entries
 * with a fixed password and reports them as loaded. Saving and removing only flip a settings flag.
 */
package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;
import com.tallara.gui.common.keystore.UserKeyStoreStatusEnum;

import java.net.URL;
import java.util.List;

public final class DemoKeyStore extends KeyStoreBase {
    private static final KeyStoreTypeEnum keyStoreType = KeyStoreTypeEnum.PKCS12;
    private static DemoKeyStore instance = null;
    private URL url;

    private DemoKeyStore() {
        url = getClass().getResource("/com/tallara/gui/common/demoKeyStore.pfx");
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static DemoKeyStore getInstance() {
        if (instance == null) {
            instance = new DemoKeyStore();
        }
        return instance;
    }

    @Override
    protected KeyStoreLoadResult loadKeyStore() {
        List entries = keyStoreIo.readPrivateKeyEntries(url, keyStoreType, "very_secret_password");
        return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADED, entries);
    }

    @Override
    public String getDisplayName() {
        return Messages
                .getString("tallaRa.dialog.signPdf.common.demoKeyStore.label");
    }

    @Override
    protected String getFileName() {
        // Derives a name from the hash of the resource URL, dropping the sign, so a hash of -42
        // gives "42".
        int hash = computeHash(url.toExternalForm());
        return Integer.toString(Math.abs(hash));
    }

    @Override
    public void saveSettings() {
        // KeyStoreManager reads this flag to decide whether to load the demo store automatically
        // or offer it as an addable type.
        settings.setProperty("keyStore.demoKeyStoreRemoved", "false");
    }

    @Override
    public void removeSettings() {
        settings.setProperty("keyStore.demoKeyStoreRemoved", "true");
    }

    @Override
    public KeyStoreTypeEnum getType() {
        return keyStoreType;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + (url == null ? 0 : url.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DemoKeyStore other = (DemoKeyStore) obj;
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        return true;
    }
}
