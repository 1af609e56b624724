/*
 * Item listener that enables the logo path field and its choose button only while the watched logo
 * checkbox is selected.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class LogoModeListener implements ItemListener {

  private SignatureAppearanceDialog dialog;

  LogoModeListener(SignatureAppearanceDialog dialog) {
    this.dialog = dialog;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  @Override
  public final void itemStateChanged(ItemEvent e) {
    // Both controls take the same enabled state, which is true only for a SELECTED change.
    this.dialog.logoPathField.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    this.dialog.chooseLogoButton.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
  }

}
