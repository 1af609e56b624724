/*
 * Drives the signature appearance editor through the program's windows and checks what it stores
 * and draws. The first test selects a rectangle on a one-page document and creates a
 * graphic-and-text appearance with a logo. It reloads that appearance from the settings through a
 * fresh SignatureAppearanceManager and signs with it, inspecting both the PDF appearance stream
 * and its on-screen rendering. It then checks a missing graphic, editing in place and deletion.
 * The second test checks the order in which SignatureAppearance.validate reports what is lacking.
 * Both tests share the static temp folder and, through Gui, the program's one document session.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.Matrix;
import com.lowagie.text.pdf.parser.PdfContentStreamProcessor;
import com.tallara.core.service.SignatureRenderingModeEnum;

class AppearanceTest {

    /**
     * Static because the static helper png writes into it; the folder is therefore shared by both
     * tests.
     */
    @TempDir
    static File dir;

    @Test
    void anAppearanceWithALogoIsSavedSignsIntoARectangleIsEditedAndRemoved() throws Exception {
        // Pure red for the graphic and pure blue for the logo, so the rendered appearance can
        // later be checked by exact pixel colour.
        File graphic = png("graphic.png", Color.RED);
        File logo = png("logo.png", Color.BLUE);
        // After the program's first start, Gui.open loads the document into the same session
        // rather than opening a new window.
        DocumentSession session = Gui.open(TestFiles.pdf(dir, "rectangle.pdf", 1, false, null).getAbsolutePath());
        // The selected area is 200 by 70 units, the same size as the image the appearance is
        // rendered into below.
        SignPdfDialog sign = signIntoRectangle(session);

        // new: graphic and text without a graphic is refused and the editor stays; the logo comes from the chooser
        press(sign, "tallaRa.dialog.signPdf.common.appearance.button.add.toolTip");
        // press only queues the click, so Gui.window polls until the editor is showing, for up to
        // 20 seconds.
        SignatureAppearanceDialog editor = Gui.window(SignatureAppearanceDialog.class);
        Gui.click(editor, Messages.getString("tallaRa.dialog.signatureAppearance.graphicAndText.label"));
        Gui.click(editor, Messages.getString("tallaRa.dialog.signatureAppearance.button.save.label"));
        // closeMessage disposes the report dialog and returns its text; the expected text is the
        // resolved message, not its key.
        assertEquals(Messages.getString("tallaRa.dialog.signPdf.graphicFilenameNotEnteredError.msg"), Gui.closeMessage());
        // The refused save must leave the editor open so the user can correct it.
        assertTrue(editor.isShowing());
        Gui.click(editor, Messages.getString("tallaRa.dialog.signatureAppearance.logo.label"));
        Gui.click(editor, Messages.getString("tallaRa.dialog.signatureAppearance.chooseLogo.button"));
        JFileChooser chooser = Gui.shown(JFileChooser.class);
        // Only the logo goes through the chooser, so the chooser's approval is what has to fill
        // logoPathField; the graphic path is typed straight into its field.
        Gui.onEdt(() -> {
            chooser.setSelectedFile(logo);
            chooser.approveSelection();
            editor.graphicPathField.setText(graphic.getPath());
            return null;
        });
        // The chooser's result may reach the field in a later event, so the test polls instead of
        // reading it at once.
        Gui.waitFor(() -> logo.getPath().equals(editor.logoPathField.getText()));
        Gui.click(editor, Messages.getString("tallaRa.dialog.signatureAppearance.button.save.label"));
        Gui.waitFor(() -> !editor.isShowing());
        // After a successful save the sign dialog selects the new appearance, so the saved object
        // is taken from its selection.
        SignatureAppearance saved = Gui.onEdt(sign::getSelectedAppearance);

        // it comes back from the settings with its fields
        Field instance = SignatureAppearanceManager.class.getDeclaredField("instance");
        // Nulling the manager's private static instance makes getInstance build a new manager, so
        // the appearance below must come from the stored settings, not a cached object.
        instance.setAccessible(true);
        instance.set(null, null);
        SignatureAppearance reloaded = SignatureAppearanceManager.getInstance().findAppearanceByName(saved.getName());
        assertEquals(saved.getId(), reloaded.getId());
        assertEquals(SignatureRenderingModeEnum.GRAPHIC_AND_TEXT, reloaded.renderingMode);
        assertEquals(graphic.getPath(), reloaded.graphicFilename);
        assertTrue(reloaded.showLogo);
        assertEquals(logo.getPath(), reloaded.logoFilename);

        // signed with it: the field's appearance holds both images and the signer's name, and the viewer draws them
        Gui.click(sign, Messages.getString("tallaRa.dialog.signPdf.button.sign.label"));
        // Polls until the session shows a document whose location contains tallaRaTempFile, which
        // the test treats as the signed output; on each poll, a showing demo-mode dialog is
        // answered with continue in demo mode so signing can go on.
        String signed = Gui.waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof DemoModeDialog && window.isShowing()) {
                    Gui.find((DemoModeDialog) window, AbstractButton.class,
                            Messages.getString("tallaRa.dialog.demoMode.button.continueInDemoMode.label")).doClick();
                }
            }
            String location = session.getDocument().getDocumentLocation();
            return location.contains("tallaRaTempFile") ? location : null;
        });
        AcroFields fields = new PdfReader(signed).getAcroFields();
        String name = (String) fields.getSignatureNames().get(0);
        // Reads the normal appearance (AP entry N) of the first widget of the first signature
        // field.
        PdfDictionary normal = (PdfDictionary) PdfReader.getPdfObject(fields.getFieldItem(name).getWidget(0).getAsDict(PdfName.AP).get(PdfName.N));
        StringBuilder text = new StringBuilder();
        // imagesAndText descends into nested forms, so 2 means the graphic and the logo, wherever
        // they sit in the form tree.
        assertEquals(2, imagesAndText(normal, text));
        String signer = PdfPKCS7.getSubjectFields((X509Certificate) fields.verifySignature(name).getSigningCertificate()).getField("CN");
        // Spaces are removed on both sides, so differences in spacing between the extracted text
        // and the certificate's CN do not fail the check.
        assertTrue(text.toString().replace(" ", "").contains(signer.replace(" ", "")), text.toString());
        BufferedImage drawn = Gui.onEdt(() -> {
            BufferedImage image = new BufferedImage(200, 70, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 200, 70);
            // Translating by the height and then scaling y by -1 makes y grow upward from the
            // image's bottom edge, as in PDF user space.
            g.translate(0, 70);
            g.scale(1, -1);
            for (Object annotation : session.getDocument().getPageTree().getPage(0, this).getAnnotations()) {
                if (annotation instanceof SignatureFieldWidget && name.equals(((SignatureFieldWidget) annotation).getFullyQualifiedName())) {
                    ((AppearanceStreamAnnotation) annotation).renderAppearanceStream(g);
                }
            }
            g.dispose();
            return image;
        });
        // Needs at least one pure red pixel for the graphic, one pure blue pixel for the logo, and
        // one dark pixel whose blue (rgb & 0xff), green (rgb >> 8) and red (rgb >> 16) channels
        // are all below 100 for the text; for example, 0x202020 counts as dark and 0x808080 does
        // not.
        assertTrue(count(drawn, rgb -> rgb == Color.RED.getRGB()) > 0 && count(drawn, rgb -> rgb == Color.BLUE.getRGB()) > 0
                && count(drawn, rgb -> (rgb & 0xff) < 100 && (rgb >> 8 & 0xff) < 100 && (rgb >> 16 & 0xff) < 100) > 0);

        // the next sign dialog selects it; with its graphic gone signing is refused with the code's error and the dialog stays
        SignPdfDialog again = signIntoRectangle(session);
        // A new sign dialog preselects the appearance saved before.
        assertEquals(saved.getId(), again.getSelectedAppearance().getId());
        // With its graphic file deleted, the stored appearance now points to a path with nothing
        // behind it.
        assertTrue(graphic.delete());
        Gui.click(again, Messages.getString("tallaRa.dialog.signPdf.button.sign.label"));
        // The error shown is the general appearance message with the graphic-file message
        // formatted into it, not a bare key.
        assertEquals(Messages.formatString("tallaRa.dialog.signPdf.signatureAppearanceError.msg",
                Messages.getString("tallaRa.dialog.signPdf.graphicFileWrongError.msg")), Gui.closeMessage());
        assertTrue(again.isShowing());

        // edit: restoring the defaults keeps its name and id and replaces it in place
        JComboBox box = Gui.onEdt(() -> (JComboBox) Gui.all(again).stream()
                .filter(c -> c instanceof JComboBox && ((JComboBox) c).getItemAt(0) instanceof SignatureAppearance).findFirst().get());
        // The item count is kept so the edit below can be shown to replace the entry rather than
        // add one.
        int items = box.getItemCount();
        press(again, "tallaRa.dialog.signPdf.common.appearance.button.edit.toolTip");
        SignatureAppearanceDialog edit = Gui.window(SignatureAppearanceDialog.class);
        // Restoring defaults and saving keeps the appearance's id and name but resets its mode to
        // NAME_AND_TEXT with the logo off.
        Gui.click(edit, Messages.getString("tallaRa.button.restoreDefaults.label"));
        Gui.click(edit, Messages.getString("tallaRa.dialog.signatureAppearance.button.save.label"));
        Gui.waitFor(() -> !edit.isShowing());
        SignatureAppearance edited = SignatureAppearanceManager.getInstance().getAppearance(saved.getId());
        assertEquals(saved.getName(), edited.getName());
        assertEquals(SignatureRenderingModeEnum.NAME_AND_TEXT, edited.renderingMode);
        assertFalse(edited.showLogo);
        assertEquals(items, box.getItemCount());

        // remove: gone from the manager, the settings and the list
        press(again, "tallaRa.dialog.signPdf.common.appearance.button.delete.toolTip");
        // The delete button asks first; the test waits for that confirmation pane.
        JOptionPane confirm = Gui.shown(JOptionPane.class);
        // The button is looked up by the look-and-feel's own Yes text, so the check does not
        // depend on the program's message bundle.
        Gui.click(confirm, UIManager.getString("OptionPane.yesButtonText"));
        Gui.waitFor(() -> SignatureAppearanceManager.getInstance().getAppearance(saved.getId()) == null);
        // Deleting also removes the settings entry keyed signature.appearance.id followed by the
        // id.
        assertNull(AppSettings.getInstance().getProperty("signature.appearance.id." + saved.getId()));
        // After deletion the selection falls back to an appearance with id 0.
        assertEquals(0, again.getSelectedAppearance().getId());
        assertEquals(items - 1, box.getItemCount());
        Gui.click(again, Messages.getString("tallaRa.button.cancel.label"));
    }

    @Test
    void validateRefusesWhatTheAppearanceLacks() throws Exception {
        // A zero-length text file serves as an existing file that is not an image.
        File image = png("image.png", Color.RED);
        File notAnImage = new File(dir, "notes.txt");
        assertTrue(notAnImage.createNewFile());
        SignatureAppearance appearance = new SignatureAppearance();
        // validate returns message keys, not resolved texts, and stops at the first problem found.
        assertEquals("tallaRa.dialog.signPdf.appearanceNameNotEnteredError.msg", appearance.validate());
        appearance.setName(Messages.getString("tallaRa.dialog.signPdf.common.appearance.standard.msg"));
        // A name equal to the standard appearance's display name counts as already taken.
        assertEquals("tallaRa.dialog.signPdf.appearanceWithThisNameExistsError.msg", appearance.validate());
        appearance.setName("Mine");
        appearance.renderingMode = SignatureRenderingModeEnum.GRAPHIC_AND_TEXT;
        assertEquals("tallaRa.dialog.signPdf.graphicFilenameNotEnteredError.msg", appearance.validate());
        appearance.graphicFilename = notAnImage.getPath();
        assertEquals("tallaRa.dialog.signPdf.graphicFileWrongError.msg", appearance.validate());
        appearance.graphicFilename = image.getPath();
        appearance.showLogo = true;
        assertEquals("tallaRa.dialog.signPdf.logoFilenameNotEnteredError.msg", appearance.validate());
        // A path to a file that was never created yields the same logo-wrong key.
        appearance.logoFilename = new File(dir, "missing.png").getPath();
        assertEquals("tallaRa.dialog.signPdf.logoFileWrongError.msg", appearance.validate());
        appearance.logoFilename = image.getPath();
        // null means that nothing is lacking.
        assertNull(appearance.validate());
    }

    /**
     * Writes a 40 by 40 PNG filled with one colour into the shared folder, overwriting any earlier
     * file of the same name.
     */
    private static File png(String name, Color color) throws Exception {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 40, 40);
        g.dispose();
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static SignPdfDialog signIntoRectangle(DocumentSession session) throws Exception {
        // Calls the viewer's annotation callback as if the user had dragged out the area on the
        // first page, then waits for the sign dialog this opens.
        Gui.onEdt(() -> {
            ((SignatureAnnotationCallback) session.getDocumentViewController().getAnnotationCallback())
                    .onAreaSelected(0, new Rectangle2D.Float(100, 300, 200, 70));
            return null;
        });
        return Gui.window(SignPdfDialog.class);
    }

    /** Clicks the icon button with the tool tip, without waiting for what it starts. */
    private static void press(Container container, String toolTipKey) throws Exception {
        // The tool tip is resolved from its key, because the icon buttons are found only by their
        // tool tip text; findFirst().get() throws if no button matches.
        String tip = Messages.getString(toolTipKey);
        AbstractButton button = Gui.onEdt(() -> (AbstractButton) Gui.all(container).stream()
                .filter(c -> c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText())).findFirst().get());
        // Clicking later on the event thread keeps a modal dialog opened by the click from
        // blocking the test thread.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Counts the images of a form and of the forms inside it, and gathers their text. */
    private static int imagesAndText(PdfDictionary form, StringBuilder text) throws Exception {
        PdfDictionary resources = form.getAsDict(PdfName.RESOURCES);
        // Runs the form's content stream against the form's own resources, appending each shown
        // string to text as it is drawn.
        new PdfContentStreamProcessor() {
            @Override
            public void displayText(String shown, Matrix matrix) {
                text.append(shown);
            }
        }.processContent(PdfReader.getStreamBytes((PRStream) form), resources);
        // A form without resources or without XObjects adds no images.
        PdfDictionary objects = resources == null ? null : resources.getAsDict(PdfName.XOBJECT);
        int images = 0;
        for (Object key : objects == null ? Collections.emptySet() : objects.getKeys()) {
            PdfDictionary object = (PdfDictionary) PdfReader.getPdfObject(objects.get((PdfName) key));
            // An XObject whose subtype is Image counts as one; any other is processed as a nested
            // form, and its text and images are added in turn.
            images += PdfName.IMAGE.equals(object.get(PdfName.SUBTYPE)) ? 1 : imagesAndText(object, text);
        }
        return images;
    }

    private static int count(BufferedImage image, IntPredicate color) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Every pixel is visited; the result is the number of pixels for which the
                // predicate holds.
                n += color.test(image.getRGB(x, y)) ? 1 : 0;
            }
        }
        return n;
    }
}
