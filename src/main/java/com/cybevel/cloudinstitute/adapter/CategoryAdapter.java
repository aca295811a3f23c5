/*
 * Fills a list of category children, one row per entry, each with a name and a check box. The
 * check state of each row lives in a map keyed by position. The constructor sets every position to
 * false, and getView reads the entry back when it draws a row. Separately, each draw reloads a
 * child id saved in ConfigPrefs. The check box gets a highlighted background only when that id
 * equals the row's child id, so the highlight follows the saved preference rather than the check
 * map.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.CategoryChild;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.cache.ConfigPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends BaseAdapter{

	private Context context;
	private List<CategoryChild> childList = new ArrayList<CategoryChild>();
	/**
	 * Each adapter keeps its own states, so a newer adapter leaves this one's rows as they are.
	 */
	private HashMap<Integer, Boolean> checkedStates;
	/**
	 * Static, so a single value is shared by every instance, and setSelectedId changes it for all
	 * of them at once.
	 */
	private static int selectedId = -2;
	/**
	 * Stays -1 until restoreSelection finds a stored value; after that it keeps the last loaded id
	 * even if the key is later removed.
	 */
	private int selectedChildId = -1;
	private int lastPosition = -1;
	private String tag = "CategoryAdapter";
	public static class CategoryViewHolder{
		private TextView nameView;
		public CheckBox checkBox;
	}

	public CategoryAdapter(Context context, List<CategoryChild> childList){
		this.context = context;
		this.childList = childList;
		
		// Must be created before initCheckStates(), which writes through the getter.
		checkedStates = new HashMap<Integer, Boolean>();
		initCheckStates();
	}
	public static void setSelectedId(int id) {
		selectedId = id;
	}
	/**
	 * Returns the live map, not a copy, so a caller that changes an entry changes what getView
	 * draws on the next refresh.
	 */
	public HashMap<Integer, Boolean> getCheckedStates() {
		return checkedStates;
	}
	/**
	 * Overwrites selectedChildId only when the key exists; otherwise the previous value is kept.
	 */
	private void restoreSelection(){
		if(ConfigPrefs.contains2(context, "CategoryActivity_categoryChild")){
			selectedChildId = ConfigPrefs.getInt2(context, "CategoryActivity_categoryChild");
		}
	}
	/**
	 * Keys are positions 0 to size-1, each set to false; an empty list leaves the map empty, and
	 * calling it again clears every check.
	 */
	public void initCheckStates() {
		for (int i = 0; i < childList.size(); i++) {
			getCheckedStates().put(i, false);
		}
	}
	@Override
	public int getCount() {
		return childList == null ? 0 : childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CategoryViewHolder viewHolder;
		
		if(convertView == null){
			viewHolder = new CategoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_category_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_category_name);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ch_category);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (CategoryViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText(childList.get(position).getName());

		// Unboxes the map entry, so this position must have been filled by initCheckStates, which
		// covers each index of the list given to the constructor.
		viewHolder.checkBox.setChecked(checkedStates.get(position)); 
		// Rereads the preference on every row draw, so an id saved elsewhere shows after the next
		// refresh without building a new adapter.
		restoreSelection();
		// Drawables are looked up by name at run time; getIdentifier returns 0 when no drawable of
		// that name exists.
		int path2 = context.getResources().getIdentifier("path2", "drawable", context.getPackageName());
		int check_normal = context.getResources().getIdentifier("check_the_normal", "drawable", context.getPackageName());
		// Matches by the child's id, not its position; for example, a saved id of 7 highlights
		// whichever row holds the child with id 7.
		if(selectedChildId == childList.get(position).getId()){
			viewHolder.checkBox.setBackgroundResource(path2);
			LogUtil.logWarning(tag, "int1==childList.get(position).getId()---int1=" + selectedChildId);
		}else{
			viewHolder.checkBox.setBackgroundResource(check_normal);
			LogUtil.logWarning(tag, "int1!=childList.get(position).getId()---int1=" + selectedChildId);
		}
		return convertView;
	}

}
