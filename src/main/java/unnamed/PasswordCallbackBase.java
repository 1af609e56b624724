/*
 * Serves as the PDF library's security callback, so opening an encrypted document shows a password
 * dialog over the given frame.
 */
package unnamed;

import java.io.File;

import javax.swing.JFrame;

import org.icepdf.core.SecurityCallback;
import org.icepdf.core.pobjects.Document;

/**
 * Asks the user for the password of an encrypted document; a cancelled prompt gives null.
 */
public class PasswordCallbackBase implements SecurityCallback
{
    private JFrame frame;

    public PasswordCallbackBase(JFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public String requestPassword(Document document)
    {
        // Only the file name, not the full path, appears in the prompt; a document with no
        // location gets an empty name.
        String fileName = document.getDocumentLocation() != null ? new File(document.getDocumentLocation()).getName() : "";
        PasswordDialog dialog = new PasswordDialog(frame,
                Messages.getString("tallaRa.dialog.password.document.title"),
                Messages.formatString("tallaRa.dialog.password.enterDocumentPassword.msg", fileName));
        dialog.setVisible(true);
        if (dialog.isCancelled())
        {
            return null;
        }
        return dialog.getPassword();
    }
}
