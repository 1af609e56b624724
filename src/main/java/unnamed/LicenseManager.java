package unnamed;

import java.io.File;
import java.util.Properties;

/**
 * Manages access to the software license.
 * 
 *
 */
public final class LicenseManager
{
	/**
	 * Reference to the license validator implementation.
	 */
	private LicenseValidator validator = new LicenseValidator();
	
	/**
	 * Cached value about whether this is a licensed copy.
	 */
	private Boolean licensed = null;
	
	/**
	 * The unique instance of this class.
	 */
	private static final LicenseManager instance = new LicenseManager();
	
	/**
	 * The private constructor prevents instantiation from other classes.
	 */
	private LicenseManager()
	{
		// Nothing to do here.
	}
	
	/**
	 * Returns the unique instance of this class.
	 * @return the license manager instance.
	 */
	public static LicenseManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Returns whether this is a licensed copy. If not, it will run in demo mode.
	 * @return true if the software is licensed, false otherwise.
	 */
	public final boolean isLicensed()
	{
		// The first call reads and validates the stored file; later calls return the cached result
		// until a prompt method resets it.
		if ( this.licensed == null )
		{
			LicenseData licenseData = this.loadStoredLicense();
			// A null status (no complete data stored) counts as not licensed.
			this.licensed = LicenseStatus.VALID.equals( licenseData.status );
		}
		return this.licensed;
	}
	
	/**
	 * Loads the properties from the stored license file. 
	 * @return the stored license data; the status is null if no complete license data is stored.
	 */
	private LicenseData loadStoredLicense()
	{
		// Construct the license file and attempt to load properties.
		String email = null;
		String key = null;
		LicenseStatus status = null;
		String settingsDir = AppSettings.getInstance().getSettingsDirectory();
		File licenseFile = new File( settingsDir, "license.txt" );
		// Without a license file, email, key and status all stay null.
		if ( licenseFile.exists() )
		{
			Properties props = PropertiesUtil.loadProperties( licenseFile.getAbsolutePath() );
			email = props.getProperty( "email" );
			key = props.getProperty( "key" );
			// Validation runs only when both values are non-empty. Otherwise the status stays
			// null, but partial values are still returned so the dialog can prefill them.
			if ( !StringUtils.isEmpty( email ) && !StringUtils.isEmpty( key ) )
			{
				status = this.validateLicense( email, key );
			}
		}
		return new LicenseData( email, key, status );
	}
	
	/**
	 * Saves the email and key information to the license file.
	 * @param email the user's email address.
	 * @param key the user's license key.
	 */
	public static void saveLicense( String email, String key )
	{
		Properties props = new Properties();
		// Properties rejects null values, so callers must pass non-null email and key.
		props.put( "email", email );
		props.put( "key", key );
		
		String settingsDir = AppSettings.getInstance().getSettingsDirectory();
		// The file name must match the one read by loadStoredLicense().
		File licenseFile = new File( settingsDir, "license.txt" );
		PropertiesUtil.saveProperties( props, licenseFile.getAbsolutePath() );
	}
	
	/**
	 * Validates the email address and the license key.
	 * @param email the user's email address.
	 * @param key the user's license key.
	 * @return VALID if the key is valid for the email address and the current version, INVALID otherwise.
	 */
	public final LicenseStatus validateLicense( String email, String key )
	{
		AppSettings settings = AppSettings.getInstance();
		AppSettings.getSettingsVersion();
		int maxVersion = settings.getMajorVersion();
		// The edition is fixed at 1. The running major version must not exceed the version encoded
		// in the key.
		return this.validator.validate( email, key, 1, maxVersion );
	}
	
	/**
	 * Prompts the user for the license information.
	 * @param viewer a reference to the document viewer that has opened the prompt.
	 * @return true if the user has entered a valid license, false otherwise.
	 */
	public final boolean promptLicense( final DocumentSession viewer )
	{
		// Load stored license data which can be empty or invalid.
		LicenseData licenseData = this.loadStoredLicense();
		// The cache is reset from the file before the dialog is shown, so a cancel returns the
		// stored state.
		this.licensed = LicenseStatus.VALID.equals( licenseData.status );
		
		// Create the dialog and return true when activate button was clicked.
		LicenseDialog dialog = new EnterLicenseDialog( viewer, licenseData );
		// The dialog is modal, so this blocks until it is closed.
		dialog.setVisible( true );
		if ( dialog.isActivated() )
		{
			// Well done, licensed successfully!
			this.licensed = true;
		}
		
		return this.licensed;
	}
	
	/**
	 * Prompts the user for the license information.
	 * @param viewer a reference to the document viewer that has opened the prompt.
	 * @return true when the user has entered a valid license or wants to continue in demo mode, false otherwise.
	 */
	public final boolean promptDemoLicense( final DocumentSession viewer )
	{
		// Load stored license data which can be empty or invalid.
		LicenseData licenseData = this.loadStoredLicense();
		// Choosing demo mode makes this method return true but leaves licensed false.
		this.licensed = LicenseStatus.VALID.equals( licenseData.status );
		
		// Create the dialog and return true when activate button was clicked.
		LicenseDialog dialog = new DemoLicenseDialog( viewer, licenseData );
		dialog.setVisible( true );
		if ( dialog.isActivated() )
		{
			this.licensed = true;
		}
		
		// Licensed or wants to continue in demo mode.
		return this.licensed || dialog.isDemoRequested();
	}
	
}
