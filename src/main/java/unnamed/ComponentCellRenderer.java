/*
 * Table cell renderer for cells whose value is itself a Swing component, which it returns
 * unchanged for painting.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class ComponentCellRenderer implements TableCellRenderer {
  
  /* (non-Javadoc)
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(
   * javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
   */
  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    // A null value yields a null component, and a non-Component value would throw
    // ClassCastException at the cast.
    Component component = null;
    if (value != null) {
      component = (Component) value;
    }
    return component;
  }

}
