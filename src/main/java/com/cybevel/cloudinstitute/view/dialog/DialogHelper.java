/*
 * Static factory for wait dialogs; the private constructor keeps it from being instantiated, and
 * the resource overload resolves the text through the activity before delegating.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.app.Activity;

/**
 * Builds the app's common dialogs.
 */
public class DialogHelper {

    private DialogHelper() {
    }

    /**
     * A wait dialog showing the message; it is not shown yet.
     */
    public static WaitDialog getWaitDialog(Activity activity, String message) {
        WaitDialog dialog = new WaitDialog(activity);
        dialog.setMessage(message);
        return dialog;
    }

    public static WaitDialog getWaitDialog(Activity activity, int messageRes) {
        return getWaitDialog(activity, activity.getString(messageRes));
    }
}
