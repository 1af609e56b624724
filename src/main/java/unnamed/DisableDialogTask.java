package unnamed;

final class DisableDialogTask implements Runnable {

    private SignatureDialogController dialog;

    DisableDialogTask(SignatureDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Disables the dialog controls when run.
        dialog.enableDialog(false);
    }
}
