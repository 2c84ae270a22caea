/*
 * Encrypts a string with AES-256 in CBC mode and writes the ciphertext as lowercase hex, or
 * reverses that path. getString encrypts the UTF-8 bytes and then hex-encodes them, while
 * decryptString parses the hex and then decrypts. Both directions rebuild the key with
 * createAesKey and the IV with createIV, so text from getString decrypts only under the same key
 * string. Any failure is printed and comes back as null.
 */
package com.garbevan.api.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EncodingUtils;

public class Aes256 {

    private static String AES256DecryptWithKey(byte[] ciphertext, String key) {
        String outStr = null;
        try {
            Key aesKey = createAesKey(key);
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            aesCipher.init(Cipher.DECRYPT_MODE, aesKey, createIV());
            byte[] plaintextBytes = aesCipher.doFinal(ciphertext);

            // no charset detection
            outStr = EncodingUtils.getString(plaintextBytes, "UTF-8");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return outStr;
    }

    private static byte[] AES256EncryptWithKey(String plaintext, String key) {
        byte[] ciphertextBytes = null;

        try {
            byte[] plaintextBytes = plaintext.getBytes("UTF-8");
            Key aesKey = createAesKey(key);

            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            aesCipher.init(Cipher.ENCRYPT_MODE, aesKey, createIV());
            ciphertextBytes = aesCipher.doFinal(plaintextBytes);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ciphertextBytes;
    }

    /**
     * Copies the password's UTF-8 bytes into a 32-byte AES-256 key, padding with zero bytes or
     * cutting off the rest; "abc" fills bytes 0 to 2 and leaves 29 zero bytes, and a 40-byte
     * password keeps only its first 32.
     */
    private static Key createAesKey(String password) throws UnsupportedEncodingException {
        int targetsize = 32;
        byte[] keyBuf = new byte[targetsize];
        byte[] origKey = password.getBytes("UTF-8");
        for (int i = 0; i < keyBuf.length; i++) {
            if (origKey.length > i) {
                keyBuf[i] = origKey[i];
            }
            else {
                keyBuf[i] = 0x0;
            }
        }
        return new SecretKeySpec(keyBuf, "AES");
    }

    /**
     * Builds a fresh 16-byte IV of zero bytes on each call, so both directions agree without
     * storing the IV next to the ciphertext.
     */
    private static IvParameterSpec createIV() {
        byte[] ivBuf = new byte[16];
        for (int i = 0; i < ivBuf.length; i++) {
            ivBuf[i] = 0x0;
        }
        return new IvParameterSpec(ivBuf);
    }

    public static String decryptString(String key, String encryptedString) {
        String decrypted = null;
        try {
            byte[] bytes = deserializeFromHexidecimal(encryptedString);
            decrypted = AES256DecryptWithKey(bytes, key);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Reads two characters per byte, so an odd trailing character is ignored; "ff" parses to 255
     * and the cast makes it byte -1, while a non-hex pair throws NumberFormatException.
     */
    private static byte[] deserializeFromHexidecimal(String encryptedTxt) {
        byte[] buf = new byte[(encryptedTxt.length() / 2)];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) ((Integer.parseInt(encryptedTxt.substring(i * 2, (i + 1) * 2), 16)));
        }
        return buf;
    }

    /**
     * Masks each byte to 0..255 and left-pads values below 16 with a zero so every byte takes two
     * characters, e.g. 10 gives "0a" and -1 gives "ff".
     */
    private static String getHexString(byte[] b) {
        StringBuffer buf = new StringBuffer(64);
        for (int i = 0; i < b.length; i++) {
            int v = (b[i] & 0xff);
            boolean zeroPadding = (v & 0xf0) == 0;
            if (v < 0) {
                v += 0x100;
            }
            String hex = Integer.toHexString(v);
            if (zeroPadding) {
                hex = "0" + hex;
            }
            buf.append(hex);
        }
        return buf.toString();
    }

    /**
     * If encryption fails, rawBytes is null, the hex conversion throws, and the catch turns that
     * into a null result.
     */
    public static String getString(String key, String target) {
        String encrypted = null;
        try {
            byte[] rawBytes = AES256EncryptWithKey(target, key);
            encrypted = serializeIntoHexidecimal(rawBytes);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    private static String serializeIntoHexidecimal(byte[] hashedValue) {
        return getHexString(hashedValue);
    }

}
