package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.crypto.engines.XTEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Validates license keys.
 * 
 *
 */
public final class LicenseValidator
{
	private static final Pattern emailPattern = Pattern.compile( "^[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,4}$" );
	/**
	 * A key is four groups of four hex digits, e.g. "0A1B-2C3D-4E5F-6071". Input is upper-cased
	 * first, so lower-case hex also matches.
	 */
	private static final Pattern keyPattern = Pattern.compile( "^[A-F0-9]{4}-[A-F0-9]{4}-[A-F0-9]{4}-[A-F0-9]{4}$" );
	// Placeholder for the 16-byte XTEA key
	private byte[] cipherKey = new byte[ 16 ];
	
	/**
	 * Creates a new validator instance.
	 */
	public LicenseValidator()
	{
		// Nothing to do
	}
	
	/**
	 * Validates a given email address and license key for a given edition and a given maximum major version number.
	 * @param email the email address.
	 * @param key the license key.
	 * @param edition the product edition for which the validation is done.
	 * @param maxVersion the major version of the product for which the key must be valid.
	 * @return VALID if the key is valid, INVALID otherwise.
	 */
	public final LicenseStatus validate( String email, String key, int edition, int maxVersion )
	{
		// Normalize the email string
		email = email.trim().toLowerCase();
	
		// Normalize and validate the key pattern.
		key = key.trim().toUpperCase();
		Matcher matcher = keyPattern.matcher( key );
		if ( !matcher.matches() )
		{
			return LicenseStatus.INVALID;
		}
		
		// Remove the dashes
		StringBuffer hex = new StringBuffer( key );
		// Indices shift after each deletion: the dashes sit at 4, 9 and 14 in the original string,
		// which become 4, 8 and 12 here. The 19 characters shrink to 16 hex digits.
		hex.deleteCharAt( 4 );
		hex.deleteCharAt( 8 );
		hex.deleteCharAt( 12 );
		
		// Convert the hex string to byte value
		byte[] cipherText = new byte[  8 ];
		for ( int i = 0; i < cipherText.length; i++ )
		{
			String slice = hex.substring( 2*i, 2*i+2 );
			// Each pair of digits is one byte. Values from 128 to 255 wrap to negative bytes, e.g.
			// "FF" becomes -1.
			cipherText[i] = (byte)Integer.parseInt( slice, 16 );
		}
		
		// Decrypt
		byte[] plainText = new byte[ 8 ];
		XTEAEngine engine = new XTEAEngine();
		KeyParameter keyParam = new KeyParameter( this.cipherKey );
		// false selects decryption. The key must be 16 bytes and the block exactly 8 bytes.
		engine.init( false, keyParam);
		engine.processBlock( cipherText, 0, plainText, 0 );
		
		// Extract the email hash and compare it with the hash of the email string
		DecodedLicense decoded = new DecodedLicense();
		// Bytes 0 to 3 form a big-endian int. The & 0xff stops sign extension, so 0x80 contributes
		// 128 rather than -128.
		decoded.emailHash = ( ( plainText[0] & 0xff ) << 24 )
						+ ( ( plainText[1] & 0xff ) << 16 )
						+ ( ( plainText[2] & 0xff ) << 8 )
						+ ( ( plainText[3] & 0xff ) );
		decoded.edition = plainText[4] & 0xff;  
		decoded.maxVersion = plainText[5] & 0xff;  
		
		// Check the hash of the email strings match
		if( LicenseValidator.hashEmail( email ) != decoded.emailHash )
		{
			return LicenseStatus.INVALID;
		}

		// Check edition is correct
		if ( edition != decoded.edition )
		{
			return LicenseStatus.INVALID;
		}
		
		// The key is valid for any version up to the one encoded in it, but not for any later version.
		if ( maxVersion > decoded.maxVersion )
		{
			return LicenseStatus.INVALID;
		}

		return LicenseStatus.VALID;
	}
	
	/**
	 * Hashes the email string
	 * @param email the email string.
	 * @return the equivalent hash value of the email string.
	 */
	private static final int hashEmail( final String email )
	{
	    int h = 0;
	    char val[] = email.toCharArray();
	    int len = email.length();

	    for ( int i = 0; i < len; i++ )
	    {
	        // This is the String.hashCode formula with int overflow, so "ab" gives 97*31+98 =
	        // 3105. The email was lower-cased before this, so the hash ignores case.
	        h = 31 * h + val[i];
	    }
	    return h;
	}
}
