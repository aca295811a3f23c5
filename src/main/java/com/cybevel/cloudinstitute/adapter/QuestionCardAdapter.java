/*
 * Draws a grid of numbered cells, one per question in order, each coloured by that question's done
 * state. The state is read directly from the question at the same position, with no id lookup.
 * Each cell's inflated image and text colours are kept in its holder and restored before every
 * bind, so a recycled cell never keeps the previous question's look.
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
import com.cybevel.cloudinstitute.data.Question;
import com.cybevel.cloudinstitute.util.LogUtil;

import java.util.List;

public class QuestionCardAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held without copying, so the grid follows changes to it once the adapter is
     * notified.
     */
    private List<Question> questions;

    public QuestionCardAdapter(Context context, List<Question> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        // One cell per question; an empty list gives an empty grid.
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionCardViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_card, null);
            holder = new QuestionCardViewHolder();
            holder.cardImage = (ImageView) convertView.findViewById(R.id.iv_item_card);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_item_card2);
            // These defaults are saved only when the cell is inflated. A cell whose state matches
            // none of the three cases falls back to them.
            holder.defaultImage = holder.cardImage.getDrawable();
            holder.defaultTextColors = holder.numberText.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (QuestionCardViewHolder) convertView.getTag();
        }

        LogUtil.logWarning("TestResultCardAdapter", "i=" + position + "--question_id=" + questions.get(position).getId());
        holder.cardImage.setImageDrawable(holder.defaultImage);
        holder.numberText.setTextColor(holder.defaultTextColors);
        // The -1, 0 and 1 states map to not done, wrong and right; any other value shows the
        // inflated look restored above.
        switch (questions.get(position).getIs_do()) {
            case -1:
                holder.cardImage.setImageResource(R.drawable.not_choose_qid_background);
                holder.numberText.setTextColor(context.getResources().getColor(R.color.text_0));
                break;
            case 0:
                holder.cardImage.setImageResource(R.drawable.error_background);
                holder.numberText.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 1:
                holder.cardImage.setImageResource(R.drawable.the_right_background);
                holder.numberText.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
        // Numbers start at 1, so the cell at position 4 shows "5".
        holder.numberText.setText(String.valueOf(position + 1));
        return convertView;
    }

    class QuestionCardViewHolder {
        private ImageView cardImage;
        private TextView numberText;
        private Drawable defaultImage;
        private ColorStateList defaultTextColors;
    }
}
