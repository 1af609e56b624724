package unnamed;

public final class SignatureVerificationException extends DigitalSignatureException {

	public SignatureVerificationException() {
		super();
	}

	public SignatureVerificationException(String message, Throwable cause) {
		super(message, cause);
	}
}
