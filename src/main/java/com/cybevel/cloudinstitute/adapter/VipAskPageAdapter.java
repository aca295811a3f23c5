/*
 * Binds AskPage entries to rows of the view_home_menu81 layout for a VIP private-coach screen. The
 * constructor casts the activity to ExVipPrivateCoach, and each row's buy button calls back into
 * that activity to open its VIP page. getView reuses recycled rows through a holder in the view
 * tag. For each entry it fills the best reply, the name and badge, the title, the time, the answer
 * count, the avatar and a "来自考点" source line. The best-reply section and the outsider layout are
 * shown or hidden together.
 */
package com.cybevel.cloudinstitute.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.AskPage;
import com.cybevel.cloudinstitute.ui.activity.ExVipPrivateCoach;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试上VIP私教的回答列表适配器
 */
public class VipAskPageAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Built once in the constructor and shared by every avatar request.
	 */
	private DisplayImageOptions displayOptions;
	/**回答列表*/
	private List<AskPage> pages = new ArrayList<AskPage>();
	/** 页面*/
	private ExVipPrivateCoach coach;
	public VipAskPageAdapter(Activity activity, List<AskPage> pages) {
		this.activity = activity;
		// The activity passed in must be an ExVipPrivateCoach, or this cast throws
		// ClassCastException.
		coach = (ExVipPrivateCoach) activity;
		this.pages = pages;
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
		VipAskPageViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_home_menu81, null);
			// A holder is made only for a freshly inflated row. Recycled rows fetch theirs through
			// the tag.
			holder = new VipAskPageViewHolder();
			holder.bestReplyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_answer3);
			holder.testItemLayout = (RelativeLayout) convertView.findViewById(R.id.v_result_tag);
			holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_answer_header);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_answer_title);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_answer_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_answer_time);
			holder.testItemView = (TextView) convertView.findViewById(R.id.tv_parse_txt);
			holder.answerCountView = (TextView) convertView.findViewById(R.id.iv_answer_number);
			holder.bestReplyView = (TextView) convertView.findViewById(R.id.tv_beset_reply);
			holder.markView = (TextView) convertView.findViewById(R.id.iv_marke);
			holder.buyButton = (Button) convertView.findViewById(R.id.tv_buy_vip);
			holder.outsiderLayout = (RelativeLayout) convertView.findViewById(R.id.rl_outsider);
			convertView.setTag(holder);
		}else{
			holder = (VipAskPageViewHolder) convertView.getTag();
		}
		// A null entry skips the content binding, so the recycled row keeps its old content. Even
		// then, the buy button still gets a listener below.
		AskPage page = pages.get(position);
		if(page != null){
			if(page.getBestAskMsg() != null){
				// Gives "name:content", with the split at the first colon: for "user:hi", [0,4) is
				// grey and [4,7) takes the other colour.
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
					// Gives "name: @target content", with the split at the first occurrence of the
					// content. For "a: @b hi", indexStart is 6, so the name, colon and @target are
					// grey.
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
				// The outsider layout shows only when there is a best reply, and both are hidden
				// together in the else branch.
				holder.outsiderLayout.setVisibility(View.VISIBLE);
				// A certified teacher's best reply gets one line. Any other best reply gets at
				// most two lines.
				if(page.getBestAskMsg().getIsCertifiedTeacher() ==1){
					holder.bestReplyView.setSingleLine();
				}else{
					holder.bestReplyView.setMaxLines(2);
				}
			}else{
				holder.bestReplyLayout.setVisibility(View.GONE);
				holder.outsiderLayout.setVisibility(View.GONE);
			}
			holder.nameView.setText(page.getUser_name());
			// Priority is certified teacher, then assistant, then VIP, then none. Each branch sets
			// the name colour and the badge background again so recycled rows do not carry an old
			// badge.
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
			// Zero or a negative count shows "回答". Otherwise the count is followed by spaces, e.g.
			// 3 becomes "3     ".
			holder.answerCountView.setText(String.valueOf(page.getAsk_count() <= 0?"回答":page.getAsk_count()+"     "));
			// The entry's image path is appended to a fixed host prefix. The display options
			// handle empty or failed loads.
			String userImage = "http://www.edu-portal.example"+page.getUser_img();
			ImageLoader.getInstance().displayImage(userImage, holder.headerImage, displayOptions);
			// TextUtils.isEmpty treats both null and "" as empty, and either one hides the source
			// line.
			if(!TextUtils.isEmpty(page.getTestitemsName())){
				holder.testItemLayout.setVisibility(View.VISIBLE);
				holder.testItemView.setTextColor(activity.getResources().getColor(R.color.tab_main_text_gray));
				holder.testItemView.setText("来自考点:"+page.getTestitemsName());
			}else{
				holder.testItemLayout.setVisibility(View.GONE);
			}
		}
		// Each getView call attaches a new listener, whether or not the entry was null.
		BuyClickListener buyClickListener = new BuyClickListener();
		holder.buyButton.setOnClickListener(buyClickListener);
		return convertView;
	}
	/**
	 * Holds one row's child views so a recycled row can be rebound without calling findViewById
	 * again.
	 */
	class VipAskPageViewHolder{
		private ImageView headerImage;
		private TextView nameView,bestReplyView,timeView,answerCountView,markView,testItemView,titleView;
		private Button buyButton;
		private RelativeLayout bestReplyLayout,testItemLayout,outsiderLayout;
	}
	/**
	 * 购买按钮的点击
	 */
	class BuyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Delegates to the hosting activity cast in the constructor, so the click acts on that
			// screen whichever row was tapped.
			coach.openVipWebPage();
		}
		
	}
}
