/*
 * Decrypts a buffer with AES in ECB mode without padding and reads the plaintext as windows-1256
 * text. The buffer must be a multiple of 16 bytes, or doFinal throws.
 */
package com.galvevik.mpossdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class used for decryption process
 */
public class AesDecryptor {


    public static String decrypt(byte[] literalKey, byte[] readBUffer) throws Exception {

        SecretKeySpec skeyspec = new SecretKeySpec(literalKey, "AES");

        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

        cipher.init(Cipher.DECRYPT_MODE, skeyspec);


        byte[] decipheredData = cipher.doFinal(readBUffer);


        String data = new String(decipheredData, "windows-1256");

        return data;
    }
}
