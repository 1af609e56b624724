package unnamed;

/**
 * The values of each field of a certificate's subject or issuer name; a field may hold several.
 */
public final class DistinguishedName {

	/**
	 * Public fields that start as null until something fills them.
	 */
	public String[] commonNames;
	public String[] organizationalUnits;
	public String[] organizations;
	public String[] localities;
	public String[] states;
	public String[] countries;
}
