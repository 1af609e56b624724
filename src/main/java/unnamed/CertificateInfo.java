/*
 * Holder for a certificate and the fields that CertificateValidator.getCertificateInfo copies out
 * of it; every field is public and set by that method.
 */
package unnamed;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

public final class CertificateInfo {
		
	public X509Certificate certificate;
	public DistinguishedName subjectFields;
	public DistinguishedName issuerFields;
	public Date notBefore;
	public Date notAfter;
	public BigInteger serialNumber;
	/**
	 * KeyUsage constants in the bit order of the certificate's key usage extension.
	 */
	public List keyUsages;

	public CertificateInfo() {
		
	}
}
