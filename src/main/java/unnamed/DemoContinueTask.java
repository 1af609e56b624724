package unnamed;

/**
 * A task to perform the continue action: to continue in demo mode.
 * 
 *
 */
final class DemoContinueTask implements Runnable {
	
	private DemoModeDialog dialog;
	
	DemoContinueTask( DemoModeDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		// The flag is set before the dialog is hidden, so it is already true when the modal
		// setVisible(true) call returns to the caller.
		this.dialog.continued = true;
		this.dialog.setVisible( false );
		this.dialog.dispose();
	}

}
