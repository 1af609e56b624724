/*
 * Abstract ICEpdf controller that keeps notifications newest first and exposes its document as a
 * SignableDocument.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import org.icepdf.core.pobjects.Document;
import org.icepdf.ri.common.SwingController;

public abstract class SignViewerController extends SwingController {

  private List notifications = new LinkedList();

  public SignViewerController() {
    super();
  }

  public SignViewerController(final ResourceBundle resourceBundle) {
    super(resourceBundle);
  }

  public final void addNotification(final Notification notification) {
    // Inserting at index 0 keeps the newest notification first.
    notifications.add(0, notification);
  }

  public SignableDocument getSignDocument() {
    return (SignableDocument) document;
  }

  protected final List copyNotifications() {
    // Returns a separate snapshot, so later additions do not appear in a copy already taken.
    return new ArrayList(notifications);
  }

  @Override
  public Document getDocument() {
    // Routed through the cast in getSignDocument, which fails if the loaded document is not a
    // SignableDocument.
    return getSignDocument();
  }
}
