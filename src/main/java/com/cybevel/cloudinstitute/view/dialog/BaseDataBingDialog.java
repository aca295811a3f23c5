/*
 * Base for dialogs built on a data-binding layout. Both constructors end in setup, which inflates
 * the subclass's layout into mBinding and shows it full width and centred, with back and outside
 * touches ignored.
 */
package com.cybevel.cloudinstitute.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.WindowManager;

import com.cybevel.cloudinstitute.R;

public abstract class BaseDataBingDialog<T extends ViewDataBinding> extends Dialog {

   public T mBinding;
    public Context mContext;

    public BaseDataBingDialog(@NonNull Context context) {
        this(context, R.style.MyDialogStyle);
    }

    public BaseDataBingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        // setup runs inside this constructor, before subclass fields are assigned. Subclasses must
        // therefore fill their content afterwards, as their own constructors do.
        setup();
    }


    private void setup() {
        mBinding = DataBindingUtil.inflate(getLayoutInflater(), getLayoutId(), null, false);
        setContentView(mBinding.getRoot());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }


    /**
     * Called during construction, so it must return a fixed id that does not depend on subclass
     * fields.
     */
    protected abstract int getLayoutId();


}
