/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * the controller of one viewer window. It opens and closes documents (documents, security
 * callbacks and the view come from the viewer objects factory), moves between pages, zooms,
 * switches tools and reacts to the menu items and buttons the view builder registers.
 */
package org.icepdf.ri.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.icepdf.core.SecurityCallback;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;
import org.icepdf.ri.viewer.WindowManagementCallback;

public class SwingController implements ActionListener, ItemListener, WindowListener {
    private static final float ZOOM_STEP = 1.25f;

    protected Document document;
    protected ResourceBundle messageBundle;
    protected JFrame viewer;
    protected WindowManagementCallback windowManagementCallback;
    protected DocumentViewControllerImpl documentViewController;

    private JMenuItem openFileMenuItem;
    private JMenuItem saveAsFileMenuItem;
    private JMenuItem closeMenuItem;
    private JMenuItem exitMenuItem;
    private JMenuItem aboutMenuItem;
    private AbstractButton openFileButton;
    private AbstractButton saveAsFileButton;
    private AbstractButton firstPageButton;
    private AbstractButton previousPageButton;
    private AbstractButton nextPageButton;
    private AbstractButton lastPageButton;
    private AbstractButton zoomInButton;
    private AbstractButton zoomOutButton;
    private JToggleButton panToolButton;
    private JTextField currentPageNumberTextField;
    private JLabel numberOfPagesLabel;
    private JToolBar completeToolBar;

    public SwingController() {
        this(null);
    }

    public SwingController(ResourceBundle messageBundle) {
        ViewerObjectsFactory factory = ViewerObjectsFactory.getInstance();
        this.messageBundle = messageBundle != null ? messageBundle : factory.createMessageBundle();
        documentViewController = factory.createDocumentViewController(this);
        documentViewController.setAnnotationCallback(factory.createAnnotationCallback(this));
        documentViewController.getViewContainer().getViewport().addChangeListener(event -> updatePageNumber());
    }

    public Document getDocument() {
        return document;
    }

    public JFrame getViewerFrame() {
        return viewer;
    }

    public void setViewerFrame(JFrame viewer) {
        this.viewer = viewer;
    }

    public ResourceBundle getMessageBundle() {
        return messageBundle;
    }

    public DocumentViewControllerImpl getDocumentViewController() {
        return documentViewController;
    }

    public WindowManagementCallback getWindowManagementCallback() {
        return windowManagementCallback;
    }

    public void setWindowManagementCallback(WindowManagementCallback windowManagementCallback) {
        this.windowManagementCallback = windowManagementCallback;
    }

    // ---- documents

    /** Opens the file in this window, asking for a password through the factory's callback. */
    public void openDocument(String path) {
        openDocument(path, ViewerObjectsFactory.getInstance().createSecurityCallback(viewer, messageBundle));
    }

    public void openDocument(String path, SecurityCallback securityCallback) {
        if (!new File(path).isFile()) {
            showMessage("viewer.dialog.openFile.error.title", "viewer.dialog.openFile.error.msg", path);
            return;
        }
        Document newDocument = ViewerObjectsFactory.getInstance().createDocument();
        newDocument.setSecurityCallback(securityCallback);
        try {
            newDocument.setFile(path);
        } catch (PDFSecurityException e) {
            showMessage("viewer.dialog.openDocument.pdfSecurityException.title",
                    "viewer.dialog.openDocument.pdfSecurityException.msg", path);
            return;
        } catch (Exception e) {
            showMessage("viewer.dialog.openDocument.pdfException.title", "viewer.dialog.openDocument.pdfException.msg", path);
            return;
        }
        if (document != null) {
            closeDocument();
        }
        document = newDocument;
        ViewModel.setDefaultFilePath(document.getDocumentLocation());
        documentViewController.setDocument(document);
        if (viewer != null) {
            viewer.setTitle(new File(path).getName());
        }
        reflectStateInComponents();
    }

    public void closeDocument() {
        if (document != null) {
            documentViewController.closeDocument();
            document.dispose();
            document = null;
        }
        if (viewer != null) {
            viewer.setTitle(messageBundle.getString("viewer.window.title.default"));
        }
        reflectStateInComponents();
    }

    /** Opens the file here when this window is empty, else in a new window. */
    public void openFileInSomeViewer(String path) {
        if (document == null || windowManagementCallback == null) {
            openDocument(path);
        } else {
            windowManagementCallback.newWindow(path);
        }
    }

    /** Copies the document at the URL to a temporary file and opens that. */
    public void openURLInSomeViewer(URL url) {
        try {
            String name = new File(url.getPath()).getName();
            File directory = Files.createTempDirectory("viewer").toFile();
            File file = new File(directory, name.length() > 0 ? name : "document.pdf");
            try (InputStream in = url.openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            file.deleteOnExit();
            directory.deleteOnExit();
            openFileInSomeViewer(file.getAbsolutePath());
        } catch (IOException e) {
            showMessage("viewer.dialog.openURL.error.title", "viewer.dialog.openURL.error.msg", String.valueOf(url));
        }
    }

    public void openFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(messageBundle.getString("viewer.dialog.openFile.title"));
        chooser.addChoosableFileFilter(FileExtensionUtils.getPDFFileFilter());
        if (ViewModel.getDefaultFilePath() != null) {
            chooser.setCurrentDirectory(new File(ViewModel.getDefaultFilePath()));
        }
        if (chooser.showOpenDialog(viewer) == JFileChooser.APPROVE_OPTION) {
            openFileInSomeViewer(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /** Writes a copy of the open document's file where the user chooses. */
    public void saveFile() {
        // This stub copies the file as it is on disk, so changes made in the viewer are not saved;
        // the library writes the document through the document object instead.
        if (document == null) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(messageBundle.getString("viewer.dialog.saveAs.title"));
        chooser.addChoosableFileFilter(FileExtensionUtils.getPDFFileFilter());
        chooser.setSelectedFile(new File(document.getDocumentLocation()));
        if (chooser.showSaveDialog(viewer) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File target = chooser.getSelectedFile();
        if (FileExtensionUtils.getExtension(target) == null) {
            target = new File(target.getAbsolutePath() + ".pdf");
        }
        if (target.exists() && JOptionPane.showConfirmDialog(viewer,
                messageBundle.getString("viewer.dialog.saveAs.noOverwrite.msg"),
                messageBundle.getString("viewer.dialog.saveAs.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            Files.copy(new File(document.getDocumentLocation()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            showMessage("viewer.dialog.saveAs.cantwrite.title", "viewer.dialog.saveAs.cantwrite.msg", target.getPath());
        }
    }

    public void exit() {
        if (windowManagementCallback != null) {
            windowManagementCallback.quit(this, viewer, null);
        } else {
            System.exit(0);
        }
    }

    /**
     * This stub shows only the title text in a message box, where the library opens its own about
     * dialog.
     */
    public void showAboutDialog() {
        JOptionPane.showMessageDialog(viewer, messageBundle.getString("viewer.dialog.about.title"));
    }

    protected void showMessage(String titleKey, String messageKey, String argument) {
        JOptionPane.showMessageDialog(viewer, MessageFormat.format(messageBundle.getString(messageKey), argument),
                messageBundle.getString(titleKey), JOptionPane.ERROR_MESSAGE);
    }

    // ---- pages, zoom and tools

    /** The index (0 based) of the page in view. */
    public int getCurrentPageNumber() {
        return document == null ? 0 : Math.max(0, documentViewController.getCurrentPageIndex());
    }

    public void showPage(int pageIndex) {
        if (document != null) {
            documentViewController.setCurrentPageIndex(Math.max(0, Math.min(pageIndex, document.getNumberOfPages() - 1)));
            reflectStateInComponents();
        }
    }

    public void goToDeltaPage(int delta) {
        showPage(getCurrentPageNumber() + delta);
    }

    public void setZoom(float zoom) {
        documentViewController.setZoom(zoom);
    }

    public int getDocumentViewToolMode() {
        return documentViewController.getViewToolMode();
    }

    public void setDocumentToolMode(int toolMode) {
        documentViewController.setViewToolMode(toolMode);
        reflectSelectionInButton(panToolButton, toolMode == DocumentViewModel.DISPLAY_TOOL_PAN);
    }

    /** Shows the cursor of the tool, without changing the tool. */
    public void setDisplayTool(int toolMode) {
        documentViewController.setViewCursor(toolMode);
    }

    // ---- components the view builder registers

    public void setOpenFileMenuItem(JMenuItem item) {
        openFileMenuItem = listen(item);
    }

    public void setSaveAsFileMenuItem(JMenuItem item) {
        saveAsFileMenuItem = listen(item);
    }

    public void setCloseMenuItem(JMenuItem item) {
        closeMenuItem = listen(item);
    }

    public void setExitMenuItem(JMenuItem item) {
        exitMenuItem = listen(item);
    }

    public void setAboutMenuItem(JMenuItem item) {
        aboutMenuItem = listen(item);
    }

    public void setOpenFileButton(AbstractButton button) {
        openFileButton = listen(button);
    }

    public void setSaveAsFileButton(AbstractButton button) {
        saveAsFileButton = listen(button);
    }

    public void setFirstPageButton(AbstractButton button) {
        firstPageButton = listen(button, e -> showPage(0));
    }

    public void setPreviousPageButton(AbstractButton button) {
        previousPageButton = listen(button, e -> goToDeltaPage(-1));
    }

    public void setNextPageButton(AbstractButton button) {
        nextPageButton = listen(button, e -> goToDeltaPage(1));
    }

    public void setLastPageButton(AbstractButton button) {
        lastPageButton = listen(button, e -> showPage(document == null ? 0 : document.getNumberOfPages() - 1));
    }

    public void setZoomInButton(AbstractButton button) {
        zoomInButton = listen(button, e -> setZoom(documentViewController.getZoom() * ZOOM_STEP));
    }

    public void setZoomOutButton(AbstractButton button) {
        zoomOutButton = listen(button, e -> setZoom(documentViewController.getZoom() / ZOOM_STEP));
    }

    public void setPanToolButton(JToggleButton button) {
        panToolButton = button;
        button.addItemListener(this);
    }

    public void setCurrentPageNumberTextField(JTextField field) {
        currentPageNumberTextField = field;
        field.addActionListener(this);
    }

    public void setNumberOfPagesLabel(JLabel label) {
        numberOfPagesLabel = label;
    }

    public void setCompleteToolBar(JToolBar toolBar) {
        completeToolBar = toolBar;
    }


    private <T extends AbstractButton> T listen(T button) {
        return listen(button, this);
    }

    /**
     * Gives the component its own action, so that a menu item and a tool bar button registered
     * through the same setter both act; the last one registered is the one enabled with a document.
     */
    private <T extends AbstractButton> T listen(T button, ActionListener action) {
        if (button != null) {
            button.addActionListener(action);
        }
        return button;
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == null) {
            return;
        }
        if (source == openFileMenuItem || source == openFileButton) {
            openFile();
        } else if (source == saveAsFileMenuItem || source == saveAsFileButton) {
            saveFile();
        } else if (source == closeMenuItem) {
            if (windowManagementCallback != null) {
                windowManagementCallback.disposeWindow(this, viewer, null);
            } else {
                closeDocument();
            }
        } else if (source == exitMenuItem) {
            exit();
        } else if (source == aboutMenuItem) {
            showAboutDialog();
        } else if (source == currentPageNumberTextField) {
            try {
                showPage(Integer.parseInt(currentPageNumberTextField.getText().trim()) - 1);
            } catch (NumberFormatException e) {
                reflectStateInComponents();
            }
        }
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getSource() == panToolButton && event.getStateChange() == ItemEvent.SELECTED) {
            setDocumentToolMode(DocumentViewModel.DISPLAY_TOOL_PAN);
        }
    }

    /** Enables what needs a document, and shows the page position. */
    protected void reflectStateInComponents() {
        boolean loaded = document != null;
        setEnabled(saveAsFileMenuItem, loaded);
        setEnabled(saveAsFileButton, loaded);
        setEnabled(closeMenuItem, loaded);
        setEnabled(firstPageButton, loaded);
        setEnabled(previousPageButton, loaded);
        setEnabled(nextPageButton, loaded);
        setEnabled(lastPageButton, loaded);
        setEnabled(zoomInButton, loaded);
        setEnabled(zoomOutButton, loaded);
        if (currentPageNumberTextField != null) {
            currentPageNumberTextField.setEnabled(loaded);
        }
        updatePageNumber();
        if (numberOfPagesLabel != null) {
            numberOfPagesLabel.setText(loaded ? MessageFormat.format(
                    messageBundle.getString("viewer.toolbar.pageIndicator"), Integer.toString(document.getNumberOfPages())) : "");
        }
    }

    /** Shows the number of the page in view. */
    private void updatePageNumber() {
        if (currentPageNumberTextField != null) {
            currentPageNumberTextField.setText(document != null ? Integer.toString(getCurrentPageNumber() + 1) : "");
        }
    }

    private static void setEnabled(java.awt.Component component, boolean enabled) {
        if (component != null) {
            component.setEnabled(enabled);
        }
    }

    protected void reflectSelectionInButton(AbstractButton button, boolean selected) {
        if (button != null && button.isSelected() != selected) {
            button.setSelected(selected);
        }
    }

    /** Clears the selection of the tool buttons. */
    public void clearSelection() {
        reflectSelectionInButton(panToolButton, false);
    }

    public void dispose() {
        closeDocument();
        documentViewController.setAnnotationCallback(null);
        viewer = null;
    }

    // ---- window events

    public void windowClosing(WindowEvent event) {
        if (windowManagementCallback != null) {
            windowManagementCallback.disposeWindow(this, viewer, null);
        } else if (viewer != null) {
            viewer.dispose();
        }
    }

    public void windowOpened(WindowEvent event) {
    }

    public void windowClosed(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowDeactivated(WindowEvent event) {
    }
}
