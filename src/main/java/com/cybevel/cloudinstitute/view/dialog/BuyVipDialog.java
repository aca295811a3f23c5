/*
 * Reuses CustomDialog.Builder's texts and buttons but creates a BuyVipDialog with its own layout.
 * That layout must hold the same title, message and button ids that bind looks up.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.content.Context;

import com.cybevel.cloudinstitute.R;

/**
 * Prompt that asks the user to become a VIP; built like CustomDialog, with the VIP look.
 */
public class BuyVipDialog extends CustomDialog {

    public BuyVipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public BuyVipDialog create() {
            BuyVipDialog dialog = new BuyVipDialog(context, R.style.customDialog);
            bind(dialog, R.layout.dialog_buy_vip);
            return dialog;
        }
    }
}
