/*
 * Shows a shop's test papers as a paged list, with a header naming the selected category path.
 * initView wires the views and starts the first load. loadData posts category, shop, page and user
 * id through the app's shared Volley queue, and its success listener passes the page to loadPaper.
 * loadPaper updates the paging counters, replaces or appends rows through loadListData, and
 * installs the refresh and item-click listeners. A category picked in SelectBookTestItemActivity
 * returns through onActivityResult, which resets paging and reloads; page, refreshing, empty,
 * hasMore and testList are shared by all these callbacks.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.cybevel.cloudinstitute.adapter.TestPaperAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.PageTest;
import com.cybevel.cloudinstitute.data.PageTestBean;
import com.cybevel.cloudinstitute.data.PageTestpaper;
import com.cybevel.cloudinstitute.data.TreeBean;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.BookHomeActivity;
import com.cybevel.cloudinstitute.ui.activity.OverYearsResultsActivity;
import com.cybevel.cloudinstitute.ui.activity.ReadingQuestions;
import com.cybevel.cloudinstitute.ui.activity.SelectBookTestItemActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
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

public class OverYearsFragment extends BaseFragment {

	public static String tag = OverYearsFragment.class.getSimpleName();

	private TestPaperAdapter adapter;

	/**
	 * Stays true until loadPaper receives a non-null list; while true, a rejected response shows
	 * the add layout instead of the list.
	 */
	private boolean empty = true;
	/**
	 * One-based page number sent with each request; pull-down and a category change reset it to 1,
	 * pull-up increments it.
	 */
	private int page = 1;
	/**
	 * Derived in loadPaper from totalRow and pageSize; pull-up compares page against it.
	 */
	private int pageCount;

	private int pageNumber;
	private int pageSize;

	private int totalRow, totalPage;
	boolean hasMore = true;
	private PullToRefreshListView listView;
	private ListView innerListView;
	/**
	 * When true, the next loadListData replaces testList instead of appending to it; pull-up sets
	 * it false.
	 */
	private boolean refreshing = true;

	private RelativeLayout addLayout;
	private View rootView;
	private TextView categoryText;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private TextView selectedText;

	private Context context;

	private RelativeLayout selectedLayout;

	private BookHomeActivity bookHomeActivity;
	/**
	 * The same list instance backs the adapter, so changing it and calling notifyDataSetChanged
	 * updates the rows; item clicks index it by position.
	 */
	private List<PageTest> testList = new ArrayList<>();
	private JeaEmptyLayout errorLayout;
	/**
	 * Filter sent as category_id only when positive; it starts at 0, meaning no filter.
	 */
	private int categoryId;
	private int userId;

	/**
	 * Returns an empty string for 0, otherwise month-day and time, e.g. "03-05 14:30".
	 */
	private String formatTime(long time) {
		return (0 == time ? "" : dateFormat.format(new Date(time)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frgment_overyears, null);
		context = getActivity();

		// The host must be a BookHomeActivity, because loadData reads the shop id from it.
		bookHomeActivity = (BookHomeActivity) getActivity();
		initView(rootView);
		// Set after initView has already sent the first request; loadData reads the user id from
		// BaseApplication directly.
		userId = BaseApplication.getInstance().getUserId();

		return rootView;
	}

	private void initView(View rootView) {
		// 课程选择按钮
		selectedLayout = (RelativeLayout) rootView.findViewById(R.id.rl_seletecd);
		selectedLayout.setVisibility(View.VISIBLE);
		categoryText = (TextView) rootView.findViewById(R.id.tv_book_category);
		selectedText = (TextView) rootView.findViewById(R.id.tv_book_selected);
		selectedText.setOnClickListener(this);

		listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab2_lsv);
		listView.setPullLoadEnabled(false);
		// Pull-up loading is off and scroll loading is on.
		listView.setScrollLoadEnabled(true);

		innerListView = listView.getRefreshableView();
		innerListView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));// 底部下划线
		innerListView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));// 高度
		innerListView.setSelector(new ColorDrawable(0));
		innerListView.setVerticalScrollBarEnabled(false);
		innerListView.setFooterDividersEnabled(false);

		addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
		TextView textView = (TextView) rootView.findViewById(R.id.tv_empty);
		addLayout.setOnClickListener(this);
		// Shows the list and the error layout and hides the add layout before any data arrives.
		switchContentView(false);

		errorLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
		errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);// loading
		errorLayout.setOnClickListener(this);
		// Retry puts the layout back into its loading state and reloads with the current
		// categoryId.
		errorLayout.setOnRestListener(new ResetCallback() {

			@Override
			public void OnRest() {
				errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);// loading
				loadData(categoryId);
			}
		});

		// loadData builds its request from the categoryId field, which is still 0 here, so the
		// first load carries no category filter.
		loadData(BaseApplication.getInstance().getCurrentIndex());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_book_selected:
			Intent selectIntent = new Intent(getActivity(), SelectBookTestItemActivity.class);
			selectIntent.putExtra("type", 0);
			LogUtil.logError(tag, "onClick  ---pcase R.id.tv_book_selected");
			// Request code 0 is the one onActivityResult checks for.
			startActivityForResult(selectIntent, 0);
			getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
			break;

		default:
			break;
		}
	}

	/**
	 * true shows only the add layout; false shows the list and the error layout. The fallback
	 * lookups need rootView, so this must run after onCreateView has inflated it.
	 */
	private void switchContentView(boolean data) {
		if (addLayout == null)
			addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);

		if (listView == null)
			listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);

		if (errorLayout == null)
			errorLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
		if (data) {

			addLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);

		} else {
			addLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks for the names of a category's levels and writes them, joined by ">", into the header;
	 * category_id is sent only when positive.
	 */
	private void loadCategoryTree(int categoryId) {
		RequestQueue requestQueue = BaseApplication.getRequestQueue();
		HashMap<String, String> map = new HashMap<String, String>();
		if (categoryId > 0) {
			map.put("category_id", String.valueOf(categoryId));
		}
		GsonRequest<TreeBean> request = new GsonRequest<TreeBean>(Request.Method.POST,
				"http://study.example/api/category/tree_json",
				TreeBean.class, map, new Response.Listener<TreeBean>() {
					@Override
					public void onResponse(TreeBean bean) {
						if (bean != null && bean.getCode() == 1) {
							LogUtil.logWarning(tag, "onResponse----OK");

							// First "A", second "B", empty third gives "A>B"; with third "C" it
							// gives "A>B>C".
							String categoryText = StringUtil2.isEmpty(bean.getThird_category_name())
									? bean.getFirst_category_name() + ">" + bean.getSecond_category_name()
									: bean.getFirst_category_name() + ">" + bean.getSecond_category_name() + ">"
											+ bean.getThird_category_name();

							OverYearsFragment.this.categoryText.setText(categoryText);
						} else {
							LogUtil.logWarning(TAG, "onResponse----BAD");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.logWarning(tag, "onErrorResponse" + error.toString());
					}
				});

		request.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(request);
	}

	/**
	 * onresult 修改名字课程名字
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogUtil.logWarning(tag, "onActivityResult-------requestCode=" + requestCode + "--------resultCode="
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, intent);

		// Only a result with request code 0, result code 100 and an intent is handled; the intent
		// must carry an integer "c_id" extra.
		if (requestCode == 0 && resultCode == 100 && intent != null) {
			int cId = (Integer) intent.getExtras().get("c_id");
			LogUtil.logWarning(TAG, "onActivityResult---cid=" + cId);
			if (cId > 0) {
				loadCategoryTree(cId);
			} else {
				this.categoryText.setText("全部");
			}
			// Paging is reset so the reloaded first page replaces the old rows; categoryId is
			// stored before loadData because loadData reads the field, not its argument.
			page = 1;
			refreshing = true;
			empty = true;
			categoryId = cId;
			loadData(cId);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void updateLastUpdateTime() {
		String text = formatTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(text);
	}

	/**
	 * The argument is unused; the category comes from the categoryId field, so callers set that
	 * first.
	 */
	protected void loadData(int categoryId) {
		LogUtil.logWarning(tag, "getData" + " ---" + "category_id=" + this.categoryId);
		RequestQueue requestQueue = BaseApplication.getRequestQueue();
		HashMap<String, String> map = new HashMap<String, String>();
		if (this.categoryId > 0) {
			map.put("category_id", String.valueOf(this.categoryId));
		}
		// Shop id comes from the host activity and the user id from BaseApplication, both read at
		// request time.
		map.put("shopId", String.valueOf(bookHomeActivity.getShopId()));
		map.put("page", String.valueOf(page));
		map.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
		GsonRequest<PageTestBean> request = new GsonRequest<PageTestBean>(Request.Method.POST,
				"http://study.example/api/testpaper/shop_testpaper", PageTestBean.class, map,
				new Response.Listener<PageTestBean>() {
					@Override
					public void onResponse(PageTestBean bean) {
						// The loading or error layout is hidden on every response, whether
						// accepted or not.
						errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);// hide
						// Accepted only with code 1 and a page object whose list is non-null;
						// otherwise the add layout appears only if no page has loaded yet.
						if (bean.getCode() == 1 && bean.getPageTestpaper() != null
								&& bean.getPageTestpaper().getList().size() >= 0) {
							switchContentView(false);
							LogUtil.logWarning(tag, "onResponse----OK");
							loadPaper(bean.getPageTestpaper());
						} else {
							if (empty) {
								switchContentView(true);
							}
							LogUtil.logWarning(TAG, "onResponse----BAD");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// NETWORK_ERROR lets the user retry through the reset callback set in
						// initView.
						errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);// network error
						LogUtil.logWarning(tag, "onErrorResponse" + error.toString());
						errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);

					}
				});

		request.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(request);
	}

	/**
	 * Records the server's paging numbers, decides whether the requested page adds rows, and
	 * re-registers the list's listeners.
	 */
	protected void loadPaper(PageTestpaper bean) {
		errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);// hide
		errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
		List<PageTest> list = bean.getList();

		pageNumber = bean.getPageNumber();
		pageSize = bean.getPageSize();

		totalPage = bean.getTotalPage();
		totalRow = bean.getTotalRow();
		if (list != null && list.size() >= 0) {

			empty = false;
			LogUtil.logError("OverYearsFragment", "+++++++++listSize大于零");
			// Float division rounds up: totalRow 23 with pageSize 10 gives 2.3, so pageCount is 3.
			// totalRow 0 gives 0, which is raised to 1 with hasMore false.
			pageCount = (int) Math.ceil((float) totalRow / pageSize);
			if (pageCount == 0) {
				pageCount = 1;
				hasMore = false;
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			}
			// A page past the last one adds no rows and clears hasMore.
			if (page <= pageCount) {
				LogUtil.logError("OverYearsFragment", "+++++++++list还有数据");
				hasMore = true;
				loadListData(list);
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			} else {
				LogUtil.logError("OverYearsFragment", "+++++++++list无数据");
				empty = false;
				hasMore = false;
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			}
		} else {
			LogUtil.logError("OverYearsFragment", "+++++++++listSize小于零");
			if (!empty) {
				empty = false;
				adapter.notifyDataSetChanged();
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			}
		}

		// Installed again on every loaded page, replacing the previous listeners.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.logError("OverYearsFragment", "onPullDownToRefresh_____start");
				// Pull-down scrolls to the top and resets page and refreshing so the next result
				// replaces the list.
				refreshing = true;
				innerListView.setSelection(0);
				page = 1;
				hasMore = true;
				listView.setHasMoreData(hasMore);
				loadData(categoryId);
				listView.onPullDownRefreshComplete();
				LogUtil.logError("OverYearsFragment", "onPullDownToRefresh_____stop");
				listView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = false;
				empty = false;
				// With pageCount 3 and page 3, pull-up requests page 4, which loadPaper ignores;
				// the next pull-up finds 4 > 3 and shows the last-page toast.
				if (page > pageCount) {
					ToastUtil.showToast(getActivity(), "已到达最后一页！");
					hasMore = false;
					listView.setHasMoreData(hasMore);
				} else {
					page++;
					loadData(categoryId);
					listView.onPullUpRefreshComplete();
				}
				// The adapter is set after the first page is added to the list, which happens
				// before these listeners are installed.
				adapter.notifyDataSetChanged();

			}

		});
		updateLastUpdateTime();
		innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opening a paper requires login; otherwise the user gets a toast and is sent to
				// login.
				if (BaseApplication.getInstance().isLoggedIn()) {
					// A negative not-count opens ReadingQuestions, otherwise
					// OverYearsResultsActivity; both get the paper id as a string, taken from
					// testList at the clicked position.
					if (adapter.getTest(position).getNotCount() < 0) {
						Intent intent = new Intent(getActivity(), ReadingQuestions.class);
						intent.putExtra("testpaperId", String.valueOf((testList.get(position).getId())));
						LogUtil.logError(tag, "onItemClick" + " ---" + "position=" + position);
						LogUtil.logError(tag, "onItemClick" + "---" + "testpaperid="
								+ testList.get(position).getId());
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
					} else {
						Intent intent = new Intent(getActivity(), OverYearsResultsActivity.class);
						intent.putExtra("testpaperId", String.valueOf((testList.get(position).getId())));
						getActivity().startActivity(intent);
					}
				} else {
					ToastUtil.showToast(OverYearsFragment.this.getActivity(), R.string.unlogin);
					AccountNavigator.startLoginActivity(getActivity());
				}
			}
		});
	}

	/**
	 * A null list only switches the empty layout to NODATA; testList is left as it is.
	 */
	private void loadListData(List<PageTest> list) {
		if (list == null) {
			errorLayout.setErrorType(JeaEmptyLayout.NODATA);// no data
		} else {
			if (refreshing) {
				testList.clear();
			}
			testList.addAll(list);
			LogUtil.logError("loadListData", "mList=" + list.size());
			// The adapter is created on the first non-null list and then refreshed in place.
			if (adapter == null) {
				adapter = new TestPaperAdapter(getActivity(), testList, 0);
				innerListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			updateLastUpdateTime();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, under the same page name.
		MobclickAgent.onPageStart("店铺列表-历年真题");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("店铺列表-历年真题");
	}

}
