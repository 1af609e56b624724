package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer drawn as a button; the column equal to pressedColumn is drawn pressed with an
 * etched border, and the others raised.
 */
final class SortHeaderRenderer extends BoundButton implements TableCellRenderer {

  private Border raisedBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED);
  private Border pressedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
  private int pressedColumn = -1;

  public SortHeaderRenderer() {
    this.setContentAreaFilled(false);
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(
   * javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
   */
  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    // One instance serves every header cell, so the text and the pressed state are reset on each
    // call.
    this.setText((value != null) ? value.toString() : "");
    boolean pressed = (column == this.pressedColumn); 
    // Both pressed and armed must be set for the button model to paint as pushed.
    this.getModel().setPressed(pressed);
    this.getModel().setArmed(pressed);
    this.setBorder(pressed ? this.pressedBorder : this.raisedBorder);
    return this;
  }

  /**
   * @param pressedColumn the pressedColumn to set
   */
  public final void setPressedColumn(int pressedColumn) {
    this.pressedColumn = pressedColumn;
  }

}
