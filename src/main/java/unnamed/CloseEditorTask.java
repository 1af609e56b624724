/*
 * Hides and disposes the open appearance editor, then clears the listener's editor field; an
 * editor must be open when it runs.
 */
package unnamed;

final class CloseEditorTask implements Runnable {

    private AppearanceButtonListener listener;

    CloseEditorTask(AppearanceButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {

        listener.editor.setVisible(false);
        listener.editor.dispose();
        listener.editor = null;
    }
}
