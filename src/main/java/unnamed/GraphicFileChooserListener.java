/*
 * Action listener that lets the user pick an image file and writes its absolute path into the
 * appearance dialog's graphic path field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class GraphicFileChooserListener implements ActionListener {

  private SignatureAppearanceDialog dialog;

  GraphicFileChooserListener(SignatureAppearanceDialog dialog) {
    this.dialog = dialog;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent ae) {
    File file = OcspClient.chooseImageFile(this.dialog);
    // A null result from the chooser leaves the current path text untouched, so an earlier choice
    // is kept.
    if (file != null) {
      this.dialog.graphicPathField.setText(file.getAbsolutePath());
    }
  }

}
