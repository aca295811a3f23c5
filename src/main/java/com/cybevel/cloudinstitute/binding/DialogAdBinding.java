/*
 * Gives typed access to the ad image and close button of the dialog_ad layout, found once in the
 * constructor. No data is bound, so the dirty flags only mark a pending rebind, which
 * executeBindings clears.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cybevel.cloudinstitute.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class DialogAdBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ad image in slot 1, close button in slot 2; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton ibClose;
    public final RoundedImageView ivAd;
    /**
     * Starts with all bits set, so a new binding is pending even before invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final FrameLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_ad, 1);
        sViewsWithIds.put(R.id.ib_close, 2);
    }

    public DialogAdBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots in all: the root and the two registered ids.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ibClose = (ImageButton) bindings[2];
        this.ivAd = (RoundedImageView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        // The root's plain tag, checked by bind, is cleared once mapping has read the tree.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static DialogAdBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root from another layout makes bind throw rather than return.
        if ("layout/dialog_ad_0".equals(view.getTag())) {
            return new DialogAdBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Flag 1 is the only tracked state; executeBindings just clears it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Reset to 0 while holding the lock, so hasPendingBindings then reports false.
            this.mDirtyFlags = 0;
        }
    }
}
