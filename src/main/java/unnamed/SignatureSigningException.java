package unnamed;

public final class SignatureSigningException extends DigitalSignatureException {

	public SignatureSigningException() {
		super();
	}

	public SignatureSigningException(String message, Throwable cause) {
		super(message, cause);
	}
}
