/*
 * Decrypts PDF data for encryption dictionary version 5 with AES in CBC mode through Bouncy
 * Castle, and hands every other version to the parent StandardEncryption. The byte-array and
 * stream paths both take the IV from the first 16 bytes of the data and decrypt the rest with
 * PKCS7 padding. The AES256CBC override instead uses a zero IV and no padding. createCipher builds
 * each cipher, and decryptBytes runs it over a whole array and trims the output to the bytes
 * actually produced.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.icepdf.core.pobjects.Reference;
import org.icepdf.core.pobjects.security.EncryptionDictionary;
import org.icepdf.core.pobjects.security.StandardEncryption;

public class AesStandardEncryption extends StandardEncryption
{
    private static final Logger logger =
            Logger.getLogger(AesStandardEncryption.class.toString());

    public AesStandardEncryption(EncryptionDictionary d) {
        super(d);
    }

    @Override
    public byte[] generalEncryptionAlgorithm(Reference ref, byte[] key, String algorithm, byte[] data) {
        // A null reference, key or data gives null instead of an exception, so callers must handle
        // a null result.
        if (ref == null || key == null || data == null)
            return null;
        byte[] result = null;

        if (encryptionDictionary.getVersion() == 5) {
            // extract iv from first 16 bytes
            try {
                // Data must hold at least the 16 IV bytes; with fewer, the ciphertext array size
                // is negative and NegativeArraySizeException is thrown, which this catch does not
                // cover.
                byte[] iv = new byte[16];
                System.arraycopy(data, 0, iv, 0, iv.length);
                byte[] f = new byte[data.length - 16];
                System.arraycopy(data, 16, f, 0, f.length);
                result = decryptBytes(f, key, Padding.PKCS5_PADDING, iv);
            } catch (InvalidCipherTextException e) {
                // A wrong key or damaged padding is only logged, and the method then returns null.
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        } else {
            result = super.generalEncryptionAlgorithm(ref, key, algorithm, data);
        }
        return result;
    }

    @Override
    public InputStream generalEncryptionInputStream(Reference ref, byte[] key, String algorithm, InputStream data) {
        if (ref == null || key == null || data == null)
            return null;
        InputStream decryptingStream = null;
        if (encryptionDictionary.getVersion() == 5) {
            try {
                byte[] iv = new byte[16];
                // readFully consumes exactly the 16 IV bytes, which leaves the stream at the
                // ciphertext; a stream shorter than 16 bytes raises EOFException, which is logged,
                // and null is returned.
                new DataInputStream(data).readFully(iv);
                BufferedBlockCipher cipher = createCipher(key, Padding.PKCS5_PADDING, iv);
                decryptingStream = new CipherInputStream(data, cipher);
            } catch (IOException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        } else {
            decryptingStream = super.generalEncryptionInputStream(ref, key, algorithm, data);
        }
        return decryptingStream;
    }

    @Override
    protected byte[] AES256CBC(byte[] key, byte[] f) {
        byte[] iv = new byte[16];
        try {
            // With no padding nothing is stripped, so the output is as long as f, which must be a
            // whole number of 16-byte blocks.
            return decryptBytes(f, key, Padding.NO_PADDING, iv);
        } catch (InvalidCipherTextException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        return null;
    }

    private byte[] decryptBytes(byte[] src, byte[] key, Padding paddingType, byte[] iv) throws InvalidCipherTextException {
        BufferedBlockCipher cipher = createCipher(key, paddingType, iv);
        // getOutputSize is an upper bound: with padding, a 32-byte ciphertext whose last block
        // carries 5 padding bytes gets a 32-byte buffer, while len ends at 27.
        byte[] buf = new byte[cipher.getOutputSize(src.length)];
        int len = cipher.processBytes(src, 0, src.length, buf, 0);
        len += cipher.doFinal(buf, len);

        // remove padding
        byte[] result = buf;
        // The copy is made only when the lengths differ, so unpadded output needs no second array.
        if (len != buf.length) {
            result = new byte[len];
            System.arraycopy(buf, 0, result, 0, len);
        }
        return result;
    }

    private static BufferedBlockCipher createCipher(byte[] key, Padding paddingType, byte[] iv) {
        CBCBlockCipher blockCipher = new CBCBlockCipher(new AESEngine());
        // PKCS7 padding is used for PKCS5_PADDING; for 16-byte AES blocks the two are the same.
        // Any other value gets no padding, so every decrypted byte is kept.
        BufferedBlockCipher cipher = (paddingType == Padding.PKCS5_PADDING) ? new PaddedBufferedBlockCipher(blockCipher, new PKCS7Padding()) : new BufferedBlockCipher(blockCipher);
        // false selects decryption mode; the key length decides between AES-128, AES-192 and
        // AES-256.
        cipher.init(false, new ParametersWithIV(new KeyParameter(key), iv));
        return cipher;
    }
}
