/*
 * A DigitalSignatureException for a token that cannot be reached; its two constructors only hand
 * their arguments to the superclass.
 */
package unnamed;

public final class TokenNotAccessibleException extends DigitalSignatureException
{
	public TokenNotAccessibleException()
	{
		super();
	}

	public TokenNotAccessibleException(final String p_message, final Throwable p_cause)
	{
		super(p_message, p_cause);
	}
}
