/*
 * Routes clicks on the signing dialog's appearance buttons to Runnable tasks that create, edit,
 * remove, save or reset appearances or close the editor. Each setter stores a button and registers
 * this listener on it, and actionPerformed matches the event source against those fields and
 * queues the matching task with SwingUtilities.invokeLater. The tasks share this object's store,
 * controller and editor field: the New and Edit tasks fill editor, while the Save and Cancel tasks
 * and closeEditor clear it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * 
 * Implementacja interfejsu {@link ActionListener}, rejestrowana jako obsługa
 * kliknięć przycisków dialogu podpisu dotyczących wyglądu podpisu.
 *
 */
public final class AppearanceButtonListener implements ActionListener {

    /**
     * Magazyn wyglądów.
     */
    SignatureAppearanceManager store = SignatureAppearanceManager.getInstance();

    /**
     * Kontroler dialogu podpisu.
     */
    public SignatureDialogController controller;

    /**
     * Okno edytora wyglądu podpisu.
     */
    SignatureAppearanceDialog editor;

    //interfejs graficzny

    private JButton newButton;
    private JButton editButton;
    private JButton removeButton;
    private JButton restoreDefaultsButton;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Tworzy nowy obiekt dla podanego kontrolera dialogu podpisu.
     */
    public AppearanceButtonListener(SignatureDialogController controller) {
        this.controller = controller;
    }

    /**
     * Obsługa kliknięcia przycisku.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if(source == null) {
            return;
        }

        // invokeLater only queues the task, so this catch sees failures in building or queueing
        // it; an exception thrown later inside a task's run is not caught here.
        try {

            // Sources are compared by reference, so an event from a button not stored in these
            // fields falls through every branch and does nothing.
            if(source == newButton) {

                SwingUtilities.invokeLater(new NewAppearanceTask(this));
                return;
            }

            if(source == editButton) {

                SwingUtilities.invokeLater(new EditAppearanceTask(this));
                return;
            }

            if(source == removeButton) {

                SwingUtilities.invokeLater(new RemoveAppearanceTask(this));
                return;
            }

            if(source == okButton) {

                SwingUtilities.invokeLater(new SaveAppearanceTask(this));
                return;
            }

            if(source == restoreDefaultsButton) {

                SwingUtilities.invokeLater(new ApplyDefaultAppearanceTask(this));
                return;
            }

            if(source == cancelButton) {

                SwingUtilities.invokeLater(new CloseEditorTask(this));
                return;
            }
        }
        catch (Exception ex) {

            // The exception's message is passed as the single parameter of the message key, and
            // the signing dialog is the error window's parent.
            ErrorDialogs.showError(ex, controller.getSignDialog(), true, "tallaRa.dialog.error.exception.msg", new String[]{ex.getMessage()});
            return;
        }
    }

    /**
     * Closes the appearance editor, if one is open.
     */
    static void closeEditor(AppearanceButtonListener listener) {
        // Does nothing when no editor is open, so it may be called more than once; the cleared
        // field lets the next New or Edit task open a fresh editor.
        if (listener.editor != null) {
            listener.editor.setVisible(false);
            listener.editor.dispose();
            listener.editor = null;
        }
    }

    //----------- akcesory do przycisków


    public final void setNewButton(JButton button) {
        // Calling a setter again with the same button registers this listener a second time, so
        // each click would then queue two tasks.
        newButton = button;
        button.addActionListener(this);
    }

    public final void setEditButton(JButton button) {
        editButton = button;
        button.addActionListener(this);
    }

    public final void setRemoveButton(JButton button) {
        removeButton = button;
        button.addActionListener(this);
    }

    public final void setRestoreDefaultsButton(JButton button) {
        restoreDefaultsButton = button;
        button.addActionListener(this);
    }

    public final void setOkButton(JButton button) {
        okButton = button;
        button.addActionListener(this);
    }

    public final void setCancelButton(JButton button) {
        cancelButton = button;
        button.addActionListener(this);
    }
}
