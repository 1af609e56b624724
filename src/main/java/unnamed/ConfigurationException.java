package unnamed;

/**
 * The product is configured in a way the code does not know.
 */
public final class ConfigurationException extends DigitalSignatureException {

	/**
	 * Only a message is kept; there is no constructor taking a cause.
	 */
	public ConfigurationException(String message) {
		super(message);
	}
}
