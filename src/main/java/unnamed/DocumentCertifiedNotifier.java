package unnamed;

/**
 * Runnable that shows the message that a certified document can't be signed, over the session's
 * viewer frame.
 */
final class DocumentCertifiedNotifier implements Runnable {

  private DocumentSession viewer;

  DocumentCertifiedNotifier(final DocumentSession viewer) {
    this.viewer = viewer;
  }

  @Override
  public final void run() {
    Messages.showDialog(viewer.getViewerFrame(), "tallaRa.dialog.documentCertified.title", "tallaRa.dialog.documentCertified.cantBeSigned.msg");
  }
}
