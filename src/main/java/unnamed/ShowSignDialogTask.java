/*
 * The session queues this from its sign button and menu item; each run builds a fresh dialog
 * controller for the session.
 */
package unnamed;

final class ShowSignDialogTask implements Runnable {
    private DocumentSession session;

    ShowSignDialogTask(DocumentSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        SignatureDialogController controller = new SignatureDialogController(session);
        controller.showSignDialog();
    }
}
