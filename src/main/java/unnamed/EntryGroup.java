package unnamed;

import java.util.List;

/**
 * A key store with its list of entries; the list is stored as given, not copied.
 */
public final class EntryGroup {
  
  public final UserKeyStore keyStore;
  public final List entries;

  public EntryGroup(UserKeyStore keyStore, List entries) {
    this.keyStore = keyStore;
    this.entries = entries;
  }

}
