/*
 * When run, shows the certified-document message dialog over the viewer frame of the session given
 * at construction.
 */
package unnamed;

final class DocumentCertifiedNotifier implements Runnable {

  private DocumentSession session;

  DocumentCertifiedNotifier(final DocumentSession session) {
    this.session = session;
  }

  @Override
  public final void run() {
    Messages.showDialog(session.getViewerFrame(), "tallaRa.dialog.documentCertified.title", "tallaRa.dialog.documentCertified.cantBeSigned.msg");
  }
}
