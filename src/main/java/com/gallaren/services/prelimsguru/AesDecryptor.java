/*
 * Decrypts Base64 text that was encrypted with AES in CBC mode with PKCS5 padding. decryptBase64
 * decodes the Base64 and turns the key string into a fixed 16-byte key with toKeyBytes. It passes
 * that key to decrypt as both key and IV, then reads the plaintext bytes as UTF-8.
 */
package com.gallaren.services.prelimsguru;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    public String decryptBase64(final String cipherTextStringBase64,
                                final String keyString) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        byte[] cipherTextBytes = Base64.decode(cipherTextStringBase64, Base64.DEFAULT);
        // Always 16 bytes, so the cipher runs as AES-128 whatever the length of the key string.
        byte[] keyBytes = toKeyBytes(keyString);
        // The key bytes also serve as the IV.
        byte[] decryptedBytes = decrypt(cipherTextBytes, keyBytes, keyBytes);
        return new String(decryptedBytes, "UTF-8");
    }

    public byte[] decrypt(final byte[] cipherText, byte[] keyBytes, byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {


        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // A wrong key or corrupted data usually ends in BadPaddingException here, because the
        // padding check fails. Input whose length is not a multiple of 16 gives
        // IllegalBlockSizeException.
        byte[] plainText = cipher.doFinal(cipherText);
        return plainText;
    }

    private byte[] toKeyBytes(final String keyString)
            throws UnsupportedEncodingException {
        // Longer keys are cut to their first 16 UTF-8 bytes and shorter ones are filled out with
        // zero bytes. For example, a 10-byte key gives those 10 bytes followed by 6 zeros.
        byte[] keyBytes = new byte[16];
        byte[] parameterKeyBytes = keyString.getBytes("UTF-8");
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(
                parameterKeyBytes.length, keyBytes.length));
        return keyBytes;
    }
}
