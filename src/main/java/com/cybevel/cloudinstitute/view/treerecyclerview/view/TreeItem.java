/*
 * Adds a parent link to a tree row; ItemFactory.createTreeItemList sets it when it creates the
 * row.
 */
package com.cybevel.cloudinstitute.view.treerecyclerview.view;

import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;

/**
 * A tree row that knows the group it hangs under; the parent is null for rows created without one.
 */
public abstract class TreeItem<D> extends BaseItem<D> {
    private TreeItemGroup parentItem;

    public TreeItemGroup getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }
}
