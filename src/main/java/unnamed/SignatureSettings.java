/*
 * Holds the signing options and persists them in AppSettings under signature.* keys. The
 * constructor sets defaults, load overwrites a field only when its key holds a non-empty value,
 * and save writes the fields back. Reason, location and contact are handled in every mode. The
 * certification level, timestamp, hash, CRL, OCSP, proxy and appearance options are read and
 * written only in pro mode, so outside it they keep their defaults.
 */
package unnamed;

import com.tallara.core.service.CertificationLevelEnum;
import com.tallara.core.service.HashAlgorithmEnum;
import com.tallara.gui.common.sig.SignPdfCommandEnum;

public class SignatureSettings {

    public String reason;
    public String location;
    public String contact;
    /**
     * The default when nothing is loaded: not certified, which leaves the signer's certification
     * level unset.
     */
    public CertificationLevelEnum certificationLevel = CertificationLevelEnum.NOT_CERTIFIED;

    public String timestampUrl;
    public String timestampUser;
    public String timestampPassword;
    public String timestampPolicy;

    public boolean includeCrls = false;
    public boolean ocspEnabled = false;

    public String proxyHost;
    /**
     * Only used together with a non-blank proxyHost; the signer builds no proxy from the port
     * alone.
     */
    public int proxyPort = 80;

    /**
     * Its toString is passed to MessageDigest and to the PKCS#7 builder when signing.
     */
    public HashAlgorithmEnum hashAlgorithm = HashAlgorithmEnum.SHA256;

    public SignatureSettings()
    {
        // getInstance supplies the store that load and save both read and write.
        store = AppSettings.getInstance();
        appearanceId = 0;
        savePassword = true;
        signPdfCommand = SignPdfCommandEnum.SIGN;
    }

    public final void load()
    {
        // hasValue skips missing and empty keys, so a field keeps its current value instead of
        // becoming null or empty.
        if(hasValue("signature.reason"))
            reason = getString("signature.reason");
        if(hasValue("signature.location"))
            location = getString("signature.location");
        if(hasValue("signature.contact"))
            contact = getString("signature.contact");
        if(store.isProMode())
        {
            if(hasValue("signature.appearanceId"))
                appearanceId = Integer.parseInt(getString("signature.appearanceId"));
            if(hasValue("signature.certificationLevel"))
                certificationLevel = CertificationLevelEnum.valueOf(getString("signature.certificationLevel"));
            if(hasValue("signature.signPdfCommand"))
                signPdfCommand = SignPdfCommandEnum.valueOf(getString("signature.signPdfCommand"));
            if(hasValue("signature.tsaServerUrl"))
                timestampUrl = getString("signature.tsaServerUrl");
            if(hasValue("signature.tsaServerAccount"))
                timestampUser = getString("signature.tsaServerAccount");
            if(hasValue("signature.tsaServerPassword"))
                timestampPassword = getString("signature.tsaServerPassword");
            if(hasValue("signature.tsaServerSavePassword"))
                savePassword = getBoolean("signature.tsaServerSavePassword");
            if(hasValue("signature.tsaServerPolicyOid"))
                timestampPolicy = getString("signature.tsaServerPolicyOid");
            if(hasValue("signature.hashAlgorithm"))
                hashAlgorithm = HashAlgorithmEnum.valueOf(getString("signature.hashAlgorithm"));
            if(hasValue("signature.includeCrls"))
                includeCrls = getBoolean("signature.includeCrls");
            if(hasValue("signature.includeOcspResponse"))
                ocspEnabled = getBoolean("signature.includeOcspResponse");
            if(hasValue("signature.proxyServerHost"))
                proxyHost = getString("signature.proxyServerHost");
            if(hasValue("signature.proxyServerPort"))
                proxyPort = Integer.parseInt(getString("signature.proxyServerPort"));
        }
    }

    public final void save()
    {
        store.setProperty("signature.reason", reason);
        store.setProperty("signature.location", location);
        store.setProperty("signature.contact", contact);
        if(store.isProMode())
        {
            store.setProperty("signature.appearanceId", Integer.toString(appearanceId));
            store.setProperty("signature.certificationLevel", certificationLevel.name());
            store.setProperty("signature.signPdfCommand", signPdfCommand.name());
            store.setProperty("signature.tsaServerUrl", timestampUrl);
            store.setProperty("signature.tsaServerAccount", timestampUser);
            // The timestamp password is written only when savePassword is set; otherwise any
            // stored copy is removed.
            if(savePassword)
                store.setProperty("signature.tsaServerPassword", timestampPassword);
            else
                store.removeProperty("signature.tsaServerPassword");
            // The flag itself is always saved, so the next load knows whether a password was meant
            // to be kept.
            store.setBooleanProperty("signature.tsaServerSavePassword", savePassword);
            store.setProperty("signature.tsaServerPolicyOid", timestampPolicy);
            store.setProperty("signature.hashAlgorithm", hashAlgorithm.name());
            store.setBooleanProperty("signature.includeCrls", includeCrls);
            store.setBooleanProperty("signature.includeOcspResponse", ocspEnabled);
            store.setProperty("signature.proxyServerHost", proxyHost);
            store.setProperty("signature.proxyServerPort", Integer.toString(proxyPort));
        }
    }

    private String getString(String s)
    {
        return store.getProperty(s);
    }

    private boolean getBoolean(String s)
    {
        return store.isPropertyTrue(s);
    }

    private boolean hasValue(String s)
    {
        return !StringUtils.isEmpty(store.getProperty(s));
    }

    private AppSettings store;
    /**
     * Saved and loaded only in pro mode; 0 until then.
     */
    int appearanceId;
    boolean savePassword;
    SignPdfCommandEnum signPdfCommand;
}
