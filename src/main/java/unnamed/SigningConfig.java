/*
 * A plain holder of everything PdfSigner.sign needs: the key and chain, where and how the
 * signature appears, and the settings used to build it.
 */
package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;

import java.awt.geom.Rectangle2D;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;

public final class SigningConfig {

    public SignatureVisibility visibility;
    public Provider provider;
    public PrivateKey privateKey;
    /**
     * Index 0 is the signer certificate, and index 1 serves as its issuer for OCSP.
     */
    public Certificate[] certificateChain;
    public KeyStoreTypeEnum keyStoreType;
    public String fieldName;
    public Rectangle2D.Float rectangle;
    public int pageNumber;
    public boolean showWatermark;
    public boolean enabled;
    public SignatureSettings settings;
    public AppearanceOptions options;

}
