/*
 * Answers network questions for the whole app by passing the application context from
 * BaseApplication to NetworkUtil, so callers need no Context; the connected and unavailable checks
 * are the same test, one of them negated. It also hides the soft keyboard for a given view.
 */
package com.cybevel.cloudinstitute.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cybevel.cloudinstitute.base.BaseApplication;

/**
 * Network state of the application context (checked by NetworkUtil), and the soft keyboard.
 */
public class NetworkUtils2 {

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext());
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkUnavailable() {
        return !isNetworkAvailable();
    }

    /**
     * Hides the keyboard shown for the view; a null view (nothing focused) does nothing.
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        // The service is looked up through the view's own context, and the view's window token
        // names the window whose keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 sets no HIDE_IMPLICIT_ONLY limit, so a keyboard that was opened explicitly
            // is hidden too.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
