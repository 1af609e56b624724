/*
 * An unchecked base exception for signing failures: being a RuntimeException, it needs no throws
 * clause, and ConfigurationException extends it.
 */
package unnamed;

public class DigitalSignatureException extends RuntimeException {
	
	public DigitalSignatureException() {

	}
	public DigitalSignatureException(String message, Throwable cause) {
		super(message, cause);
	}

	public DigitalSignatureException(String message) {
		super(message);
	}

	public DigitalSignatureException(Throwable cause) {
		super(cause);
	}
}
