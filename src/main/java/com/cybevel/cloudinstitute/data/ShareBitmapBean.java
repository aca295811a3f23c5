/*
 * Extends the share bean with an image: a Bitmap that is either set directly or produced by
 * ImageUtil.captureView from the stored view on a background thread. It also keeps a cached
 * compressed byte array and a cached saved-file path. setOnCreateBitmapListener starts that
 * thread, prepares the form the share type needs and then calls ok(). recycle frees the bitmap,
 * drops the bytes and deletes the saved file.
 */
package com.cybevel.cloudinstitute.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.util.BitmapCompressor;
import com.cybevel.cloudinstitute.util.ImageUtil;

import java.io.File;

/**
 * 分享Pic包含压缩图片
 */
public class ShareBitmapBean extends ShareBean {

    private Bitmap bitmap;
    private byte[] compressImage;
    private View view;
    private String path;
    private OnCreateBitmapListener onCreateBitmapListener;

    public ShareBitmapBean() {
        setShareId("0");
    }

    /**
     * Returns null when there is no bitmap or it has been recycled. Otherwise it compresses on the
     * first call and returns the cached array on later calls; setBitmap does not clear that cache.
     */
    public byte[] compressBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (compressImage == null) {
            compressImage = BitmapCompressor.compressToLimit(bitmap, 32);
        }
        return compressImage;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns an empty string when there is no usable bitmap. Otherwise it writes the file through
     * ImageUtil.saveBitmap on the first call only and returns the stored path afterwards.
     */
    public String getSaveBitmapPath(Context context) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        if (TextUtils.isEmpty(path)) {
            path = ImageUtil.saveBitmap(context, bitmap).getPath();
        }
        return path;
    }

    /**
     * After this call the bitmap reports isRecycled, so compressBitmap returns null and
     * getSaveBitmapPath returns an empty string. A saved file at path is deleted if it still
     * exists.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (compressImage != null) {
            compressImage = null;
        }
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmap(View view) {
        this.view = view;
    }

    public void setBitmapThread(View view) {
        this.view = view;
    }

    /**
     * The listener is stored before the worker thread starts, and ok() runs on that worker thread
     * rather than the caller's. A listener that touches Android views must move to the main thread
     * itself. A view is captured only when no bitmap was set beforehand.
     */
    public void setOnCreateBitmapListener(final String shareType, OnCreateBitmapListener onCreateBitmapListener) {
        this.onCreateBitmapListener = onCreateBitmapListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    bitmap = ImageUtil.captureView(view);
                }
                //需要压缩图片的分享 提前压缩
                switch (shareType) {
                    case "qq":
                    case "qzone":
                        getSaveBitmapPath(BaseApplication.getAppContext());
                        break;
                    case "wechat":
                    case "wcircle":
                        compressBitmap();
                        break;
                }

                if (ShareBitmapBean.this.onCreateBitmapListener != null) {
                    ShareBitmapBean.this.onCreateBitmapListener.ok();
                }

            }
        }).start();
    }

    public interface OnCreateBitmapListener {
        void ok();
    }

}
