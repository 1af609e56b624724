/*
 * Checks the viewer on its own. It starts on a two-page document with an empty Signatures pane and
 * zooms from the View menu. It reads an empty signature field as a SignatureFieldWidget. It opens
 * a password-protected document in a new window, first cancelling and then opening it, and scans
 * its painted second page for dark pixels.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.ri.viewer.WindowManager;

import com.tallara.gui.signer.Main;

class ViewerTest {

    /**
     * Shared by the class's tests; each test writes its PDFs under a distinct name.
     */
    @TempDir
    static File dir;

    @Test
    void startShowsTheDocumentAndItsEmptySignaturesPanel() throws Exception {
        File pdf = TestFiles.pdf(dir, "two.pdf", 2, false, null);
        // Starts the program on the file, as from the command line.
        DocumentSession session = Gui.launch(pdf.getAbsolutePath());

        assertEquals(2, session.getDocument().getNumberOfPages());
        String noSignatures = Messages.getString("tallaRa.utilityPane.signatures.noSignaturesFound.label");
        SignatureListPanel panel = Gui.onEdt(() -> Gui.find(session.getViewerFrame().getContentPane(), SignatureListPanel.class, null));
        // Polls until the pane shows the no-signatures label.
        assertNotNull(Gui.waitFor(() -> Gui.all(panel).stream()
                .anyMatch(c -> c instanceof JLabel && noSignatures.equals(((JLabel) c).getText()))));

        // View > Zoom In acts like the tool bar's button
        float zoom = session.getDocumentViewController().getZoom();
        Gui.onEdt(() -> {
            // Menu 1, item 0 is View > Zoom In, clicked on the event thread.
            session.getViewerFrame().getJMenuBar().getMenu(1).getItem(0).doClick();
            return null;
        });
        // One zoom-in step multiplies the zoom by 1.25, so for example 1.0 becomes 1.25; the delta
        // absorbs float rounding.
        assertEquals(zoom * 1.25f, session.getDocumentViewController().getZoom(), 0.001f);
    }

    @Test
    void anEmptySignatureFieldIsASignatureFieldWidget() throws Exception {
        DocumentSession session = Gui.open(TestFiles.pdf(dir, "field.pdf", 1, true, null).getAbsolutePath());

        // The first annotation of the first page must be the empty field named "sig1".
        Annotation annotation = (Annotation) session.getDocument().getPageTree().getPage(0, this).getAnnotations().get(0);
        assertTrue(annotation instanceof SignatureFieldWidget);
        assertTrue(((SignatureFieldWidget) annotation).isSignatureEmpty());
        assertEquals("sig1", ((SignatureFieldWidget) annotation).getFullyQualifiedName());
    }

    @Test
    void aProtectedDocumentAsksForItsPasswordAndIsDrawn() throws Exception {
        // Another window is open already, so the protected file's session ends up as the last
        // controller.
        Gui.open(TestFiles.pdf(dir, "plain.pdf", 1, false, null).getAbsolutePath());
        String protectedPath = TestFiles.pdf(dir, "protected.pdf", 2, false, TestFiles.PASSWORD).getAbsolutePath();

        // a new window for it: a wrong password is asked again, naming the file; cancelling ends in the viewer's
        // message and leaves the window empty, with nothing to validate
        SwingUtilities.invokeLater(() -> Main.launch(new String[] {protectedPath}));
        // A wrong password first, so the prompt comes back.
        Gui.answerPassword("wrong");
        PasswordDialog prompt = Gui.window(PasswordDialog.class);
        assertTrue(Gui.onEdt(() -> Gui.all(prompt).stream()
                .anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().contains("protected.pdf"))));
        // Cancelling ends in the viewer's message, whose window is then disposed.
        Gui.click(prompt, Messages.getString("tallaRa.button.cancel.label"));
        JOptionPane message = Gui.shown(JOptionPane.class);
        Gui.onEdt(() -> {
            SwingUtilities.getWindowAncestor(message).dispose();
            return null;
        });
        List controllers = ((DocumentWindowManager) WindowManager.getInstance()).getControllers();
        // The newest controller belongs to the window just launched.
        DocumentSession session = (DocumentSession) controllers.get(controllers.size() - 1);
        assertNull(session.getDocument());
        String validateAll = Messages.getString("tallaRa.utilityPane.signatures.button.validateAllSignatures.label");
        // Validate All stays disabled while no document is loaded.
        assertFalse(Gui.onEdt(() -> Gui.find(session.getViewerFrame(), JButton.class, validateAll).isEnabled()));

        // its user password opens it, and its pages are drawn
        SwingUtilities.invokeLater(() -> session.openDocument(protectedPath));
        Gui.answerPassword(TestFiles.PASSWORD);
        // Polls until the session holds the protected file.
        Gui.waitFor(() -> session.getDocument() != null && protectedPath.equals(session.getDocument().getDocumentLocation()));
        assertEquals(TestFiles.PASSWORD, session.getDocument().getOpenDocumentPassword());
        // Index 1 is the second page.
        JComponent page = (JComponent) session.getDocumentViewController().getPageComponents().get(1);
        // Waits until the page is laid out, because an image cannot be created with zero width.
        BufferedImage image = Gui.waitFor(() -> page.getWidth() > 0
                ? new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB) : null);
        Gui.onEdt(() -> {
            // Painted on the event thread into an off-screen RGB image.
            page.paint(image.getGraphics());
            return null;
        });
        boolean text = false;
        for (int x = 0; x < image.getWidth() && !text; x++) {
            for (int y = 0; y < image.getHeight() && !text; y++) {
                // A pixel whose blue component is below 0x80 counts as drawn content; both loops
                // stop at the first such pixel.
                text = (image.getRGB(x, y) & 0xff) < 0x80;
            }
        }
        assertTrue(text, "page 2 is drawn");
    }
}
