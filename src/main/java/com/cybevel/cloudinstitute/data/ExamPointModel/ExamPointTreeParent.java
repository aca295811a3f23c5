/*
 * Top-level group of the exam-point tree for one BookPackageBean, drawn with item_tree_layout. Its
 * children are ExamPointSecondItem rows built from the package list. Binding shows the title and
 * switches the bottom line and the arrow icon to match the expansion state.
 */
package com.cybevel.cloudinstitute.data.ExamPointModel;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.BookPackageBean;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItemGroup;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

import java.util.List;

public class ExamPointTreeParent extends TreeItemGroup<BookPackageBean>{

    @Override
    public boolean canExpandOrCollapse() {
        // Returns false for every instance, whatever the data holds.
        return false;
    }

    @Override
    protected List<? extends BaseItem> initChildsList(BookPackageBean s) {
        // Reads the list through getData() rather than the parameter s, and calls createItemList,
        // which takes no parent, unlike the sibling groups that pass this to createTreeItemList.
        return ItemFactory.createItemList(getData().getPackageList(), ExamPointSecondItem.class);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.item_tree_layout;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder) {
        LogUtil.logMessage("ExamPointTreeParent---------->" + getData().toString());
        viewHolder.setText(R.id.parentName, getData().getTitle());
        // Expanded shows the bottom line with the highlighted arrow; collapsed hides it and uses
        // the normal arrow.
        if (isExpand()) {
            viewHolder.setVisible(R.id.tvBottomLine, true);
            viewHolder.setBackgroundRes(R.id.iv_switch, R.drawable.icon_pull_hig);
        } else {
            viewHolder.setVisible(R.id.tvBottomLine, false);
            viewHolder.setBackgroundRes(R.id.iv_switch, R.drawable.icon_pull_nor);

        }
    }
}
