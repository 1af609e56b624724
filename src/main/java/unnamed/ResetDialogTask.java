package unnamed;

final class ResetDialogTask implements Runnable {

    private SignatureDialogController dialog;

    ResetDialogTask(SignatureDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Runs resetDialog when this task is executed.
        dialog.resetDialog();
    }
}
