/*
 * Backs an animated expandable list in which each group is a category and its children are that
 * category's chapters. Groups and children are read straight from the category list passed in,
 * which is held by reference. Child rows come from getRealChildView and getRealChildrenCount, the
 * hooks declared by the CustomListView adapter base, instead of the usual child methods. A group
 * row shows a "parent > name >" path, a chapter count and an arrow that reflects whether the group
 * is expanded. A child row shows a chapter title and its question count.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.CategoryListData;
import com.cybevel.cloudinstitute.data.Chapter;
import com.cybevel.cloudinstitute.view.CustomListView;

import java.util.ArrayList;

public class CategoryExpandableAdapter extends CustomListView.AnimatedExpandableListAdapter {

	private ArrayList<CategoryListData> categories;
	private Context context;

	public CategoryExpandableAdapter(Context context, ArrayList<CategoryListData> categories) {
		this.context = context;
		this.categories = categories;
	}

	/**
	 * Has no range check, so a position outside the category list throws
	 * IndexOutOfBoundsException.
	 */
	public CategoryListData getCategory(int groupPosition) {
		return categories.get(groupPosition);
	}

	/**
	 * Does a two-level lookup: the category at groupPosition, then the chapter at childPosition in
	 * that category's chapter list.
	 */
	public Chapter getChapter(int groupPosition, int childPosition) {
		return categories.get(groupPosition).getChapterList().get(childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChapter(groupPosition, childPosition);
	}

	/**
	 * Ids are plain positions, so the same id repeats across groups; for example, the first
	 * chapter of every group has id 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getCategory(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	/**
	 * Define the group item view
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		// The category is fetched before the recycled-view check because both branches bind it
		// below.
		CategoryListData category = getCategory(groupPosition);
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_layout, null);
			groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.parentName);
			groupViewHolder.countView = (TextView) convertView.findViewById(R.id.group_count);
			groupViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_switch);
			convertView.setTag(groupViewHolder);
		}else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Builds the path as "Parent > Name > "; string concatenation turns a null part into the
		// text "null".
		groupViewHolder.titleView.setText(category.getParentName() + " > " + category.getName() + " > ");
		// The count comes from getCountChapter, not from the chapter list size, so the number
		// shown is whatever the data reports.
		groupViewHolder.countView.setText(category.getCountChapter()+"章节");
		// The arrow is set on every bind, both branches included, because a recycled row may still
		// show the other state.
		if(isExpanded){
			groupViewHolder.arrowView.setBackgroundResource(R.drawable.icon_pull);
		}else{
			groupViewHolder.arrowView.setBackgroundResource(R.drawable.icon_drop);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChapterViewHolder chapterViewHolder;
		// The chapter is looked up first, so a bad position fails before any view is inflated.
		Chapter chapter = getChapter(groupPosition, childPosition);
		if (convertView == null) {
			chapterViewHolder = new ChapterViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_child_layout, null);
			chapterViewHolder.nameView = (TextView) convertView.findViewById(R.id.child_name);
			chapterViewHolder.countView = (TextView) convertView.findViewById(R.id.child_count);
			convertView.setTag(chapterViewHolder);
		}else {
			chapterViewHolder = (ChapterViewHolder) convertView.getTag();
		}
		chapterViewHolder.nameView.setText(chapter.getTitle());
		chapterViewHolder.countView.setText("共" + chapter.getCountCollect() + "题");
		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Each category must carry a non-null chapter list; its size is exactly how many child
		// rows the group expands to.
		return categories.get(groupPosition).getChapterList().size();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder {
		private TextView titleView;
		private TextView countView;
		private ImageView arrowView;
	}

	class ChapterViewHolder {
		private TextView nameView;
		private TextView countView;
	}
}
