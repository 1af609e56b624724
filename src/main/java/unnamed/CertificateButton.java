package unnamed;

import java.security.KeyStore;

import javax.swing.JRadioButton;

/**
 * The radio button that chooses one signing certificate of a key store.
 */
public final class CertificateButton extends JRadioButton {

	private SigningCredentials credentials;

	public CertificateButton(SigningCredentials credentials) {
		this.credentials = credentials;
		// Not opaque, so the background of the containing panel shows through.
		setOpaque(false);
	}

	/**
	 * Each getter reads the credentials given to the constructor.
	 */
	public final UserKeyStore getKeyStore() {
		return credentials.source;
	}

	public final KeyStore.PrivateKeyEntry getPrivateKeyEntry() {
		return credentials.keyEntry;
	}

	public final CertificateInfo getCertificateInfo() {
		return credentials.certificateInfo;
	}
}
