/*
 * Base for data-binding pages: onCreateView inflates getLayoutId into binding and, unless
 * isRawView returns true, wraps the root in a title bar with TitleBarUtil. onAttach stores context
 * before the view is created, so subclasses can use both fields.
 */
package com.cybevel.cloudinstitute.base;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybevel.cloudinstitute.util.TitleBarUtil;

public abstract class DataBindingFragment<T extends ViewDataBinding> extends BaseFragment {
    public T binding;
    public Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // Wrapping returns a different root, so subclasses find binding views through binding
        // rather than the returned view.
        return isRawView() ? binding.getRoot() : TitleBarUtil.wrapWithTitleBar(binding.getRoot());
    }

    protected abstract int getLayoutId();

    protected boolean isRawView() { return false; }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }
}
