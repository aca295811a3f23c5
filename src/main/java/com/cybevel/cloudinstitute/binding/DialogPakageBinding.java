package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cybevel.cloudinstitute.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binding for the dialog_pakage layout. Besides the root it exposes two views by id, the receive
 * button and the GIF view, and it holds no variables.
 */
public class DialogPakageBinding extends android.databinding.ViewDataBinding {
  
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 and 2 follow the root at slot 0, which gives the count of 3 passed to mapBindings() below. A
    // new id would need a new slot and a larger count.
    sViewsWithIds.put(R.id.iv_ad, 1);
    sViewsWithIds.put(R.id.ib_receive, 2);
  }
  // views
  public final ImageButton btnReceive;
  public final GifImageView ivAd;
  private final LinearLayout mboundView0;

  public DialogPakageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    // The field name differs from the id ib_receive. Only the slot number links them.
    this.btnReceive = (ImageButton) bindings[2];
    this.ivAd = (GifImageView) bindings[1];
    this.mboundView0 = (LinearLayout) bindings[0];
    // After this line the root no longer carries the tag that bind() requires.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  // binds the view after checking that it carries this layout's tag
  public static DialogPakageBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    if (!"layout/dialog_pakage_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new DialogPakageBinding(bindingComponent, view);
  }
  /**
   * All bits set at start, so hasPendingBindings() reports pending work before the first executeBindings().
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
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  // executes the pending bindings
  @Override
  protected void executeBindings() {
    // The flags are swapped to zero under the lock. There are no expressions to apply afterwards.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}
