/*
 * Runs the "mine" tab of the app: it shows the logged-in user's avatar, nickname, gold coins, role
 * badge, level icon and unread-message badge, and opens the account, favourites, questions,
 * membership and settings screens. A BroadcastReceiver registered in onCreate and an EventBus
 * onEvent handler react to login, logout, message-count, refresh and download-complete signals.
 * Most of these lead to requestUserInfoWithRewards, whose response onUserInfoLoaded saves into
 * BaseApplication and redraws through refreshProfileView. The isWaitingLogin flag, set by
 * refreshUser and the logout broadcast, decides in onClick whether a tap opens a screen or sends
 * the user to log in. checkAppUpdate and the Weibo/QQ callbacks run beside this flow, sharing the
 * updateBean, authToken and userData fields.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.PushBean;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TotalCountBean;
import com.cybevel.cloudinstitute.data.UpdateBean;
import com.cybevel.cloudinstitute.data.User;
import com.cybevel.cloudinstitute.data.UserData;
import com.cybevel.cloudinstitute.data.UserInfo;
import com.cybevel.cloudinstitute.event.UpdataGoldEvent;
import com.cybevel.cloudinstitute.model.ShareWeibo;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.AboutUs;
import com.cybevel.cloudinstitute.ui.activity.ErrorExamActivity;
import com.cybevel.cloudinstitute.ui.activity.FavoritePointActivity;
import com.cybevel.cloudinstitute.ui.activity.FeadActivity;
import com.cybevel.cloudinstitute.ui.activity.InformationActivity;
import com.cybevel.cloudinstitute.ui.activity.IntegrationMarketActivity;
import com.cybevel.cloudinstitute.ui.activity.InviteShareActivity;
import com.cybevel.cloudinstitute.ui.activity.MemberInfoActivity;
import com.cybevel.cloudinstitute.ui.activity.MyMembership;
import com.cybevel.cloudinstitute.ui.activity.PersonalAccount;
import com.cybevel.cloudinstitute.ui.activity.UserAnswerActivity;
import com.cybevel.cloudinstitute.ui.activity.UserAskActivity;
import com.cybevel.cloudinstitute.ui.activity.UserAttentionActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtils2;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ShareHelper;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.AvatarView;
import com.cybevel.cloudinstitute.view.SharePopuWindown;
import com.cybevel.cloudinstitute.view.UpdatePopWindow;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CenterTabFragment2 extends BaseFragment implements WeiboAuthListener {

	/**
	 * Log tag taken from CenterTabFragment's simple name; the level and click logs use it
	 * alongside the inherited TAG.
	 */
	public static String TAG8 = CenterTabFragment.class.getSimpleName();
	private View rootView;
	// ---1---------UI-----------
	// 用户信息
	private TextView vipText;
	private AvatarView avatarView;
	private TextView nameText;
	private TextView registerText;
	private TextView coinsText;
	private RelativeLayout descLayout;
	private ImageView answerIcon;
	// 消息
	private RelativeLayout messageLayout;
	// 会员信息
	private RelativeLayout avatarLayout;
	// 收藏
	private LinearLayout favoritePointLayout;
	private LinearLayout favoriteExamLayout;
	// 错题本
	private LinearLayout wrongExamLayout;
	// 我的提问
	private RelativeLayout myAskLayout;
	// 我的关注
	private RelativeLayout myConcernLayout;
	// 我的账户
	private RelativeLayout myAccountLayout;
	// 分享有奖
	private RelativeLayout shareLayout;
	// 意见反馈
	private RelativeLayout feedbackLayout;
	// 关于我们
	private RelativeLayout aboutUsLayout;
	// 我的会员
	private RelativeLayout myMemberLayout;
	// 我的回答
	private RelativeLayout myAnswerLayout;
	// 积分商城
	private RelativeLayout integrationMarketLayout;
	// 会员信息
	private TextView memberInfoText;
	// 版本更新
	private RelativeLayout updateLayout;
	private TextView updateText;
	// 底部分割线
	private View loginDividerView;
	// 消息数量
	private TextView messageCountText;
	/**
	 * Number shown in the message badge. It is replaced by the summed counts from the total-count
	 * broadcasts, raised by one for each MESSAGE_COUNT push, and reset to 0 in onResume when
	 * pushes were queued.
	 */
	private int messageCount = 0;
	private ImageView levelIcon;
	private View redDotView;

	// ---2----------logic---------
	private Context context;
	/**
	 * Login gate read by onClick and onResume. It is false until refreshUser or a LOGOUT broadcast
	 * sets it, so every tap before onViewCreated is treated as logged in.
	 */
	private boolean isWaitingLogin;
	/**
	 * Last message totals received by broadcast. They are passed on to InformationActivity, and
	 * onResume zeroes them once the badge is cleared.
	 */
	private TotalCountBean totalCount;
	private UpdatePopWindow updatePopWindow;
	/**
	 * Push messages gathered from MESSAGE_COUNT broadcasts. The whole list goes to
	 * InformationActivity as an extra. It is emptied when MESSAGE_CHANGE reports no messages and
	 * in onResume.
	 */
	private ArrayList<PushBean> pushBeans = new ArrayList<>();
	/**
	 * Fetched again at the top of each onReceive, so the download-complete branch always has a
	 * manager to query.
	 */
	private DownloadManager downloadManager;
	/**
	 * Set together with hasNewVersion only when the server reports a higher version code. The
	 * rl_update click hands it to UpdatePopWindow.
	 */
	private UpdateBean updateBean;
	private boolean hasNewVersion = false;
	private SharePopuWindown sharePopWindow;

	private User user;

	/**
	 * At most one cache load runs at a time: loadUserCache cancels the previous task before it
	 * starts a new one.
	 */
	private AsyncTask<String, Void, User> loadUserTask;
	private SsoHandler ssoHandler;
	private ShareHelper weiboShareHelper;
	/**
	 * Filled by requestUserInfo. shareToWeibo falls back to its Weibo token when authToken is
	 * missing or expired.
	 */
	private UserData userData;
	/**
	 * Parsed from the Weibo authorisation bundle in onComplete. While its session is valid, its
	 * token takes precedence when sharing.
	 */
	private Oauth2AccessToken authToken;
	private QqListener qqListener;
	private ShareBean shareBean;

	/**
	 * Copied from the last user-info response. 0 shows the level icon; any other value shows the
	 * member text and red dot instead.
	 */
	private int rewardsStatus;

	/**
	 * Parsed from levels inside refreshProfileView and used to index gradeIcons. A value outside
	 * 0..7 leaves the icon unchanged.
	 */
	int level;
	/**
	 * One icon per level, from 0 to 7. Index i is shown when level equals i.
	 */
	private int[] gradeIcons = new int[] { R.drawable.icon_grade0,R.drawable.icon_grade1, R.drawable.icon_grade2,
			R.drawable.icon_grade3, R.drawable.icon_grade4, R.drawable.icon_grade5, R.drawable.icon_grade6,
			R.drawable.icon_grade7 };

	/**
	 * Eight level names that line up by index with gradeIcons.
	 */
	private String[] gradeNames = new String[] { "菜鸟", "学员", "学咖", "学霸", "达人", "顾问", "专家", "智库" };

	/**
	 * Sends each broadcast action to its own branch. The set of actions handled here must match
	 * the IntentFilter built in onCreate, or a branch is never reached.
	 */
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			if (action.equals("LOGOUT")) {// 退出登录
				// The flag is set before the redraw, so taps made right after logout already go to
				// the login screen. clearUserView then blanks the avatar, name and coins a second
				// time.
				isWaitingLogin = true;
				refreshOnLogout();
				clearUserView();
				LogUtil.logInfo("tabcenternewfragment1:", "JeaCommon.INTENT_ACTION_LOGOUT");
				LogUtil.logWarning("CenterTabFragment", "JeaCommon.INTENT_ACTION_LOGOUT");
			} else if (action.equals("USER_CHANGE")) {// 登录
				// Passing true makes refreshUser skip the cache check and read the freshly
				// logged-in user from BaseApplication.
				refreshUser(true);
			} else if (action.equals("APPWIDGET_UPDATE")) {// 获取消息数据
				LogUtil.logWarning("CenterTabFragment", "JeaCommon.INTENT_ACTION_NOTICE");
				// 获取用户信息
				requestUserInfoWithRewards();
				// 消息数据
				messageCountText.setVisibility(View.VISIBLE);
				totalCount = (TotalCountBean) intent.getSerializableExtra("APPWIDGET_UPDATE");
				if (totalCount != null) {
					if (totalCount.getSysMsgCount() > 0 || totalCount.getAskAttentionCount() > 0
							|| totalCount.getAskMsgCount() > 0 || totalCount.getTestpaperMsgCount() > 0
							|| totalCount.getVipAskMsgCount() > 0) {
						// All five counters are summed, VIP questions included. Example: sys 2,
						// attention 0, ask 1, testpaper 0, vip 3 gives a badge of 6.
						messageCount = totalCount.getSysMsgCount() + totalCount.getAskAttentionCount()
								+ totalCount.getAskMsgCount() + totalCount.getTestpaperMsgCount()
								+ totalCount.getVipAskMsgCount();
						messageCountText.setVisibility(View.VISIBLE);
						messageCountText.setText("" + messageCount);
					}
				}
			} else if (action.equals("ERROETEXT_CHANGED")) {
				LogUtil.logWarning("CenterTabFragment", "ERROETEXT_CHANGED");
				requestUserInfoWithRewards();
			} else if (action.equals("UPDATA_FAVORITE_CENTER")) {
				LogUtil.logWarning("CenterTabFragment", "INTENT_ACTION_UPDATA_FAVORITE_CENTER");
			} else if (action.equals("PAY_BACK")) {
				// 支付返回时无需处理
			} else if (action.equals("MESSAGE_COUNT")) {
				// Each push adds exactly one to the badge, whatever the push contains.
				PushBean pushBean = (PushBean) intent.getSerializableExtra("PushBean");
				pushBeans.add(pushBean);
				messageCount++;
				messageCountText.setVisibility(View.VISIBLE);
				messageCountText.setText(String.valueOf(messageCount));
			} else if (action.equals("MESSAGE_CHANGE")) {

				// The extra holds an absolute count, not a change. Zero or less, including a
				// missing extra, hides the badge and drops the queued pushes.
				messageCount = intent.getIntExtra("MESSAGE_CHANGE", 0);
				if (messageCount > 0) {
					messageCountText.setVisibility(View.VISIBLE);
					messageCountText.setText(String.valueOf(messageCount));

				} else {
					messageCountText.setVisibility(View.GONE);
					messageCountText.setText(String.valueOf(0));
					pushBeans.clear();
				}
			} else if (action.equals("INTENT_ACTION_TOTALCOUNT")) {
				totalCount = (TotalCountBean) intent.getSerializableExtra("INTENT_ACTION_TOTALCOUNT");
				if (totalCount != null) {
					// Unlike the APPWIDGET_UPDATE branch, this sum leaves out the VIP question
					// count. Example: sys 1, attention 0, ask 2, testpaper 0, vip 5 gives 3. If
					// the sum is 0, the badge is hidden.
					messageCount = totalCount.getSysMsgCount() + totalCount.getAskAttentionCount()
							+ totalCount.getAskMsgCount() + totalCount.getTestpaperMsgCount();
					if (messageCount > 0) {
						messageCountText.setVisibility(View.VISIBLE);
						messageCountText.setText(String.valueOf(messageCount));

					} else {
						messageCountText.setVisibility(View.GONE);
						messageCountText.setText(String.valueOf(0));
					}
				}
			} else if (action.equals("MESSAGE_CHANGE")) {
			} else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				LogUtil.logInfo(TAG, "--------ACTION_DOWNLOAD_COMPLETE----------->");
				DownloadManager.Query query = new DownloadManager.Query();
				// The download id falls back to 0 when the extra is missing. The popup is
				// dismissed only if the query returns a row for that id and a popup was created.
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				query.setFilterById(id);
				Cursor c = downloadManager.query(query);
				LogUtil.logInfo(TAG, id + "--------" + c);
				if (c.moveToFirst() && updatePopWindow != null) {
					updatePopWindow.dismiss();
				}
			}

		}
	};
	/**
	 * Level string used before any user info arrives. It starts at "1", so the first draw shows
	 * gradeIcons[1]. onUserInfoLoaded replaces it with the server's value.
	 */
	private String levels="1";

	/**
	 * 初始化
	 */
	@SuppressLint({"NewApi", "TabCenterNewFragment"})
	public CenterTabFragment2(int i) {
		super();
	}

	public CenterTabFragment2() {
		super();

	}

	/**
	 * Must run before anything touches the view fields; onCreateView calls it right after
	 * inflating. Each tappable row routes to this fragment's onClick. avatarView gets no listener
	 * and is made non-clickable and non-focusable. messageCountText and updateText are
	 * display-only.
	 */
	private void bindViews(View view) {
		vipText = (TextView) view.findViewById(R.id.iv_vip);
		avatarView = (AvatarView) view.findViewById(R.id.iv_avatar);
		avatarView.setFocusable(false);
		avatarView.setClickable(false);
		avatarView.clearFocus();
		avatarView.setFocusable(false);
		avatarView.setFocusableInTouchMode(false);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		nameText.setOnClickListener(this);
		registerText = (TextView) view.findViewById(R.id.tv_zhuce);
		registerText.setOnClickListener(this);
		coinsText = (TextView) view.findViewById(R.id.tv_coins);
		loginDividerView = view.findViewById(R.id.line_index4);
		loginDividerView.setOnClickListener(this);
		descLayout = (RelativeLayout) view.findViewById(R.id.rl_desc);
		answerIcon = (ImageView) view.findViewById(R.id.iv_anower);
		messageLayout = (RelativeLayout) view.findViewById(R.id.rl_message);
		messageLayout.setOnClickListener(this);
		avatarLayout = (RelativeLayout) view.findViewById(R.id.rl_memberinfo_avater);
		avatarLayout.setOnClickListener(this);
		favoritePointLayout = (LinearLayout) view.findViewById(R.id.rl_collect_exmaepo);
		favoritePointLayout.setOnClickListener(this);
		favoriteExamLayout = (LinearLayout) view.findViewById(R.id.rl_collect_exma);
		favoriteExamLayout.setOnClickListener(this);
		wrongExamLayout = (LinearLayout) view.findViewById(R.id.rl_erroe_text);
		wrongExamLayout.setOnClickListener(this);
		myAskLayout = (RelativeLayout) view.findViewById(R.id.rl_my_ask);
		myAskLayout.setOnClickListener(this);

		myConcernLayout = (RelativeLayout) view.findViewById(R.id.rl_my_concern);
		myConcernLayout.setOnClickListener(this);

		myAccountLayout = (RelativeLayout) view.findViewById(R.id.rl_my_account);
		myAccountLayout.setOnClickListener(this);

		shareLayout = (RelativeLayout) view.findViewById(R.id.rl_share_bkt);
		shareLayout.setOnClickListener(this);

		feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		feedbackLayout.setOnClickListener(this);

		aboutUsLayout = (RelativeLayout) view.findViewById(R.id.rl_about_us);
		aboutUsLayout.setOnClickListener(this);

		messageCountText = (TextView) view.findViewById(R.id.tv_message_num);

		myMemberLayout = (RelativeLayout) view.findViewById(R.id.rl_my_member);
		myMemberLayout.setOnClickListener(this);

		myAnswerLayout = (RelativeLayout) view.findViewById(R.id.rl_my_answer);
		myAnswerLayout.setOnClickListener(this);

		memberInfoText = (TextView) view.findViewById(R.id.tv_memberinfo1);
		redDotView = view.findViewById(R.id.red_dot);
		levelIcon = (ImageView) view.findViewById(R.id.tv_memberinfo2);

		updateLayout = (RelativeLayout) view.findViewById(R.id.rl_update);
		updateLayout.setOnClickListener(this);

		updateText = (TextView) view.findViewById(R.id.tv_update);

		integrationMarketLayout = (RelativeLayout) view.findViewById(R.id.rel_integration_market);
		integrationMarketLayout.setOnClickListener(this);

	}

	/**
	 * Reads the cached User for the given key on a background thread. The result reaches the
	 * profile through LoadUserTask.onPostExecute.
	 */
	private void loadUserCache(String key) {
		cancelUserLoad();
		loadUserTask = new LoadUserTask(getActivity()).execute(key);
	}

	/**
	 * Does nothing with the profile when logged out; it only sets isWaitingLogin. When logged in
	 * and remoteLoadPerformed is false, it reads the file cache if the network is down or a cache
	 * file exists for the key. Example: online with no cache file, it loads the local user
	 * instead. With true, it always uses the local user.
	 */
	private void refreshUser(boolean remoteLoadPerformed) {
		boolean isLogin = BaseApplication.getInstance().isLoggedIn();
		if (isLogin) {
			isWaitingLogin = false;
			String cacheKey = buildCacheKey();
			boolean forceCacheLoad = !remoteLoadPerformed && (!NetworkUtils2.isNetworkAvailable()
					|| FileCache.exists2(getActivity(), cacheKey));
			if (forceCacheLoad) {
				loadUserCache(cacheKey);
			} else {
				loadLocalUser();
			}
		}else{
			isWaitingLogin = true;
		}
	}

	/**
	 * 获取用户信息
	 */
	private void requestUserInfo() {
		// Gets the user record for the current category. It only keeps the record in userData and
		// stores its Weibo token; it does not redraw the profile, and failures are ignored.
		RequestQueue mRequestQueue = BaseApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
		params.put("category_id", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
		GsonRequest<UserInfo> grq = new GsonRequest<UserInfo>(1, "http://api.studyapp.example/api/user/user_info",
				UserInfo.class, params,
				new Response.Listener<UserInfo>() {
					public void onResponse(UserInfo userInfo) {
						// Responses whose code is not 1 are ignored, so userData keeps its
						// previous value.
						if (userInfo.getCode() == 1) {
							if (userInfo != null) {
								userData = userInfo.getUser();
								ShareWeibo.saveToken(BaseApplication.getAppContext(), userData.getWeibo_token());
							}
						}
					};
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		mRequestQueue.add(grq);
	}

	/**
	 * 检测应用更新
	 */
	private void checkAppUpdate() {
		// Compares the server's version code with the installed one and updates the update row.
		// Example: installed 12 and server 13 gives "可更新至V" plus the server's version name in
		// orange, and enables the update popup. An equal or higher installed code shows the
		// installed versionName in grey.
		RequestQueue mRequestQueue = BaseApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "0");
		GsonRequest<UpdateBean> grq = new GsonRequest<UpdateBean>(1, "http://api.studyapp.example/api/version/update",
				UpdateBean.class, params, new Response.Listener<UpdateBean>() {
					public void onResponse(UpdateBean data) {
						if (data.getCode() == 1) {
							try {
								int newVersionCode = data.getVersionCode();
								int currentVersionCode = getActivity().getPackageManager()
										.getPackageInfo(getActivity().getPackageName(), 0).versionCode;
								if (currentVersionCode < newVersionCode) {
									updateBean = data;
									hasNewVersion = true;
									updateText.setText("可更新至V" + data.getVersionNum());
									updateText.setTextColor(getResources().getColor(R.color.tab_main_text_orange));
								} else {
									hasNewVersion = false;
									updateText.setText("已是最新版V" + getActivity().getPackageManager()
											.getPackageInfo(getActivity().getPackageName(), 0).versionName);
									updateText.setTextColor(getResources().getColor(R.color.tab_main_text_gray));
								}
							} catch (PackageManager.NameNotFoundException e) {
								// The package is this app's own, so this catch only logs.
								e.printStackTrace();
							}
						}
					};
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		mRequestQueue.add(grq);
	}

	/**
	 * Shares a fixed promotional text: hashtag, subtitle, share link and mention suffix, with the
	 * bundled Weibo icon as the image. On success it hides the wait dialog shown here, toasts and
	 * closes the share popup. A Weibo exception is only logged.
	 */
	private void shareToWeibo() {
		BitmapDrawable drawable = (BitmapDrawable) getActivity().getResources()
				.getDrawable(R.drawable.share_weibo_icon);
		showWaitDialog();
		// The token comes from the live authorisation if it is still valid, otherwise from the
		// server-side user record.
		String token = "";
		if (authToken != null && authToken.isSessionValid()) {
			token = authToken.getToken();
		} else {
			token = userData.getWeibo_token();
		}

		weiboShareHelper.shareToWeibo(token,
				"#推荐|示例应用-专为考试定制#" + shareBean.getShowSubtitle() + shareBean.getShareUrl() + "来自@示例应用", drawable.getBitmap(),
				new RequestListener() {
					@Override
					public void onComplete(String response) {
						hideWaitDialog();
						ToastUtil.showSignToast(getActivity(), true, "分享成功", null, null, null);
						sharePopWindow.dismiss();
					}

					@Override
					public void onWeiboException(WeiboException e) {
						LogUtil.logInfo(TAG, e.toString());
					}
				});
	}

	/**
	 * Sends the new Weibo token to the server for the current user. It reads authToken without a
	 * null check, so it relies on onComplete calling it only after a valid token was parsed.
	 */
	private void uploadWeiboToken() {
		RequestQueue mRequestQueue = BaseApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
		params.put("weiboToken", authToken.getToken());
		GsonRequest<Base> grq = new GsonRequest<Base>(1, "http://api.studyapp.example/api/shareLog/update_token",
				Base.class, params,
				new Response.Listener<Base>() {
					@Override
					public void onResponse(Base base) {
						if (base.getCode() == 1) {
							LogUtil.logInfo(TAG, base.toString());
						} else {
							LogUtil.logWarning(TAG, "uploadWeiboToken----onResponse---BAD");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		mRequestQueue.add(grq);
	}

	/**
	 * Like openMyAnswers and openAboutUs, it logs an analytics click event under the tab's event
	 * id, then opens the screen with the shared slide transition.
	 */
	private void openMyAccount() {
		HashMap<String,String> countmap = new HashMap<String,String>();
		countmap.put("click-count", "我的账户");
		MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap);
		startActivity(new Intent(getActivity(), PersonalAccount.class));
		getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
	}

	private void openMyAnswers() {
		HashMap<String,String> countmap = new HashMap<String,String>();
		countmap.put("click-count", "我的回答");
		MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap);
		startActivity(new Intent(getActivity(), UserAnswerActivity.class));
		getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
	}

	private void openAboutUs() {
		HashMap<String,String> countmap = new HashMap<String,String>();
		countmap.put("click-count", "关于我们");
		MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap);
		startActivity(new Intent(getActivity(), AboutUs.class));
		getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
	}

	/**
	 * Load the local user to update the profile view
	 */
	private void loadLocalUser() {
		user = BaseApplication.getInstance().getLoginUser();
		refreshProfileView();
	}

	/**
	 * Create the user cache key
	 * 
	 * @return The user cache key
	 */
	private String buildCacheKey() {
		// The cache key is the fixed prefix followed by the user id; for example, user 42 gives
		// "my_information42".
		return "my_information" + BaseApplication.getInstance().getUserId();
	}

	/**
	 * Cancel the executing update user task
	 */
	private void cancelUserLoad() {
		if (loadUserTask != null) {
			// Cancels with interruption and forgets the task, so its onPostExecute will not run.
			loadUserTask.cancel(true);
			loadUserTask = null;
		}
	}

	/**
	 * Refresh the user info on the profile
	 */
	private void refreshProfileView() {
		// Re-reads the user and login state from BaseApplication on every call. The drawn profile
		// therefore always follows the application's login user, not whatever the caller stored in
		// the field.
		user = BaseApplication.getInstance().getLoginUser();
		boolean logined = BaseApplication.getInstance().isLoggedIn();
		LogUtil.logInfo("tabcenternewfragment2:", logined + "");
		// Logged-out layout: login prompt, register button and divider are shown, coins are reset
		// to 0, and all role and level decorations are hidden.
		if (!logined) {
			avatarView.setAvatarUrl("");
			nameText.setText("登录");
			nameText.setTextColor(ResourceUtil.getColor(R.color.c_mine_login_register_name));
			loginDividerView.setVisibility(View.VISIBLE);
			registerText.setVisibility(View.VISIBLE);
			coinsText.setText("学金币 0");
			descLayout.setVisibility(View.VISIBLE);
			answerIcon.setVisibility(View.GONE);
			vipText.setVisibility(View.GONE);
			redDotView.setVisibility(View.GONE);
			memberInfoText.setVisibility(View.GONE);
			levelIcon.setVisibility(View.GONE);
		} else {
			if (user != null) {
				String avatar = user.getAvatar();
				if (!StringUtil2.isEmpty(avatar)) {
					if(avatar.startsWith("http://")){
						avatarView.setAvatarUrl(user.getAvatar());
					}else{
						avatarView.setAvatarUrl("http://www.studyapp.example" + user.getAvatar());
					}
				}
				LogUtil.logInfo("tabcennew11:", user.getAvatar());
				nameText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text1));
				// An empty nickname falls back to the login label, so the header never shows
				// blank.
				nameText.setText(StringUtil2.isEmpty(user.getNick_name()) ? "登录" : user.getNick_name());
				// 设置金币显示值
				coinsText.setText("学金币 " + user.getUserGold());
				// 当前用户已登录，隐藏底部分割线和注册按钮
				loginDividerView.setVisibility(View.GONE);
				registerText.setVisibility(View.GONE);
				// 更多按钮状态设置
				descLayout.setVisibility(View.GONE);
				answerIcon.setVisibility(View.VISIBLE);
				// Only one badge is shown, in priority order: certified teacher, then assistant,
				// then VIP. The branch also picks the name colour.
				if (user.getIsCertifiedTeacher() == 1) {
					// 认证教师
					nameText.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
					vipText.setVisibility(View.VISIBLE);
					vipText.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
					vipText.setTextColor(ResourceUtil.getColor(R.color.white));
					vipText.setText("认证教师");
					LogUtil.logWarning(TAG, "认证教师");
				} else if (user.getIsAssistant() == 1) {
					// 助理教师
					nameText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
					vipText.setVisibility(View.VISIBLE);
					vipText.setBackgroundDrawable(
							ResourceUtil
									.getDrawable(R.drawable.ellplise_green
					));
					vipText.setTextColor(ResourceUtil.getColor(R.color.white));
					vipText.setText("助理教师");
					LogUtil.logWarning(TAG, "助理教师");
				} else if (user.getIsVip() == 1) {
					// VIP用户
					nameText.setTextColor(ResourceUtil.getColor(R.color.c_mine_login_register_name));
					vipText.setVisibility(View.VISIBLE);
					vipText.setBackgroundDrawable(
							ResourceUtil
									.getDrawable(R.drawable.icon_vip_answer
					));
					vipText.setText("");
				} else {
					nameText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text1));
					vipText.setVisibility(View.GONE);
				}
			}
			// Runs whenever logged in, even if user is null. Status 0 clears the first-launch flag
			// and swaps the member text and red dot for the level icon.
			if (rewardsStatus == 0) {
				BaseApplication.getInstance().setFirstLaunch(false);
				memberInfoText.setVisibility(View.GONE);
				redDotView.setVisibility(View.GONE);
				levelIcon.setVisibility(View.VISIBLE);
				
				if(!StringUtil2.isEmpty(levels)){
					// Example: levels "3" gives level 3, which selects gradeIcons[3]. An empty
					// string keeps the previous level.
					level = Integer.valueOf(levels);
					LogUtil.logWarning(TAG8,"1----leve=" + level);
				}
				
				LogUtil.logWarning(TAG8,"2---leve=" + level);
				switch (level) {
				case 0:
					levelIcon.setImageResource(gradeIcons[0]);
					break;
				case 1:
					levelIcon.setImageResource(gradeIcons[1]);
					break;
				case 2:
					levelIcon.setImageResource(gradeIcons[2]);
					break;
				case 3:
					levelIcon.setImageResource(gradeIcons[3]);
					break;
				case 4:
					levelIcon.setImageResource(gradeIcons[4]);
					break;
				case 5:
					levelIcon.setImageResource(gradeIcons[5]);
					break;
				case 6:
					levelIcon.setImageResource(gradeIcons[6]);
					break;
				case 7:
					levelIcon.setImageResource(gradeIcons[7]);
					break;
				}
			} else {
				// A nonzero status sets the first-launch flag and shows the member info text with
				// the red dot instead of the level icon.
				BaseApplication.getInstance().setFirstLaunch(true);
				memberInfoText.setVisibility(View.VISIBLE);
				redDotView.setVisibility(View.VISIBLE);
				levelIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 跳转意见反馈
	 */

	private void openFeedback() {
		HashMap<String,String> countmap = new HashMap<String,String>();
		countmap.put("click-count", "意见反馈");
		MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap);
		Intent intent = new Intent(getActivity(), FeadActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
	}

	private void openMemberInfo() {
		HashMap<String,String> countmap = new HashMap<String,String>();
		countmap.put("click-count", "个人信息栏");
		MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap);
		Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
	}

	/**
	 * 清空用户数据，显示登录
	 */

	protected void clearUserView() {
		// Resets only the avatar, name and coins. Badges and visibility are left to
		// refreshProfileView.
		LogUtil.logWarning("CenterTabFragment", "setUser");
		avatarView.setAvatarUrl("");
		nameText.setText("登录");
		coinsText.setText("学金币 " + 0);
	}

	/**
	 * 保存用户信息并刷新界面
	 * 
	 */
	protected void onUserInfoLoaded(UserInfo userInfo) {
		// Copies the server record field by field into a new User and stores it through
		// saveUserInfo. It keeps levels and rewardsStatus in fields for the level logic, then
		// redraws. The avatar is stored with the site prefix, so refreshProfileView later uses it
		// as is. A response without a user changes nothing.
		UserData data = userInfo.getUser();
		if (data != null) {
			User user2 = new User();
			user2.setNick_name(data.getNick_name());
			user2.setId(data.getId());
			user2.setBirthday(data.getBirthday());
			user2.setMobile(data.getMobile());
			user2.setAvatar("http://www.studyapp.example" + data.getAvatar());
			user2.setSex(data.getSex());
			user2.setUserGold(data.getUserGold());
			user2.setRememberMe(true);
			user2.setIsVip(data.getIsVip());
			user2.setIsCertifiedTeacher(data.getIsCertifiedTeacher());
			user2.setIsAssistant(data.getIsAssistant());
			user2.setLevels(data.getLevels());
			user2.setRewardsStatus(data.getRewardsStatus());
			// Debug mode is switched on exactly when the user is a VIP, and off otherwise.
			BaseApplication.getInstance().setDebugMode(data.getIsVip() == 1);
			BaseApplication.getInstance().saveUserInfo(user2);
			levels = data.getLevels();
			rewardsStatus = data.getRewardsStatus();
			refreshProfileView();
		}
	}

	protected void refreshOnLogout() {
		refreshProfileView();
	}

	/**
	 * 获取用户信息（含任务奖励状态）
	 */
	protected void requestUserInfoWithRewards() {
		// Unlike requestUserInfo, this request uses the categoryId parameter name and sets
		// taskRewards, so the reply carries the reward status. It uses HttpRetryPolicy. Both
		// result paths hide the wait dialog, and only a success code 1 reaches onUserInfoLoaded. A
		// network failure shows a toast.
		RequestQueue mRequestQueue = BaseApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
		LogUtil.logInfo("tabcenternewfragment3", String.valueOf(BaseApplication.getInstance().getUserId()));
		params.put("categoryId", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
		params.put("taskRewards", String.valueOf(1));
		GsonRequest<UserInfo> grq = new GsonRequest<UserInfo>(1, "http://api.studyapp.example/api/user/user_info",
				UserInfo.class, params,
				new Response.Listener<UserInfo>() {
					@Override
					public void onResponse(UserInfo userInfo) {
						hideWaitDialog();
						if (userInfo.getCode() == 1) {
							LogUtil.logWarning(TAG, "getUserInfo---onResponse----OK");
							LogUtil.logWarning(TAG,
									"getUserInfo---onResponse----userInfo--IsAssistant=" + userInfo.getUser().getIsAssistant());
							onUserInfoLoaded(userInfo);
						} else {
							LogUtil.logWarning(TAG, "getUserInfo----onResponse---BAD");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						hideWaitDialog();
						LogUtil.logWarning(TAG, "onErrorResponse" + arg0.toString());
						ToastUtil.showToast(getActivity(), "获取信息失败,请检查网络!");
					}
				});
		grq.setRetryPolicy(new HttpRetryPolicy());
		mRequestQueue.add(grq);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		Tencent mTencent = weiboShareHelper.getTencent();
		Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		// QQ 分享结果回调
		if (requestCode == 10100) {
			// Only this request code with one of these three result codes is passed to
			// handleResultData as well.
			if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
				mTencent = weiboShareHelper.getTencent();
				Tencent.handleResultData(data, qqListener);
			}
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_avatar:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			} else {
				openMemberInfo();
				LogUtil.logWarning(TAG8, "mIsWatingLogin+onClick---------iv_avatar");
				openMemberInfo();
			}

			break;
		case R.id.tv_name:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			} else {
				openMemberInfo();

			}
			break;

		case R.id.rl_memberinfo_avater:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			} else {
				openMemberInfo();
				LogUtil.logWarning(TAG8, "mIsWatingLogin+onClick---------rl_memberinfo_avater");
			}
			break;

		case R.id.line_index4:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			} else {
				LogUtil.logWarning(TAG8, "mIsWatingLogin+onClick---------line_index4");
			}
			break;

		case R.id.tv_zhuce:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");

				HashMap<String,String> countmap = new HashMap<String,String>();
				countmap.put("menu", "注册");
				MobclickAgent.onEvent(getActivity(), "event_selected_register", countmap);
				MobclickAgent.onEvent(getActivity(), "action_goto_register", "注册");
				
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startRegisterActivity(getActivity());
			} else {
				LogUtil.logWarning(TAG8, "mIsWatingLogin+onClick--------tv_zhuce");
			}
			break;

		case R.id.rl_message:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			}else
			{	
				HashMap<String,String> countmap = new HashMap<String,String>();
				countmap.put("click-count", "消息");
				MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap);
				Intent intent = new Intent(getActivity(), InformationActivity.class);
				// The totals are attached only once a count broadcast has arrived. The push list
				// is always attached, possibly empty.
				if (totalCount != null) {
					intent.putExtra("totalCountBean", totalCount);
				}
				intent.putExtra("pushbeans", pushBeans);
				startActivity(intent);
			}
			break;

		case R.id.rl_collect_exmaepo:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			}else
			{
				HashMap<String,String> countmap = new HashMap<String,String>();
				countmap.put("click-count", "收藏考点");
				MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap);
				startActivity(new Intent(getActivity(), FavoritePointActivity.class));
			}
			break;

		case R.id.rl_collect_exma:
			if (isWaitingLogin) {

				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			}else
			{
				HashMap<String,String> countmap = new HashMap<String,String>();
				countmap.put("click-count", "收藏考题");
				MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap);
				Intent favoriteIntent = new Intent(getActivity(), ErrorExamActivity.class);
				// Favourite questions and the wrong-answer book open the same activity; exam_type
				// 1 selects favourites and 0 the wrong answers.
				favoriteIntent.putExtra("exam_type", 1);
				startActivity(favoriteIntent);
			}
			break;

		case R.id.rl_erroe_text:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			}else
			{
				HashMap<String,String> countmap = new HashMap<String,String>();
				countmap.put("click-count", "错题本");
				MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap);
				Intent wrongIntent = new Intent(getActivity(), ErrorExamActivity.class);
				wrongIntent.putExtra("exam_type", 0);
				startActivity(wrongIntent);
			}
			break;

		case R.id.rl_my_ask:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			}else
			{
				HashMap<String,String> countmap = new HashMap<String,String>();
				countmap.put("click-count", "我的提问");
				MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap);
				startActivity(new Intent(getActivity(), UserAskActivity.class));
			}
			break;

		case R.id.rl_my_concern:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			}else
			{
				HashMap<String,String> countmap = new HashMap<String,String>();
				countmap.put("click-count", "我的关注");
				MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap);
				startActivity(new Intent(getActivity(), UserAttentionActivity.class));
				LogUtil.logWarning(TAG8, "mIsWatingLogin+onClick---------rl_my_concern");
			}
			break;

		case R.id.rl_my_account:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			} else {

				openMyAccount();
				LogUtil.logWarning(TAG8, "mIsWatingLogin+onClick---------rl_my_account");
			}
			break;

		case R.id.rl_share_bkt:
			HashMap<String,String> countmap1 = new HashMap<String,String>();
			countmap1.put("click-count", "分享有奖");
			MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap1);
			Intent intent = new Intent(getActivity(),InviteShareActivity.class);
			getActivity().startActivity(intent);
			break;

		case R.id.rl_feedback:
			LogUtil.logWarning(TAG8, "mIsWatingLogin+onClick---------rl_feedback");
			openFeedback();
			break;

		case R.id.rl_about_us:
			LogUtil.logWarning(TAG8, "mIsWatingLogin+onClick---------rl_about_us");
			openAboutUs();
			break;
		case R.id.rl_my_answer:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			} else {

				openMyAnswers();
				LogUtil.logWarning(TAG8, "mIsWatingLogin+onClick---------rl_my_account");
			}
			break;
		case R.id.rl_my_member:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			}else
			{
				HashMap<String,String> countmap2 = new HashMap<String,String>();
				countmap2.put("click-count", "我的会员");
				MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap2);
				Intent membershipIntent = new Intent(getActivity(), MyMembership.class);
				startActivity(membershipIntent);
			}
			break;
		case R.id.rel_integration_market:
			if (isWaitingLogin) {
				LogUtil.logWarning(TAG, "mIsWatingLogin+onClick");
				ToastUtil.showToast(getActivity(), R.string.unlogin);
				AccountNavigator.startLoginActivity(getActivity());
			}else
			{
				HashMap<String,String> countmap2 = new HashMap<String,String>();
				countmap2.put("click-count", "积分商城");
				MobclickAgent.onEvent(getActivity(), "action_select_tabCenter", countmap2);
				Intent integrationMarketIntent = new Intent(getActivity(), IntegrationMarketActivity.class);
				startActivity(integrationMarketIntent);

			}
			break;
		case R.id.rl_update:
			// The popup opens only after checkAppUpdate found a newer version. It is centred on
			// the tab's root layout and kept in updatePopWindow, so a later download-complete
			// broadcast can dismiss it.
			if (hasNewVersion) {
				updatePopWindow = new UpdatePopWindow(context, updateBean);
				updatePopWindow.showAtLocation((View) rootView.findViewById(R.id.ll_tabcenter_layout), Gravity.CENTER, 0, 0);
			}
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onComplete(Bundle values) {
		LogUtil.logInfo(TAG, values.toString());
		authToken = Oauth2AccessToken.parseAccessToken(values);
		if (authToken.isSessionValid()) {
			ShareWeibo.saveToken(BaseApplication.getAppContext(), authToken.getToken());
			if (BaseApplication.getInstance().isLoggedIn()) {
				uploadWeiboToken();
				requestUserInfo();
			}
			shareToWeibo();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		IntentFilter intentFilter = new IntentFilter("LOGOUT");
		intentFilter.addAction("USER_CHANGE");
		intentFilter.addAction("ERROETEXT_CHANGED");
		intentFilter.addAction("APPWIDGET_UPDATE");
		intentFilter.addAction("UPDATA_FAVORITE_CENTER");
		intentFilter.addAction("MESSAGE_COUNT");
		intentFilter.addAction("MESSAGE_CHANGE");
		intentFilter.addAction("INTENT_ACTION_TOTALCOUNT");
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		getActivity().registerReceiver(messageReceiver, intentFilter);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent. A logged-in user's record is requested at once,
		// so userData is ready for sharing.
		rootView = inflater.inflate(R.layout.index_6, null);
		bindViews(rootView);
		if (BaseApplication.getInstance().isLoggedIn()) {
			requestUserInfo();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(messageReceiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers posted UpdataGoldEvent objects to this onEvent method by name. Only the
	 * one state value checked here triggers a refresh of the user info.
	 */
	public void onEvent(UpdataGoldEvent goldEvent) {
		if (goldEvent.getState() == 7005) {
			requestUserInfoWithRewards();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page that onResume starts under the same name.
		MobclickAgent.onPageEnd("我的");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the tab clears the badge and zeroes the stored totals. The count and push
		// list are reset only when pushes were queued, so a count set by MESSAGE_CHANGE alone
		// survives until the next broadcast.
		messageCountText.setText("");
		messageCountText.setVisibility(View.INVISIBLE);
		if (totalCount != null) {
			totalCount.setAskAttentionCount(0);
			totalCount.setAskMsgCount(0);
			totalCount.setSysMsgCount(0);
			totalCount.setTestpaperMsgCount(0);
			totalCount.setVipAskMsgCount(0);
		}
		
		if (pushBeans != null && pushBeans.size() > 0) {
			pushBeans.clear();
			messageCount=0;
		}
		LogUtil.logInfo("tabcenternewfragment4", "----------");
		// Logged-in users get a fresh user-info request on every resume, so the coins, level and
		// reward state follow server changes.
		if (!isWaitingLogin) {
			requestUserInfoWithRewards();
		}
		MobclickAgent.onPageStart("我的");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// refreshUser runs first so isWaitingLogin is settled before any tap. The final
		// refreshProfileView draws the header even when logged out, because refreshUser draws
		// nothing in that case.
		refreshUser(true);
		checkAppUpdate();
		refreshProfileView();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		LogUtil.logInfo(TAG, e.toString());
	}

	/**
	 * Loads a cached User off the main thread. It holds the context only weakly, so a pending load
	 * does not keep the activity alive. A null result leaves the profile unchanged.
	 */
	private class LoadUserTask extends AsyncTask<String, Void, User> {
		private final WeakReference<Context> contextRef;

		private LoadUserTask(Context activity) {
			contextRef = new WeakReference<Context>(activity);
		}

		@Override
		protected User doInBackground(String... params) {
			return loadFromCache(params);
		}

		protected User loadFromCache(String... params) {
			Context context = contextRef.get();
			// params[0] is the cache key from buildCacheKey; FileCache.load's result is cast
			// straight to User.
			User user = (User) FileCache.load(context, params[0]);
			return user;
		}

		protected void onUserLoaded(User user) {
			super.onPostExecute(user);
			if (user != null) {
				CenterTabFragment2.this.user = user;
				refreshProfileView();
			}
		}

		@Override
		protected void onPostExecute(User user) {
			// Runs on the main thread, so onUserLoaded may touch the views.
			onUserLoaded(user);
		}
	}

	/**
	 * QQ share callback passed to the Tencent SDK. Only completion reacts, with a success toast
	 * shown through the fragment field; cancel and error are silent.
	 */
	private class QqListener implements IUiListener {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object arg0) {
			ToastUtil.showSignToast(fragment.getActivity(), true, "分享成功", null, null, null);
		}

		@Override
		public void onError(UiError arg0) {
		}

		CenterTabFragment2 fragment;
	}

}
