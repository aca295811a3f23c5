/*
 * Exposes typed references to the edit box, list and five text views of the
 * activity_integration_market layout, located once in the constructor by walking the root view.
 * With no expressions to evaluate, its only state is the dirty flags, raised by invalidateAll and
 * cleared by executeBindings.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

public class ActivityIntegrationMarketBinding extends android.databinding.ViewDataBinding {
    /**
     * Null: this layout has no included layouts with their own binding.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to array slots 1 to 7. A field name need not match its id: tvExchangeNow reads
     * the slot for R.id.tv_exchange_rihgtnow, and listIntegrationRule reads the one for
     * R.id.recycl_integration_rule.
     */
    private static final SparseIntArray sViewsWithIds;
    public final EditText editIntegrationInput;
    public final ListView listIntegrationRule;
    /**
     * Begins at -1, all bits set, so a fresh binding already counts as pending.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final TextView tvCoinCount;
    public final TextView tvExchangeNow;
    public final TextView tvIntegrationIndicator;
    public final TextView tvIntegrationIndication;
    public final TextView tvValueIntegration;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_integration_indication, 1);
        sViewsWithIds.put(R.id.tv_value_integration, 2);
        sViewsWithIds.put(R.id.tv_coin_count, 3);
        sViewsWithIds.put(R.id.edit_integration_input, 4);
        sViewsWithIds.put(R.id.tv_integration_indicator, 5);
        sViewsWithIds.put(R.id.tv_exchange_rihgtnow, 6);
        sViewsWithIds.put(R.id.recycl_integration_rule, 7);
    }

    public ActivityIntegrationMarketBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: slot 0 for the root and 1 to 7 from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.editIntegrationInput = (EditText) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's plain tag, which bind checked, is cleared after mapping; setRootTag then
        // links the root to this binding.
        this.rootLayout.setTag(null);
        this.listIntegrationRule = (ListView) bindings[7];
        this.tvCoinCount = (TextView) bindings[3];
        this.tvExchangeNow = (TextView) bindings[6];
        this.tvIntegrationIndication = (TextView) bindings[1];
        this.tvIntegrationIndicator = (TextView) bindings[5];
        this.tvValueIntegration = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static ActivityIntegrationMarketBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root tagged for another layout throws a RuntimeException naming the tag it found.
        if ("layout/activity_integration_market_0".equals(view.getTag())) {
            return new ActivityIntegrationMarketBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Setting flag 1 schedules one rebind; hasPendingBindings reports pending work until executeBindings clears it.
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
            // Reset to 0 under the lock, which is all a pass does here, since no view depends on
            // data.
            this.mDirtyFlags = 0;
        }
    }
}
