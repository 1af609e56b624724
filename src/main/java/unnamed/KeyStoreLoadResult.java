/*
 * Carries the outcome of one key store load: a status and, when loading succeeded, the private key
 * entries that KeyStoreBase reads directly.
 */
package unnamed;

import com.tallara.gui.common.keystore.UserKeyStoreStatusEnum;

import java.util.List;

public final class KeyStoreLoadResult {
    final UserKeyStoreStatusEnum status;
    final List entries;

    public KeyStoreLoadResult(UserKeyStoreStatusEnum status, List entries) {
        this.status = status;
        this.entries = entries;
    }
    public KeyStoreLoadResult(UserKeyStoreStatusEnum status) {
        this.status = status;
        this.entries = null;
    }
}
