/*
 * Closes the signature data dialog when its button fires, by disposing the dialog passed in at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener
implements ActionListener
{
   private SignatureDataDialog dialog;

   CloseDialogListener(SignatureDataDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e)
   {
      dialog.dispose();
   }
}
