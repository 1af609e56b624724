/*
 * Validates the appearance being edited and, if it passes, adds it to the store and to the signing
 * dialog's list, then closes the editor.
 */
package unnamed;

final class SaveAppearanceTask implements Runnable {

    private AppearanceButtonListener listener;

    SaveAppearanceTask(AppearanceButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {

        SignatureAppearance appearance = listener.editor.getAppearance();
        String error = appearance.validate();

        // On an error the editor stays open with its contents so they can be corrected; the
        // returned text is a message key shown in the error dialog.
        if(error != null) {

            Messages.showDialog(listener.editor, "tallaRa.dialog.error.title", error);
            return;
        }

        listener.store.addAppearance(appearance);
        listener.controller.getSignDialog().addAppearance(appearance);

        listener.editor.setVisible(false);
        listener.editor.dispose();
        listener.editor = null;
    }
}
