package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the action that's executed when pressing down Enter key - it's equal to pressing the activate button with
 * mouse.
 * 
 *
 */
final class EnterKeyAction implements ActionListener
{
	private LicenseDialog dialog;

	EnterKeyAction( LicenseDialog dialog )
	{
		this.dialog = dialog;

	}

	@Override
	public final void actionPerformed( ActionEvent event )
	{
		// Check whether all fields have been entered
		String email = this.dialog.emailField.getText();
		String key = this.dialog.keyField.getText();
		// This repeats ActivateLicenseTask but runs at once on the key event rather than through
		// invokeLater. Both copies must stay in step.
		if ( StringUtils.isEmpty( email ) || StringUtils.isEmpty( key ) )
		{
			Messages.showDialog( this.dialog, "tallaRa.dialog.error.title", "tallaRa.dialog.licenseData.emailOrKeyEmptyError.msg" );
			return;
		}
		
		// Validate the license data and save it when the license key is valid.
		LicenseStatus status = LicenseManager.getInstance().validateLicense( email, key );
		if ( LicenseStatus.VALID.equals( status ) )
		{
			// Save first, then set activated before closing, so the modal caller sees
			// isActivated() as true.
			LicenseManager.saveLicense( email, key );
			this.dialog.activated = true;
			this.dialog.closeDialog();
			Messages.showDialog( this.dialog.viewer.getViewerFrame(), "tallaRa.dialog.licenseData.success.title", "tallaRa.dialog.licenseData.success.msg" );
		}
		else
		{
			// On an invalid key the dialog stays open and shows the error row.
			this.dialog.showWrongLicenseMessage();
		}
	}

}
