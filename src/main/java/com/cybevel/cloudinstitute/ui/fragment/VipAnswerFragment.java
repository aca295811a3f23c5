/*
 * Shows a paged list of VIP asks for one question inside the TestVipPrivateCoach activity. The
 * data comes from a Volley POST whose reply becomes a TestitemsAskBean. requestAskList sends the
 * current page. Its callback either puts the empty layout into a no-data or buy-VIP state, or
 * passes the bean to handleAskResponse, which records the paging figures, sets the non-VIP header
 * and the listeners, and hands the rows to showAskList. currentPage, isRefresh, hasData and
 * askList are shared across these steps. onCreate must run before onCreateView, since it sets the
 * context and the activity that the callbacks use.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrovan.fragment.BaseFragment;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.AskAnswerAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskPage;
import com.cybevel.cloudinstitute.data.QuestionAskPage;
import com.cybevel.cloudinstitute.data.TestitemsAskBean;
import com.cybevel.cloudinstitute.listener.DismissCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.ExameVipReply;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.WebViewAvtivity;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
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
import java.util.Map;

public class VipAnswerFragment extends BaseFragment {
    private String TAG = VipAnswerFragment.class.getSimpleName();
    private Context context;
    private View rootView;
    private TestVipPrivateCoach privateCoachActivity;
    private JeaEmptyLayout emptyLayout;
    private LinearLayout headerLayout;
    private PullToRefreshListView refreshListView; // 列表
    private ListView listView;
    private AskAnswerAdapter adapter;
    private int pageSize;
    // 数据从第一页开始开始
    private int currentPage = 1;
    /**
     * Paging figures copied from the latest response. pageCount is derived from totalRow and
     * pageSize in handleAskResponse and bounds how far pull-up may advance currentPage.
     */
    private int pageNumber;
    private int pageCount;
    private int totalPage;
    private int totalRow;
    /**
     * Passed to the list's setHasMoreData. A pull-up that finds currentPage beyond pageCount sets
     * it false, and pull-down sets it back to true.
     */
    boolean hasMore = true;
    /**
     * True means the next delivered page replaces askList (first load, pull-down, resume); false
     * means the page is appended (pull-up).
     */
    private boolean isRefresh = true;
    /**
     * Server value from the latest response, sent back as beginTime only when requesting page 2 or
     * later.
     */
    private String beginTime;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Backing list shared with the adapter; showAskList changes it in place and then notifies the
     * adapter.
     */
    private List<AskPage> askList = new ArrayList<>();// 加载到的list集合
    /**
     * Rows of the most recent response only, before they are merged into askList.
     */
    private List<AskPage> askPageList;
    private String questionId;
    private int sourceType;
    private String extraInfo;
    private String vipIntroducePath;
    /**
     * Decides whether an empty reply switches to the no-data/buy-VIP state. It starts true and is
     * set true again after a page with rows. Pull-up clears it, so an empty further page leaves
     * the current list as it is.
     */
    private boolean hasData = true;//判断是否还有数据

    /**
     * Zero yields an empty label; any other millisecond value is rendered as month-day followed by
     * 24-hour time.
     */
    private String formatTime(long time) {
        if (0 == time) {
            return "";
        }

        return dateFormat.format(new Date(time));
    }

    /**
     * 更新刷新时间
     */
    private void updateLastRefreshTime() {
        String refreshtime = formatTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(refreshtime);
    }

    /**
     * 实例化物件
     *
     * @param v:VIEW
     */
    private void initViews(View v) {
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.ll_tab11_lsv);
        // The pull-up gesture is off but scroll loading is on, so reaching the end of the list
        // triggers onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));// 设置divide
        listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setVerticalScrollBarEnabled(false);

        emptyLayout = (JeaEmptyLayout) v.findViewById(R.id.error_layout);
        // Starts in the loading state; the request callbacks later switch it to hidden, no-data or
        // network error.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        // 设置加载失败时的监听
        emptyLayout.setOnClickListener(this);

        // Inflated with no parent so it can be added to and removed from the list as a header. Its
        // buy button goes through onClick to gotoVipIntroduce.
        headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_exam_answerheader4, null);
        TextView tvBuyIt = (TextView) headerLayout.findViewById(R.id.tv_buy_vip);
        tvBuyIt.setOnClickListener(this);
    }

    /**
     * A null array shows the no-data state and leaves askList untouched. Otherwise the rows
     * replace or extend askList according to isRefresh. The adapter is created on the first
     * delivery and only notified afterwards.
     */
    private void showAskList(List<AskPage> array) {
        if (array == null) {
            emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
        } else {
            if (isRefresh) {
                askList.clear();
            }
            askList.addAll(array);
            LogUtil.logError("loadListData", "mList=" + array.size());
            if (adapter == null) {
                adapter = new AskAnswerAdapter(getActivity(), askList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            updateLastRefreshTime();
        }
    }

    /**
     * Expects a bean that has already passed the code and non-empty checks in onResponse.
     */
    protected void handleAskResponse(TestitemsAskBean testItemsbean) {
        QuestionAskPage askPage = testItemsbean.getQuestionAskPage();
        askPageList = testItemsbean.getQuestionAskPage().getList();
        pageNumber = askPage.getPageNumber();
        pageSize = askPage.getPageSize();
        totalPage = askPage.getTotalPage();
        totalRow = askPage.getTotalRow();
        beginTime = testItemsbean.getBeginTime();
        vipIntroducePath = testItemsbean.getVipIntroducePath();
        // Removes the header whenever any header is present, then adds it back only for non-VIP
        // users, so repeated responses never stack copies of it.
        if (listView.getHeaderViewsCount() != 0) {
            listView.removeHeaderView(headerLayout);
        }
        // 不是vip添加广告
        if (testItemsbean.getMyIsVip() != 1) {
            listView.addHeaderView(headerLayout);
        }
        if (askPageList == null || askPageList.size() < 0) { //判断是否还有数据
            LogUtil.logError(TAG, "+++++++++listSize小于零");
            if (!hasData) {
                hasData = false;
                adapter.notifyDataSetChanged();
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        } else {
            hasData = true;
            LogUtil.logError(TAG, "+++++++++listSize大于零");
            // Rounds up: 23 rows at 10 per page gives 2.3, so 3 pages.
            pageCount = (int) Math.ceil((float) totalRow / pageSize);
            // An empty total still counts as one page, so page 1 is shown.
            if (pageCount == 0) {
                pageCount = 1;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
            // Rows are shown only while currentPage is within the page count. A page past the end
            // sets hasMore and hasData false and just closes the refresh indicators.
            if (currentPage <= pageCount) {
                LogUtil.logError(TAG, "+++++++++list还有数据");
                hasMore = true;
                showAskList(askPageList);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError(TAG, "+++++++++list无数据");
                hasMore = false;
                hasData = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        }

        // These listeners are installed again on every response and replace the earlier ones. They
        // read the fragment's fields, not the bean.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.logError(TAG, "onPullDownToRefresh_____start");
                isRefresh = true;
                listView.setSelection(0);
                // Pull-down restarts from page 1 with isRefresh true, so the reply replaces the
                // list.
                currentPage = 1;
                hasMore = true;
                refreshListView.setHasMoreData(hasMore);
                requestAskList(questionId);
                refreshListView.onPullDownRefreshComplete();
                LogUtil.logError(TAG, "onPullDownToRefresh_____stop");
                refreshListView.onPullDownRefreshComplete();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                hasData = false;
                // currentPage is advanced before the request. With 3 pages, pulls from page 1
                // fetch pages 2 and 3. A pull while on page 3 requests page 4, which is not shown,
                // and only the next pull shows the last-page toast.
                if (currentPage > pageCount) {
                    ToastUtil.showToast(context, "已到达最后一页！");
                    hasMore = false;
                    refreshListView.setHasMoreData(hasMore);
                } else {
                    ++currentPage;
                    requestAskList(questionId);
                    refreshListView.onPullUpRefreshComplete();
                }
                adapter.notifyDataSetChanged();
            }
        });
        updateLastRefreshTime();
        // Positions count the header view, so the row index depends on whether the header was
        // added.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ExameVipReply.class);
                int index;
                // In this branch the position is used as the askList index directly, and negative
                // positions clamp to 0.
                if (privateCoachActivity.getSimpleActivityName()) {
                    if (position <= 0) {
                        index = 0;
                    } else {
                        index = position;
                    }
                    LogUtil.logError(TAG, "onItemClick  ---id=" + askList.get(index).getId() + "--position" + position);
                    intent.putExtra("askId", String.valueOf(askList.get(index).getId()));
                } else {
                    // Otherwise one is subtracted for the header: position 3 maps to row 2, and
                    // positions 0 and 1 both map to row 0.
                    if (position - 1 <= 0) {
                        index = 0;
                    } else {
                        index = position - 1;
                    }
                    LogUtil.logError(TAG, "onItemClick  ---id=" + askList.get(index).getId() + "-- position - 1" + (position - 1));
                    intent.putExtra("askId", String.valueOf(askList.get(index).getId()));
                }
                intent.putExtra("type", 0);
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            }
        });
    }

    /**
     * Builds the POST form from the application's category and user ids, the given question id and
     * currentPage. The reply goes to the listener below.
     */
    protected void requestAskList(String questionid) {
        LogUtil.logWarning(TAG, "getData ---questionid=" + questionid);
        LogUtil.logWarning(TAG, "getData ---Category_id=" + BaseApplication.getInstance().getCategoryId());
        RequestQueue queue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();

        params.put("category_id", String.valueOf(BaseApplication.getInstance().getCategoryId()));
        params.put("questionId", String.valueOf(questionid));
        params.put("page", String.valueOf(currentPage));
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        // Page 1 is requested without beginTime; later pages send the value saved from the
        // previous reply.
        if (currentPage > 1) {
            params.put("beginTime", String.valueOf(beginTime));
        }
        final GsonRequest<TestitemsAskBean> gsonObjRequest;
        gsonObjRequest = new GsonRequest<TestitemsAskBean>(Request.Method.POST, "http://api.example/api/vipAsk/vip_ask_list", TestitemsAskBean.class,
                params, new Response.Listener<TestitemsAskBean>() {

            @Override
            public void onResponse(TestitemsAskBean testItemsbean) {
                // 更新dataList
                if (testItemsbean.getCode() != 1 || testItemsbean.getQuestionAskPage() == null || testItemsbean.getQuestionAskPage().getList() == null || testItemsbean.getQuestionAskPage().getList().size() <= 0) {
                    // Any non-success code or empty list ends here. While hasData is true, the
                    // activity gets the VIP flag, intro path and assistant flag, and the empty
                    // layout switches to the VIP no-data view, whose buy action opens the intro
                    // page. Otherwise the current list is kept.
                    if (hasData) {
                        privateCoachActivity.setVip(testItemsbean.getMyIsVip() == 1);
                        privateCoachActivity.setVipIntroducePath(testItemsbean.getVipIntroducePath());
                        privateCoachActivity.setTranslucentStatus(testItemsbean.getMyIsAssistant() == 1);

                        privateCoachActivity.setVipIntroducePath(testItemsbean.getVipIntroducePath());
                        vipIntroducePath = testItemsbean.getVipIntroducePath();
                        LogUtil.logWarning(TAG, "flag----true---vipIntroducePath=" + vipIntroducePath);
                        emptyLayout.setVip(testItemsbean.getMyIsVip() == 1);
                        emptyLayout.setErrorType(JeaEmptyLayout.EXAME_VIP_NODATA);
                        emptyLayout.setOnBuyVipListener(new DismissCallback() {
                            @Override
                            public void onDismiss() {
                                gotoVipIntroduce();
                            }
                        });
                    } else {
                        LogUtil.logWarning(TAG, "onResponse----BAD");
                    }
                    return;
                }
                // A page with rows hides the overlay and updates the activity's VIP state before
                // the list is updated.
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                LogUtil.logWarning(TAG, "onResponse----OK");
                privateCoachActivity.setVip(testItemsbean.getMyIsVip() == 1);
                privateCoachActivity.setVipIntroducePath(testItemsbean.getVipIntroducePath());

                privateCoachActivity.setTranslucentStatus(testItemsbean.getMyIsAssistant() == 1);
                handleAskResponse(testItemsbean);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or parse failures show the error overlay, whose click listener is this
                // fragment.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                LogUtil.logWarning(TAG, "onErrorResponse" + volleyError.toString());
                com.cybevel.cloudinstitute.util.ToastUtil.showToast(context, "获取信息失败,请检查网络!");
            }
        });
        gsonObjRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(gsonObjRequest);
    }

    @SuppressLint({"NewApi", "TestVipPrivateCoachFragment"})
    public VipAnswerFragment(String questionid, String extraInfo, int sourceType) {
        questionId = questionid;
        this.extraInfo = extraInfo;
        this.sourceType = sourceType;
        Bundle args = new Bundle();
        args.putString("questionId", questionid);
        setArguments(args);
    }

    public VipAnswerFragment() {

    }

    /**
     * Does nothing when there is no intro path. Otherwise it opens the path in WebViewAvtivity
     * with uid and category_id appended, as in path?uid=U&category_id=C.
     */
    private void gotoVipIntroduce() {
        LogUtil.logWarning(TAG, "onBuyVip--------------vipIntroducePath="
                + vipIntroducePath);
        if (StringUtil2.isEmpty(vipIntroducePath)) {
            return;
        }
        Intent answer = new Intent(context,
                WebViewAvtivity.class);
        String pay_url = vipIntroducePath + "?uid=" + BaseApplication.getInstance().getUserId()
                + "&category_id=" + BaseApplication.getInstance().getCategoryId();
        LogUtil.logInfo(TAG, pay_url);
        answer.putExtra("URL", pay_url);
        startActivity(answer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logWarning(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result 800 and non-null data triggers a reload from page 1
        // behind the loading overlay.
        if (requestCode == 1 && resultCode == 800) {
            if (null == data) {
                return;
            }
            LogUtil.logWarning(TAG, "onActivityResultVipPrivateCoachFragment");

            emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
            isRefresh = true;
            currentPage = 1;
            requestAskList(questionId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_buy_vip:
                gotoVipIntroduce();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        // A fragment the system recreates gets its question back from its arguments.
        if (getArguments() != null) {
            questionId = getArguments().getString("questionId");
        }
        // The cast requires the host to be TestVipPrivateCoach, whose methods the callbacks and
        // item clicks call.
        privateCoachActivity = (TestVipPrivateCoach) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exam_point_vip_answer, container, false);

        initViews(rootView);

        LogUtil.logWarning(TAG, "onCreateView");
        // Initial load; onResume runs after this and requests page 1 again.
        requestAskList(questionId);
        return rootView;
    }

    @Override
    public void onDestroy() {
        LogUtil.logWarning(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logWarning(TAG, "onResume");
        // Every resume, including a return from the reply screen, reloads page 1 and replaces the
        // list.
        isRefresh = true;
        currentPage = 1;
        requestAskList(questionId);
    }

}
