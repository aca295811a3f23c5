/*
 * Data-binding base activity: onCreate inflates getLayoutId() into a binding of type T, then sets
 * its root as content, wrapped by TitleBarUtil unless shouldSkipTitleBar() returns true;
 * getTitleBar looks the title bar up once and caches it.
 */
package com.cybevel.cloudinstitute.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.View;

import com.cybevel.cloudinstitute.util.TitleBarUtil;
import com.cybevel.cloudinstitute.view.TitleBar;

public abstract class  DataBindingBaseActivity<T extends ViewDataBinding> extends BaseFragmentActivity {

	protected abstract int getLayoutId();

	private TitleBar titleBar;
	public T binding;

	public TitleBar getTitleBar() {
		if (titleBar == null) {
			titleBar = TitleBarUtil.getTitleBar(this);
		}

		return titleBar;
	}

	protected boolean shouldSkipTitleBar() {
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent and unattached, so the root can be wrapped before
		// setContentView.
		binding = DataBindingUtil.inflate(getLayoutInflater(), getLayoutId(), null, false);
		setContentView(shouldSkipTitleBar() ? binding.getRoot() : TitleBarUtil.wrapWithTitleBar(binding.getRoot()));
	}

	@Override
	public void onClick(View view) {

	}


}
