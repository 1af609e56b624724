package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for the user to enter the data for a license.
 * 
 *
 */
public final class EnterLicenseDialog extends LicenseDialog
{

	/**
	 * Creates a license dialog to enter license information. 
	 * @param viewer a reference to the document viewer that has opened the prompt.
	 * @param licenseData the previously stored data about the user's license.
	 */
	public EnterLicenseDialog( final DocumentSession viewer, final LicenseData licenseData )
	{
		// Create a dialog WITHOUT a demo mode button
		super( viewer, licenseData, false );
	}

	/**
	 * @see unnamed.LicenseDialog#getDialogTitle()
	 */
	@Override
	protected final String getDialogTitle()
	{
		// This is called from the LicenseDialog constructor before this class's own initialisation
		// runs, so it must not depend on instance fields.
		return Messages.getString( "tallaRa.dialog.enterLicense.title" );
	}
	
	/**
	 * @see unnamed.LicenseDialog#createContentPanel()
	 */
	@Override
	protected final JPanel createContentPanel()
	{
		// Simply add the information message
		JPanel contentPanel = new JPanel();
		// Like getDialogTitle(), this is called during the superclass constructor, so it must not
		// use instance fields either.
		contentPanel.setLayout( new BorderLayout() );

		// Add the information message
		String msg = Messages.getString( "tallaRa.dialog.enterLicense.msg" );
		// WEST keeps the message at its preferred width on the left.
		contentPanel.add( new JLabel( msg ), BorderLayout.WEST );
		
		return contentPanel;
	}

	@Override
	protected final String getBuyLicenseUrl()
	{
		// This uses a different bundle key from the demo mode dialog, so each dialog can point to
		// its own purchase page.
		return Messages.getString( "tallaRa.dialog.enterLicense.buyLicense.url" );
	}
}
