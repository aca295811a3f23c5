/*
 * Encodes a bitmap as WEBP and re-encodes it at lower quality until the size, in whole KB, is at
 * most maxLengthKB.
 */
package com.cybevel.cloudinstitute.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
    public static byte[] compressToLimit(Bitmap bitmap, int maxLengthKB) {
        byte[] bytes = null;
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos);
            LogUtil.logInfo("----------getWidth------------>", "" + bitmap.getWidth());

            int options = 100;
            // Size is in whole KB by integer division, so with a limit of 100, an encoding of
            // 102,399 bytes (99 KB) already passes. The first pass re-encodes at quality 100, the
            // same as the initial encode, then at 90, 80 and so on. A quality below 0 is rejected
            // by Bitmap.compress with an exception, which the catch turns into a null result.
            while ((baos.toByteArray().length / 1024) > maxLengthKB) {
                LogUtil.logInfo("-------baos.toByteArray().length-------->", "" + baos.toByteArray().length / 1024);
                // 清空baos
                baos.reset();
                LogUtil.logInfo("-------options-------->", "" + options);

                // baos was already reset here, so breaking on a recycled bitmap returns an empty
                // array.
                if (bitmap.isRecycled()) {
                    break;
                }

                // 这里压缩options%，把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.WEBP, options, baos);
                options -= 10;// 每次都减少10
            }
            LogUtil.logInfo("-------baos.toByteArray().length---2----->", "" + baos.toByteArray().length / 1024);

            bytes = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
        }
        // Null if any step threw.
        return bytes;
    }
}
