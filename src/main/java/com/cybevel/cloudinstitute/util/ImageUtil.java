/*
 * Loads bitmaps from content URIs or files, renders a View into a bitmap, and writes a bitmap to a
 * JPEG file. uriToFile chains decodeUri and saveBitmap. decodeSampled reads a file twice, first
 * for its bounds and then with a power-of-two sample size that keeps each side at most 2000
 * pixels.
 */
package com.cybevel.cloudinstitute.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {
    public static int sampleCount = 0;
    public static boolean recycleEnabled = true;

    public static List<Bitmap> bitmapCache = new ArrayList<>();
    public static List<String> pathCache = new ArrayList<>();

    // 解析uri，生成bitmap
    static public Bitmap decodeUri(Activity activity, Uri selectedImage) {
        // Decodes at full size with no sampling, and yields null if the URI cannot be opened or
        // the data cannot be decoded.
        Bitmap bmp = null;
        try {
            ContentResolver cr = activity.getContentResolver();
            InputStream imgInStream = cr.openInputStream(selectedImage);
            bmp = BitmapFactory.decodeStream(imgInStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Synchronized on the ImageUtil class, so only one capture runs at a time. The view's layout
     * params are replaced with WRAP_CONTENT, and the view is measured unbounded and laid out at
     * its measured size, so the bitmap has the view's natural size. The bitmap from
     * getDrawingCache belongs to the view's cache.
     */
    public synchronized static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setDrawingCacheEnabled(true);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
            if (bitmap == null) {
                view.setDrawingCacheEnabled(true);
                // Fallback draws at the current width and height, shifted by the scroll offset. A
                // zero width or height makes createBitmap throw, which the catch turns into null.
                bitmap = Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(-view.getScrollX(), -view.getScrollY());
                view.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Example: for a 4500x3000 image, shifting by 1 gives 2250, which is over 2000, and shifting
     * by 2 gives 1125x750, so i is 2 and inSampleSize is 4. If the bounds pass fails, outWidth and
     * outHeight stay -1, so i stays 0. A null file gives null.
     */
    public static Bitmap decodeSampled(File file) {

        // Compute inSampleSize
        Bitmap bitmap = null;
        if (file != null) {
            long startTime = System.currentTimeMillis();
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(
                        new FileInputStream(file));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(bis, null, options);
                IOUtils.closeQuietly(bis);
                int i = 0;
                // 采样后宽高都不超过2000
                while (options.outWidth >> i > 2000
                        || options.outHeight >> i > 2000) {
                    i++;
                }
                // 重新读取图片
                bis = new BufferedInputStream(
                        new FileInputStream(file));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(bis, null, options);
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                IOUtils.closeQuietly(bis);
            }
            long endTime = System.currentTimeMillis();
        }
        return bitmap;
    }

    // 从bitmap生成文件保存到path
    public static File saveBitmap(Context context, Bitmap bitmap) {
        File file = null;
        if (bitmap == null) return file;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 75.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

            // The name comes from a timestamp with one-second resolution, so two saves in the same
            // second get the same path. file is assigned before the write, so a failed write still
            // returns this File.
            file = new File(FileUtil.getFilePath(context, "uploadFile_" + TimeUtil.getTimeNumber()));
            IOUtils.writeToFile(baos, file);

            IOUtils.closeQuietly(baos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    // uri保存为bitmap, 再从bitmap保存为文件
    public static File uriToFile(Activity activity, Uri uri) {
        Bitmap bitmap = decodeUri(activity, uri);
        return saveBitmap(activity, bitmap);
    }
}
