/*
 * Shows a plain array of name strings, one text row each, supplied after construction through
 * setNames. Until the array is set the count is zero, so the list stays empty.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;

public class ChildrenCategoryAdapter extends BaseAdapter{

	private Context context;
	private String[] names;
	
	private class ChildrenCategoryViewHolder{
		private TextView nameView;
	}

	public ChildrenCategoryAdapter(Context context){
		this.context = context;
	}

	/**
	 * Holds the array by reference and does not notify the list, so the caller must call
	 * notifyDataSetChanged to redraw.
	 */
	public void setNames(String[] names) {
		this.names = names;
	}


	@Override
	public int getCount() {
		// A null array counts as zero rows, so getView is never asked for a position.
		return names == null ? 0 : names.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ChildrenCategoryViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ChildrenCategoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_children_category_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_children_category_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ChildrenCategoryViewHolder) convertView.getTag();
		}
		
		// The position is always below names.length, because getCount is taken from the same
		// array.
		viewHolder.nameView.setText(names[position]);
		return convertView;
	}

}
