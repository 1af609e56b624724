/*
 * A digital signature exception made bare or around a cause.
 */
package unnamed;

public final class OcspResponseException extends DigitalSignatureException{
		public OcspResponseException() {
			super();
		}

		public OcspResponseException(Throwable cause) {
			super(cause);	
		}
	}
