/*
 * Drives the sign dialog's key stores as a user does: a PKCS#12 file, a SoftHSM2 token and a
 * freshly generated certificate are added through the dialogs. The tests then check the
 * certificate choices the dialog offers, the keyStore.file. entries in the settings, and a
 * signature made with the offered key and verified afterwards. The rows are matched to stores by
 * equals, so the stores built in the tests only serve for comparison. The tests share the static
 * temp folder, the one Gui session and the KeyStoreManager and AppSettings singletons; each test
 * removes the store it added and cancels its dialog.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.AuthProvider;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.tallara.core.service.KeyStoreTypeEnum;
import com.tallara.gui.common.keystore.UserKeyStoreTypeEnum;

/**
 * The key stores of the sign dialog and the generated certificate, driven through the dialogs as a
 * user does.
 */
class KeyStoresTest {

    /**
     * The SoftHSM2 PKCS#11 library is expected at this path; the token test loads it both for
     * setup and through the dialog.
     */
    private static final File LIBRARY = new File("/usr/lib/softhsm/libsofthsm2.so");
    /**
     * The token's user PIN; the security officer PIN set in initToken is a different one.
     */
    private static final String PIN = "1234";

    /**
     * Static so that the static helpers can write into it; every test shares it.
     */
    @TempDir
    static File dir;

    @Test
    void addsAPkcs12FileAfterAWrongPasswordKeepsItInTheSettingsAndRemovesItAndTheDemoStore() throws Exception {
        KeyPair keys = TestFiles.keyPair();
        File p12 = TestFiles.pkcs12(dir, "user.p12", keys.getPrivate(), TestFiles.certificate("CN=File User", keys, null, null, null));
        File other = new File(dir, "notes.txt");
        Files.writeString(other.toPath(), "not a key store");
        // Built without a password, this store is only compared with the dialog's rows by equals.
        FileKeyStore store = new FileKeyStore(KeyStoreTypeEnum.PKCS12, p12);
        // The demo store must be listed when the dialog opens, since its row is removed below.
        DemoKeyStore demo = DemoKeyStore.getInstance();
        SignPdfDialog sign = openSignDialog("p12.pdf");

        // a file of another type is refused before any password is asked
        addKeyStore(sign, UserKeyStoreTypeEnum.FILE);
        choose(other);
        // The error names the chosen path, and Gui.closeMessage fails with a time-out if a
        // password prompt had come first.
        assertEquals(Messages.formatString("tallaRa.dialog.openKeyStore.file.openError.msg", other.getPath()), Gui.closeMessage());

        addKeyStore(sign, UserKeyStoreTypeEnum.FILE);
        choose(p12);
        // The second answerPassword only succeeds if the prompt shows again after the
        // wrong-password message is closed.
        Gui.answerPassword("wrong");
        assertEquals(Messages.getString("tallaRa.dialog.openKeyStore.wrongPasswordError.msg"), Gui.closeMessage());
        Gui.answerPassword(TestFiles.PASSWORD);
        CertificateButton offered = certificate(sign, store);
        assertEquals(keys.getPublic(), offered.getPrivateKeyEntry().getCertificate().getPublicKey());
        // Counts the keyStore.file. settings whose value is this file's absolute path; 1 means
        // that the file is stored exactly once.
        assertEquals(1, settingsNaming(p12));

        // Reload reads the store again (with the password it was opened with), Remove asks first
        clickRow(sign, store, "tallaRa.dialog.signPdf.common.button.reloadKeyStore.label");
        // Reloading replaces the row's CertificateButton, so the test waits until the button for
        // the store is no longer the same object.
        Gui.waitFor(() -> certificateOrNull(sign, store) != offered);
        clickRow(sign, demo, "tallaRa.dialog.signPdf.common.button.removeKeyStore.label");
        confirm();
        // The demo row is gone once no certificate button refers to the demo store.
        Gui.waitFor(() -> certificateOrNull(sign, demo) == null);

        // the next start reads the stores from the settings: the file comes back, the demo store is offered to add
        KeyStoreManager nextStart = new KeyStoreManager();
        assertTrue(nextStart.getKeyStores().contains(store));
        assertFalse(nextStart.getKeyStores().contains(demo));
        assertTrue(nextStart.getAvailableTypes().contains(UserKeyStoreTypeEnum.DEMO));

        addKeyStore(sign, UserKeyStoreTypeEnum.DEMO);
        certificate(sign, demo);
        // Adding the demo store back records the property as the string "false".
        assertEquals("false", AppSettings.getInstance().getProperty("keyStore.demoKeyStoreRemoved"));
        clickRow(sign, store, "tallaRa.dialog.signPdf.common.button.removeKeyStore.label");
        confirm();
        Gui.waitFor(() -> certificateOrNull(sign, store) == null);
        // Removing the file store also deletes its settings entry.
        assertEquals(0, settingsNaming(p12));
        assertFalse(KeyStoreManager.getInstance().getKeyStores().contains(store));
        close(sign);
    }

    @Test
    void aSoftHsmTokenIsAddedWithItsPinAfterAWrongOneAndItsKeySigns() throws Exception {
        KeyPair keys = TestFiles.keyPair();
        X509Certificate certificate = TestFiles.certificate("CN=Token User", keys, null, null, null);
        // The token has to exist and be logged out before the dialog asks for its PIN.
        initToken(keys, certificate);
        SignPdfDialog sign = openSignDialog("token.pdf");

        addKeyStore(sign, UserKeyStoreTypeEnum.TOKEN);
        AddTokenKeyStoreDialog tokenDialog = Gui.window(AddTokenKeyStoreDialog.class);
        Gui.onEdt(() -> {
            // The fields are set directly on the event thread, bypassing any file chooser for the
            // library.
            tokenDialog.tokenNameField.setText("Test token");
            tokenDialog.libraryFileField.setText(LIBRARY.getPath());
            return null;
        });
        Gui.click(tokenDialog, Messages.getString("tallaRa.button.ok.label"));
        // A wrong PIN yields the same wrong-password message as a file store, and the prompt then
        // shows again.
        Gui.answerPassword("0000");
        assertEquals(Messages.getString("tallaRa.dialog.openKeyStore.wrongPasswordError.msg"), Gui.closeMessage());
        Gui.answerPassword(PIN);
        // Built from the same name and library as the dialog's entry, so that the two compare
        // equal.
        Pkcs11KeyStore token = new Pkcs11KeyStore("Test token", LIBRARY);
        CertificateButton offered = certificate(sign, token);
        assertEquals(certificate, offered.getPrivateKeyEntry().getCertificate());
        assertSigns(offered);

        // Removing the token through the manager keeps it from showing up in later sign dialogs.
        KeyStoreManager.getInstance().removeKeyStore(offered.getKeyStore());
        close(sign);
    }

    @Test
    void generatesACertificateIntoAPkcs12FileThatIsLoadedOnceAndSigns() throws Exception {
        SignPdfDialog sign = openSignDialog("generate.pdf");
        Gui.click(sign, Messages.getString("tallaRa.dialog.signPdf.button.genNewCert.label"));
        CertificateGenerationDialog options = Gui.window(CertificateGenerationDialog.class);
        Gui.onEdt(() -> {
            // name, unit, organization, locality, state, country, e-mail, validity (years), password, confirmation
            String[] values = {"Gen Signer", "Unit", "Test Org", "Town", "", "DE", "gen@example.org", "1", "genpass", "genpass"};
            List<Component> fields = Gui.all(options).stream().filter(c -> c instanceof JTextField).collect(Collectors.toList());
            for (int i = 0; i < values.length; i++) {
                ((JTextField) fields.get(i)).setText(values[i]);
            }
            return null;
        });
        Gui.click(options, Messages.getString("tallaRa.dialog.certificateGeneration.button.generate.label"));
        // Only a base name is given; the file is expected to appear as generated.pfx.
        choose(new File(dir, "generated"));

        File pfx = new File(dir, "generated.pfx");
        CertificateButton offered = certificate(sign, new FileKeyStore(KeyStoreTypeEnum.PKCS12, pfx));
        KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) new KeyStoreLoader()
                .readPrivateKeyEntries(pfx, KeyStoreTypeEnum.PKCS12, "genpass").get(0);
        X509Certificate certificate = (X509Certificate) entry.getCertificate();
        // The ", " separators are normalised to "," so the subject compares as one string with the
        // e-mail address first.
        assertEquals("EMAILADDRESS=gen@example.org,C=DE,L=Town,O=Test Org,OU=Unit,CN=Gen Signer",
                certificate.getSubjectX500Principal().toString().replace(", ", ","));
        // Equal subject and issuer mean that the certificate is self-issued.
        assertEquals(certificate.getSubjectX500Principal(), certificate.getIssuerX500Principal());
        long year = 365L * 24 * 3600 * 1000;
        // One year of validity is accepted within two days, so a 366-day certificate (off by one
        // day) still passes.
        assertTrue(Math.abs(certificate.getNotAfter().getTime() - System.currentTimeMillis() - year) < 2L * 24 * 3600 * 1000);
        assertEquals(certificate, offered.getPrivateKeyEntry().getCertificate());
        assertSigns(offered);

        // generating into the same file again replaces its key store, kept once in the settings
        Gui.onEdt(() -> {
            // Loading the same file again must neither add a second settings entry nor a second
            // certificate button.
            options.loadKeyStore(pfx.getAbsolutePath(), "genpass".toCharArray());
            return null;
        });
        assertEquals(1, settingsNaming(pfx));
        // Counts the buttons in the dialog's certificate group that belong to this store; exactly
        // one is allowed.
        assertEquals(1L, (long) Gui.onEdt(() -> Collections.list(sign.keyStoreState.buttonGroup.getElements()).stream()
                .filter(b -> offered.getKeyStore().equals(((CertificateButton) b).getKeyStore())).count()));

        // Removing by file leaves no settings entry for the next tests.
        KeyStoreManager.getInstance().removeFileKeyStore(pfx);
        close(sign);
    }

    /** Opens the sign dialog over a new document, as the viewer's sign button does. */
    private static SignPdfDialog openSignDialog(String name) throws Exception {
        DocumentSession session = Gui.open(TestFiles.pdf(dir, name, 1, false, null).getAbsolutePath());
        // Queued with invokeLater so that the modal dialog does not block the test thread, then
        // waited for.
        SwingUtilities.invokeLater(new ShowSignDialogTask(session));
        return Gui.window(SignPdfDialog.class);
    }

    private static void close(SignPdfDialog sign) throws Exception {
        Gui.click(sign, Messages.getString("tallaRa.button.cancel.label"));
        // Cancel must close the dialog before the next test opens its own.
        Gui.waitFor(() -> !sign.isShowing());
    }

    private static void addKeyStore(SignPdfDialog sign, UserKeyStoreTypeEnum type) throws Exception {
        Gui.click(sign, Messages.getString("tallaRa.dialog.signPdf.button.addNewKeyStore.label"));
        AddKeyStoreDialog dialog = Gui.window(AddKeyStoreDialog.class);
        Gui.onEdt(() -> {
            for (Component c : Gui.all(dialog)) {
                // Selects the radio button of the requested type on the event thread before Add is
                // pressed.
                if (c instanceof KeyStoreTypeRadioButton && ((KeyStoreTypeRadioButton) c).getKeyStoreType() == type) {
                    ((KeyStoreTypeRadioButton) c).setSelected(true);
                }
            }
            return null;
        });
        Gui.click(dialog, Messages.getString("tallaRa.button.add.label"));
    }

    /** Picks the file in the showing file chooser. */
    private static void choose(File file) throws Exception {
        JFileChooser chooser = Gui.shown(JFileChooser.class);
        Gui.onEdt(() -> {
            // Sets the file and approves it, as the Open button would.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    /** Answers Yes to the showing confirmation. */
    private static void confirm() throws Exception {
        JOptionPane pane = Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Report dialogs are skipped, so a leftover error message is not mistaken for the
                // confirmation.
                JOptionPane p = w instanceof JDialog && !(w instanceof ReportDialog) && w.isShowing()
                        ? Gui.find((JDialog) w, JOptionPane.class, null) : null;
                if (p != null) {
                    return p;
                }
            }
            return null;
        });
        Gui.onEdt(() -> {
            // Setting the pane's value answers it as Yes without looking up the button text.
            pane.setValue(JOptionPane.YES_OPTION);
            return null;
        });
    }

    /** Clicks the button with the label in the store's row. */
    private static void clickRow(SignPdfDialog sign, UserKeyStore store, String labelKey) throws Exception {
        String label = Messages.getString(labelKey);
        // Matches the BoundButton by its label and by the store it is bound to; orElseThrow fails
        // at once if the row has no such button.
        BoundButton button = Gui.onEdt(() -> Gui.all(sign).stream()
                .filter(c -> c instanceof BoundButton && label.equals(((BoundButton) c).getText()) && store.equals(((BoundButton) c).getItem()))
                .map(c -> (BoundButton) c).findFirst().orElseThrow());
        SwingUtilities.invokeLater(button::doClick);
    }

    private static CertificateButton certificate(SignPdfDialog sign, UserKeyStore store) throws Exception {
        // Polls, for up to 20 seconds, until the store's certificate button appears.
        return Gui.waitFor(() -> certificateOrNull(sign, store));
    }

    /** The store's certificate in the dialog's group of certificate choices (the radio buttons of the rows). */
    private static CertificateButton certificateOrNull(SignPdfDialog sign, UserKeyStore store) {
        // Every element of the group is cast to CertificateButton; returns null when no button
        // belongs to the store.
        return Collections.list(sign.keyStoreState.buttonGroup.getElements()).stream()
                .map(b -> (CertificateButton) b).filter(b -> store.equals(b.getKeyStore())).findFirst().orElse(null);
    }

    private static long settingsNaming(File file) {
        AppSettings settings = AppSettings.getInstance();
        // The setting names are cast to a Set of strings, and only the keyStore.file. names are
        // counted.
        return ((java.util.Set<String>) settings.getPropertyNames()).stream()
                .filter(n -> n.startsWith("keyStore.file.") && file.getAbsolutePath().equals(settings.getProperty(n))).count();
    }

    /** Signs a document with the offered key as the sign dialog hands it on, and checks the signature. */
    private static void assertSigns(CertificateButton offered) throws Exception {
        // Provider and type come from the offered store, so a token key signs through its PKCS#11
        // provider.
        SigningConfig config = TestFiles.config(offered.getPrivateKeyEntry());
        config.provider = offered.getKeyStore().getProvider();
        config.keyStoreType = offered.getKeyStore().getType();
        // nanoTime keeps each signed file's name distinct, while the unsigned input is rewritten
        // on every call.
        File signed = new File(dir, "signed-" + System.nanoTime() + ".pdf");
        new PdfSigner().sign(TestFiles.pdf(dir, "unsigned.pdf", 1, false, null), signed, null, config);
        String name = (String) new PdfReader(signed.getPath()).getAcroFields().getSignatureNames().get(0);
        // Verifies the first signature field; the document must be intact, and its first
        // certificate must be the offered one.
        SignerInfo info = new SignatureVerifier().verifySignature(signed, null, name, new ArrayList());
        assertTrue(info.documentIntact);
        assertEquals(offered.getPrivateKeyEntry().getCertificate(), info.certificates[0]);
    }

    /**
     * A fresh SoftHSM2 token in the folder of SOFTHSM2_CONF (set by the build before the library
     * loads) holding the key and certificate, logged out again so the program asks for the PIN.
     */
    private static void initToken(KeyPair keys, X509Certificate certificate) throws Exception {
        // SOFTHSM2_CONF must be set; a new token folder is made beside the config file, and the
        // file is rewritten to point there.
        File conf = new File(System.getenv("SOFTHSM2_CONF"));
        File tokens = Files.createTempDirectory(conf.getAbsoluteFile().getParentFile().toPath(), "softhsm-tokens").toFile();
        Files.writeString(conf.toPath(), "directories.tokendir = " + tokens + "\nobjectstore.backend = file\n");
        // The token gets the label test, security officer PIN 5678 and the user PIN; a nonzero
        // exit code fails the setup.
        Process init = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "test", "--so-pin", "5678", "--pin", PIN)
                .inheritIO().start();
        assertEquals(0, init.waitFor());
        // The SunPKCS11 provider is configured from an inline configuration text rather than a
        // file.
        Provider provider = Security.getProvider("SunPKCS11").configure("--name=TokenSetup\nlibrary=" + LIBRARY);
        KeyStore store = KeyStore.getInstance("PKCS11", provider);
        // Loading with the PIN logs in, so that the key and certificate can be stored under the
        // alias key.
        store.load(null, PIN.toCharArray());
        store.setKeyEntry("key", keys.getPrivate(), null, new Certificate[] {certificate});
        ((AuthProvider) provider).logout();
    }
}
