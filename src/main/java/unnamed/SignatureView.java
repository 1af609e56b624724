/*
 * A PdfUtils subtype whose constructor passes the given SignableDocument to the parent
 * constructor.
 */
package unnamed;

public final class SignatureView extends PdfUtils {

	public SignatureView(SignableDocument doc, SignatureField field) {
		super(doc);
	}
}
