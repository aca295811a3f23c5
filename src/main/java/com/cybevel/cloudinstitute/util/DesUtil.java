/*
 * Encrypts a string with DES in CBC mode, with PKCS5 padding and a fixed IV, and returns the
 * ciphertext as uppercase hex. Any failure returns the input instead.
 */
package com.cybevel.cloudinstitute.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {
    public static String encrypt(String key, String data) {

        if (data == null) return null;
        try {
            // DESKeySpec reads the first 8 bytes of the key in the platform charset. A shorter or
            // null key throws inside the try.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES")
                    .generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] bytes =  cipher.doFinal(data.getBytes());

            return bytesToHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 加密失败时返回原文
        return data;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0;bytes != null && i<bytes.length; i++) {
            // Masking with 0xFF makes the byte unsigned: -1 becomes "ff" and 10 becomes "a", which
            // is padded to "0a". Every byte therefore becomes exactly two characters.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }


}
