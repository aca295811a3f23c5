/*
 * Builds the grid of numbered answer cards for Radioboxte items. Each value in ids is a 1-based
 * position into radioItems and is shown on the card unchanged, with no offset. A card is
 * highlighted when the item's id occurs in selected. The default drawable and text colors taken at
 * inflation are put back on every bind, and each bind writes warning-level log lines.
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
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选题的适配器
 */
public class RadioboxAdapter extends BaseAdapter {
    private Context context;
    /**
     * Determines the number and order of cards; each value is a 1-based position in radioItems.
     */
    private List<Integer> ids = new ArrayList<>();
    private List<Radioboxte> radioItems;
    /**
     * Contains item ids from getId(), not positions; may be null.
     */
    private List<Integer> selected;
    public RadioboxAdapter(Context context, List<Integer> ids,  List<Integer>selected,List<Radioboxte> radioItems) {
        this.context = context;
        this.ids = ids;
        this.selected = selected;
        this.radioItems = radioItems;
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
        RadioboxViewHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_gv_card, null);
            holder = new RadioboxViewHolder();
            holder.image = (ImageView) contentView.findViewById(R.id.iv_item_card);
            holder.text = (TextView) contentView.findViewById(R.id.tv_item_card2);
            // Taken from the newly inflated views before any highlight, so they represent the
            // unselected card.
            holder.defaultImage = holder.image.getDrawable();
            holder.defaultTextColors = holder.text.getTextColors();
            contentView.setTag(holder);
        } else {
            holder = (RadioboxViewHolder) contentView.getTag();
        }
        // Logs the list size, the index, the position and the item details on every bind under one
        // fixed tag.
        LogUtil.logWarning("Card2Adapter",radioItems.size()+"size");
        Integer index = ids.get(position);
        LogUtil.logWarning("Card2Adapter",index+"index");
        LogUtil.logWarning("Card2Adapter",position+"position");
        // An index of 1 selects element 0. An index of 0, or one greater than the size, throws
        // IndexOutOfBoundsException.
        Radioboxte radioboxte= radioItems.get(index-1);
        int id = radioboxte.getId();
        LogUtil.logWarning("Card2Adapter",id+"id"+radioboxte.getTitle()+radioboxte.getAnswer());
        // Resets the card first so a recycled view that was highlighted for another item does not
        // keep the highlight.
        holder.image.setImageDrawable(holder.defaultImage);
        holder.text.setTextColor(holder.defaultTextColors);
        if(selected!=null&&selected.size()>0){
            for(int i = 0 ; i<selected.size();i++){
                // The int id is compared by value with each unboxed Integer; a null entry would
                // throw NullPointerException.
                if(id==selected.get(i)){
                    holder.image.setImageResource(R.drawable.selected_qid_background);
                    holder.text.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }

        // The card shows the raw position, so an index of 3 shows "3".
        holder.text.setText(String.valueOf(index));
        return contentView;
    }

    class RadioboxViewHolder {
        private ImageView image;
        private TextView text;
        private Drawable defaultImage;
        private ColorStateList defaultTextColors;
    }
}
