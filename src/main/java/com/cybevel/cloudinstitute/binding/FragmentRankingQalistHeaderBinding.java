/*
 * Maps the views of the fragment_ranking_qalist_header layout to typed fields and nests the list
 * header binding in slot 1, with the id views in slots 2 to 5. The constructor maps 6 slots,
 * registers the nested binding and invalidates everything. Each lifecycle method updates its own
 * dirty flags under the lock and then forwards to includedHeader, which in turn forwards to its
 * included item.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class FragmentRankingQalistHeaderBinding extends android.databinding.ViewDataBinding {
  
  /**
   * The size 6 matches the slot count in the constructor: the root, the include and four id views.
   */
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
      new android.databinding.ViewDataBinding.IncludedLayouts(6);
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes.setIncludes(0,
      new String[] {"fragment_ranking_list_header"},
      new int[] {1},
      new int[] {R.layout.fragment_ranking_list_header});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_activity_rules, 2);
    sViewsWithIds.put(R.id.iv_avatar, 3);
    sViewsWithIds.put(R.id.tv_name, 4);
    sViewsWithIds.put(R.id.btn_ask, 5);
  }
  // views
  public final Button btnAsk;
  public final FragmentRankingListHeaderBinding includedHeader;
  public final RoundedImageView ivAvatar;
  private final LinearLayout mboundView0;
  public final TextView tvActivityRules;
  public final TextView tvName;

  public FragmentRankingQalistHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 1);
    // mapBindings() fills an array of 6 entries. Slot 1 holds the binding created for the include,
    // which is why it is cast to a binding class rather than a view.
    final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
    this.btnAsk = (Button) bindings[5];
    this.includedHeader = (FragmentRankingListHeaderBinding) bindings[1];
    // The header binding is handed to setContainedBinding() right after it is cast.
    setContainedBinding(this.includedHeader);
    this.ivAvatar = (RoundedImageView) bindings[3];
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvActivityRules = (TextView) bindings[2];
    this.tvName = (TextView) bindings[4];
    setRootTag(root);
    // This call runs last because it calls includedHeader.invalidateAll(). It also overwrites the
    // -1 start value of mDirtyFlags with 2.
    invalidateAll();
  }

  // binds the view after checking that it carries this layout's tag
  public static FragmentRankingQalistHeaderBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    if (!"layout/fragment_ranking_qalist_header_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentRankingQalistHeaderBinding(bindingComponent, view);
  }
  private long mDirtyFlags = -1L;

  // reports whether this binding or the included header has pending bindings
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // This is checked after the lock is released. It returns true if the header, or through it the
    // included item, still has pending work.
    if (includedHeader.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  // marks all bindings, including the included header, dirty and requests a rebind
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 2;
    }
    includedHeader.invalidateAll();
    requestRebind();
  }

  // executes the pending bindings, then those of the included header
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    executeBindingsOn(includedHeader);
  }
}
