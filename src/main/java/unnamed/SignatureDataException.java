package unnamed;

public final class SignatureDataException extends SignatureException2
{
		public SignatureDataException() {
				super();
		}
		
	public SignatureDataException(String message, Throwable cause) {
				super(message, cause);
		}
}
