/*
 * Builds the visible appearance of a PDF signature field with iText. renderSignature checks how
 * the field is placed, chooses a render mode, builds the description text from the first
 * certificate in the chain and the signing settings, and places the field. It then draws into the
 * appearance's layer 2 template in a fixed order: optional logo, a left pane holding the signer
 * name or a graphic beside a right pane holding the description, an optional footer line, and an
 * optional frame. Private helpers size fonts, centre text vertically, choose a font encoding, and
 * map rectangles on rotated pages back to unrotated page coordinates.
 */
package unnamed;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class SignatureRenderer
{
    /**
     * Gray colour used only for the italic footer line drawn when signingConfig.enabled is set.
     */
    private static final Color watermarkColor = new Color(84,84,84);

    /**
     * Every later step reads state set by an earlier one, such as render mode, image, layer 2 text
     * and rect, from the appearance, so the steps cannot be reordered. The certificate chain must
     * have at least one entry, because index 0 is read without a check.
     */
    public final void renderSignature(PdfStamper stamper, PdfSignatureAppearance signatureAppearance, SigningConfig signingConfig)
            throws DocumentException, IOException
    {
        // Exactly one way of placing the field is allowed, either an existing field named by
        // fieldName or a new rectangle. Both null or both set is rejected before any appearance
        // state is touched.
        if (signingConfig.fieldName == null &&
                signingConfig.rectangle == null)
        {
            throw new DigitalSignatureException("You have to specify signature field name or field rectangle");
        }
        if (signingConfig.fieldName != null &&
                signingConfig.rectangle != null)
        {
            throw new DigitalSignatureException("You can not specify both signature field name and field rectangle");
        }

        AppearanceOptions appearanceOptions = signingConfig.options;

        // Turns on Acrobat 6 style layers for the appearance; everything this method draws goes
        // into layer 2.
        signatureAppearance.setAcro6Layers(true);

        String commonName = getSignerCommonName(signingConfig);
        // Each mode falls back to description-only when its extra content is missing: no graphic
        // file for GRAPHIC_AND_TEXT, or no CN for NAME_AND_TEXT. Any other mode leaves the render
        // setting unchanged.
        switch (appearanceOptions.renderingMode)
        {
            case ONLY_TEXT:
                signatureAppearance.setRender(PdfSignatureAppearance.SignatureRenderDescription);
                break;
            case GRAPHIC_AND_TEXT:
                if (StringUtils.isEmpty(appearanceOptions.graphicFilename))
                {
                    signatureAppearance.setRender(PdfSignatureAppearance.SignatureRenderDescription);
                }
                else
                {
                    signatureAppearance.setRender(PdfSignatureAppearance.SignatureRenderGraphicAndDescription);
                    signatureAppearance.setSignatureGraphic(Image.getInstance(appearanceOptions.graphicFilename));
                }
                break;
            case NAME_AND_TEXT:
                if (commonName != null)
                {
                    signatureAppearance.setRender(PdfSignatureAppearance.SignatureRenderNameAndDescription);
                }
                else
                {
                    signatureAppearance.setRender(PdfSignatureAppearance.SignatureRenderDescription);
                }
                break;
        }

        // Label and date-format strings come from the message bundle; the labels are prefixed to
        // lines only when showLabels is set.
        String signedBy = Messages.getString("tallaRa.service.signPdf.signatureField.digitallySignedBy.msg");
        String distingushedName = Messages.getString("tallaRa.service.signPdf.signatureField.distinguishedName.msg");
        String date = Messages.getString("tallaRa.service.signPdf.signatureField.date.msg");
        String dateFormat = Messages.getString("tallaRa.service.signPdf.signatureField.date.format");
        String reason = Messages.getString("tallaRa.service.signPdf.signatureField.reason.msg");
        String location = Messages.getString("tallaRa.service.signPdf.signatureField.location.msg");

        // Name
        String signerName = getSignerCommonName(signingConfig);
        // A certificate without a CN shows the localized "unknown" text instead of null.
        if (signerName == null)
        {
            signerName = Messages.getString("tallaRa.service.signPdf.signatureField.unknown.msg");
        }

        // Distinguished Name
        X509Certificate x509Certificate = (X509Certificate) signingConfig.certificateChain[0];
        // Only these seven subject fields are shown, always in this order, each followed by a
        // comma. For example, CN=A and C=B give "cn=A,c=B," before the trim below.
        StringBuffer distingushedNameBuffer = new StringBuffer();
        PdfPKCS7.X509Name x509Name = PdfPKCS7.getSubjectFields(x509Certificate);
        if (!StringUtils.isEmpty(x509Name.getField("E"))) {
            distingushedNameBuffer.append("email=").append(x509Name.getField("E")).append(",");
        }
        if (!StringUtils.isEmpty(x509Name.getField("CN"))) {
            distingushedNameBuffer.append("cn=").append(x509Name.getField("CN")).append(",");
        }
        if (!StringUtils.isEmpty(x509Name.getField("OU"))) {
            distingushedNameBuffer.append("ou=").append(x509Name.getField("OU")).append(",");
        }
        if (!StringUtils.isEmpty(x509Name.getField("O"))) {
            distingushedNameBuffer.append("o=").append(x509Name.getField("O")).append(",");
        }
        if (!StringUtils.isEmpty(x509Name.getField("L"))) {
            distingushedNameBuffer.append("l=").append(x509Name.getField("L")).append(",");
        }
        if (!StringUtils.isEmpty(x509Name.getField("ST"))) {
            distingushedNameBuffer.append("st=").append(x509Name.getField("ST")).append(",");
        }
        if (!StringUtils.isEmpty(x509Name.getField("C"))) {
            distingushedNameBuffer.append("c=").append(x509Name.getField("C")).append(",");
        }
        // Drops the trailing comma. The length check avoids deleting at index -1 when no field was
        // present.
        if (distingushedNameBuffer.length() > 0) {
            distingushedNameBuffer.deleteCharAt(distingushedNameBuffer.length() - 1);
        }
        String distinguishedNameS = distingushedNameBuffer.toString();

        // Date
        Calendar now = signatureAppearance.getSignDate();
        // The date pattern comes from the message bundle, so the shown format is set by
        // localization. The time is the appearance's sign date.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String dateS = sdf.format(now.getTime());

        // Reason
        String reasonS = signingConfig.settings.reason;

        // Location
        String locationS = signingConfig.settings.location;

        AppearanceOptions options = signingConfig.options;
        // One line per enabled item, in this order: name, distinguished name, reason, location,
        // date. Reason and location are skipped when empty. The date is last and has no trailing
        // newline.
        StringBuffer tmp = new StringBuffer();
        boolean inlineLabels = options.showLabels;
        if (options.showName)
        {
            if (inlineLabels)
            {
                tmp.append(signedBy).append(" ");
            }
            tmp.append(signerName).append("\n");
        }
        if (options.showDistinguishedName)
        {
            if (inlineLabels)
            {
                tmp.append(distingushedName).append(" ");
            }
            tmp.append(distinguishedNameS).append("\n");
        }
        if (options.showReason && !StringUtils.isEmpty(reasonS))
        {
            if (inlineLabels)
            {
                tmp.append(reason).append(" ");
            }
            tmp.append(reasonS).append("\n");
        }
        if (options.showLocation && !StringUtils.isEmpty(locationS))
        {
            if (inlineLabels)
            {
                tmp.append(location).append(" ");
            }
            tmp.append(locationS).append("\n");
        }
        if (options.showDate)
        {
            if (inlineLabels)
            {
                tmp.append(date).append(" ");
            }
            tmp.append(dateS);
        }

        String description = tmp.toString();
        signatureAppearance.setLayer2Text(description);
        // The encoding is chosen from both the CN and the full description, so a non-Latin-1
        // character in either gives an Identity-H font. If the provider returns null, the
        // appearance keeps its own default layer 2 font.
        Font descriptionFont = FontProvider.getFont(pickEncoding(new String[]{commonName, description}), stamper.getReader().getPdfVersion());
        if (descriptionFont != null) {
            signatureAppearance.setLayer2Font(descriptionFont);
        }

        // Signature image.
        if (options.showLogo && !StringUtils.isEmpty(options.logoFilename))
        {
            signatureAppearance.setImage(Image.getInstance(options.logoFilename));
            // a negative scale makes the image fit inside the field, see below
            signatureAppearance.setImageScale(-1);
        }

        // Where the signature will be displayed.
        if (signingConfig.visibility == SignatureVisibility.FIELD_NAME) {
            // Uses an existing field by name. No rectangle or page is given here.
            signatureAppearance.setVisibleSignature(signingConfig.fieldName);
        } else {
            Rectangle2D.Float safeSigRectangle = signingConfig.rectangle;
            // The config rectangle is x, y, width, height; iText wants lower-left and upper-right
            // corners.
            Rectangle realSigRectangle = new Rectangle(
                    safeSigRectangle.x,
                    safeSigRectangle.y,
                    (safeSigRectangle.x + safeSigRectangle.width),
                    (safeSigRectangle.y + safeSigRectangle.height)
            );
            // The config page number is zero-based, while PDF reader pages start at 1.
            int pageNumber = signingConfig.pageNumber + 1;
            int pageOrientation = stamper.getReader().getPageRotation(pageNumber);
            // On rotated pages the config rectangle is taken as given in the rotated view, so it
            // is mapped back before the field is placed.
            if (pageOrientation != 0) {
                realSigRectangle = rotateRectangle(
                        realSigRectangle,
                        pageOrientation,
                        stamper.getReader().getPageSizeWithRotation(pageNumber)
                );
            }
            signatureAppearance.setVisibleSignature(realSigRectangle, pageNumber, null);
        }

        // Only r's width and height are used for positions below, so all drawing is relative to
        // the field's own origin.
        PdfTemplate n2 = signatureAppearance.getLayer(2);
        Rectangle r = signatureAppearance.getRect();
        // A copy, so the size and style changes below do not alter the appearance's own layer 2
        // font.
        Font font = new Font(signatureAppearance.getLayer2Font());

        // image signature first
        Image img = signatureAppearance.getImage();
        if( img != null ) {
            float w = img.getWidth();
            float h = img.getHeight();
            float scale = signatureAppearance.getImageScale();
            float x;
            float y;
            // Scale 0 stretches the image to fill the field, ignoring its aspect ratio. Any other
            // scale keeps the ratio and centres the image.
            if (signatureAppearance.getImageScale() == 0) {
                n2.addImage(img, r.getWidth(), 0, 0, r.getHeight(), 0, 0);
            } else {
                // negative scale: fit the image into the field
                if (scale < 0) scale = Math.min( r.getWidth() / w, r.getHeight() / h);
                // Example: a 200x60 field and a 100x100 image with negative scale give scale
                // min(2, 0.6) = 0.6. The image is drawn 60x60 at offset (70, 0).
                x = w * scale;
                y = h * scale;
                // map the image to the center
                n2.addImage( img, x, 0, 0, y, (r.getWidth() - x) / 2f, (r.getHeight() - y) / 2f);
            }
        }

        // Signature margins
        float margin = 2;
        Rectangle leftRect = null;
        Rectangle rightRect;
        int render = signatureAppearance.getRender();
        Image signatureGraphic = signatureAppearance.getSignatureGraphic();
        // Fields under 16 points in either dimension get no margin, so the small space is not
        // shrunk further.
        if( isTooSmall(r) ) {
            margin = 0;
        }
        // A single full-field description pane is used unless the mode is name mode, or graphic
        // mode with a graphic actually set. In that single-pane case leftRect stays null.
        if( render != PdfSignatureAppearance.SignatureRenderNameAndDescription &&
                (render != PdfSignatureAppearance.SignatureRenderGraphicAndDescription || signatureGraphic == null)) {
            rightRect = new Rectangle(margin,
                    margin,
                    r.getWidth() - margin,
                    r.getHeight() - margin);
        } else {
            // Wide or square fields split into left and right halves; taller fields put the left
            // pane on top. Example: a 200x60 field with margin 2 gives leftRect (2,2)-(98,58) and
            // rightRect (102,2)-(198,58).
            if( r.getHeight() <= r.getWidth() ) {
                leftRect = new Rectangle(margin,
                        margin,
                        (r.getWidth() / 2) - margin,
                        r.getHeight() - margin);
                rightRect = new Rectangle((r.getWidth() / 2) + margin,
                        margin,
                        r.getWidth() - margin,
                        r.getHeight() - margin);
            } else {
                leftRect = new Rectangle(margin,
                        (r.getHeight() / 2) + margin,
                        r.getWidth() - margin,
                        r.getHeight() - margin);
                rightRect = new Rectangle(margin,
                        margin,
                        r.getWidth() - margin,
                        (r.getHeight() / 2) - margin);
            }
        }

        // adjust the font size so the signer name can fit into left rectangle
        render = signatureAppearance.getRender();
        // In name mode leftRect was always built above. The CN is sized to fit that pane and then
        // centred in it.
        if( render == PdfSignatureAppearance.SignatureRenderNameAndDescription ) {
            font.setSize(fitFontSize(
                    PdfPKCS7.getSubjectFields((X509Certificate)signatureAppearance.getCertChain()[0]).getField("CN"),
                    font,
                    leftRect
            ));
            drawText(
                    n2,
                    PdfPKCS7.getSubjectFields((X509Certificate)signatureAppearance.getCertChain()[0]).getField("CN"),
                    leftRect,
                    font,
                    Alignment.CENTER
            );
        } else if( render == PdfSignatureAppearance.SignatureRenderGraphicAndDescription ) {
            // take the images and fill into ImgRect (leftRect)
            Image graphic = Image.getInstance(signatureAppearance.getSignatureGraphic());
            // The graphic is scaled to fit the left pane, keeping its aspect ratio, and centred.
            // Example: a 96x56 pane and a 200x100 graphic give 96x48, placed 4 points above the
            // pane's bottom.
            graphic.scaleToFit(leftRect.getWidth(), leftRect.getHeight());
            float w2 = graphic.getScaledWidth();
            float h2 = graphic.getScaledHeight();
            n2.addImage(
                    graphic,
                    w2,
                    0f,
                    0f,
                    h2,
                    leftRect.getLeft() + (leftRect.getWidth() - w2) / 2f,
                    leftRect.getBottom() + (leftRect.getHeight() - h2) / 2f
            );
        }

        // fill in the description text
        String text = signatureAppearance.getLayer2Text();
        boolean enabled = signingConfig.enabled;
        // Two blank lines are added only for fitting, so the size chosen leaves space for the
        // footer line. The text drawn later is the appearance's text, without these lines.
        if (enabled) {
            text += "\n\n";
        }
        // fitText leaves the font at the fitted size it returns, so the description is drawn in it.
        PdfSignatureAppearance.fitText(
                font,
                text,
                rightRect,
                12,
                PdfWriter.RUN_DIRECTION_DEFAULT
        );

        Rectangle rect = rightRect;
        if (enabled) {
            Rectangle rct = rightRect;
            // Raises the pane's bottom by one fitted font size, so the description is drawn above
            // the footer strip.
            rect = new Rectangle(
                    rct.getLeft(),
                    rct.getBottom() + font.getSize(),
                    rct.getRight(),
                    rct.getTop()
            );
        }

        drawText(
                n2,
                signatureAppearance.getLayer2Text(),
                rect,
                font,
                Alignment.LEFT
        );

        if (enabled) {
            // Footer text from the message bundle, drawn right-aligned in a strip one font size
            // tall at the bottom of the description pane.
            String str = Messages.getString("tallaRa.service.signPdf.signatureField.freeVersion.msg");
            float size = font.getSize();
            // The strip is inset 1 point from the bottom and right edges of the description pane.
            Rectangle textRect = new Rectangle(
                    rightRect.getLeft(),
                    rightRect.getBottom() + 1,
                    rightRect.getRight() - 1,
                    rightRect.getBottom() + size + 1
            );
            // Refits the shared font to the strip with a 10-point ceiling. The footer is drawn in
            // this size with a leading taken from the earlier size.
            PdfSignatureAppearance.fitText(
                    font,
                    str,
                    textRect,
                    10,
                    PdfWriter.RUN_DIRECTION_DEFAULT
            );
            // Style and colour are set only now, so the description drawn above stays in its
            // original style and colour.
            font.setStyle(Font.ITALIC);
            font.setColor(watermarkColor);
            ColumnText ct2 = new ColumnText(n2);
            Chunk ckManualTimeStamp = new Chunk(str, font);
            Phrase frasManualTimeStamp = new Phrase(ckManualTimeStamp);
            ct2.addText(frasManualTimeStamp);
            ct2.setAlignment(Element.ALIGN_RIGHT);
            ct2.setLeading(size);
            ct2.setSimpleColumn(textRect.getLeft(), textRect.getBottom(), textRect.getRight(), textRect.getTop());
            ct2.go();
        }

        if (signingConfig.options.showFrame) {
            // draw rectangle
            PdfTemplate border = signatureAppearance.getLayer(2);
            Rectangle fieldRect = signatureAppearance.getRect();
            Rectangle frameRect;
            // For normal-sized fields the frame is pulled in 1 point at the bottom and right so
            // the 1-point border stays inside the field. Tiny fields use the full rectangle.
            if (!isTooSmall(fieldRect)) {
                frameRect = new Rectangle(
                        fieldRect.getLeft(),
                        fieldRect.getBottom() + 1,
                        fieldRect.getRight()  - 1,
                        fieldRect.getTop()
                );
            } else {
                frameRect = new Rectangle(
                        fieldRect.getLeft(),
                        fieldRect.getBottom(),
                        fieldRect.getRight(),
                        fieldRect.getTop()
                );
            }

            // border on all sides
            frameRect.setBorder(Rectangle.BOX);
            frameRect.setBorderWidth(1);
            frameRect.setBorderColor(Color.BLACK);
            border.rectangle(frameRect);
        }
    }

    /**
     * Result is the largest size (with 0.1 steps) that keeps each word of the text within the
     * rectangle's width, reduced by a further 10% as slack. Line count is the larger of the CR and
     * LF counts plus one, so "a\r\nb" counts as 2 lines.
     */
    private static float fitFontSize(String toFit, Font font, Rectangle rect) {
        Font workFont = new Font(font);
        int crs = 0;
        int lfs = 0;
        char[] chs = toFit.toCharArray();
        for( int i = 0; i < chs.length; i++ ) {
            if( chs[i] == '\n' ) {
                lfs++;
            } else if( chs[i] == '\r' ) {
                crs++;
            }
        }
        int numberOfLines = Math.max(crs, lfs);
        numberOfLines += 1;
        // Height budget per line. Example: a 56-point pane with one line allows up to 56 points,
        // which fitText may lower to fit the full text.
        float desiredFontSizeH = Math.abs(rect.getHeight()) / numberOfLines;
        float desiredFontSizeW = PdfSignatureAppearance.fitText(
                workFont,
                toFit,
                rect,
                desiredFontSizeH,
                PdfWriter.RUN_DIRECTION_DEFAULT
        );
        boolean goOn;
        // Splits after any whitespace, '+', '|' or '-' (the lookbehind keeps the separator on the
        // preceding word). Each piece is checked alone because a single long word cannot be
        // wrapped.
        String[] words = toFit.split("(?<=[\\s+|-])");
        // shrink the font until every word fits into the rectangle width
        do {
            goOn = true;
            for( String word : words ) {
                Chunk wordChunk = new Chunk(word.trim(), workFont);
                if( wordChunk.getWidthPoint() > rect.getWidth() ) {
                    goOn = false;
                    break;
                }
            }
            if( !goOn ) {
                // Each pass lowers the size by 0.1 and measures every word again at the new size.
                desiredFontSizeW -= 0.1f;
                workFont.setSize(desiredFontSizeW);
            }
        } while( !goOn );

        desiredFontSizeW *= 0.9;
        return desiredFontSizeW;
    }

    /**
     * Vertically centres text in rect. CENTER also centres it horizontally using the width of the
     * widest laid-out line.
     */
    private static void drawText(PdfContentByte cb, String text, Rectangle rect, Font font, Alignment align)
            throws DocumentException {
        // First, dry run to get text height
        ColumnText ctDry = new ColumnText(cb);
        ctDry.setUseAscender(true);
        ctDry.addText(new Phrase(text, font));
        ctDry.setAlignment(Element.ALIGN_LEFT);
        ctDry.setLeading(font.getSize());
        ctDry.setSimpleColumn(
                rect.getLeft(),
                rect.getBottom(),
                rect.getRight(),
                rect.getTop()
        );

        float initHeight = ctDry.getYLine();
        ctDry.go(true);
        float afterDryHeight = ctDry.getYLine();
        float textHeight = initHeight - afterDryHeight;
        float height = rect.getHeight();
        // Example: a 50-point rect with 20 points of text gives deltaY 15, so the real run starts
        // 15 points below the top.
        float deltaY = (height - textHeight) / 2;

        float textWidth = ctDry.getFilledWidth();
        // Used only for CENTER. For a multi-line text the indent comes from the widest line, so
        // shorter lines are not individually centred.
        float deltaX = (rect.getWidth() - textWidth) / 2;

        // Real run
        ColumnText ct = new ColumnText(cb);
        ct.setUseAscender(true);
        ct.addText(new Phrase(text, font));
        ct.setAlignment(Element.ALIGN_LEFT);
        ct.setLeading(font.getSize());
        if (align == Alignment.CENTER) {
            // Indent on the first and the following lines, so every line is moved right by the
            // same amount.
            ct.setIndent(deltaX);
            ct.setFollowingIndent(deltaX);
        }
        ct.setSimpleColumn(
                rect.getLeft(),
                rect.getBottom(),
                rect.getRight(),
                rect.getTop()
        );
        // Overrides the top set by setSimpleColumn so the text block starts lower by deltaY.
        ct.setYLine(initHeight - deltaY);
        ct.go();
    }

    private static String getSignerCommonName(SigningConfig signingConfig) {
        // Reads the CN subject field of the first certificate; the result is null when the
        // certificate has no CN.
        X509Certificate x509Certificate = (X509Certificate) signingConfig.certificateChain[0];
        PdfPKCS7.X509Name x509Name = PdfPKCS7.getSubjectFields(x509Certificate);
        return x509Name.getField("CN");
    }

    /**
     * Null entries are skipped. If every remaining text encodes in ISO-8859-1, CP1252 is returned;
     * otherwise Identity-H is returned, which covers characters outside that range.
     */
    private static String pickEncoding(String[] texts) {
        CharsetEncoder charsetEncoder = Charset.forName("ISO-8859-1").newEncoder();
        for( String text : texts ) {
            if( text == null) {
                continue;
            }
            if( !charsetEncoder.canEncode(text) ) {
                return BaseFont.IDENTITY_H;
            }
        }
        return BaseFont.CP1252;
    }

    private static boolean isTooSmall(Rectangle rect) {
        // A dimension under 16 points turns off margins and frame insetting in renderSignature.
        return (rect.getWidth() < 16) || (rect.getHeight() < 16);
    }

    // Maps a rectangle given for a rotated page back into the page's unrotated coordinates.
    private static Rectangle rotateRectangle(Rectangle rectangle, int orientation, Rectangle pageSize) {
        // Page rotations are multiples of 90, so this gives 1, 2 or 3 calls to rotate(), each of
        // which swaps x and y.
        int noRotations = orientation / 90;
        Rectangle copy = rectangle;
        for (int i = 0; i < noRotations; i++) {
            copy = copy.rotate();
        }
        Rectangle result = copy;
        // After the swap, a 90-degree page also needs a vertical flip about the page height.
        // Example: page height 842 with bottom 0 turns bottom 100 and top 150 into 742 and 692.
        if (orientation == 90) {
            result = new Rectangle(
                    copy.getLeft(),
                    pageSize.getHeight() + pageSize.getBottom() - copy.getBottom(),
                    copy.getRight(),
                    pageSize.getHeight() + pageSize.getBottom() - copy.getTop()
            );
        } else if (orientation == 180) {
            // For 180 degrees the two swaps cancel out, so the rectangle is flipped both
            // vertically and horizontally.
            Rectangle tmp = new Rectangle(
                    copy.getLeft(),
                    pageSize.getHeight() + pageSize.getBottom() - copy.getBottom(),
                    copy.getRight(),
                    pageSize.getHeight() + pageSize.getBottom() - copy.getTop()
            );
            result = new Rectangle(
                    pageSize.getWidth() + pageSize.getLeft() - tmp.getLeft(),
                    tmp.getBottom(),
                    pageSize.getWidth() + pageSize.getLeft() - tmp.getRight(),
                    tmp.getTop()
            );
        } else if (orientation == 270) {
            // For 270 degrees only a horizontal flip about the page width is needed after the
            // swap.
            result = new Rectangle(
                    pageSize.getWidth() + pageSize.getLeft() - copy.getLeft(),
                    copy.getBottom(),
                    pageSize.getWidth() + pageSize.getLeft() - copy.getRight(),
                    copy.getTop()
            );
        }
        return result;
    }
}
