package unnamed;

/**
 * Container bean to pass the decoded license information.
 * 
 *
 */
final class DecodedLicense
{
	/**
	 * emailHash holds the four decoded bytes as one int. edition and maxVersion each hold one
	 * unsigned byte, 0 to 255.
	 */
	int emailHash;
	int edition;
	int maxVersion;
}
