/*
 * Closes the token key store dialog when its library file field fires an action and the dialog's
 * input validates.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LibraryFileFieldListener implements ActionListener {

	private AddTokenKeyStoreDialog dialog;

	/**
     * Listener za zatvaranje dijaloga
     * 
     * @param dialog dijalog
     */
	LibraryFileFieldListener(AddTokenKeyStoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Invalid input keeps the dialog open.
		if (evt.getSource() == dialog.libraryFileField && AddTokenKeyStoreDialog.isInputValid(dialog)) {
			dialog.setVisible(false);
			dialog.dispose();
		}
	}
}
