/*
 * Converts between bytes and Base64 text that uses '-' and '_' in place of '+' and '/', so the
 * result can go into a URL. Android's Base64 does the coding without line breaks, and this class
 * swaps the two characters on the way out and on the way back in.
 */
package com.pridelix.wcs.android.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class UrlSafeBase64 {

    public UrlSafeBase64() {
    }

    /**
     * Returns "" if UTF-8 encoding fails.
     */
    public static String encodeString(String string) {
        String retStr = "";
        try {
            retStr = new String(encodePadded(string.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retStr;
    }


    public static String decodeToString(String str) {
        return new String(decode(str));
    }

    /**
     * 针对url传送的解码
     **/
    public static byte[] decode(String data) {
        // Maps the URL-safe characters back to the standard alphabet before decoding; Android's
        // Base64.decode throws IllegalArgumentException on malformed input.
        byte[] bytes = data.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '_') {
                bytes[i] = '/';
            } else if (bytes[i] == '-') {
                bytes[i] = '+';
            }
        }
        return Base64.decode(bytes, Base64.NO_WRAP);
    }

    public static byte[] encodePadded(byte[] bytes) {
        // An input whose length is a multiple of 3 encodes to a multiple of 4 characters, so it
        // needs no '=' padding.
        if (bytes.length % 3 == 0)
            return encodeRaw(bytes);
        bytes = encodeRaw(bytes);
        if (bytes.length % 4 == 0) {
            return bytes;
        } else {
            // Pads up to the next multiple of 4: for example, a raw length of 6 gets two '='
            // characters and a length of 7 gets one.
            int nBytesToAdd = 4 - bytes.length % 4;
            byte[] result = new byte[bytes.length + nBytesToAdd];
            System.arraycopy(bytes, 0, result, 0, bytes.length);
            result[bytes.length] = '=';
            if (nBytesToAdd > 1)
                result[bytes.length + 1] = '=';
            return result;
        }
    }

    public static String encodeToString(byte[] bytes) {
        return new String(encodePadded(bytes));
    }

    private static byte[] encodeRaw(byte[] bytes) {
        byte[] encoded = Base64.encode(bytes, Base64.NO_WRAP);
        for (int i = 0; i < encoded.length; i++) {
            if (encoded[i] == '/') {
                encoded[i] = '_';
            } else if (encoded[i] == '+') {
                encoded[i] = '-';
            }
        }
        return encoded;
    }
}
