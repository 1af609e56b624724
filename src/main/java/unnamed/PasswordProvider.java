/*
 * Answers every password request with the fixed password given at construction, so a document
 * opens without prompting the user.
 */
package unnamed;

import javax.swing.JFrame;

import org.icepdf.core.pobjects.Document;

final class PasswordProvider extends PasswordCallbackBase
{
    private String password;

    PasswordProvider(DocumentSession session, JFrame frame, String password)
    {
        super(frame);
        this.password = password;
    }

    @Override
    public final String requestPassword(Document document)
    {
        return password;
    }
}
