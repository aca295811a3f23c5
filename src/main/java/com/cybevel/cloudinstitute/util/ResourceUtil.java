/*
 * Reads colours, drawables and display sizes through the application context from BaseApplication,
 * so callers need no Context of their own and values come from the app's resources rather than an
 * activity's. The several dp helpers are other names that all end in dpToPx.
 */
package com.cybevel.cloudinstitute.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.cybevel.cloudinstitute.base.BaseApplication;

/**
 * Resources and sizes read through the application context.
 */
public class ResourceUtil {

    public static BaseApplication getApp() {
        return BaseApplication.getApp();
    }

    public static Context getContext() {
        return BaseApplication.getAppContext();
    }

    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return getContext().getResources().getColorStateList(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getContext().getResources().getDrawable(resId);
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5 px, where a bare cast would give 4.
        return (int) (dp * density + 0.5f);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * A drawable or margin size given in dp, in pixels.
     */
    public static int getDrawableSize(float dp) {
        return dpToPx(dp);
    }

    /**
     * Unlike the other methods this one uses the context passed in and returns the width in pixels
     * from that context's display metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
