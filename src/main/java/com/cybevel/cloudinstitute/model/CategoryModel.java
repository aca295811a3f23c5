/*
 * get works in one of two modes, fixed at the start of each call. With a cached tree it answers at
 * once from the cache, and the request that follows only renews the file cache. Without one it
 * shows the loading state and answers from the request. A failure in the uncached mode shows the
 * error state, whose retry button calls get again with the same callback, so a retry checks the
 * cache again first.
 */
package com.cybevel.cloudinstitute.model;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.data.CategoryData;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;

/**
 * Loads the category tree from /api/category/tree_json. A good answer is kept in the file cache
 * that the splash checks and the item pickers read ("splashactivity_categorydata"). When a tree is
 * cached it is handed over at once, marked unsuccessful (not fresh), so a screen starts with the
 * chosen category before it loads anything; the backend's answer then only renews the cache.
 * Without a cache the backend's tree is handed over. An optional empty layout shows loading and
 * error states and retries on its button.
 */
public class CategoryModel {

    private static final String URL = "http://study.example/api/category/tree_json";
    private static final String CACHE_KEY = "splashactivity_categorydata";

    private final Context context;
    private final JeaEmptyLayout emptyLayout;

    public CategoryModel(Context context) {
        this(context, null);
    }

    public CategoryModel(Context context, JeaEmptyLayout emptyLayout) {
        this.context = context;
        this.emptyLayout = emptyLayout;
    }

    /**
     * True when no category tree has been cached yet.
     */
    public static boolean noCache(Context context) {
        // A missing file, a missing list and an empty list all count as no cache.
        CategoryData data = (CategoryData) FileCache.load(context, CACHE_KEY);
        return data == null || data.getCategoryList() == null || data.getCategoryList().isEmpty();
    }

    public void get(final CallBack callBack) {
        // Captured once so the network answer knows whether the caller was already served; each
        // get calls back onResponse or empty() at most once.
        final boolean cached = !noCache(context);
        if (cached) {
            hideEmptyLayout();
            callBack.onResponse(false, (CategoryData) FileCache.load(context, CACHE_KEY));
        } else if (emptyLayout != null) {
            emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        }
        // Sent in both modes with no parameters; in the cached mode its answer is used only to
        // renew the cache.
        HttpUtil.post(URL, null, new HttpUtil.CallBack<CategoryData>() {
            @Override
            public void onResponse(CategoryData data) {
                if (data != null && data.getCode() == 1) {
                    // An empty tree is never saved, so an older cached tree survives; an uncached
                    // caller gets empty() instead of onResponse.
                    if (data.getCategoryList() == null || data.getCategoryList().isEmpty()) {
                        if (!cached) {
                            hideEmptyLayout();
                            callBack.empty();
                        }
                        return;
                    }
                    // Saved before the callback runs, so the cache already holds the new tree when
                    // the caller is answered.
                    FileCache.save(context, data, CACHE_KEY);
                    if (!cached) {
                        hideEmptyLayout();
                        callBack.onResponse(true, data);
                    }
                } else if (!cached) {
                    fail(callBack);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!cached) {
                    fail(callBack);
                }
            }
        });
    }

    private void fail(final CallBack callBack) {
        // Without an empty layout a failure is silent: the callback is not told and nothing
        // retries.
        if (emptyLayout != null) {
            emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            emptyLayout.setOnRestListener(new ResetCallback() {
                @Override
                public void OnRest() {
                    get(callBack);
                }
            });
        }
    }

    private void hideEmptyLayout() {
        if (emptyLayout != null) {
            emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        }
    }

    /**
     * onResponse gets the tree and whether it is fresh from the backend; empty() is called when
     * the backend has no categories.
     */
    public static abstract class CallBack {
        public abstract void onResponse(boolean success, CategoryData data);

        public void empty() {
        }
    }
}
