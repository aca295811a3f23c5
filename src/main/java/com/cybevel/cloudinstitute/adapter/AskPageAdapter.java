/*
 * Binds a list of AskPage entries to rows of the view_home_menu8 layout for a list view. Rows are
 * reused: the first inflation caches its child views in an AskPageViewHolder stored as the row's
 * tag, and later calls fetch that holder instead of searching the tree again. For each entry,
 * getView sets the reward label, an optional best reply coloured with two spans, the author's name
 * and badge, the title, the time, the answer count, and an avatar loaded by the Universal Image
 * Loader using options built once in the constructor.
 */
package com.cybevel.cloudinstitute.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.AskPage;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试的回答列表适配器
 */
public class AskPageAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Built once and shared by every row's avatar request, so each row uses the same placeholder
	 * and cache settings.
	 */
	private DisplayImageOptions displayOptions;
	/**回答列表*/
	private List<AskPage> pages = new ArrayList<AskPage>();
	public AskPageAdapter(Activity activity, List<AskPage> pages) {
		this.activity = activity;
		this.pages = pages;
		// img_user2 is shown while loading, for an empty URI and on failure. Bitmaps are cached in
		// memory and on disc, decoded as RGB_565 and drawn through RoundedImageDisplayer.
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_user2)
				.showImageForEmptyUri(R.drawable.img_user2)
				.showImageOnFail(R.drawable.img_user2)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedImageDisplayer())
				.build();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int arg0) {
		return pages.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is simply the row position.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		AskPageViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_home_menu8, null);
			// A new holder is made only when a fresh row is inflated. Its lookups are done once
			// here and reached later through the view tag.
			holder = new AskPageViewHolder();
			holder.bestReplyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_answer3);
			holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_answer_header);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_answer_title);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_answer_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_answer_time);
			holder.markView = (TextView) convertView.findViewById(R.id.iv_marke);
			holder.answerCountView = (TextView) convertView.findViewById(R.id.iv_answer_number);
			holder.bestReplyView = (TextView) convertView.findViewById(R.id.tv_beset_reply);
			holder.rewardView = (TextView) convertView.findViewById(R.id.tv_question_award_exam);
			convertView.setTag(holder);
		}else{
			holder = (AskPageViewHolder) convertView.getTag();
		}
		// A null entry skips all binding, so a recycled row keeps the content of whatever row it
		// showed before.
		AskPage page = pages.get(position);
		if(page != null){
			// With status 0 the label shows only when the gold is above zero, e.g. 50 gives "悬赏50"
			// and 0 hides it. Status 1 hides it. Any other status leaves the label's visibility as
			// the recycled row had it.
			if(page.getReward_status() == 0){
				holder.rewardView.setVisibility(View.VISIBLE);
				if(page.getReward_gold() > 0){
					holder.rewardView.setText("悬赏"+page.getReward_gold());
				}else{
					holder.rewardView.setVisibility(View.GONE);
				}
			}else if(page.getReward_status() == 1){
				holder.rewardView.setVisibility(View.GONE);
			}
			if(page.getBestAskMsg() != null){
				// A follow_id of 0 gives "name:content". The first colon splits the colours: for
				// "user:hi", indexStart is 4, so [0,4) is grey and [4,7) takes the other colour,
				// colon included.
				if(page.getBestAskMsg().getFollow_id() == 0){
					String txt = String.valueOf(page.getBestAskMsg().getUser_name());
					String content = String.valueOf(page.getBestAskMsg().getContent());
					String str = txt+":"+content;
					int indexStart = str.indexOf(":");
					SpannableString s =new SpannableString(str);    
					LogUtil.logWarning("ExamAnswerAdapter", "content="+content+"&str="+str+"&indeStart="+indexStart+"&length="+str.length());
					s.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.exame_answer_text_light_gray)), 0, indexStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    s.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.tab_main_text1)), indexStart,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					holder.bestReplyLayout.setVisibility(View.VISIBLE);
					holder.bestReplyView.setText(s);
				}else{
					// For a reply, the text becomes "name: @target content", and the colour split
					// falls at the first place the content appears. For name "a", target "b" and
					// content "hi", the text is "a: @b hi", indexStart is 6, grey covers [0,6) and
					// [6,8) takes the other colour.
					String txt = String.valueOf(page.getBestAskMsg().getUser_name());
					String content = String.valueOf(page.getBestAskMsg().getContent());
					String str = txt+": @"+ page.getBestAskMsg().getTo_user_name() + " "+content;
					int indexStart = str.indexOf(content);
					SpannableString s =new SpannableString(str);    
					LogUtil.logWarning("ExamAnswerAdapter", "content="+content+"&str="+str+"&indeStart="+indexStart+"&length="+str.length());
					s.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.exame_answer_text_light_gray)), 0, indexStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    s.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.tab_main_text1)), indexStart, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					holder.bestReplyLayout.setVisibility(View.VISIBLE);
					holder.bestReplyView.setText(s);
				}
				// A best reply by a certified teacher is forced to one line. Any other best reply
				// is limited to two lines.
				if(page.getBestAskMsg().getIsCertifiedTeacher() ==1){
					holder.bestReplyView.setSingleLine();
				}else{
					holder.bestReplyView.setMaxLines(2);
				}
			}else{
				holder.bestReplyLayout.setVisibility(View.GONE);
			}
			holder.nameView.setText(page.getUser_name());
			// Badges are chosen by priority: certified teacher, then assistant, then VIP, then
			// none. Each branch sets the name colour and the badge background again, so a recycled
			// row does not keep another author's badge.
			if(page.getIsCertifiedTeacher() == 1){
				holder.nameView.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
				holder.markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
				holder.markView.setTextColor(ResourceUtil.getColor(R.color.white));
				holder.markView.setText("认证教师");
			}else if(page.getIsAssistant() == 1){
				holder.nameView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
				holder.markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
				holder.markView.setTextColor(ResourceUtil.getColor(R.color.white));
				holder.markView.setText("助理教师");
			}else if(page.getIsVip() == 1){
				holder.nameView.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
				holder.markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
				holder.markView.setText("");
			}else{
				holder.nameView.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
				holder.markView.setBackgroundDrawable(null);
				holder.markView.setText("");
			}
			holder.titleView.setText(page.getContent());
			String timeStr = StringUtil2.formatTime(page.getCreate_time());
			holder.timeView.setText(timeStr);
			// A count of 0 or less shows "回答". Otherwise the count is followed by padding spaces,
			// e.g. 3 becomes "3     ".
			holder.answerCountView.setText(String.valueOf(page.getAsk_count() <= 0?"回答":page.getAsk_count()+"     "));
			// The avatar path from the entry is appended to a fixed host prefix. The display
			// options supply the placeholder when loading fails.
			String userImage = "http://www.edu-portal.example"+page.getUser_img();
			ImageLoader.getInstance().displayImage(userImage, holder.headerImage, displayOptions);
		}
		return convertView;
	}
	/**
	 * Holds one row's child views so a recycled row can be rebound without calling findViewById
	 * again.
	 */
	class AskPageViewHolder{
		private ImageView headerImage;
		private TextView nameView,markView,timeView,answerCountView,titleView,bestReplyView;
		private RelativeLayout bestReplyLayout;
		private TextView rewardView;
	}
}
