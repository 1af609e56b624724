/*
 * Plain holder that the generation dialog fills for the worker: subject, key size, validity dates,
 * PKCS#12 path and password.
 */
package unnamed;

import java.util.Date;

public final class CertificateGenerationSettings {

	public int keySize;
	
		public String commonName;
		public String state;
		public String country;
		public String email;
		public String organizationalUnit;
		public String keyStorePath;
		public String organization;
		public String locality;
		
		public Date notBefore;
		public Date notAfter;
		
		public char[] password;
}
