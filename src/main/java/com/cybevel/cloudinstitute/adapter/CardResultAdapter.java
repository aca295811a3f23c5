/*
 * Colours a grid of numbered answer-card cells, one per question, by whether each question was not
 * done, answered wrongly or answered rightly. The question list sets the grid size. Each cell
 * takes its id from the card list at the same position and matches it against the question ids to
 * find its state. Each cell's inflated image and text colours are saved once and restored before
 * every bind, so a recycled cell starts from the layout's own look.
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
import com.cybevel.cloudinstitute.data.CardData;
import com.cybevel.cloudinstitute.data.Question;
import com.cybevel.cloudinstitute.util.LogUtil;

import java.util.List;

public class CardResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Supplies each cell's id. It must have at least as many entries as the question list, because
     * getView indexes it by question-list position.
     */
    private List<CardData> cardList;
    private List<Question> questionList;

    public CardResultAdapter(Context context, List<CardData> cardList, List<Question>
            questionList) {
        this.context = context;
        this.cardList = cardList;
        this.questionList = questionList;
    }

    @Override
    public int getCount() {
        // The question list, not the card list, sets how many cells exist.
        return questionList.size();
    }

    @Override
    public Object getItem(int position) {
        return questionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CardResultViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_gv_card, null);
            holder = new CardResultViewHolder();
            holder.cardImage = (ImageView) convertView.findViewById(R.id.iv_item_card);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_item_card2);
            // The layout's own drawable and colour list are saved here as the defaults to restore
            // when the cell is reused.
            holder.defaultImage = holder.cardImage.getDrawable();
            holder.defaultTextColors = holder.numberText.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (CardResultViewHolder) convertView.getTag();
        }

        int cardId = cardList.get(position).getId();

        LogUtil.logWarning("TestResultCardAdapter", "position=" + position + "--cardId=" +
                cardId);

        holder.cardImage.setImageDrawable(holder.defaultImage);
        holder.numberText.setTextColor(holder.defaultTextColors);

        // Every question is scanned, so binding one cell takes time linear in the list size. If
        // several questions share the card's id, the last match decides the look.
        for (int i = 0; i < questionList.size(); i++) {
            LogUtil.logWarning("TestResultCardAdapter", "i=" + i + "--question_id=" +
                    questionList.get(i).getId());
            if (cardId == questionList.get(i).getId()) {
                // Only -1 (not done), 0 (wrong) and 1 (right) are handled; any other value, or no
                // matching id, keeps the inflated look restored above.
                switch (questionList.get(i).getIs_do()) {
                    case -1:
                        LogUtil.logWarning("TestResultCardAdapter", "case -1---cardId=" + cardId);
                        holder.cardImage.setImageResource(R.drawable.not_choose_qid_background);
                        holder.numberText.setTextColor(context.getResources().getColor(R.color.text_0));
                        break;
                    case 0:
                        LogUtil.logWarning("TestResultCardAdapter", "case 0---cardId=" + cardId);
                        holder.cardImage.setImageResource(R.drawable.error_background);
                        holder.numberText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case 1:
                        LogUtil.logWarning("TestResultCardAdapter", "case 1---cardId=" + cardId);
                        holder.cardImage.setImageResource(R.drawable.the_right_background);
                        holder.numberText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                }
            }

        }
        // Cells are numbered from 1, so position 0 shows "1".
        holder.numberText.setText(String.valueOf(position + 1));
        return convertView;
    }

    class CardResultViewHolder {
        private ImageView cardImage;
        private TextView numberText;
        private Drawable defaultImage;
        private ColorStateList defaultTextColors;
    }
}
