/*
 * Holds the avatar, name and defeat views of the dialog_achievements_content layout, which
 * DialogAchievementsBinding includes and drives. Nothing is bound from data, so its passes only
 * clear the dirty flags.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class DialogAchievementsContentBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids for the three child views, in slots 1 to 3 after the root.
     */
    private static final SparseIntArray sViewsWithIds;
    public final RoundedImageView ivAvatar;
    /**
     * All bits set at start, so the binding counts as pending until its first pass.
     */
    private long mDirtyFlags = -1;
    /**
     * Public here, so callers can reach the content root directly.
     */
    public final RelativeLayout rootLayout;
    public final TextView tvDefeat;
    public final TextView tvName;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.tv_defeat, 3);
    }

    public DialogAchievementsContentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus three ids.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivAvatar = (RoundedImageView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvDefeat = (TextView) bindings[3];
        this.tvName = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static DialogAchievementsContentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other throws.
        if ("layout/dialog_achievements_content_0".equals(view.getTag())) {
            return new DialogAchievementsContentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Also reached from the parent dialog binding's invalidateAll, so both are invalidated
            // together.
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
            // Reached through the parent's executeBindingsOn as well as on its own; either way it
            // only resets the flags.
            this.mDirtyFlags = 0;
        }
    }
}
