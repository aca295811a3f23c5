/*
 * Row holder for list adapters. get inflates a new row and tags the view with its holder when no
 * view is reused, or takes the holder back from a reused view's tag. getView caches each child it
 * finds by id in views, so findViewById runs once per id for each row view.
 */
package com.cybevel.cloudinstitute.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder2 {
    /**
     * Child views keyed by view id, filled on first lookup.
     */
    private final SparseArray<View> views;
    private View convertView;
    private int position;

    private ViewHolder2(Context context, ViewGroup parent, int layoutId,
                        int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        convertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static ViewHolder2 get(Context context, View convertView,
                                  ViewGroup parent, int layoutId, int position) {
        ViewHolder2 holder;
        if (convertView == null) {
            holder = new ViewHolder2(context, parent, layoutId, position);
        } else {
            // A reused view must come from this same layout and carry a ViewHolder2 tag, or the
            // cast fails; layoutId is ignored here and only position is updated.
            holder = (ViewHolder2) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the type the caller assigns to must match the actual view, or a
        // ClassCastException is thrown at the call site.
        return (T) view;
    }

    /**
     * 设置文本内容
     */
    public ViewHolder2 setText2(int viewId, String text) {
        // The view with this id must be a TextView; the holder is returned so calls can be
        // chained.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
