/*
 * Reads the width from the resources' display metrics, so the value follows the current
 * orientation.
 */
package com.cybevel.cloudinstitute.view.guide;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
