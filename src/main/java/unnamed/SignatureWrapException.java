package unnamed;

public final class SignatureWrapException extends SignatureException2{
		public SignatureWrapException() {
			super();
		}

		public SignatureWrapException(Throwable cause) {
			super(cause);	
		}
	}
