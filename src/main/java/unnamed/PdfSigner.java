/*
 * Signs a PDF with a detached PKCS#7 signature written as an incremental update to the destination
 * file. sign opens the source, adds the watermark, appearance and signature dictionary, and
 * reserves space for the signature. It then calls buildPkcs7Bytes, which hashes the document
 * ranges, optionally fetches an OCSP response and sets up a timestamp client before encoding the
 * signature. If the encoded signature is bigger than the reserved space, the whole pass runs again
 * with the measured size. Bouncy Castle is out of the JVM-wide provider list for the whole call.
 */
package unnamed;

import com.tallara.core.service.HashAlgorithmEnum;
import com.tallara.core.service.KeyStoreTypeEnum;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CRL;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Set;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class PdfSigner {

    /**
     * Filter and subfilter written into the signature dictionary. The detached subfilter means the
     * PKCS#7 carries only the hash of the signed bytes, not a copy of them.
     */
    private static final PdfName ppkmsFilter = PdfName.ADOBE_PPKMS;
    private static final PdfName detachedSubfilter = PdfName.ADBE_PKCS7_DETACHED;

    /**
     * Draws the visible signature; used only when visibility is not INVISIBLE.
     */
    private SignatureRenderer renderer = new SignatureRenderer();

    /**
     * Returns the name of the new signature field and its zero-based page. Checked I/O, document
     * and security exceptions all become DigitalSignatureException.
     */
    public final SignatureField sign(File srcPdfFile, File dstPdfFile, String pwdOwner, SigningConfig signingConfiguration) {
        Provider bcProvider = null;
        try {
            bcProvider = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
            if (bcProvider != null) {
                Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
            }
            byte[] pkcs7Bytes = null;
            int estimatedSize = 0;
            // signing is repeated with the real signature size until the reserved space is big enough
            while (true) {
                // Each pass reopens the source and builds a new stamper, because the size reserved
                // at preClose cannot be changed afterwards.
                RandomAccessFileOrArray raf = new RandomAccessFileOrArray(srcPdfFile.getAbsolutePath(), false, false);
                // The owner password is turned into bytes with the platform default charset.
                byte[] password = pwdOwner != null ? pwdOwner.getBytes() : null;
                PdfReader reader = new PdfReader(raf, password);
                // '\0' keeps the PDF version. The final true appends the signature as an
                // incremental update, leaving the existing file content in place.
                PdfStamper pdfStamper = PdfStamper.createSignature(reader, null, '\0', dstPdfFile, true);
                // pageNumber is zero-based while iText pages start at 1, so pageNumber 0 gives
                // page 1.
                int page = signingConfiguration.pageNumber + 1;
                // The two compared literals are equal, so this first branch is the one taken and
                // the watermark depends only on showWatermark.
                if ("SIGNER".equals("SIGNER")) {
                    if (signingConfiguration.showWatermark) {
                        addWatermark(pdfStamper, page, "Signed using TallaRa", 50f, 35f);
                    }
                } else if ("KIT_DEMO".equals("SIGNER")) {
                    if (signingConfiguration.showWatermark) {
                        addWatermark(pdfStamper, page, "Signed using TallaRa", 50f, 35f);
                    }
                } else if ("KIT_PROD".equals("SIGNER")) {
                    // It's production version, there is no watermark
                } else {
                    throw new DigitalSignatureException("Unknown product name: SIGNER");
                }
                PdfSignatureAppearance appearance = pdfStamper.getSignatureAppearance();
                if (signingConfiguration.provider != null) {
                    // The provider name is read back in buildPkcs7Bytes through
                    // appearance.getProvider().
                    appearance.setProvider(signingConfiguration.provider.getName());
                }
                // CRLs are passed as null here; they reach the PKCS#7 through buildPkcs7Bytes
                // instead.
                appearance.setCrypto(signingConfiguration.privateKey, signingConfiguration.certificateChain, null, ppkmsFilter);
                SignatureSettings settings = signingConfiguration.settings;
                // Blank reason, location and contact values are skipped rather than set as empty
                // strings.
                if (!StringUtils.isBlank(settings.reason)) {
                    appearance.setReason(settings.reason);
                }
                if (!StringUtils.isBlank(settings.location)) {
                    appearance.setLocation(settings.location);
                }
                if (!StringUtils.isBlank(settings.contact)) {
                    appearance.setContact(settings.contact);
                }
                // NOT_CERTIFIED leaves the appearance at its default level, and so does any value
                // not listed here, giving an ordinary signature rather than a certifying one.
                switch (settings.certificationLevel) {
                    case CERTIFIED_FORM_FILLING_AND_ANNOTATIONS:
                        appearance.setCertificationLevel(PdfSignatureAppearance.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS);
                        break;
                    case CERTIFIED_FORM_FILLING:
                        appearance.setCertificationLevel(PdfSignatureAppearance.CERTIFIED_FORM_FILLING);
                        break;
                    case CERTIFIED_NO_CHANGES_ALLOWED:
                        appearance.setCertificationLevel(PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED);
                        break;
                }
                if (signingConfiguration.visibility != SignatureVisibility.INVISIBLE) {
                    renderer.renderSignature(pdfStamper, appearance, signingConfiguration);
                }
                // Installed as the crypto dictionary, so the signature bytes are produced here by
                // buildPkcs7Bytes instead of by iText's own signing.
                PdfSignature dictionary = new PdfSignature(ppkmsFilter, detachedSubfilter);
                // The signer name is the CN of the first certificate in the chain; a first element
                // that is not X509 fails the cast.
                dictionary.setName(PdfPKCS7.getSubjectFields((X509Certificate) signingConfiguration.certificateChain[0]).getField("CN"));
                dictionary.setReason(appearance.getReason());
                dictionary.setLocation(appearance.getLocation());
                dictionary.setContact(appearance.getContact());
                // The same sign date goes into the PKCS#7 attributes, so the dictionary and the
                // signature agree.
                dictionary.setDate(new PdfDate(appearance.getSignDate()));
                appearance.setCryptoDictionary(dictionary);
                Set crlList = null;
                int crlsSize = 0;
                // The CRL size is measured up front so that the first space estimate can include
                // it.
                if (signingConfiguration.settings.includeCrls) {
                    CrlCollector crlCollector = new CrlCollector(signingConfiguration.certificateChain);
                    crlList = crlCollector.collectCrls();
                    crlsSize = crlCollector.encodedSize();
                }
                HashMap values = new HashMap();
                // The first pass reserves crlsSize + 15000 bytes, and later passes reserve the
                // length the previous pass produced. The placeholder is written in hex, two
                // characters per byte plus the two angle brackets, so 15000 bytes reserve 30002
                // characters.
                estimatedSize = pkcs7Bytes != null ? pkcs7Bytes.length : crlsSize + 15000;
                values.put(PdfName.CONTENTS, new Integer((estimatedSize << 1) + 2));
                // preClose writes the file with the placeholder and fixes the byte ranges that
                // getRangeStream later returns for hashing.
                appearance.preClose(values);
                pkcs7Bytes = this.buildPkcs7Bytes(appearance, signingConfiguration, crlList);
                // A signature that fits is zero-padded to exactly the reserved size, because
                // preClose fixed the byte ranges; 9000 bytes in 15000 leaves 6000 zero bytes.
                // Otherwise the loop repeats, reserving pkcs7Bytes.length, and it repeats again if
                // the new signature grows once more.
                if (estimatedSize >= pkcs7Bytes.length) {
                    byte[] padded = new byte[estimatedSize];
                    System.arraycopy(pkcs7Bytes, 0, padded, 0, pkcs7Bytes.length);
                    PdfDictionary update = new PdfDictionary();
                    update.put(PdfName.CONTENTS, new PdfString(padded).setHexWriting(true));
                    appearance.close(update);
                    // getPage() is one-based; subtracting 1 gives back the caller's zero-based
                    // numbering.
                    return new SignatureField(appearance.getFieldName(), appearance.getPage() - 1);
                }
            }
        } catch (IOException ex) {
            throw new DigitalSignatureException("Failed to sign pdf document", ex);
        } catch (DocumentException ex) {
            throw new DigitalSignatureException("Failed to sign pdf document", ex);
        } catch (GeneralSecurityException ex) {
            throw new DigitalSignatureException("Failed to sign pdf document", ex);
        } catch (ExceptionConverter ex) {
            // ExceptionConverter is iText's unchecked wrapper for checked exceptions; a wrapped
            // DigitalSignatureException is rethrown unwrapped.
            if (ex.getException() instanceof DigitalSignatureException) {
                throw (DigitalSignatureException) ex.getException();
            } else if (ex.getException() instanceof SignatureException) {
                // A SignatureException from the Windows store with any hash other than SHA1
                // becomes UnsupportedAlgorithmException; every other wrapped exception is rethrown
                // as it came.
                if (signingConfiguration.keyStoreType == KeyStoreTypeEnum.WINDOWS_MY
                        && signingConfiguration.settings.hashAlgorithm != HashAlgorithmEnum.SHA1) {
                    throw new UnsupportedAlgorithmException("Signature algorithm is not supported exception", ex.getException());
                } else {
                    throw ex;
                }
            } else {
                throw ex;
            }
        } finally {
            // Runs on every exit, including the return from inside the loop, so the provider list
            // is restored however signing ends.
            if (bcProvider != null) {
                Security.insertProviderAt(bcProvider, 2);
            }
        }
    }

    private byte[] buildPkcs7Bytes(PdfSignatureAppearance appearance, SigningConfig signingConfiguration, Set crlList)
            throws IOException, GeneralSecurityException {
        // The configured hash algorithm name serves both as the PKCS#7 digest name and, below, as
        // the MessageDigest algorithm. The last argument compares two different subfilters and so
        // is false.
        Pkcs7Builder pkcs7Builder = new Pkcs7Builder(signingConfiguration.privateKey, signingConfiguration.certificateChain, crlList != null ? (CRL[]) crlList.toArray(new CRL[]{}) : null, signingConfiguration.settings.hashAlgorithm.toString(),
                appearance.getProvider(), PdfName.ADBE_X509_RSA_SHA1.equals(detachedSubfilter));
        // The range stream covers the whole file except the Contents placeholder reserved by
        // preClose.
        InputStream s = appearance.getRangeStream();
        MessageDigest messageDigest = MessageDigest.getInstance(signingConfiguration.settings.hashAlgorithm.toString());
        byte[] buf = new byte[8192];
        int read;
        // Reads in 8 KB chunks until the stream ends, feeding each chunk to the digest.
        while ((read = s.read(buf)) > 0) {
            messageDigest.update(buf, 0, read);
        }
        byte[] hash = messageDigest.digest();
        // When set, the proxy is used both for the OCSP request and by the timestamp client.
        Proxy proxy = null;
        if (!StringUtils.isBlank(signingConfiguration.settings.proxyHost)) {
            String proxyHost = signingConfiguration.settings.proxyHost;
            if (proxyHost.startsWith("http://")) {
                proxyHost = proxyHost.substring("http://".length());
            }
            InetSocketAddress address = new InetSocketAddress(proxyHost, signingConfiguration.settings.proxyPort);
            proxy = new Proxy(Proxy.Type.HTTP, address);
        }
        byte[] ocsp = null;
        if (signingConfiguration.settings.ocspEnabled) {
            // The OCSP request needs the issuer, taken as chain[1], so a one-certificate chain
            // gets no response. A signer certificate without an OCSP URL gets none either.
            if (signingConfiguration.certificateChain.length >= 2) {
                String url = PdfPKCS7.getOCSPURL((X509Certificate) signingConfiguration.certificateChain[0]);
                if (url != null && url.length() > 0) {
                    OcspClient ocspClient = new OcspClient((X509Certificate) signingConfiguration.certificateChain[0], (X509Certificate) signingConfiguration.certificateChain[1], url);
                    ocspClient.proxy = proxy;
                    ocsp = ocspClient.fetchOcspResponse();
                }
            }
        }
        // The authenticated attributes carry the document hash, the sign date and any OCSP
        // response. update feeds these bytes, not the document, to the builder's signature.
        byte[] attributes = pkcs7Builder.getAuthenticatedAttributeBytes(hash, appearance.getSignDate(), ocsp);
        pkcs7Builder.update(attributes, 0, attributes.length);
        TimestampClient timestampClient = null;
        if (!StringUtils.isBlank(signingConfiguration.settings.timestampUrl)) {
            String timestampUrl = signingConfiguration.settings.timestampUrl;
            if (!(timestampUrl.startsWith("http://") || timestampUrl.startsWith("https://"))) {
                timestampUrl = "http://" + timestampUrl;
            }
            timestampClient = new TimestampClient(timestampUrl, signingConfiguration.settings.timestampUser, signingConfiguration.settings.timestampPassword);
            if (proxy != null) {
                timestampClient.setProxy(proxy);
            }
            if (!StringUtils.isBlank(signingConfiguration.settings.timestampPolicy)) {
                timestampClient.setPolicy(signingConfiguration.settings.timestampPolicy);
            }
        }
        // The timestamp client is null when no timestamp URL is configured.
        return pkcs7Builder.getEncodedPKCS7(hash, appearance.getSignDate(), timestampClient, ocsp);
    }

    /**
     * Writes the text in light gray, centered and rotated, over the given page.
     */
    private static void addWatermark(PdfStamper stamper, int page, String text, float fontSize, float rotation)
            throws DocumentException, IOException {
        // Helvetica with the CP1252 encoding, so characters outside that encoding cannot be shown.
        BaseFont font = BaseFont.createFont("Helvetica", BaseFont.CP1252, BaseFont.EMBEDDED);
        PdfContentByte over = stamper.getOverContent(page);
        Rectangle pageRect = stamper.getReader().getPageSize(page);
        // The anchor is the centre of the page size; the text is centered on it and turned by
        // rotation degrees, counterclockwise.
        float x = pageRect.getWidth() / 2;
        float y = pageRect.getHeight() / 2;
        // saveState and restoreState bracket the gray fill so it does not carry over to content
        // drawn later on the over layer.
        over.saveState();
        over.setColorFill(Color.LIGHT_GRAY);
        over.beginText();
        over.setFontAndSize(font, 50);
        over.showTextAligned(Element.ALIGN_CENTER, text, x, y, rotation);
        over.endText();
        over.restoreState();
    }

}
