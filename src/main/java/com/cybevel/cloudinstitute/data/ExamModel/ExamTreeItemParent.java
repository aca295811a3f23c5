/*
 * Top-level group of the exam tree, built from one CategoryListData and drawn with
 * item_group_layout. initChildsList picks one of two child shapes, either book-package subgroups
 * (ExamTreeSecondItemParent) or plain chapter rows (ExamSecondItem), and creates each with this
 * group as parent. Binding shows the category path and the chapter count, then switches the
 * divider and arrow to match the expansion state.
 */
package com.cybevel.cloudinstitute.data.ExamModel;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.CategoryListData;
import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItemGroup;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

import java.util.List;

public class ExamTreeItemParent extends TreeItemGroup<CategoryListData> {

    /**
     * Returns false for every instance, whatever the data holds.
     */
    @Override
    public boolean canExpandOrCollapse() {
        return false;
    }

    @Override
    protected List<? extends BaseItem> initChildsList(CategoryListData s) {
        // Book packages take priority: when both lists are non-empty, the chapters are ignored and
        // only package subgroups are built.
        if (s.getRlBookPackageList() != null && s.getRlBookPackageList().size() > 0) {
            return ItemFactory.createTreeItemList(s.getRlBookPackageList(), ExamTreeSecondItemParent.class, this);
        } else if (s.getChapterList() != null && s.getChapterList().size() > 0) {
            return ItemFactory.createTreeItemList(s.getChapterList(), ExamSecondItem.class, this);
        }
        // Reached when both lists are null or empty, so no child list is produced.
        return null;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.item_group_layout;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder) {
        // Renders as parent name, " > ", name; for example, parent "A" and name "B" give "A > B".
        viewHolder.setText(R.id.parentName, getData().getParentName() + " > " + getData().getName());
        viewHolder.setText(R.id.group_count,getData().getCountChapter()+"章节");
        // Expanded shows the bottom line with the highlighted arrow; collapsed hides the line and
        // uses the normal arrow.
        if (isExpand()) {
            viewHolder.setVisible(R.id.tvBottomLine, true);
            viewHolder.setBackgroundRes(R.id.iv_switch, R.drawable.icon_pull_hig);
        } else {
            viewHolder.setVisible(R.id.tvBottomLine, false);
            viewHolder.setBackgroundRes(R.id.iv_switch, R.drawable.icon_pull_nor);

        }

    }
}
