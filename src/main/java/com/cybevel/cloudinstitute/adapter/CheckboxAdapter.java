/*
 * Builds an answer-sheet grid of numbered cards. Each entry of ids is a 1-based index into the
 * question list. A card shows its index plus offset and is highlighted when the id of that
 * question appears in the selected list. The unselected look is captured once at inflation and
 * restored on every bind before any highlight is applied.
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
import com.cybevel.cloudinstitute.data.Checkboxte;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选题的适配器
 */
public class CheckboxAdapter extends BaseAdapter {
    private Context context;
    /**
     * One card per entry. Each value is a 1-based position in checkboxes, not a question id.
     */
    private List<Integer> ids = new ArrayList<>();
    /**
     * Added to each index to give the displayed card number.
     */
    private int offset;
    /**
     * Indexed by id - 1 for each card.
     */
    List<Checkboxte> checkboxes;
    /**
     * Holds question ids, which are compared with getId() rather than with the index; it may be
     * null.
     */
    List<Integer> selected;

    public CheckboxAdapter(Context context, List<Integer> ids, List<Integer> selected, List<Checkboxte> checkboxes, int offset) {
        this.context = context;
        this.ids = ids;
        this.selected = selected;
        this.checkboxes = checkboxes;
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
        CheckboxViewHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_gv_card, null);
            holder = new CheckboxViewHolder();
            holder.image = (ImageView) contentView.findViewById(R.id.iv_item_card);
            holder.text = (TextView) contentView.findViewById(R.id.tv_item_card2);
            // Captured from the freshly inflated views before any highlight, so they hold the
            // unselected look.
            holder.defaultImage = holder.image.getDrawable();
            holder.defaultTextColors = holder.text.getTextColors();
            contentView.setTag(holder);
        } else {
            holder = (CheckboxViewHolder) contentView.getTag();
        }
        Integer id = ids.get(position);
        // An id of 1 reads element 0. An id of 0, or one larger than the list size, throws
        // IndexOutOfBoundsException.
        Checkboxte checkbox = checkboxes.get(id-1);
        int idNumber = checkbox.getId();
        holder.image.setImageDrawable(holder.defaultImage);
        holder.text.setTextColor(holder.defaultTextColors);
        // Because idNumber is an int, each Integer in selected is unboxed and compared by value; a
        // null element would throw NullPointerException.
        if(selected!=null&&selected.size()>0){
            for(int i = 0 ; i<selected.size();i++){
                if(idNumber==selected.get(i)){
                    // The card's original look is restored above, then the selected look is set here.
                    holder.image.setImageResource(R.drawable.selected_qid_background);
                    holder.text.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }

        // An index of 3 with an offset of 10 shows "13".
        holder.text.setText(String.valueOf(id + offset));
        return contentView;
    }

    class CheckboxViewHolder {
        private ImageView image;
        private TextView text;
        private Drawable defaultImage;
        private ColorStateList defaultTextColors;
    }
}
