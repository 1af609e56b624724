/*
 * Runs generateCertificate on a SwingWorker background thread and finishes in done on the event
 * thread. The background step makes an RSA key pair, builds a certificate whose issuer and subject
 * are the same name, and signs it with that pair's own private key. It then stores the key and
 * certificate in a PKCS12 file. done rethrows any background failure through get, passes the file
 * path and password to the dialog on success, and passes failures to
 * CertificateGenerationErrorNotifier; the session's processing state is started in the background
 * and stopped in done.
 */
package unnamed;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Creates a self-signed RSA certificate and writes it into a PKCS12 file in the background, then
 * loads that file through the generation dialog.
 */
public class CertificateGenerationWorker extends SwingWorker {

    private static final Logger LOG = Logger.getLogger(CertificateGenerationWorker.class.toString());
    private DocumentSession session;
    /**
     * Package-visible because CertificateGenerationErrorNotifier reads it to find the window for
     * its error dialog.
     */
    CertificateGenerationDialog dialog;
    private CertificateGenerationSettings settings;
    private AttributeUtil dnBuilder = new AttributeUtil();

    public CertificateGenerationWorker(final CertificateGenerationDialog dialog, final CertificateGenerationSettings settings) {
        session = dialog.getSession();
        this.dialog = dialog;
        this.settings = settings;
    }


    private Void generateCertificate() {
        session.startProcessing();
        // Records whether Bouncy Castle was already registered, so the finally block removes the
        // provider only when this call added it.
        boolean providerIsPresent = false;
        try {
            providerIsPresent = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) != null;
            if (!providerIsPresent) {
                Security.addProvider(new BouncyCastleProvider());
            }

            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");

            // keySize is the RSA key size in bits, for example 2048.
            kpg.initialize(settings.keySize);

            KeyPair keyPair = kpg.generateKeyPair();

            X509V3CertificateGenerator v3CertGen = new X509V3CertificateGenerator();
            Hashtable attributes = new Hashtable();
            Vector attributeOrder = new Vector();

            // Attributes are added in this order, and entries with empty values are skipped.
            AttributeUtil.addIfNotEmpty(attributes, attributeOrder, X509Principal.CN, settings.commonName);
            AttributeUtil.addIfNotEmpty(attributes, attributeOrder, X509Principal.OU, settings.organizationalUnit);
            AttributeUtil.addIfNotEmpty(attributes, attributeOrder, X509Principal.O, settings.organization);
            AttributeUtil.addIfNotEmpty(attributes, attributeOrder, X509Principal.L, settings.locality);
            AttributeUtil.addIfNotEmpty(attributes, attributeOrder, X509Principal.ST, settings.state);
            AttributeUtil.addIfNotEmpty(attributes, attributeOrder, X509Principal.C, settings.country);
            AttributeUtil.addIfNotEmpty(attributes, attributeOrder, X509Principal.EmailAddress, settings.email);

            v3CertGen.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
            // Issuer and subject come from the same order and attributes, which makes the
            // certificate self-issued, and its signature below uses the same key pair.
            v3CertGen.setIssuerDN(new X509Principal(attributeOrder, attributes));
            v3CertGen.setNotBefore(settings.notBefore);
            v3CertGen.setNotAfter(settings.notAfter);
            v3CertGen.setSubjectDN(new X509Principal(attributeOrder, attributes));


            v3CertGen.setPublicKey(keyPair.getPublic());

            String algorithm = "SHA512WithRSAEncryption";

            v3CertGen.setSignatureAlgorithm(algorithm);


            // The provider is requested by name here, which is why Bouncy Castle must be
            // registered before this call.
            X509Certificate issuedCert = v3CertGen.generate(keyPair.getPrivate(), BouncyCastleProvider.PROVIDER_NAME);


            PrivateKey pk = keyPair.getPrivate();

            char[] keyPassword = settings.password;


            // This is a second clock read, so the alias may differ from the serial number by a few
            // milliseconds.
            String alias = String.valueOf(System.currentTimeMillis());

            KeyStore store = KeyStore.getInstance("PKCS12");
            // Loading with a null stream creates an empty store, and a KeyStore must be loaded
            // before setKeyEntry can be called.
            store.load(null, null);
            Certificate[] chain = new Certificate[1];
            chain[0] = issuedCert;
            // The same password protects the key entry and the file itself, and done passes it
            // back to loadKeyStore to open the file.
            store.setKeyEntry(alias, pk, keyPassword, chain);
            // keyStorePath is the output file path, and any existing file there is
            // overwritten.
            try (FileOutputStream out = new FileOutputStream(settings.keyStorePath)) {
                store.store(out, keyPassword);
            }
        } catch (Exception e) {
            // SwingWorker keeps this exception, and get in done rethrows it wrapped in an
            // ExecutionException.
            throw new DigitalSignatureException("Failed to generate certificate", e);
        } finally {
            if (!providerIsPresent) {
                Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
            }
        }
        return null;
    }


    /**
     * Runs on the event thread after the background step ends. loadKeyStore is reached only when
     * get returns normally, and a failure inside loadKeyStore also goes to the error notifier.
     * stopProcessing runs in every case, and a failure there is only logged.
     */
    protected void done() {
        try {
            get();
            dialog.loadKeyStore(settings.keyStorePath, settings.password);
        } catch (Exception e) {
            SwingUtilities.invokeLater(new CertificateGenerationErrorNotifier(this, e));
        } finally {
            try {
                session.stopProcessing();
            } catch (Exception e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    protected Object doInBackground() {
        return generateCertificate();
    }


}
