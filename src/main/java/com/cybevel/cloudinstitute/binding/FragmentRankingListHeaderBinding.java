/*
 * Maps the views of a list header layout to typed fields and embeds the binding of an included
 * ranking item in slot 1, with one more view in slot 2. Each lifecycle method handles its own
 * dirty flags first and then forwards to includedItem. FragmentRankingLearnHeaderBinding and
 * FragmentRankingQalistHeaderBinding forward to this class the same way, so invalidating either of
 * them reaches down to the item.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

public class FragmentRankingListHeaderBinding extends android.databinding.ViewDataBinding {
  
  /**
   * Size 3 equals the count passed to mapBindings(): the root is at 0, the included item at 1 and
   * tv_f_right at 2.
   */
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
      new android.databinding.ViewDataBinding.IncludedLayouts(3);
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes.setIncludes(0,
      new String[] {"fragment_ranking_learn_item"},
      new int[] {1},
      new int[] {R.layout.fragment_ranking_learn_item});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_f_right, 2);
  }
  // views
  public final FragmentRankingLearnItemBinding includedItem;
  private final LinearLayout mboundView0;
  public final TextView tvFRight;

  public FragmentRankingListHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 1);
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.includedItem = (FragmentRankingLearnItemBinding) bindings[1];
    setContainedBinding(this.includedItem);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvFRight = (TextView) bindings[2];
    setRootTag(root);
    // This call comes last because invalidateAll() calls includedItem.invalidateAll(), so that
    // field must already be set.
    invalidateAll();
  }

  // binds the view after checking that it carries this layout's tag
  public static FragmentRankingListHeaderBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    // equals() is called on the literal, so a view with a null tag fails this check and throws the
    // RuntimeException instead of a NullPointerException.
    if (!"layout/fragment_ranking_list_header_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentRankingListHeaderBinding(bindingComponent, view);
  }
  private long mDirtyFlags = -1L;

  // reports whether this binding or the included item has pending bindings
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (includedItem.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  // marks all bindings, including the included item, dirty and requests a rebind
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value counts as pending. The nested item keeps its own flags and is marked
        // through the call below.
        mDirtyFlags = 2;
    }
    includedItem.invalidateAll();
    requestRebind();
  }

  // executes the pending bindings, then those of the included item
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    executeBindingsOn(includedItem);
  }
}
