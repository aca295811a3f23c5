/*
 * Builds the grid of numbered answer cards for the Estimate questions. Each entry of ids is a
 * 1-based position in estimates. A card shows that position plus offset and is highlighted when
 * the question's id is in selected. The drawable and text colors present at inflation are stored
 * in the holder and restored before each bind.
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
import com.cybevel.cloudinstitute.data.Estimate;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估题的适配器
 */
public class EstimateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Card order and count come from this list; each value is a 1-based position in estimates.
     */
    private List<Integer> ids = new ArrayList<>();
    /**
     * Shifts the displayed numbers so this grid can continue the numbering of an earlier section.
     */
    private int offset;
    List<Estimate> estimates;
    /**
     * Holds question ids from getId(), not positions; may be null or empty, in which case no card
     * is highlighted.
     */
    List<Integer> selected;

    public EstimateAdapter(Context context, List<Integer> ids, List<Integer>selected, List<Estimate> estimates,int offset) {
        this.context = context;
        this.ids = ids;
        this.selected = selected;
        this.estimates = estimates;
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
        EstimateViewHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_gv_card, null);
            holder = new EstimateViewHolder();
            holder.image = (ImageView) contentView.findViewById(R.id.iv_item_card);
            holder.text = (TextView) contentView.findViewById(R.id.tv_item_card2);
            // Reading these before any change keeps the inflated, unselected appearance for later
            // resets.
            holder.defaultImage = holder.image.getDrawable();
            holder.defaultTextColors = holder.text.getTextColors();
            contentView.setTag(holder);
        } else {
            holder = (EstimateViewHolder) contentView.getTag();
        }
        Integer id = ids.get(position);
        // A position of 1 maps to element 0. Values below 1 or above the list size throw
        // IndexOutOfBoundsException.
        Estimate estimate = estimates.get(id-1);
        int idNumber = estimate.getId();
        holder.image.setImageDrawable(holder.defaultImage);
        holder.text.setTextColor(holder.defaultTextColors);
        // Every selected entry is scanned. Since idNumber is an int, the comparison unboxes each
        // Integer and compares values.
        if(selected!=null&&selected.size()>0){
            for(int i = 0 ; i<selected.size();i++){
                if(idNumber==selected.get(i)){
                    // The card is reset to its inflated look above, so only selected cards are
                    // highlighted here.
                    holder.image.setImageResource(R.drawable.selected_qid_background);
                    holder.text.setTextColor(context.getResources().getColor(R.color.white));
                }
            }

        }
        // For example, a position of 2 with an offset of 5 is shown as "7".
        holder.text.setText(String.valueOf(id + offset));
        return contentView;
    }

    class EstimateViewHolder {
        private ImageView image;
        private TextView text;
        private Drawable defaultImage;
        private ColorStateList defaultTextColors;
    }
}
