package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;

import java.security.Provider;
import java.util.List;

/**
 * A source of signing keys that can be listed, refreshed and persisted in user settings.
 */
public interface UserKeyStore extends KeyStoreSource {

    public List getEntries();

    public void refresh();

    /**
     * Get the underlying provider.
     */
    public Provider getProvider();

    public String getDisplayName();

    public KeyStoreTypeEnum getType();

    /**
     * Save the source properties to the user settings repository.
     */
    public void saveSettings();

    /**
     * Remove source properties from the user settings repository.
     */
    public void removeSettings();
}
