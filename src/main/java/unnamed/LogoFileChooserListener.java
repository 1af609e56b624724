/*
 * Action listener that lets the user pick an image file and writes its absolute path into the
 * appearance dialog's logo path field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class LogoFileChooserListener implements ActionListener {

  private SignatureAppearanceDialog dialog;

  LogoFileChooserListener(SignatureAppearanceDialog dialog) {
    this.dialog = dialog;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent ae) {
    File file = OcspClient.chooseImageFile(this.dialog);
    // A null result from the chooser leaves the current logo path text untouched.
    if (file != null) {
      this.dialog.logoPathField.setText(file.getAbsolutePath());
    }
  }

}
