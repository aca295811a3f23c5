/*
 * Holds only the click callback for a menu item, which passes the item and its position.
 */
package com.cybevel.cloudinstitute.view.dialog;

/**
 * Listener type of the question pages' menu of ActionItems.
 */
public class TitlePopup {

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
