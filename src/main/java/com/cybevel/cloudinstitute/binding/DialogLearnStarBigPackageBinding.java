/*
 * Holds the rules and close text views, plus three row layouts each paired with a text view, from
 * the dialog_learn_star_big_package layout, all found in one walk of the root. No data is bound,
 * so executeBindings only clears the dirty flags raised by invalidateAll.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

public class DialogLearnStarBigPackageBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 8. Each row layout's slot is one below its text view's, e.g. ll_1_gold in 2 and
     * tv_1_gold in 3.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Field names spell out the digits in the ids, e.g. llOneGold for R.id.ll_1_gold.
     */
    public final LinearLayout llOneGold;
    public final LinearLayout llThreeExperience;
    public final LinearLayout llTwoIntegral;
    /**
     * Starts at -1, so the binding is pending from construction.
     */
    private long mDirtyFlags = -1;
    private final FrameLayout rootLayout;
    public final TextView tvClose;
    public final TextView tvOneGold;
    public final TextView tvRules;
    public final TextView tvThreeExperience;
    public final TextView tvTwoIntegral;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_rules, 1);
        sViewsWithIds.put(R.id.ll_1_gold, 2);
        sViewsWithIds.put(R.id.tv_1_gold, 3);
        sViewsWithIds.put(R.id.ll_2_integral, 4);
        sViewsWithIds.put(R.id.tv_2_integral, 5);
        sViewsWithIds.put(R.id.ll_3_experience, 6);
        sViewsWithIds.put(R.id.tv_3_experience, 7);
        sViewsWithIds.put(R.id.tv_close, 8);
    }

    public DialogLearnStarBigPackageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root plus eight ids.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.llOneGold = (LinearLayout) bindings[2];
        this.llTwoIntegral = (LinearLayout) bindings[4];
        this.llThreeExperience = (LinearLayout) bindings[6];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvOneGold = (TextView) bindings[3];
        this.tvTwoIntegral = (TextView) bindings[5];
        this.tvThreeExperience = (TextView) bindings[7];
        this.tvClose = (TextView) bindings[8];
        this.tvRules = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public static DialogLearnStarBigPackageBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for this layout; anything else throws.
        if ("layout/dialog_learn_star_big_package_0".equals(view.getTag())) {
            return new DialogLearnStarBigPackageBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Flag 1 is the sole tracked bit; hasPendingBindings stays true until a pass clears
            // it.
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
            // Clearing the flags is the entire pass.
            this.mDirtyFlags = 0;
        }
    }
}
