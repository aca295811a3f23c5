/*
 * Backs a pinned-section list of chapters and lessons. Each Item's type field picks a chapter
 * title row (type 0) or a lesson row (type 1), and title rows are reported as pinned so the list
 * view keeps the current chapter heading at the top. getView binds the chapter title or the lesson
 * title, and the lesson at selectedPosition swaps its icon for a label. The item list is held by
 * reference, so callers that change it or the selection must call notifyDataSetChanged themselves.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.model.Item;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChapterListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private static HashMap<Integer, Boolean> checkedStates;
    private ArrayList<Item> items;
    /**
     * -1 matches no row, so until setSelectedPosition is called every lesson row shows its icon.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;

    // 适配器初始化
    public ChapterListAdapter(Context context, ArrayList<Item> items) {
        // 设置数据
        setItems(items);

        // 初始化layout加载器
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        checkedStates = new HashMap<Integer, Boolean>();

        // 通知数据发生变化
        onDataChanged();
    }

    /**
     * 获取相关索引数据
     */
    public Item getItemAt(int position) {
        return items.get(position);
    }

    /**
     * 数据发生变换时回调
     */
    public void onDataChanged() {
    }

    /**
     * Takes the long id that list click callbacks supply; because getItemId returns the position,
     * casting back to int gives the row index. The new value only appears after the list redraws.
     */
    public void setSelectedPosition(long position) {
        this.selectedPosition = (int) position;
    }

    /**
     * 设置数据
     */
    public void setItems(ArrayList<Item> items) {
        // A null list becomes an empty one so getCount returns 0 instead of throwing; a non-null
        // list is kept by reference, not copied.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<Item>();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type comes from the item itself, and the list only recycles views of the same
        // type, so a convertView handed in here was built from the matching layout.
        switch (getItemViewType(position)) {
            case 0:
                TitleHolder titleHolder = null;
                if (convertView == null) {
                    titleHolder = new TitleHolder();
                    convertView = inflater.inflate(R.layout.title, null);
                    convertView.setTag(titleHolder);
                }
                // Read back from the tag for both new and recycled views; the title view is looked
                // up again on every bind rather than once at inflate.
                titleHolder = (TitleHolder) convertView.getTag();
                titleHolder.groupTitleView = (TextView) convertView.findViewById(R.id.title_group);
                titleHolder.groupTitleView.setText(getItemAt(position).getChapter()
                        .getChapterTitle());
                titleHolder.groupTitleView.setTextColor(ResourceUtil.getColor(R.color.text_0));
                titleHolder.groupTitleView.setTextSize(14f);
                break;
            case 1:
                ItemHolder itemHolder = null;
                if (convertView == null) {
                    itemHolder = new ItemHolder();
                    convertView = inflater.inflate(R.layout.item, null);
                    itemHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                    itemHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_group);
                    itemHolder.labelView = (TextView) convertView.findViewById(R.id.tv_group);
                    convertView.setTag(itemHolder);
                }
                itemHolder = (ItemHolder) convertView.getTag();
                itemHolder.titleView.setText(getItemAt(position).getLesson().getTitle());

                // Only one lesson row can match; the else branch resets recycled rows that were
                // bound while selected.
                if (position == selectedPosition) {
                    itemHolder.iconView.setVisibility(View.GONE);
                    itemHolder.labelView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.iconView.setVisibility(View.VISIBLE);
                    itemHolder.labelView.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay in step with the two cases in getView and with the type values stored in Item,
        // which must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).type;
    }

    class TitleHolder {
        private TextView groupTitleView;
    }

    class ItemHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView labelView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Type 0, the chapter title row, is the only pinned type; lesson rows scroll normally.
        switch (viewType) {
            case 0:
                return true;
            default:
                return false;
        }
    }
}
