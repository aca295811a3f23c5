/*
 * Shows a user's questions as rows of content text, answer count and attention count, recycling
 * row views through a tag-stored ViewHolder. clear and addItems change the same list the caller
 * passed in and call notifyDataSetChanged so the list redraws.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.UserAskData;

import java.util.ArrayList;
import java.util.List;

public class UserAskAdapter extends BaseAdapter {
	private ArrayList<UserAskData> askList;
	private Context context;

	/**
	 * The list is kept by reference, so clear and addItems also change the caller's list.
	 */
	public UserAskAdapter(Context context, ArrayList<UserAskData> askList) {
		this.askList = askList;
		this.context = context;
	}

	public UserAskData getAskAt(int position) {
		return askList.get(position);
	}
	
	public void clear() {
		askList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * The parameter shadows the field, hence this.askList; appending an empty list still triggers
	 * a redraw.
	 */
	public void addItems(List<UserAskData> askList) {
		this.askList.addAll(askList);
		notifyDataSetChanged();
	}

	/**
	 * Reflects clear and addItems at once, because both act on this same list.
	 */
	@Override
	public int getCount() {
		return askList.size();
	}

	@Override
	public Object getItem(int i) {
		return getAskAt(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		final UserAskData data = askList.get(i);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_user_ask_layout, null);
			
			viewHolder.contentText = (TextView) view
					.findViewById(R.id.content);
			viewHolder.answerCountText = (TextView) view
					.findViewById(R.id.answer_count);
			viewHolder.attentionCountText = (TextView) view
					.findViewById(R.id.attention_count);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Counts are concatenated after fixed labels, so a count of 3 shows as the label followed
		// by 3.
		viewHolder.answerCountText.setText("回答："+data.getAsk_count());
		viewHolder.attentionCountText.setText("关注："+data.getAttentionCount());
		viewHolder.contentText.setText(data.getContent());
		return view;
	}

	class ViewHolder {
		private TextView contentText;
		
		private TextView answerCountText;
		private TextView attentionCountText;
	}

}
