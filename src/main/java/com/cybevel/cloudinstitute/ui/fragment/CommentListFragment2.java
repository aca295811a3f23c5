/*
 * Shows a paged discussion thread for one question and lets the logged-in user reply to a comment
 * or delete it. requestCommentList takes the question id from whichever constructor object is
 * non-null and posts it with the page number. The Volley response goes through handleListResult,
 * which works out the page count and hands the rows to updateList for the adapter. Pull-down,
 * onResume, a successful delete and the delayed refresh after sending all reset currentPage to 1
 * and set isRefreshFlag, so old rows are replaced; pull-up increments currentPage and appends.
 * selectedComment is shared state: item clicks and the adapter callback set it, and reply, send
 * and delete read it.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.selrovan.base.BaseFragment;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.ReplyAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.data.CommentBaseBean;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InformationData;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.PushBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.listener.CommentCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.CommentListHeaderView;
import com.cybevel.cloudinstitute.view.QuestionDetailPopuWindow;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.empty.EmptyLayout;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CommentListFragment2 extends BaseFragment implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, CommentCallback {

	/**
	 * Tag used for the item-click log line.
	 */
	private String logTag = "CommentListFragment";
	private ImageView backButton;
	private CustomDialog.Builder dialogBuilder;
	private TextView titleView, actionView;
	private View rootView;
	private boolean firstLoad = true;
	private Context context;
	private PullToRefreshListView refreshListView;
	private EmptyLayout errorLayout;
	private ListView listView;
	private CommentListHeaderView headerView;
	private LinearLayout sendCommentLayout;
	private View dividerLine;
	private TextView sendButton;
	private EditText commentEdit;
	/**
	 * Captured in onCreateView and sent as "uid" with delete and send requests.
	 */
	private int userId;
	private int questionId;// 问题ID
	/**
	 * Comment the user last tapped or chose to reply to; set by onItemClick and onCommentLoaded,
	 * read by sendComment, deleteComment and the reply button.
	 */
	private CommentData selectedComment;
	private QuestionDetailPopuWindow detailPopup;
	/**
	 * Holds the current user id; initData treats a value above 0 as logged in.
	 */
	private int loginState;
	/**
	 * Total page count computed in handleListResult, never below 1 after a response; pull-up
	 * compares currentPage against it.
	 */
	private int page = 1;
	/**
	 * One-based page to request next; the error listener moves it back one step after a failed
	 * append.
	 */
	private int currentPage = 1;
	/**
	 * Sent as "size"; handleListResult overwrites it with the page size the server reports.
	 */
	private int pageSize = 10;// 每页显示
	private int totalPage;
	private int totalRow;
	private int pageNumber;
	private boolean hasLoaded;
	boolean hasMoreData = true;
	/**
	 * True means the next updateList replaces all rows; false means it appends a page.
	 */
	private boolean isRefreshFlag = true;
	private RelativeLayout addLayout;
	private ReplyAdapter commentAdapter;
	private List<CommentData> allComments = new ArrayList<CommentData>();
	/**
	 * The same list instance is handed to ReplyAdapter, so it must be changed in place rather than
	 * reassigned or the adapter stops seeing updates.
	 */
	private List<CommentData> commentList = new ArrayList<CommentData>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Possible question sources; requestCommentList and sendComment each take the id from the
	 * first non-null one in their own order.
	 */
	private Reading reading;
	private InputData inputData;
	private Estimate estimate;
	private Radioboxte radioBox;
	private Checkboxte checkBox;
	private CollectQuestion collectQuestion;
	private InformationData information;
	private PushBean pushBean;

	/**
	 * With this constructor every question source stays null, so questionId keeps its default 0
	 * and that is what gets posted.
	 */
	public CommentListFragment2() {
	}

	public CommentListFragment2(Reading reading, InputData inputData,
			Estimate estimate, Radioboxte box, Checkboxte checkBox,
			CollectQuestion collect, InformationData data, PushBean pushBean) {
		this.reading = reading;
		this.inputData = inputData;
		this.estimate = estimate;
		this.radioBox = box;
		this.checkBox = checkBox;
		this.collectQuestion = collect;
		this.information = data;
		this.pushBean = pushBean;
	}

	/**
	 * A zero timestamp gives an empty label; anything else is rendered as month-day hour:minute.
	 */
	private String formatTime(long timestamp) {
		return (0 == timestamp) ? "" : dateFormat.format(new Date(timestamp));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached so dialogs, toasts and the adapter can use it inside network callbacks.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_comment_list1, container,
				false);
		// Views must exist before initData, because it toggles visibility and may start a request
		// whose callback touches the list.
		initViews(rootView);
		// Read before initData so delete and send requests carry the current user id.
		userId = BaseApplication.getInstance().getUserId();
		initData();
		return rootView;
	}

	private void initViews(View view) {
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.ll_tab11_lsv);
		addLayout = (RelativeLayout) view.findViewById(R.id.ll_center_add);

		// Pull-up gesture loading is turned off; scroll loading drives onPullUpToRefresh instead.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);

		listView = refreshListView.getRefreshableView();
		listView.setDivider(ResourceUtil
				.getDrawable(R.drawable.list_divider));
		listView.setMinimumHeight(ResourceUtil.dpToPx(20.0f));
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setVerticalScrollBarEnabled(false);
		listView.setFooterDividersEnabled(false);
		// onItemClick has to subtract the header row from the position it receives.
		listView.setOnItemClickListener(this);
		addLayout.setOnClickListener(this);

		errorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		// Starts in the loading state; handleListResult hides it once any response arrives.
		errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		errorLayout.setOnClickListener(this);

		backButton = (ImageView) view.findViewById(R.id.zhuce1_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		actionView = (TextView) view.findViewById(R.id.iv_singup);
		actionView.setVisibility(View.VISIBLE);
		actionView.setOnClickListener(this);

		titleView.setText("课间讨论");
		actionView.setText("参与讨论");
		actionView.setOnClickListener(this);

		sendCommentLayout = (LinearLayout) view
				.findViewById(R.id.send_comment_layout);
		sendButton = (TextView) view.findViewById(R.id.btn_send);
		commentEdit = (EditText) view.findViewById(R.id.edit_comment);
		commentEdit.addTextChangedListener(this);
		sendButton.setOnClickListener(this);
		dividerLine = view.findViewById(R.id.line);

		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
				// A pull-down always restarts at page 1 and clears the rows when the response
				// arrives.
				isRefreshFlag = true;
				listView.setSelection(0);
				currentPage = 1;
				hasMoreData = true;
				refreshListView.setHasMoreData(hasMoreData);
				requestCommentList();
				refreshListView.onPullDownRefreshComplete();
				LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
				refreshListView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Appends the next page. Example: totalRow 25 with pageSize 10 gives page 3. After
				// page 3 is shown, the next pull requests page 4, which handleListResult does not
				// append. The pull after that sees 4 > 3 and only shows the last-page toast.
				isRefreshFlag = false;
				hasLoaded = false;
				if (currentPage > page) {// page为服务器返回的总页数
					ToastUtil.showToast(getActivity(), "已到达最后一页！");
					hasMoreData = false;
					refreshListView.setHasMoreData(hasMoreData);
				} else {
					currentPage++;
					requestCommentList();
					refreshListView.onPullUpRefreshComplete();
				}
				commentAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * A null list or a refresh clears the rows first. Non-null rows are then appended. The adapter
	 * is created on the first call and only notified after that.
	 */
	private void updateList(List<CommentData> mList) {
		if (mList == null)
			commentList.clear();
		if (isRefreshFlag) {
			commentList.clear();
		}

		if (mList != null) {
			commentList.addAll(mList);
			LogUtil.logError("loadListData", "mList=" + mList.size());
		}

		// The header is added in onResponse before handleListResult reaches this point, so it is
		// in place before setAdapter, which older ListView versions require.
		if (commentAdapter == null) {
			commentAdapter = new ReplyAdapter(context, commentList);
			listView.setAdapter(commentAdapter);
			// Does the same as the fragment's own onCommentLoaded: it targets the reply box at the
			// chosen comment and opens the keyboard.
			commentAdapter.setCallback(new CommentCallback() {

				@Override
				public void onCommentLoaded(
						CommentData comment) {
					selectedComment = comment;
					sendCommentLayout.setVisibility(View.VISIBLE);
					dividerLine.setVisibility(View.VISIBLE);
					commentEdit.setHint("回复@"
							+ selectedComment.getUser_name());
					commentEdit.setFocusable(true);
					commentEdit.setFocusableInTouchMode(true);
					commentEdit.requestFocus();
					InputMethodManager imm = (InputMethodManager) commentEdit
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// Focus is requested first so the keyboard attaches to the comment field.
					imm.showSoftInput(commentEdit, 0);
				}
			});
		} else {
			commentAdapter.notifyDataSetChanged();
		}
		updateRefreshTime();

	}

	/**
	 * 切换是否显示空视图
	 */
	private void toggleEmptyView(boolean isShowEmptyView) {
		// Views are looked up again if null, so this also works when called before initViews has
		// stored them.
		if(addLayout == null){
			addLayout = (RelativeLayout) findViewById(R.id.ll_center_add);
		}
		if(refreshListView == null){
			refreshListView = (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);
		}
		if(errorLayout == null){
			errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		}
	    // The empty view replaces both the list and the error layout; otherwise the list and error
	    // layout are shown and the placeholder is hidden.
	    if (isShowEmptyView) {
	    	addLayout.setVisibility(View.VISIBLE);
	    	refreshListView.setVisibility(View.GONE);
	    	errorLayout.setVisibility(View.GONE);
	    } else {
	    	addLayout.setVisibility(View.GONE);
	    	refreshListView.setVisibility(View.VISIBLE);
	    	errorLayout.setVisibility(View.VISIBLE);
	    }
	}

	/**
	 * Without a logged-in user only the placeholder is shown and no list request is sent from
	 * here.
	 */
	private void initData() {
		loginState = BaseApplication.getInstance().getUserId();
		if (loginState > 0) {
			toggleEmptyView(false);
			requestCommentList();
		} else {
			toggleEmptyView(true);
		}
	}

	private void requestCommentList() {
		RequestQueue mQueue = BaseApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		// Priority order for the question id. pushBean's key is a string, so a non-numeric value
		// makes parseInt throw here.
		if (information != null) {
			questionId = information.getKey_id();
		} else if (pushBean != null) {
			questionId = Integer.parseInt(pushBean.getKey_id());
		} else if (radioBox != null) {
			questionId = radioBox.getId();
		} else if (collectQuestion != null) {
			questionId = collectQuestion.getQuestion_id();
		} else if (checkBox != null) {
			questionId = checkBox.getId();
		} else if (inputData != null) {
			questionId = inputData.getId();
		} else if (estimate != null) {
			questionId = estimate.getId();
		} else if (reading != null) {
			questionId = reading.getId();
		}
		params.put("question_id", String.valueOf(questionId));
		params.put("page", String.valueOf(currentPage));
		params.put("size", String.valueOf(pageSize));
		// The category comes from the app-wide current index, not from the question object.
		params.put("category_id", String.valueOf(BaseApplication.getInstance()
				.getCurrentIndex()));
		Listener<CommentBaseBean> listener = new Listener<CommentBaseBean>() {

			@Override
			public void onResponse(CommentBaseBean response) {
				// A success with a non-empty list and any other code except 20004 go through the
				// same header and list handling; only 20004 skips it.
				if (response.getCode() == 1 && response.getData() != null
						&& response.getData().getList().size() > 0) {
					toggleEmptyView(false);
					// The header is built once from the first response; later responses only
					// refresh its data through setData.
					if (headerView == null) {
						headerView = new CommentListHeaderView(context, response);
						if (radioBox != null) {
							headerView.setRadioboxte(radioBox);
						} else if (checkBox != null) {
							headerView.setCheckboxte(checkBox);
						} else if (estimate != null) {
							headerView.setCheckboxte(checkBox);
						} else if (inputData != null) {
							headerView.setCheckboxte(checkBox);
						}
						// Only an information source switches the header into its return mode.
						if (information != null) {
							headerView.setReturnType(true);
						}
						listView.addHeaderView(headerView);
					} else {
						headerView.setData(response);
					}
					handleListResult(response);
				} else if (response.getCode() == 20004) {

					// For code 20004 only a dialog is shown; the list, header and paging state are
					// left as they were.
					dialogBuilder = new CustomDialog.Builder(context);
					dialogBuilder.setTitle("提示");
					dialogBuilder.setMessage("该提问已被删除");
					dialogBuilder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialogBuilder.create().show();
				} else {
					toggleEmptyView(false);
					if (headerView == null) {
						headerView = new CommentListHeaderView(context, response);
						if (radioBox != null) {
							headerView.setRadioboxte(radioBox);
						} else if (checkBox != null) {
							headerView.setCheckboxte(checkBox);
						} else if (estimate != null) {
							headerView.setCheckboxte(checkBox);
						} else if (inputData != null) {
							headerView.setCheckboxte(checkBox);
						}
						if (information != null) {
							headerView.setReturnType(true);
						}
						listView.addHeaderView(headerView);
					} else {
						headerView.setData(response);
					}
					handleListResult(response);
				}
			}

		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a failed append rolls back, so the same page is requested on the next pull.
				// Example: page 3 fails, currentPage returns to 2, and the next pull-up asks for 3
				// again.
				if (!isRefreshFlag && currentPage > 1) {
					currentPage--;
				}
			}
		};

		GsonRequest<CommentBaseBean> mStringRequest = new GsonRequest<CommentBaseBean>(
				Request.Method.POST, "http://app-server.example/api/questionmsg/list", CommentBaseBean.class,
				params, listener, errorListener);
		// Both list requests and the mutating requests use the same HttpRetryPolicy.
		mStringRequest.setRetryPolicy(new HttpRetryPolicy());
		mQueue.add(mStringRequest);
	}

	private void updateRefreshTime() {
		// The current time becomes the "last updated" label after every list update.
		String label = formatTime(System.currentTimeMillis());
		// 显示最近更新的时间
		refreshListView.setLastUpdatedLabel(label);
	}

	/**
	 * If no comment is selected, only "uid" is sent. detailPopup must already exist, because both
	 * callbacks dismiss it.
	 */
	private void deleteComment() {
		RequestQueue mQueue = BaseApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		if (selectedComment != null) {
			params.put("id", String.valueOf(selectedComment.getId()));
		}
		params.put("uid", String.valueOf(userId));
		Listener<Base> listener = new Listener<Base>() {

			@Override
			public void onResponse(Base response) {
				// After a delete the list reloads from page 1 with clearing, so the removed row
				// disappears and the page count is recomputed.
				if (response.getCode() == 1) {
					detailPopup.dismiss();
					ToastUtil.showShortToast(
							context, "删除成功");
					isRefreshFlag = true;
					listView.setSelection(0);
					currentPage = 1;
					requestCommentList();
				}
			}

		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				detailPopup.dismiss();
				ToastUtil.showShortToast(
						context, "删除失败");
			}
		};

		GsonRequest<Base> mStringRequest = new GsonRequest<Base>(
				Request.Method.POST, "http://app-server.example/api/questionmsg/del_msg", Base.class,
				params, listener, errorListener);
		mStringRequest.setRetryPolicy(new HttpRetryPolicy());
		mQueue.add(mStringRequest);
	}

	private void sendComment() {
		if (commentEdit.getText().toString() != null
				&& radioBox != null
				|| checkBox != null
				&& selectedComment != null
				|| collectQuestion != null) {
			RequestQueue mQueue = BaseApplication.getRequestQueue();
			Map<String, String> params = new HashMap<String, String>();
			// The question id here is chosen collectQuestion first, a different order from
			// requestCommentList.
			if (collectQuestion != null) {
				params.put("question_id",
						String.valueOf(collectQuestion.getQuestion_id()));
			} else if (radioBox != null) {
				params.put("question_id", String.valueOf(radioBox.getId()));
			} else if (checkBox != null) {
				params.put("question_id", String.valueOf(checkBox.getId()));
			} else if (estimate != null) {
				params.put("question_id", String.valueOf(estimate.getId()));
			} else if (reading != null) {
				params.put("question_id", String.valueOf(reading.getId()));
			}
			// selectedComment must already be set by an item click or the adapter callback, since
			// the reply fields below read it directly.
			params.put("followId", String.valueOf(selectedComment.getId()));
			params.put("to_user_id",
					String.valueOf(selectedComment.getUser_id()));
			params.put("to_user_name", selectedComment.getUser_name());
			params.put("first_id",
					String.valueOf(selectedComment.getFirst_id()));
			params.put("uid", String.valueOf(userId));
			// The raw field text is sent as the content.
			params.put("content", commentEdit.getText().toString());
			Listener<Base> listener = new Listener<Base>() {

				@Override
				public void onResponse(Base response) {
					if (response.getCode() == 1) {
						ToastUtil.showShortToast(context,
								"发送成功");
						// On success the reply bar is hidden, the field is cleared and the
						// keyboard is toggled away before the delayed reload.
						sendCommentLayout.setVisibility(View.GONE);
						commentEdit.setText("");
						dividerLine.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						refreshAfterDelay();
					}
				}

			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {

				// On failure nothing changes, so the typed text and the open reply bar stay as
				// they were.
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			};

			GsonRequest<Base> mStringRequest = new GsonRequest<Base>(
					Request.Method.POST, "http://app-server.example/api/questionmsg/addmsg", Base.class,
					params, listener, errorListener);
			mStringRequest.setRetryPolicy(new HttpRetryPolicy());
			mQueue.add(mStringRequest);
		}
	}

	protected void refreshAfterDelay() {
		// Each call creates a new Timer; its task runs once, after 1000 ms, on the Timer's
		// background thread, then reloads from page 1 with clearing.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				hideWaitDialog();
				loginState = BaseApplication.getInstance().getUserId();
				isRefreshFlag = true;
				currentPage = 1;
				requestCommentList();
			}
		}, 1000);
	}

	/**
	 * Copies the server's paging fields, derives the total page count and decides whether the rows
	 * are merged. Both refresh indicators are finished on every path.
	 */
	protected void handleListResult(CommentBaseBean bean) {
		errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
		List<CommentData> list = null;
		if (bean != null && bean.getData() != null) {
			list = bean.getData().getList();
			pageNumber = bean.getData().getPageNumber();
			pageSize = bean.getData().getPageSize();
			totalPage = bean.getData().getTotalPage();
			totalRow = bean.getData().getTotalRow();
		} else {
			hasLoaded = true;
			if (commentAdapter != null)
				commentAdapter.notifyDataSetChanged();
			updateList((List<CommentData>) null);
			refreshListView.onPullDownRefreshComplete();
			refreshListView.onPullUpRefreshComplete();
		}

		if (list != null && list.size() >= 0) {

			hasLoaded = true;
			LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
			// Float division keeps the fraction for ceil. Example: totalRow 25 and pageSize 10
			// give ceil(2.5) = 3, whereas integer division would give 2.
			page = (int) Math.ceil(totalRow / ((float) pageSize));
			// Zero rows give page 0, which is raised to 1 with hasMoreData false, so an empty
			// thread still counts as one page.
			if (page == 0) {
				page = 1;
				hasMoreData = false;
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
			}
			// Rows are merged only while currentPage is within the page count; a pull past the end
			// leaves the list untouched.
			if (currentPage <= page) {
				LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
				hasMoreData = true;
				updateList(list);
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
			} else {
				LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
				hasLoaded = false;
				hasMoreData = false;
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
			}
		} else {
			LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
			hasLoaded = true;
			if (commentAdapter != null)
				commentAdapter.notifyDataSetChanged();
			updateList(list);
			refreshListView.onPullDownRefreshComplete();
			refreshListView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the add-message screen with the question objects; information, inputData and
		// pushBean are not passed along.
		case R.id.iv_singup:
			Intent intent = new Intent(context,
					AddMsgActivity.class);
			intent.putExtra("Radioboxte", radioBox);
			intent.putExtra("checkboxte", checkBox);
			intent.putExtra("estimate", estimate);
			intent.putExtra("reading", reading);
			intent.putExtra("collectQuestion", collectQuestion);
			startActivity(intent);
			break;
		case R.id.btn_send:
			sendComment();
			break;
		// The reply and delete buttons belong to the QuestionDetailPopuWindow, which gets this
		// fragment as its click listener.
		case R.id.btn_reply_comment:
			sendCommentLayout.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			commentEdit.setHint("回复@" + selectedComment.getUser_name());
			InputMethodManager imm = (InputMethodManager) commentEdit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(commentEdit, 0);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			commentEdit.setFocusable(true);
			commentEdit.setFocusableInTouchMode(true);
			commentEdit.requestFocus();
			detailPopup.dismiss();
			break;
		case R.id.btn_delete_comment:
			// The delete request is only sent after the user confirms; the popup closes at once,
			// whatever the choice.
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(R.string.prompt);
			builder.setMessage(R.string.post_delete);
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int position) {
							deleteComment();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int position) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			detailPopup.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header row once one has been added, so position - 1 indexes the
		// adapter's comments.
		if (position > 0) {
			selectedComment = commentAdapter.getComment(position - 1);
			LogUtil.logInfo(logTag, "-------onItemClick--------->"
					+ selectedComment.toString());
			// The popup is built with mode 0 when the comment's user_id matches the current user,
			// and mode 2 otherwise.
			if (BaseApplication.getInstance().getUserId() == selectedComment.getUser_id()) {
				detailPopup = new QuestionDetailPopuWindow(getActivity(),
						CommentListFragment2.this, 0);
			} else {
				detailPopup = new QuestionDetailPopuWindow(getActivity(),
						CommentListFragment2.this, 2);
			}
			detailPopup.showAtLocation(
					(View) rootView.findViewById(R.id.rl_question_detail),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The send button uses the pressed background while the field has text and the normal one
		// when it is empty; the text color is white in both cases.
		if (s.length() > 0) {
			sendButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_button_pressed));
			sendButton.setTextColor(Color.WHITE);
		} else {
			sendButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_button_normal));
			sendButton.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1 with clearing. On a logged-in first display this repeats
		// initData's request, and because both responses clear first, rows are not duplicated.
		loginState = BaseApplication.getInstance().getUserId();
		isRefreshFlag = true;
		currentPage = 1;
		requestCommentList();
	}

	@Override
	public void onCommentLoaded(CommentData comment) {
		// Targets the reply box at the given comment: it shows the input bar, sets the reply hint,
		// focuses the field and opens the keyboard.
		selectedComment = comment;
		sendCommentLayout.setVisibility(View.VISIBLE);
		dividerLine.setVisibility(View.VISIBLE);
		commentEdit.setHint("回复@" + comment.getUser_name());
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(commentEdit, 0);
	}
}
