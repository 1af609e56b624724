package unnamed;

/**
 * A task that is executed when the user clicks on the buy license button. It opens the Buy License URL of the dialog in the web browser.
 * 
 *
 */
final class BuyLicenseUrlTask implements Runnable
{
	private LicenseDialog dialog;
	
	BuyLicenseUrlTask( LicenseDialog dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		// The URL depends on the concrete LicenseDialog subclass, so each dialog kind can open a
		// different page.
		String url = this.dialog.getBuyLicenseUrl();
		DesktopLinks.openInBrowser( url );
	}

}
