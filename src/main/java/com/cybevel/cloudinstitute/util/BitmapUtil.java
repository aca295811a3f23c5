/*
 * Decodes image bytes into a downsampled thumbnail and encodes a bitmap back to JPEG bytes. The
 * decode runs twice: once to read only the dimensions, then again with a sample size taken from
 * the shorter side.
 */
package com.cybevel.cloudinstitute.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 生成缩略图
     */
    public static Bitmap decodeThumbnail(byte[] bs, float q) {
        // 先得到原始大小
        BitmapFactory.Options opt =new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels. Both are
        // -1 when the bytes cannot be decoded.
        opt.inJustDecodeBounds = true;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bmp = BitmapFactory.decodeByteArray(bs, 0, bs.length, opt);
        // 计算缩放比
        float t = opt.outWidth / q;
        // The shorter side divided by q sets the factor. For example, 4000x3000 with q 300 gives
        // 3000/300 = 10. Undecodable input gives a negative t, which is reset to 1 below.
        if (opt.outWidth > opt.outHeight)
            t = opt.outHeight / q;
        if (t <= 0)
            t = 1;
        opt.inJustDecodeBounds = false;
        // The cast truncates, so an image smaller than q yields 0, which the decoder treats as 1.
        // The decoder may also round the factor down to a power of two.
        opt.inSampleSize = (int) t ;
        // 生成缩略图
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            Log.e("BitmapUtil", "convertToThumb, recyle");
        }

        bmp = BitmapFactory.decodeByteArray(bs, 0, bs.length, opt);
        if (bmp == null) return null;
        return bmp;
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality is 60 of 100. The stream lives in memory, so closing it does not stop
        // toByteArray below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }
}
