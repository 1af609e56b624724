package unnamed;

final class RemoveKeyStoreTask implements Runnable {

    /**
     * Kept as Object and cast only when run, so a wrong type fails then, not at construction.
     */
    private Object button;
    private SignatureDialogController controller;

    RemoveKeyStoreTask(SignatureDialogController controller, Object button) {
        this.controller = controller;
        this.button = button;
    }

    @Override
    public final void run() {
        // The button must be a BoundButton, or the cast throws ClassCastException.
        controller.removeKeyStore((BoundButton) button);
    }
}
