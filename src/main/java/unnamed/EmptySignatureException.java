package unnamed;

public final class EmptySignatureException extends SignatureException2
{
}
