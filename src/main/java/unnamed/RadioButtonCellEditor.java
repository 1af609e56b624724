package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits cells whose values are radio buttons; any toggle of the button ends editing right away.
 */
final class RadioButtonCellEditor extends AbstractCellEditor implements ItemListener, TableCellEditor {

  private JRadioButton button;

  /* (non-Javadoc)
   * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(
   * javax.swing.JTable, java.lang.Object, boolean, int, int)
   */
  @Override
  public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
      int row, int column) {
    Component component = null;
    if (value != null) {
      // The listener is added on each edit start and removed in getCellEditorValue or
      // cancelCellEditing, so each edit start must end in one of them or the listeners build up.
      this.button = (JRadioButton) value;
      this.button.addItemListener(this);
      component = (Component) value;
    }
    return component;
  }

  /* (non-Javadoc)
   * @see javax.swing.CellEditor#getCellEditorValue()
   */
  @Override
  public final Object getCellEditorValue() {
    // Throws if no non-null value has been edited yet, because the button is then still null.
    this.button.removeItemListener(this);
    return this.button;
  }

  /**
   * A cancelled edit never reads the value, so the listener is removed here.
   */
  @Override
  public final void cancelCellEditing() {
    this.button.removeItemListener(this);
    super.cancelCellEditing();
  }

  /* (non-Javadoc)
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  @Override
  public final void itemStateChanged(ItemEvent e) {
    // Stopping editing makes the table read the value, which removes this listener again.
    super.fireEditingStopped();
  }

}
