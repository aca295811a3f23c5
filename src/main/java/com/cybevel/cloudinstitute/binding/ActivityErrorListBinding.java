/*
 * Gives typed access to the views of the error-list layout, found once by walking the root view in
 * the constructor. Nothing is bound from data, so the dirty flags only record that a rebind was
 * requested, and executeBindings clears them. Callers get an instance through bind and use the
 * public view fields directly.
 */
package com.cybevel.cloudinstitute.binding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;

public class ActivityErrorListBinding extends android.databinding.ViewDataBinding {
    /**
     * Null because no included layout here gets a binding of its own.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each registered view id to its slot in the array mapBindings fills; slot 0 holds the
     * root.
     */
    private static final SparseIntArray sViewsWithIds;
    public final JeaEmptyLayout errorLayout;
    public final ImageView ivEmpty;
    public final RelativeLayout llCenterAdd;
    /**
     * Starts with every bit set (-1), so hasPendingBindings reports true even before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;
    public final RecyclerView recyclerErrorList;
    public final TextView tvEmpty;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_center_add, 1);
        sViewsWithIds.put(R.id.iv_empty, 2);
        sViewsWithIds.put(R.id.tv_empty, 3);
        sViewsWithIds.put(R.id.rl_errorexam, 4);
        sViewsWithIds.put(R.id.error_layout, 5);
    }

    public ActivityErrorListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus the five registered ids. A view the layout lacks leaves its
        // slot, and so its field, null.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.errorLayout = (JeaEmptyLayout) bindings[5];
        this.ivEmpty = (ImageView) bindings[2];
        this.llCenterAdd = (RelativeLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerErrorList = (RecyclerView) bindings[4];
        this.tvEmpty = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public static ActivityErrorListBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's name is accepted; anything else throws rather than
        // being cast into these fields.
        if ("layout/activity_error_list_layout_0".equals(view.getTag())) {
            return new ActivityErrorListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Flag 1 stays pending until executeBindings resets it.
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
            this.mDirtyFlags = 0;
        }
    }
}
