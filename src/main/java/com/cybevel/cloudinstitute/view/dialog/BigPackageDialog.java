/*
 * Offers a one-time gift package, shown as a paused GIF with a receive button. A tap sends a claim
 * request through BigPackageModel. On success the button hides and the GIF plays once; shortly
 * after it ends, this dialog closes, BigPackageGettingDialog opens with the response, and a
 * broadcast asks for a message-count update. Any failure dismisses the dialog and shows a failure
 * toast, using the server's message when one is present.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.binding.DialogPakageBinding;
import com.cybevel.cloudinstitute.data.BigPackageIsGettingBean;
import com.cybevel.cloudinstitute.data.TotalCountBean;
import com.cybevel.cloudinstitute.model.BigPackageModel;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpUtil;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class BigPackageDialog extends Dialog {


    private Context mContext;

    private DialogPakageBinding mBinding;
    private GifDrawable mGifDrawable;

    public BigPackageDialog(@NonNull Context context) {
        this(context, R.style.MyDialogStyle);
    }

    /**
     * Both public constructors reach this one, which stores the context before setup so the claim
     * callbacks can use it.
     */
    public BigPackageDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        setup();
    }

    /**
     * Skips setup and leaves mContext unset, so no layout or click handling exists.
     */
    protected BigPackageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setup() {
        mBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_pakage, null, false);
        setContentView(mBinding.getRoot());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        // The layout's image must hold a GifDrawable, or this cast fails. It is limited to one
        // loop and paused until the claim succeeds.
        mGifDrawable = (GifDrawable) mBinding.ivAd.getDrawable();
        mGifDrawable.setLoopCount(1);
        mGifDrawable.pause();


        mBinding.btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigPackageModel model = new BigPackageModel(mContext);
                // A new model is created per tap. Both callbacks dismiss or animate, so the
                // outcome always closes the dialog.
                model.getting(new HttpUtil.CallBack<BigPackageIsGettingBean>() {
                    @Override
                    public void onErrorResponse(VolleyError result) {
                        ToastUtil.showSignToast(mContext, false, "领取失败!", null, null, null);
                        dismiss();
                    }

                    @Override
                    public void onResponse(final BigPackageIsGettingBean bean) {
                        // Only code 1 counts as success. A null bean, or any other code, goes to
                        // the failure branch.
                        if (bean != null && bean.getCode() == 1) {
                            mGifDrawable.reset();
                            // Hiding the button after restarting the animation stops a second
                            // claim while the GIF plays.
                            mBinding.btnReceive.setVisibility(View.INVISIBLE);
                            mGifDrawable.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted(int loopNumber) {
                                    // Waits 100 ms after the single loop before closing. The GIF
                                    // is recycled after dismiss because nothing draws it after
                                    // that.
                                    mBinding.ivAd.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                            mGifDrawable.recycle();
                                            BigPackageGettingDialog.show(mContext, bean);
                                            Intent intent = new Intent();
                                            intent.setAction("APPWIDGET_UPDATE");
                                            // The broadcast carries a count bean whose
                                            // system-message count is 1 under the action name as
                                            // its extra key.
                                            TotalCountBean countBean = new TotalCountBean();
                                            countBean.setSysMsgCount(1);
                                            intent.putExtra("APPWIDGET_UPDATE", countBean);
                                            mContext.sendBroadcast(intent);
                                        }
                                    }, 100);
                                }
                            });
                            // The claimed flag is saved as soon as the response succeeds, without
                            // waiting for the animation to end.
                            ConfigSpUtil.putBoolean2(mContext, "BIG_IS_GET", true);

                        } else {
                            dismiss();
                            // An empty or missing server message falls back to the default failure
                            // text.
                            if (bean != null && bean.getMsg() != null) {
                                String msg = bean.getMsg();
                                ToastUtil.showSignToast(mContext, false, (TextUtils.isEmpty(msg) ? "领取失败!" : msg), null, null, null);
                            } else {
                                ToastUtil.showSignToast(mContext, false, "领取失败!", null, null, null);
                            }

                        }

                    }
                });
            }
        });

    }


}
