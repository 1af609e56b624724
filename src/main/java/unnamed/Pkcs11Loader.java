package unnamed;

import com.tallara.core.service.KeyStoreTypeEnum;

import java.io.File;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;
import java.util.List;

import javax.security.auth.callback.CallbackHandler;

import sun.security.pkcs11.wrapper.PKCS11Exception;

/**
 * PKCS#11 smartcard abstraction class.
 */
public final class Pkcs11Loader extends KeyStoreLoader
{
    /**
     * Constructs and returns PKCS11 security provider.
     *
     * @param customProviderName provider name
     * @param pkcs11Library pkcs11 library
     * @return created provider
     */
    public static Provider createPkcs11Provider(String customProviderName, File pkcs11Library)
    {
        try
        {
            String pkcs11LibraryPathProperty = "com.tallara.core.pkcs11LibraryPath";
            // The config refers to the library through ${...}, which SunPKCS11 expands from system
            // properties, so the path itself needs no quoting or escaping in the config text.
            System.setProperty(pkcs11LibraryPathProperty, pkcs11Library.getAbsolutePath());

            StringBuffer pkcs11ConfigSb = new StringBuffer();
            // The provider name is quoted so it may contain spaces.
            pkcs11ConfigSb.append("name=\"").append(customProviderName).append("\"\n");
            pkcs11ConfigSb.append("library=").append("${").append(pkcs11LibraryPathProperty).append("}");

            String pkcs11Config = pkcs11ConfigSb.toString();

            // Java 17 configures the SunPKCS11 provider from the config text itself ("--" prefix).
            return Security.getProvider("SunPKCS11").configure("--" + pkcs11Config);
        }
        catch (ProviderException e)
        {
            // Only a nested "slotListIndex is 0" failure becomes TokenNotAccessibleException; every
            // other ProviderException is rethrown unchanged.
            Throwable t = e.getCause();
            if (t instanceof ProviderException)
            {
                String m = t.getMessage();
                if (m.startsWith("slotListIndex is 0"))
                {
                    throw new TokenNotAccessibleException("Token is not accessible", e);
                }
            }
            throw e;
        }
    }

    /**
     * Loads certificates froms smartcard.
     *
     * @param callbackHandler user callback
     * @param provider         security provider
     * @return list of private key entries.
     * @throws KeyStoreUnavailableException
     */
    public final List loadPrivateKeyEntries(CallbackHandler callbackHandler, Provider provider)
    {
        KeyStore ks = loadKeyStore(callbackHandler, provider);

        return getPrivateKeyEntries(ks, null);
    }

    /**
     * Loads key store from smartcard.
     *
     * @param callbackHandler user callback
     * @param provider         security provider
     * @return loaded key store
     * @throws KeyStoreUnavailableException
     */
    private static KeyStore loadKeyStore(CallbackHandler callbackHandler, Provider provider)
    {
        try
        {
            // The PIN is requested through callbackHandler when the token key store is opened.
            KeyStore.Builder builder = KeyStore.Builder.newInstance(KeyStoreTypeEnum.PKCS11.toString(),
                                                                    provider,
                                                                    new KeyStore.CallbackHandlerProtection(callbackHandler));
            return builder.getKeyStore();
        }
        catch (KeyStoreException e)
        {
            // messy logic which unwraps PKCS11 exception inside these exceptions...

            Throwable t;

            // find PKCS11 cause
            for (t = e.getCause(); t != null; t = t.getCause())
            {
                // Walks the cause chain and stops at the first of these three types; t is null
                // when none occurs.
                if (t instanceof PKCS11Exception ||
                    t instanceof KeyStoreUnavailableException ||
                    t instanceof NoSuchAlgorithmException)
                {
                    break;
                }
            }

            if (t instanceof NoSuchAlgorithmException)
            {
                throw new TokenNotAccessibleException("Token is not accessible", e);
            }

            if (t instanceof PKCS11Exception)
            {
                PKCS11Exception pkcs11exception = (PKCS11Exception) t;
                // Code 0xa0 is reported as a wrong password and 0xa4 as a locked token; any other
                // code falls through to the generic exception.
                if (pkcs11exception.getErrorCode() == 0xa0)
                {
                    throw new WrongPasswordException("Wrong key store password for token", e);
                }
                else if (pkcs11exception.getErrorCode() == 0xa4)
                {
                    throw new TokenLockedException("Token is locked", e);
                }
            }
            else if (t instanceof KeyStoreUnavailableException)
            {
                // Rethrown as is so callers see the original unavailability.
                throw (KeyStoreUnavailableException) t;
            }

            throw new DigitalSignatureException("Failed to load token key store", e);
        }
    }
}
