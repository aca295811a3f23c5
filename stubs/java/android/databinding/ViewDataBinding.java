// Replacement for the data-binding runtime's ViewDataBinding (no registry serves the old
// android.databinding runtime). The generated binding classes call it under the runtime's
// names: mapBindings(...) maps the views, setRootTag(View) tags the root, setContainedBinding and
// executeBindingsOn hold and run an included binding, executeBindings() and hasPendingBindings()
// are their own, requestRebind() asks for a rebind.
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View root;
    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executePendingBindings();
        }
    };
    private boolean pendingRebind;
    private boolean executing;
    private ViewDataBinding containingBinding;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        // Ignores the component and the field count, where the library keeps the component and
        // sets up one observer slot per local field.
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Sets the views from the binding's variables.
     */
    protected abstract void executeBindings();

    /**
     * Whether a variable changed since the last executeBindings().
     */
    public abstract boolean hasPendingBindings();

    /**
     * Asks for executeBindings() to run on the main thread once the root is shown; an included
     * binding asks the binding that holds it.
     */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        // Runs through View.post, where the library on newer APIs posts a Choreographer frame
        // callback instead.
        root.post(rebindRunnable);
    }

    /**
     * Private here and without OnRebindCallbacks, where the library's executePendingBindings is
     * public and its callbacks can halt a rebind.
     */
    private void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
            return;
        }
        executeBindingsInternal();
    }

    private void executeBindingsInternal() {
        if (executing) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    /**
     * Runs the pending bindings of an included binding.
     */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    /**
     * Makes an included binding part of this one.
     */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    /**
     * Marks the root as this binding's.
     */
    protected void setRootTag(View root) {
        // Overwrites the view's plain tag, where the library from API 14 keeps the binding under
        // the R.id.dataBinding tag key.
        root.setTag(this);
    }

    /**
     * Tells property observers of a change; nothing in the app observes a binding's properties.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    /**
     * Finds the views a binding holds: the root at slot 0, each view tagged
     * "binding_N" at slot N, each view whose id is listed in viewsWithIds at its listed slot, and
     * each included layout, found by its root's "layout/<name>_0" tag among the children of the
     * view at the include's slot, bound to its own binding class at its slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
                                    IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (isRoot) {
            // Always slot 0, where the library reads the root's slot from the number that ends its
            // layout tag, so each root of a merge layout gets its own slot.
            index = 0;
        } else if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] includedLayouts = includes != null && index >= 0 ? includes.layouts[index] : null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = includedLayouts == null ? -1 : indexOfLayout(includedLayouts, child.getTag());
            if (include >= 0) {
                bindings[includes.indexes[index][include]] = DataBindingUtil.bind(bindingComponent, child);
            } else {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    private static int indexOfLayout(String[] layouts, Object tag) {
        for (int i = 0; i < layouts.length; i++) {
            if (("layout/" + layouts[i] + "_0").equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The layouts included in a binding's layout, by the slot of the view that holds them.
     */
    public static class IncludedLayouts {
        final String[][] layouts;
        final int[][] indexes;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
        }

        /**
         * The view at slot index holds the given layouts, each bound at the given slot;
         * an included layout is told by its root's tag, so the ids are not kept.
         */
        public void setIncludes(int index, String[] includedLayouts, int[] includedIndexes, int[] includedLayoutIds) {
            layouts[index] = includedLayouts;
            indexes[index] = includedIndexes;
        }
    }
}
