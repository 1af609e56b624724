package unnamed;

/**
 * A task to perform the buy license action: opening the buy license page in the browser.
 * 
 *
 */
final class BuyLicenseTask implements Runnable
{
	/**
	 * The dialog argument is not kept; this task needs nothing from it.
	 */
	BuyLicenseTask( DemoModeDialog dialog )
	{
		
	}

	@Override
	public final void run()
	{
		// The URL is read from the message bundle, not from the dialog.
		DesktopLinks.openInBrowser( Messages.getString( "tallaRa.dialog.demoMode.buyLicense.url" ) );
	}

}
