/*
 * Runs on the event thread to tell the user, over the viewer frame, that the document was signed;
 * it is used only for invisible signatures.
 */
package unnamed;

final class SigningSuccessNotifier implements Runnable {
    private DocumentSigningWorker worker;

    SigningSuccessNotifier(DocumentSigningWorker worker) {
        this.worker = worker;
    }

    public final void run() {
        Messages.showDialog(worker.session.getViewerFrame(), "tallaRa.dialog.documentSigned.title", "tallaRa.dialog.documentSigned.success.msg");
    }
}
