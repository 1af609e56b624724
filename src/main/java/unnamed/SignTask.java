/*
 * Passes false to sign, the flag SignAndSaveTask sets to true to save where the user chooses.
 */
package unnamed;

final class SignTask implements Runnable {

    private SignatureDialogController controller;

    SignTask(SignatureDialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Signs the document.
        controller.sign(false);
    }
}
