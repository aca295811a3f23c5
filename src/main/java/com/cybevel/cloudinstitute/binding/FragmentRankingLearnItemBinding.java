package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binding for fragment_ranking_learn_item: a rank text, an avatar, a name and a score text. It is
 * also nested inside fragment_ranking_list_header.
 */
public class FragmentRankingLearnItemBinding extends android.databinding.ViewDataBinding {
  
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 to 4 follow the root at 0, so the count passed to mapBindings() is 5.
    sViewsWithIds.put(R.id.tv_ranking, 1);
    sViewsWithIds.put(R.id.iv_ranking, 2);
    sViewsWithIds.put(R.id.tv_ranking_name, 3);
    sViewsWithIds.put(R.id.tv_ranking_testing, 4);
  }
  // views
  public final RoundedImageView ivRanking;
  private final LinearLayout mboundView0;
  public final TextView tvRanking;
  public final TextView tvRankingName;
  public final TextView tvRankingTesting;

  public FragmentRankingLearnItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.ivRanking = (RoundedImageView) bindings[2];
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's layout tag. A later bind() on this view would fail the tag check.
    this.mboundView0.setTag(null);
    this.tvRanking = (TextView) bindings[1];
    this.tvRankingName = (TextView) bindings[3];
    this.tvRankingTesting = (TextView) bindings[4];
    setRootTag(root);
    invalidateAll();
  }

  // binds the view after checking that it carries this layout's tag
  public static FragmentRankingLearnItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    if (!"layout/fragment_ranking_learn_item_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentRankingLearnItemBinding(bindingComponent, view);
  }
  /**
   * Every bit is set initially, so hasPendingBindings() reports pending work until the first executeBindings().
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
        // Called by the parent's invalidateAll() as well, so invalidating the parent also marks this item
        // dirty.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  // executes the pending bindings
  @Override
  protected void executeBindings() {
    // The flags are only reset here. There are no bound expressions to apply.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}
