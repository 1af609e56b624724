package unnamed;

public final class SignatureKeyException extends DigitalSignatureException
{
	public SignatureKeyException()
	{
		super();
	}

	public SignatureKeyException(final String p_message, final Throwable p_cause)
	{
		super(p_message, p_cause);
	}
}
