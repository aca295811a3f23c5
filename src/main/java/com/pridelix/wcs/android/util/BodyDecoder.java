/*
 * Decodes a response body as UTF-8 text; returns null for a null body or, after logging, when the
 * charset is unsupported.
 */
package com.pridelix.wcs.android.util;

import java.io.UnsupportedEncodingException;

public class BodyDecoder {
    public static String toUtf8String(byte[] body) {
        String result = null;
        try {
            if (body != null) {
                result = new String(body, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            CncLog.error("Encoding response into string failed");
        }
        return result;
    }
}
