package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens the user's mail client with a file attached. The command comes from the system property
 * com.tallara.mailClient (the file path is added as its last argument); without it, xdg-email on
 * Linux and the Mail application on Mac OS X are used.
 */
public final class MailClient {

	static final String MAIL_CLIENT_PROPERTY = "com.tallara.mailClient";

	public static boolean isAvailable() {
		return command() != null;
	}

	public static void openInMailClient(String filePath) {
		// Copied because Arrays.asList is fixed-size and add would fail; call only when
		// isAvailable is true, since command may be null.
		List command = new ArrayList(command());
		command.add(filePath);
		try {
			new ProcessBuilder(command).inheritIO().start();
		} catch (Exception e) {
			ErrorDialogs.showError(e, null, true, "tallaRa.dialog.email.openMailClientError.msg", new String[0]);
		}
	}

	/**
	 * The command without the file, or null when there is no mail client.
	 */
	private static List command() {
		String configured = System.getProperty(MAIL_CLIENT_PROPERTY);
		if (configured != null && configured.trim().length() > 0) {
			// Split on whitespace, so "mailer -compose" runs mailer with -compose and then the
			// path; an argument can't contain spaces.
			return Arrays.asList(configured.trim().split("\\s+"));
		}
		switch (AppSettings.getOperatingSystem()) {
		case LINUX:
			// Used only when an executable xdg-email is on PATH.
			return onPath("xdg-email") ? Arrays.asList("xdg-email", "--attach") : null;
		case MAC_OS_X:
			return Arrays.asList("open", "-a", "Mail");
		default:
			return null;
		}
	}

	private static boolean onPath(String program) {
		// A missing PATH variable is treated as empty.
		for (String directory : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
			if (new File(directory, program).canExecute()) {
				return true;
			}
		}
		return false;
	}
}
