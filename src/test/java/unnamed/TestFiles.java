package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfWriter;

import com.tallara.core.service.KeyStoreTypeEnum;

/**
 * Test documents and key material.
 */
final class TestFiles {

    /**
     * Used as the user password of encrypted test documents and as the store and key password of
     * PKCS#12 files.
     */
    static final String PASSWORD = "secret";
    /** The owner password of the encrypted test documents, which signing them needs. */
    static final String OWNER_PASSWORD = "owner";

    /** A PDF with the given number of pages, an empty signature field "sig1" on page 1 when asked, encrypted with the user password when one is given. */
    static File pdf(File dir, String name, int pages, boolean signatureField, String password) throws Exception {
        // With signatureField false, or a null password, the document is left plain in that
        // respect.
        File file = new File(dir, name);
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        if (password != null) {
            // Encryption must be set before document.open. Printing is the only permission
            // granted, with AES-128.
            writer.setEncryption(password.getBytes(), OWNER_PASSWORD.getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
        }
        document.open();
        for (int i = 1; i <= pages; i++) {
            // newPage comes before every page except the first, so pages holds exactly the page
            // count asked for.
            if (i > 1) {
                document.newPage();
            }
            document.add(new Paragraph("Page " + i));
            if (signatureField && i == 1) {
                PdfFormField field = PdfFormField.createSignature(writer);
                field.setFieldName("sig1");
                // Widget spans x 100..250 and y 600..660 in page units. SigningTest clicks (150,
                // 630) inside it.
                field.setWidget(new Rectangle(100, 600, 250, 660), null);
                field.setFlags(PdfFormField.FLAGS_PRINT);
                writer.addAnnotation(field);
            }
        }
        document.close();
        return file;
    }

    static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit RSA key pair.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** A certificate for the subject signed by the issuer key (self-signed when issuer is null), optionally naming an OCSP responder. */
    static X509Certificate certificate(String subject, KeyPair keys, X509Certificate issuer, PrivateKey issuerKey, String ocspUrl)
            throws Exception {
        // Registers Bouncy Castle once, because generate below names the "BC" provider.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // A nanoTime serial gives each generated certificate its own serial. The OCSP responder
        // revokes certificates by serial.
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        // A self-signed certificate names itself as issuer; otherwise the issuer's subject is
        // copied.
        generator.setIssuerDN(issuer == null ? new X509Name(subject) : new X509Name(issuer.getSubjectX500Principal().getName()));
        generator.setSubjectDN(new X509Name(subject));
        // Valid from one minute ago, so it already holds when used at once.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        // 365 days is 31,536,000,000 ms. The long literal keeps the product from overflowing int.
        generator.setNotAfter(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256WithRSAEncryption");
        if (issuer == null) {
            // Only the self-signed certificate is marked as a CA, with a critical extension.
            generator.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
        }
        if (ocspUrl != null) {
            // Non-critical Authority Information Access naming the OCSP responder.
            generator.addExtension(X509Extensions.AuthorityInfoAccess, false, new DERSequence(
                    new AccessDescription(AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl))));
        }
        // Signed with the subject's own key when self-signed, otherwise with the issuer's key.
        return generator.generate(issuer == null ? keys.getPrivate() : issuerKey, "BC");
    }

    /** A PKCS#12 file holding the key with its chain, store and key password PASSWORD. */
    static File pkcs12(File dir, String name, PrivateKey key, Certificate... chain) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with nulls creates the empty store that setKeyEntry needs.
        store.load(null, null);
        // Alias "key"; the chain starts with the key's own certificate.
        store.setKeyEntry("key", key, PASSWORD.toCharArray(), chain);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD.toCharArray());
        }
        return file;
    }

    /** The key entries of a PKCS#12 file, read as the program reads them. */
    static List entries(File pkcs12) {
        // Uses the program's KeyStoreLoader with PASSWORD, so tests get entries exactly as signing
        // would.
        return new KeyStoreLoader().readPrivateKeyEntries(pkcs12, KeyStoreTypeEnum.PKCS12, PASSWORD);
    }

    /** Signing options for the key entry, invisible unless a field or rectangle is set later. */
    static SigningConfig config(KeyStore.PrivateKeyEntry entry) {
        SigningConfig config = new SigningConfig();
        // Callers set settings fields afterwards, since settings and options are always fresh
        // objects here.
        config.visibility = SignatureVisibility.INVISIBLE;
        config.privateKey = entry.getPrivateKey();
        config.certificateChain = entry.getCertificateChain();
        config.keyStoreType = KeyStoreTypeEnum.PKCS12;
        config.settings = new SignatureSettings();
        config.options = new AppearanceOptions();
        return config;
    }
}
