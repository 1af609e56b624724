/*
 * Validates every signature of the session's document against the given key stores on a background
 * thread, refreshing the signature list on the event thread after each one so results appear as
 * they arrive. A failing signature is logged and the loop continues. done reports the last such
 * error, or an error that escaped the loop, and then stops processing.
 */
package unnamed;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class SignatureValidationWorker extends SwingWorker {

    private static final Logger LOG = Logger.getLogger(SignatureValidationWorker.class.toString());
    DocumentSession session;
    private List keyStores;

    public SignatureValidationWorker(final DocumentSession session, final List keyStores) {
        this.session = session;
        this.keyStores = keyStores;
    }

    /**
     * Written on the worker thread and read in done. Only the most recent failure is kept, so if
     * the first and third of three signatures fail, only the third is shown.
     */
    private Exception lastError = null;

    private Void validateAll() {
        session.startProcessing();
        DocumentInfo doc = session.getDocument();
        List signatureNames = doc.getSignatureNames();
        for (final String signatureName : (List<String>) signatureNames) {
            try {
                doc.validateSignature(signatureName, this.keyStores);
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Error occured during signature validation", e);
                lastError = e;
            }
            publish();
        }
        return null;
    }

    protected void process(List chunks) {
        this.session.refreshSignatures();
    }


    protected void done() {
        try {
            get();
            if (lastError != null) {
                notifyError(lastError);
            }
        } catch (final Exception e) {
            notifyError(e);
        } finally {
            try {
                session.stopProcessing();
            } catch (Exception e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    private void notifyError(final Exception exception) {
        SwingUtilities.invokeLater(new SignatureValidationErrorNotifier(this, exception));
    }


    protected Object doInBackground() {
        return validateAll();
    }


}
