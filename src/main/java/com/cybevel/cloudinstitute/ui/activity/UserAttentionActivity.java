/*
 * Shows the signed-in user's followed questions as a paged pull-to-refresh list, fetched by a
 * Volley POST. onCreate builds the views, then loadData checks the user id and either shows the
 * filler layout or starts requestAttentionList. A successful, non-empty response goes to
 * handleResponse, which stores the paging counts and passes the rows to showAttentionList. Pulling
 * down resets pageIndex to 1 and sets isRefreshing, so the adapter is cleared before rows arrive;
 * loading more clears isRefreshing and increments pageIndex, so rows are appended. Tapping a row
 * opens QuestionDetailActivity with that row's data.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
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
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.UserAttentionAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.UserAttentionBaseData;
import com.cybevel.cloudinstitute.data.UserAttentionData;
import com.cybevel.cloudinstitute.network.GsonRequest;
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

public class UserAttentionActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * 填充内容
     */
    private RelativeLayout centerAddLayout;
    /**
     * 填充listview布局
     */
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private JeaEmptyLayout emptyLayout;
    private boolean firstLoad = true;
    private ImageView backButton;
    private TextView titleView;
    private TextView singUpView, emptyView;
    private UserAttentionAdapter adapter;
    /**
     * One-based page number sent as "page". Loading more increments it, pulling down resets it to
     * 1, and a failed load-more steps it back.
     */
    private int pageIndex = 1;
    /**
     * Sent as "pageSize" with each request, starting at 10. Each response overwrites it with the
     * server's page size, which then divides totalRow.
     */
    private int pageSize = 10;
    /**
     * Computed in handleResponse as ceil(totalRow / pageSize), never below 1 once a response is
     * handled. onPullUpToRefresh compares pageIndex against it; it is 0 until the first non-empty
     * page arrives.
     */
    private int totalPages;
    private int pageNumber;
    private int totalPageCount;
    private int totalRow;
    boolean hasNextPage = true;
    /**
     * While true, an empty list or a non-success code swaps in the filler layout. Loading more
     * sets it false so an empty later page leaves the rows already shown.
     */
    private boolean showEmptyView = true;
    private int userId;
    /**
     * True means the next rows replace the list (first load or pull down); false means they are
     * appended (load more).
     */
    private boolean isRefreshing = true;
    private ArrayList<UserAttentionData> attentionList = new ArrayList<UserAttentionData>();
    /**
     * Formats the refresh label as month-day hour:minute in the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * A zero time gives an empty label instead of the epoch.
     */
    private String formatTime(long millis) {
        return 0 == millis ? "" : dateFormat.format(new Date(millis));
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);
        centerAddLayout = (RelativeLayout) findViewById(R.id.ll_center_add);
        // The pull-up gesture is off; more rows load through scroll loading instead.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        // A transparent selector drawable, so tapped rows get no highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        listView.setFooterDividersEnabled(false);
        //填充内容
        centerAddLayout.setOnClickListener(this);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // Shows the loading state until the first response or error sets HIDE_LAYOUT.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        singUpView = (TextView) findViewById(R.id.iv_singup);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        emptyView.setText("您还没有关注过问题");
        singUpView.setOnClickListener(this);
        titleView.setText("我的关注");
        singUpView.setVisibility(View.GONE);
        //添加refresh
        refreshListView.setOnRefreshListener(this);
        //添加适配器
        adapter = new UserAttentionAdapter(this, attentionList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 加载列表数据
     */
    private void showAttentionList(List<UserAttentionData> mList) {
        // A null list swaps in the filler layout and skips the refresh-time update.
        if (mList == null) {
            switchContentVisibility(true);
            return;
        } else {
            // On a refresh, page 1 replaces the old rows; on a load-more, the new page is added
            // after them.
            if (isRefreshing) {
                adapter.clear();
            }
            adapter.addItems(mList);
            LogUtil.logError("loadListData", "mList=" + mList.size());
        }
        updateRefreshTime();
    }

    /**
     * true shows the filler layout and hides both the list and the status layout; false does the
     * reverse.
     */
    private void switchContentVisibility(boolean isEmpty) {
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

    private void loadData() {
        // The id is read again on each load. A value of 0 or below means no signed-in user, so no
        // request is sent and the filler is shown.
        userId = BaseApplication.getInstance().getUserId();
        if (userId > 0) {
            switchContentVisibility(false);
            requestAttentionList();
        } else {
            switchContentVisibility(true);
        }
    }

    /**
     * Posts page, pageSize and uid. For example, the second load-more after the first page sends
     * page=3, pageSize=10 (or the server's size).
     */
    private void requestAttentionList() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> arg0 = new HashMap<String, String>();
        arg0.put("page", String.valueOf(pageIndex));
        arg0.put("pageSize", String.valueOf(pageSize));
        arg0.put("uid", String.valueOf(userId));
        GsonRequest<UserAttentionBaseData> jsObjRequest = new GsonRequest<UserAttentionBaseData>(Request.Method.POST,
                "http://api.example/api/user/user_attention",
                UserAttentionBaseData.class, arg0,
                new Response.Listener<UserAttentionBaseData>() {
                    @Override
                    public void onResponse(UserAttentionBaseData response) {
                        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                        // Only code 1 counts as success. Any other code is handled like an empty
                        // list.
                        if (response.getCode() == 1) {
                            if (response.getAttentionPage().getList() == null
                                    || response.getAttentionPage().getList().size() <= 0) {
                                if (showEmptyView) {
                                    switchContentVisibility(true);
                                }
                            } else {
                                switchContentVisibility(false);
                                handleResponse(response);
                            }
                        } else {
                            if (showEmptyView) {
                                switchContentVisibility(true);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Network failures leave the loading state, keep the visible rows, and step a
            // load-more back so the same page is requested again.
            public void onErrorResponse(VolleyError volleyError) {
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // For example, a load-more that raised pageIndex from 2 to 3 and then failed
                // leaves it at 2.
                if (!isRefreshing && pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtil.showToast(UserAttentionActivity.this, "获取信息失败,请检查网络!");
                // Both indicators are stopped because either gesture could have started this
                // request.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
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

    /**
     * data处理方式
     */
    protected void handleResponse(UserAttentionBaseData response) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        List<UserAttentionData> list = response.getAttentionPage().getList();
        // The server's page size replaces the local one, so it is also what the next request
        // sends.
        pageNumber = response.getAttentionPage().getPageNumber();
        pageSize = response.getAttentionPage().getPageSize();
        totalPageCount = response.getAttentionPage().getTotalPage();
        totalRow = response.getAttentionPage().getTotalRow();
        if (list != null && list.size() >= 0) {
            showEmptyView = true;
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
            // 对totalPages做初始化
            totalPages = (int) Math.ceil((float) totalRow / pageSize);
            // A total of zero rows still counts as one page, so page 1 passes the range check
            // below.
            if (totalPages == 0) {
                totalPages = 1;
                hasNextPage = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
            // Rows are shown only while the requested page is inside the computed range. A page
            // past the end adds nothing and clears showEmptyView.
            if (pageIndex <= totalPages) {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
                hasNextPage = true;
                showAttentionList(list);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            } else {// list没有数据
                LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
                showEmptyView = false;
                hasNextPage = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
            if (showEmptyView) {

            } else {
                // 当前页数没有数据
                showEmptyView = false;
                adapter.notifyDataSetChanged();
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
        LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
        // Page 1 with isRefreshing set makes showAttentionList clear the adapter before adding the
        // rows.
        isRefreshing = true;
        listView.setSelection(0);
        pageIndex = 1;
        requestAttentionList();
        refreshListView.onPullDownRefreshComplete();
        LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
        refreshListView.onPullDownRefreshComplete();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载
        isRefreshing = false;
        showEmptyView = false;
        // For example, with totalPages 3 and pageIndex 3, the check fails, so page 4 is requested.
        // Only the next load-more, with pageIndex at 4, shows the toast.
        if (pageIndex > totalPages) {
            ToastUtil.showToast(UserAttentionActivity.this, "已到达最后一页！");
            refreshListView.onPullUpRefreshComplete();
        } else {
            pageIndex++;
            requestAttentionList();
        }
        // The indicator stops at once. Rows from the request arrive later through the response
        // callbacks.
        adapter.notifyDataSetChanged();
        refreshListView.onPullUpRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews looks up views, and initViews must create
        // the adapter before loadData's response can fill it.
        setContentView(R.layout.activity_user_ask_layout);
        initViews();
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is passed to the adapter unchanged.
        UserAttentionData attentionData = adapter.getAttentionAt(position);
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        // This putExtra overload needs UserAttentionData to be Parcelable or Serializable.
        intent.putExtra("UserAttentionData", attentionData);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        // JPush and Umeng tracking are paired with onResume, under the page name "我的关注".
        JPushInterface.onPause(mContext);
        super.onPause();
        MobclickAgent.onPageEnd("我的关注");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        JPushInterface.onResume(mContext);
        super.onResume();
        MobclickAgent.onPageStart("我的关注");
        MobclickAgent.onResume(mContext);
    }
}
