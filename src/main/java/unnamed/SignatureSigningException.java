package unnamed;

public final class SignatureSigningException extends SignatureException2 {

	public SignatureSigningException() {
		super();
	}

	public SignatureSigningException(String message, Throwable cause) {
		super(message, cause);
	}
}
