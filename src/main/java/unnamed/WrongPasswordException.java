/*
 * A DigitalSignatureException for a wrong password; KeyStoreLoaderTest expects it from
 * KeyStoreLoader.
 */
package unnamed;

public final class WrongPasswordException extends DigitalSignatureException
{
		public WrongPasswordException() {
				super();
		}
		
	public WrongPasswordException(String message, Throwable cause) {
				super(message, cause);
		}
}
