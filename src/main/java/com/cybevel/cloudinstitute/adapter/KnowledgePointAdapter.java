/*
 * Supplies a two-level animated expandable list: groups are CategoryListData entries and children
 * are the Chapter objects in each category's chapter list. Group rows show "parent > name > " with
 * the chapter count and a pull or drop icon that follows the expanded state; child rows show the
 * chapter title and "共N考点". Child rows and their counts come from getRealChildView and
 * getRealChildrenCount, the child overrides of CustomListView.AnimatedExpandableListAdapter. Both
 * row kinds cache their views in holders stored as the view tag.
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

public class KnowledgePointAdapter extends CustomListView.AnimatedExpandableListAdapter{
    private Context context;
    /**
     * The list is kept as passed in, so changes made to it elsewhere show up on the next redraw.
     */
    private ArrayList<CategoryListData> categories;

    public KnowledgePointAdapter(Context context, ArrayList<CategoryListData> categories){
        this.context = context;
        this.categories = categories;
    }

    public CategoryListData getCategory(int index){
        return categories.get(index);
    }

    /**
     * Throws IndexOutOfBoundsException if either the category index or the chapter index is out of
     * range.
     */
    public Chapter getChapter(int categoryIndex, int chapterIndex){
        return categories.get(categoryIndex).getChapterList().get(chapterIndex);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChapter(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its index inside its group, so the same id appears in every group.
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
        // The group id is the group's position.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The category is read first, so an out-of-range position throws before any view is
        // inflated.
        CategoryListData category = getCategory(groupPosition);
        PointGroupViewHolder holder = null;
        // A null convertView means a fresh group row: inflate, look up the views once and keep
        // them in the tag; otherwise reuse the tagged holder.
        if (convertView == null){
            holder = new PointGroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_layout, null);
            holder.groupName = (TextView) convertView.findViewById(R.id.parentName);
            holder.groupCount = (TextView) convertView.findViewById(R.id.group_count);
            holder.switchIcon = (ImageView) convertView.findViewById(R.id.iv_switch);

            convertView.setTag(holder);
        }else{
            holder = (PointGroupViewHolder) convertView.getTag();
        }

        // E.g. parent name "A" and name "B" give "A > B > ", ending with the separator.
        holder.groupName.setText(category.getParentName()+" > "+category.getName()+" > ");
        holder.groupCount.setText(category.getCountChapter() + "章节");

        // The icon is set on every bind from isExpanded, so a recycled row never keeps another
        // group's state.
        if (isExpanded){
            holder.switchIcon.setBackgroundResource(R.drawable.icon_pull);
        }else{
            holder.switchIcon.setBackgroundResource(R.drawable.icon_drop);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Chapter chapter = getChapter(groupPosition, childPosition);
        PointChildViewHolder holder = null;
        // Same recycling as group rows, using the child layout and its own holder type.
        if (convertView == null){
            holder = new PointChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_layout, null);
            holder.childName = (TextView) convertView.findViewById(R.id.child_name);
            holder.childCount = (TextView) convertView.findViewById(R.id.child_count);

            convertView.setTag(holder);
        }else{
            holder = (PointChildViewHolder) convertView.getTag();
        }
        holder.childName.setText(chapter.getTitle());
        // The count is labelled as exam points, "共N考点".
        holder.childCount.setText("共" + chapter.getCountCollect() + "考点");
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // The count is the size of the category's chapter list; an empty list gives a group with
        // no children.
        return categories.get(groupPosition).getChapterList().size();
    }

    class PointGroupViewHolder{
        private TextView groupName, groupCount;
        private ImageView switchIcon;
    }
    class PointChildViewHolder{
        private TextView childName, childCount;
    }
}
