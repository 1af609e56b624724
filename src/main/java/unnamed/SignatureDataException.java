package unnamed;

public final class SignatureDataException extends DigitalSignatureException
{
		public SignatureDataException() {
				super();
		}
		
	public SignatureDataException(String message, Throwable cause) {
				super(message, cause);
		}
}
