/*
 * Starts the system content picker through pick() or show(). The owning activity must forward its
 * onActivityResult to handleActivityResult, which keeps only successful answers to
 * REQUEST_PICK_IMAGE and turns the returned uri into a File for the callback. One mutable tag
 * field is shared by every pick, so the callback receives whichever tag was set last.
 */
package com.cybevel.cloudinstitute.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user choose an image with the system picker and hands the chosen image back as a file,
 * together with the tag the pick was started with. The activity passes its onActivityResult on to
 * handleActivityResult.
 */
public class ImagePicker {
    /**
     * Request code passed to startActivityForResult and checked again in handleActivityResult, so
     * answers to the activity's other requests pass through untouched.
     */
    public static final int REQUEST_PICK_IMAGE = 0x1A01;

    public interface ImagePickerCallback {
        void onImagePicked(File file, int tag);
    }

    private final Activity activity;
    private final ImagePickerCallback callback;
    /**
     * Zero until a tag setter runs, and never reset afterwards, so a later pick made without a new
     * tag reports the previous tag.
     */
    private int tag;

    public ImagePicker(Activity activity, ImagePickerCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Sets the tag handed back with the next picked image.
     */
    public ImagePicker withTag(int tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Same effect as withTag; setType below does the same.
     */
    public ImagePicker setRequestType(int tag) {
        return withTag(tag);
    }

    public ImagePicker setType(int tag) {
        return withTag(tag);
    }

    /**
     * Opens the system image picker.
     */
    public void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The answer comes back later through the activity's onActivityResult, not as a return
        // value of this method.
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_IMAGE);
    }

    public void show() {
        pick();
    }

    /**
     * Handles the picker's answer: a chosen image is handed to the callback as a file; a
     * cancelled pick or another request is ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        // The checks above guarantee a non-null uri here.
        File file = toFile(data.getData());
        // toFile returns null when the copy fails, and then no callback is made at all.
        if (file != null) {
            callback.onImagePicked(file, tag);
        }
    }

    /**
     * A file uri is used as it is; any other uri is copied to a file in the cache folder.
     */
    private File toFile(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The name is built from the current time in milliseconds and always ends in .jpg,
        // whatever the image's real format.
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            // openInputStream can return null; the method then gives up before any output file is
            // opened.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            // Closed in finally so both streams are released on success, on the early return and
            // on failure; either one may still be null.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
