package unnamed;

/**
 * Data bean to hold the data about the license.
 * 
 *
 */
public final class LicenseData
{
	/**
	 * The email to which the license is assigned.
	 */
	String email;
	
	/**
	 * The license key.
	 */
	String key;
	
	/**
	 * The status of the license. May be null if only email and key are a-priori known.
	 */
	LicenseStatus status;
	
	/**
	 * Values are stored as given and any of them may be null. A null status means the data was
	 * never validated.
	 */
	public LicenseData( String email, String key, LicenseStatus status )
	{
		this.email = email;
		this.key = key;
		this.status = status;
	}
}
