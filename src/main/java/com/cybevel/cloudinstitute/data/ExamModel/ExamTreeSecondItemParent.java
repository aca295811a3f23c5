/*
 * Middle-level group of the exam tree for one BookPackageList, drawn with item_secondgroup_layout.
 * Its children are ExamSecondItem chapter rows built from the package's chapter list with this
 * group as parent. Binding shows the title and switches the top line, bottom line and arrow to
 * match the expansion state.
 */
package com.cybevel.cloudinstitute.data.ExamModel;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.BookPackageList;
import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItemGroup;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

import java.util.List;

public class ExamTreeSecondItemParent extends TreeItemGroup<BookPackageList> {

    @Override
    public boolean canExpandOrCollapse() {
        // Returns false for every instance, whatever the data holds.
        return false;
    }

    @Override
    protected List<? extends BaseItem> initChildsList(BookPackageList s) {
        // Each chapter in the package's chapter list becomes one ExamSecondItem whose parent is
        // this group.
        return ItemFactory.createTreeItemList(s.getChapterList(), ExamSecondItem.class, this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.item_secondgroup_layout;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder) {
        viewHolder.setText(R.id.parentTitle, getData().getTitle());
        // Both lines show only while expanded, and the pull2 icon pair sets this level's arrow
        // apart from the top-level group's.
        if (isExpand()) {
            viewHolder.setVisible(R.id.tvTopLine, true);
            viewHolder.setVisible(R.id.tvBottomLine, true);
            viewHolder.setBackgroundRes(R.id.iv_switch, R.drawable.icon_pull2_hig);
        } else {
            viewHolder.setVisible(R.id.tvTopLine, false);
            viewHolder.setVisible(R.id.tvBottomLine, false);
            viewHolder.setBackgroundRes(R.id.iv_switch, R.drawable.icon_pull2_nor);

        }
    }
}
