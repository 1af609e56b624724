package unnamed;

import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import org.icepdf.core.AnnotationCallback;
import org.icepdf.core.pobjects.annotations.Annotation;

/**
 * Starts signing from the page: a click on an empty signature field signs into that field, and
 * an area drawn with the select-area tool signs into a new field there.
 */
public class SignatureAnnotationCallback implements AnnotationCallback
{
    private DocumentSession session;

    public SignatureAnnotationCallback(DocumentSession session)
    {
        this.session = session;
    }

    @Override
    public void processAnnotationAction(Annotation annotation)
    {
        // isSignable is checked last because it may post a notice, and that notice should appear
        // only for an empty signature field.
        if (annotation instanceof SignatureFieldWidget && ((SignatureFieldWidget) annotation).isSignatureEmpty()
                && isSignable())
        {
            // The field name is taken now, and the dialog opens after this annotation event has
            // been handled.
            final String fieldName = ((SignatureFieldWidget) annotation).getFullyQualifiedName();
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    new SignatureDialogController(session, fieldName).showSignDialog();
                }
            });
        }
    }

    /**
     * The area is in page space; it is cleared from the page when the dialog closes.
     */
    public void onAreaSelected(final int pageIndex, final Rectangle2D.Float area)
    {
        // A document that cannot be signed posts its notice and opens no dialog.
        if (!isSignable())
        {
            return;
        }
        // Deferred so the dialog opens after the area selection event returns.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                new SignatureDialogController(session, area, pageIndex).showSignDialog();
            }
        });
    }

    /**
     * A document whose certification forbids changes is not signed; the user is told so.
     */
    private boolean isSignable()
    {
        // Calling this has a side effect when the answer is false, so call it only just before
        // signing.
        if (session.getDocumentInfo().isSignable())
        {
            return true;
        }
        SwingUtilities.invokeLater(new DocumentCertifiedNotifier(session));
        return false;
    }
}
