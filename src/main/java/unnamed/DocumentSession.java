package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.icepdf.core.SecurityCallback;
import org.icepdf.core.views.DocumentViewModel;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;

/**
 * The controller of one viewer window: the open document, its signatures panel, the sign action
 * and the select-area tool.
 */
public class DocumentSession extends SignViewerController {

    private static final Logger LOG = Logger.getLogger(DocumentSession.class.toString());

    /** The view tool mode of the select-area tool. */
    static final int SELECT_AREA_TOOL = DocumentViewControllerImpl.DISPLAY_TOOL_SELECT_AREA;
    /**
     * Where the tool falls back when the select-area toggle is turned off.
     */
    private static final int PAN_TOOL = DocumentViewModel.DISPLAY_TOOL_PAN;
    private static final int WAIT_TOOL = DocumentViewModel.DISPLAY_TOOL_WAIT;

    String documentLocation;

    private SignatureListPanel signatureList;
    private AbstractButton signButton;
    private AbstractButton signMenuItem;
    private AbstractButton selectAreaButton;
    /**
     * How many startProcessing calls have no matching stop yet; changed only on the event dispatch
     * thread.
     */
    private int processing;
    private File saveTarget;

    public DocumentSession() {
        super();
    }

    public DocumentSession(ResourceBundle messageBundle) {
        super(messageBundle);
    }

    public final DocumentInfo getDocumentInfo() {
        return (DocumentInfo) document;
    }

    @Override
    public DocumentInfo getDocument() {
        return getDocumentInfo();
    }

    public final void setSignButton(AbstractButton button) {
        signButton = button;
        button.addActionListener(this);
    }

    public final void setSignMenuItem(AbstractButton menuItem) {
        signMenuItem = menuItem;
        menuItem.addActionListener(this);
    }

    public final void setSelectAreaButton(AbstractButton button) {
        selectAreaButton = button;
        button.addItemListener(this);
    }

    /**
     * Registers the panel listing the signatures, and fills it.
     */
    public final void registerSignatureList(SignatureListPanel signatureList) {
        this.signatureList = signatureList;
        // Fills the panel now, in case a document is already open.
        refreshSignatures();
    }

    /**
     * The controller of the signatures panel: validation, details and trust.
     */
    public final SignatureListController getSignatureListController() {
        // Valid only after registerSignatureList; before it, signatureList is null.
        return signatureList.controller;
    }

    public final void refreshSignatures() {
        if (signatureList != null) {
            signatureList.refreshSignatures();
        }
    }

    /**
     * Validates all signatures against the key stores in the background.
     */
    public final void validateSignatures(List keyStores) {
        // The progress dialog runs the validation of every signature in the background.
        new TaskProgressDialog(getViewerFrame(), new SignatureValidationWorker(this, keyStores)).start();
    }

    /**
     * The file the open document was just signed into opens with the document's password and,
     * while it stays a temporary file, the document's name; with a save target set ("sign and
     * save"), the signed file is first copied there and the copy opened.
     */
    @Override
    public void openDocument(String path) {
        DocumentInfo current = getDocumentInfo();
        // A reopen counts as "signed" only when the path is the file this document was just signed
        // into.
        boolean signed = current != null && current.isSignedInto(path);
        String password = signed ? current.getOpenDocumentPassword() : null;
        if (signed && saveTarget != null) {
            File target = saveTarget;
            try {
                OcspClient.copyFile(new File(path), target);
                path = target.getAbsolutePath();
            } catch (Exception e) {
                // On a failed copy the error is shown and path is left alone, so the temporary
                // signed file opens instead.
                ErrorDialogs.showError(e, getViewerFrame(), true, "tallaRa.dialog.saveFile.saveError.msg", new String[] {target.getPath()});
            }
        }
        // The signed file opens with the password of the document it was signed from.
        if (password != null) {
            openDocument(path, new PasswordProvider(this, getViewerFrame(), password));
        } else {
            super.openDocument(path);
        }
        if (signed && saveTarget == null) {
            // current still holds the document from before the reopen, so its name carries over to
            // the temporary file.
            getDocumentInfo().setFileName(current.getFileName());
        }
    }

    @Override
    public void openDocument(String path, SecurityCallback securityCallback) {
        super.openDocument(path, securityCallback);
        // Taken after opening; null when no document was opened.
        documentLocation = getDocumentInfo() != null ? getDocumentInfo().getDocumentLocation() : null;
        refreshSignatures();
    }

    /**
     * Where the document being signed is saved ("sign and save"); null keeps it in a temporary
     * file.
     */
    final void setSaveTarget(File saveTarget) {
        this.saveTarget = saveTarget;
    }

    public final boolean isSameDocument(String location) {
        // With no location, nothing matches, not even null.
        return documentLocation != null && documentLocation.equals(location);
    }

    /**
     * Removes the selected areas from the pages.
     */
    public final void clear() {
        for (Iterator i = getDocumentViewController().getPageComponents().iterator(); i.hasNext();) {
            Object page = i.next();
            // Only selection-capable page views hold areas to clear.
            if (page instanceof SelectionPageView) {
                ((SelectionPageView) page).clearSelection();
            }
        }
    }

    public final void refreshDocumentView() {
        getDocumentViewController().repaintPages();
        reflectStateInComponents();
    }

    /**
     * Shows the document again after its signatures were read: pages and signatures pane.
     */
    public final void refreshDocument() {
        refreshDocumentView();
        refreshSignatures();
    }

    /**
     * Shows the page of the signed field.
     */
    public final void selectSignatureField(SignatureField field) {
        if (field != null && document != null) {
            showPage(field.getPageNumber());
        }
    }

    /**
     * Shows the wait cursor while work runs in the background; calls nest.
     */
    public final void startProcessing() {
        // The counter and tool change run on the event dispatch thread, so these calls may come
        // from any thread and apply in call order.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                processing++;
                setDisplayTool(WAIT_TOOL);
            }
        });
    }

    public final void stopProcessing() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Never drops below zero, so an unmatched stop has no effect; the tool comes back
                // only when the outermost call ends.
                processing = Math.max(0, processing - 1);
                if (processing == 0) {
                    setDisplayTool(getDocumentViewToolMode());
                }
            }
        });
    }

    /**
     * The document is in use by background work until unlocked.
     */
    public final void lockDocument() {
        // Shares the counter with startProcessing, so each lock needs exactly one unlock to
        // restore the cursor.
        startProcessing();
    }

    public final void unlockDocument() {
        stopProcessing();
    }

    /**
     * Refreshes what depends on the license.
     */
    public final void updateLicenseState() {
        reflectStateInComponents();
    }

    @Override
    public void showAboutDialog() {
        new AboutDialog(getViewerFrame()).setVisible(true);
    }

    @Override
    public void setDocumentToolMode(int toolMode) {
        super.setDocumentToolMode(toolMode);
        // Keeps the toggle in step with the tool mode, whatever set the mode.
        reflectSelectionInButton(selectAreaButton, toolMode == SELECT_AREA_TOOL);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        Object source = e.getSource();
        // Ignored when no document is open.
        if ((source == signButton || source == signMenuItem) && getDocumentInfo() != null) {
            try {
                if (getDocumentInfo().isSignable()) {
                    // Queued, so the dialog opens after this event has been handled.
                    SwingUtilities.invokeLater(new ShowSignDialogTask(this));
                } else {
                    // A document certified with no changes allowed gets a notice instead of the
                    // sign dialog.
                    SwingUtilities.invokeLater(new DocumentCertifiedNotifier(this));
                }
            } catch (Exception ex) {
                ErrorDialogs.showError(ex, getViewerFrame(), true, "tallaRa.dialog.signPdf.showSignPdfDialogError.msg", new String[0]);
            }
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        super.itemStateChanged(e);
        if (e.getSource() == selectAreaButton) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                setDocumentToolMode(SELECT_AREA_TOOL);
            } else if (getDocumentViewToolMode() == SELECT_AREA_TOOL) {
                setDocumentToolMode(PAN_TOOL);
            }
        }
    }

    @Override
    protected void reflectStateInComponents() {
        super.reflectStateInComponents();
        // The sign actions and select-area tool work only with a document loaded; each may be
        // unset if the builder did not create it.
        boolean loaded = document != null;
        if (signButton != null) {
            signButton.setEnabled(loaded);
        }
        if (signMenuItem != null) {
            signMenuItem.setEnabled(loaded);
        }
        if (selectAreaButton != null) {
            selectAreaButton.setEnabled(loaded);
        }
    }

    /**
     * Applies the product mode to the mode toggle; this session has none.
     */
    protected void syncProToggle(boolean isProMode) {
    }

    protected final void syncButton(AbstractButton button, boolean selected) {
        reflectSelectionInButton(button, selected);
    }

    @Override
    public void dispose() {
        // A failing dispose is only logged, so the panel reference is still dropped.
        try {
            super.dispose();
        } catch (Exception e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
        }
        signatureList = null;
    }
}
