package unnamed;

import com.tallara.core.service.CertificationLevelEnum;

import java.security.cert.Certificate;
import java.util.Calendar;

/**
 * Information about signer.
 */
public final class SignerInfo
{
    /**
     * Not included in toString.
     */
    public String name;
     // Signer's declared digital name.
    public String signerName;

    // Reason why this signature is created.
    public String reason;

    // Location of the signee at the time of signing.
    public String location;

    // Time when this signature is created
    public Calendar signDate;

    /**
     * Certificate chain that was used to create signature.
     */
    Certificate[] certificates;

    /**
     * Certificate data.
     */
    public CertificateInfo certificateData;

    /**
     * Digest algorithm used to identify signature.
     */
    String digestAlgorithm;

    /**
     * Is document intact? That means was signed document
     * modified after this signature was created.
     *
     * Do not forget that document can be modified
     * after signing by new incremental version of this document.
     */
    public boolean documentIntact;

    /**
     * Is signed document covered with this signature or
     * was any modification made after signature creation.
     */
    public boolean wholeDocumentCovered;

    /**
     * Not included in toString.
     */
    public CertificationLevelEnum certificationLevel;

    /**
     * Is signature identified against any known source of certificates.
     */
    public boolean certCheckSuccessful;

    /**
     * Reason why certificate was not identified successfully.
     */
    public ValidationResult certCheckFailureReason;

    /**
     * Source of certificates that was able
     * to identify this signature.
     */
    public KeyStoreSource identifiedKeyStore;

    /**
     * Was signature timestamp provided by TSA.
     */
    public boolean timeStampFromTsa;

    /**
     * Does timestamp really apply to this signature. Is it part of signature.
     */
    public boolean timeStampAppliesToDocument;

    /**
     * Was the time stamp authority's certificate chain identified.
     */
    public boolean timeStampCertCheckSuccessful;

    /**
     * Returns content of this object in following format:
     *
     * signer = <digital name>
     * ...
     * reason = <digi signature reason>
     *
     * @return content of this object in string representation.
     */
    @Override
    public final String toString()
    {
        // Arrays print as their identity string, not as their contents. Certificate level, name
        // and inline labels are left out.
        StringBuffer sb = new StringBuffer();

        sb.append("signer = ").append(signerName).append("\n");
        sb.append("reason = ").append(reason).append("\n");
        sb.append("location = ").append(location).append("\n");
        sb.append("calendar = ").append(signDate).append("\n");
        sb.append("certificates = ").append(certificates).append("\n");
        sb.append("certificateData = ").append(certificateData).append("\n");
        sb.append("digestAlgorithm = ").append(digestAlgorithm).append("\n");
        sb.append("isDocumentIntact = ").append(documentIntact).append("\n");
        sb.append("isWholeDocumentCovered = ").append(wholeDocumentCovered).append("\n");
        sb.append("certCheckSuccessful = ").append(certCheckSuccessful).append("\n");
        sb.append("identifiedAgainstKeyStoreId = ").append(identifiedKeyStore).append("\n");
        sb.append("certCheckFailureReason = ").append(certCheckFailureReason).append("\n");
        sb.append("timeStampFromTSA = ").append(timeStampFromTsa).append("\n");
        sb.append("timeStampAppliesToDocument = ").append(timeStampAppliesToDocument).append("\n");

        return sb.toString();
    }
}
