/*
 * Confirms the add-key-store dialog by hiding and disposing it while leaving its cancelled flag
 * false, so the caller goes on to read the selected type.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddButtonListener implements ActionListener {

   private AddKeyStoreDialog dialog;

   AddButtonListener(AddKeyStoreDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      dialog.setVisible(false);
      dialog.dispose();
   }
}
