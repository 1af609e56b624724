/*
 * Static helpers that pass addresses to the platform mail client and browser through
 * java.awt.Desktop; any exception from building the URI or from the Desktop call is caught and the
 * call just returns.
 */
package unnamed;

import java.awt.Desktop;
import java.net.URI;

public class DesktopLinks {

  public static void mailTo(final String uri) {
    try {
      final Desktop desktop = Desktop.getDesktop();
      desktop.mail(new URI(uri));
    } catch (final Exception error) {
    }
  }

  public static void mailTo(final URI uri) {
    try {
      final Desktop desktop = Desktop.getDesktop();
      desktop.mail(uri);
    } catch (final Exception error) {
    }
  }

  public static void openInBrowser(final String url) {
    final String urlString = url.trim();
    String urlWithVersion;
    final String appVersion = AppSettings.getInstance().getFullVersionString();
    // Adds the full app version as a "v" parameter, using "&" when a query exists; "a/b?x=1"
    // becomes "a/b?x=1&v=" plus the version.
    if (urlString.contains("?")) {
      urlWithVersion = urlString+"&v="+appVersion;
    } else {
      urlWithVersion = urlString+"?v="+appVersion;
    }
    try {
      final Desktop desktop = Desktop.getDesktop();
      desktop.browse(new URI(urlWithVersion));
    } catch (final Exception error) {
    }
  }
}
