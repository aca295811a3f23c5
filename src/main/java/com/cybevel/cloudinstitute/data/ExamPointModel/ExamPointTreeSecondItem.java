/*
 * Point row for one PackagePageList that uses the same view_exampoint_treelayout as
 * ExamPointSecondItem but hides the timeline block instead of resizing its bottom line. Binding
 * sets the arrow or icon_suo from the purchase flag, then the title, the mastered-over-total
 * counts and a rating from the weight.
 */
package com.cybevel.cloudinstitute.data.ExamPointModel;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

public class ExamPointTreeSecondItem extends TreeItem<PackagePageList> {
    @Override
    protected int initLayoutId() {
        return R.layout.view_exampoint_treelayout;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder) {
        LogUtil.logMessage("ExamPointSecondItem--------->" + getData().toString());
        // Only exactly 1 selects the arrow; any other value shows icon_suo.
        if (getData().getPackageBuyed() == 1) {
            viewHolder.setBackgroundRes(R.id.iv_menu_arrow, R.drawable.right_arrow);
        } else {
            viewHolder.setBackgroundRes(R.id.iv_menu_arrow, R.drawable.icon_suo);
        }
        // With rlTimeline hidden, this row needs no pre-draw measuring.
        viewHolder.setVisible(R.id.rlTimeline,false);
        viewHolder.setText(R.id.tv_menu1, getData().getTitle());
        viewHolder.setText(R.id.tv_menu2, "掌握考点" + getData().getGraspTestitemsCount() + "/" + getData().getPackageTestitemsCount());
        viewHolder.setRating(R.id.rgb_menu, getData().getWeight());
    }
}
