/*
 * Top-level group of the favorite-point tree for one CategoryListData, drawn with
 * item_group_layout. initChildsList builds either this package's ExamTreeSecondItemParent
 * subgroups or its ExamSecondItem chapter rows, each with this group as parent. Binding shows the
 * category path and switches the divider and arrow to match the expansion state. Unlike the
 * exam-model group, it shows no chapter count.
 */
package com.cybevel.cloudinstitute.data.FavoritePointModel;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.CategoryListData;
import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItemGroup;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

import java.util.List;

public class ExamTreeItemParent extends TreeItemGroup<CategoryListData> {

    @Override
    public boolean canExpandOrCollapse() {
        // Returns false for every instance, whatever the data holds.
        return false;
    }

    @Override
    protected List<? extends BaseItem> initChildsList(CategoryListData s) {
        // Packages win when both lists are non-empty; chapters are used only when the package list
        // is null or empty.
        if (s.getRlBookPackageList() != null && s.getRlBookPackageList().size() > 0) {
            return ItemFactory.createTreeItemList(s.getRlBookPackageList(), ExamTreeSecondItemParent.class, this);
        } else if (s.getChapterList() != null && s.getChapterList().size() > 0) {
            return ItemFactory.createTreeItemList(s.getChapterList(), ExamSecondItem.class, this);
        }
        // When both lists are null or empty, this returns null instead of a list.
        return null;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.item_group_layout;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder) {
        // For example, parent "A" and name "B" render as "A > B".
        viewHolder.setText(R.id.parentName, getData().getParentName() + " > " + getData().getName());
        if (isExpand()) {
            viewHolder.setVisible(R.id.tvBottomLine, true);
            viewHolder.setBackgroundRes(R.id.iv_switch, R.drawable.icon_pull_hig);
        } else {
            viewHolder.setVisible(R.id.tvBottomLine, false);
            viewHolder.setBackgroundRes(R.id.iv_switch, R.drawable.icon_pull_nor);

        }

    }
}
