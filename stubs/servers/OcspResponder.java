/*
 * Replacement OCSP responder for tests and local runs, not a real one: it answers OCSP requests
 * over HTTP on 127.0.0.1 for the certificates of one test CA.
 */
package servers;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.UnknownStatus;

import com.sun.net.httpserver.HttpExchange;

/**
 * OCSP responder over HTTP POST (application/ocsp-request to application/ocsp-response). It signs
 * with the CA key itself (SHA1withRSA) and includes the CA certificate. Serials of its CA are good
 * unless revoked (reason keyCompromise); certificate IDs of other issuers get unknown status.
 */
public class OcspResponder extends LoopbackServer {

	private static final Logger LOG = Logger.getLogger(OcspResponder.class.toString());

	private final X509Certificate caCert;
	private final PrivateKey caKey;
	/** Revoked serial numbers and their revocation times. */
	private final Map<BigInteger, Date> revoked = new ConcurrentHashMap<BigInteger, Date>();

	/**
	 * Port 0 picks a free port. The revoked serials, which may be null, count as revoked from now on.
	 */
	public OcspResponder(int port, X509Certificate caCert, PrivateKey caKey, Set<BigInteger> revokedSerials) {
		super(port);
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		this.caCert = caCert;
		this.caKey = caKey;
		if (revokedSerials != null) {
			for (BigInteger serial : revokedSerials) {
				addRevokedSerial(serial);
			}
		}
	}

	/**
	 * Marks the serial as revoked from now on.
	 */
	public void addRevokedSerial(BigInteger serial) {
		revoked.put(serial, new Date());
	}

	protected void handle(HttpExchange exchange) throws IOException {
		try {
			// Only POST is answered. A GET, which OCSP over HTTP also allows with the request
			// base64-encoded in the URL path, gets 405 here.
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			OCSPReq request = null;
			try {
				request = new OCSPReq(exchange.getRequestBody().readAllBytes());
			} catch (Exception e) {
				LOG.info("Malformed OCSP request: " + e);
			}
			byte[] answer = request != null ? answer(request)
					: new OCSPRespGenerator().generate(OCSPRespGenerator.MALFORMED_REQUEST, null).getEncoded();
			send(exchange, 200, "application/ocsp-response", answer);
		} catch (Exception e) {
			LOG.warning("OCSP request failed: " + e);
			// A failure gives HTTP 500 with no body, not an OCSP response with status
			// internalError.
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/**
	 * Answers every certificate ID of the request and copies its nonce into the response.
	 */
	private byte[] answer(OCSPReq request) throws Exception {
		BasicOCSPRespGenerator generator = new BasicOCSPRespGenerator(caCert.getPublicKey());
		for (Req req : request.getRequestList()) {
			CertificateID id = req.getCertID();
			generator.addResponse(id, status(id));
		}
		X509Extensions extensions = request.getRequestExtensions();
		X509Extension nonce = extensions != null ? extensions.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce) : null;
		if (nonce != null) {
			Vector<Object> oids = new Vector<Object>(Collections.singletonList(OCSPObjectIdentifiers.id_pkix_ocsp_nonce));
			Vector<Object> values = new Vector<Object>(Collections.singletonList(nonce));
			generator.setResponseExtensions(new X509Extensions(oids, values));
		}
		BasicOCSPResp basic = generator.generate("SHA1withRSA", caKey, new X509Certificate[] { caCert }, new Date(), "BC");
		return new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL, basic).getEncoded();
	}

	private CertificateStatus status(CertificateID id) {
		try {
			CertificateID ours = new CertificateID(id.getHashAlgOID(), caCert, id.getSerialNumber());
			if (!Arrays.equals(ours.getIssuerNameHash(), id.getIssuerNameHash())
					|| !Arrays.equals(ours.getIssuerKeyHash(), id.getIssuerKeyHash())) {
				return new UnknownStatus();
			}
		} catch (Exception e) {
			// hash algorithm not supported
			return new UnknownStatus();
		}
		Date revokedAt = revoked.get(id.getSerialNumber());
		return revokedAt != null ? new RevokedStatus(revokedAt, CRLReason.keyCompromise) : CertificateStatus.GOOD;
	}

	/**
	 * Usage: OcspResponder &lt;port&gt; &lt;ca.p12&gt; &lt;storepass&gt; [revokedSerialHex ...]
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("Usage: OcspResponder <port> <ca.p12> <storepass> [revokedSerialHex ...]");
			System.exit(2);
		}
		KeyStore.PrivateKeyEntry entry = keyEntry(args[1], args[2]);
		Set<BigInteger> revokedSerials = new HashSet<BigInteger>();
		for (int i = 3; i < args.length; i++) {
			revokedSerials.add(new BigInteger(args[i], 16));
		}
		OcspResponder responder = new OcspResponder(Integer.parseInt(args[0]), (X509Certificate) entry.getCertificate(),
				entry.getPrivateKey(), revokedSerials);
		responder.start();
		System.out.println("OCSP responder (test only) serving on " + responder.getUrl() + " for " + responder.caCert.getSubjectX500Principal());
	}
}
