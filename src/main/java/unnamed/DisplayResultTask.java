package unnamed;

final class DisplayResultTask implements Runnable {

    private Object result;
    private SignatureDialogController dialog;

    DisplayResultTask(SignatureDialogController dialog, Object result) {
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public final void run() {
        // The result must be a BoundButton, or the cast throws ClassCastException.
        dialog.removeKeyStore((BoundButton) result);
    }
}
