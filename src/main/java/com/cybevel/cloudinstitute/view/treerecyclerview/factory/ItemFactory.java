/*
 * Turns a data list into rows by reflection: one new instance of the row class per element, in
 * list order. Tree rows get their parent set before their data.
 */
package com.cybevel.cloudinstitute.view.treerecyclerview.factory;

import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItem;
import com.cybevel.cloudinstitute.view.treerecyclerview.view.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps each data object of a list in a new row of the given class (which needs a public no-arg
 * constructor). Groups build their own children from the data they are given.
 */
public class ItemFactory {

    public static List<BaseItem> createItemList(List<?> list, Class<? extends BaseItem> itemClass) {
        return createTreeItemList(list, itemClass, null);
    }

    public static List<BaseItem> createTreeItemList(List<?> list, Class<? extends BaseItem> itemClass,
                                                    TreeItemGroup parent) {
        List<BaseItem> items = new ArrayList<>();
        // A null list gives an empty, modifiable list rather than null.
        if (list == null) {
            return items;
        }
        for (Object data : list) {
            BaseItem item;
            try {
                // newInstance needs an accessible no-arg constructor. A non-static inner class or
                // an abstract class fails, and the failure is rethrown as IllegalArgumentException
                // with the cause kept.
                item = itemClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("cannot create " + itemClass.getName(), e);
            }
            if (item instanceof TreeItem) {
                ((TreeItem) item).setParentItem(parent);
            }
            // Data is set last because a TreeItemGroup builds its children in setData, and by then
            // its parent is already known.
            item.setData(data);
            items.add(item);
        }
        return items;
    }
}
