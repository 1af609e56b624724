package unnamed;

final class DisableDialogTask implements Runnable {

    private SignatureDialogController dialog;

    DisableDialogTask(SignatureDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Signs the document.
        dialog.sign(false);
    }
}
