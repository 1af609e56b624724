package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;

import java.security.KeyStore;
import java.util.List;

/**
 * Provides access to the certificates in the Root key store.
 * 
 *
 */
public final class WindowsRootCertificates implements KeyStoreSource 
{
	/**
	 * The singleton instance of this class which is lazily initialized on first use.
	 */
	private static WindowsRootCertificates instance = null;
	
	/**
	 * The actual X509 certificates found in the key store.
	 */
	private List certificates;

	// A data loader for the Root certificates store.
	private KeyStoreLoader loader = new KeyStoreLoader();
	
	/**
	 * Static factory method to get the singleton instance of this class. 
	 * @return the requested singleton instance.
	 */
	public static WindowsRootCertificates getInstance()
	{
		// The instance is created lazily on the first call and reused afterwards.
		if ( instance == null )
		{
			instance = new WindowsRootCertificates();
		}
		return instance;
	}

	/**
	 * Retrieves the certificates loaded from the ROOT Key store.
	 * @return a list of found certificates.
	 * @see KeyStoreSource#getCertificates()
	 */
	@Override
	public final List getCertificates()
	{
		// Load keys the first time the property is accessed.
		if ( this.certificates == null )
		{
			// The certificates load only once; later calls return the same list. If the load
			// yields null, the next call tries again.
			this.certificates = KeyStoreLoader.getTrustedCertificates( this.loader.openWindowsKeyStore( KeyStoreTypeEnum.WINDOWS_ROOT ) );
		}

		return this.certificates;
	}

	/**
	 * This class is a singleton: the constructor is private to ensure that the static getter
	 * is used to access the only instance. The getter will make sure to create an instance the first time
	 * it is called and to return this one from that point on.
	 */
	private WindowsRootCertificates()
	{
		// Nothing needs to be done here
	}

}
