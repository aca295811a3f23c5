/*
 * Builds a popup whose content is a ListView of the given names, filled by an ArrayAdapter. Row 0
 * is grey and disabled, and the other rows are black. A click on a later row calls
 * popWindowListener, then passes the position to itemSelectListener, then dismisses the popup;
 * either listener may be null. The popup spans the full width, wraps its height, takes focus, and
 * closes on outside touches.
 */
package com.cybevel.cloudinstitute.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down list of names. The first name is a title and cannot be chosen; choosing any other
 * reports its position (counted with the title as 0) and closes the list.
 */
public class SelectPopupWindow extends PopupWindow {

    public interface IOnItemSelectListener {
        void selectonItemClick(int position);
    }

    public interface PopWindowListener {
        void onPopWindowListener();
    }

    public SelectPopupWindow(String[] names, Activity activity, final IOnItemSelectListener itemSelectListener,
                             final PopWindowListener popWindowListener) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names) {
            @Override
            public boolean areAllItemsEnabled() {
                // Returning false makes the list ask isEnabled for each row, which keeps the title
                // row from being clicked or selected.
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, convertView, parent);
                // The colour is set every time because a recycled row may carry the other colour.
                text.setTextColor(position == 0 ? Color.GRAY : Color.BLACK);
                return text;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Second guard for the title row, which the adapter already disables.
                if (position == 0) {
                    return;
                }
                // popWindowListener learns of the choice before the position is delivered and
                // before the popup closes.
                if (popWindowListener != null) {
                    popWindowListener.onPopWindowListener();
                }
                if (itemSelectListener != null) {
                    itemSelectListener.selectonItemClick(position);
                }
                // Closes only after a real choice.
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // On older platform versions a PopupWindow closes on an outside touch only when it has a
        // background, so a transparent one is set.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
