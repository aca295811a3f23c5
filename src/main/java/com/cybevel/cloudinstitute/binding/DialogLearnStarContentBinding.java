/*
 * Exposes the avatar, name, defeat text and two images of the dialog_learn_star_content layout,
 * which DialogLearnStarBinding includes and drives. No data is bound, so its passes only clear the
 * dirty flags.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class DialogLearnStarContentBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Five ids in slots 1 to 5. ivCenter takes slot 3, registered for R.id.rl_center, so its name
     * does not follow its id.
     */
    private static final SparseIntArray sViewsWithIds;
    public final RoundedImageView ivAvatar;
    public final ImageView ivCenter;
    public final ImageView ivLsTop;
    /**
     * -1 marks the binding pending from construction.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;
    public final TextView tvDefeat;
    public final TextView tvName;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_ls_top, 1);
        sViewsWithIds.put(R.id.tv_defeat, 2);
        sViewsWithIds.put(R.id.rl_center, 3);
        sViewsWithIds.put(R.id.iv_avatar, 4);
        sViewsWithIds.put(R.id.tv_name, 5);
    }

    public DialogLearnStarContentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus five ids.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivAvatar = (RoundedImageView) bindings[4];
        this.ivLsTop = (ImageView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's plain tag is dropped after mapping; setRootTag then ties the root to this
        // binding.
        this.rootLayout.setTag(null);
        this.ivCenter = (ImageView) bindings[3];
        this.tvDefeat = (TextView) bindings[2];
        this.tvName = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public static DialogLearnStarContentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the root carries this layout's tag.
        if ("layout/dialog_learn_star_content_0".equals(view.getTag())) {
            return new DialogLearnStarContentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Also set when the parent dialog binding invalidates, since its invalidateAll calls
            // this one.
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
            // Reached through the parent's executeBindingsOn too; a pass only resets the flags.
            this.mDirtyFlags = 0;
        }
    }
}
