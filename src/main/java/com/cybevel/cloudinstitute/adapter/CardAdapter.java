/*
 * Fills an answer-card grid with one cell per CardData. Cells are numbered from 1 by position and
 * colored by the user's result for the question with the same id. questions holds the user's
 * answered questions, and a card with no match keeps the layout's default icon and text color.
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

import java.util.List;

/**
 * 答题卡adapter
 */
public class CardAdapter extends BaseAdapter {

	private Context context;
	private List<Question> questions;
	List<CardData> cards;
	
	public CardAdapter(Context context, List<CardData> cards, List<Question> questions){
		this.context = context;
		this.cards = cards;
		this.questions = questions;
	}
	
	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_card, null);
			holder = new ViewHolder2();
			holder.cardIcon = (ImageView) convertView.findViewById(R.id.iv_item_card);
			holder.cardNumber = (TextView) convertView.findViewById(R.id.tv_item_card2);
			// The defaults are taken from the freshly inflated layout so any recycled cell can be
			// reset to them before coloring. Without this reset, a cell reused for an unanswered
			// card would keep the last card's color.
			holder.defaultIcon = holder.cardIcon.getDrawable();
			holder.defaultColors = holder.cardNumber.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		
		//答题状态
		holder.cardIcon.setImageDrawable(holder.defaultIcon);
		holder.cardNumber.setTextColor(holder.defaultColors);
		int cardId = cards.get(position).getId();
		// The outer loop matches only cards with this cell's id. The inner loop finds questions
		// whose question_id equals that id. is_right 0 gives the error background and 1 the right
		// one, and other values keep the defaults. If several questions match, the last one wins.
		for(int i=0; i<cards.size(); i++){
			//遍历题目集合得到示例数据的id
			if(cardId == cards.get(i).getId()){
				//遍历用户做题集合与示例数据匹配
				for(int j=0; j<questions.size(); j++){
					//将用户作的题颜色修改过来
					if(cards.get(i).getId() == questions.get(j).getQuestion_id()){
						switch (questions.get(j).getIs_right()) {
						case 0:
							holder.cardIcon.setImageResource(R.drawable.error_background);
							holder.cardNumber.setTextColor(context.getResources().getColor(R.color.white));
							break;
						case 1:
							holder.cardIcon.setImageResource(R.drawable.the_right_background);
							holder.cardNumber.setTextColor(context.getResources().getColor(R.color.white));
							break;
						}
					}
				}
			}
		}
		// The label comes from the position, not the card id; for example, the third cell shows
		// "3".
		holder.cardNumber.setText(String.valueOf(position+1));
		return convertView;
	}
	class ViewHolder2{
		private ImageView cardIcon;
		private TextView cardNumber;
		private Drawable defaultIcon;
		private ColorStateList defaultColors;
	}
}
