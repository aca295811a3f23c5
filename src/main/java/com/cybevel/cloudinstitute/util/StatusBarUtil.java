/*
 * Keeps one tint view per helper, made the first time a colour is set while the tint is enabled
 * and reused for every later colour. Order matters: setTintEnabled or setTranslucent must turn the
 * tint on before setTintResource, or the colour call does nothing and no view is made. Turning the
 * tint off later only hides the view.
 */
package com.cybevel.cloudinstitute.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar of an activity whose status bar is translucent: a view of the status bar's
 * height is laid over the top of the window and given the colour, and the content starts below it.
 */
public class StatusBarUtil {

    private final Activity activity;
    /**
     * Gates setTintResource; tintView stays null until the first colour call made while this is
     * true.
     */
    private boolean tintEnabled;
    private View tintView;

    public StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    public void setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        // Before any colour was set there is no view to show or hide, so only the flag is kept.
        if (tintView != null) {
            tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setTranslucent(boolean translucent) {
        setTintEnabled(translucent);
    }

    /**
     * Colours the status bar with a colour resource; nothing happens while the tint is off.
     */
    public void setTintResource(int colorResId) {
        if (!tintEnabled) {
            return;
        }
        if (tintView == null) {
            tintView = new View(activity);
            int barHeight = getStatusBarHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
            params.gravity = Gravity.TOP;
            tintView.setLayoutParams(params);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // Added after the existing children of the decor, so it is drawn above the content.
            decor.addView(tintView);
            // The translucent bar lets the content start at the top of the screen: keep it below the tint.
            decor.findViewById(android.R.id.content).setPadding(0, barHeight, 0, 0);
        }
        // Runs on every call, so later calls only recolour the existing view.
        tintView.setBackgroundColor(activity.getResources().getColor(colorResId));
    }

    public void setStatusBarColor(int colorResId) {
        setTintResource(colorResId);
    }

    private int getStatusBarHeight() {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, which gives a
        // zero-height tint and no top padding.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
