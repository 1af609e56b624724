package unnamed;

public final class SignatureCreationException extends DigitalSignatureException {

	public SignatureCreationException() {
		super();
	}

	public SignatureCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
