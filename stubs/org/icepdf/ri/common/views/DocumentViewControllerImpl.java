/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * shows the pages of a document, one under the other in a scroll pane, each page view made by
 * the viewer objects factory.
 */
package org.icepdf.ri.common.views;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.core.views.swing.PageViewComponentImpl;
import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.SwingController;

/**
 * Lays every page out in one continuous column and offers no choice of view type, unlike ICEpdf's
 * own controller, which also has single-page and facing-page layouts.
 */
public class DocumentViewControllerImpl {
    /** The view tool mode of the select-area tool. */
    public static final int DISPLAY_TOOL_SELECT_AREA = 1001;
    private static final int PAGE_GAP = 8;

    protected SwingController viewerController;
    protected DocumentViewModel documentViewModel = new DocumentViewModel();
    private AnnotationCallback annotationCallback;
    private final JPanel pagesPanel = new JPanel();
    private final JScrollPane documentScrollPane;
    private final List pageComponents = new ArrayList();

    public DocumentViewControllerImpl(SwingController viewerController) {
        this.viewerController = viewerController;
        pagesPanel.setLayout(new BoxLayout(pagesPanel, BoxLayout.PAGE_AXIS));
        pagesPanel.setBackground(Color.GRAY);
        JPanel centering = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, PAGE_GAP));
        centering.setBackground(Color.GRAY);
        centering.add(pagesPanel);
        documentScrollPane = new JScrollPane(centering);
        documentScrollPane.getVerticalScrollBar().setUnitIncrement(20);
        documentScrollPane.setPreferredSize(new Dimension(700, 700));
    }

    public JScrollPane getViewContainer() {
        return documentScrollPane;
    }

    public void setDocument(Document document) {
        closeDocument();
        ViewerObjectsFactory factory = ViewerObjectsFactory.getInstance();
        for (int i = 0; i < document.getNumberOfPages(); i++) {
            PageViewComponentImpl pageView = factory.createPageViewComponent(documentViewModel, document.getPageTree(), i,
                    documentScrollPane);
            pageView.setDocumentViewController(this);
            pageView.setAlignmentX(Component.CENTER_ALIGNMENT);
            if (i > 0) {
                pagesPanel.add(Box.createVerticalStrut(PAGE_GAP));
            }
            pagesPanel.add(pageView);
            pageComponents.add(pageView);
        }
        setViewCursor(documentViewModel.getViewToolMode());
        documentScrollPane.revalidate();
        documentScrollPane.repaint();
    }

    public void closeDocument() {
        pageComponents.clear();
        pagesPanel.removeAll();
        documentScrollPane.revalidate();
        documentScrollPane.repaint();
    }

    public List getPageComponents() {
        return new ArrayList(pageComponents);
    }

    public AnnotationCallback getAnnotationCallback() {
        return annotationCallback;
    }

    public void setAnnotationCallback(AnnotationCallback annotationCallback) {
        this.annotationCallback = annotationCallback;
    }

    public int getViewToolMode() {
        return documentViewModel.getViewToolMode();
    }

    public void setViewToolMode(int viewToolMode) {
        documentViewModel.setViewToolMode(viewToolMode);
        setViewCursor(viewToolMode);
    }

    /** Shows the cursor of a tool: a cross for the select-area tool, an hourglass for waiting. */
    public void setViewCursor(int toolMode) {
        Cursor cursor;
        if (toolMode == DISPLAY_TOOL_SELECT_AREA) {
            cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
        } else if (toolMode == DocumentViewModel.DISPLAY_TOOL_WAIT) {
            cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        } else {
            cursor = Cursor.getDefaultCursor();
        }
        for (Iterator i = pageComponents.iterator(); i.hasNext();) {
            ((Component) i.next()).setCursor(cursor);
        }
    }

    public float getZoom() {
        return documentViewModel.getViewZoom();
    }

    public void setZoom(float zoom) {
        documentViewModel.setViewZoom(zoom);
        pagesPanel.revalidate();
        documentScrollPane.revalidate();
        documentScrollPane.repaint();
    }

    /** The index of the first page whose view reaches the middle of the visible area. */
    public int getCurrentPageIndex() {
        Rectangle visible = documentScrollPane.getViewport().getViewRect();
        int middle = visible.y + visible.height / 2;
        for (int i = 0; i < pageComponents.size(); i++) {
            Component page = (Component) pageComponents.get(i);
            Rectangle bounds = javax.swing.SwingUtilities.convertRectangle(page.getParent(), page.getBounds(),
                    documentScrollPane.getViewport().getView());
            if (bounds.y + bounds.height + PAGE_GAP >= middle) {
                return i;
            }
        }
        return pageComponents.isEmpty() ? -1 : pageComponents.size() - 1;
    }

    public void setCurrentPageIndex(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= pageComponents.size()) {
            return;
        }
        documentScrollPane.validate();
        Component page = (Component) pageComponents.get(pageIndex);
        Rectangle bounds = javax.swing.SwingUtilities.convertRectangle(page.getParent(), page.getBounds(),
                documentScrollPane.getViewport().getView());
        bounds.height = documentScrollPane.getViewport().getHeight();
        ((JPanel) documentScrollPane.getViewport().getView()).scrollRectToVisible(bounds);
    }

    public void repaintPages() {
        pagesPanel.repaint();
    }

    public void requestViewFocusInWindow() {
        documentScrollPane.requestFocusInWindow();
    }
}
