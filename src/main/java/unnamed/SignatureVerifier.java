/*
 * Checks one named signature field of a PDF and fills a SignerInfo. readPkcs7 first builds a
 * PKCS#7 object and feeds it the signed byte ranges of the file. buildReport then reads its signer
 * details, integrity and document coverage, the certification level, and the results of chain
 * checks against the caller's certificate stores. It also checks any embedded timestamp, whose
 * outcome can replace or clear the reported signing date. Security and CMS failures reach the
 * caller as DigitalSignatureException, and parsing or reading failures inside readPkcs7 as
 * ExceptionConverter.
 */
package unnamed;

import com.tallara.core.service.CertificationLevelEnum;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * Class provides functionality of detecting and verifying PDF signatures
 */
public final class SignatureVerifier
{
    /** Certificate validator. */
    private CertificateValidator certificateValidator;

    /**
     * Creates new instance.
     */
    public SignatureVerifier()
    {
        // One validator is created per verifier and reused by every buildReport call on this
        // instance.
        certificateValidator = new CertificateValidator();
    }

    /**
     * Verifies signature and returns SignerInfo.
     *
     * @param file pdf file with signature
     * @param password password
     * @param fieldName signature field name
     * @param certStores list of KeyStoreSource-s
     * @return signer info
     */
    public final SignerInfo verifySignature(File file, String password, String fieldName, List certStores)
    {
        PdfReader reader = null;

        try
        {
            reader = PdfUtils.openPdfReader(file, password);
            AcroFields acroFields = reader.getAcroFields();
            return buildReport(reader, acroFields, fieldName, certStores);
        }
        catch (IOException e)
        {
            // IOException is wrapped in the unchecked DigitalSignatureException, so callers need not
            // declare it.
            throw new DigitalSignatureException("Failed to validate signature", e);
        }
        finally
        {
            // reader stays null when opening failed, and then there is nothing to close.
            if (reader != null)
            {
                reader.close();
            }
        }
    }

    /**
     * Builds validation report.
     *
     * @param reader reader
     * @param acroFields acro fields
     * @param fieldName signature field name
     * @param certStores list of KeyStoreSource-s
     * @return report
     */
    private SignerInfo buildReport(PdfReader reader, AcroFields acroFields, String fieldName, List certStores)
    {
        try
        {
            // The null provider is passed straight to Pkcs7Builder. By the time this returns, the
            // signed bytes have already been digested, which verify below depends on.
            PdfPKCS7 pkcs7 = readPkcs7(reader, acroFields, fieldName, null);

            SignerInfo signerInfo = new SignerInfo();
            signerInfo.name = fieldName;
            String signName = pkcs7.getSignName();
            signerInfo.signerName = signName;
            String reason = pkcs7.getReason();
            signerInfo.reason = reason;
            String location = pkcs7.getLocation();
            signerInfo.location = location;
            signerInfo.signDate = pkcs7.getSignDate();
            signerInfo.digestAlgorithm = pkcs7.getDigestAlgorithm();
            // verify compares the digest built from the byte ranges with the one that was signed.
            // A mismatch means the covered bytes changed.
            boolean verify = pkcs7.verify();
            signerInfo.documentIntact = verify;
            // This is false when later revisions were appended after this signature's byte range.
            boolean wholeDocument = acroFields.signatureCoversWholeDocument(fieldName);
            signerInfo.wholeDocumentCovered = wholeDocument;

            // certification level is read from the P entry of the first reference's transform parameters
            PdfDictionary signatureDict = acroFields.getSignatureDictionary(fieldName);
            // The result stays NOT_CERTIFIED whenever any link in the Reference, TransformParams
            // and P chain is absent.
            CertificationLevelEnum certificationLevel = CertificationLevelEnum.NOT_CERTIFIED;

            if (signatureDict != null)
            {
                PdfArray reference = signatureDict.getAsArray(PdfName.REFERENCE);
                // Only the first reference is consulted, and an empty array is treated like a
                // missing one.
                if (reference != null && reference.size() != 0)
                {
                    PdfDictionary referenceDict = reference.getAsDict(0);
                    if (referenceDict != null)
                    {
                        PdfDictionary transformParams = referenceDict.getAsDict(PdfName.TRANSFORMPARAMS);
                        if (transformParams != null)
                        {
                            PdfNumber permissions = transformParams.getAsNumber(PdfName.P);
                            if (permissions != null)
                            {
                                certificationLevel = PdfUtils.toCertificationLevel(permissions.intValue());
                            }
                        }
                    }
                }
            }
            signerInfo.certificationLevel = certificationLevel;

            Certificate[] certs = pkcs7.getSignCertificateChain();
            signerInfo.certificates = certs;
            X509Certificate cert = pkcs7.getSigningCertificate();
            CertificateInfo certificateInfo = certificateValidator.getCertificateInfo(cert);
            signerInfo.certificateData = certificateInfo;

            // identify certificate store in which the signing certificate was present
            ValidationResult certCheckResult = ValidationResult.NOT_IDENTIFIED;
            // Stores are tried in list order, stores whose certificate list is null are skipped,
            // and the first OK result wins. If store A fails and store B returns OK,
            // identifiedKeyStore is B. If none returns OK, the failure from the last store that
            // had certificates becomes the reason. If there are no usable stores, the reason stays
            // NOT_IDENTIFIED.
            for (Iterator i = certStores.iterator(); i.hasNext();)
            {
                KeyStoreSource store = (KeyStoreSource) i.next();
                List storeCerts = store.getCertificates();

                if (storeCerts != null)
                {
                    certCheckResult =
                        certificateValidator.validateChain(certs, storeCerts, pkcs7.getSignDate(), null);
                    if (certCheckResult == ValidationResult.OK)
                    {
                        signerInfo.identifiedKeyStore = store;
                        break;
                    }
                }
            }

            boolean certCheckSuccessful = certCheckResult == ValidationResult.OK;
            signerInfo.certCheckSuccessful = certCheckSuccessful;
            signerInfo.certCheckFailureReason = certCheckResult;

            // time stamp
            TimeStampToken timeStampToken = pkcs7.getTimeStampToken();
            // Whether the timestamp imprint matches is recorded separately from whether a token is
            // present at all.
            boolean tsBelongsToDocument = pkcs7.verifyTimestampImprint();
            boolean tsEmbedded = timeStampToken != null;
            signerInfo.timeStampFromTsa = tsEmbedded;
            signerInfo.timeStampAppliesToDocument = tsBelongsToDocument;

            // Resetting here keeps the timestamp check from inheriting the signing chain's result.
            certCheckResult = ValidationResult.NOT_IDENTIFIED;

            if (timeStampToken != null)
            {
                // The token's embedded certificates are gathered into a BouncyCastle "Collection"
                // CertStore, and passing a null selector returns all of them.
                CertStore tsCertsAndCrls = timeStampToken.getCertificatesAndCRLs("Collection", null);
                Collection<? extends Certificate> tsProviderCerts = tsCertsAndCrls.getCertificates(null);
                Certificate[] tsCertificates = tsProviderCerts.toArray(new Certificate[0]);
                for (Iterator i = certStores.iterator(); i.hasNext();)
                {
                    KeyStoreSource store = (KeyStoreSource) i.next();

                    // UserKeyStore stores are excluded, so the timestamp authority's chain is
                    // validated only against the other store types.
                    if (!(store instanceof UserKeyStore))
                    {
                        List storeCerts = store.getCertificates();

                        if (storeCerts != null)
                        {
                            certCheckResult =
                                certificateValidator.validateChain(
                                    tsCertificates, storeCerts, pkcs7.getSignDate(), null);

                            if (certCheckResult == ValidationResult.OK)
                            {
                                break;
                            }
                        }
                    }
                }
                // The token's own signature must verify with the token's signing certificate.
                if (certCheckResult == ValidationResult.OK)
                {
                    try
                    {
                        // Uses the first embedded certificate matching the token's signer ID. If
                        // none matches, next() throws, which is caught below like a validation
                        // failure.
                        timeStampToken.validate((X509Certificate) tsCertsAndCrls.getCertificates(timeStampToken.getSID()).iterator().next(), null);
                    }
                    catch (Exception e)
                    {
                        // Any failure here, including a missing certificate or a bad token
                        // signature, becomes INVALID_STATE.
                        certCheckResult = ValidationResult.INVALID_STATE;
                    }
                }
                // The claimed date is replaced by the token time only when its chain and its
                // signature validated; otherwise it is cleared to null. Without a token the
                // claimed date is kept.
                if (certCheckResult == ValidationResult.OK)
                {
                    signerInfo.signDate = pkcs7.getTimeStampDate();
                }
                else
                {
                    signerInfo.signDate = null;
                }
            }

            // Without a token the result is still NOT_IDENTIFIED, so this is false.
            boolean tsCertCheckSuccessful = certCheckResult == ValidationResult.OK;
            signerInfo.timeStampCertCheckSuccessful = tsCertCheckSuccessful;

            return signerInfo;
        }
        catch (GeneralSecurityException e)
        {
            // Both checked exception types are wrapped with the same message, so callers see a
            // single unchecked type.
            throw new DigitalSignatureException("Failed to verify signature", e);
        }
        catch (CMSException e)
        {
            throw new DigitalSignatureException("Failed to verify signature", e);
        }
    }

    /**
     * Extracts PKCS7 signature.
     *
     * @param reader reader
     * @param acroFields acro fields
     * @param fieldName signature field name
     * @param provider provider
     * @return pkcs7 object
     */
    private PdfPKCS7 readPkcs7(PdfReader reader, AcroFields acroFields, String fieldName, String provider)
    {
        // The signature dictionary is looked up before the try, so a missing field surfaces as
        // DigitalSignatureException and not ExceptionConverter.
        PdfDictionary signatureDict = acroFields.getSignatureDictionary(fieldName);

        if (signatureDict == null)
        {
            throw new DigitalSignatureException("No signature dictionary under the field name " + fieldName);
        }
        try
        {
            PdfName subFilter = signatureDict.getAsName(PdfName.SUBFILTER);
            PdfString contents = signatureDict.getAsString(PdfName.CONTENTS);

            PdfPKCS7 pkcs7;

            // In adbe.x509.rsa_sha1 signatures the certificate sits in a separate Cert entry, so
            // the builder gets it alongside Contents. Other subfilters carry their certificates
            // inside Contents.
            if (subFilter.equals(PdfName.ADBE_X509_RSA_SHA1))
            {
                PdfString cert = signatureDict.getAsString(PdfName.CERT);

                pkcs7 =
                    new Pkcs7Builder(contents.getOriginalBytes(),
                        cert.getBytes(),
                        provider);
            }
            else
            {
                pkcs7 =
                    new Pkcs7Builder(contents.getOriginalBytes(),
                        provider);
            }

            PdfArray byteRange = signatureDict.getAsArray(PdfName.BYTERANGE);
            // The file handle is reopened for the byte-range reads and closed in the finally
            // block, with close errors ignored.
            RandomAccessFileOrArray pdfFile = reader.getSafeFile();

            try
            {
                pdfFile.reOpen();
                byte buf[] = new byte[8192];
                int bytesRead;

                // ByteRange holds start and length pairs, so k advances twice per pass. For [0,
                // 1000, 5000, 2000] this digests bytes 0 to 999 and then 5000 to 6999, skipping
                // the Contents value in between.
                for (int k = 0; k < byteRange.size(); ++k)
                {
                    int start = byteRange.getAsNumber(k).intValue();
                    int length = byteRange.getAsNumber(++k).intValue();
                    pdfFile.seek(start);
                    while (length > 0)
                    {
                        // Reads at most 8192 bytes at a time. A read of zero or less ends that
                        // range early, and only the bytes actually read are digested.
                        bytesRead = pdfFile.read(buf, 0, Math.min(length, buf.length));
                        if (bytesRead <= 0)
                        {
                            break;
                        }
                        length -= bytesRead;
                        pkcs7.update(buf, 0, bytesRead);
                    }
                }
            }
            catch (Exception e)
            {
                throw new ExceptionConverter(e);
            }
            finally
            {
                try
                {
                    pdfFile.close();
                }
                catch (Exception e)
                {
                    // ignored
                }
            }

            PdfString signingTime = signatureDict.getAsString(PdfName.M);

            if (signingTime != null)
            {
                // When the M entry is present, its date replaces whatever date the builder set.
                pkcs7.setSignDate(PdfDate.decode(signingTime.toString()));
            }

            // getPdfObject resolves an indirect reference, so Name can be a string or a name
            // object. Other types are ignored.
            PdfObject nameEntry = PdfReader.getPdfObject(signatureDict.get(PdfName.NAME));

            if (nameEntry != null)
            {
                if (nameEntry.isString())
                {
                    pkcs7.setSignName(((PdfString) nameEntry).toUnicodeString());
                }
                else if (nameEntry.isName())
                {
                    // decodeName turns the #xx escapes of a PDF name into characters.
                    pkcs7.setSignName(PdfName.decodeName(nameEntry.toString()));
                }
            }

            PdfString reason;

            if ((reason = signatureDict.getAsString(PdfName.REASON)) != null)
            {
                pkcs7.setReason(reason.toUnicodeString());
            }

            PdfString location;

            if ((location = signatureDict.getAsString(PdfName.LOCATION)) != null)
            {
                pkcs7.setLocation(location.toUnicodeString());
            }

            return pkcs7;
        }
        catch (Exception e)
        {
            // Every exception inside the try is wrapped here, including the ExceptionConverter
            // thrown by the byte-range loop, which ends up wrapped a second time.
            throw new ExceptionConverter(e);
        }
    }
}
