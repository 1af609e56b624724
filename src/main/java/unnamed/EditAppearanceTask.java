/*
 * Opens the appearance editor on the appearance currently selected in the signing dialog, under a
 * localized edit title, and stores the editor in the listener so the save, reset and close tasks
 * can reach it.
 */
package unnamed;

final class EditAppearanceTask implements Runnable {

    private AppearanceButtonListener listener;

    EditAppearanceTask(AppearanceButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {

        SignatureAppearance selectedAppearance = listener.controller.getSignDialog().getSelectedAppearance();
        String title = Messages.getString("tallaRa.dialog.signatureAppearance.edit.title");
        listener.editor = new SignatureAppearanceDialog(title, listener.controller.getSignDialog(), listener, selectedAppearance);
        listener.editor.setVisible(true);
    }
}
