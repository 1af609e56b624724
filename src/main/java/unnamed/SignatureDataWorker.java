/*
 * Loads the signature data for one named target off the event thread, then shows it in a dialog.
 * doInBackground locks the session's document, gathers every key store the manager knows, and asks
 * the document info to load the signature data against them. done runs on the event dispatch
 * thread once loading ends. It either fills the dialog with the result or reports the failure. Its
 * finally block then unlocks and refreshes the document on both paths, so the lock taken in
 * doInBackground is released on success and on failure alike.
 */
package unnamed;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class SignatureDataWorker extends SwingWorker {

    private static final Logger LOGGER = Logger.getLogger(SignatureDataWorker.class.toString());

    DocumentSession session;
    SignatureDataDialog resultDialog;

    private String targetName;

    public SignatureDataWorker(DocumentSession session, SignatureDataDialog resultDialog, String targetName) {
        this.session = session;
        this.targetName = targetName;
        this.resultDialog = resultDialog;
    }

    @Override
    protected void done() {
        try {
            // get() rethrows a failure from doInBackground wrapped in an ExecutionException, so a
            // failed load reaches the catch below instead of showing a dialog.
            final SignerInfo signerInfo = (SignerInfo) get();
            // A worker built without a dialog creates one here with the loaded signer; a worker
            // given a dialog reuses it and only swaps in the new signer.
            if (resultDialog == null) {
                resultDialog = new SignatureDataDialog(session.getViewerFrame(), session.getSignatureListController(), signerInfo);
            } else {
                resultDialog.setSignature(signerInfo);
            }
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public final void run() {
                    resultDialog.setVisible(true);
                }
            });
        } catch (final Exception e) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public final void run() {
                    ErrorDialogs.showError(e, session.getViewerFrame(), true, "tallaRa.dialog.signatureData.signatureValidationError.msg", new String[0]);
                }
            });
        } finally {
            try {
                session.unlockDocument();
                session.refreshDocument();
            } catch (final Exception e) {
                LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    @Override
    protected Object doInBackground() {

        session.lockDocument();

        final List keyStores = KeyStoreManager.getInstance().getAllKeyStores();

        return session.getDocumentInfo().loadSignatureData(targetName, keyStores);
    }
}
