package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.icepdf.ri.viewer.WindowManager;

import com.tallara.gui.signer.Main;

/**
 * Drives the program's windows in tests (under Xvfb): starts it through Main once, and finds
 * windows and buttons as a user sees them.
 */
final class Gui {

    /**
     * The first session. Later documents open in its window instead of starting the program again.
     */
    private static DocumentSession first;

    /** Starts the program as a user does, with the document: through Main the first time, then as a new start (Main.launch). */
    static synchronized DocumentSession launch(String path) throws Exception {
        if (first == null) {
            Main.main(new String[] {path});
        } else {
            onEdt(() -> {
                Main.launch(new String[] {path});
                return null;
            });
        }
        // The newest controller counts only once its document is the one at path.
        DocumentSession session = waitFor(() -> {
            WindowManager manager = WindowManager.getInstance();
            List controllers = manager == null ? null : ((DocumentWindowManager) manager).getControllers();
            if (controllers == null || controllers.isEmpty()) {
                return null;
            }
            DocumentSession last = (DocumentSession) controllers.get(controllers.size() - 1);
            return last.getDocument() != null && path.equals(last.getDocument().getDocumentLocation()) ? last : null;
        });
        if (first == null) {
            first = session;
        }
        return session;
    }

    /** The test window, showing the document. */
    static synchronized DocumentSession open(String path) throws Exception {
        if (first == null) {
            return launch(path);
        }
        onEdt(() -> {
            first.openDocument(path);
            return null;
        });
        return first;
    }

    /**
     * Runs on the event thread and rethrows the task's exception on the caller's thread. Must not
     * be called from the event thread, where invokeAndWait refuses.
     */
    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Polls until the condition gives a value, for at most 20 seconds. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            T value = onEdt(condition);
            // Both null and FALSE mean "not yet", so Boolean conditions can be polled the same
            // way.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Timed out");
    }

    /** The showing window of the type. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            return null;
        });
    }

    /** Clicks the button with the text inside the container, on the event thread, without waiting for what it starts. */
    static void click(Container container, String text) throws Exception {
        AbstractButton button = onEdt(() -> find(container, AbstractButton.class, text));
        if (button == null) {
            throw new AssertionError("No button " + text);
        }
        // invokeLater so a modal dialog the click opens does not block the test thread.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** The first component of the type in a showing window (the window itself when it is one). */
    static <T extends Component> T shown(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    T found = type.isInstance(window) ? type.cast(window) : find(window, type, null);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        });
    }

    /** Types the password into the showing password prompt and presses OK. */
    static void answerPassword(String password) throws Exception {
        PasswordDialog dialog = window(PasswordDialog.class);
        onEdt(() -> {
            dialog.passwordField.setText(password);
            return null;
        });
        click(dialog, Messages.getString("tallaRa.button.ok.label"));
        // Waiting for the close keeps a later prompt from being mistaken for this one.
        waitFor(() -> !dialog.isShowing());
    }

    /** Closes the showing message of the program and gives its text. */
    static String closeMessage() throws Exception {
        ReportDialog dialog = window(ReportDialog.class);
        return onEdt(() -> {
            // String.valueOf because a JOptionPane message can be any object.
            String message = String.valueOf(find(dialog, JOptionPane.class, null).getMessage());
            dialog.dispose();
            return message;
        });
    }

    /**
     * With a null text, gives the first component of the type. Otherwise only a button whose text
     * matches exactly.
     */
    static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : all(container)) {
            if (type.isInstance(component)
                    && (text == null || component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
        }
        return null;
    }

    /**
     * Every descendant in depth-first order, parents before their children.
     */
    static List<Component> all(Container container) {
        List<Component> list = new ArrayList<>();
        for (Component component : container.getComponents()) {
            list.add(component);
            if (component instanceof Container) {
                list.addAll(all((Container) component));
            }
        }
        return list;
    }
}
