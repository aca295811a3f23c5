/*
 * Lists the current user's recharge records page by page in a pull-to-refresh list. It reloads
 * from page 1 on creation, on a tap on the placeholder, and whenever an AnyEventType event is
 * posted on the default EventBus. reload resets pageIndex and isRefreshing and calls requestLogs.
 * A non-empty reply goes to onPageLoaded, which computes pageCount, hands the rows to appendLogs
 * and only then installs the pull-down and pull-up listeners. appendLogs keeps logList as the one
 * backing list, and EventBus registration spans onCreate to onDestroy.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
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
import com.cybevel.cloudinstitute.adapter.LogPageAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.LogPage;
import com.cybevel.cloudinstitute.data.RechargeLogBean;
import com.cybevel.cloudinstitute.data.RechargeLogPage;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

public class RechargeLogFragment extends BaseFragment {
    public static String logTag = RechargeLogFragment.class.getSimpleName();
    private RelativeLayout addLayout;
    private PullToRefreshListView listView;
    /**
     * Passed unchanged to LogPageAdapter; it is always 0, because only the constructor assigns it.
     */
    private int viewType;
    private View rootView;

    private TextView emptyText;

    private Context context;
    private FragmentActivity activity;
    private int uid;
    private int pageNumber;
    private int pageSize;
    private int totalPage;
    private int totalRow;
    /**
     * Number of pages derived from totalRow and pageSize in onPageLoaded; the pull-up handler
     * compares pageIndex against it.
     */
    private int pageCount;

    private LogPageAdapter adapter;
    private ListView innerListView;
    private JeaEmptyLayout emptyLayout;
    private boolean hasData = true;
    /**
     * While true, an empty or non-1-code reply switches to the placeholder. It becomes false after
     * the first loaded page or the first pull-up, so later empty replies leave the rows already
     * shown.
     */
    private boolean showErrorOnEmpty = true;
    /**
     * 1-based page number sent to the server; it is advanced before a pull-up request and stepped
     * back if that request fails.
     */
    private int pageIndex=1;

    boolean hasMoreData = true;

    private boolean isRefreshing = true;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private String formatTime(long time) {
        return (0 == time) ? "" : dateFormat.format(new Date(time));
    }

    /**
     * The one list behind the adapter: cleared on a refresh and appended to otherwise, with
     * changes reaching the adapter through notifyDataSetChanged.
     */
    private List<LogPage> logList = new ArrayList<>();

    public RechargeLogFragment() {
        viewType = 0;
    }

    /**
     * Re-reads the user id on every call so a change of user is picked up; the id is sent as it
     * is, even when 0.
     */
    private void reload() {
        isRefreshing = true;
        pageIndex = 1;
        uid = BaseApplication.getInstance().getUserId();
        requestLogs();
    }

    /**
     * 初始化VIEW
     */
    private void initViews(View rootView) {
        addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        addLayout.setOnClickListener(this);
        emptyText = (TextView)rootView.findViewById(R.id.tv_empty);
        emptyText.setText("您还没充值记录");
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        innerListView = listView.getRefreshableView();

        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);

        innerListView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        innerListView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        innerListView.setSelector(new ColorDrawable(0));
        innerListView.setVerticalScrollBarEnabled(false);
        innerListView.setFooterDividersEnabled(false);

        emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        // Starts with the list and status layout visible and the placeholder hidden while the
        // first request is in flight.
        setEmptyVisible(false);
    }


    private void appendLogs(List<LogPage> list) {
        if (null == list) {
            setEmptyVisible(true);
        } else {
            // Example: with pages 1 and 2 shown, a pull-down refills logList with page 1 only; a
            // pull-up adds page 3 after the existing rows.
            if (isRefreshing) {
                logList.clear();
            }
            logList.addAll(list);
            LogUtil.logError("loadListData", "mList=" + list.size());
            // Created on the first delivered page; a first load always reaches this point, so the
            // adapter exists before the pull listeners that call it are installed.
            if (null == adapter) {
                adapter = new LogPageAdapter(context, logList, viewType);
                innerListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            updateRefreshTime();
        }
    }

    /*设置空页面是否可见*/
    private void setEmptyVisible(boolean state) {
        // Views missing from the fields are found again through rootView, so rootView must be
        // assigned before this runs; onCreateView sets it before initViews.
        if (null == addLayout) {
            addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        }
        if (null == listView) {
            listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        }
        if (null == emptyLayout) {
            emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        }
        if (state) {
            addLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /*充值记录请求url*/
    private void requestLogs() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HttpParamsMap params = new HttpParamsMap();
        params.put("page", String.valueOf(pageIndex));
        params.put("uid", String.valueOf(uid));
        GsonRequest<RechargeLogBean> request = new GsonRequest<>(Request.Method.POST, "http://app.example/api/user/recharge_log", RechargeLogBean.class, params, new Response.Listener<RechargeLogBean>() {
            @Override
            public void onResponse(RechargeLogBean result) {
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // A reply counts only with code 1, a page object and at least one row; the list
                // inside a present page must not be null, because isEmpty is called on it.
                if (result.getCode() == 1 && null != result.getRechargeLogPage() && !result.getRechargeLogPage().getList().isEmpty()) {
                    setEmptyVisible(false);
                    LogUtil.logWarning(logTag, "onResponse----OK");
                    onPageLoaded(result.getRechargeLogPage());
                } else {
                    LogUtil.logWarning(logTag, "onResponse----BAD");
                    // Once a page has loaded, an empty reply, such as one for a page past the end,
                    // leaves the current rows on screen.
                    if (showErrorOnEmpty) {
                        setEmptyVisible(true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(logTag, "onErrorResponse" + error.toString());
                // Example: a pull-up moves pageIndex from 2 to 3; if that request fails it goes
                // back to 2, so the next pull-up asks for page 3 again. Refreshes and page 1 are
                // never rolled back.
                if (!isRefreshing && pageIndex > 1) {
                    pageIndex--;
                }
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
                // Unlike an empty reply, a failure keeps the list visible and shows the error
                // state in the status layout.
                setEmptyVisible(false);
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    private void updateRefreshTime() {
        final String text = formatTime(System.currentTimeMillis());
        listView.setLastUpdatedLabel(text);
    }

    protected void onPageLoaded(RechargeLogPage page) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        List<LogPage> list = page.getList();
        pageNumber = page.getPageNumber();
        pageSize = page.getPageSize();
        totalPage = page.getTotalPage();
        totalRow = page.getTotalRow();
        if (null != list && list.size() >= 0) {
            showErrorOnEmpty = false;
            LogUtil.logError("RechargeLogFragment", "+++++++++listSize大于零");
            // Example: totalRow 45 and pageSize 20 give 2.25, rounded up to 3 pages; totalRow 0
            // yields 0, which is raised to 1 below.
            pageCount = (int) Math.ceil(totalRow / (float) pageSize);
            if (pageCount == 0) {
                pageCount = 1;
                hasMoreData = false;
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
            // A page beyond pageCount is not appended; every branch stops both refresh indicators.
            if (pageIndex<= pageCount) {
                LogUtil.logError("RechargeLogFragment", "+++++++++list还有数据");
                hasMoreData = true;
                appendLogs(list);
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("RechargeLogFragment", "+++++++++list无数据");
                showErrorOnEmpty = false;
                hasMoreData = false;
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logError("RechargeLogFragment", "+++++++++listSize小于零");
            if (!showErrorOnEmpty) {
                showErrorOnEmpty = false;
                adapter.notifyDataSetChanged();
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
        }
        // The refresh listener is set only after a page has loaded and is set again on each later
        // page, so no pull handling exists before the first non-empty reply.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.logError("RechargeLogFragment", "onPullDownToRefresh_____start");
                isRefreshing = true;
                innerListView.setSelection(0);
                pageIndex = 1;
                requestLogs();
                listView.onPullDownRefreshComplete();
                LogUtil.logError("RechargeLogFragment", "onPullDownToRefresh_____stop");
                listView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = false;
                showErrorOnEmpty = false;
                // Uses > rather than >=, so with pageCount 3 and pageIndex 3 one more request for
                // page 4 goes out. An empty reply or a page past pageCount adds no rows, and the
                // next pull-up then shows the last-page toast.
                if (pageIndex > pageCount) {
                    ToastUtil.showToast(getActivity(), "已到达最后一页！");
                    hasMoreData = false;
                    listView.setHasMoreData(hasMoreData);
                } else {
                    pageIndex++;
                    requestLogs();
                    listView.onPullUpRefreshComplete();
                }
                // adapter is non-null here, because these listeners are only installed after
                // appendLogs has created it.
                adapter.notifyDataSetChanged();
            }
        });
        updateRefreshTime();
        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the placeholder retries from page 1 with the current user id.
            case R.id.ll_center_add:
                reload();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; between the two, every posted AnyEventType triggers
        // reload.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it, so the layout root's parameters
        // apply; the fragment manager adds the view itself.
        rootView = inflater.inflate(R.layout.fragmen_favorit_ex, container, false);
        LogUtil.logWarning("RechargeLogFragment", "onCreateView");
        activity = getActivity();
        context = activity;
        initViews(rootView);
        reload();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread for any posted AnyEventType, whatever its message,
     * and the list then reloads from page 1.
     */
    public void onEventMainThread(AnyEventType event) {
        LogUtil.logError("FRAGMENT_TAG", "onEventMainThread收到了消息：" + event.getMsg());
        reload();
    }

}
