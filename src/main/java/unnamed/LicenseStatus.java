package unnamed;

/**
 * Enumeration type for the possible status of a given license.
 * 
 *
 */
public enum LicenseStatus
{
	/**
	 * Indicates that a validated license is valid.
	 */
	VALID,
	
	/**
	 * Indicates that a validated license is invalid.
	 */
	INVALID;
}
