/*
 * Builds on PdfPKCS7 to change the spelling of algorithm names and to encode its own signed
 * attribute set. The three constructors pass their arguments straight to PdfPKCS7 for verifying,
 * signing, or reading a contents key. getAuthenticatedAttributeSet adds CRLs and an OCSP response
 * under one extra attribute.
 */
package unnamed;

import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.PdfPKCS7;

import java.io.ByteArrayInputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.util.Calendar;
import java.util.Collection;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;

public final class Pkcs7Builder extends PdfPKCS7 {

	/**
	 * Constructor for verification.
	 */
	public Pkcs7Builder(byte[] certsDerBytes, byte[] signData, String subfilter) {
		super(certsDerBytes, signData, subfilter);
	}

	/**
	 * Constructor for signing.
	 */
	public Pkcs7Builder(PrivateKey privKey, Certificate[] certChain, CRL[] crlList, String hashAlgorithm, String provider, boolean hasRSAdata) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException {

		super(privKey, certChain, crlList, hashAlgorithm, provider, hasRSAdata);
	}

	public Pkcs7Builder(byte[] contentsKey, String provider) {
		super(contentsKey, provider);
	}

	@Override
	public final String getHashAlgorithm() {
		// Inserts a dash after the prefix, e.g. "SHA256" becomes "SHA-256"; names not starting
		// with "SHA" come back unchanged.
		String hashAlgo = super.getHashAlgorithm();
		if (hashAlgo.startsWith("SHA")) {
			hashAlgo = "SHA-" + hashAlgo.substring(3);
		}
		return hashAlgo;
	}

	@Override
	public final String getDigestAlgorithm() {
		// Does the reverse for digest names, e.g. "SHA-256withRSA" becomes "SHA256withRSA".
		String digestAlg = super.getDigestAlgorithm();
		if (digestAlg.startsWith("SHA-")) {
			digestAlg = "SHA" + digestAlg.substring(4);
		}
		return digestAlg;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lowagie.text.pdf.PdfPKCS7#getAuthenticatedAttributeSet(byte[], java.util.Calendar, byte[])
	 */
	protected final DERSet getAuthenticatedAttributeSet(byte secondDigest[], Calendar signingTime, byte[] ocsp) {
		// CRLs come from the signing constructor's crlList; they and ocsp decide whether the extra
		// revocation attribute is written.
		Collection clr = getCRLs();
		try {
			// add contentType and signingTime authenticated attributes
			ASN1EncodableVector attribute = new ASN1EncodableVector();
			ASN1EncodableVector v = new ASN1EncodableVector();
			// Each attribute is a sequence of an OID and a set of values; the three built here
			// carry the content type, the signing time and secondDigest.
			v.add(new DERObjectIdentifier("1.2.840.113549.1.9.3"));
			v.add(new DERSet(new DERObjectIdentifier("1.2.840.113549.1.7.1")));
			attribute.add(new DERSequence(v));
			v = new ASN1EncodableVector();
			v.add(new DERObjectIdentifier("1.2.840.113549.1.9.5"));
			v.add(new DERSet(new DERUTCTime(signingTime.getTime())));
			attribute.add(new DERSequence(v));
			v = new ASN1EncodableVector();
			v.add(new DERObjectIdentifier("1.2.840.113549.1.9.4"));
			v.add(new DERSet(new DEROctetString(secondDigest)));
			attribute.add(new DERSequence(v));

			// The extra attribute appears only if there is something to embed; with no CRLs and
			// null ocsp, exactly three attributes are returned.
			if (ocsp != null || !clr.isEmpty()) {
				v = new ASN1EncodableVector();
				v.add(new DERObjectIdentifier("1.2.840.113583.1.1.8"));
				ASN1EncodableVector v2 = new ASN1EncodableVector();

				// Each CRL is re-read from its DER encoding as an ASN.1 object, and the list is
				// placed under explicit tag 0.
				if (!clr.isEmpty()) {
					ASN1EncodableVector v3 = new ASN1EncodableVector();
					for (Object c : clr) {

						ASN1InputStream t = new ASN1InputStream(new ByteArrayInputStream(((X509CRL) c).getEncoded()));
						v3.add(t.readObject());
					}
					v2.add(new DERTaggedObject(true, 0, new DERSequence(v3)));
				}
				// The ocsp bytes, such as the basic response from OcspClient.fetchOcspResponse,
				// are wrapped with enumerated status 0 and the basic-response OID, and the entry
				// goes under explicit tag 1.
				if (ocsp != null) {
					DEROctetString doctet = new DEROctetString(ocsp);
					ASN1EncodableVector v3 = new ASN1EncodableVector();
					ASN1EncodableVector v4 = new ASN1EncodableVector();
					v4.add(OCSPObjectIdentifiers.id_pkix_ocsp_basic);
					v4.add(doctet);
					DEREnumerated den = new DEREnumerated(0);
					ASN1EncodableVector v5 = new ASN1EncodableVector();
					v5.add(den);
					v5.add(new DERTaggedObject(true, 0, new DERSequence(v4)));
					v3.add(new DERSequence(v5));
					v2.add(new DERTaggedObject(true, 1, new DERSequence(v3)));
				}
				v.add(new DERSet(new DERSequence(v2)));
				attribute.add(new DERSequence(v));
			}

			return new DERSet(attribute);
		} catch (Exception e) {
			// Any encoding or CRL error is rethrown as an unchecked ExceptionConverter.
			throw new ExceptionConverter(e);
		}
	}

}
