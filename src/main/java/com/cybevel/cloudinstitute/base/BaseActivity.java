/*
 * Base activity that the app's screens extend to get shared setup and a reusable waiting dialog.
 * onCreate locks portrait orientation, derives TAG from the activity's class name, and on KitKat
 * and later makes the status bar translucent and tints it with the colour returned by
 * setTranslucentColor. The showWaitDialog overloads all end in the String version, which creates
 * one WaitDialog lazily and reuses it. hideWaitDialog dismisses that dialog and clears it, and
 * both methods act only while _isVisible is true.
 */
package com.cybevel.cloudinstitute.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtils2;
import com.cybevel.cloudinstitute.util.StatusBarUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.cybevel.cloudinstitute.view.dialog.WaitDialog;
import com.cybevel.cloudinstitute.view.dialog.entiy.DialogControl;

/**
 * 基础activity类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, DialogControl {
    public String TAG;


    /**
     * Set true in onCreate and gates both showing and hiding the wait dialog.
     */
    private boolean _isVisible;
    private int mDefaultColor;

    public Context mContext;
    public WaitDialog _waitDialog;

    /**
     * 获取正在运行的 Activity 名称
     */
    private String getRunningActivityName() {
        // Relies on the default toString form "package.ClassName@hash", e.g.
        // "com.x.MainActivity@1a2b" yields "MainActivity". It reads mContext, so it only works
        // after onCreate has assigned it.
        String contextString = mContext.toString();
        return contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Adds or clears only the translucent-status bit and leaves the window's other flags as
        // they were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    //使屏幕窗口暗
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //0.0-1.0
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void hideWaitDialog() {
        if (_isVisible && _waitDialog != null) {
            try {
                _waitDialog.dismiss();
                // Cleared so the next showWaitDialog builds a fresh dialog instead of reusing a
                // dismissed one.
                _waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected String horiToSlash(String date) {
        // Turns "x-y" into "x/y", and an empty input gives "".
        return StringUtil2.isEmpty(date) ? "" : date.replace("-", "/");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //竖屏设置
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come after mContext is set, because the name is parsed from mContext's string form.
        TAG = getRunningActivityName();
        _isVisible = true;
        mDefaultColor = R.color.tab_main;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarUtil tintManager = new StatusBarUtil(this);
            tintManager.setTintEnabled(true);
            // Calls the overridable setTranslucentColor, so a subclass's override decides the tint
            // while the base class still does the setup.
            tintManager.setTintResource(setTranslucentColor());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard tied to whichever view still has focus.
        NetworkUtils2.hideSoftInput(getCurrentFocus());
        LogUtil.logInfo(TAG, "onDestroy运行");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logInfo(TAG, "onPause运行");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logInfo(TAG, "onResume运行");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Hook for subclasses; the default is the tab_main colour stored in onCreate.
     */
    protected int setTranslucentColor() {
        return mDefaultColor;
    }

    @Override
    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    @Override
    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public WaitDialog showWaitDialog(String message) {
        if (_isVisible) {
            // The dialog is created once with the first message; on later calls only its text is
            // replaced before it is shown again.
            if (_waitDialog == null) {
                _waitDialog = DialogHelper.getWaitDialog(this, message);
            }
            if (_waitDialog != null) {
                _waitDialog.setMessage(message);
                _waitDialog.show();
            }
            return _waitDialog;
        }
        // Callers get null when the activity is not marked visible.
        return null;
    }
}
