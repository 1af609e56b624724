package unnamed;

import java.util.HashSet;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JTable;

/**
 * Holds a shared button group and a set of tables, both open to the package.
 */
public final class TableRegistry {

  ButtonGroup buttonGroup = new ButtonGroup();
  Set tables = new HashSet();

  /**
   * Returns a copy of the registered tables without the given one.
   */
  public final Set withoutTable(JTable excluded) {
    // A new set, so changes to the result never affect the registered tables.
    HashSet set = new HashSet(this.tables);
    set.remove(excluded);
    return set;
  }

}
