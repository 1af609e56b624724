package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.icepdf.core.pobjects.annotations.Annotation;

class ViewerTest {

    @TempDir
    static File dir;

    @Test
    void startShowsTheDocumentAndItsEmptySignaturesPanel() throws Exception {
        File pdf = TestFiles.pdf(dir, "two.pdf", 2, false, null);
        DocumentSession session = Gui.launch(pdf.getAbsolutePath());

        assertEquals(2, session.getDocument().getNumberOfPages());
        String noSignatures = Messages.getString("tallaRa.utilityPane.signatures.noSignaturesFound.label");
        SignatureListPanel panel = Gui.onEdt(() -> Gui.find(session.getViewerFrame().getContentPane(), SignatureListPanel.class, null));
        assertNotNull(Gui.waitFor(() -> Gui.all(panel).stream()
                .anyMatch(c -> c instanceof JLabel && noSignatures.equals(((JLabel) c).getText()))));
    }

    @Test
    void anEmptySignatureFieldIsASignatureFieldWidget() throws Exception {
        DocumentSession session = Gui.open(TestFiles.pdf(dir, "field.pdf", 1, true, null).getAbsolutePath());

        Annotation annotation = (Annotation) session.getDocument().getPageTree().getPage(0, this).getAnnotations().get(0);
        assertTrue(annotation instanceof SignatureFieldWidget);
        assertTrue(((SignatureFieldWidget) annotation).isSignatureEmpty());
        assertEquals("sig1", ((SignatureFieldWidget) annotation).getFullyQualifiedName());
    }

    @Test
    void aProtectedDocumentAsksForItsPassword() throws Exception {
        DocumentSession session = Gui.open(TestFiles.pdf(dir, "plain.pdf", 1, false, null).getAbsolutePath());
        String protectedPath = TestFiles.pdf(dir, "protected.pdf", 1, false, TestFiles.PASSWORD).getAbsolutePath();

        // a wrong password is asked again; cancelling then ends in the viewer's message and the open document stays
        javax.swing.SwingUtilities.invokeLater(() -> session.openDocument(protectedPath));
        Gui.answerPassword("wrong");
        Gui.click(Gui.window(PasswordDialog.class), Messages.getString("tallaRa.button.cancel.label"));
        JOptionPane message = Gui.shown(JOptionPane.class);
        Gui.onEdt(() -> {
            javax.swing.SwingUtilities.getWindowAncestor(message).dispose();
            return null;
        });
        assertTrue(session.getDocument().getDocumentLocation().endsWith("plain.pdf"));

        javax.swing.SwingUtilities.invokeLater(() -> session.openDocument(protectedPath));
        Gui.answerPassword(TestFiles.PASSWORD);
        Gui.waitFor(() -> protectedPath.equals(session.getDocument().getDocumentLocation()));
        assertEquals(TestFiles.PASSWORD, session.getDocument().getOpenDocumentPassword());
    }
}
