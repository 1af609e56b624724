package unnamed;

import java.util.Iterator;
import java.util.List;

final class CloseSameDocumentViewersTask implements Runnable {
    private DocumentSession session;

    CloseSameDocumentViewersTask(DocumentSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        // Does nothing when the window callback is missing.
        DocumentWindowManager manager = (DocumentWindowManager) session.getWindowManagementCallback();
        if (manager == null) {
            return;
        }
        // Moves this viewer to the front of the list, then closes the viewers after it while they
        // show the same document; this one stays open.
        List all = manager.getControllers();
        all.remove(session);
        all.add(0, session);
        Iterator iterator = all.iterator();
        // close viewers from the front of the list while they show the same document
        while (iterator.hasNext()) {
            DocumentSession other = (DocumentSession) iterator.next();
            // The first viewer is this session, so if it does not match its own location nothing
            // is closed.
            boolean same = other.isSameDocument(session.documentLocation);
            if (!same) {
                break;
            }
            if (other != session) {
                // windowClosing is given a null event; it must not rely on its argument.
                other.windowClosing(null);
            }
        }
    }
}
