/*
 * Closes the certificate dialog it was built with, through that dialog's closeDialog, whenever its
 * button fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {

  private CertificateDialog dialog;

  CloseButtonListener(final CertificateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    dialog.closeDialog();
  }
}
