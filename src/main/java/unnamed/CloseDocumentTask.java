/*
 * Binds one document session at construction, and each run closes that session's document.
 */
package unnamed;

final class CloseDocumentTask implements Runnable
{
    private DocumentSession session;

    CloseDocumentTask(DocumentSession session)
    {
        this.session = session;
    }

    @Override
    public final void run() {
        // Closes the session's document.
        session.closeDocument();
    }
}
