/*
 * Leaf row of the favorite-point tree: it binds one Chapter into item_child_layout with its title
 * and its getCountCollect value between fixed labels, and its trailing label differs from the
 * exam-model row's. Its parent is set by the group that creates it, and binding reads that
 * parent's child count and list only for logging.
 */
package com.cybevel.cloudinstitute.data.FavoritePointModel;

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
        // The count is joined unformatted, so 7 renders as the leading label, then 7, then the
        // trailing label.
        viewHolder.setText(R.id.child_count, "共" + getData().getCountCollect() + "考点");
        LogUtil.logInfo("-------onBindViewHolder--------->", viewHolder.getLayoutPosition() + "");
        LogUtil.logInfo("-------onBindViewHolder----getAdapterPosition----->", viewHolder.getAdapterPosition() + "");
        LogUtil.logInfo("-------onBindViewHolder----getChildsCount----->", getParentItem().getChildsCount() + "");
        LogUtil.logInfo("-------onBindViewHolder-----getAllChilds---->", getParentItem().getAllChilds() + "");
        if (viewHolder.getAdapterPosition() == getParentItem().getChildsCount()){

        }
    }

}
