/*
 * Exposes the single text view of the dialog_answer_result_content layout, located once in the
 * constructor. No data is bound, so rebinds only clear the dirty flags.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

public class DialogAnswerResultContentBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * One registered id, tv_desc_beat, in slot 1.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 sets every bit, so the binding starts pending.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;
    public final TextView tvDescBeat;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_desc_beat, 1);
    }

    public DialogAnswerResultContentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root and tvDescBeat. A layout without that id leaves tvDescBeat null.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvDescBeat = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public static DialogAnswerResultContentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for a root not tagged as this layout.
        if ("layout/dialog_answer_result_content_0".equals(view.getTag())) {
            return new DialogAnswerResultContentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Flag 1 is the only state; executeBindings resets it.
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
            // A pass does nothing but reset the flags.
            this.mDirtyFlags = 0;
        }
    }
}
