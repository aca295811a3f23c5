/*
 * Binds a list of AskContentData entries to rows of a question-and-answer list. For each position,
 * getView inflates the row layout once and caches its child views in a ViewHolder stored as the
 * row's tag. On every call it then rebinds the row's fields: text, avatar and question picture
 * (loaded through Universal Image Loader with two option sets built in the constructor), reward
 * label, best-answer preview, exam-point tag and role marker. The list is kept by reference, so
 * the adapter reads whatever the caller's list holds at draw time.
 */
package com.cybevel.cloudinstitute.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.AskContentData;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AskAnswerAdapter2 extends BaseAdapter {
	/**
	 * Same list object the caller passed in, not a copy; getCount and getView read it directly.
	 */
	private List<AskContentData> askList;
	private Context context;
	/**
	 * Loading, empty-URI and failure states all show the same default user drawable, and the
	 * rounded displayer draws the avatar rounded; RGB_565 stores 2 bytes per pixel instead of 4
	 * for ARGB_8888.
	 */
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions pictureOptions;
	/**
	 * Prefixed to the relative avatar path in getView; the question picture is built from a
	 * separate host literal instead.
	 */
	private String baseUrl = "http://www.edu-portal.example";

	public AskAnswerAdapter2(Context context, ArrayList<AskContentData> askList) {
		this.context = context;
		this.askList = askList;
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_user2)
				.showImageForEmptyUri(R.drawable.img_user2)
				.showImageOnFail(R.drawable.img_user2).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedImageDisplayer()).build();

		// Unlike the avatar options there is no rounded displayer, and one background drawable
		// stands in for the loading, empty and failure cases.
		pictureOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_bg)
				.showImageForEmptyUri(R.drawable.img_bg)
				.showImageOnFail(R.drawable.img_bg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list.
	 */
	public AskContentData getAskAt(int position) {
		return askList.get(position);
	}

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
		// The id is just the position, so it does not stay with an item if the list is reordered.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		// Fetched before the inflate branch because the click listener created during inflation
		// also needs it.
		final AskContentData data = askList.get(i);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_ask_answer_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.avatarView = (ImageView) view
					.findViewById(R.id.iv_avatar);
			viewHolder.askImageView = (ImageView) view
					.findViewById(R.id.ask_img);
			viewHolder.userNameText = (TextView) view
					.findViewById(R.id.user_name);
			viewHolder.markerText = (TextView) view.findViewById(R.id.iv_marke);
			viewHolder.parseText = (TextView) view
					.findViewById(R.id.tv_parse_txt);
			viewHolder.createTimeText = (TextView) view
					.findViewById(R.id.create_time);
			viewHolder.commentCountText = (TextView) view
					.findViewById(R.id.comment_count);
			viewHolder.toUserNameText = (TextView) view
					.findViewById(R.id.to_user_name);
			viewHolder.replyCommentText = (TextView) view
					.findViewById(R.id.reply_comment);
			viewHolder.resultTagLayout = (RelativeLayout) view
					.findViewById(R.id.v_result_tag);
			viewHolder.commentLayout = (LinearLayout) view
					.findViewById(R.id.comment_layout);
			viewHolder.replyCommentLayout = (LinearLayout) view
					.findViewById(R.id.reply_comment_layout);
			viewHolder.contentText = (TextView) view.findViewById(R.id.content);
			viewHolder.commentLayout.setOnClickListener(new CommentClickListener(data));
			viewHolder.awardText=(TextView) view
					.findViewById(R.id.tv_question_award);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.userNameText.setText(data.getUser_name());
		viewHolder.createTimeText.setText(StringUtil2.formatTime(data
				.getCreate_time()));
		viewHolder.contentText.setText(data.getContent());
		viewHolder.commentCountText.setText(String.valueOf(data
				.getAsk_count()));
		// Status 0 shows the label only when the gold amount is positive, for example 50 gives the
		// prefix followed by 50, while 0 hides it; status 1 hides it, and any other value leaves
		// the visibility the recycled row already had.
		int reward_status=data.getReward_status();
		if (reward_status == 0) {
			viewHolder.awardText.setVisibility(View.VISIBLE);
			if (data.getReward_gold()>0) {
				viewHolder.awardText.setText("悬赏"+data.getReward_gold());
			}else{
				viewHolder.awardText.setVisibility(View.GONE);
			}
		}else if(reward_status == 1){
			viewHolder.awardText.setVisibility(View.GONE);
		}
		// A non-empty path is appended to baseUrl and loaded asynchronously; otherwise a fixed
		// drawable is set directly, which also replaces any avatar left from an earlier position.
		if (!StringUtil2.isEmpty(data.getUser_img()))
				{
			ImageLoader.getInstance().displayImage(baseUrl + data.getUser_img(),
					viewHolder.avatarView, avatarOptions);
		} else {
			viewHolder.avatarView
					.setImageResource(R.drawable.answer_img_user_answer_user);
		}
		// Visibility is set in both branches so a recycled row never keeps the previous item's
		// picture state.
		if (StringUtil2.isEmpty(data.getSmall_img())) {
			viewHolder.askImageView.setVisibility(View.GONE);
		} else {
			viewHolder.askImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://media.edu-portal.example"+data.getSmall_img(),
					viewHolder.askImageView, pictureOptions);
		}
		// A non-zero follow_id renders the preview as a reply: user A replying to B with "ok"
		// gives "A : @B " in gray then "ok" in black, while follow_id 0 gives "A : " then "ok".
		// Html.fromHtml turns the font tags into colored spans.
		if (data.getBestAskMsg() != null) {
			viewHolder.replyCommentLayout.setVisibility(View.VISIBLE);
			if (data.getBestAskMsg().getFollow_id() != 0) {
				String commentStr = "<font color=\"#c8c8c8\">"
						+ data.getBestAskMsg().getUser_name() + " : @"
						+ data.getBestAskMsg().getTo_user_name()
						+ " </font><font color=\"#000000\">"
						+ data.getBestAskMsg().getContent() + "</font>";
				viewHolder.replyCommentText.setText(Html
						.fromHtml(commentStr));
			} else {
				String commentStr = "<font color=\"#c8c8c8\">"
						+ data.getBestAskMsg().getUser_name()
						+ " : </font><font color=\"#000000\">"
						+ data.getBestAskMsg().getContent() + "</font>";
				viewHolder.replyCommentText.setText(Html
						.fromHtml(commentStr));
			}
		} else {
			viewHolder.replyCommentLayout.setVisibility(View.GONE);
		}
		// The exam-point tag shows only for a non-empty name, with the name appended to a fixed
		// prefix.
		if (!TextUtils.isEmpty(data.getTestitemsName())) {
			viewHolder.resultTagLayout.setVisibility(View.VISIBLE);
			viewHolder.parseText.setTextColor(context.getResources()
					.getColor(R.color.tab_main_text_gray));
			viewHolder.parseText.setText("来自考点:"
					+ data.getTestitemsName());
		} else {
			viewHolder.resultTagLayout.setVisibility(View.GONE);
		}
		// Roles are checked in order certified teacher, assistant, VIP, so a user flagged as both
		// teacher and VIP gets the teacher styling; every branch resets the name color and the
		// marker background and text for recycled rows.
		if (data.getIsCertifiedTeacher() == 1) {
			viewHolder.userNameText.setTextColor(ResourceUtil
					.getColor(R.color.warning_text_red));
			viewHolder.markerText
			.setBackgroundDrawable(ResourceUtil
					.getDrawable(R.drawable.ellplise_red));
			viewHolder.markerText.setTextColor(ResourceUtil
					.getColor(R.color.white));
			viewHolder.markerText.setText("认证教师");
		} else if (data.getIsAssistant() == 1) {
			viewHolder.userNameText.setTextColor(ResourceUtil
					.getColor(R.color.tab_main_text_green));
			viewHolder.markerText
			.setBackgroundDrawable(ResourceUtil
					.getDrawable(R.drawable.ellplise_green));
			viewHolder.markerText.setTextColor(ResourceUtil
					.getColor(R.color.white));
			viewHolder.markerText.setText("助理教师");
		} else if (data.getIsVip() == 1) {
			viewHolder.userNameText.setTextColor(ResourceUtil
					.getColor(R.color.c_vallue_integration));
			viewHolder.markerText
			.setBackgroundDrawable(ResourceUtil
					.getDrawable(R.drawable.icon_vip_answer));
			viewHolder.markerText.setText("");
		} else {
			viewHolder.userNameText.setTextColor(ResourceUtil
					.getColor(R.color.text_nomarl));
			viewHolder.markerText.setBackgroundDrawable(null);
			viewHolder.markerText.setText("");
		}
		return view;
	}

	/**
	 * Child views looked up once per inflated row and reused on every rebind.
	 */
	class ViewHolder {
		private ImageView avatarView;
		private ImageView askImageView;
		private TextView userNameText;
		private TextView parseText;
		private TextView createTimeText;
		private TextView commentCountText;
		private TextView toUserNameText;
		private TextView replyCommentText;
		private TextView contentText;
		private TextView markerText;
		private TextView awardText;
		private LinearLayout commentLayout;
		private LinearLayout replyCommentLayout;
		private RelativeLayout resultTagLayout;
	}

	// 评论区点击监听，目前不处理任何点击
	public class CommentClickListener implements View.OnClickListener {
		/**
		 * Stored at construction but not read by onClick.
		 */
		public AskContentData askData;

		public CommentClickListener(AskContentData askData) {
			this.askData = askData;
		}

		@Override
		public void onClick(View v) {
			// The switch has only a default branch, so any clicked view id returns immediately.
			switch (v.getId()) {
			default:
				return;
			}
		}
	}

}
