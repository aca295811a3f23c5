/*
 * Shows a paged list of video courses for the category held in BaseApplication, fetched by a
 * Volley POST, and opens the player for a tapped course when the user is signed in. onCreate
 * registers a broadcast receiver, initViews reads the user and category and sets the retry
 * callback, and loadCourseList sends the request. A successful, non-empty response goes to
 * handleResponse, which stores the paging counts, passes the rows to showCourseList, and installs
 * the refresh and item-click listeners. onResume, the retry callback and the broadcast reset to
 * page 1 and reload; loading more increments currentPage so rows are appended to courseList.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easefun.polyvsdk.demo.IjkVideoActicity;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CourseVideoAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.CoursePage;
import com.cybevel.cloudinstitute.data.CoursePageList;
import com.cybevel.cloudinstitute.data.VideoIndexData;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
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

public class VideoListActivity extends BaseActivity {

	public static String TAG = VideoListActivity.class.getSimpleName();
	/**填充内容*/
	private RelativeLayout centerAddLayout;
	/**填充listview布局*/
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private JeaEmptyLayout emptyLayout;
	/**
	 * One-based page sent as "page". It is reset to 1 by onResume, retry, broadcast and pull-down,
	 * incremented by load-more, and stepped back when a load-more fails.
	 */
	private int currentPage = 1;
	private ImageView backButton;
	private TextView titleView;
	boolean hasNextPage = true;
	private boolean isRefreshing = true;
	private int lastCategoryId;
	private int pageNumber;
	private int pageSize;
	/**
	 * Stored from the server. The last-page check uses the locally computed totalPageCount
	 * instead.
	 */
	private int totalPage;
	private int totalRow;
	private int userId;
	/**
	 * ceil(totalRow / pageSize), at least 1. Loading more stops once currentPage passes it.
	 */
	private int totalPageCount;
	/**
	 * While true, an empty or unsuccessful response swaps in the filler layout. A successful page
	 * and load-more set it false; onResume and the broadcast set it true again.
	 */
	private boolean showEmptyView = true;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Shared with the adapter. This activity clears and fills it, then notifies the adapter.
	 */
	private List<CoursePageList> courseList = new ArrayList<>();
	private CourseVideoAdapter adapter;
	/**
	 * Category sent with each request. A negative value leaves the parameter out.
	 */
	private int categoryId;

	private String formatTime(long millis) {
		return 0 == millis ? "" : dateFormat.format(new Date(millis));
	}

	private void initViews() {
		userId = BaseApplication.getInstance().getUserId();
		categoryId = BaseApplication.getInstance().getCurrentIndex();
		centerAddLayout = (RelativeLayout) findViewById(R.id.ll_center_add);
		TextView emptyTextView = (TextView) findViewById(R.id.tv_empty);
		//填充内容
		centerAddLayout.setOnClickListener(this);
		emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
		emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		emptyLayout.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("视频");
		refreshListView = (PullToRefreshListView) findViewById(R.id.ll_tab22_lsv);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
		listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
		listView.setSelector(new ColorDrawable(0));
		listView.setVerticalScrollBarEnabled(false);
		// Shows the list and status area before the first load, so the loading state is visible.
		switchContentVisibility(false);//处理中..
		// Retry from the status layout reloads page 1 and replaces the list.
		emptyLayout.setOnRestListener(new ResetCallback() {
			@Override
			public void OnRest() {
				emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
				currentPage = 1;
				hasNextPage = true;
				isRefreshing = true;
				loadCourseList();
			}
		});
	}

	/**
	 * 加载列表数据
	 */
	private void showCourseList(List<CoursePageList> mList) {
		if (mList == null) {
			switchContentVisibility(true);
			return;
		}else{
			// A refresh replaces courseList; a load-more appends to it.
			if (isRefreshing) {
				courseList.clear();
			}
			courseList.addAll(mList);
			LogUtil.logError("loadListData", "mList=" + mList.size());
			// The adapter is made and attached once and then notified, so the list view always shows
			// the whole of courseList.
			if (adapter == null) {
				adapter = new CourseVideoAdapter(mContext, courseList);
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
		updateRefreshTime();
		// Stops the pull-down indicator once the rows are in.
		refreshListView.onPullDownRefreshComplete();
		LogUtil.logError(TAG, "onPullDownToRefresh_____stop");
		refreshListView.onPullDownRefreshComplete();
	}
	/**
	 * Views still null are looked up here, so this works even if it is called before the fields
	 * are assigned.
	 */
	private void switchContentVisibility(boolean isEmpty) {
		if (centerAddLayout == null){
			centerAddLayout =  (RelativeLayout) findViewById(R.id.ll_center_add);

		}if (refreshListView == null){
			refreshListView =  (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);

		}if (emptyLayout==null){
			emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);

		}
		if (isEmpty) {
			centerAddLayout.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			centerAddLayout.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	private void loadCourseList() {
		LogUtil.logWarning(TAG,"getData ---category_id=" + categoryId);
		RequestQueue requestQueue = BaseApplication.getRequestQueue();
		Map<String,String> arg0 = new HashMap<>();
		// For example, categoryId -1 sends only page and uid.
		if (categoryId >= 0){
			arg0.put("categoryId",String.valueOf(categoryId));
		}
		// No page size is sent, so the server chooses it; handleResponse reads it back.
		arg0.put("page", String.valueOf(currentPage));
		arg0.put("uid",String.valueOf(userId));
		GsonRequest<VideoIndexData> jsObjRequest = new GsonRequest<>(Request.Method.POST,
				"http://api.example/api/video/course_list",
				VideoIndexData.class,
				arg0,
				new Response.Listener<VideoIndexData>() {
					@Override
					public void onResponse(VideoIndexData response) {
						// The loading state is hidden for any response, good or bad.
						emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
						// Success needs code 1, a page and a non-empty list. A page with a null
						// list counts as empty.
						if (response.getCode() == 1 && response.getCoursePage()!=null && response.getCoursePage().getList()!=null && response.getCoursePage().getList().size()>0){
							switchContentVisibility(false);
							LogUtil.logWarning(TAG,"onResponse----OK");
							handleResponse(response);
						}else {
							// After a successful page, showEmptyView is false, so an empty
							// load-more keeps the current rows visible.
							if (showEmptyView){
								switchContentVisibility(true);
							}
							LogUtil.logWarning(TAG,"onResponse----BAD");
						}

					}
				}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError volleyError) {
				// Unlike an empty response, a failure keeps the list area visible and puts the
				// status layout into its network-error state.
				switchContentVisibility(false);
				emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
				// A failed load-more steps currentPage back. For example, 3 returns to 2, so the
				// next load-more asks for page 3 again.
				if (!isRefreshing && currentPage > 1) {
					currentPage--;
				}
				LogUtil.logWarning(TAG,"onErrorResponse" + volleyError.toString());
			}
		});
		jsObjRequest.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(jsObjRequest);
	}

	/**
	 * 刷新更新时间
	 */
	private void updateRefreshTime() {
		String refreshTime = formatTime(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(refreshTime);
	}
	protected void handleResponse(VideoIndexData response) {
		emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
		CoursePage coursePage = response.getCoursePage();
		List<CoursePageList> list = coursePage.getList();
		pageNumber = coursePage.getPageNumber();
		pageSize = coursePage.getPageSize();
		totalPage = coursePage.getTotalPage();
		totalRow = coursePage.getTotalRow();
		if(list!=null && list.size()>=0){
			// Cleared after any handled page, so later empty responses don't hide the rows shown.
			showEmptyView = false;
			LogUtil.logError(TAG,"+++++++++listSize大于零");
			// 对totalPages做初始化
			totalPageCount = (int) Math.ceil((float)totalRow/pageSize);
			if (totalPageCount==0){
				totalPageCount = 1;
			}
			// A page past the computed range adds no rows and marks that there is no next page.
			if (currentPage <=totalPageCount){
				LogUtil.logError(TAG,"+++++++++list还有数据");
				hasNextPage = true;
				showCourseList(list);
			}else {// list没有数据
				LogUtil.logError(TAG,"+++++++++list无数据");
				showEmptyView = false;
				hasNextPage = false;
			}
		}else {
			LogUtil.logError(TAG,"+++++++++listSize小于零");
			if (showEmptyView){

			}else{
				// 当前页数没有数据
				showEmptyView = false;
				adapter.notifyDataSetChanged();
			}
		}
		// Installed on each handled response, replacing the previous listener. Before the first
		// non-empty page, pulling does nothing here.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
				LogUtil.logError(TAG, "onPullDownToRefresh_____start");
				isRefreshing = true;
				listView.setSelection(0);
				currentPage = 1;
				loadCourseList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载
				isRefreshing = false;
				showEmptyView = false;
				// Past the last page, the view is told there is no more data, so scroll loading
				// stops.
				if (currentPage > totalPageCount){
					ToastUtil.showToast(mContext,"已到达最后一页！");
					hasNextPage = false;
					refreshListView.setHasMoreData(hasNextPage);
				}else {
					currentPage++;
					loadCourseList();
					refreshListView.onPullUpRefreshComplete();
				}
				adapter.notifyDataSetChanged();
			}

		});
		updateRefreshTime();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Users who are not signed in get a toast and the login screen instead of the
				// player.
				if(BaseApplication.getInstance().isLoggedIn()) {
					// Position 0 is ignored, and other positions map to courseList at position -
					// 1. For example, position 3 opens the course at index 2.
					if (position != 0) {
						Intent courseVideoIntent = new Intent(mContext,
								IjkVideoActicity.class);
						// The player gets the row's course_id as text; the log line prints the
						// row's id.
						courseVideoIntent.putExtra(
								"courseId",
								String.valueOf(courseList.get(position - 1)
										.getCourse_id()));
						LogUtil.logError("onItemClick", "courseId="
								+ courseList.get(position - 1).getId());
						startActivity(courseVideoIntent);
						overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
					}
				}else{
					ToastUtil.showToast(mContext,R.string.unlogin);
					AccountNavigator.startLoginActivity(mContext);

				}
				LogUtil.logError(TAG,"onItemClick  ---id=" + position);
			}
		});


	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other clicks do nothing here.
		switch (v.getId()){
			case R.id.zhuce1_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilterTopic = new IntentFilter("INTENT_ACTION_UPDATA_VIDEO_LIST");
		// Registered before the views exist and unregistered in onDestroy, so the receiver only
		// lives as long as the activity.
		registerReceiver(updateReceiver, intentFilterTopic);
		setContentView(R.layout.activity_exam_point_details);
		initViews();
		loadCourseList();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter matches only this action, which is what the reload responds to.
			if (intent.getAction().equals("INTENT_ACTION_UPDATA_VIDEO_LIST")) {
				LogUtil.logWarning(TAG,"INTENT_ACTION_UPDATA_VIDEO_LIST");
				emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
				userId = BaseApplication.getInstance().getUserId();
				// The new category is stored and used by the reload.
				lastCategoryId = categoryId = BaseApplication.getInstance().getCurrentIndex();
				currentPage = 1;
				// The rows are cleared before the reload, so the old category's courses disappear
				// at once.
				courseList.clear();
				showEmptyView = true;
				loadCourseList();
			}
		}
	};

	@Override
	public void onPause() {
		JPushInterface.onPause(mContext);
		super.onPause();
		MobclickAgent.onPageEnd("视频列表");
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Coming back to the screen always reloads page 1, with isRefreshing set so the new rows
		 // replace the list.
		 currentPage = 1;
		isRefreshing = true;
		showEmptyView = true;
		loadCourseList();
		MobclickAgent.onPageStart("视频列表");
		MobclickAgent.onResume(mContext);
	}
}
