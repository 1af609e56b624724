/*
 * Handles the Escape key on the add-key-store dialog the same way as Cancel: hides it, sets its
 * cancelled flag, then disposes it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddKeyStoreEscapeListener implements ActionListener {

   private AddKeyStoreDialog dialog;

   AddKeyStoreEscapeListener(AddKeyStoreDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      dialog.setVisible(false);
      dialog.cancelled = true;
      dialog.dispose();
   }
}
