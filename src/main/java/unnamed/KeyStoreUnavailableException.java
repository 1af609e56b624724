package unnamed;

/**
 * A key store could not be opened, for example because the password input was cancelled.
 */
public final class KeyStoreUnavailableException extends DigitalSignatureException {

	/**
	 * Carries only a message, with no cause.
	 */
	public KeyStoreUnavailableException(String message) {
		super(message);
	}
}
