package unnamed;

final class AcceptResultTask implements Runnable {

    private Object result;
    private SignatureDialogController dialog;

    AcceptResultTask(SignatureDialogController dialog, Object result) {
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public final void run() {
        // The result must be a BoundButton, or the cast throws ClassCastException.
        dialog.reloadKeyStore((BoundButton) result);
    }
}
