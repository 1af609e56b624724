package unnamed;

final class RefreshDialogTask implements Runnable {

    private SignatureDialogController dialog;

    RefreshDialogTask(SignatureDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Opens the dialog that generates a new certificate.
        dialog.showOptions();
    }
}
