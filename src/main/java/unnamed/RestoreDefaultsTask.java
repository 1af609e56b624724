/*
 * Wraps the dialog controller's restoreDefaults call in a Runnable that keeps the controller it
 * acts on.
 */
package unnamed;

final class RestoreDefaultsTask implements Runnable {

    private SignatureDialogController controller;

    RestoreDefaultsTask(SignatureDialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Restores the default signing options.
        controller.restoreDefaults();
    }
}
