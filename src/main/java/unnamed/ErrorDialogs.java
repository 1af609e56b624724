package unnamed;

import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Shows error messages. With the stack trace asked for, the dialog offers to send a problem
 * report by mail, holding the version and the stack trace.
 */
public final class ErrorDialogs {

	private static final Logger logger = Logger.getLogger(ErrorDialogs.class.toString());

	public static void showError(Exception exception, Window parent, boolean withStackTrace, String messageKey, String[] arguments) {
		// Every error is logged, whether or not a report is offered.
		logger.log(Level.SEVERE, exception.getMessage(), exception);
		// No report is offered when the trace isn't asked for or the URI can't be built.
		URI reportUri = withStackTrace ? createReportUri(exception) : null;
		Messages.showDialog(parent, reportUri, "tallaRa.dialog.error.title", messageKey, arguments);
	}

	/**
	 * An error the user can mend, shown without a report.
	 */
	public static void showError(Exception exception, Window parent, String messageKey, String... arguments) {
		// Same as the full form with no stack trace and arguments as varargs.
		showError(exception, parent, false, messageKey, arguments);
	}

	/**
	 * A mailto URI to the report address, with the version as subject and the stack trace as body.
	 */
	static URI createReportUri(Exception exception) {
		try {
			StringWriter trace = new StringWriter();
			exception.printStackTrace(new PrintWriter(trace));
			String subject = Messages.formatString("tallaRa.dialog.error.report.subject",
					AppSettings.getInstance().getFullVersionString());
			return new URI(Messages.getString("tallaRa.menu.help.reportProblem.url") + "?subject=" + encode(subject)
					+ "&body=" + encode(trace.toString()));
		} catch (Exception e) {
			logger.log(Level.WARNING, "Failed to build the problem report", e);
			return null;
		}
	}

	private static String encode(String text) throws Exception {
		// URLEncoder turns spaces into "+", which mail clients show literally; "%20" is used
		// instead, so "a b" becomes "a%20b".
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
	}
}
