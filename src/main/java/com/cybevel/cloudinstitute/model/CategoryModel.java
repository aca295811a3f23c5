package com.cybevel.cloudinstitute.model;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.data.CategoryData;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;

/**
 * Loads the category tree. A good answer is kept in the file cache that the item pickers read
 * ("splashactivity_categorydata"); when the backend cannot be reached the cached tree is handed
 * over instead, marked unsuccessful. An optional empty layout shows loading and error states and
 * retries on its button.
 */
public class CategoryModel {

    private static final String URL = "http://api.example/api/category/category_list";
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
        CategoryData data = (CategoryData) FileCache.load(context, CACHE_KEY);
        return data == null || data.getCategoryList() == null || data.getCategoryList().isEmpty();
    }

    public void get(final CallBack callBack) {
        if (emptyLayout != null) {
            emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        }
        HttpUtil.post(URL, null, new HttpUtil.CallBack<CategoryData>() {
            @Override
            public void onResponse(CategoryData data) {
                if (data != null && data.getCode() == 1) {
                    if (data.getCategoryList() == null || data.getCategoryList().isEmpty()) {
                        hideEmptyLayout();
                        callBack.empty();
                        return;
                    }
                    FileCache.save(context, data, CACHE_KEY);
                    hideEmptyLayout();
                    callBack.onResponse(true, data);
                } else {
                    fail(callBack);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                fail(callBack);
            }
        });
    }

    private void fail(final CallBack callBack) {
        CategoryData cached = (CategoryData) FileCache.load(context, CACHE_KEY);
        if (cached != null) {
            hideEmptyLayout();
            callBack.onResponse(false, cached);
            return;
        }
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
