/*
 * Base activity for fragment screens: onCreate records the instance in AppManager, which onDestroy
 * undoes, locks portrait orientation, derives a log tag from the class name and, on KitKat and
 * later, makes the status bar translucent and colored. onActivityResult forwards results the
 * activity itself requested to every attached fragment and, recursively, to their child fragments.
 * One WaitDialog field is shared by showWaitDialog and dismissWaitDialog. Concrete subclasses must
 * implement View.OnClickListener.onClick and may override getStatusBarColor.
 */
package com.cybevel.cloudinstitute.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.util.AppManager;
import com.cybevel.cloudinstitute.util.StatusBarUtil;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.cybevel.cloudinstitute.view.dialog.WaitDialog;

import java.util.List;

/**
 * 基础FragmentActivity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener{
    protected Activity activity;

    public WaitDialog waitDialog;

    public String activityName;

    private boolean waitDialogEnabled;//是否开启等待窗

    private int statusBarColor;

    /**
     * Static, so each onCreate overwrites it for every instance, and log lines carry the simple
     * name of the most recently created activity.
     */
    private static String logTag = BaseFragmentActivity.class.getSimpleName();

    /**
     * 递归的将接收到的请求传递到所有的Fragment中；
     */
    private void dispatchActivityResult(Fragment fragment, int requestCode,
                                        int resultCode, Intent data) {
        // The mask keeps the low 16 bits; onActivityResult only gets here when the high bits are
        // 0, so e.g. 5 stays 5. Child fragments are visited only when added and not being removed.
        fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> childFragments = fragment.getChildFragmentManager()
                .getFragments();
        if (childFragments != null) {
            for (Fragment childFragment : childFragments) {
                if (childFragment != null && childFragment.isAdded()
                        && !childFragment.isRemoving()) {
                    dispatchActivityResult(childFragment, requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void finish() {
        Log.d(logTag, "finish");
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fm = getSupportFragmentManager();
        try {
            // Fragment lists from the support library may be null or contain null entries, so both
            // are checked; any exception while dispatching is logged, not rethrown. A request a
            // fragment started (upper 16 bits set) is already delivered to that fragment by super.
            if (fm == null
                    || (requestCode >> 16) != 0
                    || fm.getFragments() == null
                    || fm.getFragments().size() == 0)
                return;

            // Only top-level fragments are looped here, and dispatchActivityResult handles the
            // nesting. Example: requestCode 0x10003 shifts to 1 and has already returned above,
            // while 3 shifts to 0 and reaches this loop.
            for (Fragment frag : fm.getFragments()) {
                if (frag != null && frag.isAdded() && !frag.isRemoving()) {
                    dispatchActivityResult(frag, requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before getSimpleActivityName, which reads activity.toString().
        activity = this;
        AppManager.addActivity(this);
        Log.d(logTag, "onCreate");
        // 创建时，强制设置屏幕方向为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Assigned after the "onCreate" log, so that line still uses the previous tag.
        logTag =  getSimpleActivityName();
        waitDialogEnabled = true;
        // A color resource id, not a color value; getStatusBarColor returns it unless a subclass
        // overrides it.
        statusBarColor = R.color.tab_main;

        // 设置状态栏透明
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarUtil statusBarUtil= new StatusBarUtil(this);
            statusBarUtil.setTranslucent(true);
            statusBarUtil.setStatusBarColor(getStatusBarColor());
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private String getSimpleActivityName(){
        String fullActivityName = activity.toString();
        // Cuts the default Object.toString form "package.Class@hash" to the part between the last
        // dot and "@", e.g. "com.app.MainActivity@1a2b" gives "MainActivity"; a toString without
        // "@" makes indexOf return -1 and substring throw.
        return fullActivityName.substring(fullActivityName.lastIndexOf(".") + 1, fullActivityName.indexOf("@"));
    }

    @Override
    protected void onDestroy() {
        Log.d(logTag, "onDestroy");
        AppManager.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        Log.d(logTag, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    /**
     * 注销等待窗
     */
    public void dismissWaitDialog() {
        // waitDialog is set to null after dismissing, so the next showWaitDialog builds a new one;
        // a failed dismiss is printed and the reference is kept.
        if (waitDialogEnabled && waitDialog != null) {
            try {
                waitDialog.dismiss();
                waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置屏幕背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1.0 is opaque and 0.0 fully transparent, applied to the whole window.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onPause() {
        Log.d(logTag, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
    }

    @Override
    protected void onStart() {
        Log.d(logTag, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(logTag, "onStop");
        super.onStop();
    }

    /**
     * 开启等待窗
     *
     * @param msg
     * @return WaitDialog
     */
    public WaitDialog showWaitDialog(String msg) {
        // Reuses the existing dialog but sets the message on every call, so a second call with new
        // text updates it; returns null when the wait dialog is disabled or DialogHelper returned
        // null.
        if (waitDialogEnabled) {
            if (waitDialog == null) {
                waitDialog = DialogHelper.getWaitDialog(this, msg);
            }
            if (waitDialog != null) {
                waitDialog.setMessage(msg);
                waitDialog.show();
            }

            return waitDialog;
        }
        return null;
    }

    protected int getStatusBarColor(){
        return statusBarColor;
    }
}
