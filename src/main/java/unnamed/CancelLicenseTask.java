package unnamed;

/**
 * A task that is executed when the user clicks on the cancel button: it closes the license dialog.
 * 
 *
 */
final class CancelLicenseTask implements Runnable
{
	private LicenseDialog dialog;
	
	CancelLicenseTask( LicenseDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		// The viewer refreshes its license state before the dialog closes. The activated flag
		// stays false.
		this.dialog.viewer.updateLicenseState();
		this.dialog.closeDialog();
	
	}

}
