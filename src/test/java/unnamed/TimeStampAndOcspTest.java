/*
 * Drives signing with a time stamp and with embedded revocation data end to end, against a
 * TimeStampServer and an OcspResponder plus a JDK HttpServer for the CRL, each started on a free
 * port and stopped in a finally block. The first test goes through the viewer's sign dialog,
 * password prompt and result messages, then reads the signed file back with PdfReader and
 * SignatureVerifier. The second calls PdfSigner directly with one SigningConfig whose settings it
 * switches between runs. The private helpers rebuild a certificate with a CRL distribution point,
 * fill the sign dialog, step through demo-mode prompts and collect the Signatures pane's texts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.sun.net.httpserver.HttpServer;

import servers.OcspResponder;
import servers.TimeStampServer;

/**
 * Signing with time stamps and revocation data, the signing options that set them and their
 * validation: the replacement servers of stubs/servers run in-process on free loopback ports.
 */
class TimeStampAndOcspTest {

    /**
     * Created once for the class and shared by both tests, so each test writes its files under
     * distinct names.
     */
    @TempDir
    static File dir;

    /**
     * The viewer's sign dialog with a time-stamp server, user and policy but no password: the
     * password is asked for, the signed document's time stamp comes from the server and the
     * Signatures pane shows it; a wrong password ends in the time-stamp error dialog.
     */
    @Test
    void signingFromTheViewerWithATimeStampServer() throws Exception {
        // Port 0 lets the server take a free port; the user and password are the credentials it
        // accepts, matched by openSignDialog's fixed user "alice" and the password typed into the
        // prompt below.
        TimeStampServer server = TimeStampServer.withGeneratedKey(0, "alice", "s3cret");
        server.start();
        try {
            DocumentSession session = Gui.open(TestFiles.pdf(dir, "ts.pdf", 1, false, null).getAbsolutePath());
            // An empty password makes the sign action ask for one, which is the prompt checked
            // next.
            SignPdfDialog dialog = openSignDialog(session, server.getUrl(), "", "1.2.3.4.7");
            Gui.click(dialog, Messages.getString("tallaRa.dialog.signPdf.button.sign.label"));
            // Waits for the password prompt and checks that it is the one for the time-stamp
            // server.
            PasswordDialog prompt = Gui.window(PasswordDialog.class);
            assertEquals(Messages.getString("tallaRa.dialog.password.timeStampServer.title"), prompt.getTitle());
            Gui.onEdt(() -> {
                prompt.passwordField.setText("s3cret");
                return null;
            });
            Gui.click(prompt, Messages.getString("tallaRa.button.ok.label"));
            // Demo-mode prompts are passed until the success message shows, which is then
            // disposed.
            close(continueInDemoMode(Messages.getString("tallaRa.dialog.documentSigned.success.msg")));

            // The session's document location now points at the signed output.
            String signed = session.getDocument().getDocumentLocation();
            PdfReader reader = new PdfReader(signed);
            // The test document carries a single signature, so it is the first name.
            String name = (String) reader.getAcroFields().getSignatureNames().get(0);
            PdfPKCS7 pkcs7 = reader.getAcroFields().verifySignature(name);
            TimeStampToken token = pkcs7.getTimeStampToken();
            // The validate call below names the "BC" provider, so it is registered first if it is
            // absent.
            if (Security.getProvider("BC") == null) {
                Security.addProvider(new BouncyCastleProvider());
            }
            // Checks the token's signature against the server's certificate; validate throws if
            // they do not match.
            token.validate(server.getCertificate(), "BC");
            assertEquals("1.2.3.4.7", token.getTimeStampInfo().getPolicy());
            // The token's message imprint must match the digest of the document signature it
            // stamps.
            assertTrue(pkcs7.verifyTimestampImprint());

            // Validate All: the time stamp row of the Signatures pane (the server's own certificate is not trusted)
            SignatureListPanel panel = Gui.onEdt(() -> Gui.find(session.getViewerFrame().getContentPane(), SignatureListPanel.class, null));
            Gui.click(panel, Messages.getString("tallaRa.utilityPane.signatures.button.validateAllSignatures.label"));
            String unverified = Messages.getString("tallaRa.dialog.signatureData.validity.timestamp.unknown.msg");
            // Polls until the pane lists the unknown time-stamp validity, because the server
            // certificate is in no trusted store.
            assertNotNull(Gui.waitFor(() -> treeTexts(panel).contains(unverified)));
            // the same signature with the server's certificate among the trusted ones
            List trusted = new ArrayList();
            // A KeyStoreSource holding only the server certificate serves as the whole list of
            // trusted stores.
            trusted.add((KeyStoreSource) () -> Collections.singletonList(server.getCertificate()));
            SignerInfo info = new SignatureVerifier().verifySignature(new File(signed), null, name, trusted);
            // All three flags must hold: the token comes from a TSA, it covers this document's
            // signature, and its certificate is found among the trusted ones.
            assertTrue(info.timeStampFromTsa && info.timeStampAppliesToDocument && info.timeStampCertCheckSuccessful);
            assertEquals(Messages.getString("tallaRa.dialog.signatureData.validity.timestamp.valid.msg"),
                    SignatureValidityTexts.createTimestampValidity(info).text);
            // Once the time stamp is trusted, the signing date is the server's generation time.
            assertEquals(token.getTimeStampInfo().getGenTime(), info.signDate.getTime());
            // a damaged token signature: the time stamp is not trusted and its time is not used
            byte[] bytes = Files.readAllBytes(new File(signed).toPath());
            // Hex text of the token's CMS signature, so that it can be found in the file where the
            // signature container is stored as hex.
            String tokenSignature = new String(Hex.encode(((SignerInformation) token.toCMSSignedData().getSignerInfos()
                    .getSigners().iterator().next()).getSignature()), StandardCharsets.ISO_8859_1);
            // The file text is lower-cased to match Hex.encode's lower-case digits. The offset of
            // 10 lands inside the signature's hex rather than on its first digit.
            int at = new String(bytes, StandardCharsets.ISO_8859_1).toLowerCase().indexOf(tokenSignature) + 10;
            // Swapping 0 and 1 keeps the byte a hex digit and the file length unchanged, so the
            // PDF still parses and only the token's signature breaks.
            bytes[at] = (byte) (bytes[at] == '0' ? '1' : '0');
            File damaged = new File(dir, "damaged.pdf");
            Files.write(damaged.toPath(), bytes);
            info = new SignatureVerifier().verifySignature(damaged, null, name, trusted);
            // A broken token still counts as coming from a TSA, but its certificate check fails
            // and no sign date is taken from it.
            assertTrue(info.timeStampFromTsa && !info.timeStampCertCheckSuccessful && info.signDate == null);

            // a wrong password: the server refuses and the code's time-stamp error dialog shows
            dialog = openSignDialog(session, server.getUrl(), "wrong", null);
            Gui.click(dialog, Messages.getString("tallaRa.dialog.signPdf.button.sign.label"));
            close(continueInDemoMode(Messages.getString("tallaRa.dialog.signPdf.timeStampimgError.msg")));
            // The failed signing leaves the session on the file signed above.
            assertEquals(signed, session.getDocument().getDocumentLocation());
        } finally {
            server.stop();
            // Resets the shared settings holder on the event thread so the time-stamp values used
            // here do not reach later tests.
            Gui.onEdt(() -> {
                SignatureSettingsHolder.getInstance().setSettings(SignatureSettingsHolder.createSettings());
                return null;
            });
        }
    }

    /**
     * OCSP and CRLs as PdfSigner embeds them for a chain whose signer certificate names the
     * replacement responder and a CRL served here: both end up in the signature; a revoked
     * certificate and an unreachable CRL end in the exceptions SigningErrorNotifier tells apart.
     */
    @Test
    void revocationDataIsEmbeddedAndARevokedCertificateIsRefused() throws Exception {
        // The CA key pair signs the signer certificate, the CRL and the responder's answers.
        KeyPair caKeys = TestFiles.keyPair();
        X509Certificate ca = TestFiles.certificate("CN=Test CA", caKeys, null, null, null);
        // Port 0 picks a free port; revoked serials are added later through addRevokedSerial.
        OcspResponder responder = new OcspResponder(0, ca, caKeys.getPrivate(), null);
        responder.start();
        X509V2CRLGenerator crlGenerator = new X509V2CRLGenerator();
        crlGenerator.setIssuerDN(new X509Name(ca.getSubjectX500Principal().getName()));
        crlGenerator.setThisUpdate(new Date());
        crlGenerator.setNextUpdate(new Date(System.currentTimeMillis() + 3600000));
        crlGenerator.setSignatureAlgorithm("SHA256WithRSAEncryption");
        // The CRL has no entries, so at this point it does not list the signer as revoked.
        byte[] crl = crlGenerator.generate(caKeys.getPrivate(), "BC").getEncoded();
        // Binds to the loopback address only, on a free port; the handler returns the same CRL
        // bytes on every request.
        HttpServer crlServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        crlServer.createContext("/ca.crl", exchange -> {
            exchange.sendResponseHeaders(200, crl.length);
            exchange.getResponseBody().write(crl);
            exchange.close();
        });
        crlServer.start();
        try {
            KeyPair keys = TestFiles.keyPair();
            // TestFiles.certificate is given the responder URL. signerCertificate copies the
            // base's Authority Information Access extension and adds a distribution point naming
            // /ca.crl on this server's port.
            X509Certificate cert = signerCertificate(TestFiles.certificate("CN=Signer", keys, ca, caKeys.getPrivate(), responder.getUrl()),
                    caKeys, "http://127.0.0.1:" + crlServer.getAddress().getPort() + "/ca.crl");
            // The signer's PKCS#12 store holds the certificate and the CA, and its first entry
            // configures signing.
            SigningConfig config = TestFiles.config((KeyStore.PrivateKeyEntry) TestFiles.entries(
                    TestFiles.pkcs12(dir, "signer.p12", keys.getPrivate(), cert, ca)).get(0));
            config.settings.ocspEnabled = true;
            config.settings.includeCrls = true;
            File signed = new File(dir, "revocation.pdf");
            // With both switches on, signing queries the responder, downloads the CRL and embeds
            // what they return.
            new PdfSigner().sign(TestFiles.pdf(dir, "in.pdf", 1, false, null), signed, null, config);

            PdfReader reader = new PdfReader(signed.getPath());
            PdfPKCS7 pkcs7 = reader.getAcroFields().verifySignature((String) reader.getAcroFields().getSignatureNames().get(0));
            assertTrue(pkcs7.verify());
            assertNotNull(pkcs7.getOcsp());
            // Exactly one CRL is embedded: the one from the distribution point.
            assertEquals(1, pkcs7.getCRLs().size());

            // The same certificate and config are reused; only the responder's answer changes, to
            // revoked.
            responder.addRevokedSerial(cert.getSerialNumber());
            File in = TestFiles.pdf(dir, "in2.pdf", 1, false, null);
            File out = new File(dir, "out.pdf");
            assertTrue(assertThrows(OcspResponseException.class, () -> new PdfSigner().sign(in, out, null, config))
                    .getMessage().contains("revoked"));
            // With OCSP off and the CRL server stopped, only the CRL download is left, and its
            // failure gives the other exception type.
            config.settings.ocspEnabled = false;
            crlServer.stop(0);
            assertThrows(RevocationListException.class, () -> new PdfSigner().sign(in, out, null, config));
        } finally {
            responder.stop();
            // The CRL server is stopped here as well, for the case where an assertion fails before
            // the stop above.
            crlServer.stop(0);
        }
    }

    /** The certificate again, with a CRL distribution point added. */
    private static X509Certificate signerCertificate(X509Certificate base, KeyPair caKeys, String crlUrl) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // A new serial taken from the clock makes this certificate distinct from the base. The
        // test later revokes this serial, not the base's.
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setIssuerDN(new X509Name(base.getIssuerX500Principal().getName()));
        generator.setSubjectDN(new X509Name(base.getSubjectX500Principal().getName()));
        // Validity, names and public key are copied from the base, so the signer's private key
        // still matches the certificate.
        generator.setNotBefore(base.getNotBefore());
        generator.setNotAfter(base.getNotAfter());
        generator.setPublicKey(base.getPublicKey());
        generator.setSignatureAlgorithm("SHA256WithRSAEncryption");
        // Copies the base's Authority Information Access extension unchanged and marks it
        // non-critical.
        generator.copyAndAddExtension(X509Extensions.AuthorityInfoAccess, false, base);
        GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, crlUrl));
        // Adds one distribution point whose full name is the CRL URL, also non-critical.
        generator.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
                new DistributionPoint(new DistributionPointName(DistributionPointName.FULL_NAME, names), null, null) }));
        // Signed with the CA's private key through the BC provider, so the chain to the test CA
        // still verifies.
        return generator.generate(caKeys.getPrivate(), "BC");
    }

    /** Opens the viewer's sign dialog and fills its time-stamp fields as a user does on the Advanced tab. */
    private static SignPdfDialog openSignDialog(DocumentSession session, String url, String password, String policy) throws Exception {
        // Clicks the tool bar's sign button, then waits for the dialog to show.
        Gui.click(session.getViewerFrame().getContentPane(), Messages.getString("tallaRa.toolbar.tool.sign.label"));
        SignPdfDialog dialog = Gui.window(SignPdfDialog.class);
        Gui.onEdt(() -> {
            // Fresh default settings on each call, so a null policy does not keep the policy from
            // an earlier call.
            SignatureSettings settings = SignatureSettingsHolder.createSettings();
            settings.timestampUrl = url;
            settings.timestampUser = "alice";
            settings.timestampPassword = password;
            settings.timestampPolicy = policy;
            // The settings are applied on the event thread, because the dialog's fields are Swing
            // components.
            dialog.setSettings(settings);
            return null;
        });
        return dialog;
    }

    /** Continues in demo mode when asked, until a message with the text shows; returns that message. */
    private static JDialog continueInDemoMode(String text) throws Exception {
        String continueLabel = Messages.getString("tallaRa.dialog.demoMode.button.continueInDemoMode.label");
        // Polls until the matching message is found. Each pass clicks continue on any demo-mode
        // dialog that is showing.
        return Gui.waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof DemoModeDialog && window.isShowing()) {
                    // The click is posted to the event thread, so the poll does not block on
                    // whatever the click opens.
                    SwingUtilities.invokeLater(Gui.find((DemoModeDialog) window, AbstractButton.class, continueLabel)::doClick);
                } else if (window instanceof JDialog && window.isShowing()) {
                    JOptionPane pane = Gui.find((JDialog) window, JOptionPane.class, null);
                    // The pane's message is an Object, so it is compared as text; dialogs with any
                    // other message are left alone.
                    if (pane != null && text.equals(String.valueOf(pane.getMessage()))) {
                        return (JDialog) window;
                    }
                }
            }
            // Null tells waitFor to keep polling.
            return null;
        });
    }

    private static void close(JDialog message) throws Exception {
        // Disposes the message dialog on the event thread.
        Gui.onEdt(() -> {
            message.dispose();
            return null;
        });
    }

    /** The texts of all rows of the Signatures pane's tree. */
    private static List<String> treeTexts(SignatureListPanel panel) {
        List<String> texts = new ArrayList<>();
        for (Component component : Gui.all(panel)) {
            if (component instanceof JTree) {
                // Walks every node of each tree, depth first, root included.
                Enumeration nodes = ((DefaultMutableTreeNode) ((JTree) component).getModel().getRoot()).depthFirstEnumeration();
                while (nodes.hasMoreElements()) {
                    Object value = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
                    // Only rows holding a ValidityPresentation add text.
                    if (value instanceof ValidityPresentation) {
                        texts.add(((ValidityPresentation) value).text);
                    }
                }
            }
        }
        return texts;
    }
}
