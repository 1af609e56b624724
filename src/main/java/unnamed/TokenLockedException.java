/*
 * A DigitalSignatureException for a locked token; both constructors only pass their arguments on.
 */
package unnamed;

public final class TokenLockedException extends DigitalSignatureException {

	public TokenLockedException() {
		super();
	}

	public TokenLockedException(String message, Throwable cause) {
		super(message, cause);
	}

}
