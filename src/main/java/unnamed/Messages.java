/*
 * Gives static access to one resource bundle of user-facing strings and shows report dialogs whose
 * title and text come from its keys; the class cannot be instantiated.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public abstract class Messages
{
    private static ResourceBundle bundle = ResourceBundle.getBundle("com.tallara.gui.common.digi.DigiResources");

    private Messages()
    {
    }

    public static ResourceBundle getBundle() {
        return bundle;
    }

    public static String getString(String key) {
        // A key that is not in the bundle throws MissingResourceException.
        return bundle.getString(key);
    }

    public static String formatString(String key, String... arguments) {
        // Arguments fill the MessageFormat placeholders in order, so the text 'Saved {0}' with the
        // argument a.pdf becomes 'Saved a.pdf'.
        return MessageFormat.format(bundle.getString(key), (Object[]) arguments);
    }

    public static void showDialog(Window parentComponent, String titleKey, String messageKey, String... arguments) {
        showDialog(parentComponent, null, titleKey, messageKey, arguments);
    }

    public static void showDialog(Window parentComponent, URI reportURI, String titleKey, String messageKey, String... arguments) {
        ReportDialog dialog = null;
        // The ReportDialog constructor is chosen by parent type: a null parent goes to the Frame
        // constructor as a null owner, and a Window that is neither a Frame nor a Dialog uses the
        // Window constructor.
        if (parentComponent instanceof Frame || parentComponent == null) {
            dialog = new ReportDialog((Frame)parentComponent, bundle.getString(titleKey), formatString(messageKey, arguments), reportURI);
        } else if (parentComponent instanceof Dialog) {
            dialog = new ReportDialog((Dialog)parentComponent, bundle.getString(titleKey), formatString(messageKey, arguments), reportURI);
        } else {
            dialog = new ReportDialog(parentComponent, bundle.getString(titleKey), formatString(messageKey, arguments), reportURI);
        }
        dialog.setVisible(true);
    }
}
