/*
 * Shows the questions a user follows, as rows of content, answer count and attention count. It
 * uses the same row layout and view ids as the user question list. Views are recycled through a
 * tag-stored ViewHolder. clear and addItems change the caller's list in place and call
 * notifyDataSetChanged so the list redraws.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.UserAttentionData;

import java.util.ArrayList;
import java.util.List;

public class UserAttentionAdapter extends BaseAdapter {
	private ArrayList<UserAttentionData> attentionList;
	private Context context;

	/**
	 * The list is held by reference, so clear and addItems also change the caller's list.
	 */
	public UserAttentionAdapter(Context context,
			ArrayList<UserAttentionData> attentionList) {
		this.attentionList = attentionList;
		this.context = context;
	}

	public UserAttentionData getAttentionAt(int position) {
		return attentionList.get(position);
	}

	public void clear() {
		attentionList.clear();
		notifyDataSetChanged();
	}

	/**
	 * The parameter shadows the field, hence this.attentionList; the items are appended after any
	 * existing ones.
	 */
	public void addItems(List<UserAttentionData> attentionList) {
		this.attentionList.addAll(attentionList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return attentionList.size();
	}

	@Override
	public Object getItem(int i) {
		return getAttentionAt(i);
	}

	/**
	 * The id is the position, so it shifts when items are cleared or added before it.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		final UserAttentionData data = attentionList.get(i);
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflates the layout of the user question list, so rows here look the same as there.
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
		// The answer and attention counts are shown after fixed labels, and every field is rebound
		// so recycled rows show this item.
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
