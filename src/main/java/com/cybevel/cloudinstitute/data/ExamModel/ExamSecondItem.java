/*
 * Leaf row of the exam chapter tree: it binds one Chapter into item_child_layout, showing the
 * title and the getCountCollect value between two fixed label strings. Its parent is the group
 * that created it through ItemFactory, and onBindViewHolder reads that parent's child count and
 * child list only for logging.
 */
package com.cybevel.cloudinstitute.data.ExamModel;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.Chapter;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

public class ExamSecondItem extends TreeItem<Chapter> {
    @Override
    protected int initLayoutId() {
        return R.layout.item_child_layout;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder) {
        viewHolder.setText(R.id.child_name, getData().getTitle());
        // The count is joined to the labels unformatted, so a count of 12 renders as the leading
        // label, then 12, then the trailing label.
        viewHolder.setText(R.id.child_count, "共" + getData().getCountCollect() + "题");
        LogUtil.logInfo("-------onBindViewHolder--------->", viewHolder.getLayoutPosition() + "");
        LogUtil.logInfo("-------onBindViewHolder----getAdapterPosition----->", viewHolder.getAdapterPosition() + "");
        LogUtil.logInfo("-------onBindViewHolder----getChildsCount----->", getParentItem().getChildsCount() + "");
        LogUtil.logInfo("-------onBindViewHolder-----getAllChilds---->", getParentItem().getAllChilds() + "");
        if (viewHolder.getAdapterPosition() == getParentItem().getChildsCount()){

        }
    }

}
