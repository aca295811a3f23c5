/*
 * Shows the paginated discussion thread for one question and lets the user reply, delete, share or
 * start a new post. onCreate reads one of several source beans from the intent extras, and
 * requestCommentList derives the question id from the first non-null one. Each Volley response
 * builds or updates a list header, then goes to handleCommentList, which computes the page count
 * and passes rows to showComments. The fields isRefresh, currentPage and pageCount are shared by
 * pull-down, pull-up, onResume, the refresh broadcast and the post-send timer, and they decide
 * whether the next response replaces the list or appends to it.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.DiscussionAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.data.CommentBaseBean;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InformationData;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.MsgPageBean;
import com.cybevel.cloudinstitute.data.PushBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.listener.CommentCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.CommentListHeaderView;
import com.cybevel.cloudinstitute.view.QuestionDetailPopuWindow;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.empty.EmptyLayout;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 课间讨论界面
 */
public class CommentListNewActivity extends BaseActivity implements TextWatcher, View.OnClickListener
		, AdapterView.OnItemClickListener, CommentCallback {

	/**
	 * Shown in place of the list by toggleEmptyState(true), which loadFirstPage calls when the
	 * stored user id is not positive.
	 */
	private RelativeLayout centerAddLayout;
	private LinearLayout sendCommentLayout;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private EmptyLayout errorLayout;
	/**
	 * Re-read from the application on each load path; loadFirstPage uses it to choose between
	 * requesting the list and showing the empty state.
	 */
	private int currentUid;
	private boolean firstLoad = true;
	/**
	 * One of the source beans filled from intent extras in onCreate; requestCommentList,
	 * deleteComment and sendComment each test these beans in their own fixed order.
	 */
	private Radioboxte radioboxte;
	// 总页数
	private int pageCount = 1;
	//当前第几页
	private int currentPage = 1;
	private int pageNumber;
	/**
	 * Sent as the "size" parameter and then overwritten by the server's page size in
	 * handleCommentList, so later requests and the page-count division both use the server value.
	 */
	private int pageSize = 10;
	private int totalPage;
	private int totalRow;
	/**
	 * Set true once a response has been handled; handleCommentList sets it false when the
	 * requested page lies past the last page.
	 */
	private boolean isLoaded;
	/**
	 * Passed to the pull list view when a pull-up finds currentPage already beyond pageCount,
	 * which stops further scroll loading.
	 */
	boolean hasMoreData = true;
	/**
	 * True makes showComments clear commentList before adding the new page; false appends.
	 * Pull-down, delete, send and onResume set it true; pull-up sets it false.
	 */
	private boolean isRefresh = true;
	private DiscussionAdapter adapter;
	
	private ImageView backButton;
	private TextView titleView;
	private TextView joinButton;
	private TextView sendButton;
	private EditText commentEdit;
	private View lineView;
	/**
	 * Captured once in onCreate and sent as "uid" with delete and send requests; unlike currentUid
	 * it is not re-read on resume.
	 */
	private int uid;
	/**
	 * The comment the user tapped or is replying to, set by onItemClick or onCommentLoaded; the
	 * reply, share and delete actions read it.
	 */
	private CommentData selectedComment;
	/**
	 * The same list instance is handed to DiscussionAdapter, so it is mutated in place and then
	 * followed by notifyDataSetChanged.
	 */
	private List<CommentData> commentList = new ArrayList<>();
	/**
	 * Formats the pull-to-refresh label, for example "03-07 14:05".
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private CollectQuestion collectQuestion; // 收藏bean
	private CommentListHeaderView headerView;
	private InformationData informationData; // 咨询详情bean
	private PushBean pushBean; // 推送详情bean
	private Checkboxte checkboxte; // 题库详情bean
	private InputData inputData; // 实训详情bean
	private Estimate estimate;
	private CustomDialog.Builder dialogBuilder;
	/**
	 * Created anew on every item click; the reply and delete handlers dismiss it.
	 */
	private QuestionDetailPopuWindow popupWindow; // 问题详情弹出键
	private ShareBean shareBean; // 分享bean
	private ShareModel shareModel;
	/**
	 * Keeps the last derived id; if no source bean was supplied it stays 0 and that is what gets
	 * sent.
	 */
	private int questionId; // question_id
	private MsgPageBean.MsgData msgData; // 消息
	/** 处理刷新列表事件 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPDATA_COMMENT_LIST")) {
				LogUtil.logWarning(TAG, "INTENT_ACTION_UPDATA_COMMENT_LIST");
				// The list is cleared here rather than through isRefresh, so whatever isRefresh
				// holds, the reload starts from an empty list.
				commentList.clear();
				currentPage = 1; // 初始化为第1页
				errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
				isLoaded = true;
				// Goes through loadFirstPage so the login check and empty-state toggle apply, not
				// a bare request.
				loadFirstPage();
			}
		}
	};

	private String formatTime(long time) {
		// A zero timestamp yields an empty label; any other value is formatted as month-day
		// hour:minute.
		return 0L == time ? "" : dateFormat.format(new Date(time));
	}

	/**
	 * description：请求分享数据
	 */
	private void requestShareData(String keyId, String type) {
		Map<String, String> parames = new HashMap<>();
		parames.put("type", type);
		parames.put("keyId", keyId);

		// Looked up before the asynchronous request so the callback has a view to anchor the share
		// popup to.
		final View examLayout = findViewById(R.id.rl_exam_layout);
		shareModel.requestShareData(parames, new HttpUtil.CallBack() {
			@Override
			public void onResponse(Object response) {
				handleShareData((ShareBean) response);
			}

			// Network errors are ignored and no share popup appears.
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			/**
			 * description：处理分享数据
			 */
			public void handleShareData(ShareBean shareData) {
				// Only a response code of 1 stores the bean and opens the share popup; any other
				// code does nothing.
				if (shareData.getCode() == 1){
					shareBean = shareData;
					shareModel.resetShareBean(shareBean);
					shareModel.show(examLayout);
				}
			}
		});
	}

	/**
	 * description：显示讨论列表
	 */
	private void showComments(List<CommentData> list) {
		// A null list always ends with an empty commentList, even when isRefresh is false, because
		// of this first clear.
		if (list == null){
			commentList.clear();
		}

		if (isRefresh){
			commentList.clear();
		}

		// Rows are appended after any clearing. For example, with isRefresh false and 10 rows
		// shown, a page of 10 more gives 20.
		if (list != null) {
			commentList.addAll(list);
			LogUtil.logError("loadListData", "mList=" + list.size());
		}

		// The adapter is built lazily on the first result and bound once; after that only a
		// data-change notification is needed.
		if (adapter == null) {
			adapter = new DiscussionAdapter(mContext, commentList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		updateRefreshTime();
	}

	/**
	 * description：是否显示空状态
	 */
	private void toggleEmptyState(boolean isEmpty) {
		// Each view is looked up here if it is not yet bound, so the method does not depend on
		// initViews having assigned the field.
		if (centerAddLayout == null){
			centerAddLayout = (RelativeLayout) findViewById(R.id.ll_center_add);
		}

		if (pullListView == null){
			pullListView = (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);
		}

		if (errorLayout == null){
			errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		}

		// Empty state shows only the centre layout; otherwise the list and the error/loading
		// layout are visible and the centre layout is hidden.
		if (isEmpty){
			centerAddLayout.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
		}else {
			centerAddLayout.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// shareBean is still null at this point; handleShareData later passes the real bean
		// through resetShareBean.
		shareModel = new ShareModel(this, shareBean);
		pullListView = (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);
		centerAddLayout = (RelativeLayout) findViewById(R.id.ll_center_add);

		// Pull-to-load is off and scroll loading is on, so onPullUpToRefresh fires when the list
		// is scrolled to its end.
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true); // 设置是否上拉滚动加载
		listView = pullListView.getRefreshableView();
		listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
		listView.setMinimumHeight(ResourceUtil.dpToPx(20.0f));
		// A transparent selector removes the pressed highlight on rows.
		listView.setSelector(new ColorDrawable(0)); // 去掉点击item时的背景
		listView.setVerticalScrollBarEnabled(false);
		listView.setFooterDividersEnabled(false);
		// Item clicks open the comment popup; onItemClick treats position 0 as the header.
		listView.setOnItemClickListener(this);

		centerAddLayout.setOnClickListener(this);

		errorLayout = (EmptyLayout)findViewById(R.id.error_layout);
		errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		errorLayout.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);

		joinButton = (TextView) findViewById(R.id.iv_singup);
		joinButton.setVisibility(View.VISIBLE);
		joinButton.setOnClickListener(this);

		titleView.setText("课间讨论");

		joinButton.setText("参与讨论");
		joinButton.setOnClickListener(this);

		sendCommentLayout = (LinearLayout) findViewById(R.id.send_comment_layout);
		sendButton = (TextView) findViewById(R.id.btn_send);
		commentEdit = (EditText) findViewById(R.id.edit_comment);
		commentEdit.addTextChangedListener(this);
		sendButton.setOnClickListener(this);

		lineView = findViewById(R.id.line);


		// Pull-down resets to page 1 in replace mode; pull-up advances one page in append mode.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
				isRefresh = true; // 上下拉刷新标志,true表示刷新
				listView.setSelection(0);
				currentPage = 1; // 初始化为第1页
				// The request is asynchronous, so the refresh indicator is stopped right away,
				// before the response arrives; handleCommentList stops it again when the data
				// comes in.
				requestCommentList(); // 获取数据
				pullListView.onPullDownRefreshComplete();
				LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
				pullListView.onPullDownRefreshComplete(); // 停止下拉刷新动作
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false; // 上下拉刷新标志,false表示加载更多
				isLoaded = false;

				// Compares against the page count from the last response. With pageCount 3 and
				// currentPage 3, the next pull requests page 4; handleCommentList then finds 4 > 3
				// and shows nothing, and the pull after that lands here and shows the last-page
				// toast.
				if (currentPage > pageCount) {
					ToastUtil.showToast(CommentListNewActivity.this.mContext, "已到达最后一页！");
					hasMoreData = false;
					pullListView.setHasMoreData(hasMoreData);
				} else {
					currentPage = currentPage + 1;
					requestCommentList(); // 获取数据
					pullListView.onPullUpRefreshComplete(); // 停止加载更多动作
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 分页加载数据
	 */
	private void loadFirstPage() {
		// A positive id counts as logged in; otherwise no request is made and the empty state is
		// shown.
		currentUid = BaseApplication.getInstance().getUserId();
		if (currentUid > 0) {
			toggleEmptyState(false);
			requestCommentList();
		}else {
			toggleEmptyState(true);
		}
	}

	/**
	 * description：请求讨论信息列表
	 */
	private void requestCommentList() {
		RequestQueue mQueue = BaseApplication.getRequestQueue();

		Map<String, String> parames = new HashMap<>();

		// 不同部分讨论列表获取不同参数question_id。
		if (informationData != null) { // 资讯讨论
			questionId = informationData.getKey_id();
		} else if (pushBean != null) {
			// The push bean carries its key as a string, so Integer.parseInt throws
			// NumberFormatException if it is not numeric.
			questionId = Integer.parseInt(pushBean.getKey_id());
		} else if (radioboxte != null) {
			questionId = radioboxte.getId();
		} else if (collectQuestion != null) {
			questionId = collectQuestion.getQuestion_id();
		} else if (checkboxte != null) {
			questionId = checkboxte.getId();
		} else if (inputData != null) {
			questionId = inputData.getId();
		} else if (estimate != null){
			questionId = estimate.getId();
		} else if (msgData != null){
			questionId = msgData.getQuestion_id();
		}

		parames.put("question_id", String.valueOf(questionId));
		parames.put("page", String.valueOf(currentPage));
		parames.put("size", String.valueOf(pageSize));
		// The category id is read from application state at request time, not from the intent.
		parames.put("category_id", String.valueOf(BaseApplication.getInstance().getCategoryId()));

		// 自定义的json网络请求
		GsonRequest<CommentBaseBean> myReq = new GsonRequest<>(Request.Method.POST,
				"http://api.example/api/questionmsg/list", CommentBaseBean.class,
				parames, new Response.Listener<CommentBaseBean>() {
			public void onResponse(CommentBaseBean cmtBaseList) {
				// Success needs code 1 and a non-empty list; code 1 with an empty list falls
				// through to the final else branch, which does the same header work.
				if (cmtBaseList.getCode() == 1 && cmtBaseList.getData() != null && cmtBaseList.getData().getList().size() > 0) {
					toggleEmptyState(false);
					// The header is built from the first response and added once; later responses
					// only refresh its data through setData. It occupies list position 0.
					if (headerView == null) {
						headerView = new CommentListHeaderView(CommentListNewActivity.this, cmtBaseList);
						if (radioboxte != null) {
							headerView.setRadioboxte(radioboxte);
						} else if (checkboxte != null) {
							headerView.setCheckboxte(checkboxte);
						} else if (estimate != null){
							headerView.setCheckboxte(checkboxte);
						} else if (inputData != null) {
							headerView.setCheckboxte(checkboxte);
						}

						if (informationData != null || msgData != null) {
							headerView.setReturnType(true);
						}

						listView.addHeaderView(headerView);
					} else {
						headerView.setData(cmtBaseList);
					}

					handleCommentList(cmtBaseList);
				} else if (cmtBaseList.getCode() == 20004) {
					dialogBuilder = new CustomDialog.Builder(mContext);
					dialogBuilder.setTitle("提示");
					dialogBuilder.setMessage("该提问已被删除");

					dialogBuilder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int which) {
							dialog.dismiss();
							CommentListNewActivity.this.finish();
						}
					});

					dialogBuilder.create().show();
				} else {
					toggleEmptyState(false);
					if (headerView == null) {
						headerView = new CommentListHeaderView(CommentListNewActivity.this, cmtBaseList);
						if (radioboxte != null) {
							headerView.setRadioboxte(radioboxte);
						} else if (checkboxte != null) {
							headerView.setCheckboxte(checkboxte);
						} else if (estimate != null){
							headerView.setCheckboxte(checkboxte);
						} else if (inputData != null) {
							headerView.setCheckboxte(checkboxte);
						}

						if (informationData != null || msgData != null) {
							headerView.setReturnType(true);
						}

						listView.addHeaderView(headerView);
					} else {
						headerView.setData(cmtBaseList);
					}

					handleCommentList(cmtBaseList);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		// Error callbacks for the list request are empty, so a failed load leaves the loading
		// layout as it was.
		myReq.setRetryPolicy(new HttpRetryPolicy());
		mQueue.add(myReq);
	}

	/**
	 * description：更新刷新时间
	 */
	private void updateRefreshTime() {
		String refreshTime = formatTime(System.currentTimeMillis());
		pullListView.setLastUpdatedLabel(refreshTime);
	}

	/**
	 * description：删除评论
	 */
	private void deleteComment() {
		RequestQueue mQueue = BaseApplication.getRequestQueue();
		
		Map<String, String> parames = new HashMap<>();

		// The question id comes from the first non-null of the collected-question, radiobox and
		// checkbox beans; the selected comment's own "id" is sent only when none of them is
		// present.
		if (collectQuestion != null) {
			parames.put("question_id", String.valueOf(collectQuestion.getQuestion_id()));
		} else if (radioboxte != null) {
			parames.put("question_id", String.valueOf(radioboxte.getId()));
		} else if (checkboxte != null) {
			parames.put("question_id", String.valueOf(checkboxte.getId()));
		} else if (selectedComment != null) {
			parames.put("id", String.valueOf(selectedComment.getId()));
		}
		
		parames.put("uid", String.valueOf(uid));

		// 自定义的json网络请求
		GsonRequest<Base> deleteReq = new GsonRequest<>(Request.Method.POST, "http://api.example/api/questionmsg/del_msg",
								Base.class, parames,
								new Response.Listener<Base>() {

									@Override
									public void onResponse(Base response) {
										// On success the list is reloaded from page 1 in replace
										// mode and scrolled to the top, so the deleted row
										// disappears.
										if (response.getCode() == 1) {
											ToastUtil.showShortToast(CommentListNewActivity.this, "删除成功");
											isRefresh = true; // 上下拉刷新标志,true表示刷新
											listView.setSelection(0);
											currentPage = 1; // 初始化为第1页
											requestCommentList();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										// Only the error path dismisses the popup; on success it
										// was already dismissed when the confirmation dialog
										// opened.
										popupWindow.dismiss();
										ToastUtil.showShortToast(CommentListNewActivity.this, "删除失败");
									}
								});
		deleteReq.setRetryPolicy(new HttpRetryPolicy());
		mQueue.add(deleteReq);
	}

	/**
	 * description：发送评论
	 */
	private void sendComment() {
		// The reply needs a selected comment for its follow-up ids; the text is not checked for
		// emptiness here.
		if (commentEdit.getText().toString() != null
				&& selectedComment != null) {
			RequestQueue mQueue = BaseApplication.getRequestQueue();

			Map<String, String> parames = new HashMap<>();

			// Question id priority: collected question, radiobox, checkbox, and finally the
			// selected comment's own question id.
			if (collectQuestion != null) {
				parames.put("question_id", String.valueOf(collectQuestion.getQuestion_id()));
			} else if (radioboxte != null) {
				parames.put("question_id", String.valueOf(radioboxte.getId()));
			} else if (checkboxte != null) {
				parames.put("question_id", String.valueOf(checkboxte.getId()));
			} else if (selectedComment != null) {
				parames.put("question_id", String.valueOf(selectedComment.getQuestion_id()));
			}
			// The reply is attached to the selected comment: its id, author and thread root are
			// sent alongside the text.
			parames.put("followId", String.valueOf(selectedComment.getId()));
			parames.put("to_user_id", String.valueOf(selectedComment.getUser_id()));
			parames.put("to_user_name", selectedComment.getUser_name());
			parames.put("first_id", String.valueOf(selectedComment.getFirst_id()));
			parames.put("uid", String.valueOf(uid));
			parames.put("content", commentEdit.getText().toString());

			// 自定义的json网络请求
			GsonRequest<Base> sendReq = new GsonRequest<>(Request.Method.POST,
							"http://api.example/api/questionmsg/addmsg", Base.class,
							parames, new Response.Listener<Base>() {

								@Override
								public void onResponse(Base response) {
									// Only code 1 resets the input bar, hides the keyboard and
									// schedules a refresh; on failure the typed text is kept.
									if (response.getCode() == 1) {
										ToastUtil.showShortToast(CommentListNewActivity.this, "发送成功");
										sendCommentLayout.setVisibility(View.GONE);
										commentEdit.setText("");
										lineView.setVisibility(View.GONE);
										InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
										imm.toggleSoftInput(0, 2);
										refreshAfterSend();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							});
			sendReq.setRetryPolicy(new HttpRetryPolicy());
			mQueue.add(sendReq);
		}
	}

	/**
	 * description：发送评论后刷新界面
	 */
	protected void refreshAfterSend() {
		// A one-shot Timer runs the reload on a background thread 1000 ms after the send succeeds.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				hideWaitDialog();
				currentUid = BaseApplication.getInstance().getUserId();
				isRefresh = true; // 上下拉刷新标志,true表示刷新
				// pageCount is reset but currentPage is not, so this reload asks for whatever page
				// was current when the reply was sent.
				pageCount = 1; // 重置总页数
				requestCommentList();
			}
		};

		timer.schedule(task, 1000);
	}

	/**
	 * description：处理讨论列表数据
	 */
	protected void handleCommentList(CommentBaseBean cmtBaseList) {
		List<CommentData> list = null;
		// The error/loading layout is hidden on any response that reaches this method, including
		// empty ones.
		errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);

		// Paging metadata is copied only when the data block is present; otherwise the list is
		// emptied and both refresh indicators stop.
		if (cmtBaseList != null && cmtBaseList.getData() != null) {
			list = cmtBaseList.getData().getList();
			pageNumber = cmtBaseList.getData().getPageNumber();
			pageSize = cmtBaseList.getData().getPageSize();
			totalPage = cmtBaseList.getData().getTotalPage();
			totalRow = cmtBaseList.getData().getTotalRow();
		} else {
			isLoaded = true;
			if (adapter != null){
				adapter.notifyDataSetChanged();
			}

			showComments(null);
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
		}

		// size() is never negative, so this branch runs whenever the response carried a list.
		if (list != null && list.size() >= 0) {
			isLoaded = true;

			LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");

			// Float division then ceiling gives the page count. For example, totalRow 23 and
			// pageSize 10 give 2.3, which becomes 3 pages.
			pageCount = (int) Math.ceil((float) totalRow / pageSize);

			// Zero rows would give 0 pages; it is clamped to 1 so page 1 still counts as within
			// range.
			if (pageCount == 0) {
				pageCount = 1;
				hasMoreData = false; // 为了list.size=0时不继续加载下一页的数据
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
			}

			// A page within range is shown (replacing or appending, depending on isRefresh). A
			// page past the end, such as page 4 of 3, adds nothing and marks the end of the data.
			if (currentPage <= pageCount) { // 总页数不小于当前页，说明list还有数据
				LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
				hasMoreData = true;
				showComments(list);
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
			} else { // 当前页超过总页数，说明list无数据
				LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
				isLoaded = false;
				hasMoreData = false;
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
			}
		} else {
			LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
			if (!isLoaded){
				isLoaded = true;
				if (adapter != null){
					adapter.notifyDataSetChanged();
				}
				showComments(list);
				adapter.notifyDataSetChanged();
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
			}
		}
	}

	@Override
	public void onCommentLoaded(CommentData comment) {
		this.selectedComment = comment;
		sendCommentLayout.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.VISIBLE);
		commentEdit.setHint("回复@" + comment.getUser_name());
		// 自动弹出键盘
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(commentEdit, 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The send button's background follows whether the field has text; it stays clickable
		// either way.
		if (s.length() > 0) {
			sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_pressed));
			sendButton.setTextColor(-1);
		} else {
			sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_normal));
			sendButton.setTextColor(-1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the share component can handle results from activities it started.
		shareModel.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * description：按钮点击事件
	 */
	@Override
	public void onClick(View view) {
		// The reply, share-comment and delete cases all read selectedComment, which is set when a
		// row is tapped.
		switch (view.getId()) {
			case R.id.zhuce1_back:
				finish();
				break;
			case R.id.iv_singup:
				// Opens the new-post screen with the source beans that screen reads; the other
				// beans are not forwarded.
				Intent intent = new Intent(CommentListNewActivity.this, AddMsgNewActivity.class);
				intent.putExtra("Radioboxte", radioboxte);
				intent.putExtra("checkboxte", checkboxte);
				intent.putExtra("msgData", msgData);
				intent.putExtra("collectQuestion", collectQuestion);
				startActivity(intent);
				break;
			case R.id.iv_share:
				requestShareData(String.valueOf(selectedComment.getQuestion_id()), "2");
				break;
			case R.id.btn_send:
				sendComment();
				break;
			case R.id.btn_reply_comment:
				// Replying needs a logged-in user; otherwise the login screen opens and the popup
				// stays open.
				if (BaseApplication.getInstance().getUserId() > 0) {
					sendCommentLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
					commentEdit.setHint("回复@" + selectedComment.getUser_name());
					InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(commentEdit, 0);
					imm.toggleSoftInput(0, 2);
					// 自动弹出键盘
					commentEdit.setFocusable(true);
					commentEdit.setFocusableInTouchMode(true);
					commentEdit.requestFocus();
					popupWindow.dismiss();
				} else {
					AccountNavigator.startLoginActivity(this);
				}
				break;
			case R.id.btn_share_comment:
				requestShareData(String.valueOf(selectedComment.getQuestion_id()), "3");
				break;
			case R.id.btn_delete_comment:
				// Deletion runs only from the positive button; the popup is closed at once while
				// the dialog stays up.
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setTitle(R.string.prompt);
				builder.setMessage(R.string.post_delete);

				builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						deleteComment();
						dialog.dismiss();
					}
				});

				builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
				popupWindow.dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Broadcasts to a receiver registered this way arrive on the main thread, so onReceive
		// cannot run before onCreate has bound the views.
		IntentFilter filter = new IntentFilter("UPDATA_COMMENT_LIST");
		registerReceiver(refreshReceiver, filter);

		setContentView(R.layout.activity_comment_list);

		Intent intent = getIntent();

		// Each extra is read under its own key; any that is absent stays null and is skipped by
		// the priority chains.
		inputData = (InputData) intent.getSerializableExtra("inputdata");
		estimate = (Estimate) intent.getSerializableExtra("estimate");
		radioboxte = (Radioboxte) intent.getSerializableExtra("radioboxte");
		checkboxte = (Checkboxte) intent.getSerializableExtra("checkboxte");
		collectQuestion = (CollectQuestion) intent.getSerializableExtra("collectQuestion");
		informationData = (InformationData) intent.getSerializableExtra("InformationData");
		pushBean = (PushBean) intent.getSerializableExtra("PushBean");
		msgData = (MsgPageBean.MsgData) intent.getSerializableExtra("msgData");

		uid = BaseApplication.getInstance().getUserId();

		initViews();

		// onResume follows onCreate and also requests page 1, so a first launch sends two list
		// requests.
		loadFirstPage();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; leaving it out would leak the receiver after the
		// activity is gone.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header view, so list positions are shifted by one. For example,
		// position 3 maps to adapter item 2.
		if (position > 0) {
			selectedComment = adapter.getComment(position - 1);
			// The popup mode depends on whether the tapped comment belongs to the current user: 0
			// for the user's own comment, 2 for anyone else's.
			if (BaseApplication.getInstance().getUserId() == selectedComment.getUser_id()) {
				popupWindow = new QuestionDetailPopuWindow(this, CommentListNewActivity.this, 0);
			} else {
				popupWindow = new QuestionDetailPopuWindow(this, CommentListNewActivity.this, 2);
			}
			popupWindow.showAtLocation((View) findViewById(R.id.rl_question_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void onPause() {
		// Push and analytics sessions are paused together with the activity; the page name matches
		// the one started in onResume.
		JPushInterface.onPause(mContext);
		super.onPause();
		MobclickAgent.onPageEnd("课间讨论");
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the foreground reloads page 1 in replace mode, so posts added in
		// AddMsgNewActivity show up; unlike loadFirstPage, this path does not check login.
		currentUid = BaseApplication.getInstance().getUserId();
		isRefresh = true; // 上下拉刷新标志,true表示刷新
		pageCount = 1; // 重置总页数
		currentPage = 1; // 初始化为第1页
		requestCommentList();
		MobclickAgent.onPageStart("课间讨论");
		MobclickAgent.onResume(mContext);
	}
}
