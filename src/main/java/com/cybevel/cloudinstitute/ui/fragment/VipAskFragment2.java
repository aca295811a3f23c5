/*
 * Shows a paged list of VIP questions for the current category and user, fetched by a Volley POST
 * and held in one list backed by an adapter. Data flows from requestIndex to its response
 * listener, then to handleIndexData and appendAskList. Along the way the VIP, teacher and
 * assistant flags are passed on to the host VipPrivateZone activity. Pull-down, scroll-to-bottom
 * loading, the retry callback and the UPDATA_ANSWER broadcast all restart a request through the
 * shared page, isRefresh and firstPage fields. onCreate must run before onCreateView, because the
 * response handlers use vipZone and the views that onCreateView assigns.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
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

public class VipAskFragment2 extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>{

    /**
     * Host activity, cast in onCreate; every response writes its flags here, so the fragment only
     * works inside a VipPrivateZone.
     */
    private VipPrivateZone vipZone;

    private String logTag = "VipPrivateZoneFragment";
    private View rootView;
    private Context context;

    /**
     * True makes appendAskList replace listData, false makes it append; pull-down and the
     * broadcast set it to true, pull-up sets it to false.
     */
    private boolean isRefresh = true;

    private PullToRefreshListView listView;
    private ListView contentListView;

    private RelativeLayout addLayout;//提问的界面
    private Button addAskButton;
    private TextView emptyText;

    private JeaEmptyLayout emptyLayout;

    private int uid;
    private int categoryId;
    /**
     * Filled from each response but not read elsewhere in this class; paging uses page and
     * pageCount.
     */
    private int pageNumber;
    /**
     * Sent as pagesize, then overwritten by the server's page size in handleIndexData, so later
     * requests use the server's value.
     */
    private int pageSize = 10;//分页大小
    private int totalPage;
    private int totalRow;
    private int pageCount;//分页总数目
    /**
     * 1-based number of the page to request next; reset to 1 on pull-down and on broadcasts,
     * raised by pull-up.
     */
    private int page = 1;
    /**
     * Holds only the latest page from the server, while listData accumulates all shown rows.
     */
    private ArrayList<AskContentData> askList = new ArrayList<>();
    /**
     * Shared by reference with the adapter, so it is cleared and filled in place and never
     * reassigned.
     */
    private ArrayList<AskContentData> listData = new ArrayList<>();
    private AskAnswerAdapter3 adapter;

    private boolean hasMoreData = true;//是否还有更多数据
    /**
     * While true, an answer without rows switches to the add-question layout and still passes the
     * account flags to vipZone; handleIndexData turns it off.
     */
    private boolean firstPage = true;
    /**
     * Sent only with requests for page 2 onward.
     */
    private String beginTime;

    /**
     * The pattern gives labels such as 03-07 14:05; responses come back on the main thread, so the
     * formatter is not shared across threads.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * A zero time gives an empty label instead of a 1970 date.
     */
    private String formatTime(long date) {
        return (0 == date ? "" : dateFormat.format(new Date(date)));
    }

    /**
     * A null list shows the empty layout. Otherwise the new rows are added to listData, after
     * clearing it first when refreshing, so a refresh with 10 rows followed by one load-more with
     * 10 shows 20. The adapter is created on the first data and only notified after that.
     */
    private void appendAskList(List<AskContentData> list) {
        if(list==null){
            showEmptyState(true);
        }else{
            if (isRefresh) {
                listData.clear();
            }
            listData.addAll(list);
            LogUtil.logError("loadListData", "mList="+list.size());
            if (adapter == null) {
                adapter = new AskAnswerAdapter3(getActivity(), listData);
                contentListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            updateRefreshTime();
        }

    }

    /**
     * 显示界面
     * @param flag true表示显示为空是的界面 false显示有数据得界面
     */
    private void showEmptyState(boolean flag) {
        // Views are looked up again only while their fields are null, so this works whenever
        // rootView is already inflated.
        if (addLayout == null) {
            addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        }
        if (listView == null) {
            listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        }
        if (emptyLayout == null) {
            emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        }
        // True shows the add-question layout alone; false shows the list together with
        // emptyLayout, whose error type decides whether it shows loading, an error or nothing.
        if (flag) {
            addLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    private void reloadData() {
        requestIndex();
    }


    private void updateRefreshTime() {
        String time = formatTime(System.currentTimeMillis());
        // listView must already be set, which holds once onCreateView has run.
        listView.setLastUpdatedLabel(time);
    }


    private BuyVipDialog.Builder vipDialogBuilder;

    /**
     * Builds a new dialog on every call: the first button only dismisses, and the second calls
     * vipZone.getSimpleActivityName and then dismisses.
     */
    private void showBuyVipDialog() {

        vipDialogBuilder = new BuyVipDialog.Builder(getActivity());

        vipDialogBuilder.setTitle("温馨提示");
        vipDialogBuilder.setMessage("您需要申请成为vip后才可以提问哦");
        vipDialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        vipDialogBuilder.setNegativeButton("成为VIP", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                vipZone.getSimpleActivityName();
                dialog.dismiss();
            }
        });

        vipDialogBuilder.create().show();
    }


    /**
     * 网络请求获取数据
     */
    public void requestIndex() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        // All parameters go as strings in the POST form, with page 1-based and pagesize taken from
        // the current pageSize field.
        Map<String, String> map = new HashMap<>();
        map.put("categoryId", String.valueOf(categoryId));
        map.put("uid", String.valueOf(uid));
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        if(page>1) {
            map.put("beginTime", String.valueOf(beginTime));
        }
        // GsonRequest parses the body into AskIndexData; Volley delivers both callbacks on the
        // main thread, so they can touch views directly.
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST, "http://api.example/api/vipAsk/vip_ask_index",
                AskIndexData.class, map, new Response.Listener<AskIndexData>() {
            @Override
            public void onResponse(AskIndexData response) {
                // The loading state is hidden before either branch runs.
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // Only code 1 with a non-empty list counts as data; a null page, a null list or
                // zero rows all go to the else branch.
                if(response.getCode()==1&&response.getAskPage()!=null&&response.getAskPage().getList()!=null&&response.getAskPage().getList().size()>0) {
                    LogUtil.logWarning(logTag, "onResponse----OK");

                    showEmptyState(false);
                    handleIndexData(response);

                }else{
                    LogUtil.logWarning(logTag, "onResponse----BAD");
                    // On later pages an answer without rows leaves the shown list and layout as
                    // they are.
                    if (firstPage) {
                        showEmptyState(true);
                        // The server sends these flags as ints where 1 means true.
                        vipZone.setVip(response.getMyIsVip()==1);
                        vipZone.setWebUrl(response.getVipIntroducePath());
                        vipZone.setTranslucentStatus(response.getMyIsCertifiedTeacher() == 1);
                        vipZone.setAssistant(response.getMyIsAssistant() == 1);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logMessage(error.toString());
                // Shows the list area with the network-error state, from which the reset callback
                // can retry.
                showEmptyState(false);
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * Copies the account flags and page metadata from the response, works out pageCount, and then
     * either appends the rows or only ends the refresh indicators.
     */
    protected void handleIndexData(AskIndexData response) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        vipZone.setVip(response.getMyIsVip() == 1);
        vipZone.setWebUrl(response.getVipIntroducePath());
        vipZone.setTranslucentStatus(response.getMyIsCertifiedTeacher() == 1);
        vipZone.setAssistant(response.getMyIsAssistant() == 1);

        askList = response.getAskPage().getList();
        pageNumber = response.getAskPage().getPageNumber();
        pageSize = response.getAskPage().getPageSize();
        totalPage = response.getAskPage().getTotalPage();
        totalRow = response.getAskPage().getTotalRow();

        if (askList != null && askList.size() >= 0) {
            firstPage = false;
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");

            // The float cast avoids integer division: totalRow 25 and pageSize 10 give ceil(2.5) =
            // 3 pages, where int division would give 2.
            pageCount = (int) Math.ceil((float) totalRow / (float) pageSize);
            // totalRow 0 gives pageCount 0, which is raised to 1 so that page 1 still counts as in
            // range in the check below.
            if (pageCount == 0) {
                pageCount = 1;
                hasMoreData = false;
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
            // Rows are appended only while the requested page is within pageCount; a page past the
            // end just stops the indicators.
            if (page <= pageCount) {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
                hasMoreData = true;
                appendAskList(askList);
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            } else {//无数据
                LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
                firstPage = false;
                hasMoreData = false;
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
            if (!firstPage) {
                firstPage = false;
                adapter.notifyDataSetChanged();
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
        }
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 in replace mode and scrolls to the top before the request, so the new
        // first page replaces everything.
        isRefresh = true;
        contentListView.setSelection(0);
        page = 1;
        requestIndex();

        LogUtil.logError(logTag, "onPullDownToRefresh_____stop");

    }

    /**
     * 上啦加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Append mode; firstPage is cleared so that an empty answer for a later page does not swap
        // in the add-question layout.
        isRefresh = false;
        firstPage = false;
        // The check runs before the increment: with pageCount 3 and page 3, one more request, for
        // page 4, is sent, and the last-page toast appears on the pull after that.
        if (page > pageCount) {
            ToastUtil.showToast(getActivity(), "已到达最后一页！");
            hasMoreData = false;
            listView.setHasMoreData(hasMoreData);
        } else {
            page++;

            requestIndex();
            // The indicator is stopped right away, without waiting for the response.
            listView.onPullUpRefreshComplete();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    //---------------------活动状态回调--------------------

    @Override
    public void onClick(View v) {
        // Only the ask button is handled. A user id above 0 counts as logged in: VIP users open
        // AddQuestionVipActivity, other users get the buy dialog, and logged-out users get a toast
        // and the login screen.
        switch (v.getId()) {
            case R.id.btn_add_ask:
                LogUtil.logWarning("VipPrivateZoneFragment","R.id.btn_add_ask----------1");
                HashMap<String, String> map = new HashMap<>();
                map.put("click-ask", "点击提问按钮");
                // Records an analytics event with one attribute each time the button is pressed.
                MobclickAgent.onEvent(context, "event_selected_ask_button", map);

                if (BaseApplication.getInstance().getUserId() > 0) {
                    if (BaseApplication.getInstance().isVip()) {
                        Intent in = new Intent(getActivity(), AddQuestionVipActivity.class);
                        startActivity(in);
                    } else {
                        showBuyVipDialog();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), R.string.unlogin);
                    AccountNavigator.startLoginActivity(getActivity());
                }


                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // uid and categoryId are read once here and are refreshed only by the broadcast receiver.
        vipZone = (VipPrivateZone) getActivity();

        categoryId = BaseApplication.getInstance().getCurrentIndex();
        uid = BaseApplication.getInstance().getUserId();

        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATA_ANSWER");
        // Registered on the activity, which keeps it alive until onDestroy unregisters it.
        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_answer, null);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        contentListView = listView.getRefreshableView();
        // Pull-up by gesture is off; reaching the bottom while scrolling triggers
        // onPullUpToRefresh instead.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);

        contentListView = listView.getRefreshableView();
        contentListView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        contentListView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        contentListView.setSelector(new ColorDrawable(0));
        contentListView.setVerticalScrollBarEnabled(false);
        contentListView.setFooterDividersEnabled(false);

        listView.setOnRefreshListener(this);

        addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        addAskButton = (Button) rootView.findViewById(R.id.btn_add_ask);
        addAskButton.setOnClickListener(this);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        emptyText.setText("暂时没有问答");

        emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        emptyLayout.setOnClickListener(this);
        // Shows loading until the first response replaces it.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);


        contentListView.setOnItemClickListener(this);
        showEmptyState(false);
        // The retry keeps the current page and isRefresh, so it repeats the last request as it
        // was.
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                requestIndex();
            }
        });
        // Runs last because the response handlers use listView, emptyLayout and contentListView.
        reloadData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; if the two do not match, unregisterReceiver
        // throws.
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * 点击条目
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows exist only after the adapter has been created, so a click always finds an adapter.
        AskContentData askContentData = adapter.getAskContent(position);
        Intent intent = new Intent(getActivity(), QuestionDetailVipActivity.class);
        // putExtra accepts an object like this only as Serializable or Parcelable.
        intent.putExtra("AskContentData", askContentData);
        getActivity().startActivity(intent);
    }


    /**
     * 广播接收器-更新问答
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Re-reads the user and category, because login or the current index may have changed,
            // then reloads page 1 in replace mode with firstPage on, so an empty result shows the
            // add-question layout.
            if (action.equals("UPDATA_ANSWER")) {
                LogUtil.logWarning("TabHomeFragment_old", "INTENT_ACTION_UPDATA_INDEX_PACKAGES");
                uid = BaseApplication.getInstance().getUserId();
                categoryId = BaseApplication.getInstance().getCurrentIndex();
                page = 1;
                isRefresh = true;
                firstPage = true;
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                requestIndex();
            }else if(action.equals("ADD_QUESTION")){
                uid = BaseApplication.getInstance().getUserId();
                categoryId = BaseApplication.getInstance().getCurrentIndex();
                page = 1;
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                requestIndex();
            }

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page span that onResume starts, so the two calls stay paired.
        MobclickAgent.onPageEnd("VIP私教专区");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VIP私教专区");
    }
}
