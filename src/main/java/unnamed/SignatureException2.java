package unnamed;

public class SignatureException2 extends RuntimeException {
	
	public SignatureException2() {

	}
	public SignatureException2(String message, Throwable cause) {
		super(message, cause);
	}

	public SignatureException2(String message) {
		super(message);
	}

	public SignatureException2(Throwable cause) {
		super(cause);
	}
}
