package unnamed;

/**
 * Runnable that reports a signature appearance error in a dialog and then closes the listener's
 * appearance editor, so both steps run together on whatever thread executes it.
 */
public final class SignatureAppearanceErrorTask implements Runnable {
  
  private String errorMessage;
  private AppearanceButtonListener listener;

  public SignatureAppearanceErrorTask(AppearanceButtonListener listener, String errorMessage) {
    this.listener = listener;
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
    Messages.showDialog(this.listener.editor, "tallaRa.dialog.error.title",
        "tallaRa.dialog.signPdf.signatureAppearanceError.msg", errorMsg);
    // Closing comes after the dialog so the error is shown before the appearance editor goes away.
    AppearanceButtonListener.closeEditor(this.listener);
  }
  
}
