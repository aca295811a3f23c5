package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;

/**
 * Binding for fragment_ranking_learn. It exposes the list and the empty/loading layout, both found
 * by id.
 */
public class FragmentRankingLearnBinding extends android.databinding.ViewDataBinding {
  
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot numbers must stay below the count of 3 passed to mapBindings(), because slot 0 is taken by the
    // root.
    sViewsWithIds.put(R.id.lv_main, 1);
    sViewsWithIds.put(R.id.jel_loading, 2);
  }
  // views
  public final JeaEmptyLayout jelLoading;
  public final ListView lvMain;
  private final RelativeLayout mboundView0;

  public FragmentRankingLearnBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.jelLoading = (JeaEmptyLayout) bindings[2];
    this.lvMain = (ListView) bindings[1];
    this.mboundView0 = (RelativeLayout) bindings[0];
    // The root's layout tag is cleared here, so calling bind() again on the same view would throw.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // binds the view after checking that it carries this layout's tag
  public static FragmentRankingLearnBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    if (!"layout/fragment_ranking_learn_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentRankingLearnBinding(bindingComponent, view);
  }
  /**
   * The initial -1 marks everything dirty, so hasPendingBindings() is true until executeBindings() has run once.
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
        // Any nonzero value makes hasPendingBindings() report pending work. This layout only ever uses 1.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  // executes the pending bindings
  @Override
  protected void executeBindings() {
    // The flags are read and reset atomically under the lock. There is nothing to write to the
    // views afterwards.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}
