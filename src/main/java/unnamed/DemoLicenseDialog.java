package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * License dialog shown when switching to pro mode; besides activating a license it lets the user
 * continue in demo mode.
 */
public final class DemoLicenseDialog extends LicenseDialog
{
	public DemoLicenseDialog( final DocumentSession viewer, final LicenseData licenseData )
	{
		// Create a dialog WITH a demo mode button
		super( viewer, licenseData, true );
	}

	@Override
	protected final String getDialogTitle()
	{
		return Messages.getString( "tallaRa.dialog.demoLicense.title" );
	}

	@Override
	protected final JPanel createContentPanel()
	{
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout( new BorderLayout() );
		// Placed at WEST so the label keeps its preferred width on the left instead of stretching
		// across.
		contentPanel.add( new JLabel( Messages.getString( "tallaRa.dialog.demoLicense.msg" ) ), BorderLayout.WEST );
		return contentPanel;
	}

	@Override
	protected final String getBuyLicenseUrl()
	{
		// Read from the message bundle, so the link can differ per language.
		return Messages.getString( "tallaRa.dialog.demoLicense.buyLicense.url" );
	}
}
