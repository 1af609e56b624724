/*
 * Table cell renderer that shows a cell value as a medium-style date in the default locale.
 */
package unnamed;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

final class DateCellRenderer extends DefaultTableCellRenderer {

  private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

  /* (non-Javadoc)
   * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
   */
  @Override
  public final void setValue(Object value) {
    // DateFormat.format accepts a Date or a Number, and any other value type throws
    // IllegalArgumentException. A null value shows as empty text.
    this.setText((value != null) ? this.dateFormat.format(value) : "");
  }

}
