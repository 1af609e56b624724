package unnamed;

public final class SignatureStateException extends SignatureException2 {

	public SignatureStateException() {
		super();
	}

	public SignatureStateException(String message, Throwable cause) {
		super(message, cause);
	}

}
