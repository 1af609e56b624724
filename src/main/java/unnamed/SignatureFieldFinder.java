/*
 * Opens a PDF, optionally with a password, to read its certification level or its signature field
 * names. Both methods close the reader on every path and rethrow IOExceptions as
 * DigitalSignatureException.
 */
package unnamed;

import com.tallara.core.service.CertificationLevelEnum;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Reads the certification level and the signature field names of a PDF document.
 */
final public class SignatureFieldFinder {


	/**
	 * Get the signature certification level of the document.
	 *
	 * @return the signature certification level
	 */
	public static CertificationLevelEnum getCertificationLevel(File pdfFile, String passwordStr) {
		PdfReader reader = null;
		try {
			reader = PdfUtils.openPdfReader(pdfFile, passwordStr);
			// Opening goes through PdfUtils, and PdfUtils also maps the reader's numeric level to
			// the enum.
			return PdfUtils.toCertificationLevel(reader.getCertificationLevel());
		} catch (IOException e) {
			throw new DigitalSignatureException("Failed to determine certification level for document", e);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Unlike getCertificationLevel this is an instance method. A null password is passed as null,
	 * and other passwords are turned into bytes with the platform default charset.
	 */
	public final List getSignatureFieldNames(File pdfFile, String passwordStr)
			{
		PdfReader reader = null;
		try {
		    RandomAccessFileOrArray randomAccessFile = new RandomAccessFileOrArray(pdfFile.getAbsolutePath(), false, false);
		    byte[] password = passwordStr != null ? passwordStr.getBytes() : null;
		    reader = new PdfReader(randomAccessFile, password);
			AcroFields acroFields = reader.getAcroFields();
			// Names come from the AcroForm fields that AcroFields reports as signatures.
			List signatureNames = acroFields.getSignatureNames();
			return signatureNames;
		} catch (IOException e) {
			throw new DigitalSignatureException("Failed to get signature field names", e);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

}
