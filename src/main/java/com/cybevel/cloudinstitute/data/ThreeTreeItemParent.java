/*
 * Shows an ErrorChapter as a fixed group row, using the same layout and text view as ThreeItem.
 * Its children are ThreeItem leaves built from the chapter's error test items.
 */
package com.cybevel.cloudinstitute.data;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItemGroup;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

import java.util.List;

/**
 * 3级item
 */
public class ThreeTreeItemParent extends TreeItemGroup<ErrorChapter> {

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        // The text is the number, then 、, then the title; for example, 2 and Intro give 2、Intro.
        holder.setText(R.id.tv_one_txt, getData().getChapterNum() + "、" + getData().getTitle());

    }

    @Override
    protected int initLayoutId() {
        return R.layout.view_result_item3;
    }

    @Override
    public boolean canExpandOrCollapse() {
        // Always returns false, so this group reports that it cannot be toggled open or closed.
        return false;
    }

    @Override
    protected List<? extends BaseItem> initChildsList(ErrorChapter errorChapter) {
        // A null or empty test item list returns null rather than an empty list. Otherwise each
        // ErrorTestitem is wrapped as a ThreeItem.
        if (getData().getErrorTestitemsList() != null && getData().getErrorTestitemsList().size() > 0)
            return ItemFactory.createItemList(errorChapter.getErrorTestitemsList(), ThreeItem.class);
        else
            return null;
    }
}
