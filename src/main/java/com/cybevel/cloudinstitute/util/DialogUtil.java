/*
 * Builds a modal yes/no alert dialog without showing it; its two buttons share one listener. A
 * variant lets outside touches dismiss the dialog.
 */
package com.cybevel.cloudinstitute.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    public static Dialog createConfirmDialog(Context context, String msg, DialogInterface.OnClickListener listener) {

        AlertDialog confirmDialog = new AlertDialog.Builder(context).create();
        confirmDialog.setTitle("提示");
        confirmDialog.setMessage(msg);
        // Both buttons call the same listener, which tells them apart by its which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        confirmDialog.setButton(Dialog.BUTTON_POSITIVE, "是", listener);
        confirmDialog.setButton(Dialog.BUTTON_NEGATIVE, "否", listener);
        // This blocks only outside touches; the back key can still cancel.
        confirmDialog.setCanceledOnTouchOutside(false);
        return confirmDialog;
    }


    public static Dialog createCancelableDialog(Context context, String msg, DialogInterface.OnClickListener listener, boolean canceledOnTouchOutside) {
        Dialog dialog = createConfirmDialog(context, msg, listener);
        // Replaces the false that createConfirmDialog set.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

}
