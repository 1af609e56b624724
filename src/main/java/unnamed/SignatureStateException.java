package unnamed;

public final class SignatureStateException extends DigitalSignatureException {

	public SignatureStateException() {
		super();
	}

	public SignatureStateException(String message, Throwable cause) {
		super(message, cause);
	}

}
