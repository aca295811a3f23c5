/*
 * Builds the grid of numbered answer cards for Reading items. Each value in ids is a 1-based
 * position in readings, and the card shows that position plus offset. A card is highlighted when
 * the item's getId() value appears in selected. The holder keeps the drawable and text colors from
 * inflation so each bind can first return the card to its unselected look.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.Reading;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读题的适配器
 */

public class ReadingAdapter extends BaseAdapter {
    private Context context;
    /**
     * Card count and order; each value is a 1-based position into readings.
     */
    private List<Integer> ids = new ArrayList<>();
    /**
     * Added to each position to give the card's displayed number.
     */
    private int offset;
    List<Reading> readings;
    /**
     * Contains reading ids from getId(), not positions.
     */
    List<Integer> selected;

    public ReadingAdapter(Context context, List<Integer> ids, List<Integer>selected, List<Reading> readings,int offset) {
        this.context = context;
        this.ids = ids;
        this.selected = selected;
        this.readings = readings;
        this.offset = offset;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ReadingViewHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_gv_card, null);
            holder = new ReadingViewHolder();
            holder.image = (ImageView) contentView.findViewById(R.id.iv_item_card);
            holder.text = (TextView) contentView.findViewById(R.id.tv_item_card2);
            // Read before anything is changed, so these are the unselected appearance of the card.
            holder.defaultImage = holder.image.getDrawable();
            holder.defaultColors = holder.text.getTextColors();
            contentView.setTag(holder);
        } else {
            holder = (ReadingViewHolder) contentView.getTag();
        }
        Integer id = ids.get(position);
        // A position of 1 selects element 0. Values of 0 or above the list size throw
        // IndexOutOfBoundsException.
        Reading reading = readings.get(id-1);
        int idNumber = reading.getId();
        // Each card is checked against the whole selected list; a null or empty list leaves every
        // card unhighlighted.
        holder.image.setImageDrawable(holder.defaultImage);
        holder.text.setTextColor(holder.defaultColors);
        // The int id is compared with each unboxed Integer by value; a null element would throw
        // NullPointerException.
        if(selected!=null&&selected.size()>0){
            for(int i = 0 ; i<selected.size();i++){
                if(idNumber==selected.get(i)){
                    // The highlight is applied over the default look restored above.
                    holder.image.setImageResource(R.drawable.selected_qid_background);
                    holder.text.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }
        // A position of 5 with an offset of 30 shows "35".
        holder.text.setText(String.valueOf(id + offset));
        return contentView;
    }

    class ReadingViewHolder {
        private ImageView image;
        private TextView text;
        private Drawable defaultImage;
        private ColorStateList defaultColors;
    }
}
