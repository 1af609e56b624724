package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Provide an escapable dialogs to derive from.
 */
public class EscapableDialog extends JDialog implements WindowListener {
    /**
     * When set, Escape and closing the window click this button instead of closing the dialog
     * directly.
     */
    public JButton defaultButton;

    /**
     * The boolean argument is ignored; the dialog is always modal.
     */
    public EscapableDialog(Frame frame, boolean modal) {
        super(frame, true);
        addWindowListener(this);
    }

    public EscapableDialog(Dialog owner, boolean modal) {
        super(owner, true);
        addWindowListener(this);
    }

    /**
     * Escape is bound on the root pane for the whole focused window, so it works whichever child
     * has focus.
     */
    @Override
    public JRootPane createRootPane() {
        ActionListener actionListener = new EscapeKeyListener(this);
        JRootPane rootPane = new JRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /**
     * Invoked the first time a window is made visible.
     *
     * @param event the event to be processed
     */
    @Override
    public void windowOpened(WindowEvent event) {
    }

    /**
     * Invoked when the user attempts to close the window
     * from the window's system menu.  If the program does not
     * explicitly hide or dispose the window while processing
     * this event, the window close operation will be cancelled.
     *
     * @param event the event to be processed
     */
    @Override
    public void windowClosing(WindowEvent event) {
        // Clicking the default button lets its own listener decide how to close, rather than just
        // hiding the dialog.
        if (null != defaultButton) {
            defaultButton.doClick();
            return;
        }
        closeDialog();
    }

    /**
     * Invoked when a window has been closed as the result
     * of calling dispose on the window.
     *
     * @param event the event to be processed
     */
    @Override
    public void windowClosed(WindowEvent event) {
    }

    /**
     * Invoked when a window is changed from a normal to a
     * minimized state. For many platforms, a minimized window
     * is displayed as the icon specified in the window's
     * iconImage property.
     *
     * @param event the event to be processed
     */
    @Override
    public void windowIconified(WindowEvent event) {
    }

    /**
     * Invoked when a window is changed from a minimized
     * to a normal state.
     *
     * @param event the event to be processed
     */
    @Override
    public void windowDeiconified(WindowEvent event) {
    }

    /**
     * Invoked when the Window is set to be the active Window. Only a Frame or
     * a Dialog can be the active Window. The native windowing system may
     * denote the active Window or its children with special decorations, such
     * as a highlighted title bar. The active Window is always either the
     * focused Window, or the first Frame or Dialog that is an owner of the
     * focused Window.
     *
     * @param event the event to be processed
     */
    @Override
    public void windowActivated(WindowEvent event) {
    }

    /**
     * Invoked when a Window is no longer the active Window. Only a Frame or a
     * Dialog can be the active Window. The native windowing system may denote
     * the active Window or its children with special decorations, such as a
     * highlighted title bar. The active Window is always either the focused
     * Window, or the first Frame or Dialog that is an owner of the focused
     * Window.
     *
     * @param event the event to be processed
     */
    @Override
    public void windowDeactivated(WindowEvent event) {
    }


    /**
     * This method hides the dialog and then disposes of it.
     */
    protected final void closeDialog() {
        // Hiding before disposing makes a modal setVisible(true) call return to its caller.
        setVisible(false);
        dispose();
    }

}
