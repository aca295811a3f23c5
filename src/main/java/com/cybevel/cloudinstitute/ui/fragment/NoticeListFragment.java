/*
 * Shows the signed-in user's system notices as a paged list, fetched by a POST request through the
 * app's Volley queue. onCreateView builds the views and then calls refresh, which calls
 * requestNotices. A good response goes through onNoticesLoaded to appendNotices, which fills the
 * adapter. Pull-down reloads page 1, and pull-up asks for the next page. currentPage and maxPage
 * track paging. isRefreshing decides whether the next result replaces the list or is added to it.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.InformationAdapter2;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.InformationBaseData;
import com.cybevel.cloudinstitute.data.InformationData;
import com.cybevel.cloudinstitute.data.InformationListData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 系统通知
 */

public class NoticeListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    private RelativeLayout addLayout;
    private PullToRefreshListView listView;


    private int uid;
    private int pageNumber;
    private int pageSize;
    private int totalPage;
    private int totalRow;

    private InformationAdapter2 adapter;
    private ListView innerListView;
    private JeaEmptyLayout emptyLayout;
    private boolean hasData;
    private boolean isFirstLoad = true;
    private int maxPage;
    private int currentPage = 1;

    boolean hasMoreData = true;

    private boolean isRefreshing = true;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * A time of 0 gives an empty label; any other time is shown in "MM-dd HH:mm" form.
     */
    private String formatTime(long time) {
        return (0 == time) ? "" : dateFormat.format(new Date(time));
    }

    private ArrayList<InformationData> notices = new ArrayList<>();

    /**
     * 初始化VIEW
     */
    private void initViews(View rootView) {
        addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        TextView tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
        tv_empty.setText("咦,您还没有收到系统通知");
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        // Further pages load by scrolling instead of a pull-up gesture, while pull-down refresh
        // stays available.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);

        innerListView = listView.getRefreshableView();

        innerListView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        innerListView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        // ARGB color 0 is fully transparent, so tapped rows get no highlight.
        innerListView.setSelector(new ColorDrawable(0));
        addLayout.setOnClickListener(this);

        innerListView.setVerticalScrollBarEnabled(false);
        innerListView.setFooterDividersEnabled(false);

        emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        // Shows the loading state until the first response sets another error type.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);


        listView.setOnRefreshListener(this);
        // The adapter is given the initial notices list; later pages are passed to it through
        // addInformations.
        adapter = new InformationAdapter2(getActivity(), notices);
        innerListView.setAdapter(adapter);
    }

    /**
     * A null list switches to the empty view. Otherwise, when isRefreshing is true, the old rows
     * are cleared first, so page 1 replaces the list; in all other cases the rows are added after
     * the existing ones.
     */
    private void appendNotices(ArrayList<InformationData> list) {
        if (null == list) {
            setEmptyVisible(true);
        } else {
            if (isRefreshing) {
                adapter.clear();
            }
            adapter.addInformations(list);
            LogUtil.logError("loadListData", "mList=" + list.size());
            updateRefreshTime();
        }
    }

    /*设置空页面是否可见*/
    private void setEmptyVisible(boolean state) {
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

    /**
     * A uid of 0 or less shows the empty view and sends no request. isRefreshing is not changed
     * here; it starts as true, so the first load replaces the list.
     */
    private void refresh() {
        currentPage = 1;
        uid = BaseApplication.getInstance().getUserId();
        if (uid > 0) {
            setEmptyVisible(false);
            requestNotices();
        } else {
            setEmptyVisible(true);
        }
    }

    private void requestNotices() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        // The page sent is whatever currentPage holds at call time, so callers must set it before
        // calling.
        params.put("page", String.valueOf(currentPage));
        params.put("type", String.valueOf(0));
        params.put("uid", String.valueOf(uid));
        GsonRequest<InformationBaseData> request = new GsonRequest<>(Request.Method.POST, "https://app.example/api/notice/list", InformationBaseData.class, params, new Response.Listener<InformationBaseData>() {

            @Override
            public void onResponse(InformationBaseData result) {
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // Only code 1 with a non-empty list counts as success; code 1 with an empty list
                // is shown the same way as a failure.
                if (result.getCode() == 1 && result.getData().getList() != null && result.getData().getList().size() > 0) {
                    setEmptyVisible(false);
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    onNoticesLoaded(result.getData());
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    setEmptyVisible(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                // Volley delivers this callback on the main thread, so the toast and view changes
                // can run here directly.
                ToastUtil.showToast(getActivity(), "获取信息失败,请检查网络!");
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                setEmptyVisible(true);
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    private void updateRefreshTime() {
        final String text = formatTime(System.currentTimeMillis());
        listView.setLastUpdatedLabel(text);
    }

    protected void onNoticesLoaded(InformationListData data) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        // Reassigns the field to the list from this response; the adapter keeps its own rows,
        // filled through appendNotices.
        notices = data.getList();
        pageNumber = data.getPageNumber();
        pageSize = data.getPageSize();
        totalPage = data.getTotalPage();
        totalRow = data.getTotalRow();
        if (null != notices && notices.size() >= 0) {
            hasData = true;
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
            // Float division rounds partial pages up. For example, totalRow 23 with pageSize 10
            // gives ceil(2.3) = 3.
            maxPage = (int) Math.ceil(totalRow / (float) pageSize);
            if (maxPage == 0) {
                maxPage = 1;
                hasMoreData = false;
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
            // Pages beyond maxPage are dropped without touching the adapter. With maxPage 3, a
            // page-3 response is appended and a page-4 response is not.
            if (currentPage <= maxPage) {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
                hasMoreData = true;
                listView.setHasMoreData(hasMoreData);
                appendNotices(notices);
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
                hasData = false;
                hasMoreData = false;
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
            if (!hasData) {
                hasData = false;
                adapter.notifyDataSetChanged();
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
        // Set before the request so the response clears the old rows instead of adding to them.
        isRefreshing = true;
        innerListView.setSelection(0);
        currentPage = 1;
        requestNotices();
        // The request is asynchronous, so the refresh indicator is closed right away instead of
        // after the response arrives.
        listView.onPullDownRefreshComplete();
        LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
        listView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Makes the coming response add its rows to the list rather than replace it.
        isRefreshing = false;
        hasData = false;
        // With maxPage 3, a pull-up on page 2 requests page 3. The next pull-up then finds 3 >= 3,
        // shows the last-page toast and stops further loading.
        if (currentPage >= maxPage) {
            ToastUtil.showToast(getActivity(), "已到达最后一页！");
            hasMoreData = false;
            listView.setHasMoreData(hasMoreData);
        } else {
            // currentPage moves forward before the response arrives, so it already names the page
            // being requested.
            currentPage++;
            requestNotices();
            listView.onPullUpRefreshComplete();
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before refresh, because refresh and the response callbacks use the
        // views it looks up.
        View rootView = inflater.inflate(R.layout.fragmen_favorit_ex, null);
        initViews(rootView);
        refresh();
        return rootView;
    }

}
