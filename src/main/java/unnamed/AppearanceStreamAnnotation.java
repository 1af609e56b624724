/*
 * Draws a PDF annotation's normal appearance stream with PDFRenderer instead of the viewer
 * library. The ICEpdf stream is wrapped as a PDFObject and its content is parsed onto a PDFPage
 * sized to the form's BBox. The page is rasterized at the device scale and the image is drawn into
 * the annotation rectangle. Any exception is logged as a warning and nothing is drawn, so the
 * failure never leaves the method.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.pobjects.Stream;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.util.Library;

import com.sun.pdfview.PDFObject;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFParser;

/**
 * Annotation that draws its normal appearance stream with PDFRenderer, reading the form through
 * {@link PdfObjectWrapper}.
 */
public class AppearanceStreamAnnotation extends Annotation
{
    private static final Logger logger = Logger.getLogger(AppearanceStreamAnnotation.class.toString());

    public AppearanceStreamAnnotation(Library library, Hashtable entries) {
        super(library, entries);
    }

    /**
     * The form's bounding box is fitted into the annotation rectangle, at the resolution the
     * graphics are drawn with.
     */
    @Override
    protected void renderAppearanceStream(Graphics2D g) {
        Object normal = library.getObject(library.getDictionary(entries, "AP"), "N");
        // A missing AP, or an N that is a dictionary of appearance states rather than a stream,
        // draws nothing.
        if (!(normal instanceof Stream)) {
            return;
        }
        try {
            PDFObject form = new PdfObjectWrapper(library, normal);
            PDFObject[] box = form.getDictRef("BBox").getArray();
            Rectangle2D.Float bbox = new Rectangle2D.Float();
            // setFrameFromDiagonal takes the min and max of the corners, so a BBox given in any
            // corner order gives a non-negative width and height.
            bbox.setFrameFromDiagonal(box[0].getFloatValue(), box[1].getFloatValue(), box[2].getFloatValue(), box[3].getFloatValue());
            Rectangle2D.Float rect = getUserSpaceRectangle();
            if (bbox.width <= 0 || bbox.height <= 0) {
                return;
            }
            // The square root of the determinant is the mean of the transform's x and y scale,
            // floored at 1. At 200% zoom the determinant is 4 and the scale is 2, so a 100x50
            // rectangle becomes a 200x100 pixel image.
            double scale = Math.max(1, Math.sqrt(Math.abs(g.getTransform().getDeterminant())));
            int width = (int) Math.ceil(rect.width * scale);
            int height = (int) Math.ceil(rect.height * scale);
            PDFObject resources = form.getDictRef("Resources");
            PDFPage page = new PDFPage(bbox, 0);
            // A form without Resources is parsed against an empty resource map.
            PDFParser parser = new PDFParser(page, form.getStream(), resources != null ? resources.getDictionary() : new HashMap());
            parser.go(true);
            Image image = page.getImage(width, height, bbox, null, false, true);
            // the image's top left corner goes to the top of the annotation's space
            AffineTransform placement = new AffineTransform(rect.width / width, 0, 0, -rect.height / height, 0, rect.height);
            g.drawImage(image, placement, null);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Failed to draw the appearance of an annotation", e);
        }
    }
}
