/*
 * Computes the CRC32 of a whole byte array or a slice, returning the unsigned 32-bit value in a
 * long.
 */
package com.pridelix.wcs.android.util;

import java.util.zip.CRC32;

/**
 * CRC32校验
 */
public class Crc32Utils {
    public static long crc32(byte[] input) {
        return crc32(input, 0, input.length);
    }

    // 对字节数组进行CRC32计算
    public static long crc32(byte[] input, int off, int len) {
        CRC32 crc32 = new CRC32();
        crc32.update(input, off, len);
        return crc32.getValue();
    }
}
