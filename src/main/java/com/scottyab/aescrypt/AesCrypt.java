package com.scottyab.aescrypt;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static class for performing AES Encryption and Decryption
 *
 * 加密
 * AesCrypt.encrypt(SECRET_KEY, message)
 * 解密
 * AesCrypt.decrypt(SECRET_KEY, encryptedMSG)
 */
public final class AesCrypt {


    private static final String TAG = "AESCrypt";

    private static final byte[] EMPTY_IV = new byte[16];

    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private static final String DIGEST_ALGORITHM = "SHA-256";
    private static final String CHARSET = "UTF-8";

    public static boolean debugLogging = false;

    private AesCrypt() {

    }

    /**
     * Generates SHA 256 hash from provided key.  Used as key in Cipher.  32 Bytes = 256bits
     *
     * @param key password string.  Must be provide by user of class.
     *
     * @return digested key
     */
    private static SecretKeySpec deriveKey(String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digester = MessageDigest.getInstance(DIGEST_ALGORITHM);
        byte[] bytes = key.getBytes(CHARSET);
        digester.update(bytes, 0, bytes.length);
        byte[] derivedBytes = digester.digest();
        logBytes("SHA-256 key ", derivedBytes);

        return new SecretKeySpec(derivedBytes, "AES");
    }

    /**
     * Encrypts a string message
     * 加密
     * @param password required to encrypt
     * @param message to encrypt
     *
     * @return string AES encrypted string in Base64
     * @throws GeneralSecurityException if problem occurs during encryption
     */
    public static String encrypt(String password, String message) throws GeneralSecurityException {
        try {
            final SecretKeySpec key = deriveKey(password);

            logString("message", message);

            byte[] cipherText = encryptBytes(key, AesCrypt.EMPTY_IV, message.getBytes(CHARSET));

            String encoded = Base64.encodeToString(cipherText, Base64.NO_WRAP);
            logString("Base64.NO_WRAP", encoded);
            return encoded;
        } catch (UnsupportedEncodingException e) {
            if (AesCrypt.debugLogging) {
                Log.e(TAG, "UnsupportedEncodingException ", e);
            }
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Creates encrypted bytes
     *
     * @param key secret key
     * @param iv initialisation vector
     * @param messageBytes to encrypt byte array
     *
     * @return encrypted bytes
     * @throws GeneralSecurityException if problem occurs during encryption
     */
    public static byte[] encryptBytes(final SecretKeySpec key, final byte[] iv, final byte[] messageBytes) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);

        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

        byte[] cipherText = cipher.doFinal(messageBytes);
        logBytes("cipherText", cipherText);
        return cipherText;
    }

    /**
     * Decrypt Base64 String and return UTF-8 decoded string
     *
     * @param password to decrypt string data
     * @param base64EncodedCipherText data to decrypt
     *
     * @return decoded string
     * @throws GeneralSecurityException if problem occurs during decryption
     */
    public static String decrypt(String password, String base64EncodedCipherText) throws GeneralSecurityException {
        try {
            final SecretKeySpec key = deriveKey(password);

            logString("base64EncodedCipherText", base64EncodedCipherText);
            byte[] decodedCipherText = Base64.decode(base64EncodedCipherText, Base64.NO_WRAP);
            logBytes("decodedCipherText", decodedCipherText);

            final byte[] decryptedBytes = decryptBytes(key, AesCrypt.EMPTY_IV, decodedCipherText);
            logBytes("decryptedBytes", decryptedBytes);
            final String message = new String(decryptedBytes, CHARSET);
            logString("message", message);
            return message;
        } catch (UnsupportedEncodingException e) {
            if (AesCrypt.debugLogging) {
                Log.e(TAG, "UnsupportedEncodingException ", e);
            }
            throw new GeneralSecurityException(e);
        }
    }


    /**
     * Decrypt cipher bytes and return decrypted bytes byte[].
     *
     * @param key secret key
     * @param iv initialisation vector
     * @param cipherText data to decrypt byte array
     *
     * @return decryptedByte array
     * @throws GeneralSecurityException if problem occurs during decryption
     */
    public static byte[] decryptBytes(final SecretKeySpec key, final byte[] iv, final byte[] cipherText)
            throws GeneralSecurityException {

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

        byte[] decryptedBytes = cipher.doFinal(cipherText);
        logBytes("decryptedBytes", decryptedBytes);
        return decryptedBytes;
    }

    private static void logBytes(String label, byte[] bytes) {
        if (AesCrypt.debugLogging) {
            Log.d(TAG, label + "[" + bytes.length + "] [" + toHex(bytes) + "]");
        }

    }

    private static void logString(String label, String string) {
        if (AesCrypt.debugLogging) {
            Log.d(TAG, label + "[" + string.length() + "] [" + string + "]");
        }
    }

    /**
     * Converts byte array to hex string
     *
     * @param bytes byte array
     *
     * @return string in HEX (base 16)
     */
    private static String toHex(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];

        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);

    }

}
