/*
 * Defers a page's data load until it is visible and its activity is created, then loads at most
 * once unless forced. onActivityCreated and setUserVisibleHint each set their flag and call
 * tryFetch, so whichever comes last triggers fetchData, and dataLoaded blocks repeats.
 */
package com.cybevel.cloudinstitute.base;

import android.os.Bundle;

public abstract class LazyFragment extends BaseFragment {
    protected boolean visibleToUser;
    protected boolean dataLoaded;
    protected boolean viewInitialized;

    public abstract void fetchData();

    public boolean tryFetch() {
        return tryFetch(false);
    }

    /**
     * 尝试获取新数据
     *
     * @param force 是否无论如何都重新获取新数据
     * @return 是否获取了新数据
     */
    public boolean tryFetch(boolean force) {
        // For example, if the visible hint arrives first, that tryFetch returns false and the one
        // from onActivityCreated fetches.
        if (visibleToUser && viewInitialized && (!dataLoaded || force)) {
            fetchData();
            dataLoaded = true;
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewInitialized = true;
        tryFetch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        tryFetch();
    }
}
