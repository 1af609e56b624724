/*
 * Action listener for the show-certificate button; it opens nothing itself but queues a
 * ShowCertificateDialogTask to run later on the event thread.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ShowCertificateListener
implements ActionListener
{
   /**
    * Package-visible so the queued task can read the dialog, its controller and its signature.
    */
   final SignatureDataDialog dialog;

   ShowCertificateListener(SignatureDataDialog dialog)
   {
      this.dialog = dialog;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      SwingUtilities.invokeLater(new ShowCertificateDialogTask(this));
   }
}
