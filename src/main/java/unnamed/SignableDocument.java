/*
 * A Document that tracks a modified flag, which starts as true, and lists its signature field
 * names by passing its file location and open password to a SignatureFieldFinder.
 */
package unnamed;

import java.io.File;
import java.util.List;

import org.icepdf.core.pobjects.Document;

public class SignableDocument extends Document {

    public boolean modified = true;

    public final boolean isModified() {
        return modified;
    }

    public final void setModified(boolean modified) {
        this.modified = modified;
    }

    protected SignatureFieldFinder signatureFinder = new SignatureFieldFinder();

    public final File getDocumentFile() {
        return new File(getDocumentLocation());
    }

    public final List getSignatureFields() {
        return signatureFinder.getSignatureFieldNames(getDocumentFile(), getOpenDocumentPassword());
    }
}
