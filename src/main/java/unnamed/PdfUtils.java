package unnamed;

import com.tallara.core.service.CertificationLevelEnum;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.File;
import java.io.IOException;

public class PdfUtils {

    private boolean enabled;

    /**
     * Tworzy nowy obiekt i inicjuje go.
     * @param document dokument podpisywany
     */
    public PdfUtils(SignableDocument document) {
        // The document argument is not read; this constructor only leaves enabled false.
        enabled = false;
    }

    /**
     * Tworzy nowy pusty obiekt.
     */
    public PdfUtils() {
    }

    /**
     * Konwertuje wartość typu <code>int</code> na odpowiadające sobie wyliczenie
     * typu {@link CertificationLevelEnum}.
     * @param certificationLevel poziom certyfikacji
     * @return odpowiadające sobie wyliczenie typu {@link CertificationLevelEnum}
     */
    public static CertificationLevelEnum toCertificationLevel(int certificationLevel) {

        // Maps the integer certification levels 0 to 3 onto the enum; any other value falls back
        // to NOT_CERTIFIED.
        switch(certificationLevel) {

            case PdfSignatureAppearance.CERTIFIED_FORM_FILLING:

                return CertificationLevelEnum.CERTIFIED_FORM_FILLING;

            case PdfSignatureAppearance.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS:

                return CertificationLevelEnum.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS;

            case PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED:

                return CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED;

            case PdfSignatureAppearance.NOT_CERTIFIED:

                return CertificationLevelEnum.NOT_CERTIFIED;

            default:
                return CertificationLevelEnum.NOT_CERTIFIED;
        }
    }

    /**
     * Otwiera PDF na podstawie podanego pliku, z podanym hasłem do pliku.
     * @param file plik PDF
     * @param password hasło do pliku
     * @return otwarty plik PDF
     * @throws IOException wyjątek zgłaszany w razie wystąpienia błędu wejścia-wyjścia
     */
    public static PdfReader openPdfReader(File file, String password) throws IOException {

        // The file is opened by its absolute path, with the two flags both false.
        final RandomAccessFileOrArray in = new RandomAccessFileOrArray(file.getAbsolutePath(), false, false);
        // A null password is passed on as null bytes; otherwise the platform default charset
        // encodes it.
        final byte[] passwordBytes = (password != null) ? password.getBytes() : null;
        return new PdfReader(in, passwordBytes);
    }
}
