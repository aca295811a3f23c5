/*
 * Shows one row for each CategoryChildList, with an icon, the entry's name as title and the name
 * of its first child as subtitle. Icons load asynchronously through Universal Image Loader, all
 * using a single set of display options built in the constructor. Rows reuse recycled views
 * through a holder kept in the view's tag.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.CategoryChild;
import com.cybevel.cloudinstitute.data.CategoryChildList;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemAdapter extends BaseAdapter{

	private Context context;

	/**
	 * Built once and shared by every row: the same placeholder covers loading, an empty URI and a
	 * failed load. Images are cached in memory and on disc. RGB_565 uses two bytes per pixel
	 * instead of the four of ARGB_8888.
	 */
	private DisplayImageOptions displayOptions;
	private List<CategoryChildList> childLists = new ArrayList<CategoryChildList>();

	public CategoryItemAdapter(Context context, List<CategoryChildList> childLists) {
		this.context = context;
		this.childLists = childLists;

		this.displayOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.interest_classes)
		.showImageForEmptyUri(R.drawable.interest_classes)
		.showImageOnFail(R.drawable.interest_classes)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return childLists.size();
	}

	@Override
	public Object getItem(int position) {
		return childLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItemViewHolder viewHolder;
		// A fresh row inflates the layout and looks up its views once; later binds reuse them
		// through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lsv_tab_1, null);
			viewHolder = new CategoryItemViewHolder();
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_tab1_lsv);
			viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.tv_tab1_lsv2);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_tab1_lsv1);
			convertView.setTag(viewHolder);
		}else {
			LogUtil.logWarning("CategoryItemAdapter", "getView--convertView!= null");
			viewHolder = (CategoryItemViewHolder) convertView.getTag();
		}
		
		CategoryChildList categoryChildList = childLists.get(position);
		
		LogUtil.logWarning("CategoryItemAdapter", "getView--categoryChildList =" + categoryChildList.getName());
		if(categoryChildList != null){
			
			LogUtil.logWarning("CategoryItemAdapter", "getView--categoryChildList != null");
			viewHolder.titleView.setText(categoryChildList.getName());
			// The subtitle previews only the first child; a null or empty child list clears it, so
			// a recycled row does not keep the subtitle of the entry it showed before.
			if(categoryChildList.getChildList() != null && categoryChildList.getChildList().size() > 0){
				viewHolder.subtitleView.setText(categoryChildList.getChildList().get(0).getName());
			}else{
				viewHolder.subtitleView.setText("");
			}
			// The icon value is appended to a fixed host prefix, so the data is expected to hold a
			// path on that host; loading runs off the caller's thread and fills the view when
			// done.
			ImageLoader.getInstance().displayImage("http://api.example" + categoryChildList.getIcon(), viewHolder.iconView, displayOptions);
		}

		return convertView;
	}

	class CategoryItemViewHolder {
		private ImageView iconView;
		private TextView titleView, subtitleView;
	}

}
