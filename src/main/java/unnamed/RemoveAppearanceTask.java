/*
 * Asks the user to confirm, then removes the appearance selected in the signing dialog from the
 * store and from the dialog's list.
 */
package unnamed;

import javax.swing.JOptionPane;

final class RemoveAppearanceTask implements Runnable {

    private AppearanceButtonListener listener;

    RemoveAppearanceTask(AppearanceButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {

        SignatureAppearance appearance = listener.controller.getSignDialog().getSelectedAppearance();

        String title = Messages.getString("tallaRa.dialog.removeSignatureAppearance.title");
        String msg = Messages.formatString("tallaRa.dialog.removeSignatureAppearance.confirmation.msg", appearance.getName());

        int confirmation = JOptionPane.showConfirmDialog(listener.controller.getSignDialog(), msg, title, JOptionPane.YES_NO_OPTION);

        // Only YES removes; choosing NO or closing the confirmation window leaves the store, the
        // list and the remembered id unchanged.
        if(confirmation == JOptionPane.YES_OPTION) {

            listener.store.removeAppearance(appearance);
            listener.controller.getSignDialog().removeAppearance(appearance);

            // The remembered appearance id is reset to 0 after every removal, whether or not the
            // removed appearance was the one remembered.
            SignatureSettingsHolder.getInstance().setAppearanceId(0);
        }
    }
}
