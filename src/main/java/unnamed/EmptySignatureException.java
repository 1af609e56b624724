/*
 * Subtype of DigitalSignatureException that adds no state or behavior.
 */
package unnamed;

public final class EmptySignatureException extends DigitalSignatureException
{
}
