/*
 * Shows the question list of one exam point on a VIP coaching screen, loaded page by page from a
 * server into a pull-to-refresh list. fetchAskList posts the exam point, category, user and page
 * number. onResponse either passes a non-empty page to handleAskBean, which records paging data,
 * toggles the buy-VIP header and hands the items to showAskList, or it shows an empty layout. The
 * refresh listeners and the response handlers share currentPage, isRefresh, hasData and beginTime,
 * so each pull resets or advances them before the next request is sent. VIP, assistant and teacher
 * flags from responses are pushed to the host ExVipPrivateCoach activity, whose VIP flag later
 * decides how list positions map to items.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.cybevel.cloudinstitute.adapter.VipAskPageAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskPage;
import com.cybevel.cloudinstitute.data.TestitemsAskAskPage;
import com.cybevel.cloudinstitute.data.TestitemsAskBean;
import com.cybevel.cloudinstitute.listener.DismissCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.ExVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.ExameVipReply;
import com.cybevel.cloudinstitute.ui.activity.WebViewAvtivity;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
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

public class ExamVipAnswerFragment extends BaseFragment {

    private String tag = ExamVipAnswerFragment.class.getSimpleName();

    /**
     * Starts true. A pull-up clears it, and onResponse shows the VIP empty layout for an empty
     * reply only while it is still true, so an empty later page leaves the shown list alone.
     */
    private boolean hasData = true;// 默认有数据

    private Context context;
    private View rootView;

    private PullToRefreshListView pullListView;
    private ListView listView;

    /**
     * A 1-based page number sent as the page parameter. Pull-down and the handled activity result
     * reset it to 1, and pull-up increments it.
     */
    private int currentPage = 1;
    /**
     * Derived from totalRow and pageSize in handleAskBean and raised to at least 1 there.
     */
    private int pageCount;
    boolean hasMoreData = true;// 默认有下一页
    /**
     * When true, showAskList replaces askList instead of appending to it. Pull-down and the
     * activity result set it, and pull-up clears it.
     */
    private boolean isRefresh = true;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private VipAskPageAdapter adapter;

    /**
     * Every item shown so far, in load order; item clicks index into this list.
     */
    private List<AskPage> askList = new ArrayList<AskPage>();
    private List<AskPage> askPages;

    private int pageNumber;
    private int pageSize;
    private int totalPage;
    private int totalRow;
    /**
     * Taken from the latest response and sent back with each request for page 2 onward.
     */
    private String beginTime;

    private String vipIntroducePath;

    private LinearLayout headerView;
    private String testitemsId;
    private String categoryId;
    private int categoryType;

    private ExVipPrivateCoach vipCoachActivity;
    private JeaEmptyLayout emptyLayout;

    public ExamVipAnswerFragment() {
    }

    /**
     * Stores the exam point in fields and also in the arguments bundle, which onCreate reads back.
     * The no-argument constructor relies on that bundle alone.
     */
    @SuppressLint({"NewApi", "VipPrivateCoachFragment"})
    public ExamVipAnswerFragment(String testitemsId, String categoryId, int categoryType) {
        this.testitemsId = testitemsId;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
        Bundle args = new Bundle();
        args.putString("testitemsId", testitemsId);
        args.putString("categoryId", categoryId);
        args.putInt("categoryType", categoryType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        // A fragment the system recreates gets its exam point back from its arguments.
        if (getArguments() != null) {
            testitemsId = getArguments().getString("testitemsId");
            categoryId = getArguments().getString("categoryId");
            categoryType = getArguments().getInt("categoryType");
        }

        // The cast requires the host to be an ExVipPrivateCoach, because responses and item clicks
        // read and write its VIP state.
        vipCoachActivity = (ExVipPrivateCoach) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_exam_point_vip_answer, container, false);
        initViews(rootView);
        // The first request goes out as soon as the views exist, and onResume sends another one.
        fetchAskList(testitemsId);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 格式化时间
     */
    private String formatTime(long time) {
        // A zero time yields an empty label instead of a formatted epoch.
        return 0 == time ? "" : dateFormat.format(new Date(time));
    }

    /**
     * 更新刷新时间，默认为当前时间
     */
    private void updateRefreshTime() {
        String lastLabel = formatTime(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(lastLabel);
    }

    private void initViews(View rootView) {
        pullListView = (PullToRefreshListView) rootView
                .findViewById(R.id.ll_tab11_lsv);
        // Next-page loading is driven by scrolling to the end instead of by a pull-up gesture.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);

        // 数据展示视图
        emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        // The loading state stays visible until a response or an error replaces it.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);

        // The header is inflated once and reused, and handleAskBean attaches it only for non-VIP
        // users.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_exam_answerheader4, null);
        TextView tv_buy_vip = (TextView) headerView.findViewById(R.id.tv_buy_vip);
        // A click here reaches onClick, which opens the VIP page.
        tv_buy_vip.setOnClickListener(this);

    }

    /**
     * A null list switches to the no-data state and leaves askList untouched. Otherwise a refresh
     * clears askList before appending, while a page load only appends. The adapter is created over
     * askList with the first batch and is only notified afterwards.
     */
    private void showAskList(List<AskPage> list) {
        if (list == null) {
            emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
            return;
        } else if (true == isRefresh) {
            askList.clear();
        }

        askList.addAll(list);
        LogUtil.logDebug("loadListData", "mList=" + list.size());
        if (adapter == null) {
            adapter = new VipAskPageAdapter(getActivity(), askList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        updateRefreshTime();
    }

    private void openVipPage() {
        LogUtil.logInfo(tag, "onBuyVip----vipIntroducePath=" + vipIntroducePath);
        // Until a response has supplied an introduce path, a click here does nothing.
        if (!StringUtil2.isEmpty(vipIntroducePath)) {
            Intent intent = new Intent(context, WebViewAvtivity.class);
            // The user and category ids come from the application, not from this fragment's
            // categoryId field.
            String url = vipIntroducePath + "?uid=" + BaseApplication.getInstance().getUserId()
                    + "&category_id=" + BaseApplication.getInstance().getCategoryId();
            LogUtil.logDebug(tag, url);
            intent.putExtra("URL", url);
            startActivity(intent);
        }
    }

    /**
     * Reached from onResponse only for a reply whose code is 1 and whose page list is non-empty.
     */
    protected void handleAskBean(TestitemsAskBean testItemsAskBean) {
        TestitemsAskAskPage testitemsAskPage = testItemsAskBean.getTestitemsAskPage();
        askPages = testItemsAskBean.getTestitemsAskPage().getList();
        pageNumber = testitemsAskPage.getPageNumber();
        pageSize = testitemsAskPage.getPageSize();
        totalPage = testitemsAskPage.getTotalPage();
        totalRow = testitemsAskPage.getTotalRow();
        beginTime = testItemsAskBean.getBeginTime();
        vipIntroducePath = testItemsAskBean.getVipIntroducePath();

        // Removing the header first keeps repeated responses from stacking copies of it. It is
        // then added back only when the VIP flag is not 1.
        if (listView.getHeaderViewsCount() != 0) {
            listView.removeHeaderView(headerView);
        }
        if(testItemsAskBean.getMyIsVip() !=1) {
            listView.addHeaderView(headerView);
        }

        // Any non-null list enters this branch, since a size is never negative.
        if (null != askPages && askPages.size() >= 0) {
            hasData = true;
            LogUtil.logDebug(tag, "+++++++++listSize大于零");
            // For example, totalRow 23 and pageSize 10 give ceil(2.3) = 3 pages. A totalRow of 0
            // gives 0, which is raised to 1 below so that page 1 still counts as in range.
            pageCount = (int) Math.ceil((float) totalRow / pageSize);
            if (pageCount == 0) {
                pageCount = 1;
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            }
            // A page number within range is shown. Past the last page nothing is added and both
            // flags drop to false.
            if (currentPage <= pageCount) {
                LogUtil.logDebug(tag, "+++++++++list还有数据");
                hasMoreData = true;
                showAskList(askPages);
                pullListView.onPullDownRefreshComplete();
                pullListView
                        .onPullUpRefreshComplete();
            } else {
                LogUtil.logDebug(tag, "+++++++++list无数据");
                hasData = false;
                hasMoreData = false;
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();

            }
        } else {
            LogUtil.logDebug(tag, "+++++++++listSize小于零");
            if (false == hasData) {
                hasData = false;
                adapter.notifyDataSetChanged();
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            }
        }

        /**
         * 上下拉刷新
         */
        pullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    // Pull-down restarts from page 1 in replace mode. The list jumps to the top
                    // and the request is sent before the indicator is closed, so the later reply
                    // replaces askList.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        LogUtil.logDebug(tag, "onPullDownToRefresh_____start");
                        // 下拉刷新操作
                        isRefresh = true;
                        listView.setSelection(0);
                        currentPage = 1;
                        hasMoreData = true;
                        pullListView.setHasMoreData(hasMoreData);
                        fetchAskList(testitemsId);
                        pullListView.onPullDownRefreshComplete();
                        LogUtil.logDebug(tag,
                                "onPullDownToRefresh_____stop");
                        pullListView.onPullDownRefreshComplete();
                    }

                    // Pull-up switches to append mode and clears hasData, so an empty reply does
                    // not bring up the VIP empty layout. Example: with pageCount 3 and currentPage
                    // 3, it requests page 4, and the reply to that adds nothing. The next pull-up
                    // then finds 4 > 3 and shows the last-page toast.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isRefresh = false;
                        hasData = false;
                        if (currentPage > pageCount) {
                            ToastUtil.showToast(context, "已到达最后一页！");
                            hasMoreData = false;
                            pullListView.setHasMoreData(hasMoreData);
                        } else {
                            currentPage++;
                            fetchAskList(testitemsId);
                            pullListView
                                    .onPullUpRefreshComplete();
                        }
                        adapter.notifyDataSetChanged();
                    }

                });
        updateRefreshTime();

        // The position counts the header when there is one. For a VIP user there is no header, so
        // the position indexes askList directly. Otherwise position 1 is the first item, and
        // position 0 (the header) is clamped to it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, ExameVipReply.class);
                if (vipCoachActivity.isVip()) {
                    LogUtil.logDebug(tag, "onItemClick  ---id=" + askList.get(position <= 0 ? 0 : position).getId() + "--position" + position);
                    intent.putExtra("askId", String.valueOf(askList.get(position <= 0 ? 0 : position).getId()));
                } else {
                    LogUtil.logDebug(tag,
                            "onItemClick  ---id=" + askList.get(position - 1 <= 0 ? 0 : position - 1).getId() + "-- position - 1" + (position - 1));
                    intent.putExtra("askId", String.valueOf(askList.get(position - 1 <= 0 ? 0 : position - 1).getId()));
                }
                // The reply screen is opened with type 1 and request code 0.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 0);
                getActivity()
                        .overridePendingTransition(
                                R.anim.in_trans,
                                R.anim.out_trans);
            }
        });

    }

    /**
     * Builds the POST parameters from the given exam point id, the application's category and user
     * ids, and currentPage. It then queues a GsonRequest that parses the reply into
     * TestitemsAskBean. Volley delivers both listeners on the main thread, so they can touch the
     * views directly.
     */
    protected void fetchAskList(String id) {
        LogUtil.logInfo(tag, "getData ---testitemsId=" + id);
        LogUtil.logInfo(tag, "getData ---Category_id=" + BaseApplication.getInstance().getCategoryId());
        RequestQueue queue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("testitemsId", String.valueOf(id));
        params.put("category_id", String.valueOf(BaseApplication.getInstance().getCategoryId()));
        params.put("page", String.valueOf(currentPage));
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        // Page 1 omits beginTime, and later pages send the one kept from the previous response.
        if (currentPage > 1) {
            params.put("beginTime", String.valueOf(beginTime));
        }
        GsonRequest<TestitemsAskBean> myReq = new GsonRequest<TestitemsAskBean>(
                Request.Method.POST,
                "https://school.example/api/vipAsk/vip_ask_list",
                TestitemsAskBean.class, params,
                new Response.Listener<TestitemsAskBean>() {
                    @Override
                    public void onResponse(TestitemsAskBean response) {

                        // Only code 1 with a non-empty list counts as data. Anything else,
                        // including an empty page after the last one, goes to the else branch.
                        if (response.getCode() == 1
                                && response.getTestitemsAskPage() != null
                                && response.getTestitemsAskPage().getList() != null
                                && response.getTestitemsAskPage().getList().size() > 0) {
                            emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                            LogUtil.logInfo(tag, "onResponse----OK");
                            // The host flags are set before handleAskBean, so item clicks read the
                            // VIP flag from this same response.
                            vipCoachActivity.setVip(1 == response
                                    .getMyIsVip());
                            vipCoachActivity.setVipIntroducePath(response
                                    .getVipIntroducePath());
                            vipCoachActivity
                                    .setCertifiedTeacher(response.getIsmyIsCertifiedTeacher());
                            vipCoachActivity.setAssistant(1 == response
                                    .getMyIsAssistant());

                            // 请求成功，进行数据填充UI渲染以及分页数据更新等操作
                            handleAskBean(response);
                        } else {
                            // While hasData is true, an empty reply still updates the host flags
                            // and shows the VIP empty layout, whose buy button opens the VIP page.
                            // After a pull-up has cleared hasData, the reply is only logged.
                            if (true == hasData) {
                                vipCoachActivity.setVip(1 == response
                                        .getMyIsVip());
                                vipCoachActivity.setVipIntroducePath(response
                                        .getVipIntroducePath());
                                vipCoachActivity
                                        .setCertifiedTeacher(response.getIsmyIsCertifiedTeacher());
                                vipCoachActivity.setAssistant(1 == response
                                        .getMyIsAssistant());
                                vipIntroducePath = response
                                        .getVipIntroducePath();
                                emptyLayout.setVip(1 == response.getMyIsVip());
                                emptyLayout.setErrorType(JeaEmptyLayout.EXAME_VIP_NODATA);
                                LogUtil.logInfo(
                                        tag,
                                        "flag--true-----vipIntroducePath="
                                                + vipIntroducePath);
                                emptyLayout
                                        .setOnBuyVipListener(new DismissCallback() {

                                            @Override
                                            public void onDismiss() {
                                                openVipPage();
                                            }
                                        });
                            } else {
                                LogUtil.logInfo(tag, "onResponse----BAD");
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure shows the error state and a toast. Paging fields stay
                // as they were, so currentPage keeps any increment from a pull-up.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                LogUtil.logInfo(tag, "onErrorResponse" + error.toString());
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
            }
        });
        // Every request gets a fresh HttpRetryPolicy before it is queued on the shared
        // application queue.
        myReq.setRetryPolicy(new HttpRetryPolicy());
        queue.add(myReq);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logInfo(tag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result 800 and non-null data triggers a reload: it shows the
        // loading state and fetches page 1 in replace mode.
        if (requestCode == 1) {
            if (resultCode == 800 && data != null) {
                LogUtil.logInfo(tag,
                        "onActivityResultVipPrivateCoachFragment");
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                isRefresh = true;
                currentPage = 1;
                fetchAskList(testitemsId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the buy-VIP header text is handled here; other clicks, such as those on the
            // empty layout, fall through.
            case R.id.tv_buy_vip:
                openVipPage();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests currentPage again in the current isRefresh mode, and it starts a
        // Umeng page record that onPause closes.
        fetchAskList(testitemsId);
        MobclickAgent.onPageStart("考点VIP私教");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("考点VIP私教");
    }
}
