/*
 * Item listener that keeps the graphic path field and its choose button enabled only while the
 * watched toggle is selected.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class GraphicModeListener implements ItemListener {

  private SignatureAppearanceDialog dialog;

  GraphicModeListener(SignatureAppearanceDialog dialog) {
    this.dialog = dialog;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  @Override
  public final void itemStateChanged(ItemEvent e) {
    // Selection enables both controls and deselection disables them, so they follow each switch
    // into or out of graphic mode.
    this.dialog.graphicPathField.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    this.dialog.chooseGraphicButton.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
  }

}
