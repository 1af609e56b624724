package unnamed;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.DocumentViewControllerImpl;

/**
 * The view of a document session's pages.
 */
public class DigiDocumentViewController extends DocumentViewControllerImpl
{
    /**
     * Adds no behaviour; every call goes to DocumentViewControllerImpl.
     */
    public DigiDocumentViewController(SwingController controller)
    {
        super(controller);
    }
}
