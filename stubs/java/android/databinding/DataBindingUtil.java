// Replacement for the data-binding runtime's DataBindingUtil (no registry serves the old
// android.databinding runtime).
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    /**
     * Inflates the layout and binds its root with the layout's binding class. When the layout is
     * attached to the parent, its root is the parent's first new child.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        boolean attached = parent != null && attachToParent;
        int childCount = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attached) {
            // Takes only the first new child, where the library binds every added root when a
            // merge layout adds several.
            view = parent.getChildAt(childCount);
        }
        return (T) bind(null, view);
    }

    /**
     * Binds a root by its "layout/<name>_0" tag.
     */
    static ViewDataBinding bind(DataBindingComponent bindingComponent, View root) {
        Object tag = root.getTag();
        ViewDataBinding binding = tag instanceof String
                ? DataBinderMapper.getDataBinder(bindingComponent, root, (String) tag) : null;
        if (binding == null) {
            throw new IllegalArgumentException("View is not a binding layout, tag: " + tag);
        }
        return binding;
    }
}
