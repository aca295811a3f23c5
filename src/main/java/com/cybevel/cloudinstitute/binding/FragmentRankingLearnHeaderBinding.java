/*
 * Maps the views of a ranking header layout to typed fields and nests the binding of an included
 * list header in slot 1. The constructor fills all 13 slots with mapBindings(), registers the
 * nested binding and then invalidates everything, which passes down into the included header.
 * hasPendingBindings(), invalidateAll() and executeBindings() each handle this binding's own dirty
 * flags under its lock and then forward to includedHeader, so rebinding the outer layout also
 * rebinds the inner one.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

import pl.droidsonroids.gif.GifImageView;

public class FragmentRankingLearnHeaderBinding extends android.databinding.ViewDataBinding {
  
  /**
   * The size 13 matches the slot count passed to mapBindings(): slot 0 is the root, slot 1 the
   * include, and slots 2 to 12 the views with ids.
   */
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
      new android.databinding.ViewDataBinding.IncludedLayouts(13);
  private static final SparseIntArray sViewsWithIds;
  static {
    // Index 0 means the root view holds the include. Its binding goes into slot 1 and is built
    // from fragment_ranking_list_header.
    sIncludes.setIncludes(0,
      new String[] {"fragment_ranking_list_header"},
      new int[] {1},
      new int[] {R.layout.fragment_ranking_list_header});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_top, 2);
    sViewsWithIds.put(R.id.tv_activity_rules, 3);
    sViewsWithIds.put(R.id.tv_diff_data, 4);
    sViewsWithIds.put(R.id.ll_anim, 5);
    sViewsWithIds.put(R.id.iv_pg_icon_1, 6);
    sViewsWithIds.put(R.id.iv_pg_icon_3, 7);
    sViewsWithIds.put(R.id.tv_lt_1, 8);
    sViewsWithIds.put(R.id.tv_lt_2, 9);
    sViewsWithIds.put(R.id.tv_lt_3, 10);
    sViewsWithIds.put(R.id.btn_learn, 11);
    sViewsWithIds.put(R.id.iv_pg_icon_2, 12);
  }
  // views
  public final Button btnLearn;
  public final FragmentRankingListHeaderBinding includedHeader;
  public final GifImageView ivPgIcon1;
  public final GifImageView ivPgIcon2;
  public final GifImageView ivPgIcon3;
  public final LinearLayout llAnim;
  public final LinearLayout llTop;
  public final TextView tvActivityRules;
  public final TextView tvDiffData;
  public final TextView tvLt1;
  public final TextView tvLt2;
  public final TextView tvLt3;
  private final RelativeLayout mboundView0;

  public FragmentRankingLearnHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 1);
    final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
    this.btnLearn = (Button) bindings[11];
    this.includedHeader = (FragmentRankingListHeaderBinding) bindings[1];
    // The nested binding is handed to setContainedBinding() right after it is cast.
    setContainedBinding(this.includedHeader);
    this.ivPgIcon1 = (GifImageView) bindings[6];
    this.ivPgIcon2 = (GifImageView) bindings[12];
    this.ivPgIcon3 = (GifImageView) bindings[7];
    this.llAnim = (LinearLayout) bindings[5];
    this.llTop = (LinearLayout) bindings[2];
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvActivityRules = (TextView) bindings[3];
    this.tvDiffData = (TextView) bindings[4];
    this.tvLt1 = (TextView) bindings[8];
    this.tvLt2 = (TextView) bindings[9];
    this.tvLt3 = (TextView) bindings[10];
    setRootTag(root);
    // This call must stay after the includedHeader assignment, because invalidateAll() calls
    // includedHeader.invalidateAll() and would hit a null field if it ran earlier.
    invalidateAll();
  }

  // binds the view after checking that it carries this layout's tag
  public static FragmentRankingLearnHeaderBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    if (!"layout/fragment_ranking_learn_header_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentRankingLearnHeaderBinding(bindingComponent, view);
  }
  /**
   * Field initializers run before the constructor body, so the constructor's invalidateAll()
   * replaces this -1 with 2 before the object is returned.
   */
  private long mDirtyFlags = -1L;

  // reports whether this binding or the included header has pending bindings
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // This check runs outside this object's lock, so the nested lock is never taken while this one
    // is held. With its own flags at 0, the method still returns true while the header has pending
    // work.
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
    // This runs after the own flags are cleared, so a rebind of the outer layout also flushes the
    // included header's pending bindings.
    executeBindingsOn(includedHeader);
  }
}
