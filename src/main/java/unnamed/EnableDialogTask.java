package unnamed;

final class EnableDialogTask implements Runnable {

    private SignatureDialogController dialog;

    EnableDialogTask(SignatureDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Signs and saves the signed document where the user chooses.
        dialog.sign(true);
    }
}
