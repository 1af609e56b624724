package unnamed;

final class CloseDialogTask implements Runnable {

    private SignatureDialogController dialog;

    CloseDialogTask(SignatureDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {

        // Clears the viewer and restores the saved page number before hiding and disposing the
        // dialog.
        dialog.viewer.clear();
        dialog.viewer.showPage(dialog.pageNumber);
        dialog.signDialog.setVisible(false);
        dialog.signDialog.dispose();
    }
}
