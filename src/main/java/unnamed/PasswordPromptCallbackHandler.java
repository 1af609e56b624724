/*
 * Answers password callbacks by prompting the user in a password dialog titled with the key store
 * name. Each password callback gets its own prompt. Any other callback type aborts the batch with
 * UnsupportedCallbackException. Cancelling a prompt aborts with the unchecked
 * KeyStoreUnavailableException.
 */
package unnamed;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JFrame;

// Implementira javax.security.auth.callback.CallbackHandler interfejs.
// Mehanizam koji u razlicitim aplikacijama prikuplja autentikujuce podatke.
public final class PasswordPromptCallbackHandler implements CallbackHandler {
    private JFrame parentFrame;
    private String keyStoreName;

    public PasswordPromptCallbackHandler(JFrame parentFrame,
            String keyStoreName) {
        this.parentFrame = parentFrame;
        this.keyStoreName = keyStoreName;
    }

    @Override
    public final void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        for (int i = 0; i < callbacks.length; i++) {
            // Callbacks earlier in the array have already been prompted and filled by the time
            // this throws.
            if (!(callbacks[i] instanceof PasswordCallback)) {
                throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
            }
            PasswordCallback pc = (PasswordCallback) callbacks[i];

            // Prompt for the password
            String dialogTitle = Messages.formatString(
                    "tallaRa.dialog.password.keyStore.title", "'" + keyStoreName + "'");
            String text = Messages.formatString(
                    "tallaRa.dialog.password.enterKeyStorePassword.msg",
                    keyStoreName);
            PasswordDialog dialog = new PasswordDialog(parentFrame, dialogTitle,
                    text);
            // The dialog's cancel flag and password are read right after this call, so showing it
            // must block until it closes.
            dialog.setVisible(true);
            if (dialog.isCancelled()) {
                throw new KeyStoreUnavailableException(
                        "Password input for key store " + keyStoreName
                                + " was canceled");
            }
            String password = dialog.getPassword();
            // A null password leaves the callback without a password instead of setting an empty
            // one.
            if (password != null) {
                pc.setPassword(password.toCharArray());
            }
        }
    }
}
