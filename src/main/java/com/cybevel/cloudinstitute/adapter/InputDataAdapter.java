/*
 * Builds the grid of numbered answer cards for the InputData items. Each value in ids is a 1-based
 * position into inputs. A card shows that position plus offset and is highlighted when the item's
 * id occurs in selected. Default looks captured at inflation are restored on each bind. Each bind
 * also writes several warning-level log lines.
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
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空题的适配器
 */
public class InputDataAdapter extends BaseAdapter {
    private Context context;
    /**
     * One card per value; each value is a 1-based position in inputs.
     */
    private List<Integer> ids = new ArrayList<>();
    /**
     * Added to each position to form the number on the card.
     */
    private int offset;
    private List<InputData> inputs;
    /**
     * Holds item ids from getId(), not positions; may be null.
     */
    private List<Integer> selected;
    public InputDataAdapter(Context context, List<Integer> ids,  List<Integer>selected,List<InputData> inputs,int offset) {
        this.context = context;
        this.ids = ids;
        this.selected = selected;
        this.inputs = inputs;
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
        InputDataViewHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_gv_card, null);
            holder = new InputDataViewHolder();
            holder.image = (ImageView) contentView.findViewById(R.id.iv_item_card);
            holder.text = (TextView) contentView.findViewById(R.id.tv_item_card2);
            // Stored before any highlight so later binds can return a recycled card to its
            // unselected look.
            holder.defaultImage = holder.image.getDrawable();
            holder.defaultTextColors = holder.text.getTextColors();
            contentView.setTag(holder);
        } else {
            holder = (InputDataViewHolder) contentView.getTag();
        }
        // Each bind logs the list size, the index, the position and the item details at warning
        // level under one fixed tag.
        LogUtil.logWarning("Card2Adapter",inputs.size()+"size");
        Integer index = ids.get(position);
        LogUtil.logWarning("Card2Adapter",index+"index");
        LogUtil.logWarning("Card2Adapter",position+"position");
        // An index of 1 reads element 0. An index of 0, or one past the size, throws
        // IndexOutOfBoundsException.
        InputData inputData= inputs.get(index-1);
        int id = inputData.getId();
        LogUtil.logWarning("Card2Adapter",id+"id"+inputData.getTitle()+inputData.getAnswer());
        holder.image.setImageDrawable(holder.defaultImage);
        holder.text.setTextColor(holder.defaultTextColors);
        // The int id is compared with each unboxed Integer by value; a null entry in selected
        // would throw NullPointerException.
        if(selected!=null&&selected.size()>0){
            for(int i = 0 ; i<selected.size();i++){
                if(id==selected.get(i)){
                    // The unselected look is restored above before each bind.
                    holder.image.setImageResource(R.drawable.selected_qid_background);
                    holder.text.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }

        // With an index of 4 and an offset of 20 the card reads "24".
        holder.text.setText(String.valueOf(index + offset));
        return contentView;
    }

    class InputDataViewHolder {
        private ImageView image;
        private TextView text;
        private Drawable defaultImage;
        private ColorStateList defaultTextColors;
    }
}
