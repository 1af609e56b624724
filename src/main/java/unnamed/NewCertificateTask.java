package unnamed;

/**
 * Each run opens the certificate generation dialog through the controller given at construction.
 */
final class NewCertificateTask implements Runnable {

    private SignatureDialogController controller;

    NewCertificateTask(SignatureDialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Opens the dialog that generates a new certificate.
        controller.showCertificateGenerationDialog();
    }
}
