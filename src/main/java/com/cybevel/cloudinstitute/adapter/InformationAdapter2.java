/*
 * Lists information entries as title, content and formatted creation time, keeping each row's
 * views in a ViewHolder2. The adapter holds the caller's ArrayList itself, so clear and
 * addInformations change that list and then call notifyDataSetChanged to redraw.
 */
package com.cybevel.cloudinstitute.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.InformationData;
import com.cybevel.cloudinstitute.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter2 extends BaseAdapter{
	private Context context;
	private ArrayList<InformationData> informations;
	
	public InformationAdapter2(Context context , ArrayList<InformationData> informations){
		this.context = context;	
		this.informations = informations;
	}
	public InformationData getInformation(int position){
		return informations.get(position);
	}
	/**
	 * 清空
	 */
	public void clear(){
		// Clears the list shared with the caller.
		informations.clear();
		notifyDataSetChanged();
	}
	public void addInformations(List<InformationData> informations){
		// Appends after the current entries, so rows already shown stay in place when more are
		// loaded.
		this.informations.addAll(informations);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		return informations.size();
	}

	@Override
	public Object getItem(int position) {
		
		return getInformation(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The id is the position, so it doesn't follow an entry when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InformationData information = getInformation(position);
		ViewHolder2 viewHolder ;
		if(convertView==null){
			viewHolder = new ViewHolder2();
			// Inflated with no parent, which is the lint warning suppressed above; the layout's
			// root layout parameters are therefore not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sysinformation_layout, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.create_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder2) convertView.getTag();
		}
		viewHolder.titleView.setText(information.getTitle());
		viewHolder.contentView.setText(information.getContent());
		viewHolder.timeView.setText(StringUtil2.formatTime(information.getCreate_time()));
		return convertView;
	}
	class ViewHolder2{
		private TextView titleView;
		private TextView contentView;
		private TextView timeView;

	}
}
