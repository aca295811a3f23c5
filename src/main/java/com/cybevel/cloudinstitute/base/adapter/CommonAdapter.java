/*
 * Generic list adapter over a caller-supplied list. getView gets a ViewHolder2 for the row,
 * reusing the row view the list passes in, and hands it with the item to the subclass's convert to
 * fill. The adapter keeps the caller's list reference, so the caller's changes show after
 * notifyDataSetChanged. Item ids are simply positions.
 */
package com.cybevel.cloudinstitute.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> dataList;
    protected LayoutInflater inflater;
    protected final int layoutId;

    public CommonAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    private ViewHolder2 getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder2.get(context, convertView, parent, layoutId, position);
    }

    /**
     * Must set every view it uses on each call, because a reused holder still shows the previous
     * item's values.
     */
    public abstract void convert(ViewHolder2 helper, T item);

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = getViewHolder(position, convertView, parent);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
