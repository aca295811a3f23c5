/*
 * Shows one question with its answers in a pull-to-refresh list, and lets the user reply, like the
 * accepted answer, follow or unfollow the question, share it, edit it, or delete the question or
 * an answer. loadAskItems posts the question id, page, user id and category. On a usable page,
 * bindAskHeader rebuilds the list header, works out the page count and passes the messages to
 * showMsgList; a response without a message page turns the empty layout into a question-only view.
 * The page, refreshing, maxPage and hasMore fields are shared by the pull listeners and the
 * response handlers: a full reload sets page to 1 and replaces rows, while pull-up increments page
 * and appends. onCreate reads askId and builds the views, and onResume makes the first request.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.AnswerReplyAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.listener.CancelCallback;
import com.cybevel.cloudinstitute.listener.ClickCallback;
import com.cybevel.cloudinstitute.listener.ConfirmCallback;
import com.cybevel.cloudinstitute.listener.MsgPageCallback;
import com.cybevel.cloudinstitute.listener.RefreshCallback;
import com.cybevel.cloudinstitute.data.AddAskBean;
import com.cybevel.cloudinstitute.data.AskCommentData;
import com.cybevel.cloudinstitute.data.AskInfo;
import com.cybevel.cloudinstitute.data.AskItemBean;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.MsgPage;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.UserLinkBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.model.UserLinkModel;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.QuestionDetailPopuWindow;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for header, popup and menu views (onClick dispatches on view id) and
 * as the list's item listener.
 */
public class ExameReply extends BaseActivity implements AdapterView.OnItemClickListener {
	private ImageView shareIcon;
	private ImageView backIcon,indexIcon;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	private AnswerReplyAdapter replyAdapter;
	private JeaEmptyLayout emptyLayout;
	private Context context;
	private Button saveButton;
	private EditText msgInput;
	private TextView rightText,deleteText,coinsView;
	private int pageNumber;
	private int pageSize;
	private int totalPage;
	private int totalRow;
	/**
	 * Number of message pages, set in bindAskHeader from totalRow and pageSize; pull-up stops
	 * requesting once page passes it.
	 */
	private int maxPage;

	/**
	 * Sent with every request; reset to 1 by each full reload and incremented only by pull-up.
	 */
	private int page = 1;// 页码
	/**
	 * When true, showMsgList clears msgList before adding the new rows; pull-up sets it to false
	 * so a later page is appended.
	 */
	private boolean refreshing = true; 
	private PopupWindow popupWindow;

	/**
	 * Sent only with requests for page 2 and beyond.
	 */
	private String beginTime; //刷选时间
	/**
	 * Formats the last-refresh label as month-day hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private LinearLayout msgLayout;//留言布局
	/**
	 * The adapter is built on this same list, so clearing or adding here and then notifying the
	 * adapter is how rows change.
	 */
	private List<MsgPage> msgList = new ArrayList<MsgPage>();//初始化评论的list
	/**
	 * Set by onItemClick and cleared by a tap on the accepted-answer header; the delete and reply
	 * paths use it first and fall back to acceptComment when it is null.
	 */
	private MsgPage selectedMsg;//评论人，被点击后对象（MsgPage的bean类）
	/**
	 * Id of the accepted answer, set in setAcceptComment and given to the adapter after a
	 * successful like.
	 */
	private int bestAnswerId = 0; // 最佳答案id
	private boolean isEditingFlag = false;
	
	private String askId;// 问题id
	private DisplayImageOptions imageOptions;
	private LinearLayout headerView;// 吐槽人，答主 视图布局
	private LinearLayout answerHeaderView;// 答主头布局视图
	private LinearLayout zanLayout; 
	private TextView userNameView, answerContentView, markView, acceptAnswerView, zanCountView, timeView,answerDetailView;
	private ImageView avatarView, zanImage;
	/**
	 * Accepted answer from the latest response, possibly null; the like, reply and delete paths
	 * read its id.
	 */
	private AskCommentData acceptComment;

	private TextView bestIndicatorView;// 最佳答案指示器
	private LinearLayout acceptHeaderLayout;
	
	private CheckBox attentionCheck;//被关注
	private TextView attentionText;
	/**
	 * Decides whether a tap on a follow control calls addAttention (0) or cancelAttention (1);
	 * both calls update it on success.
	 */
	private int isAttention; // 当前是否被关注
	/**
	 * Sent as the "id" extra when opening AddAnswerReply.
	 */
	private int askTestitemsId; // 当前问题的题目id
	private JsonApi attentionRequest;//关注
	private int userId;//用户id
	
	private RelativeLayout contentLayout;

	private AskInfo askInfo;// 问题详情
	
	private ShareModel shareModel;
	private ShareBean shareBean;
	/**
	 * Id of the last tapped message or accepted answer; while it is still 0, the popup's share
	 * button shares the question itself.
	 */
	private int answerId;//回答id

	/**
	 * Given to AnswerReplyAdapter. Message 0 reloads with refreshing on and maxPage at 1, keeping
	 * the current page value; other what values are ignored.
	 */
	private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// Read again so the uid parameter matches the current login.
			userId = BaseApplication.getInstance().getUserId();
			refreshing = true;
			maxPage = 1;
			if (!StringUtil2.isEmpty(askId)) {
				loadAskItems(askId);
			}
			break;
		}
	}
};


	private QuestionDetailPopuWindow detailPopup;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the matching broadcast reloads the
	 * question with the current page and refreshing state.
	 */
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPDATA_EXAME_REPLY")) {
				userId = BaseApplication.getInstance().getUserId();
				loadAskItems(askId);
			}
		}
	};
	/**
	 * Set false when a requested page lies beyond maxPage and passed to the list's has-more flag
	 * on the final pull-up.
	 */
	boolean hasNextPage = true;
	/**
	 * Guards the empty-layout branch in loadAskItems. bindAskHeader sets it true whenever messages
	 * arrive, and pull-up sets it false before asking for the next page.
	 */
	private boolean hasMore = true;
	private String logTag = ExameReply.class.getSimpleName();


	/**
	 * A zero timestamp gives an empty label; anything else is formatted with dateFormat, such as
	 * "03-07 14:05".
	 */
	private String formatTime(long time) {
		return 0 == time ? "" : dateFormat.format(new Date(time));
	}



	/**
	 * delStatus 1 shows the menu icon that opens the delete/share popup and hides the share icon;
	 * every other value does the reverse.
	 */
	private void setHeaderIconVisibility(int delStatus) {
		if (delStatus == 1) {
			indexIcon.setVisibility(android.view.View.VISIBLE);
			shareIcon.setVisibility(android.view.View.GONE);
		} else {
			indexIcon.setVisibility(android.view.View.GONE);
			shareIcon.setVisibility(android.view.View.VISIBLE);
		}
	}
	/**
	 * 请求问题和回答
	 * @param askId
	 */
	private void loadAskItems(final String askId) {
		// Every path that refreshes the screen ends here; the response fills either the list
		// header or the empty layout.
		RequestQueue requestQueue = BaseApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("askId", String.valueOf(askId));
		params.put("page", String.valueOf(page));
		params.put("uid", String.valueOf(userId));
		params.put("category_id", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
		// Only pages after the first carry beginTime.
		if (page > 1) {
			params.put("beginTime", String.valueOf(beginTime));
		}
		
		GsonRequest<AskItemBean> itemsRequest = new GsonRequest<AskItemBean>(Method.POST, "http://api.qa-host.example/api/ask/ask_item", AskItemBean.class, params, new Response.Listener<AskItemBean>() {
			
			@Override
			public void onResponse(AskItemBean response) {
				// Header icons are set before the code is checked, so every response is expected
				// to carry askInfo.
				final int delStatus = response.getAskInfo().getDelStatus();
				setHeaderIconVisibility(delStatus);
				// A full screen needs code 1 and a message page; the empty layout is hidden and
				// the header is rebuilt from the response.
				if (response.getCode() == 1 && response.getAskMsgPage() != null) {
						emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
						askInfo = response.getAskInfo();
						acceptComment = response.getAcceptMsg();
						// acceptComment is assigned first because bindAskHeader reads the field as
						// well as its argument.
						bindAskHeader(response,acceptComment);
						if (replyAdapter != null) {
							replyAdapter.setAskInfo(askInfo);
						}
				} else if (hasMore) {
						isAttention = response.getIsAttention();
						askTestitemsId = response.getAskInfo().getTestitems_id();
						askInfo = response.getAskInfo();
						emptyLayout.setErrorType(JeaEmptyLayout.REPLY_NODATA);
						emptyLayout.setTitleContent(response.getAskInfo().getContent());
						emptyLayout.setAnswerName(response.getAskInfo().getUser_name());
						// The avatar path in the response is relative and gets the image host
						// prefixed.
						String askImg = "http://www.qa-host.example" + response.getAskInfo().getUser_img();
						emptyLayout.setAnswerHeader(askImg);
						emptyLayout.setChecked(isAttention);
						emptyLayout.setIv_marke1(response);
						// The asker cannot follow their own question, so the follow control is
						// hidden for them.
						if (askInfo.getUser_id() == userId) {
							emptyLayout.hideCheck(true);
						} else {
							emptyLayout.hideCheck(false);
						}
						emptyLayout.setEditStatus(askInfo.getEditStatus());
						emptyLayout.setOnEditListener(new ConfirmCallback() {

							@Override
							public void onConfirm() {
								// Opens the editor only while editStatus is 1; any other status
								// makes the tap do nothing.
								if (askInfo.getEditStatus() == 1) {
									Intent intent = new Intent(ExameReply.this, AddAnswerAsk.class);
									intent.putExtra("AskInfoData", askInfo);
									startActivity(intent);
								}
								
							}
						});
						emptyLayout.setOnReplyListener(new CancelCallback() {

							@Override
							public void onCancel() {
								enterAddAnswer();
								
							}
						});
						emptyLayout.setOnConcernListener(new ClickCallback() {	
							@Override
							public void onClick() {
								// Same follow toggle as the header's rl_frovate click, keyed on
								// isAttention.
								if(isAttention == 0){
									addAttention();
								}else{
									cancelAttention();
								}
								
							}
						});
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any network failure replaces the content with the network-error state and shows
				// a toast.
				emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
				ToastUtil.showToast(context, "获取信息失败,请检查网络!");
			}
		});
		// Each request gets its own HttpRetryPolicy instance.
		itemsRequest.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(itemsRequest);
	}

	/**
	 * 分享
	 */
	private void shareAsk(String keyId, final String askId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", askId);
		params.put("keyId", keyId);
		// Looked up before the request so the callback can anchor the share panel to the root
		// layout.
		final View anchor = findViewById(R.id.ll_exam_reply);
		shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {
			
			@Override
			public void onResponse(ShareBean response) {
				// The panel opens only for code 1; other codes and network errors are ignored.
				if (response.getCode() == 1) {
					shareBean = response;
					shareModel.resetShareBean(shareBean);
					shareModel.show(anchor);
				}
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	/**
	 * 显示评论信息
	 * @param msgList
	 */
	private void showMsgList(List<MsgPage> msgList) {
		// A null list switches to the no-data state and leaves the existing rows as they are.
		if(msgList==null){
			emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
		}else{
			if (refreshing) {
				this.msgList.clear();
			}
			this.msgList.addAll(msgList);
			// The adapter is created once and set on the list; later pages only notify it, since
			// it shares msgList.
			if (replyAdapter == null) {
				replyAdapter = new AnswerReplyAdapter(ExameReply.this, this.msgList, handler);
				listView.setAdapter(replyAdapter);
			} else {
				replyAdapter.notifyDataSetChanged();
			}
			// Registered again on every call. If the like store already has this user and the
			// accepted answer, the icon turns to the liked state, the like area stops taking
			// clicks and the count goes up by one: the placeholder label becomes "1" and, for
			// example, "4" becomes "5".
			replyAdapter.setRefreshListener(new RefreshCallback() {	

				@Override
				public void onRefresh() {
					int answerId = acceptComment.getId();
					int myMsgId = BaseApplication.getInstance().getUserId();
				
					UserLinkBean uBean = new UserLinkBean(myMsgId, answerId);
					if (UserLinkModel.isContain(uBean)) {//是否点赞了
						zanImage.setImageResource(R.drawable.icon_fabulous2);//改变图标颜色
						zanLayout.setClickable(false);//设成没点击
						String str = zanCountView.getText().toString().trim();
						if (!StringUtil2.isEmpty(str)) {
							if (str.equals("点赞")) {
								zanCountView.setText("1");
							} else {
								int strint = Integer.valueOf(str);
								String str2 = "" + (strint + 1);
								zanCountView.setText(str2);//数字+1
							}
						}
					}					
				}
			});
			// The item listener is bound after the adapter exists, because bindReplyListener calls
			// it without a null check.
			bindReplyListener();
			updateLastRefreshTime();
		}
	}

	
	
	/**
	 * 为评论信息项绑定监听方法
	 */
	private void bindReplyListener() {
		
		replyAdapter.setItemListener(new MsgPageCallback() {

			@Override
			public void onMsgPageLoaded(MsgPage msgPage) {
				LogUtil.logDebug(logTag, msgPage.getContent());
				followId = msgPage.getId();
				isReplyToAsk = false;
				showReplyBox(true);
				msgInput.setText("");
				msgInput.setHint("@" + msgPage.getUser_name());
			}
		});
	}

	/**
	 * Runs 100 ms later through a handler on the main thread. Showing uses toggleSoftInput, which
	 * switches the current keyboard state instead of forcing it open, and then focuses the input.
	 */
	private void toggleKeyboard(final boolean show) {
		new Handler().postDelayed(new Runnable() {  
			
			@Override
			@SuppressLint("NewApi")
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (show) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					msgInput.setFocusable(true);
					msgInput.requestFocus();
				} else {
					imm.hideSoftInputFromWindow(msgInput.getWindowToken(), 0);
				}
			}
		}, 100);

	}

	/**
	 * 组件初始化
	 */
	private void initViews() {
		backIcon = (ImageView) findViewById(R.id.zhuce1_back);
		backIcon.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.tv_right);
		rightText.setOnClickListener(this);
		
		shareIcon = (ImageView) findViewById(R.id.iv_share);
		shareIcon.setOnClickListener(this);
		indexIcon = (ImageView) findViewById(R.id.tv_index);
		indexIcon.setOnClickListener(this);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);
		// Pull-up loading is disabled and scroll loading enabled; either way, onPullUpToRefresh
		// asks for the next page.
		pullRefreshList.setPullLoadEnabled(false);
		pullRefreshList.setScrollLoadEnabled(true);
		listView = pullRefreshList.getRefreshableView();
		listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
		listView.setMinimumHeight(ResourceUtil.dpToPx(20.0f));
		listView.setSelector(new ColorDrawable(0));
		listView.setVerticalScrollBarEnabled(false);//隐藏竖直极度条
		listView.setOnItemClickListener(this);

		emptyLayout = (JeaEmptyLayout) this.findViewById(R.id.error_layout);
		// Stays in the loading state until the first response or error changes it.
		emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		emptyLayout.setOnClickListener(this);

		// Avatars show the same placeholder while loading, for an empty URI and on failure. They
		// are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4)
		// and drawn rounded.
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.answer_img)
				.showImageForEmptyUri(R.drawable.answer_img)                           
				.showImageOnFail(R.drawable.answer_img).cacheInMemory(true) 
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)  
				.displayer(new RoundedImageDisplayer())
				.build();
				msgInput =  (EditText)findViewById(R.id.am_et_msg);
				saveButton = (Button) findViewById(R.id.am_b_save);//发送评论
				saveButton.setOnClickListener(this);//监听发送评论
				msgLayout = (LinearLayout) findViewById(R.id.am_ll_liuyan);//留言布局
				contentLayout = (RelativeLayout) findViewById(R.id.fl_content);
	}

	/**
	 * 创建删除和分享的pop菜单
	 */
	private void showDeletePopup() {
		View view = View.inflate(context, R.layout.layout_parse_answer_view, null);
		RelativeLayout currentLayout = (RelativeLayout) view.findViewById(R.id.llayout01);
		currentLayout.setVisibility(android.view.View.GONE);
		RelativeLayout answerLayout = (RelativeLayout) view.findViewById(R.id.llayout02);
		answerLayout.setVisibility(android.view.View.VISIBLE);
		RelativeLayout shareLayout =  (RelativeLayout) view.findViewById(R.id.rl_share);
		shareLayout.setVisibility(android.view.View.VISIBLE);
		deleteText = (TextView) answerLayout.findViewById(R.id.tv_error_feedback);
		deleteText.setText("删除");
		answerLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		
		// A new popup is built on each call. The transparent background together with
		// outside-touchable lets a tap outside dismiss it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0)); 
		popupWindow.setTouchable(true);
		final int location[] = new int[2];
		indexIcon.getLocationInWindow(location);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			// Drops below the menu icon, shifted right by half the icon's layout width and down by
			// 18 px, and dims the window to 0.7; the dismiss listener sets it back to 1.
			popupWindow.showAsDropDown(indexIcon, indexIcon.getLayoutParams().width / 2, 18);
			backgroundAlpha(0.7f);
		}
	}
	

	// 删除问题
	private void deleteAsk() {
		RequestQueue requestQueue = BaseApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(userId));
		if (askInfo != null) {
			params.put("askId", String.valueOf(askInfo.getId()));
		}

		GsonRequest<Base> deleteRequest = new GsonRequest<Base>(Method.POST, "http://api.qa-host.example/api/ask/del_ask", Base.class, params, new Response.Listener<Base>() {

			@Override
			public void onResponse(Base response) {
				if (response.getCode() == 1) {
					ToastUtil.showShortToast(ExameReply.this, "删除成功");

					finish();
				}

			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(ExameReply.this, "删除失败");				
			}
		});
		deleteRequest.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(deleteRequest);	
	}


	// 删除评论
	private void deleteMsg() {
		RequestQueue requestQueue = BaseApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		if (selectedMsg != null) {
			params.put("msgId", String.valueOf(selectedMsg.getId()));
		} else if (acceptComment != null) {
			params.put("msgId", String.valueOf(acceptComment.getId()));
		}
		params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));

		GsonRequest<Base> deleteMsgRequest = new GsonRequest<Base>(Method.POST, "http://api.qa-host.example/api/ask/del_msg", Base.class, params, new Response.Listener<Base>() {

			@Override
			public void onResponse(Base response) {
				if (response.getCode() == 1) {
					ToastUtil.showShortToast(context, "删除成功");
					
					refreshing = true;
					listView.setSelection(0);
					page = 1;
					loadAskItems(askId);
				}

			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				detailPopup.dismiss();
				ToastUtil.showShortToast(context, "删除失败");
				
			}
		});
		deleteMsgRequest.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(deleteMsgRequest);
	}


	/**
	 * Snapshot of the input text taken by submitReply just before posting.
	 */
	String replyContent = "";
	/**
	 * Set false whenever the reply box is opened to answer a particular message.
	 */
	boolean isReplyToAsk = true;
	/**
	 * Id of the message being replied to, sent as followId; it stays 0 until a row's reply action
	 * or the popup's reply button sets it.
	 */
	private int followId;
	/**
	 * Posts only for a logged-in user with non-empty input; a user who is not logged in gets a
	 * toast and the login screen instead.
	 */
	private void submitReply() {
		if (BaseApplication.getInstance().isLoggedIn()) {
			if (!TextUtils.isEmpty(msgInput.getText())) {
				replyContent = msgInput.getText().toString();
				postReply();//提交文案
			} else {
				Toast.makeText(this, "请输入内容后在留言", Toast.LENGTH_SHORT).show();
			}
		} else {
			ToastUtil.showToast(context, R.string.unlogin);
			AccountNavigator.startLoginActivity(context);
		}

	}
	
	/**
	 * Taken from the response in bindAskHeader and sent as testitemsId with each reply.
	 */
	private int testItemsId;

	// 提交反馈信息
	private void postReply() {
		int uid = BaseApplication.getInstance().getUserId();
		int categoryId = BaseApplication.getInstance().getCurrentIndex();
		Map<String, String> params = new HashMap<String, String>();
		if (uid > 0) {
			params.put("uid", String.valueOf(uid));
		}
		params.put("content", String.valueOf(replyContent));
		params.put("followId", String.valueOf(followId));
		params.put("testitemsId", String.valueOf(testItemsId));
		params.put("askId", String.valueOf(askId));
		
		RequestQueue requestQueue = BaseApplication.getRequestQueue();

		GsonRequest<AddAskBean> commitRequest = new GsonRequest<AddAskBean>(Method.POST, "http://api.qa-host.example/api/ask/add_msg", AddAskBean.class, params, new Response.Listener<AddAskBean>() {

			@Override
			public void onResponse(AddAskBean response) {
				if(response.getCode()==1){
					ToastUtil.showToast(context, "评论成功!");
					refreshAfterReply();
				}else{
					ToastUtil.showToast(context, "提交失败，请检查内容是否超过字数限制");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideWaitDialog();
				ToastUtil.showToast(context, "提交反馈失败,请检查网络!");
			}
		});
		commitRequest.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(commitRequest);
	}

	/**
	 * After a reply posts, the list goes to the top and reloads page 1 so the new message appears,
	 * and the reply box and keyboard are hidden.
	 */
	private void refreshAfterReply() {
		this.refreshing = true;
		listView.setSelection(0);
		page = 1;
		loadAskItems(askId);
		showReplyBox(false);
	}


	/**
	 * 更新界面刷新时间
	 */
	private void updateLastRefreshTime() {
		String label = formatTime(System.currentTimeMillis());
		pullRefreshList.setLastUpdatedLabel(label);
	}


	/**
	 * On code 1, the empty layout and header controls switch to the not-followed state and
	 * isAttention becomes 0. Other codes and errors change nothing. The header views are
	 * null-checked because they exist only once bindAskHeader has run.
	 */
	private void cancelAttention() {
		if (BaseApplication.getInstance().isLoggedIn()) {
			attentionRequest = new JsonApi();
			Map<String, String> map = new HashMap<String, String>();
			map.put("askId", String.valueOf(askId));
			map.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
			attentionRequest.sendPost("http://api.qa-host.example/api/ask/attention/del_attention", map);
			attentionRequest.setCallback(new JsonApi.ResponseCallback() {
				
				@Override
				public void onError(VolleyError error) {
				}

				@Override
				public void onSuccess(JSONObject response) {
					LogUtil.logWarning(logTag + "___delAttention___+onResponse", response.toString());
					int code = response.optInt("code");
					switch (code) {
						case 1:
							emptyLayout.setChecked(0);
							isAttention = 0;
							if (attentionCheck != null && attentionText != null) {
								attentionCheck.setChecked(false);
								attentionText.setText("关注");
							}
							ToastUtil.showSignToast(context, true, "取消关注!", null,null, null );
							break;
					}
				}
			});
		} else {
			ToastUtil.showToast(context, R.string.unlogin);
			AccountNavigator.startLoginActivity(context);
		}
	}

	/**
	 * On code 1, marks the question followed everywhere and shows a toast. Reward amounts of 0 are
	 * passed as null, so the toast leaves them out; a gold value of 5 is passed as "5". isUpgrade
	 * 1 also opens the level-up dialog with the new level and bonus gold.
	 */
	private void addAttention() {
		if (BaseApplication.getInstance().isLoggedIn()) {
			attentionRequest = new JsonApi();
			Map<String, String> map = new HashMap<String, String>();
			map.put("askId", String.valueOf(askId));
			map.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
			attentionRequest.sendPost("http://api.qa-host.example/api/ask/attention/add_attention", map);
			attentionRequest.setCallback(new JsonApi.ResponseCallback() {
				
				@Override
				public void onError(VolleyError error) {
				}

				@Override
				public void onSuccess(JSONObject response) {
					int code = response.optInt("code");
					int addExperienceValue = response.optInt("addExperienceValue");
					int addGoldValue = response.optInt("addGoldValue");
					int addIntegralValue = response.optInt("addIntegralValue");
					int currentLevel = response.optInt("currentLevel");
					int isUpgrade = response.optInt("isUpgrade");
					int upgradeGoldValue = response.optInt("upgradeGoldValue");
					switch (code) {
						case 1:
							emptyLayout.setChecked(1);
							isAttention = 1;
							if (attentionCheck != null && attentionText != null) {
								attentionCheck.setChecked(true);
								attentionText.setText("已关注");
							}
							ToastUtil.showSignToast(context, true, "关注成功!", addGoldValue == 0 ? null : String.valueOf(addGoldValue),
									addExperienceValue == 0 ? null : String.valueOf(addExperienceValue),
											addIntegralValue == 0 ? null : String.valueOf(addIntegralValue));
							if (isUpgrade == 1) {
								new CustomUpgradedDialog(ExameReply.this)
								.builder().setLevel(currentLevel).setMsg("奖励" + upgradeGoldValue + "学金币")
								.setNegativeButton("我知道了", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
							}
							break;
					}
				}
			});
		} else {
			ToastUtil.showToast(context, R.string.unlogin);
			AccountNavigator.startLoginActivity(context);
		}
	}
	
	/**
	 * Request code 0 ties this to onActivityResult, which reloads page 1 when the editor returns
	 * result 900 with data.
	 */
	private void enterAddAnswer() {
		if (BaseApplication.getInstance().isLoggedIn()) {
			Intent intent = new Intent(context, AddAnswerReply.class);
			intent.putExtra("id", String.valueOf(askTestitemsId));
			intent.putExtra("askId", String.valueOf(askId));
			LogUtil.logError(logTag, "onClick ---- enterAddAsk");
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
		} else {
			ToastUtil.showToast(context, R.string.unlogin);
			AccountNavigator.startLoginActivity(context);
		}
	}
	
	/**
	 * 绑定最佳回答头布局 
	 */
	public void bindBestAnswer() {
		if (acceptComment != null){
		String bestName = acceptComment.getUser_name();
		String bestImg ="http://www.qa-host.example"+ acceptComment.getUser_img();
		
		zanLayout.setOnClickListener(this);//点赞监听

		userNameView.setText(bestName);//用户姓名
			int huifu = acceptComment.getTo_user_id();//是否回复
			// A non-zero to_user_id marks a reply to someone, so the content is prefixed with that
			// user's "@name" in grey.
			if(huifu!=0){
			String fuwen ="<font color=\"#c8c8c8\"> @"+acceptComment.getTo_user_name()+"  </font><font color=\"#000000\">"+acceptComment.getContent()+"</font>";
			answerContentView.setText(Html.fromHtml(fuwen));//用户回答内容
			}else{
			String fuwen ="<font color=\"#000000\">"+acceptComment.getContent()+"</font>";
			answerContentView.setText(Html.fromHtml(fuwen));//用户回答内容
			}
		
		
		answerContentView.setText(acceptComment.getContent());//用户回答内容
		acceptAnswerView.setVisibility(View.VISIBLE);
		acceptAnswerView.setText("最佳答案");
		acceptAnswerView.setTextColor(context.getResources().getColor(R.color.tab_main_text_green));
		acceptAnswerView.setBackgroundDrawable(null);
		timeView.setText(StringUtil2.formatDateTime(acceptComment.getCreate_time()));

		// A positive top_count is shown as the number; zero or less shows the placeholder label
		// instead.
		int countNum = acceptComment.getTop_count();
		if (countNum > 0) {
			zanCountView.setText(String.valueOf(countNum));
		} else {
			zanCountView.setText("点赞");
		}

		int isz = acceptComment.getStatus();
		// Status 0 greys the content and hides the like area but keeps its space (INVISIBLE); any
		// other status shows both normally.
		if (isz == 0) {
			answerContentView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_gray));
			zanLayout.setVisibility(View.INVISIBLE);
		} else {
			answerContentView.setTextColor(ResourceUtil.getColor(R.color.linchartset));
			zanLayout.setVisibility(View.VISIBLE);
		}

		
		int iskc = acceptComment.getIsCertifiedTeacher();
		// Badge priority is certified teacher, then assistant, then VIP, then none; only the first
		// matching flag is used.
		if (iskc == 1) {
			userNameView.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
			markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
			markView.setTextColor(ResourceUtil.getColor(R.color.white));
			markView.setText("认证教师");
		} else {
			int cf = acceptComment.getIsAssistant();
			if (cf == 1) {
				userNameView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
				markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
				markView.setTextColor(ResourceUtil.getColor(R.color.white));
				markView.setText("助理教师");
			} else {
				int v = acceptComment.getIsVip();
				if (v == 1) {
					userNameView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange));
					markView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
					markView.setText("");
				} else {
					userNameView.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
					markView.setBackgroundDrawable(null);
					markView.setText("");
				}
			}

		}
			ImageLoader.getInstance().displayImage(bestImg, avatarView, imageOptions);
		}	
	}
	
	/**
	 * is_accept 1 shows the accepted header and fills it; 0 hides it; any other value leaves
	 * visibility unchanged. A null comment hides it.
	 */
	public void setAcceptComment(AskCommentData acceptComment) {

		this.acceptComment = acceptComment;
		if (this.acceptComment != null) {
			int acceptValue = this.acceptComment.getIs_accept();
			this.bestAnswerId = this.acceptComment.getId();
			if (acceptValue ==1) {// 回复已被采纳
				acceptHeaderLayout.setVisibility(View.VISIBLE);
				bestIndicatorView.setVisibility(View.VISIBLE);
				bindBestAnswer();
			} else if (acceptValue == 0) {
				acceptHeaderLayout.setVisibility(View.GONE);
				bestIndicatorView.setVisibility(View.GONE);
			}

		} else {
			acceptHeaderLayout.setVisibility(View.GONE);
			bestIndicatorView.setVisibility(View.GONE);
		}
	}


	/**
 * 绑定答主问题头布局 
 */
	protected void bindAskHeader(AskItemBean response,AskCommentData accept) {

		testItemsId = response.getTestitemsId();
		List<MsgPage> replyMsgs = response.getAskMsgPage().getList();

		answerHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_exam_answerheader2, null);
		acceptHeaderLayout = (LinearLayout) answerHeaderView.findViewById(R.id.include_exam_question_header2);
		bestIndicatorView = (TextView) answerHeaderView.findViewById(R.id.tv_best_exam_indicator2);
		zanLayout = (LinearLayout) answerHeaderView.findViewById(R.id.zan_layout);//点赞布局
		userNameView = (TextView) answerHeaderView.findViewById(R.id.user_name);
		answerContentView = (TextView) answerHeaderView.findViewById(R.id.content);
		markView = (TextView) answerHeaderView.findViewById(R.id.iv_marke);
		acceptAnswerView = (TextView) answerHeaderView.findViewById(R.id.tv_accept_answer);
		zanCountView = (TextView) answerHeaderView.findViewById(R.id.zan_count);
		timeView = (TextView) answerHeaderView.findViewById(R.id.tv_time);
		
		
	
		avatarView = (ImageView) answerHeaderView.findViewById(R.id.iv_avatar);
		answerDetailView = (TextView) answerHeaderView.findViewById(R.id.tv_answer_detail_ask);
		zanImage = (ImageView) answerHeaderView.findViewById(R.id.img_zan_);//点赞图片
		answerDetailView.setVisibility(View.GONE);//设置不在显示		

		if (response != null) {
			final AskCommentData acceptMsg = response.getAcceptMsg();
			if (acceptMsg != null) {
				
				// Reads the field acceptComment, which loadAskItems set from the same getAcceptMsg
				// call, so it is the same object as acceptMsg.
				int answerId = acceptComment.getId();
				int myMsgId = BaseApplication.getInstance().getUserId();
				UserLinkBean uBean = new UserLinkBean(myMsgId, answerId);
				
				if (UserLinkModel.isContain(uBean)) {//是否点赞了
					zanImage.setImageResource(R.drawable.icon_fabulous2);//改变图标颜色
				}
				
				acceptHeaderLayout.setVisibility(View.VISIBLE);
				bestIndicatorView.setVisibility(View.VISIBLE);

				setAcceptComment(acceptMsg);

				// Tapping the accepted answer makes it the target of the popup: answerId takes its
				// id and selectedMsg is cleared. Mode 3 is used when the viewer wrote the answer,
				// mode 1 otherwise.
				acceptHeaderLayout.setOnClickListener(new View.OnClickListener() {



			@Override
			public void onClick(View v) {
				
				ExameReply.this.answerId = acceptMsg.getId();
				selectedMsg = null;
				if (BaseApplication.getInstance().getUserId() == acceptMsg.getUser_id()) {
					detailPopup = new QuestionDetailPopuWindow(ExameReply.this,
							ExameReply.this, 3);
				}
				else {
					detailPopup = new QuestionDetailPopuWindow(ExameReply.this,
							ExameReply.this, 1);
				}
				// When the popup closes, the window alpha goes back to 1 and dim-behind is set
				// again.
				detailPopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {

								// 恢复背景透明度
								WindowManager.LayoutParams params = getWindow()
										.getAttributes();
								params.alpha = 1f;
								getWindow().setAttributes(params);
								getWindow().addFlags(
										WindowManager.LayoutParams.FLAG_DIM_BEHIND);

							}
						});
				detailPopup.showAtLocation(
						(View) findViewById(R.id.ll_exam_reply), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						0);
						}
			
		});
			}
			else {
				acceptHeaderLayout.setVisibility(View.GONE);
				bestIndicatorView.setVisibility(View.GONE);
			}
		}
			coinsView = (TextView) answerHeaderView.findViewById(R.id.tv_question_exam_coins);
			// A reward of 0, or a missing askInfo, hides the reward label; otherwise it shows the
			// reward amount.
			int currentCoins = response != null && response.getAskInfo() != null ? response.getAskInfo().getReward_gold() : 0;
			if (currentCoins != 0) {
				coinsView.setVisibility(View.VISIBLE);
				coinsView.setText("悬赏" + response.getAskInfo().getReward_gold());
			} else {
				coinsView.setVisibility(View.GONE);
			}

			TextView contentView = (TextView) answerHeaderView
					.findViewById(R.id.tv_empty_title5);
			contentView.setText(response.getAskInfo().getContent());
			TextView answerView = (TextView) answerHeaderView
					.findViewById(R.id.tv_answer_name5);
			answerView.setText(response.getAskInfo().getUser_name());
			ImageView answerImageView = (ImageView) answerHeaderView
					.findViewById(R.id.iv_answer_header5);
			TextView editTextView = (TextView) answerHeaderView.findViewById(R.id.tv_edit);

			String answerImgUrl = "http://www.qa-host.example"
					+ response.getAskInfo().getUser_img();
			ImageLoader.getInstance().displayImage(answerImgUrl, answerImageView, imageOptions);

			TextView titleView = (TextView) answerHeaderView
					.findViewById(R.id.tv_menu1);
			// The section title shows the server's total message count, not the number of rows
			// loaded.
			titleView.setText("全部回答(" + response.getMsgTotalCount() + ")");
	

		RelativeLayout rl = (RelativeLayout) answerHeaderView.findViewById(R.id.rl_learning);//写回答
		RelativeLayout gz = (RelativeLayout) answerHeaderView.findViewById(R.id.rl_frovate);
		LinearLayout editLayout = (LinearLayout) answerHeaderView.findViewById(R.id.ll_edit);//编辑
		TextView iv_marke1 = (TextView) answerHeaderView.findViewById(R.id.iv_marke1);
		editLayout.setOnClickListener(this);//编辑
		rl.setOnClickListener(this);//写回答
		gz.setOnClickListener(this);

		attentionCheck = (CheckBox) answerHeaderView.findViewById(R.id.ch_frovate);//被关注
		attentionText = (TextView) answerHeaderView.findViewById(R.id.tv_frovate);  //关注文字
		// The follow state comes from this response and replaces the earlier value.
		isAttention = response.getIsAttention();// 0 未关注，1 已关注
		askTestitemsId = response.getAskInfo().getTestitems_id();
		int iskc = response.getAskInfo().getIsCertifiedTeacher();
		if (iskc == 1) {
			answerView.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
			iv_marke1.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
			iv_marke1.setTextColor(ResourceUtil.getColor(R.color.white));
			iv_marke1.setText("认证教师");
		} else {
			int cf = response.getAskInfo().getIsAssistant();
			if (cf == 1) {
				answerView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
				iv_marke1.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
				iv_marke1.setTextColor(ResourceUtil.getColor(R.color.white));
				iv_marke1.setText("助理教师");
			} else {
				int v = response.getAskInfo().getIsVip();
				if (v == 1) {
					answerView.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
					iv_marke1.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
					iv_marke1.setText("");
				} else {
					answerView.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
					iv_marke1.setBackgroundDrawable(null);
					iv_marke1.setText("");
				}
			}

		}

		// The asker sees the edit control and no follow control. Edit looks active (white) only
		// while editStatus is 1; otherwise it is grey.
		if (response.getAskInfo().getUser_id() == userId) {
			editLayout.setVisibility(View.VISIBLE);
			gz.setVisibility(View.GONE);
			if (response.getAskInfo().getEditStatus() == 1) {
				editLayout.setBackgroundColor(context.getResources().getColor(
						R.color.white));
				editTextView.setTextColor(context.getResources().getColor(
						R.color.transparent_black_tip));
			} else {
				editLayout.setBackgroundColor(context.getResources().getColor(
						R.color.text_light_gray));
				editTextView.setTextColor(context.getResources().getColor(
						R.color.tab_main_text_gray));
			}
		} else {
			editLayout.setVisibility(View.GONE);
			gz.setVisibility(View.VISIBLE);
			if (isAttention == 0) {
				attentionCheck.setChecked(false);
				attentionText.setText("关注");
			} else {
				attentionCheck.setChecked(true);
				attentionText.setText("已关注");
			}
		}

		// Removes the previous header before adding the new one, so the list never holds more than
		// one.
		if (listView.getHeaderViewsCount() != 0) {
			listView.removeHeaderView(headerView);
		}
		headerView = answerHeaderView;
		// The header is added as not selectable, so it does not reach onItemClick; row positions
		// start at 1, which is why onItemClick subtracts 1.
		listView.addHeaderView(headerView, null, false);
		
		pageNumber = response.getAskMsgPage().getPageNumber();
		pageSize = response.getAskMsgPage().getPageSize();
		totalPage = response.getAskMsgPage().getTotalPage();
		
		totalRow = response.getAskMsgPage().getTotalRow();// 总共有几条数据

		// A null message list falls into this branch, which ends the refresh indicators only when
		// hasMore is already false.
		if(replyMsgs==null||replyMsgs.size()<0){//加载时，若用户看不到评论考点评论信息
			if (!hasMore) {
				hasMore = false;
				replyAdapter.notifyDataSetChanged();
				pullRefreshList.onPullDownRefreshComplete();
				pullRefreshList.onPullUpRefreshComplete();
			}
		}else{
			hasMore = true;
			// Page count is rows divided by page size, rounded up; 23 rows at 10 per page gives
			// 2.3, so 3. Zero rows gives 0, which is then raised to 1.
			maxPage = (int) Math.ceil(((float) totalRow / pageSize));
			
			if (maxPage == 0) {
				maxPage = 1;
				pullRefreshList.onPullDownRefreshComplete();
				pullRefreshList.onPullUpRefreshComplete();

			}
			// A page within range is handed to showMsgList. One past the end adds no rows and
			// clears hasMore and hasNextPage.
			if (page <= maxPage) {
				hasNextPage = true;
				showMsgList(replyMsgs);
				pullRefreshList.onPullDownRefreshComplete();
				pullRefreshList.onPullUpRefreshComplete();
			} else {
				hasMore = false;
				hasNextPage = false;
				pullRefreshList.onPullDownRefreshComplete();
				pullRefreshList.onPullUpRefreshComplete();
			}}

		// Listeners are set again on every bind, so they always see the current maxPage.
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets to page 1 with refreshing on, so the reply replaces all rows.
				refreshing = true;
				listView.setSelection(0);
				page = 1;
				loadAskItems(askId);
				pullRefreshList.onPullDownRefreshComplete();
				pullRefreshList.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up appends, so refreshing is off. With maxPage 3 and page 3, page becomes 4
				// and is requested; bindAskHeader then finds 4 > 3 and adds nothing. The next
				// pull-up sees 4 > 3, shows the last-page toast and turns off the list's has-more
				// flag.
				refreshing = false;
				hasMore = false;
				if (page > maxPage) {
					ToastUtil.showToast(context, "已到达最后一页！");
					hasNextPage = false;
					pullRefreshList.setHasMoreData(hasNextPage);
				} else {
					page++;
					loadAskItems(askId);
					pullRefreshList.onPullUpRefreshComplete();
				}

				replyAdapter.notifyDataSetChanged();
			}

		});
		updateLastRefreshTime();
	}
/**
 * 点赞
 * @param uBean
 */
	public void likeAnswer(final UserLinkBean uBean) {//点赞
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
		params.put("msgId", String.valueOf(acceptComment.getId()));
		HttpUtil.post("http://api.qa-host.example/api/ask/top_count", params, new HttpUtil.CallBack<Base>() {

			@Override
			public void onResponse(Base response) {
				if (response.getCode() == 1) {
					if (response.getCode() == 1) {
						ToastUtil.showSignToast(
								context,
								true,
								"点赞成功!",
								response.getAddGoldValue() == 0 ? null : String
										.valueOf(response.getAddGoldValue()),
								response.getAddExperienceValue() == 0 ? null
										: String.valueOf(response
												.getAddExperienceValue()),
								response.getAddIntegralValue() == 0 ? null
										: String.valueOf(response
												.getAddIntegralValue()));
					}
					if (response.getIsUpgrade() == 1) {
						new CustomUpgradedDialog(context)
								.builder()
								.setLevel(response.getCurrentLevel())//当前级别
								.setMsg("奖励"+ response.getUpgradeGoldValue()+ "学金币")
								.setNegativeButton("我知道了",new View.OnClickListener() {
													@Override
													public void onClick(View v) {
													}
												}).show();
					}
					
					// Tells the adapter which message id was liked so its row can show the liked
					// state.
					replyAdapter.setSelectedMsgId(bestAnswerId);
					replyAdapter.notifyDataSetChanged();
					zanLayout.setClickable(false);
					zanImage.setImageResource(R.drawable.icon_fabulous2);
					zanCountView.setText("" + (acceptComment.getTop_count() + 1));
					uBean.setClick(true);
					UserLinkModel.addUserLinkBean(uBean);
				}
				
			}
		
	
		

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShortToast(context, "网络错误，请稍后再试");
			}
		});
	}

	/**
	 * Shows or hides the reply bar and moves the keyboard to match, through the delayed
	 * toggleKeyboard.
	 */
	protected void showReplyBox(boolean show) {//留言版
		if (show) {
			msgLayout.setVisibility(android.view.View.VISIBLE);
			toggleKeyboard(show);
		} else {
			msgLayout.setVisibility(android.view.View.GONE);
			toggleKeyboard(show);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.logWarning(logTag, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		shareModel.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == 900 && data != null) {
				LogUtil.logWarning(logTag, "onActivityResultExamAnswerActivity");
				refreshing = true;
				page = 1;
				loadAskItems(askId);
			}
		}

	}

	// 按钮的点击
	@Override
	public void onClick(View v) {
		 if (v.getId() == R.id.zhuce1_back) {
			finish();
		} else  if (v.getId() == R.id.iv_share) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			// Type "2" with the question id shares the question itself.
			shareAsk(String.valueOf(askId), "2");
		}  else if (v.getId() == R.id.tv_index) {
			showDeletePopup();
		} else if(v.getId() == R.id.am_b_save){//点击发送评论
			submitReply();
		} else if (v.getId() == R.id.rl_frovate) {//关注
			if (isAttention == 0) {
				addAttention();
			} else {
				cancelAttention();
			}
		} else if (v.getId() == R.id.rl_learning) {//写回答
			enterAddAnswer();
		}  else if (v.getId() == R.id.llayout02) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle("删除问题");
			builder.setMessage("删除问题后其他用户将不能继续作答。");

			builder.setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteAsk();
							dialog.dismiss();
						}
					});
			builder.create().show();

		} else if (v.getId() == R.id.zan_layout) {//点赞
			// The request goes out only if the like store has no entry for this user and answer,
			// so a repeated tap does nothing.
			if (BaseApplication.getInstance().isLoggedIn()) {
				int answerId = acceptComment.getId();
				int myMsgId = BaseApplication.getInstance().getUserId();
				UserLinkBean uBean = new UserLinkBean(myMsgId, answerId);
				if (!UserLinkModel.isContain(uBean)) {
					likeAnswer(uBean);
				}
			} else {
				ToastUtil.showToast(context, R.string.unlogin);
				AccountNavigator.startLoginActivity(context);
			}
		}
		else if (v.getId() == R.id.ll_edit) {
			Intent intent = new Intent(this, AddAnswerAsk.class);
			intent.putExtra("AskInfoData", askInfo);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_share) {
			shareAsk(String.valueOf(askId), "2");
		} else if (v.getId() == R.id.btn_reply_comment) {
			// Login is checked here by a positive user id. The reply targets the tapped message,
			// or the accepted answer when none is selected or its id is 0, and the hint names that
			// author.
			if (BaseApplication.getInstance().getUserId() > 0) {
				detailPopup.dismiss();
				if (selectedMsg == null || selectedMsg.getId() == 0) {
					followId = acceptComment.getId();
				} else {
					followId = selectedMsg.getId();
				}
				isReplyToAsk = false;//是不是回答问题
				showReplyBox(true);
				msgInput.setText("");
				String nickname = "";
				if (selectedMsg != null
						&& !StringUtil2.isEmpty(selectedMsg.getUser_name())) {
					nickname = selectedMsg.getUser_name();
				} else if (acceptComment != null) {
					nickname = acceptComment.getUser_name();
				}
				msgInput.setHint("@" + nickname);
			} else {
				AccountNavigator.startLoginActivity(this);
			}

		} else if (v.getId() == R.id.btn_share_comment) {
			if (detailPopup != null) {
				detailPopup.dismiss();
			}
			// With answerId still 0 the question is shared as type "2"; otherwise the chosen
			// answer is shared as type "3".
			if (answerId == 0) {
				shareAsk(String.valueOf(askId), "2");
			} else {
				shareAsk(String.valueOf(answerId), "3");
			}

		} else if (v.getId() == R.id.btn_delete_comment) {
			CustomDialog.Builder builder = new CustomDialog.Builder(
					context);
			builder.setTitle(R.string.prompt);
			builder.setMessage(R.string.post_delete);
			builder.setPositiveButton(R.string.confirm,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							deleteMsg();
							arg0.dismiss();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}

					});
			builder.create().show();
			detailPopup.dismiss();
		}
		else {
			LogUtil.logDebug(logTag, "default");
			showReplyBox(false);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_exam_point_reply);
		shareModel = new ShareModel(this, shareBean);
		IntentFilter updateFilter = new IntentFilter("UPDATA_EXAME_REPLY");
		registerReceiver(updateReceiver, updateFilter);

		context = this;
		askId = (String) this.getIntent().getExtras().get("askId");
		userId = BaseApplication.getInstance().getUserId();
		
		if (askId == null) {
			finish();
		}
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		selectedMsg = replyAdapter.getPage(i - 1);
		answerId = selectedMsg.getId();
		 if (BaseApplication.getInstance().getUserId() == selectedMsg.getUser_id()) {
			detailPopup = new QuestionDetailPopuWindow(ExameReply.this,
					ExameReply.this, 3);
		} else {
			detailPopup = new QuestionDetailPopuWindow(ExameReply.this,
					ExameReply.this, 1);
		}

		detailPopup
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {

						// 恢复背景透明度
						WindowManager.LayoutParams params = getWindow()
								.getAttributes();
						params.alpha = 1f;
						getWindow().setAttributes(params);
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);

					}
				});
		detailPopup.showAtLocation(
				(View) findViewById(R.id.ll_exam_reply), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshing = true;
		page = 1;
		loadAskItems(askId);
		
	}

}
