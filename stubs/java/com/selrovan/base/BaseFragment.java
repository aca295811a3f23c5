// Replacement for the view-pager indicator library's fragment base (no registry serves it).
package com.selrovan.base;

import android.view.View;

/**
 * A tab page that looks its views up in its own view.
 */
public abstract class BaseFragment extends com.selrovan.fragment.BaseFragment {

    /**
     * The view with the given id in this fragment's view, or null before the view is created.
     */
    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    /**
     * Hides the page's wait dialog; this base never shows one, so there is nothing to hide.
     */
    protected void hideWaitDialog() {
    }
}
