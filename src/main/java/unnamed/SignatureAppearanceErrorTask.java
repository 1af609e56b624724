package unnamed;

/**
 * Runnable that reports a signature appearance error in a dialog and then closes the owner's
 * dialog, so both steps run together on whatever thread executes it.
 */
public final class SignatureAppearanceErrorTask implements Runnable {
  
  private String errorMessage;
  private AppearanceButtonListener owner;

  public SignatureAppearanceErrorTask(AppearanceButtonListener owner, String errorMessage) {
    this.owner = owner;
    this.errorMessage = errorMessage;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    // The stored message is a resource key, resolved here and passed as the argument of the
    // generic appearance error message.
    String errorMsg = Messages.getString(this.errorMessage);
    Messages.showDialog(this.owner.editor, "tallaRa.dialog.error.title",
        "tallaRa.dialog.signPdf.signatureAppearanceError.msg", errorMsg);
    // Closing comes after the dialog so the error is shown before the owner's dialog goes away.
    AppearanceButtonListener.closeEditor(this.owner);
  }
  
}
