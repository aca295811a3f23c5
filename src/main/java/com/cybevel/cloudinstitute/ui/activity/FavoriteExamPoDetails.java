/*
 * Shows the favorited test items of one chapter in a pull-to-refresh list, using two POSTs to the
 * same endpoint. onCreate reads the chapter id and title from the intent extras and calls
 * initData. initData asks for a page size of 10000 so that every favorited item id can be gathered
 * into testitemIds. Only after that succeeds does collectTestitemIds call getData, which fetches
 * the current page with the server's own page size. showPageData stores the paging figures, passes
 * the page to loadListData and the adapter, and then installs the refresh and item-click
 * listeners, which share page, pageCount, isRefresh and hasMoreData with the request callbacks.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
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
import com.cybevel.cloudinstitute.adapter.TestitemAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.PageCollectData;
import com.cybevel.cloudinstitute.data.PageCollectTestitem;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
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
import java.util.List;

public class FavoriteExamPoDetails extends BaseActivity {

    private ImageView backView;//后退按钮
    private TextView titleView;//标题文字
    private PullToRefreshListView refreshListView;//服务端数据回执listview（下拉刷新 上拉加载）
    private TestitemAdapter adapter;//网络数据适配器
    private ListView listView;
    private int chapterId;//标题对应id
    private int pageNumber;//后台数据配置的界面号（page）；
    private int pageSize;
    private int totalPage;//后台数据配置的总页数
    private int totalRow;
    private boolean hasData;//判断服务器是否返回数据错误或者一条数据也没返回
    private int pageCount;//计算服务器是否还有需要加载的（TotalPage）；
    private int page = 1;//从服务器获取数据的界面号 默认从第一页开始 往下递增
    boolean hasMoreData = true;//由服务器获取数据的返回结果 若是数据错误或者没有数据 则改变 加载状态 禁止加载
    private boolean isRefresh = true;//判断刷新设置
    /**
     * The "MM-dd HH:mm" pattern is used only by formatTime, so the refresh label shows month, day,
     * hour and minute without a year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private String titleName;//标题头
    /**
     * The adapter is built on this same list instance, so clearing it or appending to it and then
     * calling notifyDataSetChanged is enough to update the screen.
     */
    private List<PageCollectTestitem> itemList = new ArrayList<>();
    private List<PageCollectTestitem> testitems;
    private List<Integer> idList = new ArrayList<>();
    private JeaEmptyLayout emptyLayout;
    /**
     * Holds the ids of all favorited items in server order, from initData's single large request;
     * it is handed to the detail screen on each item click.
     */
    private List<Integer> testitemIds;
    private int uid;//用户id

    /**
     * A time of 0 gives an empty label; any other epoch-millisecond value is formatted with
     * dateFormat, for example a moment on the fifth of March at 14:07 gives "03-05 14:07".
     */
    private String formatTime(long time) {
        if (time == 0) {
            return "";
        }
        return dateFormat.format(new Date(time));
    }

    private void initData() {
        LogUtil.logWarning(TAG, "initData ---id=" + chapterId);
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> map = new HashMap<>();
        // A negative chapterId leaves the chapterId key out of the request entirely.
        if (chapterId >= 0) map.put("chapterId", String.valueOf(chapterId));
        map.put("page", String.valueOf(page));
        // With a page size of 10000, one response is expected to hold every favorite; this result
        // is used only to collect ids, not to fill the list.
        map.put("pageSize", String.valueOf(10000));
        map.put("uid", String.valueOf(uid));
        GsonRequest<PageCollectData> r = new GsonRequest<>(Request.Method.POST,
                "http://api.example/api/testitems/collect_testitems", PageCollectData.class,
                map,
                new Response.Listener<PageCollectData>() {
                    @Override
                    public void onResponse(PageCollectData response) {
                        // Success needs code 1 and a non-empty list. Any other response shows the
                        // NODATA layout, and getData is never called.
                        if (response.getCode() == 1 &&
                                response.getPageCollectTestitems() != null && response.getPageCollectTestitems().getList().size() > 0) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                            collectTestitemIds(response);
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                            emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                // On a network error only a toast is shown; the empty layout keeps the loading
                // state set in onCreate.
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        // Add the request to the RequestQueue.
        r.setRetryPolicy(new HttpRetryPolicy());
        queue.add(r);
    }

    /**
     * With isRefresh true, the loaded items replace itemList; with isRefresh false, they are
     * appended after it. idList is always emptied and refilled with the given ids. A null list
     * changes nothing, including the refresh time.
     */
    private void loadListData(List<PageCollectTestitem> list, List<Integer> ids) {
        if (list != null) {
            if (isRefresh) {
                itemList.clear();
            }
            if (idList != null || idList.size() >= 0) {
                idList.clear();
            }
            itemList.addAll(list);
            idList.addAll(ids);
            LogUtil.logError("loadListData", "mList=" + list.size());
            // The adapter is created on the first load only; later loads just notify it, because
            // it already holds itemList.
            if (adapter == null) {
                adapter = new TestitemAdapter(this, itemList, ids);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            updateRefreshTime();
        }
    }

    /**
     * Unlike initData, no pageSize is sent, so the server decides the page length; the page field
     * selects which page comes back.
     */
    private void getData() {
        LogUtil.logWarning(TAG, "getData ---id=" + chapterId);
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> map = new HashMap<>();
        if (chapterId >= 0) map.put("chapterId", String.valueOf(chapterId));
        map.put("page", String.valueOf(page));
        map.put("uid", String.valueOf(uid));
        GsonRequest<PageCollectData> r = new GsonRequest<>(Request.Method.POST,
                "http://api.example/api/testitems/collect_testitems", PageCollectData.class,
                map,
                new Response.Listener<PageCollectData>() {
                    @Override
                    public void onResponse(PageCollectData response) {
                        // The status layout is hidden for any response, so an empty or failed
                        // reply leaves the list exactly as it was.
                        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                        if (response.getCode() == 1 &&
                                response.getPageCollectTestitems() != null
                                && response.getPageCollectTestitems().getList().size() > 0) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            showPageData(response);
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure here shows the NETWORK_ERROR layout as well as the toast.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        // Add the request to the RequestQueue.
        r.setRetryPolicy(new HttpRetryPolicy());
        queue.add(r);
    }

    private void updateRefreshTime() {
        String label = formatTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(label);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce1_back:
                FavoriteExamPoDetails.this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_point_details);
        uid = BaseApplication.getInstance().getUserId();
        backView = (ImageView) findViewById(R.id.zhuce1_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshListView = (PullToRefreshListView) findViewById(R.id.ll_tab22_lsv);
        // Pull-up loading is turned off and scroll loading is turned on, so more pages come
        // through the list's scroll-load path.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setMinimumHeight(ResourceUtil.dp2px(20.0F));
        listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        listView.setVerticalScrollBarEnabled(false);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // The status layout stays in its loading state until one of the request callbacks changes
        // it.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // The id extra must be a numeric String: a non-String value fails the cast, a non-numeric
        // one makes Integer.valueOf throw NumberFormatException, and missing extras make bundle
        // null.
        chapterId = Integer.valueOf((String) bundle.get("id"));
        titleName = (String) bundle.get("titleName");
        LogUtil.logWarning(TAG, "id=" + chapterId + "----tile=" + titleName);
        // finish() does not return, so the title is still set and initData still runs after this
        // check.
        if (titleName == null || chapterId == 0) {
            finish();
        }
        titleView.setText(titleName);
        initData();
    }

    //先取出全部收藏考点的id，再加载分页数据
    protected void collectTestitemIds(PageCollectData response) {
        // The ids are copied in the order of the response list, so the index of an item in
        // testitemIds matches its place in the full favorites list.
        testitems = response.getPageCollectTestitems().getList();
        testitemIds = new ArrayList<>();
        for (int i = 0; i < testitems.size(); i++) {
            testitemIds.add(testitems.get(i).getTestitems_id());
        }
        // getData starts only once testitemIds is filled, because loadListData and the click
        // handler both rely on it.
        getData();
    }

    protected void showPageData(PageCollectData response) {
        testitems = response.getPageCollectTestitems().getList();
        pageNumber = response.getPageCollectTestitems().getPageNumber();
        pageSize = response.getPageCollectTestitems().getPageSize();
        totalPage = response.getPageCollectTestitems().getTotalPage();
        totalRow = response.getPageCollectTestitems().getTotalRow();
        if (testitems != null && testitems.size() >= 0) {
            hasData = true;
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize" + "大于零");
            // Example: totalRow 23 and pageSize 10 give ceil(2.3) = 3 pages; 0 rows give 0, which
            // the next check raises to 1 so that page 1 still counts as in range.
            pageCount = (int) Math.ceil((float) totalRow / pageSize);
            if (pageCount == 0) {
                pageCount = 1;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
            // While page is within pageCount the page is shown; a page past the end only clears
            // the flags and stops both refresh indicators.
            if (page <= pageCount) {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list" + "还有数据");
                hasMoreData = true;
                loadListData(testitems, testitemIds);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list" + "无数据");
                hasData = false;
                hasMoreData = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize" + "小于零");
            if (!hasData) {
                hasData = false;
                adapter.notifyDataSetChanged();
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        }
        //设置刷新监听
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


            // This listener is replaced each time a page arrives, and every replacement reads the
            // same fields.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
                // isRefresh true and page 1 make the next loadListData replace the list instead of
                // appending to it.
                isRefresh = true;
                listView.setSelection(0);
                page = 1;
                getData();
                refreshListView.onPullDownRefreshComplete();
                LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
                refreshListView.onPullDownRefreshComplete();
            }

            // Example: with pageCount 3 and page 3, page becomes 4 and getData asks for page 4;
            // showPageData then finds 4 > 3 and clears hasMoreData. Only when page is already past
            // pageCount is the view told there is no more data.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                hasData = false;
                if (page > pageCount) {
                    hasMoreData = false;
                    refreshListView.setHasMoreData(hasMoreData);
                } else {
                    page++;
                    getData();
                    refreshListView.onPullUpRefreshComplete();
                }
                adapter.notifyDataSetChanged();
            }

        });
        updateRefreshTime();
        // Clicks are refused until the user is logged in; a logged-out click shows a toast and
        // opens the login screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (BaseApplication.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(mContext, ExamPointActivity.class);
                    // The detail screen gets the clicked item's id as a String, the full id list,
                    // and the clicked position as its index.
                    intent.putExtra("id", String.valueOf(itemList.get(position).getId()));
                    intent.putIntegerArrayListExtra("testitemsIdList", (ArrayList<Integer>) testitemIds);
                    intent.putExtra("index", position);
                    int ApointId = itemList.get(position).getId();
                    int BpointId = itemList.get(itemList.size() - 1).getId();
                    LogUtil.logError("ExamPointItemAdapter ----onItemClick", "id=" + itemList.get(position).getId());
                    // The stored flag is true only when the clicked item has the same id as the
                    // last item loaded so far, not necessarily the last favorite overall.
                    PreferenceUtil.putBoolean(FavoriteExamPoDetails.this, "isLast_Ponint", "isLast_Ponint", ApointId == BpointId);
                    startActivity(intent);
                    FavoriteExamPoDetails.this.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                } else {
                    ToastUtil.showToast(mContext, R.string.unlogin);
                    AccountNavigator.startLoginActivity(mContext);
                }
            }
        });
    }
}
