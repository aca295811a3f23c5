/*
 * Base for paged list pages: it posts getUrl with getParams plus a page number and passes the
 * reply through the subclass's parse, checkResponse and parseList, appending rows to dataList for
 * the adapter given to setAdapter. initView, run from onViewCreated, wires the pull-to-refresh
 * list and the empty layout and starts the first load. Pull-down, the empty layout's retry and
 * refresh reset pageIndex to 1, while scroll loading asks for the next page. setAdapter must be
 * called before a reply arrives, because the reply handler notifies adapter without a null check.
 */
package com.cybevel.cloudinstitute.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class PullToRefreshFragment<B, T> extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * A 1-based page sent as the "page" parameter. Every refresh path resets it to 1, and it goes
     * up by one after each page whose list was parsed.
     */
    private int pageIndex = 1;
    /**
     * Rows of all pages loaded so far; subclasses reach it through getDataList, for example to
     * back their adapter, since the handler only notifies adapter.
     */
    private List<T> dataList = new ArrayList<>();
    private ListView listView;
    private BaseAdapter adapter;
    private PullToRefreshListView refreshView;
    /**
     * A page with fewer rows than this is treated as the last one.
     */
    private int pageSize = 10;
    private JeaEmptyLayout emptyLayout;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Ends a load that produced no rows: on page 1 it empties dataList and refreshes the list. If
     * hasMoreData is false, it only marks the list as finished and leaves the empty layout as it
     * is. Otherwise it ends pull-up and shows the empty layout with getEmptyText when hasData is
     * true; both callers here pass true.
     */
    private void finishLoading(boolean hasData) {
        if (pageIndex == 1) {
            dataList.clear();
        }

        adapter.notifyDataSetChanged();
        refreshView.onPullDownRefreshComplete();

        if (!hasMoreData()) {
            refreshView.setHasMoreData(false);
        } else {
            refreshView.onPullUpRefreshComplete();

            if (hasData && hasMoreData()) {
                emptyLayout.setNoDataContent(getEmptyText());
                emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
            } else {
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
            }
        }
    }

    /**
     * Turns the raw reply string into the subclass's response type for checkResponse and
     * parseList.
     */
    public abstract B parse(String response);

    /**
     * 返回值：[0] 请求是否成功，[1] 是否无数据
     */
    public abstract boolean[] checkResponse(B resclass);

    public abstract String getUrl();

    /**
     * loadData puts "page" into the returned map, so the map must be non-null and mutable; a
     * "page" key set here is overwritten.
     */
    public abstract HashMap<String, String> getParams();

    /**
     * Rows of one page. A null or empty list on page 1 shows the empty state, and a null list on a
     * later page ends load-more.
     */
    public abstract List<T> parseList(B resclass);

    /**
     * Runs right after loadData is called for a scroll load, possibly before its reply arrives.
     */
    public void onLoadMore() {
    }

    /**
     * Only finishLoading reads this; returning false makes an empty first page mark the list
     * finished instead of showing the empty layout.
     */
    public boolean hasMoreData() {
        return true;
    }

    /**
     * Runs right after a page-1 reload is requested, possibly before its reply arrives.
     */
    public void onRefresh() {
    }

    public String getEmptyText() {
        return "暂无内容";
    }

    public ListView getListView() {
        return listView;
    }

    protected void initView(final View rootView) {
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh);
        // Pull-up gesture off and scroll loading on, so the next page is requested through
        // onPullUpToRefresh.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        listView = refreshView.getRefreshableView();
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setMinimumHeight(ResourceUtil.dp2px(20f));
        // Colour 0 is fully transparent, so pressed rows show no highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        listView.setFooterDividersEnabled(false);

        emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        // Shows the loading state until the first reply or error replaces it.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        // Retry from the empty or error state starts over from page 1.
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                pageIndex = 1;
                loadData();
                onRefresh();
            }
        });
        //set listener
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadData();
                onRefresh();
            }

            // pageIndex is not reset, so the request continues after the last page loaded.
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
                onLoadMore();
            }
        });
        listView.setOnItemClickListener(this);
        // The first load starts as soon as the view is built, with no visibility check.
        loadData();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * With autoRefresh true, the reload goes through the list's doPullRefreshing instead of
     * loading directly here.
     */
    public void refresh(boolean autoRefresh) {
        pageIndex = 1;
        if (autoRefresh) {
            autoRefresh();
        } else {
            loadData();
            onRefresh();
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private void updateRefreshTime() {
        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        refreshView.setLastUpdatedLabel(time);
    }

    public void autoRefresh() {
        pageIndex = 1;
        refreshView.doPullRefreshing(false, 200l);
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Does nothing before setAdapter; otherwise it empties the rows and resets the page so the
     * next load starts over.
     */
    public void clearData() {
        if (adapter != null) {
            pageIndex = 1;
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    protected int getLayoutId() {
        return R.layout.base_frgment_refresh;
    }

    public void setErrorType(int errorType) {
        emptyLayout.setErrorType(errorType);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied.
        return inflater.inflate(getLayoutId(), null);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    protected void loadData() {
        HashMap<String, String> map = getParams();
        // Overwrites any "page" entry from getParams with the current pageIndex.
        map.put("page", String.valueOf(pageIndex));
        HttpUtil.post(getUrl(), map, new HttpUtil.CallBack<String>() {
            public void handleResponse(String response) {
                // Every reply first hides the empty layout; later branches may show it again.
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                B resclass = parse(response);
                boolean[] resInfo = checkResponse(resclass);
                if (resInfo[0]) {
                    // The reply reports no data: page 1 goes through finishLoading, and a later
                    // page just stops load-more.
                    if (resInfo[1]) {
                        if (pageIndex == 1) {
                            finishLoading(true);
                        } else {
                            refreshView.onPullDownRefreshComplete();
                            refreshView.setHasMoreData(false);
                        }
                    } else {
                        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                        // Rereads the size through getPageSize so a subclass override sets the
                        // threshold used below.
                        pageSize = getPageSize();
                        List<T> list = parseList(resclass);

                        if (pageIndex == 1 && (list == null || list.size() == 0)) {
                            finishLoading(true);
                        } else {
                            if (pageIndex == 1) {
                                dataList.clear();
                            }

                            // A null later page adds nothing and ends load-more below.
                            if (list != null) {
                                dataList.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                            updateRefreshTime();
                            // A short page, for example 7 rows with pageSize 10, marks the list
                            // finished, while a full page of 10 keeps load-more open. Both cases
                            // advance pageIndex, so page 2 follows page 1.
                            if (list == null || list.size() < pageSize) {
                                refreshView.setHasMoreData(false);
                                refreshView.onPullDownRefreshComplete();
                                pageIndex++;
                            } else {
                                pageIndex++;
                                refreshView.onPullDownRefreshComplete();
                                refreshView.onPullUpRefreshComplete();
                            }
                        }
                    }
                } else {
                    // A failed check takes the error path with a null error; onErrorResponse does
                    // not read its argument.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // With no rows yet, the full-screen error layout is shown; otherwise a toast
                // appears and the loaded rows stay visible.
                if (dataList == null || dataList.size() == 0) {
                    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                } else {
                    ToastUtil.showToast(getActivity(), "获取信息失败,请检查网络!");
                }
                // Both refresh indicators are stopped whatever the failure.
                refreshView.onPullDownRefreshComplete();
                refreshView.onPullUpRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
        });

    }

}
