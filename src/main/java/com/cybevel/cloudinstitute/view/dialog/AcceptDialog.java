/*
 * Confirms accepting a best answer, showing a name and a coin count. The constructor stores both
 * values before initView writes them into the views from BaseDialog's mDialog. Callers attach the
 * ensure and cancel actions through the two setters.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.dialog.BaseDialog;

/**
 * 采纳最佳答案
 */

public class AcceptDialog extends BaseDialog {

    private TextView mTv_Ensure;
    private TextView mTv_Cancle;
    private TextView mTv_CoinsCount;
    private TextView mTv_Name;
    private int  mCoins;
    private String mName;

    public AcceptDialog(Context context,String name,int coins) {
        super(context);
        mCoins=coins;
        // Both values must be set before initView, which reads them immediately.
        mName=name;
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_accept_bestanswer;
    }


    public void initView() {
        mTv_Ensure = (TextView) mDialog.findViewById(R.id.tv_accept_best_ensure);
        mTv_Cancle= (TextView) mDialog.findViewById(R.id.tv_accept_best_cancle);
        mTv_CoinsCount= (TextView) mDialog.findViewById(R.id.tv_dialog_coins_count);
        mTv_Name= (TextView) mDialog.findViewById(R.id.tv_accept_best_name);
        mTv_Name.setText(mName);
        // Concatenating with an empty string turns the int into text, because
        // TextView.setText(int) would treat the number as a string resource id.
        mTv_CoinsCount.setText(mCoins+"");
    }

    /**
     * The view is found in the constructor, so this setter can be used on any constructed dialog.
     */
    public void setCancleListener(View.OnClickListener clickListener) {
        mTv_Cancle.setOnClickListener(clickListener);
    }
    public void setEnsureListener(View.OnClickListener clickListener) {
        mTv_Ensure.setOnClickListener(clickListener);
    }

}
