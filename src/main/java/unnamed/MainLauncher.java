package unnamed;

import com.tallara.gui.signer.Main;

/**
 * Signer GUI runner utility.
 *
 */
public final class MainLauncher implements Runnable {
	
	private String[] args;
	
	/**
	 * Creates a new instance.
	 *
	 * @param args main method arguments.
	 */
	public MainLauncher(String[] args) {
		this.args = args;
	}
	
	/**
	 * Method called to run application.
	 */
	@Override
	public final void run() {
		Main.launch(args);
	}
	
}
