/*
 * Shows payment log entries, one row each with the activity title, pay time and fee followed by
 * "元". The list given to the constructor replaces the empty default list and is read directly, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.LogPage;

import java.util.ArrayList;
import java.util.List;

public class LogPageAdapter extends BaseAdapter{
	private List<LogPage> logPages = new ArrayList<>();
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};
	private Context context;
	private int itemMode;
	public LogPageAdapter(Context context,List<LogPage> logPages,int itemMode){
		this.context = context;
		this.logPages = logPages;
		this.itemMode = itemMode;
	}
	@Override
	public int getCount() {
		return logPages.size();
	}

	@Override
	public Object getItem(int i) {
		return logPages.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder2 holder;
		if(view == null){
			// Row views are inflated once and cached in the holder stored as the view's tag.
			view = LayoutInflater.from(context).inflate(R.layout.view_home_menu41, null);
			holder = new ViewHolder2();
			holder.titleView = (TextView)view.findViewById(R.id.tv_menu1);
			holder.timeView = (TextView)view.findViewById(R.id.tv_menu2);
			holder.feeView = (TextView)view.findViewById(R.id.tv_icons);
			view.setTag(holder);
		}else{
			holder = (ViewHolder2)view.getTag();
		}

		//获取数据源中对应的LogPage实体构建列表项
		LogPage logPage = logPages.get(i);
		// For a null entry no text is set, so a recycled row keeps the previous entry's text.
		if(logPage != null) {
			holder.titleView.setText(logPage.getActivityTitle());
			holder.timeView.setText(logPage.getPay_time());
			// The fee is joined to "元" by string concatenation before valueOf, so the number
			// appears in Java's default string form.
			holder.feeView.setText(String.valueOf(logPage.getFee() + "元"));
		}
		return view;
	}

	class ViewHolder2{
		private TextView titleView;
		private TextView timeView;
		private TextView feeView;
	}
}
