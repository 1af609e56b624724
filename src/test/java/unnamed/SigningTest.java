/*
 * Signs documents through the viewer's own toolbar, mouse and dialogs, then reads the saved file
 * back with PdfReader or through the session's document. signInDialog is the shared step. It types
 * the reason, presses sign, continues in demo mode, and waits until the session's document
 * location changes, which is how a test knows a signed file replaced the open one. Page
 * coordinates are converted to component pixels with the page transform at the current zoom.
 * Synthetic mouse events are then dispatched to the page views on the event dispatch thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.security.KeyStore;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.tallara.core.service.CertificationLevelEnum;

/**
 * Signing from the viewer's own controls, as a user does (under Xvfb).
 */
class SigningTest {

    /**
     * Static, so one temp directory is shared by every test in the class.
     */
    @TempDir
    static File dir;

    /** Fills the reason, signs, continues in demo mode and waits for the signed document. */
    private static void signInDialog(DocumentSession session, String reason) throws Exception {
        SignPdfDialog dialog = Gui.window(SignPdfDialog.class);
        // The reason field is taken to be the first JTextField that follows the reason label in
        // the list Gui.all returns.
        Gui.onEdt(() -> {
            List<Component> all = Gui.all(dialog);
            String label = Messages.getString("tallaRa.dialog.signPdf.common.signatureReason.label");
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i) instanceof JLabel && label.equals(((JLabel) all.get(i)).getText())) {
                    all.stream().skip(i).filter(c -> c instanceof JTextField).map(c -> (JTextField) c).findFirst().get().setText(reason);
                }
            }
            return null;
        });
        // The location is recorded before signing because a successful signing opens a new file,
        // and that change is the only completion signal the method waits for.
        String before = session.getDocument().getDocumentLocation();
        Gui.click(dialog, Messages.getString("tallaRa.dialog.signPdf.button.sign.label"));
        // Without a licence, the demo-mode dialog appears after pressing sign; continuing lets the
        // signing go ahead.
        Gui.click(Gui.window(DemoModeDialog.class), Messages.getString("tallaRa.dialog.demoMode.button.continueInDemoMode.label"));
        Gui.waitFor(() -> !before.equals(session.getDocument().getDocumentLocation()));
    }

    private static void mouse(Component page, int id, Point point) throws Exception {
        Gui.onEdt(() -> {
            // Builds a button-1 event with click count 1 and no modifiers, and sends it straight
            // to the page component rather than through the system event queue.
            page.dispatchEvent(new MouseEvent(page, id, System.currentTimeMillis(), 0, point.x, point.y, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    private static Point onPage(DocumentSession session, SelectionPageView page, float x, float y) throws Exception {
        return Gui.onEdt(() -> {
            // Maps a point in PDF page space to the page component's pixels using that page's
            // transform at the viewer's current zoom; the result is truncated to whole pixels.
            Point2D p = session.getDocument().getPageTree().getPage(page.getPageIndex(), null)
                    .getPageTransform(2, 0, session.getDocumentViewController().getZoom()).transform(new Point2D.Float(x, y), null);
            return new Point((int) p.getX(), (int) p.getY());
        });
    }

    private static SelectionPageView page(DocumentSession session, int index) throws Exception {
        // Casts the page component at that index to SelectionPageView.
        return Gui.onEdt(() -> (SelectionPageView) session.getDocumentViewController().getPageComponents().get(index));
    }

    private static AcroFields fields(DocumentSession session) throws Exception {
        // Opens a new reader on the file the session currently points to, so each call sees the
        // latest signed version.
        return new PdfReader(session.getDocument().getDocumentLocation()).getAcroFields();
    }

    @Test
    void signsAProtectedDocumentInvisiblyFromTheSignAction() throws Exception {
        // A plain document is opened first so that a session exists. The encrypted document is
        // then opened into that session on the event dispatch thread, and the password prompt is
        // answered with the owner password.
        DocumentSession session = Gui.open(TestFiles.pdf(dir, "plain.pdf", 1, false, null).getAbsolutePath());
        String path = TestFiles.pdf(dir, "invisible.pdf", 1, false, TestFiles.PASSWORD).getAbsolutePath();
        SwingUtilities.invokeLater(() -> session.openDocument(path));
        Gui.answerPassword(TestFiles.OWNER_PASSWORD);
        Gui.waitFor(() -> path.equals(session.getDocument().getDocumentLocation()));

        // The toolbar sign action is used with no field clicked and no rectangle drawn.
        Gui.click(session.getViewerFrame(), Messages.getString("tallaRa.toolbar.tool.sign.label"));
        signInDialog(session, "Approved");
        // Dismisses the message box shown after signing.
        Gui.closeMessage();

        // the signed file opened with the document's password, without asking
        assertEquals(TestFiles.OWNER_PASSWORD, session.getDocument().getOpenDocumentPassword());
        List names = session.getDocument().getSignatureNames();
        assertEquals(1, names.size());
        // Waits for a JTree to appear in the frame's content pane once the signed document is
        // loaded.
        assertNotNull(Gui.waitFor(() -> Gui.find(session.getViewerFrame().getContentPane(), JTree.class, null)));
        // Checks the named signature against every key store the manager holds.
        SignerInfo signer = session.getDocument().loadSignatureData((String) names.get(0), KeyStoreManager.getInstance().getAllKeyStores());
        assertEquals("Approved", signer.reason);
        assertTrue(signer.documentIntact);
    }

    @Test
    void signsIntoAClickedFieldAndIntoARectangleDrawnOnPageTwo() throws Exception {
        DocumentSession session = Gui.open(TestFiles.pdf(dir, "visible.pdf", 2, true, null).getAbsolutePath());
        // Page point (150, 630) lies inside the sig1 widget, which spans 100 to 250 horizontally
        // and 600 to 660 vertically. Clicking there picks that field and opens the sign dialog.
        mouse(page(session, 0), MouseEvent.MOUSE_CLICKED, onPage(session, page(session, 0), 150, 630));
        signInDialog(session, "Field");
        // Signing into the prepared field keeps its name, so sig1 is the only signature.
        assertEquals(List.of("sig1"), fields(session).getSignatureNames());

        Gui.click(session.getViewerFrame(), Messages.getString("tallaRa.toolbar.tool.selectArea.label"));
        SelectionPageView second = page(session, 1);
        // Dragging from (100, 500) to (300, 400) in page space draws the rectangle; the release
        // repeats the last point to finish it.
        mouse(second, MouseEvent.MOUSE_PRESSED, onPage(session, second, 100, 500));
        mouse(second, MouseEvent.MOUSE_DRAGGED, onPage(session, second, 300, 400));
        mouse(second, MouseEvent.MOUSE_RELEASED, onPage(session, second, 300, 400));
        signInDialog(session, "Rectangle");

        AcroFields fields = fields(session);
        List names = fields.getSignatureNames();
        assertEquals(2, names.size());
        // getFieldPositions gives the page, then left, bottom, right and top for each widget.
        // Index 0 must therefore be page 2, index 1 the left edge 100 and index 2 the bottom edge
        // 400, each within one unit to allow for pixel rounding.
        float[] position = fields.getFieldPositions((String) names.get(1));
        assertEquals(2, (int) position[0]);
        assertEquals(100, position[1], 1);
        assertEquals(400, position[2], 1);
    }

    @Test
    void aCertifiedDocumentKeepsItsCertificationLevelAndDecliningDemoModeSignsNothing() throws Exception {
        SigningConfig config = TestFiles.config((KeyStore.PrivateKeyEntry) DemoKeyStore.getInstance().getEntries().get(0));
        config.settings.certificationLevel = CertificationLevelEnum.CERTIFIED_FORM_FILLING;
        File certified = new File(dir, "certified.pdf");
        // The certified file is produced outside the viewer with the demo key at the form-filling
        // level.
        new PdfSigner().sign(TestFiles.pdf(dir, "plain.pdf", 1, false, null), certified, null, config);
        DocumentSession session = Gui.open(certified.getAbsolutePath());

        // Opens the sign dialog directly by queuing ShowSignDialogTask on the event dispatch
        // thread.
        SwingUtilities.invokeLater(new ShowSignDialogTask(session));
        SignPdfDialog dialog = Gui.window(SignPdfDialog.class);
        // For an already certified document, the certification-level box must be disabled.
        assertFalse(Gui.onEdt(() -> dialog.certificationLevelBox.isEnabled()));
        Gui.click(dialog, Messages.getString("tallaRa.dialog.signPdf.button.sign.label"));
        DemoModeDialog demo = Gui.window(DemoModeDialog.class);
        // Cancelling the demo dialog returns to the still-open sign dialog instead of signing.
        Gui.click(demo, Messages.getString("tallaRa.button.cancel.label"));
        Gui.waitFor(() -> !demo.isShowing());
        assertTrue(dialog.isShowing());
        Gui.click(dialog, Messages.getString("tallaRa.button.cancel.label"));
        Gui.waitFor(() -> !dialog.isShowing());
        // An unchanged location and an unchanged signature count of one show that nothing was
        // signed.
        assertEquals(certified.getAbsolutePath(), session.getDocument().getDocumentLocation());
        assertEquals(1, session.getDocument().getSignatureNames().size());
    }
}
