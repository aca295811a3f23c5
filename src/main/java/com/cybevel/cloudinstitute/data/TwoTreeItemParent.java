/*
 * Shows an ErrorChapter as a fixed group row, with only its title in tv_two_txt of
 * view_result_item2, and picks its children from the chapter's data.
 */
package com.cybevel.cloudinstitute.data;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItemGroup;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

import java.util.List;

/**
 * 二级item
 */
public class TwoTreeItemParent extends TreeItemGroup<ErrorChapter> {
    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.tv_two_txt, getData().getTitle());
    }

    @Override
    protected int initLayoutId() {
        return R.layout.view_result_item2;
    }

    @Override
    public boolean canExpandOrCollapse() {
        // Returns false, as in ThreeTreeItemParent, so this level reports that it cannot be
        // toggled either.
        return false;
    }

    @Override
    protected List<? extends BaseItem> initChildsList(ErrorChapter errorChapter) {
        // Sections take precedence. A non-empty section list gives ThreeTreeItemParent children,
        // and the test items are not used at this level. Only when there are no sections do the
        // test items become ThreeItem leaves, so 2 sections and 5 test items give 2 children. With
        // neither list filled, the result is null.
        if (getData().getErrorSectionList() != null && getData().getErrorSectionList().size() > 0)
            return ItemFactory.createItemList(errorChapter.getErrorSectionList(), ThreeTreeItemParent.class);
        else if (getData().getErrorTestitemsList() != null && getData().getErrorTestitemsList().size() > 0)
            return ItemFactory.createItemList(errorChapter.getErrorTestitemsList(), ThreeItem.class);
        else
            return null;
    }
}
