/*
 * Closes the token key store dialog when its bound OK button fires and the dialog's input passes
 * validation.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class AddTokenKeyStoreOkListener implements ActionListener {

	private JButton button;
	private AddTokenKeyStoreDialog dialog;

	/**
     * Listener za zatvaranje dijaloga
     * 
     * @param dialog dijalog
     * @param button komponenta
     */
	AddTokenKeyStoreOkListener(AddTokenKeyStoreDialog dialog, JButton button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Events from any other source are ignored, and invalid input leaves the dialog open for
		// correction.
		if (evt.getSource() == button && AddTokenKeyStoreDialog.isInputValid(dialog)) {
			dialog.setVisible(false);
			dialog.dispose();
		}
	}
}
