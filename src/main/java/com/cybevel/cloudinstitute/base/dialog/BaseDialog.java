/*
 * Wraps an Android Dialog whose content layout, outside-touch cancelling, gravity and width are
 * read from overridable hooks once, in the constructor. After that, callers only show and dismiss
 * it, and subclasses reach its views through mDialog.
 */
package com.cybevel.cloudinstitute.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.view.guide.ScreenUtils;

public abstract class BaseDialog {
    protected Dialog mDialog;
    protected Context mContext;
    //左右间距
    private int mMargin = 150;

    /**
     * Every hook runs here, before any subclass constructor body, so overrides must not depend on
     * subclass instance fields.
     */
    public BaseDialog(Context context) {
        this.mContext = context;
        mDialog = new Dialog(context, R.style.DailyDiscountTypeDialogStyle);
        mDialog.setCanceledOnTouchOutside(isTouchCancle());
        mDialog.setContentView(getLayoutId());
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(getGravity());
        Rect rect = new Rect();
        View view = dialogWindow.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Width is the screen width minus the total horizontal margin, e.g. 1080 - 150 = 930.
        lp.width = ScreenUtils.getScreenWidth(mContext) - getMarginLeftRight();
        dialogWindow.setAttributes(lp);
    }

    public boolean isTouchCancle() {
        return false;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public abstract int getLayoutId();

    public int getGravity() {
        //默认水平居中
        return Gravity.CENTER_HORIZONTAL;
    }

    public int getMarginLeftRight() {
        return mMargin;
    }
}
