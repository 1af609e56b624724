/*
 * Signs the session's current document into a temporary file on a background thread, then, on the
 * event thread, opens that file in the session in place of the original. done adjusts the
 * watermark, optionally validates, announces invisible signatures with a dialog and selects the
 * new signature field; any failure goes to SigningErrorNotifier. The finally block stops
 * processing and, for visible signatures, shows the page named in the signing settings.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class DocumentSigningWorker extends SwingWorker {

    private static final Logger LOG = Logger.getLogger(DocumentSigningWorker.class.toString());
    /**
     * Package-visible because the success and error notifiers read the viewer frame from it.
     */
    DocumentSession session;
    private SigningConfig signingParams;
    private boolean withValidation;
    private DocumentInfo document;
    private File outputFile;

    public DocumentSigningWorker(DocumentSession session, SigningConfig signingParams, boolean withValidation) {
        this.session = session;
        this.signingParams = signingParams;
        this.withValidation = withValidation;
    }


    protected void done() {
        try {
            SignatureField result = (SignatureField) get();
            this.session.openDocument(outputFile.getAbsolutePath());
            this.session.refreshDocumentView();

            // document is the object captured before signing, so hasWatermark checks that one,
            // while the flag is set on the document just opened.
            if (this.signingParams.showWatermark || this.document.hasWatermark()) {
                session.getDocument().setWatermarkShown(true);
            }

            if (this.withValidation && this.document.hasValidationParameters()) {
                this.session.validateSignatures(this.document.getValidationParameters());
            }

            if (this.signingParams.visibility == SignatureVisibility.INVISIBLE) {
                SwingUtilities.invokeLater(new SigningSuccessNotifier(this));
            }
            this.session.selectSignatureField(result);
        } catch (Exception e) {
            SwingUtilities.invokeLater(new SigningErrorNotifier(this, e));
        } finally {
            try {
                session.stopProcessing();
                if ((session.getDocument() != null) && (this.signingParams.visibility != SignatureVisibility.INVISIBLE)) {
                    session.showPage(this.signingParams.pageNumber);
                }
            } catch (Exception e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }


    protected Object doInBackground() throws IOException {
        session.setDocumentToolMode(1);
        session.startProcessing();

        // The temp file holds the signed output and is deleted when the JVM exits.
        outputFile = File.createTempFile("tallaRaTempFile", ".tmp");
        outputFile.deleteOnExit();
        // document is assigned only here. If signing never starts, done() reaches a null document
        // and ends up in the error branch.
        document = session.getDocument();

        return document.sign(outputFile, signingParams);
    }


}
