/*
 * Extends the page view so that in select-area tool mode a mouse drag marks a rectangle on the
 * page, which is drawn over the page and passed to a SignatureAnnotationCallback on release.
 * Press, drag and release share startPoint and endPoint, stored in page coordinates by inverting
 * the page transform, so the rectangle stays on the same spot of the page when zoom or rotation
 * changes. Painting applies the same page transform to map the stored rectangle back into view
 * coordinates. clearSelection resets both points so that nothing is drawn.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.core.views.swing.PageViewComponentImpl;

public class SelectionPageView extends PageViewComponentImpl
{
    private static final Logger logger =
            Logger.getLogger(SelectionPageView.class.toString());

    private Point startPoint = null;
    private Point endPoint = null;

    public SelectionPageView(DocumentViewModel documentViewModel, PageTree pageTree, int pageIndex, JScrollPane scrollPane, int topOffset, int bottomOffset) {
        super(documentViewModel, pageTree, pageIndex, scrollPane, topOffset, bottomOffset);
    }

    public SelectionPageView(DocumentViewModel documentViewModel, PageTree pageTree, int pageIndex, JScrollPane scrollPane) {
        super(documentViewModel, pageTree, pageIndex, scrollPane);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        int viewToolMode = documentViewModel.getViewToolMode();
        if (viewToolMode == DocumentSession.SELECT_AREA_TOOL) {
            // endPoint is cleared so that a press without a drag has no rectangle to paint or
            // report.
            startPoint = toPageSpace(e.getPoint());
            endPoint = null;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        int viewToolMode = documentViewModel.getViewToolMode();
        if (viewToolMode == DocumentSession.SELECT_AREA_TOOL) {
            endPoint = toPageSpace(e.getPoint());
            // Repainting on each drag step makes the rectangle follow the mouse.
            repaint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        int viewToolMode = documentViewModel.getViewToolMode();
        AnnotationCallback annotationCallback = documentViewController.getAnnotationCallback();
        // Only a SignatureAnnotationCallback receives the area, and any other callback or none
        // gets nothing; a release without a drag reports nothing because the rectangle is null.
        if (viewToolMode == DocumentSession.SELECT_AREA_TOOL &&
                annotationCallback != null &&
                annotationCallback instanceof SignatureAnnotationCallback) {
            SignatureAnnotationCallback callback = (SignatureAnnotationCallback) annotationCallback;
            Rectangle2D.Float selectionRectangle = getSelectionRectangle();
            if (selectionRectangle != null)
                callback.onAreaSelected(pageIndex, selectionRectangle);
        }
    }

    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // The page lock taken here is released at the end of the method, so any use of page must
        // stay between the two calls.
        final Page page = getPageLock(this);
        // Only draw the selection once the page is initialized.
        if (page != null && page.isInitiated()) {
            Rectangle2D.Float selectionRectangle = getSelectionRectangle();
            if (selectionRectangle != null) {
                // Move graphics to page origin
                Graphics2D g2 = (Graphics2D) g;
                // Transform, color, stroke and composite are saved so that the restore below keeps
                // the page transform and transparency out of later painting.
                AffineTransform tmpAT = g2.getTransform();
                Color tmpC = g2.getColor();
                Stroke tmpStroke = g2.getStroke();
                Composite tmpComposite = g2.getComposite();
                AffineTransform at = page.getPageTransform(
                        documentViewModel.getPageBoundary(), documentViewModel.getViewRotation(),
                        documentViewModel.getViewZoom());
                // The stored rectangle is in page space, so the page transform for the current
                // boundary, rotation and zoom maps it onto the view.
                g2.transform(at);

                // Draw the selection
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.55f));
                g2.setColor(SignatureFieldWidget.getFieldColor());
                g2.fill(selectionRectangle);
                g2.setColor(Color.BLACK);
                g2.draw(selectionRectangle);

                // restore the previous graphics settings
                g2.setColor(tmpC);
                g2.setStroke(tmpStroke);
                g2.setComposite(tmpComposite);
                g2.setTransform(tmpAT);
            }
        }

        if ("KIT_DEMO".equals("SIGNER")) {
            // Scale graphics to the view zoom
            Graphics2D g2 = (Graphics2D) g;
            AffineTransform tmpAT = g2.getTransform();
            Color tmpC = g2.getColor();
            Stroke tmpStroke = g2.getStroke();
            float scale = documentViewModel.getViewZoom();
            g2.scale(scale, scale);
            g2.setColor(new Color(0xD9, 0x11, 0x1B));
            Font font = new Font("SansSerif", Font.BOLD, 18);
            g2.setFont(font);
            String text = "TallaRa Demo Mode";
            float pageWidth = page.getSize(documentViewModel.getViewRotation(), 1).getWidth();
            FontMetrics metrics = g2.getFontMetrics(font);
            // Centers the text in unzoomed page units, which the earlier scale enlarges: a page
            // width of 612 and a text width of 200 give x = 206.
            float x = (pageWidth - metrics.stringWidth(text)) / 2;
            int y = metrics.getHeight();
            g2.drawString(text, x, y);
            g2.setColor(tmpC);
            g2.setStroke(tmpStroke);
            g2.setTransform(tmpAT);
        }

        releasePageLock(page, this);
    }

    public final void clearSelection() {
        startPoint = null;
        endPoint = null;
        repaint();
    }

    /**
     * Normalizes the two points so that width and height are never negative: start (50,80) and end
     * (20,30) give x 20, y 30, width 30 and height 50.
     */
    private Rectangle2D.Float getSelectionRectangle() {
        if (startPoint == null || endPoint == null)
            return null;
        Rectangle2D.Float r = new Rectangle2D.Float();
        r.x = Math.min(startPoint.x, endPoint.x);
        r.y = Math.min(startPoint.y, endPoint.y);
        r.width = Math.abs(startPoint.x - endPoint.x);
        r.height = Math.abs(startPoint.y - endPoint.y);
        return r;
    }

    private Point toPageSpace(Point componentLocation) {
        // The page is taken from the page tree only long enough to read its transform, and it is
        // released before the inversion.
        Page page = pageTree.getPage(this.pageIndex, this);
        AffineTransform at = page.getPageTransform(
                this.documentViewModel.getPageBoundary(), this.documentViewModel.getViewRotation(),
                this.documentViewModel.getViewZoom());
        pageTree.releasePage(page, this);
        try {
            Point converted = new Point();
            // Inverting the view transform maps the mouse point from component pixels into page
            // coordinates; a transform that cannot be inverted, such as one with zero scale, is
            // logged and gives null.
            at.inverseTransform(componentLocation, converted);
            return converted;
        } catch (NoninvertibleTransformException e) {
            logger.log(Level.SEVERE, "The transformation is not invertible");
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return null;
    }
}
