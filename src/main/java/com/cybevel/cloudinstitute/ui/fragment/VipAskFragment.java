/*
 * Shows the signed-in user's VIP questions in a pull-to-refresh list and passes VIP status flags
 * from each server response to the host VipPrivateZone activity. requestList sends a Volley POST
 * built from the shared fields page, pageSize, categoryId and uid. A non-empty result goes to
 * handleResponse, which works out the page count and calls showListData. An empty result on the
 * first page switches to the add-question layout instead. Pull-down resets to page 1 and replaces
 * the items, while scroll-load moves to the next page and appends. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, reloads from page 1 when an
 * "UPDATA_ANSWER" broadcast arrives.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrovan.fragment.BaseFragment;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.AskAnswerAdapter3;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskContentData;
import com.cybevel.cloudinstitute.data.AskIndexData;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.AddQuestionVipActivity;
import com.cybevel.cloudinstitute.ui.activity.QuestionDetailVipActivity;
import com.cybevel.cloudinstitute.ui.activity.VipPrivateZone;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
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
import java.util.Map;

/**
 * 功能：VIP私教中我的提问界面
 */

public class VipAskFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private String logTag = "VipPrivateZoneFragment";
    private Context context;

    private PullToRefreshListView refreshListView;
    private TextView emptyText;
    private ListView listView;
    private JeaEmptyLayout emptyLayout;
    private RelativeLayout addLayout;
    private Button addButton;

    private View rootView;
    private BuyVipDialog.Builder dialogBuilder;

    /**
     * When true, the next showListData clears itemList before adding, so the page replaces the
     * list. Pull-down and the update broadcast set it true, and scroll-load sets it false so pages
     * append.
     */
    private boolean isRefreshing = true;

    private AskAnswerAdapter3 adapter;

    /**
     * Holds the last page returned by the server, while itemList is the accumulated list the
     * adapter was built with, so itemList is changed in place with clear/addAll rather than
     * replaced.
     */
    private ArrayList<AskContentData> responseList = new ArrayList<>();
    private ArrayList<AskContentData> itemList = new ArrayList<>();
    /**
     * One-based page sent as "page". Scroll-load increments it, and pull-down and the update
     * broadcast reset it to 1.
     */
    private int page = 1;
    private int pageNumber;
    /**
     * Starts at 10 but handleResponse overwrites it with the server's page size, so later requests
     * send that value.
     */
    private int pageSize = 10;
    /**
     * Derived in handleResponse and read by onPullUpToRefresh to stop paging. It is 0 until a
     * response with data is handled, so a scroll load before then takes the last-page branch.
     */
    private int pageCount;
    private int totalRow;
    private int totalPage;

    private boolean hasMoreData = true;
    /**
     * While true, a response with no items shows the add-question layout and still passes the VIP
     * flags to the activity. It becomes false once a page with data is handled or a scroll load
     * starts.
     */
    private boolean isFirstPage = true;

    private int uid;
    private int categoryId;
    private String beginTime;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");


    /**
     * Set by casting the host activity in onCreate. The response handlers call its VIP setters, so
     * this fragment must be hosted by VipPrivateZone.
     */
    private VipPrivateZone activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (VipPrivateZone) getActivity();

        // Snapshot of the current category and user. Only the update broadcast re-reads them, and
        // both go into every request.
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        uid = BaseApplication.getInstance().getUserId();

        // Paired with the unregister call in onDestroy.
        IntentFilter filter = new IntentFilter("UPDATA_ANSWER");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied.
        rootView = inflater.inflate(R.layout.fragment_answer, null);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);

        listView = refreshListView.getRefreshableView();

        // Pull-up is disabled and scroll-load is enabled, so reaching the bottom of the list
        // triggers onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        Drawable drawable = ResourceUtil.getDrawable(R.drawable.list_divider);
        listView.setDivider(drawable);
        listView.setMinimumHeight(ResourceUtil.dip2px(20.0F));
        // A transparent selector removes the pressed-row highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        listView.setFooterDividersEnabled(false);

        refreshListView.setOnRefreshListener(this);

        addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        addButton = (Button) rootView.findViewById(R.id.btn_add_ask);
        addButton.setOnClickListener(this);

        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        emptyText.setText("暂时没有问答");

        emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        emptyLayout.setOnClickListener(this);
        // The status layout shows its loading state until the first response or error changes it.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);

        listView.setOnItemClickListener(this);

        showEmptyView(false);

        // The retry action re-requests the current page with the same parameters.
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                requestList();
            }
        });

        loadFirstPage();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_ask:
                Map<String, String> map = new HashMap<>();
                map.put("click-ask", "点击提问按钮");
                MobclickAgent.onEvent(context, "event_selected_ask_button", map);

                // A user id above 0 counts as logged in. Otherwise the user gets a toast and the
                // login screen.
                if(BaseApplication.getInstance().getUserId()>0) {
                    // Only in debug mode does the button open the add-question screen directly.
                    // Otherwise it always shows the VIP dialog.
                    if (BaseApplication.getInstance().isDebugMode()) {
                        startActivity(new Intent(getActivity(), AddQuestionVipActivity.class));
                    } else {
                        showVipDialog();
                    }
                    break;
                }else {
                    ToastUtil.showToast(getActivity(),R.string.unlogin);

                    AccountNavigator.startLoginActivity(getActivity());
                }
        }
    }

    private String formatTime(long time) {
        // A time of 0 gives an empty label instead of a formatted date.
        return time == 0 ? "" : dateFormat.format(new Date(time));
    }

    /**
     * A null list switches to the add-question layout. Otherwise the items are added to itemList.
     * The adapter is created only once, on the first data, and bound to itemList; later calls just
     * notify it. The refresh label is then stamped with the current time.
     */
    private void showListData(List<AskContentData> list) {
        if (list == null) {
            showEmptyView(true);

            return;
        }

        if (isRefreshing) {
            itemList.clear();
        }
        itemList.addAll(list);

        LogUtil.logError("loadListData", "mList=" + list.size());

        if (adapter == null) {
            adapter = new AskAnswerAdapter3(getActivity(), itemList);
            listView.setAdapter(adapter);
        } else {

            adapter.notifyDataSetChanged();
        }

        updateRefreshTime();

    }

    /**
     * Looks the views up again through rootView if any field is null, so it needs onCreateView to
     * have set rootView. true shows only the add layout. false shows the list and the status
     * layout, and the status layout's error type decides what it displays.
     */
    private void showEmptyView(boolean showEmpty) {
        if (addLayout == null) {
            addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        }

        if (refreshListView == null) {
            refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        }

        if (emptyLayout == null) {
            emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        }

        if (showEmpty) {
            addLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);

        } else {
            addLayout.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);

        }
    }

    private void loadFirstPage() {
        requestList();

    }

    private void updateRefreshTime() {
        String refreshTime = formatTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(refreshTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate, and getActivity must still return the host here.
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * 请求我的VIP提问列表
     */

    public void requestList() {
        String url = "https://school.example/api/vipAsk/vip_my_msg_list";
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        // Every value is sent as a string form parameter.
        Map<String, String> params = new HttpParamsMap();
        params.put("categoryId", String.valueOf(categoryId));
        params.put("uid", String.valueOf(uid));
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));

        if (page > 1) {
            params.put("beginTime", String.valueOf(beginTime));
        }

        GsonRequest request = new GsonRequest<>(Request.Method.POST, url, AskIndexData.class, params,
                new Response.Listener<AskIndexData>() {
                    @Override
                    public void onResponse(AskIndexData askIndexData) {
                        // Any response that reaches this listener hides the status layout,
                        // whatever its code.
                        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);

                        // Data counts as present only when code is 1 and the page's list is
                        // non-null and non-empty. Anything else is handled as no data.
                        if (askIndexData.getCode() == 1 && askIndexData.getAskPage() != null && askIndexData.getAskPage().getList() != null && askIndexData.getAskPage().getList().size() > 0) {
                            LogUtil.logWarning(logTag, "onResponse----OK");
                            showEmptyView(false);
                            handleResponse(askIndexData);

                        } else {
                            LogUtil.logWarning(logTag, "onResponse----BAD");
                            if (isFirstPage) {
                                showEmptyView(true);
                                activity.setCertified(askIndexData.getMyIsVip() == 1);
                                // Passes true when the user is not a VIP, the opposite of the flag
                                // given to setCertified.
                                activity.updateVipLayout(askIndexData.getMyIsVip() != 1);
                                activity.setWebUrl(askIndexData.getVipIntroducePath());
                                activity.setTranslucentStatus(askIndexData.getMyIsCertifiedTeacher() == 1);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logMessage(error.toString());
                // Shows the list and status layout with the network-error state, whose retry
                // callback calls requestList again. Both refresh indicators are completed so
                // neither spinner keeps running.
                showEmptyView(false);
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        });

        // Applies a custom timeout and retry policy before queuing.
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);

    }


    /**
     * 该方法用于对服务器返回的结果进行封装并呈现页面
     */

    protected void handleResponse(AskIndexData askIndexData) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        // The VIP flags are refreshed from every page with data, not just the first.
        activity.setCertified(askIndexData.getMyIsVip() == 1);
        activity.setWebUrl(askIndexData.getVipIntroducePath());
        activity.setTranslucentStatus(askIndexData.getMyIsCertifiedTeacher() == 1);
        activity.updateVipLayout(askIndexData.getMyIsVip() != 1);
        responseList = askIndexData.getAskPage().getList();
        pageNumber = askIndexData.getAskPage().getPageNumber();
        pageSize = askIndexData.getAskPage().getPageSize();
        totalPage = askIndexData.getAskPage().getTotalPage();
        totalRow = askIndexData.getAskPage().getTotalRow();

        if (responseList == null || responseList.size() < 0) {
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
            if (!isFirstPage) {
                isFirstPage = false;
                adapter.notifyDataSetChanged();
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        } else {
            // After the first page with data, later empty responses no longer replace the list
            // with the add layout.
            isFirstPage = false;
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");

            // Float division makes the ceiling work: 23 rows with a page size of 10 gives 2.3,
            // which rounds up to 3 pages. Integer division would give 2.
            pageCount = (int) Math.ceil(totalRow / (float) pageSize);

            // Zero total rows still counts as one page.
            if (pageCount == 0) {
                pageCount = 1;
                hasMoreData = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }

            // Only a page within the count reaches showListData. Past the count, the indicators
            // stop and the list is left unchanged.
            if (page <= pageCount) {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
                hasMoreData = true;
                showListData(responseList);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
                isFirstPage = false;
                hasMoreData = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Jumps to the top and reloads page 1, and the replaced items arrive asynchronously in the
        // response listener.
        isRefreshing = true;
        listView.setSelection(0);
        page = 1;
        requestList();

        LogUtil.logError(logTag, "onPullDownToRefresh_____stop");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = false;
        isFirstPage = false;
        // With a page count of 3, a scroll at page 3 requests page 4. handleResponse then finds
        // page 4 above the count and leaves the list unchanged, and the next scroll shows the
        // last-page toast and tells the view there is no more data.
        if (page > pageCount) {
            ToastUtil.showToast(getActivity(), "已到达最后一页！");
            hasMoreData = false;
            refreshListView.setHasMoreData(hasMoreData);
        } else {
            page = page + 1;
            requestList();
            // Completes the scroll-load indicator right after queuing, before the response
            // arrives.
            refreshListView.onPullUpRefreshComplete();
        }
        // adapter is set only after the first page with data. A scroll load before that finds it
        // null and skips the notify.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the analytics page view started in onResume, so the two stay paired.
        MobclickAgent.onPageEnd("我的VIP私教");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("我的VIP私教");
    }

    private void showVipDialog() {
        dialogBuilder = new BuyVipDialog.Builder(getActivity());
        dialogBuilder.setTitle("温馨提示");
        dialogBuilder.setMessage("您需要申请成为vip后才可以提问哦");

        // The positive button carries the cancel label and only dismisses the dialog.
        dialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        dialogBuilder.setNegativeButton("成为VIP", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The become-VIP button calls the activity's getSimpleActivityName and then
                // dismisses the dialog.
                activity.getSimpleActivityName();

                dialog.dismiss();
            }
        });

        dialogBuilder.create().show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows exist only after showListData has created the adapter, so it is set by the time a
        // row is clicked.
        AskContentData data = adapter.getAskContent(position);
        Intent intent = new Intent(getActivity(), QuestionDetailVipActivity.class);
        // The clicked AskContentData object is passed to the detail screen as an extra under
        // "AskContentData".
        intent.putExtra("AskContentData", data);
        getActivity().startActivity(intent);

    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            // Re-reads the user and category, then reloads page 1 as a replacement with the
            // first-page empty handling restored. The status layout shows loading until the
            // response arrives.
            if (actionName.equals("UPDATA_ANSWER")) {
                LogUtil.logWarning("TabHomeFragment_old", "INTENT_ACTION_UPDATA_INDEX_PACKAGES");
                uid = BaseApplication.getInstance().getUserId();
                categoryId = BaseApplication.getInstance().getCurrentIndex();
                page = 1;
                isRefreshing = true;
                isFirstPage = true;
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                requestList();
            } else if (actionName.equals("ADD_QUESTION")) {
                // Unlike the branch above, isRefreshing and isFirstPage keep their current values
                // here, so whether page 1 replaces or appends depends on the last load.
                uid = BaseApplication.getInstance().getUserId();
                categoryId = BaseApplication.getInstance().getCurrentIndex();
                page = 1;
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                requestList();
            }
        }

    };

}
