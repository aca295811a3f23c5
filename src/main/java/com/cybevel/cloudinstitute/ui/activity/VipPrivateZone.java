/*
 * Shows the VIP question area: a paged, pull-to-refresh list of questions, a two-tab pager of
 * question fragments, and prompts that send non-VIP users to a web page. loadAskIndex posts the
 * category, user, page and page size. A non-empty answer goes through handleIndexData, which sets
 * the page count and passes the page to showListData, while an empty first answer shows the
 * add-question layout. currentPage, isRefresh and isInitialLoad are shared by the pull handlers,
 * updateVipLayout and the response code, and decide whether a page replaces or extends listData.
 * Failures show the error layout, whose reset retries.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrovan.view.indicator.Indicator;
import com.selrovan.view.indicator.IndicatorViewPager;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.AskAnswerAdapter3;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.AskContentData;
import com.cybevel.cloudinstitute.data.AskIndexData;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.AppContextHolder;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.VipAskFragment;
import com.cybevel.cloudinstitute.ui.fragment.VipAskFragment2;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.dialog.BuyVipDialog;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VipPrivateZone extends BaseFragmentActivity
		implements AdapterView.OnItemClickListener, IndicatorViewPager.OnIndicatorPageChangeListener, PullToRefreshBase.OnRefreshListener<ListView> {
	public static String TAG = VipPrivateZone.class.getSimpleName();
	private boolean isDataLoaded = false;
	private int tabCount;
	private Context context;
	private BuyVipDialog.Builder buyVipDialog;
	private PullToRefreshListView refreshListView;
	private Button addAskButton;
	private LinearLayout headerLayout;

	private LinearLayout pastLayout, allLayout;
	private RelativeLayout addLayout;
	private TextView signUpText;
	private int uid;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ListView contentList;
	private TextView emptyText;
	private ArrayList<AskContentData> askList = new ArrayList<>();
	private AskAnswerAdapter3 askAdapter;
	private JeaEmptyLayout emptyLayout;

	/**
	 * Formats a time as month-day hour:minute for the refresh label. A value of 0 yields an empty
	 * string.
	 */
	private String formatTime(long milliseconds) {
		return (0L == milliseconds) ? "" : dateFormat.format(new Date(milliseconds));
	}

	/**
	 * 加载数据
	 *
	 * @param mList
	 */
	private void showListData(List<AskContentData> mList) {

		// A null list switches to the add-question layout. Otherwise, when isRefresh is set
		// (pull-down or updateVipLayout), listData is cleared first so page 1 replaces the list. A
		// pull-up leaves isRefresh false, so its page is appended. The adapter is created for the
		// first non-null page and only notified after that.
		if (mList == null) {
			showEmptyOrList(true);
		} else {
			if (isRefresh) {
				listData.clear();
			}
			// list!=null表示请求数据成功 但是有可能数据列表为0
			listData.addAll(mList);
			LogUtil.logError("loadListData", "mList=" + mList.size());
			if (askAdapter == null) {
				askAdapter = new AskAnswerAdapter3(context, listData);
				contentList.setAdapter(askAdapter);
			} else {
				askAdapter.notifyDataSetChanged();
			}

			// Only non-null pages update the last-refreshed label.
			updateLastRefreshTime();
		}
	}

	private LayoutInflater inflater;

	private String[] tabTitles = new String[] { "全部", "我的" };
	private ArrayList<com.selrovan.fragment.BaseFragment> fragments = new ArrayList<>();
	private ZoneTabAdapter pagerAdapter;
	private IndicatorViewPager tabHelper;
	private Indicator indicatorView;
	private ViewPager viewPager;
	private boolean isCertified = false;

	/**
	 * Wires the two question fragments to the indicator. List order fixes tab order:
	 * VipAskFragment2 sits under the first title and VipAskFragment under the second.
	 */
	private void initTabs() {

		Resources resources = getResources();

		indicatorView = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
		viewPager = (ViewPager) findViewById(R.id.vp_content_center);
		int indicatorColor = ResourceUtil.getColor(R.color.c_exampoint_indicator);
		indicatorView.setScrollBar(new com.selrovan.view.indicator.slidebar.ColorBar(context, indicatorColor, 5));

		// 初始化Fragment列表并添加到Fragment列表中

		fragments.add(new VipAskFragment2());
		fragments.add(new VipAskFragment());

		// TabTextTransStyle
		float minTextScale = 16;// 点击文字大小
		float selectColorTextDe = minTextScale * 1.2f;// 选中字体大小设置放大
		int mainTextColor = resources.getColor(R.color.c_ask_community_top);// 点击文字颜色
		int selectColorTextColor = resources.getColor(R.color.c_ask_community_top);

		// Both colours come from one resource and both sizes are 16, so tab text looks the same
		// whether selected or not.
		indicatorView.setOnTransitionListener(new com.selrovan.view.indicator.transition.OnTransitionTextListener()
				.setColor(mainTextColor, selectColorTextColor).setSize(minTextScale, minTextScale));
		// Two pages fit within a limit of 3, so neither fragment is torn down while swiping.
		viewPager.setOffscreenPageLimit(3);

		// 整合IndicatorView和ViewPager到Helper中
		tabHelper = new IndicatorViewPager(indicatorView, viewPager);
		tabHelper.setOnIndicatorPageChangeListener(this);
		inflater = LayoutInflater.from(context);

		// getViewForTab reads inflater, so inflater is set before setAdapter.
		pagerAdapter = new ZoneTabAdapter(getSupportFragmentManager());
		tabHelper.setAdapter(pagerAdapter);
		// Read after setAdapter, when the helper knows how many pages there are.
		tabCount = tabHelper.getTabCount();

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts from page 1 at the top of the list. isRefresh makes the next page-1 response
		// replace listData instead of appending to it.
		isRefresh = true;
		contentList.setSelection(0);
		currentPage = 1;
		loadAskIndex();
		LogUtil.logError(TAG, "onPullDownToRefresh_____stop");

	}

	/**
	 * Looks up any view field that is still null, so this works whichever method runs first. The
	 * header shows only when isCertified is false. true shows the add-question layout and hides
	 * the list and the error layout. false shows the list and the error layout, whose error type
	 * then decides what it displays.
	 */
	private void showEmptyOrList(boolean isShowLayout) {
		if (addLayout == null) {
			addLayout = (RelativeLayout) findViewById(R.id.ll_center_add);
		}
		if (refreshListView == null) {
			refreshListView = (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);
		}
		if (emptyLayout == null) {
			emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
		}
		if (headerLayout == null) {
			headerLayout = (LinearLayout) findViewById(R.id.ll_header4);
		}
		if (isCertified) {
			headerLayout.setVisibility(View.GONE);
		} else {
			headerLayout.setVisibility(View.VISIBLE);
		}
		if (isShowLayout) {
			addLayout.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			addLayout.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);

		}
	}

	protected void handleIndexData(AskIndexData data) {
		// Clears any loading or error state before the data is shown.
		emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
		// 是否为vip,布局
		setCertified(data.getMyIsVip() == 1);
		setWebUrl(data.getVipIntroducePath());
		setTranslucentStatus(data.getMyIsCertifiedTeacher() == 1 ? true : false);
		askList = data.getAskPage().getList();
		pageNumber = data.getAskPage().getPageNumber();
		// pageSize is taken from the server, so the next request asks for the size the server
		// reported.
		pageSize = data.getAskPage().getPageSize();
		totalPage = data.getAskPage().getTotalPage();
		totalRow = data.getAskPage().getTotalRow();
		Log.e(TAG, askList.size() + "-------------->");
		if (askList != null && askList.size() >= 0) {
			isInitialLoad = false;
			LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
			// For example, 23 rows at 10 per page: 23f / 10f = 2.3, rounded up to 3 pages. The
			// float casts keep the division from truncating to 2.
			pageCount = (int) Math.ceil((float) totalRow / (float) pageSize);
			// Zero rows give 0 pages. That is raised to 1, so a first-page request still passes
			// the check below, and further loading is marked as done.
			if (pageCount == 0) {
				pageCount = 1;
				hasMoreData = false;
				// 隐藏刷新效果控件
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();

			}

			// Both branches stop the pull-down and pull-up animations, since either gesture may
			// have started the request.
			if (currentPage <= pageCount) {
				LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
				hasMoreData = true;
				showListData(askList);
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
			} else {
				LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
				isInitialLoad = false;
				hasMoreData = false;
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
			}

		} else {
			LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
			if (!isInitialLoad) {
				isInitialLoad = false;
				askAdapter.notifyDataSetChanged();
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();

			}

		}

	}

	/**
	 * Shown to logged-in users outside debug mode who try to ask. The positive button only
	 * dismisses. The negative one opens webUrl through getSimpleActivityName and then dismisses. A
	 * new Builder is made on each call.
	 */
	private void showBuyVipDialog() {
		buyVipDialog = new BuyVipDialog.Builder(context);
		buyVipDialog.setTitle("温馨提示");
		buyVipDialog.setMessage("您需要申请成为vip后才可以提问哦");
		buyVipDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		buyVipDialog.setNegativeButton("成为VIP", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				VipPrivateZone.this.getSimpleActivityName();
				dialog.dismiss();

			}
		});
		buyVipDialog.create().show();

	}

	/**
	 * Logs the ask-button analytics event on every click. A user id of 0 or less leads to a toast
	 * and the login screen. A logged-in user in debug mode goes straight to
	 * AddQuestionVipActivity, and any other logged-in user gets the buy-VIP dialog.
	 */
	private void onAddQuestionClick() {
		HashMap<String, String> map = new HashMap<>();
		map.put("click-ask", "点击提问按钮");
		MobclickAgent.onEvent(this, "event_selected_ask_button", map);
		if (BaseApplication.getInstance().getUserId() > 0) {
			if (BaseApplication.getInstance().isDebugMode()) {
				Intent addIntent = new Intent(this, AddQuestionVipActivity.class);
				startActivity(addIntent);
			} else {
				showBuyVipDialog();
			}

		} else {
			ToastUtil.showToast(this, R.string.unlogin);
			AccountNavigator.startLoginActivity(this);
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up always appends and never counts as a first load. Past the last page it tells
		// the user and turns off more-data loading. Otherwise it asks for the next page and stops
		// the pull-up animation as soon as the request is queued, not when the answer arrives.
		isRefresh = false;
		isInitialLoad = false;
		// With pageCount 3, pulls starting from page 1 request pages 2, 3 and then 4. The pull
		// after that finds 4 > 3 and shows the last-page toast.
		if (currentPage > pageCount) {
			ToastUtil.showToast(context, "已到达最后一页！");
			hasMoreData = false;
			refreshListView.setHasMoreData(hasMoreData);
		} else {
			currentPage++;
			loadAskIndex();
			refreshListView.onPullUpRefreshComplete();
		}
		// Runs on both paths. askAdapter is still null if no successful load has happened yet, and
		// then there is nothing to notify.
		if (askAdapter != null) {
			askAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Labels the list with the current time each time a page is shown.
	 */
	private void updateLastRefreshTime() {
		String time = formatTime(System.currentTimeMillis());
		refreshListView.setLastUpdatedLabel(time);
	}

	// 页码
	private int pageNumber;
	// 总页数
	private int totalPage;
	// 总数量
	private int totalRow;
	// 标志位，标志已经初始化完成。
	private boolean isInitialLoad = true;
	// 判断是是否刷新
	private boolean isRefresh = true;
	// 列表是否有数据
	private boolean hasMoreData = true;
	// 当前页数
	private int currentPage = 1;
	// 每页数据条数
	private int pageSize = 10;
	/**
	 * ceil(totalRow / pageSize) from the last non-empty response, never below 1 once set. It stays
	 * 0 until such a response arrives.
	 */
	private int pageCount;
	/**
	 * Every row shown by askAdapter. askList holds only the latest page.
	 */
	private ArrayList<AskContentData> listData = new ArrayList<AskContentData>();
	/**
	 * Sent with requests after the first page only.
	 */
	private String beginTime;
	private String webUrl;
	private boolean isVip;
	private boolean isAssistant;

	@Override
	public void onIndicatorPageChange(int preItem, int currentItem) {
		LogUtil.logWarning(TAG, "onIndicatorPageChange------currentItem=" + currentItem);

		tabHelper.setCurrentItem(currentItem, true);
	}

	public void setCertified(boolean isCertified) {
		this.isCertified = isCertified;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public void setAssistant(boolean isAssistant) {
		this.isAssistant = isAssistant;
	}

	/**
	 * Opens webUrl with uid and category_id appended, for example "?uid=42&category_id=3". Nothing
	 * happens until a non-empty webUrl has been stored, as the response handlers do through
	 * setWebUrl.
	 */
	public void getSimpleActivityName() {
		if (!StringUtil2.isEmpty(webUrl)) {
			Intent intent = new Intent(context, WebViewAvtivity.class);
			String url = webUrl + "?uid=" + BaseApplication.getInstance().getUserId() + "&category_id="
					+ BaseApplication.getInstance().getCurrentIndex();
			LogUtil.logInfo(TAG, url);
			intent.putExtra("URL", url);
			startActivity(intent);
		}
	}

	/////////////////////// 获取首页接口数据///////////////////////
	public void loadAskIndex() {
		// Queues one page request on the shared queue, and the result comes back through the
		// listeners below. Callers therefore set currentPage and isRefresh before calling. The
		// page size starts at 10 and then follows the last response.
		RequestQueue mQueue = BaseApplication.getRequestQueue();
		HttpParamsMap params = new HttpParamsMap();
		params.put("categoryId", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
		params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
		params.put("page", String.valueOf(currentPage));
		params.put("pagesize", String.valueOf(pageSize));
		if (currentPage > 1) {
			params.put("beginTime", String.valueOf(beginTime));
		}
		GsonRequest<AskIndexData> indexRequest = new GsonRequest<AskIndexData>(Request.Method.POST,
				"http://api.example/api/vipAsk/vip_ask_index", AskIndexData.class, params,
				new Response.Listener<AskIndexData>() {

					// Treats the answer as data only for code 1 with a non-empty list. Anything
					// else changes the screen only while isInitialLoad is still set: it shows the
					// add-question layout and records the VIP, web-page and teacher flags so the
					// buttons still work. Once a page has loaded, an empty answer leaves the list
					// as it is.
					public void handleResponse(AskIndexData response) {
						emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
						if (response.getCode() == 1 && response.getAskPage() != null
								&& response.getAskPage().getList() != null
								&& response.getAskPage().getList().size() > 0) {
							LogUtil.logWarning(TAG, "onResponse----OK");
							showEmptyOrList(false);
							handleIndexData(response);
						} else {
							LogUtil.logWarning(TAG, "onResponse----BAD");
							if (isInitialLoad) {
								showEmptyOrList(true);
								// 是否为vip,布局
								setCertified(response.getMyIsVip() == 1);
								setWebUrl(response.getVipIntroducePath());
								setTranslucentStatus(response.getMyIsCertifiedTeacher() == 1 ? true : false);
							}
						}
					}

					@Override
					public void onResponse(AskIndexData response) {
						handleResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.logMessage(error.toString());
						showEmptyOrList(false);
						emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
					}
				});
		indexRequest.setRetryPolicy(new HttpRetryPolicy());
		mQueue.add(indexRequest);
	}

	/**
	 * Stores the teacher flag that the callers pass in isDataLoaded.
	 */
	public void setTranslucentStatus(boolean isDataLoaded) {
		this.isDataLoaded = isDataLoaded;
	}

	/**
	 * Chooses between the two top layouts and, for true, restarts the list from page 1 with a
	 * fresh request. onCreate and onResume both pass the negation of debug mode, so outside debug
	 * mode every resume reloads page 1.
	 */
	public void updateVipLayout(boolean isVip) {
		if (pastLayout == null) {
			pastLayout = (LinearLayout) findViewById(R.id.rl_past);
		}
		if (allLayout == null) {
			allLayout = (LinearLayout) findViewById(R.id.rl_all);
		}
		if (isVip) {
			pastLayout.setVisibility(View.VISIBLE);
			allLayout.setVisibility(View.GONE);
			isRefresh = true;
			currentPage = 1;
			loadAskIndex();
		} else {
			pastLayout.setVisibility(View.GONE);
			allLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			onAddQuestionClick();

			break;
		case R.id.btn_add_ask1:
			LogUtil.logWarning("VipPrivateZoneFragment", "R.id.btn_add_ask1----------0");
			HashMap<String, String> map = new HashMap<>();
			map.put("click-ask", "点击提问按钮");
			MobclickAgent.onEvent(AppContextHolder.appContext, "event_selected_ask_button", map);

			// Same checks as onAddQuestionClick, using the application context for analytics, the
			// toast and login.
			if (BaseApplication.getInstance().getUserId() > 0) {
				if (BaseApplication.getInstance().isDebugMode()) {
					Intent addIntent = new Intent(AppContextHolder.appContext, AddQuestionVipActivity.class);
					startActivity(addIntent);
				} else {
					showBuyVipDialog();
				}

			} else {
				ToastUtil.showToast(AppContextHolder.appContext, R.string.unlogin);
				AccountNavigator.startLoginActivity(AppContextHolder.appContext);
			}
			break;
		case R.id.tv_buy_vip:
			getSimpleActivityName();
			break;
		case R.id.zhuce2_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_answer_vip_zone_layout);
		((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);
		((ImageView) findViewById(R.id.zhuce2_back)).setOnClickListener(this);
		pastLayout = (LinearLayout) findViewById(R.id.rl_past);
		headerLayout = (LinearLayout) findViewById(R.id.ll_header4);

		allLayout = (LinearLayout) findViewById(R.id.rl_all);
		// The request started here reports back through emptyLayout and refreshListView, which are
		// assigned further down. This relies on the response being handled after onCreate has set
		// them.
		updateVipLayout(!BaseApplication.getInstance().isDebugMode());
		signUpText = (TextView) findViewById(R.id.iv_singup);
		TextView buy = (TextView) findViewById(R.id.tv_buy_vip);
		buy.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);
		contentList = refreshListView.getRefreshableView();
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		contentList = refreshListView.getRefreshableView();
		contentList.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
		contentList.setMinimumHeight(ResourceUtil.dpToPx(20f));
		// Colour 0 is fully transparent, so pressed rows show no highlight.
		contentList.setSelector(new ColorDrawable(0));
		contentList.setVerticalScrollBarEnabled(false);
		contentList.setFooterDividersEnabled(false);
		refreshListView.setOnRefreshListener(this);
		addLayout = (RelativeLayout) findViewById(R.id.ll_center_add);
		addAskButton = (Button) findViewById(R.id.btn_add_ask1);
		addAskButton.setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.tv_empty);
		emptyText.setText("暂时没有问答");
		// 空数据加载视图与网络请求失败视图
		emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
		emptyLayout.setOnClickListener(this);
		// Stays in the loading state until the first response or failure replaces it.
		emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		contentList.setOnItemClickListener(this);
		// The reset reloads with whatever currentPage and isRefresh hold at that moment.
		emptyLayout.setOnRestListener(new ResetCallback() {

			@Override
			public void OnRest() {
				emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
				loadAskIndex();
			}
		});
		initTabs();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> has, View view, int position, long id) {
		// Takes the row by click position from the adapter and passes it to the detail screen as
		// an extra, so AskContentData must be Serializable or Parcelable.
		AskContentData data = askAdapter.getAskContent(position);
		Intent intent = new Intent(context, QuestionDetailVipActivity.class);
		intent.putExtra("AskContentData", data);
		startActivity(intent);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateVipLayout(!BaseApplication.getInstance().isDebugMode());
		// Re-read on every resume so it reflects a login done on another screen.
		uid = BaseApplication.getInstance().getUserId();

		// Every resume sends this broadcast action to any receiver registered for it.
		Intent questionIntent = new Intent("ERROETEXT_CHANGED");
		sendBroadcast(questionIntent);

		MobclickAgent.onResume(this);
	}

	private class ZoneTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		private com.selrovan.fragment.BaseFragment fragment;

		public ZoneTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed when the adapter is
			// notified, so it rebuilds the pages instead of keeping them.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			if (fragment == null) {
				fragment = fragments.get(position);
			}
			// The page returned is the list entry at position, so each page keeps the fragment
			// built in initTabs.
			return fragments.get(position);
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.information_tab_top, container, false);
			}

			// information_tab_top must contain a TextView with id tab_text. Its text comes from
			// tabTitles at the same position.
			TextView textView = (TextView) convertView.findViewById(R.id.tab_text);

			textView.setText(tabTitles[position]);
			return convertView;
		}
	}
}
