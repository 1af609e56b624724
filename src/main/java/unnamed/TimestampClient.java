package unnamed;

import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.TSAClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.logging.Logger;

import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * RFC 3161 time-stamp client for iText. Sends a time-stamp query over HTTP POST, optionally
 * through a proxy and with HTTP basic authentication, and returns the DER of the validated
 * time-stamp token. Every failure is thrown as TimeStampException.
 */
public class TimestampClient implements TSAClient {

	private static final Logger LOG = Logger.getLogger(TimestampClient.class.toString());

	/** Token size assumed before the first token is received. */
	private static final int DEFAULT_TOKEN_SIZE = 4096;

	/**
	 * Timeouts are in milliseconds: 30 s to connect and 60 s to read the reply.
	 */
	private static final int CONNECT_TIMEOUT_MILLIS = 30000;
	private static final int READ_TIMEOUT_MILLIS = 60000;

	/** Digest name, OID and digest length in bytes of the imprint algorithms supported. */
	private static final String[][] DIGESTS = {
			{ "SHA1", TSPAlgorithms.SHA1, "20" },
			{ "SHA224", TSPAlgorithms.SHA224, "28" },
			{ "SHA256", TSPAlgorithms.SHA256, "32" },
			{ "SHA384", TSPAlgorithms.SHA384, "48" },
			{ "SHA512", TSPAlgorithms.SHA512, "64" } };

	/**
	 * One shared generator supplies the request nonces.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private final String url;
	private final String user;
	private final String password;
	private Proxy proxy;
	private String policy;
	/**
	 * Stays 0 until a token is received, and a failed request leaves it unchanged.
	 */
	private int lastTokenSize;

	/**
	 * User and password may be null or empty; then no Authorization header is sent.
	 */
	public TimestampClient(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Sets the OID of the policy the server is asked to time-stamp under.
	 */
	public void setPolicy(String policy) {
		this.policy = policy;
	}

	/**
	 * Returns the size of the last token received, but never less than 4096 bytes.
	 */
	public int getTokenSizeEstimate() {
		// Example: before any token it returns 4096, after a 6000-byte token 6000, and after a
		// 3000-byte token still 4096.
		return Math.max(DEFAULT_TOKEN_SIZE, lastTokenSize);
	}

	/**
	 * Asks the server for a token over the imprint and returns its DER encoding.
	 */
	public byte[] getTimeStampToken(PdfPKCS7 caller, byte[] imprint) {
		try {
			TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
			// Asks the server to include its certificate in the token.
			generator.setCertReq(true);
			// A null or blank policy sends no policy, and surrounding spaces are trimmed off.
			if (policy != null && policy.trim().length() > 0) {
				generator.setReqPolicy(policy.trim());
			}
			// 64 random bits give a non-negative nonce below 2^64, which the response must echo.
			BigInteger nonce = new BigInteger(64, RANDOM);
			String hashAlgorithm = caller != null ? caller.getHashAlgorithm() : null;
			TimeStampRequest request = generator.generate(digestOid(hashAlgorithm, imprint.length), imprint, nonce);

			TimeStampResponse response = new TimeStampResponse(post(request.getEncoded()));
			// Checks that the response matches this request, including the imprint and the nonce.
			response.validate(request);
			TimeStampToken token = response.getTimeStampToken();
			// A null token means the server refused. The status, text and failure bits are put
			// into the message.
			if (token == null) {
				PKIFailureInfo failInfo = response.getFailInfo();
				throw new IOException("Time stamp request refused, status " + response.getStatus() + ": "
						+ response.getStatusString() + (failInfo != null ? ", failure info " + failInfo.intValue() : ""));
			}
			byte[] encoded = token.getEncoded();
			lastTokenSize = encoded.length;
			return encoded;
		} catch (Exception e) {
			LOG.warning("Time stamp from " + url + " failed: " + e);
			throw new TimeStampException("Time stamp from " + url + " failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Picks the OID of the digest that made the imprint. The caller's algorithm is taken when its
	 * length fits the imprint; otherwise the length decides, since iText 2.1.7 makes the imprint
	 * with SHA-1 whatever the signature digest is.
	 */
	static String digestOid(String hashAlgorithm, int imprintLength) {
		// Dashes are dropped and case is ignored, so "sha-256" matches "SHA256". A null name
		// matches nothing, so the length decides.
		String name = hashAlgorithm == null ? "" : hashAlgorithm.replace("-", "").toUpperCase(Locale.ROOT);
		String byLength = null;
		for (String[] digest : DIGESTS) {
			// Each length appears only once in the table, so at most one entry matches by length.
			// Example: a 20-byte imprint with "SHA-256" gives the SHA1 OID, while 32 bytes give
			// the SHA256 OID.
			if (Integer.parseInt(digest[2]) == imprintLength) {
				if (digest[0].equals(name)) {
					return digest[1];
				}
				byLength = digest[1];
			}
		}
		if (byLength == null) {
			// Example: a 16-byte imprint matches no entry and ends up as a TimeStampException.
			throw new IllegalArgumentException("No digest algorithm of " + imprintLength + " bytes for the time stamp imprint");
		}
		return byLength;
	}

	/**
	 * Posts the query and returns the body of a 2xx answer.
	 */
	private byte[] post(byte[] query) throws IOException {
		URL target = new URL(url);
		HttpURLConnection con = (HttpURLConnection) (proxy != null ? target.openConnection(proxy) : target.openConnection());
		con.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
		con.setReadTimeout(READ_TIMEOUT_MILLIS);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/timestamp-query");
		con.setRequestProperty("Accept", "application/timestamp-reply");
		// Without a user no header is sent. A user with a null password sends "user:".
		if (user != null && user.length() > 0) {
			String credentials = user + ":" + (password != null ? password : "");
			con.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		try {
			OutputStream out = con.getOutputStream();
			out.write(query);
			out.close();
			int code = con.getResponseCode();
			// Any status outside 200 to 299 fails. Example: 204 passes, while 302 and 500 fail.
			if (code / 100 != 2) {
				throw new IOException("HTTP status " + code + " " + con.getResponseMessage());
			}
			try (InputStream in = con.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			// Disconnects on both success and failure, after the body has been read.
			con.disconnect();
		}
	}
}
