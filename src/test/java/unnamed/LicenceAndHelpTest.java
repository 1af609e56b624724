/*
 * Drives the licence, help and e-mail features end to end through real Swing windows opened by
 * Gui.open or Gui.launch. Controls are found by their localized labels from Messages, so the tests
 * follow whatever text the bundles hold. Menu items are clicked through choose, which queues the
 * click and returns; the test then waits for the resulting window with Gui.window or Gui.waitFor.
 * Two tests change JVM-wide state and put it back in finally blocks so later tests see the
 * defaults: the product mode property and stored setting in one, the mail client command in the
 * other.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mailclient.MailClientRecorder;

/**
 * The licence menu, the free/pro toggle, the help menu, File > Attach to e-mail and the error
 * dialog's report, driven through the windows Main opens.
 */
class LicenceAndHelpTest {

    /**
     * System property key that is set to FREE before the toggle test launches its window and
     * cleared in that test's finally block.
     */
    private static final String PRODUCT_MODE = "com.tallara.gui.productMode";

    /**
     * Static, so JUnit creates one temp directory for the whole class; each test writes files with
     * distinct names into it.
     */
    @TempDir
    static File dir;

    @Test
    void enterLicenceRefusesEmptyFieldsAndAWrongKeyAndSavesNothing() throws Exception {
        DocumentSession session = Gui.open(TestFiles.pdf(dir, "licence.pdf", 1, false, null).getAbsolutePath());
        choose(session, "tallaRa.menu.license.enterLicense.label");
        EnterLicenseDialog dialog = Gui.window(EnterLicenseDialog.class);
        String activate = Messages.getString("tallaRa.dialog.licenseData.button.activateLicense.label");

        // Pressing activate with both fields empty must bring up the empty-field message box,
        // which Gui.closeMessage dismisses and whose text it returns for the comparison.
        Gui.click(dialog, activate);
        assertEquals(Messages.getString("tallaRa.dialog.licenseData.emailOrKeyEmptyError.msg"), Gui.closeMessage());

        // The fields are filled on the event dispatch thread, where Swing components must be
        // changed; the callable returns null because it has no result.
        Gui.onEdt(() -> {
            dialog.emailField.setText("user@example.com");
            dialog.keyField.setText("0123-4567-89AB-CDEF");
            return null;
        });
        Gui.click(dialog, activate);
        String wrong = Messages.getString("tallaRa.dialog.licenseData.wrongLicenseData.msg");
        // A wrong key is reported inline as a label inside the dialog rather than as a message
        // box, so the test polls the dialog's components until a label carries that exact text.
        Gui.waitFor(() -> Gui.all(dialog).stream().anyMatch(c -> c instanceof JLabel && wrong.equals(((JLabel) c).getText())));
        assertTrue(dialog.isShowing());
        // A refused key must leave no license.txt in the settings directory and must leave the
        // manager unlicensed.
        assertFalse(new File(AppSettings.getInstance().getSettingsDirectory(), "license.txt").exists());
        assertFalse(LicenseManager.getInstance().isLicensed());

        // Cancel closes the dialog without activating anything.
        Gui.click(dialog, Messages.getString("tallaRa.button.cancel.label"));
        Gui.waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isActivated());
    }

    @Test
    void freeModeToggleGoesToProThroughTheDemoLicenceAndBackAfterAsking() throws Exception {
        AppSettings settings = AppSettings.getInstance();
        // The stored product mode is saved before FREE is forced, so the finally block can restore
        // it exactly, removing the key when none was stored.
        String storedMode = settings.getProperty("application.productMode");
        System.setProperty(PRODUCT_MODE, "FREE");
        try {
            DocumentSession session = Gui.launch(TestFiles.pdf(dir, "free.pdf", 1, false, null).getAbsolutePath());
            JMenu licenceMenu = Gui.onEdt(() -> menu(session, "tallaRa.menu.license.label"));
            // In free mode the licence menu exists but is hidden; its visibility is the signal the
            // test waits on after each mode change.
            assertFalse(licenceMenu.isVisible());

            Gui.click(session.getViewerFrame(), Messages.getString("tallaRa.toolbar.tool.switchToPro.label"));
            // Choosing demo mode in the DemoLicenseDialog switches to pro while the licence
            // manager stays unlicensed.
            Gui.click(Gui.window(DemoLicenseDialog.class), Messages.getString("tallaRa.dialog.licenseData.button.testInDemoMode.label"));
            Gui.waitFor(licenceMenu::isVisible);
            assertTrue(settings.isProMode());
            assertFalse(LicenseManager.getInstance().isLicensed());
            // After the switch, the toolbar toggle is found by its switch-to-free label and must
            // be cleared.
            AbstractButton toggle = Gui.onEdt(() -> Gui.find(session.getViewerFrame(), AbstractButton.class,
                    Messages.getString("tallaRa.toolbar.tool.switchToFree.label")));
            assertFalse(toggle.isSelected());

            // one click on the cleared toggle asks before going back to free
            SwingUtilities.invokeLater(toggle::doClick);
            String title = Messages.getString("tallaRa.dialog.switchToFree.title");
            // The confirmation is found by its title among all open windows; the lambda returns
            // null while no such dialog is showing, and the test keeps the dialog that Gui.waitFor
            // hands back.
            JDialog confirm = Gui.waitFor(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                        return (JDialog) w;
                    }
                }
                return null;
            });
            JOptionPane question = pane(confirm);
            Gui.onEdt(() -> {
                // Setting the option pane's value to YES answers the question as the Yes button
                // would.
                question.setValue(JOptionPane.YES_OPTION);
                return null;
            });
            Gui.waitFor(() -> !licenceMenu.isVisible());
            assertFalse(settings.isProMode());
        } finally {
            // Runs even when an assertion fails, so the forced mode cannot leak into other tests.
            System.clearProperty(PRODUCT_MODE);
            if (storedMode == null) {
                settings.removeProperty("application.productMode");
            } else {
                settings.setProperty("application.productMode", storedMode);
            }
        }
    }

    @Test
    void helpOpensTheTutorialInANewWindowAndTheAboutDialog() throws Exception {
        DocumentSession session = Gui.open(TestFiles.pdf(dir, "help.pdf", 1, false, null).getAbsolutePath());
        choose(session, "tallaRa.menu.help.tutorial.label");
        // The tutorial opens as another session under the same window manager. The test scans that
        // manager's controllers for a session other than the original whose document path ends in
        // Tutorial.pdf. Sessions without a document yet are skipped.
        DocumentSession tutorial = Gui.waitFor(() -> {
            for (Object each : ((DocumentWindowManager) session.getWindowManagementCallback()).getControllers()) {
                DocumentSession other = (DocumentSession) each;
                if (other != session && other.getDocument() != null
                        && other.getDocument().getDocumentLocation().endsWith(File.separator + "Tutorial.pdf")) {
                    return other;
                }
            }
            return null;
        });
        // The tutorial document is expected to have exactly one page.
        assertEquals(1, tutorial.getDocument().getNumberOfPages());

        // About is chosen from the tutorial's own window, not the first session's.
        choose(tutorial, "viewer.menu.help.about.label");
        AboutDialog about = Gui.window(AboutDialog.class);
        String version = AppSettings.getInstance().getProductVersion();
        // The about dialog must show the product version as the exact text of one of its labels.
        assertTrue(Gui.all(about).stream().anyMatch(c -> c instanceof JLabel && version.equals(((JLabel) c).getText())));
        Gui.click(about, Messages.getString("tallaRa.button.ok.label"));
        Gui.waitFor(() -> !about.isShowing());
    }

    @Test
    void attachToEmailHandsTheDocumentToTheMailClientAndAFailureOffersAReport() throws Exception {
        File record = new File(dir, "mail.txt");
        // Directory or jar holding the compiled MailClientRecorder, taken from its code source so
        // a separate JVM can run it as the mail client.
        String classes = new File(MailClientRecorder.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The mail client command starts that recorder with the record file as its argument; the
        // test then expects the record to mention the attached document's path.
        System.setProperty(MailClient.MAIL_CLIENT_PROPERTY, System.getProperty("java.home") + "/bin/java -cp " + classes
                + " mailclient.MailClientRecorder " + record.getAbsolutePath());
        try {
            File pdf = TestFiles.pdf(dir, "attached.pdf", 1, false, null);
            DocumentSession session = Gui.launch(pdf.getAbsolutePath());
            choose(session, "tallaRa.menu.attachToEmail.label");
            // For a plain document, the document's own absolute path is what reaches the mail
            // client.
            Gui.waitFor(() -> record.exists() && Files.readString(record.toPath()).contains(pdf.getAbsolutePath()));

            // signed into a temporary file, the document goes out as a copy under its own name
            SigningConfig config = TestFiles.config((KeyStore.PrivateKeyEntry) DemoKeyStore.getInstance().getEntries().get(0));
            new DocumentSigningWorker(session, config, false).execute();
            // Dismisses the message box shown after signing.
            Gui.closeMessage();
            File signed = new File(session.getDocument().getDocumentLocation());
            assertTrue(signed.getName().endsWith(".tmp"));
            choose(session, "tallaRa.menu.attachToEmail.label");
            // The copy is expected in java.io.tmpdir under the original name attached.pdf, not
            // under the .tmp name.
            File copy = new File(System.getProperty("java.io.tmpdir"), "attached.pdf");
            Gui.waitFor(() -> Files.readString(record.toPath()).contains(copy.getAbsolutePath()));
            // The signed file is larger than the source, and the copy equals it byte for byte, so
            // the mail client received the signed content.
            assertTrue(signed.length() > pdf.length());
            assertArrayEquals(Files.readAllBytes(signed.toPath()), Files.readAllBytes(copy.toPath()));

            // a mail client that does not start: the error dialog offers to send a report
            System.setProperty(MailClient.MAIL_CLIENT_PROPERTY, new File(dir, "no-such-mailer").getPath());
            choose(session, "tallaRa.menu.attachToEmail.label");
            // The failure appears as a ReportDialog that carries a send-report button;
            // Gui.closeMessage then returns its message text.
            ReportDialog error = Gui.window(ReportDialog.class);
            assertNotNull(Gui.find(error, AbstractButton.class, Messages.getString("tallaRa.dialog.message.button.sendReport.label")));
            assertEquals(Messages.getString("tallaRa.dialog.email.openMailClientError.msg"), Gui.closeMessage());
        } finally {
            // Cleared in finally so a failure here does not leave the broken client command set
            // for other tests.
            System.clearProperty(MailClient.MAIL_CLIENT_PROPERTY);
        }

        // Builds a report URI straight from an exception, outside any window.
        URI report = ErrorDialogs.createReportUri(new IllegalStateException("broken step"));
        assertEquals("mailto", report.getScheme());
        // The expected scheme-specific part is the report URL with its first seven characters cut
        // off, then a subject formatted with the full version string, then the start of the body.
        assertTrue(report.getSchemeSpecificPart().startsWith(Messages.getString("tallaRa.menu.help.reportProblem.url").substring(7) + "?subject="
                + Messages.formatString("tallaRa.dialog.error.report.subject", AppSettings.getInstance().getFullVersionString()) + "&body="));
        assertTrue(report.getSchemeSpecificPart().contains("java.lang.IllegalStateException: broken step"));
        // The body holds the stack trace; this test's own frame is matched by the prefix of its
        // method name.
        assertTrue(report.getSchemeSpecificPart().contains("at unnamed.LicenceAndHelpTest.attachToEmail"));
    }

    /** Clicks the menu item with the message key's label, as a user picks it from the window's menus. */
    private static void choose(DocumentSession session, String labelKey) throws Exception {
        String label = Messages.getString(labelKey);
        // Only items directly under the top-level menus are searched. getItem returns null for
        // entries that are not menu items, such as separators, which is why null is checked.
        JMenuItem item = Gui.onEdt(() -> {
            JMenuBar bar = session.getViewerFrame().getJMenuBar();
            for (int m = 0; m < bar.getMenuCount(); m++) {
                for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                    JMenuItem each = bar.getMenu(m).getItem(i);
                    if (each != null && label.equals(each.getText())) {
                        return each;
                    }
                }
            }
            return null;
        });
        // Fails with the label as the message when no item has that text.
        assertNotNull(item, label);
        // The click is queued on the event dispatch thread and this method returns at once, so a
        // modal dialog the item opens cannot block the test thread.
        SwingUtilities.invokeLater(item::doClick);
    }

    /**
     * Returns the top-level menu whose text equals the label, or null when none does; the toggle
     * test calls it on the event dispatch thread.
     */
    private static JMenu menu(DocumentSession session, String labelKey) {
        JMenuBar bar = session.getViewerFrame().getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            if (Messages.getString(labelKey).equals(bar.getMenu(m).getText())) {
                return bar.getMenu(m);
            }
        }
        return null;
    }

    /**
     * Looks up, on the event dispatch thread, the JOptionPane inside the dialog whose value
     * answers the question.
     */
    private static JOptionPane pane(JDialog dialog) throws Exception {
        return Gui.onEdt(() -> Gui.find(dialog, JOptionPane.class, null));
    }
}
