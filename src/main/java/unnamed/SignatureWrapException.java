package unnamed;

public final class SignatureWrapException extends DigitalSignatureException{
		public SignatureWrapException() {
			super();
		}

		public SignatureWrapException(Throwable cause) {
			super(cause);	
		}
	}
