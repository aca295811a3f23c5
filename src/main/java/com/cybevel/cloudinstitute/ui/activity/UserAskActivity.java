/*
 * Lists the signed-in user's questions page by page, with pull-to-refresh. onCreate builds the
 * views, and requestData sends the first request only when the user id is positive; otherwise the
 * add-button layout replaces the list. requestAskList posts page, pageSize and uid, and a
 * non-empty reply goes through handleResponse, which updates the paging fields and hands the items
 * to loadList. Pulling down resets currentPage to 1 and sets isRefresh, so loadList replaces the
 * adapter's contents. Loading more clears isRefresh and increments currentPage, so new items are
 * appended.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.UserAskAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.UserAskBaseData;
import com.cybevel.cloudinstitute.data.UserAskData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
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

public class UserAskActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>{

	private PullToRefreshListView pullListView;
	private ListView listView;

	private int uid;

	private RelativeLayout addButtonLayout;

	private ImageView backButton;

	private TextView titleView;
	private TextView signUpView;
	private TextView emptyTextView;

	private JeaEmptyLayout emptyLayout;

	private Button emptyButton;

	private ArrayList<UserAskData> items = new ArrayList<UserAskData>();

	/**
	 * Used only for the last-updated label, as month-day hour:minute in the device's default
	 * locale and time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private void initViews(){
		pullListView = (PullToRefreshListView)findViewById(R.id.ll_tab11_lsv);
		addButtonLayout = (RelativeLayout)findViewById(R.id.ll_center_add);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);

		listView = pullListView.getRefreshableView();

		listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
		listView.setMinimumHeight(ResourceUtil.dpToPx(20f));
		// A transparent selector removes the highlight drawn on a pressed row.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setVerticalScrollBarEnabled(false);
		listView.setFooterDividersEnabled(false);

		addButtonLayout.setOnClickListener(this);

		emptyButton = (Button)findViewById(R.id.btn_empty);

		emptyLayout = (JeaEmptyLayout)findViewById(R.id.error_layout);
		emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		emptyLayout.setOnClickListener(this);

		backButton = (ImageView)findViewById(R.id.zhuce1_back);
		backButton.setOnClickListener(this);

		titleView = (TextView)findViewById(R.id.tv_title);
		signUpView = (TextView)findViewById(R.id.iv_singup);
		signUpView.setOnClickListener(this);

		titleView.setText("我的提问");
		emptyTextView = (TextView)findViewById(R.id.tv_empty);
		emptyTextView.setText("咦,你还没有提过问题耶");
		signUpView.setVisibility(View.GONE);

		pullListView.setOnRefreshListener(this);
		// The adapter wraps items. requestData runs after initViews because loadList needs this
		// adapter.
		adapter = new UserAskAdapter(this, items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		emptyButton.setOnClickListener(this);
	}

	private String formatTime(long millis){
		// A zero timestamp yields an empty string instead of formatting the epoch.
		return millis == 0 ? "" : dateFormat.format(new Date(millis));
	}

	/**
	 * A null list shows the empty state and skips the refresh time. On refresh the adapter is
	 * cleared first, so page 1 replaces the old rows; on load-more the page is appended.
	 */
	private void loadList(List<UserAskData> askDataList){
		if (askDataList == null) {
			showEmptyState(true);
			return;
		}
			if (isRefresh) {
				adapter.clear();
			}

				adapter.addItems(askDataList);

		LogUtil.logError("loadListData", "mList=" + askDataList.size());

		updateRefreshTime();
	}

	/**
	 * true shows the add-button layout and hides both the list and the status layout; false does
	 * the reverse.
	 */
	private void showEmptyState(boolean showEmpty){
		if (showEmpty) {
			addButtonLayout.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			addButtonLayout.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_ask_layout);

		initViews();

		requestData();
	}

	@Override
	public void onClick(View view) {
		// BaseActivity's onClick runs first; only the back button is handled here.
		super.onClick(view);
		switch(view.getId()){
			case R.id.zhuce1_back:
				finish();
				break;
		}
	}

	private UserAskAdapter adapter;
	private void requestData() {
		uid = BaseApplication.getInstance().getUserId();
		// Only a positive user id triggers a request; otherwise the add-button layout shows and
		// nothing is fetched.
		if (uid > 0) {
			showEmptyState(false);
			requestAskList();
		} else {
			showEmptyState(true);
		}
	}

	/**
	 * The 1-based page requested next. Pull-down resets it, pull-up advances it, and a failed
	 * load-more steps it back.
	 */
	private int currentPage = 1;
	/**
	 * Sent with each request, then overwritten by the page size the server reports.
	 */
	private int pageSize = 10;
	/**
	 * Derived in handleResponse from totalRows and pageSize; pull-up compares currentPage against
	 * it.
	 */
	private int pageCount;


	boolean hasNextPage = true;

	private int totalPages;
	private int pageNumber;
	private int totalRows;

	private void requestAskList(){
		String url = "http://service.example/api/user/user_ask";
		RequestQueue requestQueue = BaseApplication.getRequestQueue();

		Map<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(currentPage));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("uid", String.valueOf(uid));

		GsonRequest<UserAskBaseData> request = new GsonRequest<UserAskBaseData>(Request.Method.POST, url,
				UserAskBaseData.class, params, new Response.Listener<UserAskBaseData>() {
			@Override
			public void onResponse(UserAskBaseData baseData) {
				// The status layout is hidden on every successful reply, even when the list is
				// empty.
				emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
				// Only a non-empty list is shown.
				if (baseData.getCode() == 1 && baseData.getAskPage() != null
						&& baseData.getAskPage().getList() != null
						&& baseData.getAskPage().getList().size() > 0) {
					showEmptyState(false);
					handleResponse(baseData);
				} else {
					// onPullUpToRefresh clears hasMoreData, so an empty page during load-more
					// keeps the current rows instead of switching to the empty state. An empty
					// first load does show the empty state.
					if (hasMoreData) {
						showEmptyState(true);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A failed load-more steps currentPage back, so the next pull-up asks for the same
				// page again. A failed refresh leaves it at 1.
				if (!isRefresh && currentPage > 1) {
					currentPage--;
				}
				// Both indicators are stopped because the failed request may have come from either
				// gesture.
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
				ToastUtil.showToast(UserAskActivity.this, "获取信息失败,请检查网络!");
			}
		});

		request.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(request);
	}

	private void updateRefreshTime() {
		String timeString = formatTime(
				System.currentTimeMillis());

		pullListView.setLastUpdatedLabel(timeString);
	}



	/**
	 * Called only with a non-empty list from requestAskList. It records the server's paging
	 * numbers, then sets pageCount = ceil(totalRows / pageSize): 23 rows at 10 per page gives 2.3,
	 * rounded up to 3.
	 */
	protected void handleResponse(UserAskBaseData response) {
		emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
		List<UserAskData> askDataList = response.getAskPage().getList();
		pageNumber = response.getAskPage().getPageNumber();
		pageSize = response.getAskPage().getPageSize();
		totalPages = response.getAskPage().getTotalPage();
		totalRows = response.getAskPage().getTotalRow();

		if (askDataList != null && askDataList.size() >= 0) {

			hasMoreData = true;

			LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");

			pageCount = (int) Math.ceil((float) totalRows / pageSize);

			// Zero rows would give zero pages, so one page is assumed and currentPage 1 still
			// passes the check below.
			if (pageCount == 0) {
				pageCount = 1;
				hasNextPage = false;
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
			}

			// Items are added only while the requested page is within pageCount. For example, with
			// 3 pages a request for page 4 adds nothing and clears hasMoreData.
			if (currentPage <= pageCount) {
				LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");

				hasNextPage = true;
				loadList(askDataList);
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
			} else {
				LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
				hasMoreData = false;

				hasNextPage = false;
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
			}
		} else {
			LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");

			if (!hasMoreData) {
				hasMoreData = false;
				adapter.notifyDataSetChanged();
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
			}
		}
	}

	//数据是否刷新

	private boolean hasMoreData = true;
	private boolean isRefresh = true;
	/**
	 * Scrolls to the top and restarts from page 1 with isRefresh set, so the reply replaces the
	 * list.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
		isRefresh = true;

		listView.setSelection(0);
		currentPage = 1;

		requestAskList();
		pullListView.onPullDownRefreshComplete();
		LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
		pullListView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = false;
		// Cleared before the request so an empty reply does not bring up the empty state in
		// requestAskList.
		hasMoreData = false;
		// With pageCount 3, pulling up on page 3 requests page 4 and leaves currentPage at 4. The
		// next pull-up finds 4 > 3 and only shows the last-page toast.
		if (currentPage > pageCount) {
			ToastUtil.showToast(this, "已到达最后一页！");
			pullListView.onPullUpRefreshComplete();
		} else {
			currentPage++;
			requestAskList();
		}

		adapter.notifyDataSetChanged();
		pullListView.onPullUpRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		UserAskData askData = adapter.getAskAt(i);
		Intent intent = new Intent(this, QuestionDetailActivity.class);
		// putExtra accepts this object only as Serializable or Parcelable, so UserAskData is one
		// of those.
		intent.putExtra("UserAskData", askData);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// Push and analytics tracking, with the same page label as onPause so the page start and
		// end pair up.
		JPushInterface.onResume(mContext);
		super.onResume();
		MobclickAgent.onPageStart("我的提问");
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		JPushInterface.onPause(mContext);
		super.onPause();
		MobclickAgent.onPageEnd("我的提问");
		MobclickAgent.onPause(mContext);
	}
}
