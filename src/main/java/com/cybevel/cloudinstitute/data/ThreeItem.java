/*
 * Binds an ErrorTestitem as a leaf row of the tree list, showing its number and name in tv_one_txt
 * of view_result_item3.
 */
package com.cybevel.cloudinstitute.data;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.wapper.ViewHolder;

/**
 * 4级item
 */
public class ThreeItem extends TreeItem<ErrorTestitem> {

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        // Joins the number and the name with the 、 separator; for example, number 3 and name Foo
        // give 3、Foo.
        holder.setText(R.id.tv_one_txt, getData().getTestitemsNum() + "、" + getData().getName());
    }

    @Override
    protected int initLayoutId() {
        return R.layout.view_result_item3;
    }


}
