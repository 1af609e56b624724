package unnamed;

final class ResetDialogTask implements Runnable {

    private SignatureDialogController dialog;

    ResetDialogTask(SignatureDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Restores the default signing options.
        dialog.restoreDefaults();
    }
}
