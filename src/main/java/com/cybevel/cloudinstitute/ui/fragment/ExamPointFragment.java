/*
 * Shows one tab of a package's exam points as a paged, pull-to-refresh list filtered by the type
 * argument. Loading always runs in two steps: loadIds fetches every item id of the tab in one
 * oversized page, and only if that list is non-empty does requestPage fetch page `page` of the
 * actual rows, which showPage then replaces or appends according to isRefresh. Pull-down, the
 * error layout's retry and the 6000 event all go through reload, which resets to page 1 and
 * repeats both steps. Scrolling to the end advances `page` until pageCount.
 */
package com.cybevel.cloudinstitute.ui.fragment;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.TestItemAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.PageTestItemBean;
import com.cybevel.cloudinstitute.data.PageTestItems;
import com.cybevel.cloudinstitute.data.TestItemData;
import com.cybevel.cloudinstitute.event.AnyEventType;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.ExamPointActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.EmptyLayout;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * One tab of ExamPointDetailsActivity: the exam points of a package, paged, filtered by mastery
 * type (2 all, 0 not mastered, 1 mastered). As in ExamPointDetails, the whole id list is fetched
 * first, then the pages; a tap opens ExamPointActivity on that id list. AnyEventType(6000) reloads.
 */
public class ExamPointFragment extends BaseFragment {
    private static final String ARG_PACKAGE_ID = "packageId";
    private static final String ARG_TYPE = "type";
    private static final String URL = "http://bkt.example/api/package/package_detail";

    /**
     * Sent as the packageId parameter only when it is zero or more; a negative value omits the
     * parameter entirely.
     */
    private int packageId;
    private int type;
    private int uid;
    /**
     * One-based page last requested; a failed load-more decrements it so the next scroll asks for
     * the same page again.
     */
    private int page = 1;
    /**
     * Set from each successful page response; onPullUpToRefresh compares page against it to decide
     * whether more pages exist.
     */
    private int pageCount;
    /**
     * True for the first load and every reload, so the next page replaces dataList; false while
     * loading more, so rows are appended.
     */
    private boolean isRefresh = true;
    private View rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private RelativeLayout emptyView;
    private EmptyLayout errorLayout;
    private TestItemAdapter adapter;
    /**
     * Same list instance the adapter holds, so it is cleared and filled in place rather than
     * replaced.
     */
    private List<TestItemData> dataList = new ArrayList<>();
    /**
     * Holds every id of the tab, not just loaded rows; it is shared with the adapter and handed
     * whole to ExamPointActivity.
     */
    private ArrayList<Integer> itemIds = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Values travel in the arguments bundle, which onCreate reads back, so they survive the
     * fragment being recreated by the system.
     */
    public static ExamPointFragment newInstance(int packageId, int type) {
        ExamPointFragment fragment = new ExamPointFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PACKAGE_ID, packageId);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageId = getArguments().getInt(ARG_PACKAGE_ID);
        type = getArguments().getInt(ARG_TYPE);
        // Registered for the whole fragment lifetime and unregistered in onDestroy;
        // onEventMainThread checks rootView because events can arrive before the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmen_favorit_ex, container, false);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        ((TextView) rootView.findViewById(R.id.tv_empty)).setText("暂无考点");
        emptyView.setVisibility(View.GONE);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        // Pull-up is disabled; more pages load when the list scrolls to its end instead.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openExamPoint(position);
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // On the last page nothing is requested; the footer is told there is no more data
                // and its pending state is closed.
                if (page >= pageCount) {
                    refreshListView.setHasMoreData(false);
                    refreshListView.onPullUpRefreshComplete();
                } else {
                    // isRefresh must be false before the request is queued so showPage appends the
                    // next page instead of clearing the list.
                    isRefresh = false;
                    page++;
                    requestPage();
                }
            }
        });
        errorLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
        // The loading state stays up until showPage, showEmpty or onLoadError replaces it.
        errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        errorLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                // Retry shows loading again before reload so the user sees the new attempt.
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                reload();
            }
        });
        // uid is read here for the first load and again in reload, so a user change between loads
        // is picked up.
        uid = BaseApplication.getInstance().getUserId();
        loadIds();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sent by ExamPointDetailsActivity when the exam points changed elsewhere.
     */
    public void onEventMainThread(AnyEventType event) {
        if (event.getMsg() == 6000 && rootView != null) {
            reload();
        }
    }

    /**
     * Resets paging and refetches the id list first; the rows are requested only once new ids
     * arrive.
     */
    private void reload() {
        isRefresh = true;
        page = 1;
        uid = BaseApplication.getInstance().getUserId();
        loadIds();
    }

    /**
     * Shared by both requests; loadIds adds pageSize on top, requestPage leaves it to the server.
     */
    private Map<String, String> params(int pageNo) {
        Map<String, String> params = new HashMap<>();
        if (packageId >= 0) {
            params.put("packageId", String.valueOf(packageId));
        }
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(pageNo));
        params.put("uid", String.valueOf(uid));
        return params;
    }

    /**
     * First step: one page of 10000 carries every id of this tab.
     */
    private void loadIds() {
        Map<String, String> params = params(1);
        // With a page size of 10000, page 1 is expected to carry the full id list; only that list
        // is read from this response.
        params.put("pageSize", String.valueOf(10000));
        GsonRequest<PageTestItemBean> request = new GsonRequest<>(Request.Method.POST, URL,
                PageTestItemBean.class, params, new Response.Listener<PageTestItemBean>() {
            @Override
            public void onResponse(PageTestItemBean bean) {
                PageTestItems items = bean.getPageTestitems();
                if (bean.getCode() == 1 && items != null && items.getTestitemsIdList() != null
                        && items.getTestitemsIdList().size() > 0) {
                    // Cleared in place because the adapter and any later Intent use this same
                    // list.
                    itemIds.clear();
                    itemIds.addAll(items.getTestitemsIdList());
                    requestPage();
                } else {
                    // A non-1 code, a missing body or an empty id list all end in the empty state,
                    // and requestPage is never called.
                    showEmpty();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadError(error);
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * Second step: the page `page` with the server's page size.
     */
    private void requestPage() {
        GsonRequest<PageTestItemBean> request = new GsonRequest<>(Request.Method.POST, URL,
                PageTestItemBean.class, params(page), new Response.Listener<PageTestItemBean>() {
            @Override
            public void onResponse(PageTestItemBean bean) {
                PageTestItems items = bean.getPageTestitems();
                if (bean.getCode() == 1 && items != null && items.getTestitemsList() != null) {
                    showPage(items);
                } else if (isRefresh) {
                    showEmpty();
                } else {
                    // On a failed load-more the list is left untouched and page is stepped back;
                    // on a failed refresh the empty state is shown instead.
                    page--;
                }
                // Both completions are called because either a pull-down or a scroll load may have
                // started this request.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same step-back as for a bad code, so a retry by scrolling re-requests the page
                // that failed.
                if (!isRefresh) {
                    page--;
                }
                onLoadError(error);
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        BaseApplication.getRequestQueue().add(request);
    }

    private void showPage(PageTestItems items) {
        int pageSize = items.getPageSize();
        // For example totalRow 45 with pageSize 20 gives ceil(2.25) = 3 pages; a page size of 0 or
        // less counts as a single page.
        pageCount = pageSize > 0 ? (int) Math.ceil(items.getTotalRow() / (float) pageSize) : 1;
        if (isRefresh) {
            dataList.clear();
        }
        dataList.addAll(items.getTestitemsList());
        if (adapter == null) {
            // Created once with the shared lists; later pages only notify it, since dataList and
            // itemIds are mutated in place.
            adapter = new TestItemAdapter(getActivity(), dataList, itemIds);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // With page 2 of 3 the footer keeps loading; on page 3 it reports no more data.
        refreshListView.setHasMoreData(page < pageCount);
        refreshListView.setLastUpdatedLabel(dateFormat.format(new Date()));
        boolean empty = dataList.isEmpty();
        // The empty view is shown only when dataList ends up with no rows, even though the request
        // succeeded.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
    }

    /**
     * Clears itemIds too, so no earlier id list is handed to ExamPointActivity while the tab is
     * empty.
     */
    private void showEmpty() {
        dataList.clear();
        itemIds.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        emptyView.setVisibility(View.VISIBLE);
        errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
    }

    /**
     * Switches to the network-error layout, whose retry calls reload; dataList keeps whatever was
     * already shown.
     */
    private void onLoadError(VolleyError error) {
        LogUtil.logWarning(TAG, "package_detail onErrorResponse " + error.toString());
        errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        ToastUtil.showToast(getActivity(), "获取信息失败,请检查网络!");
    }

    private void openExamPoint(int position) {
        // Rows outside dataList are ignored, so positions that do not map to a loaded item do
        // nothing.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        // Without login the tap only shows a toast and opens login; ExamPointActivity is not
        // started.
        if (!BaseApplication.getInstance().isLoggedIn()) {
            ToastUtil.showToast(getActivity(), R.string.unlogin);
            AccountNavigator.startLoginActivity(getActivity());
            return;
        }
        int pointId = dataList.get(position).getTestitems().getId();
        Intent intent = new Intent(getActivity(), ExamPointActivity.class);
        intent.putExtra("id", String.valueOf(pointId));
        // The full id list and the tapped row position let ExamPointActivity step through every
        // item of the tab, not just loaded pages.
        intent.putIntegerArrayListExtra("testitemsIdList", itemIds);
        intent.putExtra("index", position);
        // Stores true when the tapped item's id equals the last id of itemIds; itemIds is
        // non-empty here because rows only exist after a non-empty id list.
        PreferenceUtil.putBoolean(getActivity(), "isLast_Ponint", "isLast_Ponint",
                pointId == itemIds.get(itemIds.size() - 1));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }
}
