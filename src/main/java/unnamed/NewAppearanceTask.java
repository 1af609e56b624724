/*
 * Opens the appearance editor on a new default appearance from the store, under a localized title,
 * and stores the editor in the listener, where the save, reset and close tasks find it.
 */
package unnamed;

final class NewAppearanceTask implements Runnable {

    private AppearanceButtonListener listener;

    NewAppearanceTask(AppearanceButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {

        SignatureAppearance appearance = listener.store.createDefaultAppearance();
        String title = Messages.getString("tallaRa.dialog.signatureAppearance.new.title");
        listener.editor = new SignatureAppearanceDialog(title, listener.controller.getSignDialog(), listener, appearance);
        listener.editor.setVisible(true);
    }
}
