/*
 * A digital signature exception made bare or with a message and cause.
 */
package unnamed;

public final class RevocationListException extends DigitalSignatureException {

	public RevocationListException() {
		super();
	}

	public RevocationListException(String message, Throwable cause) {
		super(message, cause);
	}
}
