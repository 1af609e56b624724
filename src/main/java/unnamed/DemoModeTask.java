package unnamed;

/**
 * A task that is executed when the user clicks on the demo mode button.
 * 
 *
 */
final class DemoModeTask implements Runnable
{
	private LicenseDialog dialog;
	
	DemoModeTask( LicenseDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		// The dialog already set demoRequested before queueing this task, so the flag is true by
		// the time the dialog closes.
		this.dialog.viewer.updateLicenseState();
		this.dialog.closeDialog();
	
	}

}
