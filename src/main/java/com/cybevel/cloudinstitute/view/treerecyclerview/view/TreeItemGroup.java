/*
 * A group row holds a children list, rebuilt on each setData, and an open flag that starts closed.
 * getAllChilds walks the children depth first to give the rows an adapter must show under the
 * group.
 */
package com.cybevel.cloudinstitute.view.treerecyclerview.view;

import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree row with children. The children are built from the data by initChildsList when the data
 * is set. A group that cannot be expanded or collapsed always shows its children.
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {
    private List<? extends BaseItem> childs;
    private boolean expand;

    @Override
    public void setData(D data) {
        super.setData(data);
        childs = initChildsList(data);
    }

    /**
     * The rows directly under this group; null or empty for none.
     */
    protected abstract List<? extends BaseItem> initChildsList(D data);

    /**
     * Whether a click on this row opens and closes it.
     */
    public boolean canExpandOrCollapse() {
        return true;
    }

    public boolean isExpand() {
        // A group that cannot change state always counts as open, whatever the flag says.
        return expand || !canExpandOrCollapse();
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getChildsCount() {
        // Counts direct children only, not the rows of nested groups.
        return childs == null ? 0 : childs.size();
    }

    /**
     * The rows shown under this group while it is open, in display order: each child, followed by
     * the shown rows of those children that are open groups themselves.
     */
    public List<BaseItem> getAllChilds() {
        List<BaseItem> all = new ArrayList<>();
        if (childs == null) {
            return all;
        }
        for (BaseItem child : childs) {
            all.add(child);
            // Example: children B (an open group holding c1 and c2) and d give [B, c1, c2, d]; if
            // B is closed the result is [B, d]. The group's own flag is not checked here.
            if (child instanceof TreeItemGroup && ((TreeItemGroup) child).isExpand()) {
                all.addAll(((TreeItemGroup) child).getAllChilds());
            }
        }
        return all;
    }
}
