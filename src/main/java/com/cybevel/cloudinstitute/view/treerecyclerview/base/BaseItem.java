/*
 * Stores a row's data and computes its layout id once, on first use; adapters use that id as the
 * view type and as the layout to inflate.
 */
package com.cybevel.cloudinstitute.view.treerecyclerview.base;

import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

/**
 * One row of a tree adapter: holds its data, names the layout it is drawn with and binds itself.
 * The layout id doubles as the row's view type.
 */
public abstract class BaseItem<D> {
    private D data;
    private int layoutId;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public int getLayoutId() {
        // Zero means not computed yet, so an initLayoutId that returns 0 would be called again on
        // every lookup.
        if (layoutId == 0) {
            layoutId = initLayoutId();
        }
        return layoutId;
    }

    protected abstract int initLayoutId();

    public abstract void onBindViewHolder(ViewHolder holder);
}
