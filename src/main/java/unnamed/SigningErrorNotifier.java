/*
 * Chooses the error message from the cause of an ExecutionException, which is how get in
 * DocumentSigningWorker.done delivers whatever the background signing threw. Timestamp, OCSP, CRL
 * and unsupported-algorithm causes get their own messages, the last one without a stack trace, and
 * an EmptySignatureException cause shows no dialog at all. Any other exception, including one
 * thrown directly in done, gets the general signing message.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

final class SigningErrorNotifier implements Runnable {
    private Exception exception;
    private DocumentSigningWorker worker;

    SigningErrorNotifier(DocumentSigningWorker worker, Exception exception) {
        this.worker = worker;
        this.exception = exception;
    }

    public final void run() {
        String message = "tallaRa.dialog.signPdf.signError.msg";
        boolean withStackTrace = true;
        if ((exception instanceof ExecutionException)) {
            if ((exception.getCause() instanceof TimeStampException)) {
                message = "tallaRa.dialog.signPdf.timeStampimgError.msg";
            } else if ((exception.getCause() instanceof OcspResponseException)) {
                message = "tallaRa.dialog.signPdf.includeOcspResponseError.msg";
            } else if ((exception.getCause() instanceof RevocationListException)) {
                message = "tallaRa.dialog.signPdf.includeCrlsError.msg";
            } else if ((exception.getCause() instanceof UnsupportedAlgorithmException)) {
                message = "tallaRa.dialog.signPdf.algorithmNotSupported.msg";
                withStackTrace = false;
            } else if ((exception.getCause() instanceof EmptySignatureException)) {
                return;
            }
        }
        ErrorDialogs.showError(exception, worker.session.getViewerFrame(), withStackTrace, message, new String[]{});
    }
}
