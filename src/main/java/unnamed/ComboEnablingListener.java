/*
 * Enables or disables the owner dialog's edit and delete appearance buttons according to which
 * combo box entry is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ComboEnablingListener implements ActionListener {

  private SignPdfDialog owner;

  ComboEnablingListener(SignPdfDialog owner) {
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent ae) {
    // The event source is cast to JComboBox, so this listener must be registered only on combo
    // boxes.
    JComboBox source = ((JComboBox) ae.getSource());
    // Index 0 is the entry that cannot be edited.
    boolean firstEntrySelected = source.getSelectedIndex() == 0;
    // Each button is null-checked on its own, so either one may still be unset when the selection
    // changes.
    if (this.owner.editAppearanceButton != null) {
      this.owner.editAppearanceButton.setEnabled(!firstEntrySelected);
    }
    if (this.owner.deleteAppearanceButton != null) {
      this.owner.deleteAppearanceButton.setEnabled(!firstEntrySelected);
    }
  }

}
