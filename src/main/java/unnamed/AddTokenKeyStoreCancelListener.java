package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Cancels the dialog when its bound button is pressed.
 */
final class AddTokenKeyStoreCancelListener implements ActionListener {

	/**
	 * The only source whose events act.
	 */
	private JButton button;
	private AddTokenKeyStoreDialog dialog;

	/**
     * Listener za potvrdjivanje dijaloga (OK na button)
     * 
     * @param dialog dijalog
     * @param button komponenta
     */
	AddTokenKeyStoreCancelListener(AddTokenKeyStoreDialog dialog, JButton button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Events from any other source are ignored; only the button given to the constructor
		// cancels.
		if (evt.getSource() == button) {
			// The cancelled flag is set before closing, so code that reads it after the dialog
			// closes sees true.
			dialog.cancelled = true;
			dialog.closeDialog();
		}
	}
}
