package unnamed;

import com.tallara.core.service.CertificationLevelEnum;
import com.tallara.core.service.HashAlgorithmEnum;

public class SignatureSettings {

    public String reason;
    public String location;
    public String contact;
    public CertificationLevelEnum certificationLevel = CertificationLevelEnum.NOT_CERTIFIED;

    public String timestampUrl;
    public String timestampUser;
    public String timestampPassword;
    public String timestampPolicy;

    public boolean includeCrls = false;
    public boolean ocspEnabled = false;

    public String proxyHost;
    public int proxyPort = 80;

    public HashAlgorithmEnum hashAlgorithm = HashAlgorithmEnum.SHA256;

}
