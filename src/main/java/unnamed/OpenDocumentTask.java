package unnamed;

final class OpenDocumentTask implements Runnable {
    private DocumentSession viewer;

    OpenDocumentTask(DocumentSession viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void run() {
        // A new controller is built on each run, and it opens the sign dialog for this session.
        SignatureDialogController controller = new SignatureDialogController(viewer);
        controller.showSignDialog();
    }
}
