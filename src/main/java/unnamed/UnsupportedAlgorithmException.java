/*
 * A DigitalSignatureException for an unsupported algorithm; both constructors only delegate to the
 * superclass.
 */
package unnamed;

public final class UnsupportedAlgorithmException extends DigitalSignatureException {

	public UnsupportedAlgorithmException() {
		super();
	}

	public UnsupportedAlgorithmException(String message, Throwable cause) {
		super(message, cause);
	}
}
