package unnamed;

import java.util.Iterator;
import java.util.List;

final class BringToFrontTask implements Runnable {
    private DocumentSession viewer;

    BringToFrontTask(DocumentSession viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void run() {
        // Does nothing when the window callback is missing.
        DocumentWindowManager manager = (DocumentWindowManager) viewer.getWindowManagementCallback();
        if (manager == null) {
            return;
        }
        // Moves this viewer to the front of the list, then closes the viewers after it while they
        // show the same document; this one stays open.
        List all = manager.getControllers();
        all.remove(viewer);
        all.add(0, viewer);
        Iterator iterator = all.iterator();
        // close viewers from the front of the list while they show the same document
        while (iterator.hasNext()) {
            DocumentSession v = (DocumentSession) iterator.next();
            boolean same = v.isSameDocument(viewer.documentLocation);
            if (!same) {
                break;
            }
            if (v != viewer) {
                v.windowClosing(null);
            }
        }
    }
}
