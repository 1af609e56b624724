/*
 * Checks that a PKCS#12 file built by TestFiles loads through FileKeyStore with its password into
 * a single entry carrying the generated public key, and that KeyStoreLoader answers a wrong
 * password with WrongPasswordException.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tallara.core.service.KeyStoreTypeEnum;

class KeyStoreLoaderTest {

    @TempDir
    File dir;

    @Test
    void loadsAPkcs12FileWithItsPasswordAndRefusesAWrongOne() throws Exception {
        KeyPair keys = TestFiles.keyPair();
        File file = TestFiles.pkcs12(dir, "user.p12", keys.getPrivate(), TestFiles.certificate("CN=User", keys, null, null, null));

        FileKeyStore entry = new FileKeyStore(KeyStoreTypeEnum.PKCS12, file, TestFiles.PASSWORD);
        assertEquals(1, entry.getEntries().size());
        // Comparing public keys ties the loaded entry to the pair generated in this test.
        assertEquals(keys.getPublic(), ((KeyStore.PrivateKeyEntry) entry.getEntries().get(0)).getCertificate().getPublicKey());
        assertThrows(WrongPasswordException.class,
                () -> new KeyStoreLoader().readPrivateKeyEntries(file, KeyStoreTypeEnum.PKCS12, "wrong"));
    }
}
