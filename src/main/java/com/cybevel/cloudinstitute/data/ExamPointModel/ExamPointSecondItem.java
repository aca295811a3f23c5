/*
 * Point row for one PackagePageList in the exam-point tree, drawn with view_exampoint_treelayout.
 * Binding picks an arrow or a lock icon from the purchase flag, then fills in the title, the
 * mastered-over-total counts and a rating taken from the weight. It also stretches the vertical
 * bottom line to the row's measured height, using a pre-draw listener that runs once.
 */
package com.cybevel.cloudinstitute.data.ExamPointModel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

public class ExamPointSecondItem extends TreeItem<PackagePageList> {
    @Override
    protected int initLayoutId() {
        return R.layout.view_exampoint_treelayout;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder) {
        LogUtil.logMessage("ExamPointSecondItem--------->" + getData().toString());
        // Only a value of exactly 1 shows the arrow; 0 or any other value shows icon_suo.
        if (getData().getPackageBuyed() == 1){
            viewHolder.setBackgroundRes(R.id.iv_menu_arrow,R.drawable.right_arrow);
        }else {
            viewHolder.setBackgroundRes(R.id.iv_menu_arrow,R.drawable.icon_suo);
        }
        final View view = viewHolder.itemView;
        // Once the item is measured, stretch the bottom line to the item's full height
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams layoutParams = viewHolder.getView(R.id.tvChildBottomLine).getLayoutParams();
                // The listener removes itself before doing anything else, so it runs once per
                // bind; each bind registers a new one, so a recycled row is measured again for its
                // new content.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                layoutParams.height = view.getHeight();
                viewHolder.getView(R.id.tvChildBottomLine).setLayoutParams(layoutParams);
                viewHolder.getView(R.id.tvChildBottomLine).requestLayout();
                // Returning false cancels this draw pass, so the frame is drawn again after the
                // line's new height has been laid out.
                return false;
            }
        });
        // Forces a draw pass so the pre-draw listener fires even when nothing else has asked for
        // one.
        view.invalidate();
        viewHolder.setText(R.id.tv_menu1, getData().getTitle());
        // Shows the mastered count, a slash, then the total; for example, 3 and 10 give "3/10"
        // after the label.
        viewHolder.setText(R.id.tv_menu2, "掌握考点" + getData().getGraspTestitemsCount() + "/" + getData().getPackageTestitemsCount());
        viewHolder.setRating(R.id.rgb_menu, getData().getWeight());
    }
}
