/*
 * Shows the comments under a question detail screen and lets the signed-in user like each comment
 * once. getView binds each AskCommentData to a recycled row and asks UserLinkModel whether the
 * current user already liked it. Only an unliked row gets a ZanClickListener, which checks login
 * and then calls praiseComment. When the server returns code 1, praiseComment updates the row and
 * the comment, adds the user/comment pair to UserLinkModel and writes the whole set as JSON to
 * config storage, so later binds treat the comment as liked. The list passed in is held as is, so
 * clear and addComments change the caller's list.
 */
package com.cybevel.cloudinstitute.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskCommentData;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.UserLinkBean;
import com.cybevel.cloudinstitute.listener.TypedCallback;
import com.cybevel.cloudinstitute.model.UserLinkModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.QuestionDetailVipActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Describe:问问评论adapter
 */
public class AskCommentAdapter2 extends BaseAdapter{
	private Activity activity;
	private QuestionDetailVipActivity questionActivity;
	private DisplayImageOptions imageOptions;
	private List<AskCommentData> comments;
	private TypedCallback<AskCommentData> callback;
	/**
	 * Read once in the constructor and sent as uid in like requests; getView and the click
	 * listener read the user id again at call time instead.
	 */
	private int userId;
	
	/**
	 * The host is cast both to QuestionDetailVipActivity and to TypedCallback, so passing any
	 * other activity throws ClassCastException here.
	 */
	public AskCommentAdapter2(Activity activity, List<AskCommentData> comments){
		this.activity = activity;
		this.questionActivity = (QuestionDetailVipActivity)activity;
		this.comments = comments;
		userId = BaseApplication.getInstance().getUserId();
		this.callback = (TypedCallback<AskCommentData>) activity;
		// The same placeholder covers the stub, empty URI, failure and loading states; avatars are
		// cached in memory and on disk, decoded as RGB_565 and drawn by RoundedImageDisplayer.
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_user2)
				.showImageForEmptyUri(R.drawable.img_user2).showImageOnFail(R.drawable.img_user2)
				.showImageOnLoading(R.drawable.img_user2).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedImageDisplayer())
				.build();
	}
	
	public AskCommentData getComment(int position){
		return comments.get(position);
	}
	
	/**
	 * 清空
	 */
	public void clear(){
		// Empties the list shared with the caller, not a copy.
		comments.clear();
		notifyDataSetChanged();
	}

	/**
	 * Sends a like for comment as user userId. Nothing local changes until the response has code
	 * 1, and a network error only shows a toast, so the row stays unliked and clickable. holder
	 * and usersLink are the ones captured when the row's listener was made.
	 */
	public void praiseComment(final AskCommentData comment, final ViewHolder2 holder, final UserLinkBean usersLink){
		String url = "http://api.service.example/api/ask/top_count";
		RequestQueue queue = BaseApplication.getRequestQueue();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userId));//用户id
		mapParams.put("msgId", String.valueOf(comment.getId()));//评论id
		GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST, url, Base.class,
				mapParams, new Response.Listener<Base>() {
			@Override
			public void onResponse(Base base) {
				int result = base.getCode();
				if(result == 1){
					if(base.getCode()==1){
					// Each reward value of zero is passed as null and any other value as its
					// decimal string.
					ToastUtil.showSignToast(activity, true, "点赞成功!",
							base.getAddGoldValue() == 0 ? null
									: String.valueOf(base.getAddGoldValue()),
							base.getAddExperienceValue() == 0 ? null
									: String.valueOf(base.getAddExperienceValue()),
							base.getAddIntegralValue() == 0 ? null
									: String.valueOf(base.getAddIntegralValue()));
					}
					// 判断是否升级并显示升级信息
					if (base.getIsUpgrade() == 1) {
						// Shown only when isUpgrade is 1; the button's listener adds no action of
						// its own.
						new CustomUpgradedDialog(activity)
								.builder()
								.setLevel(base.getCurrentLevel())
								.setMsg("奖励" + base.getUpgradeGoldValue() + "学金币")
								.setNegativeButton("我知道了", new View.OnClickListener() {
									@Override
									public void onClick(View view) {
									}
								}).show();
					}
					//更新UI
					holder.zanCount.setText("" + (comment.getTop_count() + 1));
					holder.zanIcon.setImageResource(R.drawable.icon_fabulous2);
					comment.setIs_zan(true);
					comment.setTop_count(comment.getTop_count()+1);
					// getView checks only the in-memory UserLinkModel, so adding the pair here
					// makes later binds show the row as liked and drop its listener. The full set
					// is then saved under USER_LINK_STRING.
					usersLink.setClick(true);
					UserLinkModel.addUserLinkBean(usersLink);
					String result2= new Gson().toJson(UserLinkModel.getmUsers());
					ConfigSpUtil.putString2(activity,"USER_LINK_STRING",result2);

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(activity, "网络错误，请稍后再试");
			}
		});
		// Retries and timeouts follow HttpRetryPolicy rather than Volley's default policy.
		request.setRetryPolicy(new HttpRetryPolicy());
		queue.add(request);
	}

	/**
	 * Appends after the existing rows, so earlier pages stay in place.
	 */
	public void addComments(List<AskCommentData> comments){
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the comment id, so ids move when rows are inserted or
		// cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AskCommentData comment = getComment(position);
		ViewHolder2 holder = null;
		// Inflates only when no view is recycled, and stores the holder as the tag for reuse.
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_discussions_vip_layout, null);
			holder = new ViewHolder2();
			holder.avatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
			holder.userName = (TextView)convertView.findViewById(R.id.user_name);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.markerView = (TextView)convertView.findViewById(R.id.iv_marke);
			holder.time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.commentCount = (TextView)convertView.findViewById(R.id.comment_count);
			holder.zanCount = (TextView)convertView.findViewById(R.id.zan_count);
			holder.answerDetail = (TextView)convertView.findViewById(R.id.tv_answer_detail_ask);
			holder.zanLayout = (LinearLayout)convertView.findViewById(R.id.zan_layout);
			holder.outsiderLayout= (RelativeLayout)convertView.findViewById(R.id.rl_outsider);
			holder.buyVipButton = (Button)convertView.findViewById(R.id.tv_buy_vip);
			holder.acceptView= (TextView)convertView.findViewById(R.id.tv_accept_answer);
			holder.zanIcon = (ImageView)convertView.findViewById(R.id.img_zan_);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder2)convertView.getTag();
		}

		//个人获赞信息
		int MsgId =comment.getId();
		int idd =  BaseApplication.getInstance().getUserId();
		// This (current user, comment id) pair is the key looked up in UserLinkModel. An unliked
		// row also hands it to its listener, where it is marked clicked after a successful like.
		UserLinkBean userLink = new UserLinkBean(idd,MsgId);
		if(UserLinkModel.isContain(userLink)){
			holder.zanIcon.setImageResource(R.drawable.icon_fabulous2);
			// A recycled view may still hold a listener from an unliked row, so it is removed here
			// to block a second like.
			holder.zanLayout.setOnClickListener(null);
			comment.setIs_zan(true);
			// A count of zero or less shows the word "点赞" instead of a number.
			if(comment.getTop_count() > 0){
				holder.zanCount.setText(String.valueOf(comment.getTop_count()));
			}else{
				holder.zanCount.setText("点赞");
			}

		}else {
			holder.zanIcon.setImageResource(R.drawable.icon_fabulous);

			if(comment.getTop_count() > 0){
				holder.zanCount.setText(String.valueOf(comment.getTop_count()));
			}else{
				holder.zanCount.setText("点赞");
			}
			comment.setTop_count(comment.getTop_count());
			comment.setIs_zan(false);
			// Each bind makes a new listener that holds this row's comment and holder.
			holder.zanLayout.setOnClickListener(new ZanClickListener(comment, holder,userLink));
		}

		// These two views are always hidden in this adapter.
		holder.answerDetail.setVisibility(View.GONE);
		holder.acceptView.setVisibility(View.GONE);
		holder.userName.setText(comment.getUser_name());

		// A reply, where to_user_id is nonzero, shows "@name" in gray before the content in black.
		// Other comments show only the black content.
		if (comment.getTo_user_id() != 0) {
			String str = "<font color=\"#c8c8c8\"> @"+ comment.getTo_user_name() + "  </font><font color=\"#000000\">"+comment.getContent() + "</font>";
			holder.content.setText(Html.fromHtml(str));
		} else {
			String str = "<font color=\"#000000\">"+comment.getContent() + "</font>";
			holder.content.setText(Html.fromHtml(str));
		}

		// A certified teacher's comment is readable only if the host reports the viewer as VIP,
		// certified teacher or assistant. Other viewers see the outsider layout, which holds the
		// buy-VIP button. Both views are set in every case because rows are recycled.
		if(comment.getIsCertifiedTeacher()==1){
			if(questionActivity.isVip()||questionActivity.isCertifiedTeacher()||questionActivity.isAssistant()){
				holder.content.setVisibility(View.VISIBLE);
				holder.outsiderLayout.setVisibility(View.GONE);
			}else{
				holder.content.setVisibility(View.GONE);
				holder.outsiderLayout.setVisibility(View.VISIBLE);
			}
		}else{
			holder.content.setVisibility(View.VISIBLE);
			holder.outsiderLayout.setVisibility(View.GONE);
		}

		holder.time.setText(StringUtil2.formatTime(comment.getCreate_time()));

		// Status 0 grays the text and makes the like control INVISIBLE, so it keeps its space but
		// can't be tapped.
		if(comment.getStatus() == 0){
			holder.content.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_gray));
			holder.zanLayout.setVisibility(View.INVISIBLE);
		}else{
			holder.content.setTextColor(ResourceUtil.getColor(R.color.linchartset));
			holder.zanLayout.setVisibility(View.VISIBLE);
		}

		//是否为vip和认证老师，认证老师优先级高于vip，认证老师显示认证老师
		if(comment.getIsCertifiedTeacher() == 1) {
			holder.userName.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
			holder.markerView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
			holder.markerView.setTextColor(ResourceUtil.getColor(R.color.white));
			holder.markerView.setText("认证教师");
		}else if(comment.getIsAssistant()==1){
			holder.userName.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
			holder.markerView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
			holder.markerView.setTextColor(ResourceUtil.getColor(R.color.white));
			holder.markerView.setText("助理教师");
		}else if(comment.getIsVip() ==1) {
			holder.userName.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
			holder.markerView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
			holder.markerView.setText("");
		}else{
			// Each branch resets the name color, badge background and badge text so a recycled row
			// loses its old badge. The VIP branch leaves the badge text color as it was, since its
			// text is empty.
			holder.userName.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
			holder.markerView.setBackgroundDrawable(null);
			holder.markerView.setText("");
		}

		// The avatar path is appended to a fixed host.
		ImageLoader.getInstance().displayImage("http://www.service.example" + comment.getUser_img(),
				holder.avatar, imageOptions);
		// Every bind sets a new listener; all of them open the host's VIP introduction.
		BuyVipClickListener buyVipListener=new BuyVipClickListener();
		holder.buyVipButton.setOnClickListener(buyVipListener);

		return convertView;
	}

	public class ZanClickListener implements View.OnClickListener{

		private boolean clicked = false;
		private AskCommentData comment;
		private ViewHolder2 holder;
		private UserLinkBean usersLink;
		public ZanClickListener(AskCommentData comment, ViewHolder2 holder,UserLinkBean psersLink){
			this.comment = comment;
			this.holder = holder;
			this.usersLink=psersLink;
		}
		@Override
		public void onClick(View v) {
			// Acts only on zan_layout, the one view getView gives this listener.
			switch (v.getId()) {
			case R.id.zan_layout:
				int MsgId =comment.getId();
				int idd =  BaseApplication.getInstance().getUserId();
				UserLinkBean userLink = new UserLinkBean(idd,MsgId);
				// Checks UserLinkModel again at click time, because a like may have been recorded
				// after this listener was attached.
				if(!UserLinkModel.isContain(userLink)) {
					//如果没点赞
					if (BaseApplication.getInstance().isLoggedIn()) {
						praiseComment(comment, holder, usersLink);
					} else {
						ToastUtil.showToast(activity, R.string.unlogin);
						AccountNavigator.startLoginActivity(activity);
					}
				}
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Holds one row's views; stored as the row's tag so rebinding skips findViewById.
	 */
	class ViewHolder2{
		private ImageView avatar;
		private TextView  userName;
		private TextView  content;
		private TextView markerView;
		private TextView  time;
		private TextView  zanCount;
		private TextView  commentCount;
		private TextView answerDetail;
		private LinearLayout zanLayout;
		private RelativeLayout outsiderLayout;
		private Button buyVipButton;
		private TextView  acceptView;
		private ImageView zanIcon;
	}
	class BuyVipClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			questionActivity.openVipIntroduce();
		}
	}
}
