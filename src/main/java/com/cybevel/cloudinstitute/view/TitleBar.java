/*
 * Provides a reusable title bar whose back, right-text and share controls are wired to optional
 * callbacks through a data-binding listener. Chained setters install those callbacks. The back
 * control falls back to the activity's onBackPressed unless a back callback takes the event. The
 * share control asks its callback for a ShareBean and shows a ShareModel, created lazily, for it.
 * Title, right text and control visibility are pushed into the binding, which is only created
 * outside the layout editor, so the setters depend on normal runtime use.
 */
package com.cybevel.cloudinstitute.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.binding.TitleBarDatabindingBinding;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.model.ShareModel;

public class TitleBar extends FrameLayout {

    private ShareModel mShareModel;

    public interface OnTitleBarListener {

        void onBackClick(View view);

        void onRightClick(View view);

        void onShareClick(View view);
    }

    private OnBackButtonListener mOnBackButtonListener;
    private OnRightButtonListener mOnRightButtonListener;
    private OnShareButtonListener mOnShareButtonListener;

    public interface OnBackButtonListener {
        boolean onBack();
    }

    public interface OnRightButtonListener {
        void onClick();
    }

    public interface OnShareButtonListener {
        ShareBean onClick();
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(getContext());
        // In the layout editor the plain layout is inflated with no binding and no listener, so
        // mBinding stays null.
        if (isInEditMode()) {
            inflater.inflate(R.layout.titlebar_databinding, this);
        } else {
            mBinding = DataBindingUtil.inflate(inflater, R.layout.titlebar_databinding, this, true);
            mBinding.setListener(new OnTitleBarListener() {
                @Override
                public void onBackClick(View view) {
                    // A back callback that returns true consumes the click; a missing callback, or
                    // one that returns false, falls through to the activity's default back
                    // handling.
                    boolean ret = mOnBackButtonListener != null && mOnBackButtonListener.onBack();
                    if (!ret) {
                        // The view's context must be an Activity; the null check after the cast
                        // only covers a null context.
                        Activity activity = (Activity) getContext();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                }

                @Override
                public void onRightClick(View view) {
                    if (mOnRightButtonListener != null) {
                        mOnRightButtonListener.onClick();
                    }
                }

                @Override
                public void onShareClick(View view) {
                    if (mOnShareButtonListener != null) {
                        ShareBean shareBean = mOnShareButtonListener.onClick();
                        // A null bean from the callback cancels the share and shows nothing.
                        if (shareBean != null) {
                            // The ShareModel is built once, from the first bean, and then reused;
                            // each later click swaps in the newly returned bean before show is
                            // called with the clicked view.
                            if (mShareModel == null) {
                                mShareModel = new ShareModel((Activity) getContext(), shareBean);
                                mShareModel.setDismiss(true);
                            }
                            mShareModel.resetShareBean(shareBean);
                            mShareModel.show(view);
                        }
                    }
                }
            });
        }
    }

    private TitleBarDatabindingBinding mBinding;

    public TitleBar setOnBackListener(OnBackButtonListener l) {
        mOnBackButtonListener = l;
        return this;
    }

    public TitleBar setOnRightButtonListener(OnRightButtonListener l) {
        mOnRightButtonListener = l;
        return this;
    }

    public TitleBar setOnShareButtonListener(OnShareButtonListener l) {
        mOnShareButtonListener = l;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mBinding.setTitle(title);
        return this;
    }

    /**
     * With only_title true, the back, right and share controls become INVISIBLE, which keeps their
     * space in the layout, and the title becomes visible; with false, visibilities are left as
     * they are.
     */
    public TitleBar setTitle(CharSequence title, boolean only_title) {
        mBinding.setTitle(title);
        if (only_title) {
            setVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
        return this;
    }

    public TitleBar setRight(CharSequence title) {
        mBinding.setRightText(title);
        return this;
    }

    /**
     * Activity results are forwarded only after a share click has created the ShareModel; before
     * that they are dropped.
     */
    public void setShareActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShareModel != null)
            mShareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Arguments come in the order back, title, right, share, and each is a View visibility
     * constant such as View.VISIBLE or View.GONE.
     */
    public void setVisibility(int back, int title, int right, int share) {
        mBinding.ivBack.setVisibility(back);
        mBinding.tvTitle.setVisibility(title);
        mBinding.tvRight.setVisibility(right);
        mBinding.ivShare.setVisibility(share);
    }
}
