package unnamed;

import java.util.List;

/**
 * A head key store with its list of children; the list is stored as given, not copied.
 */
public final class EntryGroup {
  
  public final UserKeyStore head;
  public final List children;

  public EntryGroup(UserKeyStore head, List children) {
    this.head = head;
    this.children = children;
  }

}
