/*
 * Signals a time-stamp failure; TimestampClient wraps every error it meets in it.
 */
package unnamed;

public final class TimeStampException extends DigitalSignatureException {

	public TimeStampException() {
		super();
	}

	public TimeStampException(String message, Throwable cause) {
		super(message, cause);
	}
}
