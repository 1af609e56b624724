package unnamed;

/**
 * Runnable that opens the mail client with the given file attached.
 */
final class MailClientLauncher implements Runnable
{
	
	/**
	 * Only the path is kept; the controller argument is not stored.
	 */
	private String filePath;
	
	/**
	 * Registers path of file that needs to be added to an email.
	 *
	 * @param controller document view controller.
	 * @param filePath current document path.
	 */
	MailClientLauncher(ProModeViewerController controller, String filePath) {
		this.filePath = filePath;
	}
	
	@Override
	public final void run() {
		// Runs on the event thread when queued through SwingUtilities.invokeLater.
		MailClient.openInMailClient(filePath);
	}
	
}
