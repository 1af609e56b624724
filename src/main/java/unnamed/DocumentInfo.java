package unnamed;

import com.tallara.core.service.CertificationLevelEnum;
import com.tallara.gui.common.sigver.SignatureStatusEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A document open in the viewer, with what the signing and validation of its signatures need: the
 * file, the signature names, the validation result of each signature and the key stores the last
 * validation used.
 */
public class DocumentInfo extends SignableDocument {

    /**
     * Signature name to its last SignatureSortKey; emptied by clearValidationResults.
     */
    private Map validationResults = new HashMap();
    private List validationParameters;
    private boolean watermarkShown;
    private File signedFile;
    private String fileName;

    public final String getFilePath() {
        return getDocumentLocation();
    }

    /**
     * The file's name; a document signed into a temporary file keeps the name of the one it was
     * signed from.
     */
    public final String getFileName() {
        // The name from setFileName wins; without one, it comes from the document's file.
        return fileName != null ? fileName : getDocumentFile().getName();
    }

    final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final List getSignatureNames() {
        return getSignatureFields();
    }

    /**
     * One sort key per signature, sorted by signing date; signatures not validated yet are
     * NOT_VALIDATED.
     */
    public final List getSignatureKeys() {
        List keys = new ArrayList();
        for (Iterator i = getSignatureNames().iterator(); i.hasNext();) {
            SignatureSortKey key = findSortKey((String) i.next());
            // A signature without a result still gets a key, so there is always one key per
            // signature name.
            keys.add(key != null ? key : new SignatureSortKey(SignatureStatusEnum.NOT_VALIDATED));
        }
        Collections.sort(keys);
        return keys;
    }

    public final SignatureSortKey findSortKey(String signatureName) {
        return (SignatureSortKey) validationResults.get(signatureName);
    }

    public final void clearValidationResults() {
        validationResults.clear();
    }

    /**
     * Verifies the signature against the key stores and keeps the result; a signature that cannot
     * be verified is kept as VALIDATION_FAILED and the error is thrown on.
     */
    public final void validateSignature(String signatureName, List keyStores) {
        // Kept before verifying, so the key stores are recorded even when verification fails.
        validationParameters = keyStores;
        try {
            SignerInfo signerInfo = new SignatureVerifier().verifySignature(getDocumentFile(), getOpenDocumentPassword(),
                    signatureName, keyStores);
            validationResults.put(signatureName, new SignatureSortKey(SignatureStatusEnum.VALIDATED, signerInfo));
        } catch (RuntimeException e) {
            // The failure is recorded so the list shows it, then the error goes on to the caller.
            validationResults.put(signatureName, new SignatureSortKey(SignatureStatusEnum.VALIDATION_FAILED));
            throw e;
        }
    }

    public final SignerInfo loadSignatureData(String signatureName, List keyStores) {
        validateSignature(signatureName, keyStores);
        // validateSignature throws on failure, so the key found here is always the VALIDATED one
        // just stored.
        return findSortKey(signatureName).getSignature();
    }

    public final CertificationLevelEnum getCertificationLevel() {
        return SignatureFieldFinder.getCertificationLevel(getDocumentFile(), getOpenDocumentPassword());
    }

    /**
     * A document certified with no changes allowed can't take another signature.
     */
    public final boolean isSignable() {
        // Reads the certification level from the file on every call.
        return getCertificationLevel() != CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED;
    }

    /**
     * No document is exempt from the demo mode.
     */
    public final boolean isDemoModeExempt() {
        return false;
    }

    /**
     * Signs this document into the output file, opening it with the password it was opened with.
     */
    public final SignatureField sign(File outputFile, SigningConfig config) {
        // Kept absolute, so isSignedInto matches both relative and absolute paths to the same
        // file.
        signedFile = outputFile.getAbsoluteFile();
        return new PdfSigner().sign(getDocumentFile(), outputFile, getOpenDocumentPassword(), config);
    }

    /**
     * Whether this document was signed into the file at the path.
     */
    public final boolean isSignedInto(String path) {
        return signedFile != null && signedFile.equals(new File(path).getAbsoluteFile());
    }

    public final boolean hasWatermark() {
        return watermarkShown;
    }

    public final void setWatermarkShown(boolean watermarkShown) {
        this.watermarkShown = watermarkShown;
    }

    public final boolean hasValidationParameters() {
        return validationParameters != null;
    }

    public final List getValidationParameters() {
        return validationParameters;
    }
}
