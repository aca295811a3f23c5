/*
 * Flattens the top rows and the shown rows of open groups into the adapter list. On a group click,
 * it inserts or removes that group's shown rows in place, with matching range notifications,
 * instead of rebuilding the list.
 */
package com.cybevel.cloudinstitute.view.treerecyclerview.wapper;

import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree: the given top rows with the rows of every open group under them. A click on a
 * group that can change state opens or closes it; a click on any other row goes to the listener.
 */
public class TreeRecyclerAdapter<T extends BaseItem> extends BaseRecyclerAdapter<T> {

    @Override
    @SuppressWarnings("unchecked")
    public void setDatas(List<T> datas) {
        List<T> shown = new ArrayList<>();
        if (datas != null) {
            for (T item : datas) {
                shown.add(item);
                if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
                    shown.addAll((List<T>) ((TreeItemGroup) item).getAllChilds());
                }
            }
        }
        super.setDatas(shown);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onItemClick(ViewHolder holder, T item, int position) {
        if (!(item instanceof TreeItemGroup)) {
            super.onItemClick(holder, item, position);
            return;
        }
        TreeItemGroup group = (TreeItemGroup) item;
        // Clicks on groups that cannot change state are swallowed and never reach the listener.
        if (!group.canExpandOrCollapse()) {
            return;
        }
        if (group.isExpand()) {
            int count = group.getAllChilds().size();
            group.setExpand(false);
            // The shown rows are exactly the next count entries. For example, an open group at
            // position 2 with 3 shown rows removes entries 3 to 5.
            datas.subList(position + 1, position + 1 + count).clear();
            notifyItemRangeRemoved(position + 1, count);
        } else {
            group.setExpand(true);
            List<T> childs = (List<T>) group.getAllChilds();
            datas.addAll(position + 1, childs);
            notifyItemRangeInserted(position + 1, childs.size());
        }
        // Rebinds the group row itself so it can redraw its open or closed state.
        notifyItemChanged(position);
    }
}
