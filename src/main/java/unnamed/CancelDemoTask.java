package unnamed;

/**
 * A task that closes the demo mode dialog when the user clicks on the cancel button.
 * 
 *
 */
final class CancelDemoTask implements Runnable
{
	private DemoModeDialog dialog;
	
	CancelDemoTask( DemoModeDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		// The continued flag stays false, so isContinued() reports the dialog as canceled.
		this.dialog.closeDialog();
	}
}
