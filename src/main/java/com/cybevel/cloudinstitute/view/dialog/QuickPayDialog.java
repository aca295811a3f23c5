/*
 * Sits at the bottom of the screen at full width. Both payment rows share one click handler that
 * passes the clicked row on and then dismisses, so the caller tells the choice apart by the view's
 * id.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.cybevel.cloudinstitute.R;

/**
 * Bottom sheet for choosing how to pay: Alipay (rl_payment_z) or WeChat (rl_payment_w). The
 * chosen row is handed to the listener and the sheet closes.
 */
public class QuickPayDialog extends Dialog implements View.OnClickListener {

    public interface OnQuickOptionFormClick {
        void onQuickOptionClick(View v);
    }

    private OnQuickOptionFormClick listener;

    public QuickPayDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_quick_pay);
        findViewById(R.id.rl_payment_z).setOnClickListener(this);
        findViewById(R.id.rl_payment_w).setOnClickListener(this);
        // Window attributes are changed after setContentView and written back with setAttributes,
        // so the width and gravity take effect.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    public void setOnQuickOptionformClickListener(OnQuickOptionFormClick listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onQuickOptionClick(v);
        }
        // Dismisses even when no listener is set.
        dismiss();
    }
}
