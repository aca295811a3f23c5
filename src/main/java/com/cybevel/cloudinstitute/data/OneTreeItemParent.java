/*
 * Shows an ErrorCategory as a top-level tree row. It inflates view_result_item1, writes the
 * category name after a fixed label and reports that it cannot expand or collapse. It builds its
 * children by passing the category's error chapter list to ItemFactory as TwoTreeItemParent items,
 * with this node as their parent.
 */
package com.cybevel.cloudinstitute.data;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.factory.ItemFactory;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItemGroup;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

import java.util.List;

public class OneTreeItemParent extends TreeItemGroup<ErrorCategory> {
    @Override
    protected int initLayoutId() {
        return R.layout.view_result_item1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        // A null category name is concatenated as the text null after the label.
        holder.setText(R.id.tv_tag_txt, "科目:" + getData().getName());
    }

    @Override
    public boolean canExpandOrCollapse() {
        return false;
    }

    @Override
    protected List<? extends BaseItem> initChildsList(ErrorCategory rootData) {
        return ItemFactory.createTreeItemList(rootData.getErrorChapterList(), TwoTreeItemParent.class, this);
    }
}
