/*
 * Cancels the add-key-store dialog from its Cancel button: hides it, marks it cancelled so
 * isCancelled reports true, then disposes it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddKeyStoreCancelListener implements ActionListener {

   private AddKeyStoreDialog dialog;

   AddKeyStoreCancelListener(AddKeyStoreDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      dialog.setVisible(false);
      dialog.cancelled = true;
      dialog.dispose();
   }
}
