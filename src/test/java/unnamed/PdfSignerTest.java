/*
 * Exercises PdfSigner and SignatureVerifier directly, with no windows. Each test signs a generated
 * one-page PDF invisibly with the first demo key entry. The result is read back through PdfReader
 * and the program's verifier. The first test checks the stored reason and certification level,
 * then flips one byte of the location text and expects the verifier to report the document as no
 * longer intact. The second test checks that the chosen hash algorithm reaches the signature.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.tallara.core.service.CertificationLevelEnum;
import com.tallara.core.service.HashAlgorithmEnum;

class PdfSignerTest {

    /**
     * An instance field, so JUnit gives each test its own temp directory.
     */
    @TempDir
    File dir;

    /**
     * Builds a fresh config on each call, so a test can change its settings without affecting
     * another.
     */
    private SigningConfig demoConfig() {
        return TestFiles.config((KeyStore.PrivateKeyEntry) DemoKeyStore.getInstance().getEntries().get(0));
    }

    @Test
    void signsInvisiblyWithTheDemoKeyAndDetectsAChangedByte() throws Exception {
        File source = TestFiles.pdf(dir, "in.pdf", 1, false, null);
        SigningConfig config = demoConfig();
        config.settings.reason = "Approved";
        config.settings.location = "Berlin";
        config.settings.certificationLevel = CertificationLevelEnum.CERTIFIED_FORM_FILLING;
        File signed = new File(dir, "signed.pdf");

        SignatureField field = new PdfSigner().sign(source, signed, null, config);

        PdfReader reader = new PdfReader(signed.getPath());
        List names = reader.getAcroFields().getSignatureNames();
        assertEquals(1, names.size());
        // The returned field's string form must name the signature written into the file; the
        // trailing comma in the match stops a longer name from passing.
        assertTrue(field.toString().contains("name=" + names.get(0) + ","));
        assertEquals(PdfSignatureAppearance.CERTIFIED_FORM_FILLING, reader.getCertificationLevel());
        SignerInfo info = new SignatureVerifier().verifySignature(signed, null, (String) names.get(0), new ArrayList());
        assertTrue(info.documentIntact);
        assertEquals("SHA256withRSA", info.digestAlgorithm);
        assertEquals("Approved", info.reason);
        assertEquals(CertificationLevelEnum.CERTIFIED_FORM_FILLING, info.certificationLevel);

        byte[] bytes = Files.readAllBytes(signed.toPath());
        // ISO-8859-1 maps each byte to exactly one char, so the index of the literal string
        // (Berlin) is also its byte offset in the file.
        int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("(Berlin)");
        // Replacing B with b keeps the file length and offsets unchanged, so only the signed
        // digest no longer matches. For example, if (Berlin) starts at offset 1000, the byte at
        // 1001 changes.
        bytes[at + 1] = 'b';
        File changed = new File(dir, "changed.pdf");
        Files.write(changed.toPath(), bytes);
        assertFalse(new SignatureVerifier().verifySignature(changed, null, (String) names.get(0), new ArrayList()).documentIntact);
    }

    @Test
    void signsWithTheChosenHashAlgorithm() throws Exception {
        SigningConfig config = demoConfig();
        config.settings.hashAlgorithm = HashAlgorithmEnum.SHA512;
        File signed = new File(dir, "sha512.pdf");
        new PdfSigner().sign(TestFiles.pdf(dir, "in.pdf", 1, false, null), signed, null, config);

        PdfReader reader = new PdfReader(signed.getPath());
        String name = (String) reader.getAcroFields().getSignatureNames().get(0);
        // PdfReader's own verification reports the hash algorithm independently of the program's
        // verifier.
        assertEquals("SHA512", reader.getAcroFields().verifySignature(name).getHashAlgorithm());
        assertTrue(new SignatureVerifier().verifySignature(signed, null, name, new ArrayList()).documentIntact);
    }
}
