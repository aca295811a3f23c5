/*
 * Shows the user's gold balance in a fixed sentence and lets the caller wire the cancel and
 * recharge buttons.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

/**
 * Tells the user that their study coins do not cover the reward they chose, with a button to
 * cancel and one to recharge.
 */
public class LessStudyCoinDialog extends Dialog {

    public LessStudyCoinDialog(Context context, int userGold) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_less_study_coin);
        ((TextView) findViewById(R.id.tv_less_coin_gold)).setText("您的学金币余额为" + userGold + "，不足以支付该悬赏");
    }

    /**
     * Neither button does anything until a listener is set, and a listener must call dismiss
     * itself to close the dialog.
     */
    public void setCancleListener(View.OnClickListener listener) {
        findViewById(R.id.btn_less_coin_cancel).setOnClickListener(listener);
    }

    public void setRechargeListener(View.OnClickListener listener) {
        findViewById(R.id.btn_less_coin_recharge).setOnClickListener(listener);
    }
}
