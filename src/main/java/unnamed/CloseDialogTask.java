/*
 * Closes the signing dialog: clears the controller's session, shows the controller's stored page
 * again, then hides and disposes the dialog window.
 */
package unnamed;

final class CloseDialogTask implements Runnable {

    private SignatureDialogController controller;

    CloseDialogTask(SignatureDialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {

        controller.session.clear();
        controller.session.showPage(controller.pageNumber);
        controller.signDialog.setVisible(false);
        controller.signDialog.dispose();
    }
}
