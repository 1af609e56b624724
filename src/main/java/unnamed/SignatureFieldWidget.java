/*
 * Renders a signature field widget. An unsigned field is drawn as a bordered, filled box with a
 * small gradient flag, while a signed field uses the inherited appearance stream. Colors come from
 * properties that hold hex RGB strings, and parseColor falls back to built-in defaults.
 * getFullyQualifiedName builds the dotted field name by walking up the Parent chain, and caches
 * the result.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.pobjects.HexStringObject;
import org.icepdf.core.pobjects.LiteralStringObject;
import org.icepdf.core.pobjects.StringObject;
import org.icepdf.core.util.Library;
import org.icepdf.core.util.Utils;

public class SignatureFieldWidget extends AppearanceStreamAnnotation
{
    private static final Logger logger =
            Logger.getLogger(SignatureFieldWidget.class.getName());

    private static int borderWidth = 1;
    /**
     * These are the defaults used when the matching tallara.* property is missing or is not
     * valid hex.
     */
    private static Color fieldColor = new Color(0xD2D2FF);
    private static Color gradientFromColor = new Color(0x82);
    private static Color gradientToColor = new Color(0x8282FF);

    private String cachedFullName = null;

    public SignatureFieldWidget(Library library, Hashtable entries) {
        super(library, entries);
    }

    @Override
    protected void renderAppearanceStream(Graphics2D g) {
        if (isSignatureEmpty()) {
            // draw field border
            Rectangle2D.Float ap_bbox = deriveBorderDrawingRectangle(borderWidth);
            g.setColor(Color.BLACK);
            g.draw(ap_bbox);
            g.setColor(getFieldColor());
            g.fill(ap_bbox);

            // draw the flag, it's a constant and doesn't care about dimensions of the bbox
            final int[] points = new int[] {
                    1, 0,
                    22, 0,
                    26, 3,
                    22, 6,
                    1, 6
            };

            // The points are fixed offsets that are not scaled to the box: they form a pointed
            // pentagon from x 1 to 26 and 6 units tall, with each y measured down from the box
            // height.
            GeneralPath flag = new GeneralPath(GeneralPath.WIND_NON_ZERO, points.length / 2);
            flag.moveTo(points[0], (ap_bbox.height - points[1]));
            for (int i = 1; i < points.length / 2; i++)
            {
                // i << 1 indexes the x of pair i, and the entry after it holds the y: for i = 2
                // this draws a line to (26, height - 3), the tip of the flag.
                flag.lineTo(points[i << 1], ap_bbox.height - points[(i << 1) + 1]);
            }
            flag.closePath();
            g.setStroke(new BasicStroke(1.f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 20.f, null, 0));
            g.setColor(new Color(0x00006F));
            g.draw(flag);

            String fromStr = PropertyUtil.getProperty("tallara.signatureFieldMarkColorGradientFrom");
            Color from = parseColor(fromStr, gradientFromColor);
            String toStr = PropertyUtil.getProperty("tallara.signatureFieldMarkColorGradientTo");
            Color to = parseColor(toStr, gradientToColor);
            // The gradient runs vertically over the 6-unit height of the flag, from the 'from'
            // color at height - 6 to the 'to' color at the box height.
            GradientPaint gp = new GradientPaint(10f, ap_bbox.height - 6f, from, 10f, ap_bbox.height, to);
            g.setPaint(gp);
            g.fill(flag);
        } else {
            super.renderAppearanceStream(g);
        }
    }

    public final boolean isSignatureEmpty() {
        Hashtable signature = library.getDictionary(entries, "V");
        // A field counts as signed only when its V dictionary exists and has a Contents entry.
        if (signature != null && signature.get("Contents") != null) {
            return false;
        }
        return true;
    }

    public final String getFullyQualifiedName() {
        // A null result is not cached, so a field with no T anywhere in its chain is walked again
        // on each call.
        if (cachedFullName == null) {
            String fullName = null;
            Hashtable field = this.entries;
            while (field != null) {
                StringObject nameObject = (StringObject) library.getObject(field, "T");
                field = (Hashtable) library.getObject(field, "Parent");
                // Names are prepended while the loop climbs, so a child T of sig1 under a parent T
                // of form gives form.sig1; levels without a T are skipped.
                if (nameObject != null) {
                    String name = decodeString(nameObject);
                    if (fullName == null) {
                        fullName = name;
                    } else {
                        fullName = name + "." + fullName;
                    }
                }
            }
            cachedFullName = fullName;
        }
        return cachedFullName;
    }

    private String decodeString(StringObject nameObject) {
        String value = nameObject.getDecryptedLiteralString(library.securityManager);
        if (nameObject instanceof HexStringObject) {
            // strip the byte order mark
            if (value != null && value.length() > 0 && value.charAt(0) == '\uFEFF') {
                value = value.substring(1);
            }
        } else if (nameObject instanceof LiteralStringObject) {
            // A literal that begins with the bytes FE FF holds UTF-16BE text one byte per char; it
            // is turned back into bytes and decoded with the UnicodeBig charset.
            if (value != null && value.length() > 1 && value.charAt(0) == '\u00FE' && value.charAt(1) == '\u00FF') {
                try {
                    byte[] strBytes = Utils.convertByteCharSequenceToByteArray(value);
                    value = new String(strBytes, "UnicodeBig");
                } catch (UnsupportedEncodingException e) {
                    logger.log(Level.SEVERE, "Failed to convert string from unicode", e);
                }
            }
        }
        return value;
    }

    public static Color getFieldColor() {
        String tallaraColorStr = PropertyUtil.getProperty("tallara.signatureFieldColor");
        return parseColor(tallaraColorStr, fieldColor);
    }

    private static Color parseColor(final String colorStr, final Color defaultColor) {
        Color resultColor = defaultColor;
        if (colorStr != null) {
            try {
                // Parses a hex RGB value such as D2D2FF; Color(int) ignores the higher bits, so
                // the result is always opaque. Anything that cannot be parsed is logged, and the
                // default is used instead.
                int rgbInt = Integer.parseInt(colorStr, 16);
                resultColor = new Color(rgbInt);
            } catch (Exception e) {
                logger.log(Level.WARNING, "Failed to parse color " + colorStr + ". Color must be hex integer like D2D2FF.", e);
            }
        }
        return resultColor;
    }
}
