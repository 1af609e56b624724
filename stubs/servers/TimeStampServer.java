/*
 * Replacement RFC 3161 time-stamp server for tests and local runs, not a real TSA: it answers
 * time-stamp queries over HTTP on 127.0.0.1 with tokens signed by a test key.
 */
package servers;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import com.sun.net.httpserver.HttpExchange;

/**
 * Time-stamp server over HTTP POST (application/timestamp-query to application/timestamp-reply).
 * The signing certificate must carry the critical extended key usage id-kp-timeStamping, which
 * Bouncy Castle requires of a TSA certificate.
 */
public class TimeStampServer extends LoopbackServer {

	private static final Logger LOG = Logger.getLogger(TimeStampServer.class.toString());

	/** Policy OID put into tokens when the request names none. A test value only. */
	public static final String DEFAULT_POLICY = "1.2.3.4.1";

	private static final HashSet<String> ACCEPTED_ALGORITHMS = new HashSet<String>(Arrays.asList(
			TSPAlgorithms.SHA1, TSPAlgorithms.SHA256, TSPAlgorithms.SHA384, TSPAlgorithms.SHA512));

	private final PrivateKey key;
	private final X509Certificate certificate;
	private final String user;
	private final String password;
	private final AtomicLong serial = new AtomicLong();

	/**
	 * Port 0 picks a free port. With a null user no credentials are checked. Throws
	 * IllegalArgumentException when Bouncy Castle refuses the certificate as a TSA certificate.
	 */
	public TimeStampServer(int port, PrivateKey key, X509Certificate certificate, String user, String password) {
		super(port);
		addProvider();
		try {
			new TimeStampTokenGenerator(key, certificate, TSPAlgorithms.SHA256, DEFAULT_POLICY);
		} catch (TSPException e) {
			throw new IllegalArgumentException("Certificate not usable for time-stamping: " + e.getMessage(), e);
		}
		this.key = key;
		this.certificate = certificate;
		this.user = user;
		this.password = password;
	}

	/**
	 * Makes a server that signs with a fresh RSA key and self-signed time-stamping certificate.
	 */
	public static TimeStampServer withGeneratedKey(int port, String user, String password) throws Exception {
		addProvider();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		X500Principal name = new X500Principal("CN=Test Time Stamp Server, O=Test");
		X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
		certGen.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
		certGen.setIssuerDN(name);
		certGen.setSubjectDN(name);
		certGen.setNotBefore(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		certGen.setNotAfter(new Date(System.currentTimeMillis() + 10L * 365 * 24 * 3600 * 1000));
		certGen.setPublicKey(pair.getPublic());
		certGen.setSignatureAlgorithm("SHA256WithRSAEncryption");
		certGen.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		X509Certificate cert = certGen.generate(pair.getPrivate(), "BC");
		return new TimeStampServer(port, pair.getPrivate(), cert, user, password);
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	protected void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.US_ASCII));
			} else if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"TimeStampServer\"");
				send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.US_ASCII));
			} else {
				TimeStampRequest request;
				try {
					request = new TimeStampRequest(exchange.getRequestBody().readAllBytes());
				} catch (Exception e) {
					// An unparsable query gets HTTP 400 with plain text, not an RFC 3161 reply
					// with status rejection and failure badDataFormat.
					send(exchange, 400, "text/plain", "Bad time stamp query".getBytes(StandardCharsets.US_ASCII));
					return;
				}
				send(exchange, 200, "application/timestamp-reply", answer(request));
			}
		} catch (Exception e) {
			LOG.warning("Time stamp request failed: " + e);
			send(exchange, 500, "text/plain", "Internal error".getBytes(StandardCharsets.US_ASCII));
		} finally {
			exchange.close();
		}
	}

	/**
	 * Makes the reply: a token over the request's imprint, or a rejection when the request asks
	 * for an algorithm not accepted.
	 */
	private byte[] answer(TimeStampRequest request) throws Exception {
		// the program removes the BC provider while it signs; in the same JVM it is added for this answer only
		boolean added = addProvider();
		try {
			return answerWithProvider(request);
		} finally {
			if (added) {
				Security.removeProvider("BC");
			}
		}
	}

	private byte[] answerWithProvider(TimeStampRequest request) throws Exception {
		// Any policy the request names goes into the token. RFC 3161 lets a TSA refuse a policy it
		// does not support with unacceptedPolicy.
		String policy = request.getReqPolicy() != null ? request.getReqPolicy() : DEFAULT_POLICY;
		TimeStampTokenGenerator tokenGen = new TimeStampTokenGenerator(key, certificate, TSPAlgorithms.SHA256, policy);
		tokenGen.setCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Collections.singletonList(certificate)), "BC"));
		TimeStampResponseGenerator respGen = new TimeStampResponseGenerator(tokenGen, ACCEPTED_ALGORITHMS);
		// Serials start at 1 for each server object, so two servers with the same key repeat them.
		// RFC 3161 wants them unique for each TSA.
		BigInteger serialNumber = BigInteger.valueOf(serial.incrementAndGet());
		return respGen.generate(request, serialNumber, new Date(), "BC").getEncoded();
	}

	private boolean authorized(String header) {
		if (user == null) {
			return true;
		}
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		byte[] given;
		try {
			given = Base64.getDecoder().decode(header.substring(6).trim());
		} catch (IllegalArgumentException e) {
			return false;
		}
		byte[] expected = (user + ":" + (password != null ? password : "")).getBytes(StandardCharsets.UTF_8);
		return MessageDigest.isEqual(given, expected);
	}

	private static boolean addProvider() {
		return Security.getProvider("BC") == null && Security.addProvider(new BouncyCastleProvider()) != -1;
	}

	/**
	 * Usage: TimeStampServer &lt;port&gt; [user password] [--keystore file.p12 storepass]
	 */
	public static void main(String[] args) throws Exception {
		List<String> positional = new ArrayList<String>();
		String keystore = null;
		String storePass = null;
		for (int i = 0; i < args.length; i++) {
			if ("--keystore".equals(args[i]) && i + 2 < args.length) {
				keystore = args[++i];
				storePass = args[++i];
			} else {
				positional.add(args[i]);
			}
		}
		if (positional.size() != 1 && positional.size() != 3) {
			System.err.println("Usage: TimeStampServer <port> [user password] [--keystore file.p12 storepass]");
			System.exit(2);
		}
		int port = Integer.parseInt(positional.get(0));
		String user = positional.size() == 3 ? positional.get(1) : null;
		String password = positional.size() == 3 ? positional.get(2) : null;
		TimeStampServer server;
		if (keystore != null) {
			KeyStore.PrivateKeyEntry entry = keyEntry(keystore, storePass);
			server = new TimeStampServer(port, entry.getPrivateKey(), (X509Certificate) entry.getCertificate(), user, password);
		} else {
			server = withGeneratedKey(port, user, password);
		}
		server.start();
		System.out.println("Time stamp server (test only) serving on " + server.getUrl()
				+ (user != null ? " for user " + user : ""));
	}
}
