/*
 * Signs fresh test documents with throw-away keys, opens them in the viewer and presses Validate
 * All, then reads the first signature's sort key and the Signatures pane's first row. The tests
 * cover an unknown signer trusted later through the certificate dialog, a byte changed in the
 * document, a signature container partly zeroed, a revoked certificate checked by
 * CertificateValidator directly, and a field name the document lacks.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tallara.gui.common.sigver.SignatureStatusEnum;

/**
 * Validating the signatures of the open document from the signatures pane (under Xvfb).
 */
class ValidationTest {

    /**
     * One directory for the class; signed() writes in.pdf again as its input on each call, so only
     * the output names differ.
     */
    @TempDir
    static File dir;

    /** A document signed by a new key that no key store holds. */
    private static File signed(String name) throws Exception {
        // A new key pair on each call, so no key store can already hold the signer.
        KeyPair keys = TestFiles.keyPair();
        File p12 = TestFiles.pkcs12(dir, name + ".p12", keys.getPrivate(), TestFiles.certificate("CN=" + name, keys, null, null, null));
        File signed = new File(dir, name + ".pdf");
        new PdfSigner().sign(TestFiles.pdf(dir, "in.pdf", 1, false, null), signed, null,
                TestFiles.config((KeyStore.PrivateKeyEntry) TestFiles.entries(p12).get(0)));
        return signed;
    }

    /** Opens the document and presses "validate all"; the first signature's key once it is validated or failed. */
    private static SignatureSortKey validateAll(DocumentSession session, File file) throws Exception {
        Gui.open(file.getAbsolutePath());
        String name = (String) session.getDocument().getSignatureNames().get(0);
        Gui.click(session.getViewerFrame(), Messages.getString("tallaRa.utilityPane.signatures.button.validateAllSignatures.label"));
        // Polls until the document has a sort key for the first signature, whatever its status.
        return Gui.waitFor(() -> {
            SignatureSortKey key = session.getDocument().findSortKey(name);
            return key != null ? key : null;
        });
    }

    /** Whether the signatures pane's first row shows the text. */
    private static boolean panelShows(DocumentSession session, String text) throws Exception {
        // Polls every JTree in the frame for one whose first row under the root holds the text.
        return Gui.waitFor(() -> Gui.all(session.getViewerFrame().getContentPane()).stream()
                .filter(c -> c instanceof JTree).map(c -> ((JTree) c).getModel())
                .anyMatch(m -> m.getChildCount(m.getRoot()) > 0 && text.equals(((ValidityPresentation)
                        ((DefaultMutableTreeNode) m.getChild(m.getRoot(), 0)).getUserObject()).text)));
    }

    @Test
    void validatesAllAndTrustsTheSignerOnRequest() throws Exception {
        File file = signed("Unknown Signer");
        DocumentSession session = Gui.open(file.getAbsolutePath());
        SignatureSortKey key = validateAll(session, file);
        // The document is intact, but the signer is not identified because its certificate is in
        // no key store.
        assertEquals(SignatureStatusEnum.VALIDATED, key.getStatus());
        assertTrue(key.getSignature().documentIntact);
        assertFalse(key.getSignature().certCheckSuccessful);
        assertEquals(ValidationResult.NOT_IDENTIFIED, key.getSignature().certCheckFailureReason);

        String name = key.getSignature().name;
        // Runs on the event thread through invokeLater; the test then waits for the details
        // dialog.
        SwingUtilities.invokeLater(() -> session.getSignatureListController().showSignatureDetails(name));
        SignatureDataDialog details = Gui.window(SignatureDataDialog.class);
        Gui.click(details, Messages.getString("tallaRa.button.showCertificate.label"));
        CertificateDialog certificate = Gui.window(CertificateDialog.class);
        Gui.click(certificate, Messages.getString("tallaRa.dialog.certificateData.button.trustCertificate.label"));
        // Confirms the trust question using the look and feel's Yes label.
        Gui.click(Gui.shown(JOptionPane.class), UIManager.getString("OptionPane.yesButtonText"));

        // Waits until revalidation reports a successful certificate check.
        SignatureSortKey trusted = Gui.waitFor(() -> {
            SignatureSortKey k = session.getDocument().findSortKey(name);
            return k != null && k.getSignature().certCheckSuccessful ? k : null;
        });
        // The certificate is now identified through the TrustedCertificateStore.
        assertTrue(trusted.getSignature().identifiedKeyStore instanceof TrustedCertificateStore);
        // The dialogs are disposed on the event thread so they do not stay open for later tests.
        Gui.onEdt(() -> {
            certificate.dispose();
            details.dispose();
            return null;
        });
    }

    @Test
    void aChangedDocumentIsReportedModifiedAndAnUnreadableSignatureAsFailed() throws Exception {
        File file = signed("Changed");
        byte[] bytes = Files.readAllBytes(file.toPath());
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        // "/M(D:" is 5 characters long, so +6 is the date's second digit. Flipping its low bit
        // turns one digit into its neighbour, for example 0 into 1 or 2 into 3, inside the bytes
        // the signature covers, while the file length stays the same.
        bytes[text.indexOf("/M(D:") + 6] ^= 1;
        Files.write(file.toPath(), bytes);
        DocumentSession session = Gui.open(file.getAbsolutePath());
        // The signature still parses, but its digest no longer matches the document.
        assertFalse(validateAll(session, file).getSignature().documentIntact);
        assertTrue(panelShows(session, Messages.getString("tallaRa.dialog.signatureData.validity.overall.invalid.msg")));

        File unreadable = signed("Unreadable");
        bytes = Files.readAllBytes(unreadable.toPath());
        text = new String(bytes, StandardCharsets.ISO_8859_1);
        // Adding 11 skips "/Contents <", so the loop overwrites the first 40 hex digits, which are
        // 20 bytes of the signature container, with zeros.
        int contents = text.indexOf("/Contents <") + 11;
        for (int i = contents; i < contents + 40; i++) {
            bytes[i] = '0';
        }
        Files.write(unreadable.toPath(), bytes);
        // Contents that cannot be parsed end as VALIDATION_FAILED rather than VALIDATED.
        assertEquals(SignatureStatusEnum.VALIDATION_FAILED, validateAll(session, unreadable).getStatus());
        // Closes the message that is showing before the pane is checked.
        Gui.closeMessage();
        assertTrue(panelShows(session, Messages.getString("tallaRa.dialog.signatureData.validity.overall.validationFailed.msg")));
    }

    @Test
    void aRevokedCertificateIsRefusedAndAFieldWithoutASignatureFails() throws Exception {
        KeyPair keys = TestFiles.keyPair();
        X509Certificate certificate = TestFiles.certificate("CN=Revoked", keys, null, null, null);
        X509V2CRLGenerator crl = new X509V2CRLGenerator();
        // The issuer matches the self-signed certificate's subject, and the CRL is signed below
        // with that same key.
        crl.setIssuerDN(new X509Name("CN=Revoked"));
        crl.setThisUpdate(new Date());
        crl.setNextUpdate(new Date(System.currentTimeMillis() + 3600000));
        crl.setSignatureAlgorithm("SHA256WithRSAEncryption");
        // Lists the certificate's serial as revoked.
        crl.addCRLEntry(certificate.getSerialNumber(), new Date(), CRLReason.keyCompromise);
        // The certificate is both the chain and the trust anchor, so the CRL is what leads to the
        // REVOKED result.
        assertEquals(ValidationResult.REVOKED, new CertificateValidator().validateChain(new Certificate[] {certificate},
                Collections.singletonList(certificate), Calendar.getInstance(),
                Collections.singletonList(crl.generate(keys.getPrivate(), "BC"))));

        File file = signed("No Such Field");
        // A field name the document does not have ends in DigitalSignatureException.
        assertThrows(DigitalSignatureException.class, () -> new SignatureVerifier().verifySignature(file, null, "missing", new ArrayList()));
    }
}
