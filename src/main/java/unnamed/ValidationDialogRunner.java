/*
 * Runnable queued by the validate-all button so that validateAllSignatures runs later on the Swing
 * event thread.
 */
package unnamed;

final class ValidationDialogRunner implements Runnable {
	
	private SignatureListController controller;
	
	ValidationDialogRunner(SignatureListController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void run() {
		controller.validateAllSignatures();
	}
	
}
