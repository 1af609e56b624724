/*
 * Finds the CRL distribution point URLs in each certificate of a chain, downloads each one, parses
 * it as an X.509 CRL and caches the set after the first successful call. encodedSize sums the DER
 * lengths and goes through collectCrls, so it downloads the lists if they are not cached yet. Any
 * failure is wrapped in RevocationListException and nothing is cached, so the next call starts
 * over.
 */
package unnamed;

import java.io.InputStream;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

/**
 * The certificate revocation lists named by the CRL distribution points of a certificate chain.
 */
public final class CrlCollector {

	private Certificate[] chain;
	private Set crls;

	public CrlCollector(Certificate[] chain) {
		this.chain = chain;
	}

	/**
	 * Downloads the CRL of every http distribution point of the chain's certificates, once each.
	 * A CRL that cannot be read fails the whole collection.
	 */
	public final Set collectCrls() {
		if (crls == null) {
			// The LinkedHashSet keeps the chain's order and drops CRLs whose encodings are equal.
			Set result = new LinkedHashSet();
			try {
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				// Every chain element is cast to X509Certificate; a ClassCastException from
				// another type ends up wrapped like any other failure.
				for (int i = 0; i < chain.length; i++) {
					for (Iterator urls = distributionPoints((X509Certificate) chain[i]).iterator(); urls.hasNext();) {
						InputStream in = new URL((String) urls.next()).openStream();
						try {
							result.add(factory.generateCRL(in));
						} finally {
							in.close();
						}
					}
				}
			} catch (Exception e) {
				throw new RevocationListException("Failed to collect the certificate revocation lists", e);
			}
			crls = result;
		}
		return crls;
	}

	/**
	 * The encoded size in bytes of all collected CRLs, the room they take in the signature.
	 */
	public final int encodedSize() {
		int size = 0;
		try {
			for (Iterator i = collectCrls().iterator(); i.hasNext();) {
				size += ((X509CRL) i.next()).getEncoded().length;
			}
		} catch (Exception e) {
			throw new RevocationListException("Failed to encode a certificate revocation list", e);
		}
		return size;
	}

	private static Set distributionPoints(X509Certificate certificate) throws Exception {
		Set urls = new LinkedHashSet();
		// The OID is the standard CRL Distribution Points extension. getExtensionValue returns it
		// wrapped in a DER OCTET STRING, so two parse steps follow.
		byte[] extension = certificate.getExtensionValue("2.5.29.31");
		if (extension == null) {
			return urls;
		}
		ASN1OctetString octets = (ASN1OctetString) new ASN1InputStream(extension).readObject();
		CRLDistPoint points = CRLDistPoint.getInstance(new ASN1InputStream(octets.getOctets()).readObject());
		DistributionPoint[] list = points.getDistributionPoints();
		for (int i = 0; i < list.length; i++) {
			DistributionPointName name = list[i].getDistributionPoint();
			// Only fullName points are read; a missing name, or a name relative to the CRL issuer,
			// is skipped.
			if (name == null || name.getType() != DistributionPointName.FULL_NAME) {
				continue;
			}
			GeneralName[] names = GeneralNames.getInstance(name.getName()).getNames();
			for (int j = 0; j < names.length; j++) {
				if (names[j].getTagNo() == GeneralName.uniformResourceIdentifier) {
					String url = DERIA5String.getInstance(names[j].getName()).getString();
					// The prefix matches both http and https, and other schemes such as ldap are
					// skipped.
					if (url.startsWith("http")) {
						urls.add(url);
					}
				}
			}
		}
		return urls;
	}
}
