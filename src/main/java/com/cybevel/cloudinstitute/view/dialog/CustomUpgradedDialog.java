/*
 * Wraps a plain Dialog with a level line, a message and one button. builder() must run first,
 * because it creates the dialog and looks up the views that every setter and show() use; a setter
 * called before it throws a NullPointerException. Calling builder() again starts a fresh dialog
 * and drops earlier settings.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

/**
 * Tells the user that they reached a new level and what it earned them. Used as
 * new CustomUpgradedDialog(context).builder().setLevel(..).setMsg(..).setNegativeButton(..).show().
 */
public class CustomUpgradedDialog {
    private final Context context;
    private Dialog dialog;
    private TextView levelView;
    private TextView msgView;
    private TextView negativeButton;

    public CustomUpgradedDialog(Context context) {
        this.context = context;
    }

    public CustomUpgradedDialog builder() {
        dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(R.layout.dialog_upgraded);
        // Touches outside do not close it; the back key is not blocked here.
        dialog.setCanceledOnTouchOutside(false);
        levelView = (TextView) dialog.findViewById(R.id.tv_upgraded_level);
        msgView = (TextView) dialog.findViewById(R.id.tv_upgraded_msg);
        negativeButton = (TextView) dialog.findViewById(R.id.btn_upgraded_negative);
        // The default click just closes, so the button works even if setNegativeButton is never
        // called.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public CustomUpgradedDialog setLevel(int level) {
        // The level gets the prefix LV, so setLevel(3) shows LV3.
        levelView.setText("LV" + level);
        return this;
    }

    public CustomUpgradedDialog setMsg(String msg) {
        msgView.setText(msg);
        return this;
    }

    /**
     * Sets the button's text; a click runs the listener, then closes the dialog.
     */
    public CustomUpgradedDialog setNegativeButton(String text, final View.OnClickListener listener) {
        negativeButton.setText(text);
        // Replaces the default listener from builder(). The dialog closes after the listener runs,
        // so the listener cannot keep it open.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
