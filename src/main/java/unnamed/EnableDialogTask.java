package unnamed;

final class EnableDialogTask implements Runnable {

    private SignatureDialogController dialog;

    EnableDialogTask(SignatureDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Enables the dialog controls when run.
        dialog.enableDialog(true);
    }
}
