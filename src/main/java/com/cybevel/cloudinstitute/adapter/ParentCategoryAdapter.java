/*
 * Lists parent category names in three row layouts: one for the first row, one for the last row
 * and one for every row between, each with the same centred text view. The first row is disabled,
 * so it serves as a header that can't be selected. ListView recycles views per view type, so
 * getItemViewType and getViewTypeCount must agree for the holder casts in getView to hold. The
 * selected position is only stored and returned for the caller, and getView does not read it.
 */
package com.cybevel.cloudinstitute.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

/**
 * 选择父课程适配器
 */
public class ParentCategoryAdapter extends BaseAdapter {

    /**
     * Held by reference; its length is the row count.
     */
    private String[] items;
    private Context context;
    /**
     * Must equal the number of distinct values getItemViewType can return.
     */
    final int TYPE_ITEM_COUNT = 3;
    final int TYPE_HEADER = 0;
    final int TYPE_MIDDLE = 1;
    final int TYPE_FOOTER = 2;

    private int selectedPosition;

    public ParentCategoryAdapter(Context context, String[] list) {
        this.context = context;
        this.items = list;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // For five names, position 0 is the header, 4 the footer and 1 to 3 are middle rows. With
        // one name the header test wins, and with two there are no middle rows.
        return position == 0 ? TYPE_HEADER : (position == items.length - 1 ? TYPE_FOOTER : TYPE_MIDDLE);
    }

    @SuppressLint({"InflateParams", "ViewHolder"}) @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HeaderHolder headerHolder = null;
        MiddleHolder middleHolder = null;
        FooterHolder footerHolder = null;
        int type = getItemViewType(i);
        // A new view inflates the layout for its type and stores a matching holder; a recycled
        // view comes from the same type, so its tag can be cast back.
        if (view == null) {
            switch (type) {
                case TYPE_HEADER:
                    headerHolder = new HeaderHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.activity_parent_category_item1, null);
                    headerHolder.textView = (TextView) view.findViewById(R.id.tv_parent_category_name);
                    view.setTag(headerHolder);
                    break;
                case TYPE_MIDDLE:
                    middleHolder = new MiddleHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.activity_parent_category_item2, null);
                    middleHolder.textView = (TextView) view.findViewById(R.id.tv_parent_category_name);
                    view.setTag(middleHolder);
                    break;
                case TYPE_FOOTER:
                    footerHolder = new FooterHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.activity_parent_category_item3, null);
                    footerHolder.textView = (TextView) view.findViewById(R.id.tv_parent_category_name);
                    view.setTag(footerHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_HEADER:
                    headerHolder = (HeaderHolder) view.getTag();
                    break;
                case TYPE_MIDDLE:
                    middleHolder = (MiddleHolder) view.getTag();
                    break;
                case TYPE_FOOTER:
                    footerHolder = (FooterHolder) view.getTag();
                    break;


            }
        }
        // All three types set text and centring the same way; only the layout differs.
        switch (type) {
            case TYPE_HEADER:
                headerHolder.textView.setText(items[i]);
                headerHolder.textView.setGravity(Gravity.CENTER);
                break;
            case TYPE_MIDDLE:
                middleHolder.textView.setText(items[i]);
                middleHolder.textView.setGravity(Gravity.CENTER);
                break;
            case TYPE_FOOTER:
                footerHolder.textView.setText(items[i]);
                footerHolder.textView.setGravity(Gravity.CENTER);
                break;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Position 0 can't be clicked or selected, and other positions follow BaseAdapter, which
        // enables all.
        if (position == 0) {
            return false;
        }
        return super.isEnabled(position);
    }

    /**
     * Cached text view for the header layout; the middle and footer holders do the same for their
     * layouts.
     */
    private class HeaderHolder {
        private TextView textView;
    }

    private class MiddleHolder {
        private TextView textView;
    }

    private class FooterHolder {
        private TextView textView;
    }

}
