package unnamed;

public final class SignatureVerificationException extends SignatureException2 {

	public SignatureVerificationException() {
		super();
	}

	public SignatureVerificationException(String message, Throwable cause) {
		super(message, cause);
	}
}
