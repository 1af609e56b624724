package unnamed;

final class CloseViewerTask implements Runnable
{
    private DocumentSession viewer;

    CloseViewerTask(DocumentSession viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public final void run() {
        // Closes the session's document.
        viewer.closeDocument();
    }
}
