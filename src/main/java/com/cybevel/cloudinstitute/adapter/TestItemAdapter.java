/*
 * Binds a list of TestItemData to rows of the view_home_menu6 layout. Each row shows a numbered
 * title, a rating and a mastery label taken from the item's rightIf code. Rows are recycled
 * through a TestItemViewHolder kept in the view tag.
 */
package com.cybevel.cloudinstitute.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.TestItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 考点列表页面的适配器类
 */
public class TestItemAdapter extends BaseAdapter {
	private Activity activity;
	/** 考点数据列表*/
	private List<TestItemData> items = new ArrayList<TestItemData>();
	private List<Integer> rightStates = new ArrayList<Integer>();
	public TestItemAdapter(Activity activity, List<TestItemData> items, List<Integer> rightStates) {
		this.activity = activity;
		// The caller's list object is kept as is, so getCount and getView read its current
		// contents.
		this.items = items;
		this.rightStates = rightStates;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		TestItemViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_home_menu6, null);
			// A holder is created only for a freshly inflated row. Recycled rows take theirs from
			// the tag.
			holder = new TestItemViewHolder();
			holder.menuLayout = (FrameLayout) convertView.findViewById(R.id.rl_menu1);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rgb_menu);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_menu1);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_menu2);
			holder.buyButton = (Button) convertView.findViewById(R.id.bt_buy);
			// These lookups start from menuLayout, and the second buy button from
			// secondMenuLayout, so each search stays inside that subtree, where the bt_buy id also
			// appears.
			holder.arrowImage = (ImageView) holder.menuLayout.findViewById(R.id.iv_menu_arrow);
			holder.secondMenuLayout = (RelativeLayout) holder.menuLayout.findViewById(R.id.rl_menu2);
			holder.secondBuyButton = (Button) holder.secondMenuLayout.findViewById(R.id.bt_buy);
			convertView.setTag(holder);
		}else{
			 holder = (TestItemViewHolder) convertView.getTag();
		}
		TestItemData data = items.get(position);
		if(data != null){
			// Codes 0, 1 and 2 map to three mastery labels. Any other code leaves the label from
			// the recycled row unchanged.
			switch (data.getRightIf()) {
			case 0:
				holder.statusView.setText("未掌握");
				break;
			case 1:
				holder.statusView.setText("基本掌握");
				break;
			case 2:
				holder.statusView.setText("已掌握");
				break;
			default:
				break;
			}
			// Numbering starts at 1, e.g. position 0 gives "1、" followed by the name.
			// getTestitems() must not return null here.
			holder.titleView.setText((position+1)+"、"+data.getTestitems().getName());
			holder.ratingBar.setRating(data.getTestitems().getRate());
		}
		return convertView;
	}
	class TestItemViewHolder{
		private FrameLayout menuLayout;
		private TextView titleView,statusView;
		private RatingBar ratingBar;
		private Button buyButton,secondBuyButton;
		private ImageView arrowImage;
		private RelativeLayout secondMenuLayout;
	}
}
