package unnamed;

import java.security.KeyStore;

/**
 * Holds a key store together with a private key entry and certificate info.
 */
public final class SigningCredentials {

  /**
   * The key store the entry was taken from.
   */
  UserKeyStore source;

  KeyStore.PrivateKeyEntry keyEntry;

  CertificateInfo certificateInfo;

  public SigningCredentials(UserKeyStore source, KeyStore.PrivateKeyEntry keyEntry, CertificateInfo certInfo) {
    // The fields are stored as given, with no copy and no null checks.
    this.source = source;
    this.keyEntry = keyEntry;
    this.certificateInfo = certInfo;
  }

}
