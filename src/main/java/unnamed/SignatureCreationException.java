package unnamed;

public final class SignatureCreationException extends SignatureException2 {

	public SignatureCreationException() {
		super();
	}

	public SignatureCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
