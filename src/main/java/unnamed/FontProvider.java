package unnamed;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides fonts for PDF document generation.
 */
public class FontProvider
{
    /**
     * Font data.
     */
    private static byte[] fontData;

    /**
     * Built-in Helvetica font.
     */
    private static Font helveticaFont;

    /**
     * Identity encoded font.
     */
    private static Font identityFont;

    /**
     * Returns font to use for PDF document generation.
     *
     *
     * @param fontEncoding the font encoding
     * @param pdfVersion the version digit of the PDF, as in 1.x
     * @return the font
     */
    public static synchronized Font getFont(String fontEncoding, char pdfVersion)
    {
        Font f;
        // The identity font is used for Identity-H or any PDF version above 1.2. Both fonts are created
        // lazily and cached in static fields, and synchronized keeps creation single.
        if (fontEncoding.equals(BaseFont.IDENTITY_H) || pdfVersion > '2')
        {
            if (identityFont == null)
            {
                // May stay null if creation failed, in which case the next call tries again.
                identityFont = createEmbeddedFont();
            }
            f = identityFont;
        }
        else
        {
            if (helveticaFont == null)
            {
                helveticaFont = createHelveticaFont();
            }
            f = helveticaFont;
        }
        return f;
    }

    /**
     * Register font into graphical environment.
     */
    public static synchronized void registerDefaultFont()
    {
        try
        {
            // Any failure is ignored, leaving the font unregistered.
            java.awt.Font f = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new ByteArrayInputStream(loadFontBytes()));
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            ge.registerFont(f);
        }
        catch (Exception e)
        {
            // ignored
        }
    }

    /**
     * Creates built-in Helvetica font.
     *
     * @return font
     */
    private static synchronized Font createHelveticaFont()
    {
        Font f = null;
        try
        {
            BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, true);
            f = new Font(bf);
        }
        catch (Exception e)
        {
        }
        return f;
    }

    /**
     * Creates embedded font from resources.
     *
     * @return font
     */
    private static synchronized Font createEmbeddedFont()
    {
        BaseFont bf = null;
        try
        {
            byte[] data = loadFontBytes();
            String fontEncoding = BaseFont.IDENTITY_H;
            boolean embedded = true;
            boolean cached = true;
            // The font is built from the loaded bytes; the file name only identifies it.
            bf = BaseFont.createFont(getFontFileName(), fontEncoding, embedded, cached, data, null);
        }
        catch (Exception e)
        {
            try
            {
                // The fallback Helvetica with CP1252 has no glyphs outside that code page.
                bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, true);
            }
            catch (Exception e1)
            {
            }
        }

        Font f;
        if (bf != null)
        {
            f = new Font(bf);
        }
        else
        {
            f = null;
        }
        return f;
    }

    /**
     * Load default font from resource path
     *
     * @return font as byte array
     * @throws java.io.IOException font load exception
     */
    private static synchronized byte[] loadFontBytes() throws IOException
    {
        // The resource is read once and the same array is returned afterwards.
        if (fontData == null)
        {
            AppSettings as = AppSettings.getInstance();

            String fontPath = as.getDefaultFontPath();

            InputStream is = FontProvider.class.getResourceAsStream(fontPath);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1)
            {
                baos.write(buf, 0, len);
            }
            is.close();
            baos.close();
            fontData = baos.toByteArray();
        }
        return fontData;
    }

    /**
     * Returns default embedded font file name.
     *
     * @return name
     */
    private static synchronized String getFontFileName()
    {
        AppSettings as = AppSettings.getInstance();
        String fontPath = as.getDefaultFontPath();
        // With no slash, idx is -1 and the whole path is returned.
        int idx = fontPath.lastIndexOf("/");
        return fontPath.substring(idx + 1);
    }
}
