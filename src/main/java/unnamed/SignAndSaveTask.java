package unnamed;

/**
 * This differs from SignTask only in passing true to sign.
 */
final class SignAndSaveTask implements Runnable {

    private SignatureDialogController controller;

    SignAndSaveTask(SignatureDialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Signs and saves the signed document where the user chooses.
        controller.sign(true);
    }
}
