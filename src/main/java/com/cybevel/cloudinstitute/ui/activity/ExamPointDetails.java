/*
 * Shows the test items of one package in a scrolling list, fetched with two requests to the same
 * endpoint. loadData first posts with a very large page size to get the package's full item id
 * list; onIdsLoaded stores those ids and calls requestDetail, whose response goes to bindPageData.
 * bindPageData records the paging totals, sets the title and passes the items and ids to fillList,
 * which feeds the adapter. The fields page, isRefresh and hasMore are shared by the broadcast
 * receiver, the pull listeners and these callbacks. Page 1 with isRefresh true makes fillList
 * replace the list, while a scroll-load sets isRefresh false so new items are appended.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.TestItemAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.PageTestItemBean;
import com.cybevel.cloudinstitute.data.PageTestItems;
import com.cybevel.cloudinstitute.data.TestItemData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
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

public class ExamPointDetails extends BaseActivity {
    /**
     * Paging values copied from the last detail response in bindPageData; pageCount is derived
     * there from totalRow and pageSize.
     */
    private int pageSize;
    private int pageNumber;
    private int totalPage;
    private int packageId;
    private int pageCount;
    private int totalRow;
    private List<Integer> itemIds;// 题的ID集合
    private boolean isRefresh = true;// 第一次默认刷新获取数据
    private boolean updated;
    private int uid;
    /**
     * One-based page number sent with each detail request; reset to 1 by the receiver and by
     * pull-down, and incremented by scroll-load.
     */
    private int page = 1;
    boolean hasMore = true;// 判断还有没有数据
    private TextView titleView;
    private ImageView backButton;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private EmptyLayout emptyLayout;
    private TestItemAdapter adapter;// 适配器
    /**
     * Set true when a detail response is bound and cleared by scroll-load or by a page past the
     * end.
     */
    private boolean hasData;
    /**
     * Pattern for the pull list's last-updated label, e.g. a time on 3 March at 14:05 shows as
     * 03-14 style "03-03 14:05".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * fillList clears and refills this same instance rather than assigning a new list, then
     * notifies the adapter that was built with it.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter("UPDATA_EXAMPOINT_DETAILS");
        // Registered here and unregistered in onDestroy, so the receiver only lives as long as the
        // activity.
        registerReceiver(updateReceiver, intentFilter);
        setContentView(R.layout.activity_exam_point_details);
        uid = BaseApplication.getInstance().getUserId();
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.ll_tab22_lsv);
        pullRefreshList.setPullLoadEnabled(false);//拉动刷新disabled
        pullRefreshList.setScrollLoadEnabled(true);//滑动到末尾自动刷新
        listView = pullRefreshList.getRefreshableView();
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setVerticalScrollBarEnabled(false);

        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Shows the loading state until a detail request succeeds (HIDE_LAYOUT) or any request
        // fails (NETWORK_ERROR).
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // The "id" extra must be a String holding a decimal integer: Integer.valueOf throws
        // NumberFormatException on null or non-numeric text, and missing extras make bundle.get
        // fail.
        String temp = (String) bundle.get("id");
        packageId = Integer.valueOf(temp).intValue();
        loadData();
    }

    /**
     * 某些时刻刷新
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets to page 1 with isRefresh true, so the reload started by loadData replaces the
            // list instead of appending to it.
            if (intent.getAction().equals("UPDATA_EXAMPOINT_DETAILS")) {
                updated = true;
                isRefresh = true;
                page = 1;
                LogUtil.logWarning("ExamPointDetails", "JeaCommon.INTENT_ACTION_UPDATA_EXAMPOINT_DETAILS");
                loadData();
            }
        }
    };


    private String formatTime(long time) {
        // A time of 0 yields an empty label; any other millisecond value is formatted with
        // dateFormat.
        return 0 == time ? "" : dateFormat.format(new Date(time));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadData() {
        LogUtil.logWarning(TAG, "intData ---id=" + packageId);
        RequestQueue queue = BaseApplication.getRequestQueue();
        Map<String, String> param = new HashMap<>();
        // A negative packageId leaves the parameter out entirely, e.g. -1 sends only page,
        // pageSize and uid.
        if (packageId >= 0) {
            param.put("packageId", String.valueOf(packageId));
        }
        param.put("page", String.valueOf(page));
        // A page of up to 10000 rows lets getTestitemsIdList cover the whole package in one
        // response; fillList later hands those ids to the adapter as selectedIds.
        param.put("pageSize", String.valueOf(10000));//获取id集合
        param.put("uid", String.valueOf(uid));
        GsonRequest<PageTestItemBean> request = new GsonRequest<>(Request.Method.POST, "http://bkt.example/api/package/package_detail",
                PageTestItemBean.class, param, new Response.Listener<PageTestItemBean>() {
            @Override
            public void onResponse(PageTestItemBean pageTestItemBean) {
                // Only code 1 with a non-empty item list moves on; anything else is just logged
                // and emptyLayout is left as it was, so the loading view stays up.
                if (pageTestItemBean.getCode() == 1 && pageTestItemBean.getPageTestitems() != null && pageTestItemBean.getPageTestitems().getTestitemsList().size() > 0) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    PageTestItems items = pageTestItemBean.getPageTestitems();
                    // The detail request is only started from here, so it always follows a
                    // successful id request.
                    onIdsLoaded(items);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);//网络加载错误
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    /**
     * 数据列表
     */
    private List<TestItemData> dataList = new ArrayList<>();

    /**
     * A null item list switches the view to NODATA and leaves dataList untouched. Otherwise a
     * refresh clears dataList before appending, while a scroll-load appends to it. The id list is
     * replaced on every call. The adapter is created on the first non-null list, and later calls
     * only notify it.
     */
    private void fillList(List<TestItemData> mList, List<Integer> mSelectedIds) {
        if (mList == null) {
            emptyLayout.setErrorType(JeaEmptyLayout.NODATA);//没有结果
        } else {
            if (isRefresh) {
                dataList.clear();
            }
            // Clearing first means selectedIds holds only the ids from the most recent call, never
            // a mix across pages.
            if (selectedIds != null || selectedIds.size() >= 0) {
                selectedIds.clear();
            }

            dataList.addAll(mList);
            selectedIds.addAll(mSelectedIds);

            LogUtil.logError("loadListData", "mList=" + mList.size());
            if (adapter == null) {
                adapter = new TestItemAdapter(ExamPointDetails.this, dataList, selectedIds);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            updateRefreshTime();
        }
    }


    /**
     * Sends no pageSize, so the page length is chosen by the server and read back in bindPageData;
     * the page field selects which page is returned.
     */
    private void requestDetail() {
        LogUtil.logWarning(TAG, "getData ---id=" + packageId);
        RequestQueue queue = BaseApplication.getRequestQueue();
        Map<String, String> param = new HashMap<>();
        if (packageId >= 0) {
            param.put("packageId", String.valueOf(packageId));
        }
        param.put("page", String.valueOf(page));
        param.put("page", String.valueOf(page));
        param.put("uid", String.valueOf(uid));
        GsonRequest<PageTestItemBean> request = new GsonRequest<>(Request.Method.POST, "http://bkt.example/api/package/package_detail",
                PageTestItemBean.class, param, new Response.Listener<PageTestItemBean>() {
            @Override
            public void onResponse(PageTestItemBean pageTestItemBean) {
                if (pageTestItemBean.getCode() == 1 && pageTestItemBean.getPageTestitems() != null && pageTestItemBean.getPageTestitems().getTestitemsList().size() > 0) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    // The empty/error layout is hidden only on a usable response; a failed or
                    // empty response leaves it showing.
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    PageTestItems items = pageTestItemBean.getPageTestitems();
                    bindPageData(items);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);//网络加载失败
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    private void updateRefreshTime() {
        String label = formatTime(System.currentTimeMillis());
        pullRefreshList.setLastUpdatedLabel(label);
    }

    protected void onIdsLoaded(PageTestItems result) {
        itemIds = result.getTestitemsIdList();
        requestDetail();
    }

    /**
     * pageCount is computed with float division and rounded up. For example, totalRow 25 and
     * pageSize 10 give 25/10.0 = 2.5, which becomes 3; integer division would give 2 and drop the
     * last page. totalRow 0 gives 0, which is raised to 1 so page 1 still passes the page <=
     * pageCount check. A pageSize of 0 with rows present gives Infinity, which the int cast turns
     * into Integer.MAX_VALUE.
     */
    protected void bindPageData(PageTestItems testItemObj) {
        List<TestItemData> list = testItemObj.getTestitemsList();
        this.pageNumber = testItemObj.getPageNumber();
        this.pageSize = testItemObj.getPageSize();
        this.totalPage = testItemObj.getTotalPage();
        this.totalRow = testItemObj.getTotalRow();

        titleView.setText(testItemObj.getPackageTitle());
        if (list != null && list.size() >= 0) {
            hasData = true;
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
            pageCount = (int) (Math.ceil(totalRow / (float) pageSize));
            if (pageCount == 0) {
                pageCount = 1;
                pullRefreshList.onPullDownRefreshComplete();
                pullRefreshList.onPullUpRefreshComplete();
            }
            //判断此时为最后一页页码
            if (page <= pageCount) {
                // The requested page lies within range, so its items are bound and both pull
                // indicators are stopped.
                LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
                hasMore = true;
                fillList(list, itemIds);
                pullRefreshList.onPullDownRefreshComplete();
                pullRefreshList.onPullUpRefreshComplete();
            } else {
                // The requested page is past pageCount, so nothing is added to the list and
                // hasMore becomes false.
                LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
                hasData = false;
                hasMore = false;
                pullRefreshList.onPullDownRefreshComplete();
                pullRefreshList.onPullUpRefreshComplete();
            }
        } else {
            //最后一页无数据暂不做处理
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
            if (!hasData) {
                hasData = false;// 标记没有数据
                adapter.notifyDataSetChanged();// 通知更新数据
                pullRefreshList.onPullDownRefreshComplete();
                pullRefreshList.onPullUpRefreshComplete();
            }
        }
        // The listener is installed again on every bindPageData call, replacing the previous one;
        // its callbacks read the fields at the moment of the pull.
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
                // Pull-down restarts from page 1 with isRefresh true, so the next bind replaces
                // the list and scrolling returns to the top.
                isRefresh = true;
                listView.setSelection(0);
                //恢复初始页数
                page = 1;
                hasMore = true;
                pullRefreshList.setHasMoreData(hasMore);
                requestDetail();
                pullRefreshList.onPullDownRefreshComplete();
                LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
                pullRefreshList.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Scroll-load appends (isRefresh false) and compares page with the pageCount from
                // the last response. With pageCount 3, loads on pages 1, 2 and 3 request pages 2,
                // 3 and 4. Page 4 binds nothing and sets hasMore false, and the next pull sees 4 >
                // 3 and tells the list there is no more data.
                isRefresh = false;
                hasData = false;
                // 如果页码大于最大页码，设置无更多数据
                if (page > pageCount) {
                    hasMore = false;
                    pullRefreshList.setHasMoreData(hasMore);
                } else {
                    page++;
                    requestDetail();
                    pullRefreshList.onPullUpRefreshComplete();
                }
                adapter.notifyDataSetChanged();
            }
        });
        updateRefreshTime();

        // Item taps are only logged; no navigation happens from this list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.logError(TAG, "onItemClick  ---id=" + position);
                }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate; a receiver
        // left registered on a destroyed activity would leak it.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
