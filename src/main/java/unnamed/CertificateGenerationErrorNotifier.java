/*
 * Runs on the event thread to show the certificate generation error dialog over the generation
 * dialog's window, with a stack trace and a fixed message key.
 */
package unnamed;

final class CertificateGenerationErrorNotifier implements Runnable {
    private Exception exception;
    private CertificateGenerationWorker worker;

    CertificateGenerationErrorNotifier(CertificateGenerationWorker worker, Exception exception) {
        this.worker = worker;
        this.exception = exception;
    }

    public final void run() {
        ErrorDialogs.showError(exception, this.worker.dialog.getWindow(), true, "tallaRa.dialog.certificateGeneration.certGenerationError.msg", new String[]{});
    }
}
