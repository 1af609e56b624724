package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;
import com.tallara.gui.common.keystore.UserKeyStoreStatusEnum;

/**
 * The Windows personal (My) key store.
 * 
 *
 */
public final class WindowsMyKeyStore extends KeyStoreBase
{
	/**
	 * The singleton instance of this class.
	 */
	private static WindowsMyKeyStore instance = null;
	
	/**
	 * This private constructor ensures the class can not instantiated from the outside: use the static getter method to get
	 * an instance instead.
	 */
	private WindowsMyKeyStore()
	{
		// Nothing to do here.
	}
	
	/**
	 * Provides a singleton instance of this class.
	 * @return the singleton instance.
	 */
	public static WindowsMyKeyStore getInstance()
	{
		// Create an instance of this class the first time the getter is called.
		if ( instance == null )
		{
			// The instance is created on the first call, and every later call returns the same
			// object.
			instance = new WindowsMyKeyStore();
		}
		
		// Return the singleton instance.
		return instance;
	}

	/**
	 * @see KeyStoreBase#isLoadNeeded()
	 */
	@Override
	protected final boolean isLoadNeeded()
	{
		// True when the status is either not-loaded or loaded.
		return this.status == UserKeyStoreStatusEnum.NOT_LOADED || this.status == UserKeyStoreStatusEnum.LOADED;
	}
	
	/**
	 * @see KeyStoreBase#loadKeyStore()
	 */
	@Override
	protected final KeyStoreLoadResult loadKeyStore()
	{
		// Every load reports LOADED, even when no private key entries are read.
		return new KeyStoreLoadResult( UserKeyStoreStatusEnum.LOADED, this.keyStoreIo.readWindowsPrivateKeyEntries() );
	}
	
	/**
	 * Returns the display name of this key store.
	 * @return the display name.
	 */
	@Override
	public final String getDisplayName()
	{
		return Messages.getString( "tallaRa.dialog.signPdf.common.winKeyStore.label" );
	}
	
	/**
	 * Returns the type of this key store implementation.
	 * @return a KeyStoreTypeEnum.
	 */
	@Override
	public final KeyStoreTypeEnum getType()
	{
		return KeyStoreTypeEnum.WINDOWS_MY;
	}

	@Override
	protected final String getFileName()
	{
		// Compute a name for the keystore file from the hash of the key store type.
		int hash = computeHash( KeyStoreTypeEnum.WINDOWS_MY.toString() );
		// Math.abs leaves Integer.MIN_VALUE negative, so that one hash would give a name starting
		// with '-'.
		return Integer.toString( Math.abs( hash ) );
	}
	
	@Override
	public final void saveSettings()
	{
		// Mark the Windows My keystore as not removed
		this.settings.setProperty( "keyStore.windowsMyKeyStoreRemoved", "false" );	
	}

	/**
	 * Removal is recorded as a "true" flag rather than by deleting the property; saveSettings()
	 * sets it back to "false".
	 */
	@Override
	public final void removeSettings()
	{
		// Always just set the property to true
		this.settings.setProperty( "keyStore.windowsMyKeyStoreRemoved", "true" );
	}
	
	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// This is constant for every instance, which matches equals() treating all instances of
		// this class as equal. The value is 31 plus the hash of the type name.
		result = prime * result + KeyStoreTypeEnum.WINDOWS_MY.toString().hashCode();
		return result;
	}

	@Override
	public final boolean equals( Object obj )
	{
		// Check for same reference
		if ( this == obj )
		{
			return true;
		}
		
		// Check for null
		if ( obj == null )
		{
			return false;
		}
		
		// Check for same type
		if ( getClass() != obj.getClass() )
		{
			// getClass() is used rather than instanceof, so only this exact class compares equal.
			return false;
		}

		// There should never be created two instances of this class because it is a singleton.
		return true;
	}

}
