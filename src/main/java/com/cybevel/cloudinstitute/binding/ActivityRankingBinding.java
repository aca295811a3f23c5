/*
 * Holds typed references to the title bar, the radio group with its two buttons, the anchor layout
 * and the pager of the activity_ranking layout, resolved once in the constructor. No data is
 * bound: invalidateAll raises a flag, executeBindings clears it, and hasPendingBindings reports
 * whether it is still set.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.view.TitleBar;
import com.cybevel.cloudinstitute.view.ViewPager;

public class ActivityRankingBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps registered ids to slots 1 to 6. For example, titleBar comes from R.id.id_title_bar and
     * tab1MainAnchor from R.id.tab1_main_anchor.
     */
    private static final SparseIntArray sViewsWithIds;
    public final RadioButton rbtAll;
    public final RadioButton rbtNone;
    public final RadioGroup rgOrderRgroup;
    private final LinearLayout rootLayout;
    public final RelativeLayout tab1MainAnchor;
    public final TitleBar titleBar;
    public final ViewPager vpContent;
    /**
     * Set to -1 so the binding starts out pending, before the constructor's invalidateAll narrows
     * it to 1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tab1_main_anchor, 1);
        sViewsWithIds.put(R.id.id_title_bar, 2);
        sViewsWithIds.put(R.id.rg_order_rgroup, 3);
        sViewsWithIds.put(R.id.rbt_all, 4);
        sViewsWithIds.put(R.id.rbt_none, 5);
        sViewsWithIds.put(R.id.vp_content, 6);
    }

    public ActivityRankingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots. Each field is cast by its registered index, so a view of another type at
        // that id fails here with a ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.titleBar = (TitleBar) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rbtAll = (RadioButton) bindings[4];
        this.rbtNone = (RadioButton) bindings[5];
        this.rgOrderRgroup = (RadioGroup) bindings[3];
        this.tab1MainAnchor = (RelativeLayout) bindings[1];
        this.vpContent = (ViewPager) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public static ActivityRankingBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any root not tagged for this layout by throwing instead of returning a binding.
        if ("layout/activity_ranking_0".equals(view.getTag())) {
            return new ActivityRankingBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Flag 1 marks the only state this binding tracks; executeBindings simply resets it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock the writers use, so a flag set on another thread is seen.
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
            // Clearing the flags is the whole pass; there is nothing to push into views.
            this.mDirtyFlags = 0;
        }
    }
}
