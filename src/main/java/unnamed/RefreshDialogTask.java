package unnamed;

final class RefreshDialogTask implements Runnable {

    private SignatureDialogController dialog;

    RefreshDialogTask(SignatureDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Runs refreshDialog when this task is executed.
        dialog.refreshDialog();
    }
}
