/*
 * Runnable that ShowCertificateListener queues on the Swing event thread; when run it builds a
 * CertificateDialog from the listener's dialog, that dialog's controller and its signature, then
 * shows it.
 */
package unnamed;

final class ShowCertificateDialogTask
implements Runnable
{
   private ShowCertificateListener owner;
   
   ShowCertificateDialogTask(ShowCertificateListener listener)
   {
      this.owner = listener;
   }
   
   @Override
   public final void run()
   {
      // The signature is read when the task runs, so a signature set through setSignature before
      // then is the one shown.
      CertificateDialog certDialog = new CertificateDialog(owner.dialog, owner.dialog.controller,
                                                             owner.dialog.signature);
      certDialog.setVisible(true);
   }
}
