/*
 * Turns an encrypted image stream into a Bitmap using AES in CBC mode with PKCS5 padding. One
 * shared instance, reached through getInstance, holds the Cipher. init must run before decrypt,
 * because the cipher field stays null until then. After doFinal the Cipher returns to its
 * initialised state, so one init call serves every later decrypt with the same key and IV.
 */
package crypto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the month images: AES in CBC mode with PKCS5 padding.
 */
public class CipherHelper {

    private static final CipherHelper instance = new CipherHelper();
    private Cipher cipher;

    public static CipherHelper getInstance() {
        return instance;
    }

    /**
     * The key's bytes are the AES key and the IV's bytes the initialisation vector (16 characters).
     */
    public void init(String key, String iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's bytes must number 16, 24 or 32, or init throws InvalidKeyException. An IV of
        // any length but 16 bytes throws InvalidAlgorithmParameterException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"),
                new IvParameterSpec(iv.getBytes()));
    }

    public Bitmap decrypt(InputStream in) throws IOException, BadPaddingException, IllegalBlockSizeException {
        // InputStream.readAllBytes needs API 33, so the asset is read in a loop.
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            encrypted.write(buffer, 0, n);
        }
        // The whole ciphertext is decrypted in one call. A length that is not a multiple of 16
        // throws IllegalBlockSizeException, and a wrong key or IV usually ends in
        // BadPaddingException.
        byte[] plain = cipher.doFinal(encrypted.toByteArray());
        // If the plaintext is not a decodable image, decodeByteArray returns null rather than
        // throwing.
        return BitmapFactory.decodeByteArray(plain, 0, plain.length);
    }
}
