/*
 * Shows the signed-in user's order history as a paged, pull-to-refresh list. reloadData resets to
 * page 1 and calls requestOrders, which posts page, type and uid through Volley. A success
 * response with rows goes to handleOrderPage, which computes the page count, passes the rows to
 * showOrderList and installs the pull listeners that request the first page again or the next one.
 * isRefresh decides whether a page replaces the list or is appended to it, and currentPage is
 * shared by the listeners, the request and the error handler. A reload is also started by a tap on
 * the empty view, by the "UPDATA_FAVORITE_EX" broadcast and by any AnyEventType posted on
 * EventBus; both registrations last from onCreate to onDestroy.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.OrderMenuAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.OrderPage;
import com.cybevel.cloudinstitute.data.OrderPageBean;
import com.cybevel.cloudinstitute.data.PurchaseHistoryBean;
import com.cybevel.cloudinstitute.event.AnyEventType;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * * 支付历史--- 历史订单
 * 
 */
public class OrderHistoryFragment extends BaseFragment {
	/*
	 * 声明一些成员
	 */
	private View rootView;
	public static String TAG4 = OrderHistoryFragment.class.getSimpleName();
	private RelativeLayout addLayout;
	private PullToRefreshListView refreshListView;
	private FragmentActivity activity;
	private Context context;
	private ListView listView;
	private OrderMenuAdapter adapter;

	private JeaEmptyLayout emptyLayout;
	private boolean initialized = true;
	/**
	 * While true, an empty or failed-code response shows the empty view. handleOrderPage clears it
	 * once a page arrives, so later empty responses keep the rows already shown.
	 */
	private boolean emptyOnFailure = true;
	private int userId;
	/**
	 * One-based page number sent as the "page" parameter.
	 */
	private int currentPage = 1;

	private int pageSize;
	private int pageCount;
	private int totalRow;
	private int pageNumber;
	private int totalPages;
	boolean hasMore = true;
	/**
	 * True replaces the rows with the next response; false appends the response's rows (load
	 * more).
	 */
	private boolean isRefresh = true;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private int adapterType = 1;
	/**
	 * Backing list owned by the fragment and read by the adapter, so clearing it and notifying the
	 * adapter empties the display.
	 */
	private List<OrderPageBean> orderList = new ArrayList<OrderPageBean>();

	private String formatTime(long time) {
		// A timestamp of zero gives an empty label; any other value is formatted as month-day
		// hour:minute.
		return 0 == time ? "" : dateFormat.format(new Date(time));
	}

	private void initViews(View view) {
		addLayout = (RelativeLayout) view.findViewById(R.id.ll_center_add);

		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.ll_tab11_lsv);
		((TextView) view.findViewById(R.id.tv_empty)).setText("您还没有消费记录");
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.ll_tab11_lsv);
		// Loading more is driven by scrolling to the end rather than by a pull-up gesture.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
		listView.setMinimumHeight(ResourceUtil.dip2px(20.0F));
		listView.setSelector(new ColorDrawable(0));
		// Reuses an adapter that survived an earlier view, so rows already loaded show again at
		// once.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		addLayout.setOnClickListener(this);

		listView.setVerticalScrollBarEnabled(false);
		listView.setFooterDividersEnabled(false);
		// 空状态
		emptyLayout = (JeaEmptyLayout) view.findViewById(R.id.error_layout);
		// 状态码
		emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		emptyLayout.setOnClickListener(this);
		showEmptyState(false);

	}

	/**
	 * 显示订单列表
	 * 
	 * @param data
	 */
	private void showOrderList(List<OrderPageBean> data) {
		// A null list shows the empty view; otherwise a refresh clears the old rows before the new
		// ones are added, and the adapter is created on the first page and only notified after
		// that.
		if (data == null) {
			showEmptyState(true);
		} else {
			if (isRefresh) {
				orderList.clear();
			}
			orderList.addAll(data);
			LogUtil.logError("loadListData", "mList=" + data.size());
			if (adapter == null) {
				adapter = new OrderMenuAdapter(context, orderList, adapterType);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			updateRefreshTime();
		}
	}

	/**
	 * 显示空状态
	 * 
	 * @param isEmpty
	 */
	private void showEmptyState(boolean isEmpty) {
		// Views are looked up from rootView when their fields are still null, so this also works
		// if it runs before initViews has set them.
		if (addLayout == null) {
			addLayout = (RelativeLayout) rootView
					.findViewById(R.id.ll_center_add);
		}
		if (refreshListView == null) {
			refreshListView = (PullToRefreshListView) rootView
					.findViewById(R.id.ll_tab11_lsv);
		}
		if (emptyLayout == null) {
			emptyLayout = (JeaEmptyLayout) rootView
					.findViewById(R.id.error_layout);
		}
		if (isEmpty) {
			addLayout.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			addLayout.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		// Resets to the first page and reads the user id again so a change of login is picked up.
		// It also marks the load as a refresh so page 1 replaces the current rows.
		isRefresh = true;
		currentPage = 1;
		userId = BaseApplication.getInstance().getUserId(); // 登录用户id
		requestOrders();
	}

	/**
	 * 请求数据
	 */
	private void requestOrders() {

		RequestQueue requestQueue = BaseApplication.getRequestQueue();

		// The type parameter is fixed at 1, and uid comes from the value read in reloadData.
		HashMap map = new HttpParamsMap();
		map.put("page", String.valueOf(currentPage));
		map.put("type", String.valueOf(1));
		map.put("uid", String.valueOf(userId));
		GsonRequest<PurchaseHistoryBean> gsonRequest = new GsonRequest<PurchaseHistoryBean>(
				Request.Method.POST, "http://school.example/api/user/user_order3", PurchaseHistoryBean.class, map,
				new Response.Listener<PurchaseHistoryBean>() {

					@Override
					public void onResponse(PurchaseHistoryBean response) {
						// The status layout is hidden for every response, and the branches below
						// choose between the list and the empty view.
						emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
						if (response.getCode() == 1) {
							OrderPage orderHistoryBean = response.getOrderPage();
							// A non-null page must also return a non-null list here.
							if (orderHistoryBean != null && orderHistoryBean.getList().size() > 0) {
								showEmptyState(false);
								LogUtil.logWarning(TAG4, "onResponse----OK");
								handleOrderPage(orderHistoryBean);
							} else {
								LogUtil.logWarning(TAG, "onResponse----BAD");
								if (emptyOnFailure) {
									showEmptyState(true);
								}
							}
						} else {
							LogUtil.logWarning(TAG, "onResponse----BAD");
							if (emptyOnFailure) {
								showEmptyState(true);
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.logWarning(TAG4, "onErrorResponse" + error.toString());
						ToastUtil.showToast(context, "获取信息失败,请检查网络!");
						// A failed load-more moves the page number back, so the next pull asks for
						// the same page again: a page 3 request that fails leaves currentPage at
						// 2.
						if (!isRefresh && currentPage > 1) {
							currentPage--;
						}
						// The list stays visible and the status layout shows the network error
						// state.
						emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
						showEmptyState(false);
					}
				});

		gsonRequest.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(gsonRequest);
	}

	/**
	 * 更新刷新时间
	 */
	private void updateRefreshTime() {
		String label = formatTime(System.currentTimeMillis());
		// 设置上次刷新的标签
		refreshListView.setLastUpdatedLabel(label);
	}

	/**
	 * 处理分页数据
	 */
	protected void handleOrderPage(OrderPage orderPage) {
		emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
		List<OrderPageBean> list = orderPage.getList();
		pageNumber = orderPage.getPageNumber(); // 当前页
		pageSize = orderPage.getPageSize(); // 页容量
		totalPages = orderPage.getTotalPage(); // 总页数
		totalRow = orderPage.getTotalRow(); // 总行数

		if (list != null && list.size() >= 0) {
			emptyOnFailure = false;
			LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
			// 总页数
			pageCount = (int) Math.ceil((float) totalRow / pageSize);
			// Zero rows still counts as one page, so page 1 then passes the check below and its
			// empty list is shown.
			if (pageCount == 0) {
				pageCount = 1;
				hasMore = false;
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
			}
			// 判断当前页数是否不大于最大页面数
			if (currentPage <= pageCount) {
				LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
				hasMore = true;
				refreshListView.setHasMoreData(hasMore);
				showOrderList(list);
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
			} else {
				LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
				emptyOnFailure = false;
				hasMore = false;
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
			}
		} else {
			LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
			if (!emptyOnFailure) {
				emptyOnFailure = false;
				adapter.notifyDataSetChanged();
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
			}
		}
		// The listener is replaced on each successful page. A pull-down scrolls to the top and
		// requests page 1 again as a refresh.
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
				isRefresh = true;
				listView.setSelection(0);
				currentPage = 1;
				requestOrders();
				refreshListView.onPullDownRefreshComplete();
				LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
				refreshListView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				emptyOnFailure = false;
				// With pageCount 3 and currentPage 3, page 4 is still requested, and
				// handleOrderPage then drops it because 4 is greater than 3; the next pull sees 4
				// greater than 3 and shows the last-page toast.
				if (currentPage > pageCount) {
					ToastUtil.showToast(getActivity(), "已到达最后一页！");
					hasMore = false;
					refreshListView.setHasMoreData(hasMore);
				} else {
					currentPage++;
					requestOrders();
					refreshListView.onPullUpRefreshComplete();
				}
				adapter.notifyDataSetChanged();
			}
		});
		updateRefreshTime();

		// Taps on order rows have no effect.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_center_add:
			// A tap on the empty view retries the whole load from page 1.
			reloadData();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration enables onEventMainThread, and the receiver listens for the update action;
		// both are undone in onDestroy.
		EventBus.getDefault().register(this);

		IntentFilter intentFilter = new IntentFilter("UPDATA_FAVORITE_EX");
		getActivity().registerReceiver(updateReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmen_favorit_ex, container, false);
		LogUtil.logWarning("FavoriteExFragment", "onCreateView");
		activity = getActivity();
		context = activity;
		initViews(rootView);
		// The first page is requested as soon as the view exists.
		reloadData();
		return rootView;
	}

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears the rows and updates the adapter before reloading, so stale orders are not
			// shown while the request is pending.
			if (intent.getAction().equals("UPDATA_FAVORITE_EX")) {
				LogUtil.logWarning("OverYearsFragment", "INTENT_ACTION_UPDATA_INDEX_PACKAGES");
				currentPage = 1;
				orderList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				reloadData();
			}
		}
	};

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(updateReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers events to this method on the main thread. Any AnyEventType, whatever its
	 * message, clears the list and reloads page 1.
	 */
	public void onEventMainThread(AnyEventType event) {
		LogUtil.logError("FRAGMENT_TAG", "onEventMainThread收到了消息：" + event.getMsg());
		orderList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		reloadData();
	}

}
