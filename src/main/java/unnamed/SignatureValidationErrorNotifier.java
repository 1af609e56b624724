/*
 * Runs on the event thread to show the signature validation error dialog over the session's viewer
 * frame, with a stack trace and a fixed message key.
 */
package unnamed;

final class SignatureValidationErrorNotifier implements Runnable {
    private Exception exception;
    private SignatureValidationWorker worker;

    SignatureValidationErrorNotifier(SignatureValidationWorker worker, Exception exception) {
        this.worker = worker;
        this.exception = exception;
    }

    public final void run() {
        ErrorDialogs.showError(exception, this.worker.session.getViewerFrame(), true, "tallaRa.dialog.signatureData.signatureValidationError.msg", new String[]{});
    }
}
