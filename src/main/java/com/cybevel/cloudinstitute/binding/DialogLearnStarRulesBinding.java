package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

/**
 * Binding for the dialog_learn_star_rules layout. It declares no variables, so its only job is to
 * expose the two views it finds by id.
 */
public class DialogLearnStarRulesBinding extends android.databinding.ViewDataBinding {
  
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The value is the view's slot in the bindings array. Slot 0 is the root, so ids start at 1,
    // and the count passed to mapBindings() below must be the highest slot plus one (3).
    sViewsWithIds.put(R.id.tv_rules, 1);
    sViewsWithIds.put(R.id.tv_close1, 2);
  }
  // views
  public final TextView tvClose1;
  public final TextView tvRules;
  private final FrameLayout mboundView0;

  public DialogLearnStarRulesBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.mboundView0 = (FrameLayout) bindings[0];
    // Once this runs, the root no longer carries the layout tag that bind() checks for.
    this.mboundView0.setTag(null);
    this.tvClose1 = (TextView) bindings[2];
    this.tvRules = (TextView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  // binds the view after checking that it carries this layout's tag
  public static DialogLearnStarRulesBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    if (!"layout/dialog_learn_star_rules_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new DialogLearnStarRulesBinding(bindingComponent, view);
  }
  /**
   * Starting at -1 sets every bit, so hasPendingBindings() reports pending work until the first executeBindings() clears it.
   */
  private long mDirtyFlags = -1L;

  // reports whether bindings are pending
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  // marks all bindings dirty and requests a rebind
  public void invalidateAll() {
    synchronized(this) {
        // One bit is enough because there is no variable whose changes need separate tracking.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  // executes the pending bindings
  @Override
  protected void executeBindings() {
    // The flags are read and reset under the same lock so no request is lost. No view is touched,
    // since the layout binds no expressions.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}
