/*
 * Binds the dialog_learn_star layout: an included content layout plus five decoration images that
 * share one click listener. A listener passed to setClickListener is stored and flagged. The later
 * executeBindings pass wraps it in a single reused ClickHandler, applies it to the five images and
 * then runs the included binding. invalidateAll and hasPendingBindings each cover the included
 * binding too.
 */
package com.cybevel.cloudinstitute.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybevel.cloudinstitute.R;

public class DialogLearnStarBinding extends android.databinding.ViewDataBinding {
    /**
     * Sized for nine slots; the included layout's binding fills slot 7.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds;
    public final DialogLearnStarContentBinding contentBinding;
    /**
     * Listener last given to setClickListener; read only in executeBindings.
     */
    private View.OnClickListener clickListener;
    /**
     * Created lazily on the first pass with a non-null listener and kept for later passes.
     */
    private ClickHandler clickHandler;
    public final ImageButton ibClose;
    public final ImageView ivDecoration1;
    public final ImageView ivDecoration2;
    public final ImageView ivDecoration3;
    public final ImageView ivDecoration4;
    public final ImageView ivDecoration5;
    private long mDirtyFlags;
    private final LinearLayout llContent;
    private final LinearLayout llRoot;

    /**
     * Forwards clicks to whatever listener it currently holds, so one instance can serve all five
     * images.
     */
    public static class ClickHandler implements View.OnClickListener {
        private android.view.View.OnClickListener listener;

        public ClickHandler setListener(android.view.View.OnClickListener value) {
            this.listener = value;
            // A null listener yields null, so the images end up with no listener instead of an
            // empty wrapper.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            this.listener.onClick(v);
        }
    }

    static {
        // The include lives inside the view in slot 1 (llContent). ibClose is found by id alone
        // and goes to slot 8.
        sIncludes.setIncludes(1, new String[]{"dialog_learn_star_content"}, new int[]{7}, new int[]{R.layout.dialog_learn_star_content});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ib_close, 8);
    }

    public DialogLearnStarBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Every bit set: 6 & -1 = 6, so the first pass sets the decoration listeners.
        this.mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.contentBinding = (DialogLearnStarContentBinding) bindings[7];
        // Makes the included binding a child of this one.
        setContainedBinding(this.contentBinding);
        // This binding never sets a listener on ibClose; callers must wire it themselves.
        this.ibClose = (ImageButton) bindings[8];
        this.llRoot = (LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.llContent = (LinearLayout) bindings[1];
        this.llContent.setTag(null);
        this.ivDecoration1 = (ImageView) bindings[4];
        this.ivDecoration1.setTag(null);
        this.ivDecoration2 = (ImageView) bindings[5];
        this.ivDecoration2.setTag(null);
        this.ivDecoration3 = (ImageView) bindings[3];
        this.ivDecoration3.setTag(null);
        this.ivDecoration4 = (ImageView) bindings[6];
        this.ivDecoration4.setTag(null);
        this.ivDecoration5 = (ImageView) bindings[2];
        this.ivDecoration5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static DialogLearnStarBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/dialog_learn_star_0".equals(view.getTag())) {
            return new DialogLearnStarBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void invalidateAll() {
        synchronized (this) {
            // Flag 4 is the full-invalidate bit; mask 6 in executeBindings means either 2 or 4 reassigns the
            // listeners.
            this.mDirtyFlags = 4;
        }
        // Keeps the included binding in step with this one.
        this.contentBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The included binding is consulted outside this binding's lock; its pending work counts
        // here too.
        if (this.contentBinding.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void setClickListener(android.view.View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // Flag 2 marks the listener as changed for the next executeBindings pass.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        android.view.View.OnClickListener wrappedListener = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The wrapper is built only if flag 2 or 4 is set and a listener exists; otherwise
        // wrappedListener stays null.
        if (!((6 & dirtyFlags) == 0 || this.clickListener == null)) {
            ClickHandler clickHandler;
            if (this.clickHandler == null) {
                clickHandler = new ClickHandler();
                this.clickHandler = clickHandler;
            } else {
                clickHandler = this.clickHandler;
            }
            wrappedListener = clickHandler.setListener(this.clickListener);
        }
        // E.g. flags = 2 after setClickListener(l): 6 & 2 = 2, so all five images get the wrapper.
        // With l null, they get null.
        if ((6 & dirtyFlags) != 0) {
            this.ivDecoration1.setOnClickListener(wrappedListener);
            this.ivDecoration2.setOnClickListener(wrappedListener);
            this.ivDecoration3.setOnClickListener(wrappedListener);
            this.ivDecoration4.setOnClickListener(wrappedListener);
            this.ivDecoration5.setOnClickListener(wrappedListener);
        }
        // The included binding's pass runs last, after the listeners are in place.
        executeBindingsOn(this.contentBinding);
    }
}
