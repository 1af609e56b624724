/*
 * Checks a certificate's revocation status over OCSP and also holds Swing file-dialog and
 * file-copy helpers. An instance holds a certificate, its issuer, a responder URL and an optional
 * proxy. fetchOcspResponse posts a request with a nonce and accepts the reply only if it is HTTP
 * 2xx, has OCSP status 0, is signed by the issuer or by a responder certificate the issuer signed,
 * and holds a single good response. The static chooser methods reopen their dialog until the user
 * cancels, picks a new name or confirms overwriting. They remember the last location either in
 * ViewModel's default path or in AppSettings.
 */
package unnamed;

import com.lowagie.text.pdf.PdfEncryption;

import java.awt.Graphics;
import java.awt.Window;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPReqGenerator;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;
import org.icepdf.ri.common.FileExtensionUtils;
import org.icepdf.ri.common.ViewModel;

/**
 * Simple OCSP client.
 * Needs Bouncy Castle, uses: org.bouncycastle.jce.provider.BouncyCastleProvider, org.bouncycastle.ocsp.*
 */
public class OcspClient {

	private X509Certificate issuerCertificate;
	private X509Certificate certificate;
	private String ocspUrl;
	/**
	 * Package-private and null by default, in which case the connection is opened directly with no
	 * proxy.
	 */
	Proxy proxy;
	
	/**
	 * Nothing is checked here; a null certificate or URL only fails later inside fetchOcspResponse
	 * and comes out as an OcspResponseException.
	 */
	public OcspClient(X509Certificate certificate, X509Certificate issuerCertificate, String ocspUrl) {
		this.certificate = certificate;
		this.issuerCertificate = issuerCertificate;
		this.ocspUrl = ocspUrl;
	}
	
	/**
	 * Builds, sends and checks an OCSP request for the certificate and returns the DER of the
	 * basic response, but only when the single status is good. Any failure, including revoked or
	 * unknown status, is rethrown wrapped in OcspResponseException.
	 */
	public final byte[] fetchOcspResponse() {
		// Ends up true when Bouncy Castle was already registered before this call, so the finally
		// block removes the provider only when this call added it.
		boolean providerAdded = false;
		try {
			providerAdded = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) != null;
			if (!providerAdded) {
				Security.addProvider(new BouncyCastleProvider());
			}
			// Opening the connection sends nothing yet; the request body is written later through
			// getOutputStream.
			URL url = new URL(ocspUrl);
			HttpURLConnection con;
			if (proxy != null) {
				con = (HttpURLConnection) url.openConnection(proxy);
			} else {
				con = (HttpURLConnection) url.openConnection();
			}
			
			// generate ocsp request
			CertificateID id = new CertificateID("1.3.14.3.2.26", issuerCertificate, certificate.getSerialNumber());
			// The ID built just above names the checked certificate by its issuer and serial
			// number, using the hash algorithm given by the first constructor argument.
			OCSPReqGenerator gen = new OCSPReqGenerator();
			gen.addRequest(id);
			Vector oids = new Vector();
			Vector<X509Extension> values = new Vector<X509Extension>();
			// add nonce
			oids.add(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
			// The nonce extension is non-critical, and its value is an octet string that wraps the
			// DER of another octet string holding PdfEncryption.createDocumentId().
			values.add(new X509Extension(false, new DEROctetString(new DEROctetString(PdfEncryption.createDocumentId()).getEncoded())));
			gen.setRequestExtensions(new X509Extensions(oids, values));
			OCSPReq request = gen.generate();
			byte[] requestBytes = request.getEncoded();

			con.setRequestProperty("Content-Type", "application/ocsp-request");
			con.setRequestProperty("Accept", "application/ocsp-response");
			// Enabling output makes HttpURLConnection send the encoded request as a POST body.
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			DataOutputStream dataOut = new DataOutputStream(new BufferedOutputStream(out));
			dataOut.write(requestBytes);

			dataOut.flush();
			// Closing the stream finishes the body before getResponseCode triggers reading the
			// reply.
			dataOut.close();

			// Get response
			if (con.getResponseCode() / 100 != 2) {
				// Integer division groups status codes, so 200 or 204 pass while 302 or 404 (404 /
				// 100 = 4) are rejected.
				throw new IOException("Invalid HTTP response");
			}
			InputStream in = (InputStream) con.getContent();
			OCSPResp ocspResponse = new OCSPResp(in);

			// Only responder status 0 goes on; for any other status the response carries no basic
			// response worth reading.
			if (ocspResponse.getStatus() != 0) {
				throw new IOException("Invalid status: " + ocspResponse.getStatus());
			}
			// A null response object skips the block and ends in the format error below.
			BasicOCSPResp basicResponse = (BasicOCSPResp) ocspResponse.getResponseObject();
			if (basicResponse != null) {
				// The signature is checked before any status is read, so an unverified "good"
				// status is never returned.
				if (!isSignedByIssuer(basicResponse)) {
					throw new IOException("OCSP Response signature could not be verified!");
				}
				SingleResp[] responses = basicResponse.getResponses();
				// One certificate was requested, so exactly one single response is expected; zero
				// or several fall through to the format error.
				if (responses.length == 1) {
					SingleResp resp = responses[0];
					Object status = resp.getCertStatus();
					if (status == CertificateStatus.GOOD) {
						// Returns the DER of the basic response, not of the whole OCSP response;
						// this is the form getAuthenticatedAttributeSet in Pkcs7Builder wraps when
						// given ocsp bytes.
						return basicResponse.getEncoded();
					} else if (status instanceof RevokedStatus) {
						throw new IOException("OCSP Status is revoked!");
					} else {
						throw new IOException("OCSP Status is unknown!");
					}
				}
			}
			throw new IOException("OCSP Response format is wrong!");
		} catch (Exception ex) {
			// The method declares no checked exceptions, so every failure, including the
			// IOExceptions thrown above, reaches the caller inside this wrapper.
			throw new OcspResponseException(ex);
		} finally {
			if (!providerAdded) {
				Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
			}
		}
	}

	/**
	 * First tries the issuer's own key. Otherwise it accepts the response if some embedded
	 * certificate was signed by the issuer, is valid now, lists the extended key usage checked
	 * below, and verifies the response signature. Failures of one candidate are swallowed so the
	 * next is tried.
	 */
	private boolean isSignedByIssuer(BasicOCSPResp basicResponse) throws Exception {
		PublicKey issuerKey = issuerCertificate.getPublicKey();
		try {
			if (basicResponse.verify(issuerKey, BouncyCastleProvider.PROVIDER_NAME)) {
				return true;
			}
		} catch (OCSPException e) {
			// not signed by the issuer itself, check for a delegated responder
		}
		// These are the certificates embedded in the response itself; a response without any can
		// only pass through the issuer key check above.
		X509Certificate[] certs = basicResponse.getCerts(BouncyCastleProvider.PROVIDER_NAME);
		if (certs != null) {
			for (X509Certificate responderCert : certs) {
				try {
					responderCert.verify(issuerKey);
					responderCert.checkValidity();
					List<String> usages = responderCert.getExtendedKeyUsage();
					if (usages != null && usages.contains("1.3.6.1.5.5.7.3.9")
							&& basicResponse.verify(responderCert.getPublicKey(), BouncyCastleProvider.PROVIDER_NAME)) {
						return true;
					}
				} catch (GeneralSecurityException e) {
					// not a responder certificate of the issuer
				} catch (OCSPException e) {
					// response not signed by this certificate
				}
			}
		}
		// A false result makes fetchOcspResponse throw its signature-verification error.
		return false;
	}

	/**
	 * Returns the chosen save target or null on cancel. Answering No to the overwrite question
	 * reopens the dialog; Yes, or closing the question, ends the loop and keeps the existing file.
	 */
	public static File chooseSaveFile(Window parent, String defaultPath) {
        JFileChooser fc;
        int state;
        File file;
        do {

            fc = new JFileChooser();

            fc.setDialogTitle(Messages.getString("tallaRa.dialog.saveFile.title"));
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.addChoosableFileFilter(FileExtensionUtils.getPDFFileFilter());

            // set the default file path, if it exists.
            String currentDefaultPath = ViewModel.getDefaultFilePath();
            if (currentDefaultPath != null) {
                fc.setCurrentDirectory(new File(currentDefaultPath));
            }
            // A non-empty default path preselects that name, overriding the directory set just
            // above.
            if (defaultPath != null && defaultPath.length() > 0) {
                fc.setSelectedFile(new File(defaultPath));
            }

            state = fc.showSaveDialog(parent);
            if (state != JFileChooser.APPROVE_OPTION) {
                return null;
            }

            file = fc.getSelectedFile();

            // append the pdf extension if the default path has it and the chosen file does not
            String extension = FileExtensionUtils.getExtension(file);
            boolean hasExtension = extension != null && extension.equals("pdf");
            boolean hasDefaultExtension = defaultPath != null && defaultPath.endsWith("pdf");
            // Example: defaultPath "out.pdf" and the user types "report" gives "report.pdf". The
            // default check uses endsWith("pdf") with no dot, so a default ending in "pdf" also
            // counts.
            if (!hasExtension && hasDefaultExtension) {
                String newFilePath = file.getAbsolutePath() + "." + "pdf";
                file = new File(newFilePath);
            }

            // check if a file with the same name exists, if so ask again unless overwriting is confirmed
            if (!file.exists()) {
                break;
            }
            String title = Messages.getString("tallaRa.dialog.saveFile.fileExists.title");
            state = JOptionPane.showConfirmDialog(parent,
                    Messages.getString("tallaRa.dialog.saveFile.fileExists.confirmation.msg"),
                    title, JOptionPane.YES_NO_OPTION);

        } while (state == JOptionPane.NO_OPTION);

        // Stores the full file path, not its directory, as the next default for ViewModel.
        ViewModel.setDefaultFilePath(file.getAbsolutePath());
        return file;
    }

	/**
	 * Like chooseSaveFile but for PKCS#12 key stores, remembering the folder in AppSettings
	 * instead of ViewModel.
	 */
	public static File chooseKeyStoreSaveFile(Window parent) {
		JFileChooser fc;
		int state;
		File file;
		AppSettings appSettings;
		while (true) {
			fc = new JFileChooser();

			fc.setDialogTitle(Messages.getString("tallaRa.dialog.saveFile.title"));
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.addChoosableFileFilter(createPkcs12Filter());

			appSettings = AppSettings.getInstance();

			// set the default file path, if it exists.
			File defaultKeyStoreDir = appSettings.getDefaultKeyStoreDir();
			fc.setCurrentDirectory(defaultKeyStoreDir);

			state = fc.showSaveDialog(parent);
			if (state != JFileChooser.APPROVE_OPTION) {
				return null;
			}

			file = fc.getSelectedFile();

			// append the pfx extension if none is given, reject other extensions
			String extension = FileExtensionUtils.getExtension(file);
			if (extension == null) {
				// Example: "keys" becomes "keys.pfx"; the overwrite check then runs on the new
				// name.
				file = new File(file.getAbsolutePath() + "." + "pfx");
			} else if (extension.equals("p12") || extension.equals("pfx")) {
				// ok
			} else {
				Messages.showDialog(parent, "tallaRa.dialog.saveFile.extensionError.title",
						"tallaRa.dialog.saveFile.extensionError.msg", file.getName());
				// Any other extension, e.g. "keys.jks", shows an error and reopens the dialog.
				continue;
			}
			// check if a file with the same name exists, if so ask again unless overwriting is confirmed
			if (!file.exists()) {
				break;
			}
			String title = Messages.getString("tallaRa.dialog.saveFile.fileExists.title");
			int confirmResponse = JOptionPane.showConfirmDialog(parent,
					Messages.getString("tallaRa.dialog.saveFile.fileExists.confirmation.msg"),
					title,
					JOptionPane.YES_NO_OPTION);
			// Any answer other than No, including closing the question dialog, accepts
			// overwriting.
			if (confirmResponse != JOptionPane.NO_OPTION) {
				break;
			}
		}

		// Only the parent folder is remembered, as the start folder for the next key store dialog.
		appSettings.setDefaultKeyStoreDir(file.getParentFile());
		return file;
	}

	/**
	 * Returns the chosen PDF or null on cancel; only an approved choice updates the default path.
	 */
	public static File chooseOpenPdfFile(Window parent) {
		File loadFile = null;
		JFileChooser fc;
		int state;
		fc = new JFileChooser();
		fc.setDialogTitle(Messages.getString("viewer.dialog.openFile.title"));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.addChoosableFileFilter(FileExtensionUtils.getPDFFileFilter());
		String currentDefaultPath = ViewModel.getDefaultFilePath();

		// don't set a file path if one isn't given.
		if (currentDefaultPath != null) {
			File defaultLoadFile = new File(currentDefaultPath);
			fc.setCurrentDirectory(defaultLoadFile);
			// The last used path serves as both start directory and preselected file.
			fc.setSelectedFile(defaultLoadFile);
			fc.ensureFileIsVisible(defaultLoadFile);
		}
		state = fc.showOpenDialog(parent);

		// if a file is selected, store the selection path
		if (state == JFileChooser.APPROVE_OPTION) {
			loadFile = fc.getSelectedFile();
			// Hides the chooser, brings the parent to the front and repaints it at once, so it is
			// redrawn before the caller starts loading.
			fc.setVisible(false);

			if (parent != null) {
				parent.toFront();
				parent.requestFocus();
				Graphics g = parent.getGraphics();
				if (g != null)
					parent.paint(g);
			}

			ViewModel.setDefaultFilePath(loadFile.getAbsolutePath());
		}
		fc.setVisible(false);
		return loadFile;
	}

	/**
	 * Returns an image file chosen from the folder stored in AppSettings, or null.
	 */
	public static File chooseImageFile(Window parent) {
		// Open up a file Chooser and get the file path.
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String imageFilesDescription = Messages.getString("tallaRa.dialog.chooseImageFile.imageFilesDescription.msg");
		ExtensionFileFilter imageFilter = new ExtensionFileFilter(imageFilesDescription, "jpeg", "jpg", "gif", "png");
		fc.addChoosableFileFilter(imageFilter);
		AppSettings appSettings = AppSettings.getInstance();
		File defaultImageDir = appSettings.getDefaultImageDir();
		fc.setCurrentDirectory(defaultImageDir);
		fc.setDialogTitle(Messages.getString("tallaRa.dialog.chooseImageFile.title"));
		int state = fc.showOpenDialog(parent);
		// if a file is selected, store the selection path
		if (state == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fc.getSelectedFile();
			String ext = FileExtensionUtils.getExtension(selectedFile);
			// The chooser also offers its accept-all filter by default, so the extension is
			// checked again here; other files show an error and yield null.
			if (ext != null && (ext.equals("jpeg") || ext.equals("jpg") || ext.equals("gif") || ext.equals("png"))) {
				// The folder is saved only for an accepted image.
				appSettings.setDefaultImageDir(selectedFile.getParentFile());
				return selectedFile;
			} else {
				Messages.showDialog(parent, "tallaRa.dialog.error.title", "tallaRa.dialog.chooseImageFile.openError.msg",
						selectedFile.getPath());
			}
		}

		// No valid image file was selected.
		fc.setVisible(false);
		// Reached on cancel or after the wrong-type error.
		return null;
	}

	/**
	 * Copies through file channels and then compares file lengths, throwing an IOException if they
	 * differ.
	 */
	public static void copyFile(File srcFile, File destFile) throws IOException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel input = null;
		FileChannel output = null;
		try {
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(destFile);
			input = fis.getChannel();
			output = fos.getChannel();
			long size = input.size();
			long pos = 0;
			long count = 0;
			// copy in chunks of at most 50 MB
			while (pos < size) {
				// Each transfer asks for at most 50 MB, e.g. a 120 MB file is requested as 50, 50
				// and 20 MB.
				count = size - pos > 52428800L ? 52428800L : size - pos;
				// pos moves by the bytes actually transferred, so a partial transfer is continued
				// on the next pass.
				pos += output.transferFrom(input, pos, count);
			}
		} finally {
			// Closing happens even after a failure; errors while closing are ignored.
			closeQuietly(output);
			closeQuietly(fos);
			closeQuietly(input);
			closeQuietly(fis);
		}

		// Run after the streams are closed, so a short copy is reported even when no transfer
		// threw.
		if (srcFile.length() != destFile.length()) {
			throw new IOException("Failed to copy full contents from '" + srcFile + "' to '" + destFile + "'");
		}
	}
	
	/**
	 * Null is ignored and any IOException from close is swallowed.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	/**
	 * Leaves every field null; fetchOcspResponse then fails on the null URL and throws
	 * OcspResponseException, so such instances only suit the static helpers.
	 */
	public OcspClient() {
	}

	public static FileFilter createPkcs12Filter() {
		String description = Messages.getString("tallaRa.dialog.openKeyStore.file.PKCS12FilesDescription.msg");
		// Matches "pfx" and "p12", the same two extensions chooseKeyStoreSaveFile accepts.
		return new ExtensionFileFilter(description, "pfx", "p12");
	}
}
