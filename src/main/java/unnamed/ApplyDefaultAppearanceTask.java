/*
 * Resets the open appearance editor to a freshly created default appearance from the store; an
 * editor must already be open when it runs.
 */
package unnamed;

final class ApplyDefaultAppearanceTask implements Runnable {

    private AppearanceButtonListener listener;

    ApplyDefaultAppearanceTask(AppearanceButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {

        SignatureAppearance appearance = listener.store.createDefaultAppearance();
        listener.editor.setAppearance(appearance);
    }
}
