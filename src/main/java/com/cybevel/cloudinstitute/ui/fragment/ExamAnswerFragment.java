/*
 * Shows the questions and answers for one exam point in a pull-to-refresh list under a title
 * header, loading them page by page from a POST endpoint. getData sends the current page and,
 * after page one, the saved beginTime. A non-empty good answer goes to onDataLoaded, which stores
 * the paging fields, fills rows through loadListData and sets the refresh and item-click listeners
 * again. The page counter and the refreshing flag are shared by these steps: pull-down, onResume
 * and a 900 result go back to page 1 and replace the rows, while pull-up moves to the next page
 * and appends.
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
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.AskPageAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskPage;
import com.cybevel.cloudinstitute.data.TestitemsAskAskPage;
import com.cybevel.cloudinstitute.data.TestitemsAskBean;
import com.cybevel.cloudinstitute.listener.LoadMoreCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.AddAnswerAsk;
import com.cybevel.cloudinstitute.ui.activity.ExameReply;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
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

/**
 * 考点问答列表页
 */
public class ExamAnswerFragment extends com.selrovan.fragment.BaseFragment {
    /**
     * Log tag used by most log lines here; a few calls pass literal tags instead.
     */
    private String tag = ExamAnswerFragment.class.getSimpleName();

    private Context context;
    private View rootView;
    private PullToRefreshListView refreshListView;
    private JeaEmptyLayout emptyLayout;
    private List<AskPage> askPages;

    /**
     * Set true by each loaded page and cleared by pull-up or by a page past the count; getData
     * shows the empty layout for an empty answer only while this is true, so an empty follow-up
     * page leaves the shown rows alone.
     */
    private boolean hasData = true;
    /**
     * One-based page number sent as "page"; pull-down, onResume and the 900 activity result set it
     * back to 1, and pull-up raises it.
     */
    private int page = 1;

    boolean hasMore = true;
    private int pageNumber;
    private int pageSize;
    private int totalPage;
    private int totalRow;
    /**
     * Number of pages worked out from totalRow and pageSize, never below 1 after a loaded page;
     * pull-up compares page with it to decide whether to fetch again.
     */
    private int pageCount;
    /**
     * True makes loadListData clear dataList before adding, so the answer replaces the rows;
     * pull-up sets it false so pages append.
     */
    private boolean refreshing = true;
    private ListView listView;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Backing list handed once to the adapter; it is cleared and refilled in place so
     * notifyDataSetChanged sees changes, and item clicks index into it.
     */
    private List<AskPage> dataList = new ArrayList<>();
    private AskPageAdapter adapter;
    /**
     * Taken from every loaded answer and sent back with any request for a page above 1.
     */
    private String beginTime;

    private int pointIndex;

    private String testitemsId;
    private String testitemsName;

    /**
     * Used when the system recreates the fragment; onCreate then reads the fields back from the
     * arguments.
     */
    public ExamAnswerFragment() {
    }

    /**
     * Keeps the values in fields for immediate use and in the arguments bundle so a recreated
     * instance gets them back.
     */
    @SuppressLint({"NewApi", "ExamAnswerFragment"})
    public ExamAnswerFragment(String testitemsId, String testitemsName, int pointIndex) {

        this.testitemsId = testitemsId;
        this.testitemsName = testitemsName;
        this.pointIndex = pointIndex;
        Bundle args = new Bundle();
        args.putString("testitemsId", testitemsId);
        args.putString("testitemsName", testitemsName);
        args.putInt("pointIndex", pointIndex);
        setArguments(args);
    }

    private String formatTime(long t) {
        // A time of zero gives an empty label instead of a formatted one.
        if (0 == t) {
            return "";
        }
        return dateFormat.format(new Date(t));
    }

    /**
     * Stamps the refresh header with the current time as month-day hour:minute.
     */
    private void updateLastUpdatedLabel() {
        long time = System.currentTimeMillis();
        String label = formatTime(time);
        refreshListView.setLastUpdatedLabel(label);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ll_tab11_lsv);
        // Pulling up is off but scroll loading is on, so reaching the bottom of the list calls
        // onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);

        listView = refreshListView.getRefreshableView();
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setMinimumHeight(ResourceUtil.dipToPx(20.0F));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setVerticalScrollBarEnabled(false);

        emptyLayout = (JeaEmptyLayout) view.findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);

        // The header is added here, before loadListData sets the adapter, and takes list position
        // 0, which the item click handler offsets.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_exam_answerheader1, null);
        TextView titleTv = (TextView) linearLayout.findViewById(R.id.tv_empty_title);
        // For example pointIndex 2 gives a title of 考点2 followed by a space and the name.
        titleTv.setText("考点" + pointIndex + " " + testitemsName);
        listView.addHeaderView(linearLayout);
    }

    /**
     * 显示真正的ListView数据
     */
    private void loadListData(List<AskPage> list) {
        // A null list switches to the no-data layout and leaves dataList untouched.
        if (list == null) {
            emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
        } else {

            if (refreshing) {
                dataList.clear();
            }

            dataList.addAll(list);
            LogUtil.logError("loadListData", "mList=" + list.size());

            // The adapter is created on the first non-null list and later lists only notify it.
            if (adapter == null) {
                adapter = new AskPageAdapter(getActivity(), dataList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            updateLastUpdatedLabel();
        }
    }

    private void enterAddAsk() {
        if (BaseApplication.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, AddAnswerAsk.class);
            intent.putExtra("id", String.valueOf(testitemsId));
            LogUtil.logError(tag, "onClick ---- enterAddAsk");
            startActivityForResult(intent, 0);
            getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        } else {
            ToastUtil.showToast(context, R.string.unlogin);
            AccountNavigator.startLoginActivity(context);
        }
    }

    /**
     * Reached only from getData's success branch, where the answer's list is known to be
     * non-empty.
     */
    protected void onDataLoaded(TestitemsAskBean testitemsList) {

        TestitemsAskAskPage testitemsAskPage = testitemsList.getTestitemsAskPage();
        askPages = testitemsList.getTestitemsAskPage().getList();
        pageNumber = testitemsAskPage.getPageNumber();
        pageSize = testitemsAskPage.getPageSize();
        totalPage = testitemsAskPage.getTotalPage();
        totalRow = testitemsAskPage.getTotalRow();
        beginTime = testitemsList.getBeginTime();

        if (askPages != null && askPages.size() >= 0) {
            hasData = true;
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
            // Ceiling of rows over page size: 25 rows at 10 per page gives 3, and 20 rows gives 2.
            pageCount = (int) Math.ceil((float) totalRow / pageSize);

            // Zero rows still count as one page, so page 1 is loaded rather than treated as past
            // the end.
            if (pageCount == 0) {
                pageCount = 1;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }

            if (page <= pageCount) {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
                hasMore = true;
                loadListData(askPages);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
                hasData = false;
                hasMore = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
            if (!hasData) {
                hasData = false;
                adapter.notifyDataSetChanged();
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        }

        // The listeners are set again on every loaded page, each replacing the previous one.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.logError("ExamPointFragment1", "onPullDownToRefresh_____start");
                // Pull-down starts over: replace mode, scroll to top, page 1 and the more-data
                // footer turned back on.
                refreshing = true;
                listView.setSelection(0);
                page = 1;
                hasMore = true;
                refreshListView.setHasMoreData(hasMore);
                getData(testitemsId);
                refreshListView.onPullDownRefreshComplete();
                LogUtil.logError("ExamPointFragment1", "onPullDownToRefresh_____stop");
                refreshListView.onPullDownRefreshComplete();


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = false;
                hasData = false;
                // With pageCount 3, pull-ups fetch pages 2, 3 and then 4; page 4 is past the
                // count, so onDataLoaded or the empty branch stops there, and the next pull-up
                // only shows the last-page toast.
                if (page > pageCount) {
                    ToastUtil.showToast(context, "已到达最后一页！");
                    hasMore = false;
                    refreshListView.setHasMoreData(hasMore);
                } else {
                    page++;
                    getData(testitemsId);
                    refreshListView.onPullUpRefreshComplete();
                }
                // The adapter exists here, because the listener is only set after a non-empty page
                // went through loadListData.
                adapter.notifyDataSetChanged();
            }
        });

        updateLastUpdatedLabel();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头部占了第一个位置
                int index = (position - 1) <= 0 ? 0 : position - 1;
                Intent intent = new Intent(context, ExameReply.class);
                intent.putExtra("askId", String.valueOf(dataList.get(index).getId()));
                intent.putExtra("type", 0);
                // Request code 0 is shared with enterAddAsk, so onActivityResult handles both
                // screens the same way.
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            }
        });
    }

    protected void getData(String testitemsId) {
        LogUtil.logWarning(tag, "getData ---testitemsId=" + testitemsId);
        RequestQueue queue = BaseApplication.getRequestQueue();
        String url = "http://app.example/api/ask/testitems_list";

        Map<String, String> map = new HashMap<>();
        map.put("testitemsId", String.valueOf(testitemsId));
        map.put("page", String.valueOf(page));
        map.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        // Sends the signed-in user and the app's current category with every page request.
        map.put("category_id", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));

        if (page > 1) {
            map.put("beginTime", String.valueOf(beginTime));
        }

        GsonRequest<TestitemsAskBean> jsonObjectRequest = new GsonRequest<TestitemsAskBean>(Request.Method.POST, url, TestitemsAskBean.class, map, new Response.Listener<TestitemsAskBean>() {
            @Override
            public void onResponse(TestitemsAskBean testitemsList) {

                // Success needs code 1 and a page object holding a non-empty list; anything else
                // falls to the empty-state branches.
                if ((1 == testitemsList.getCode()) && testitemsList.getTestitemsAskPage()!=null && testitemsList.getTestitemsAskPage().getList() != null && testitemsList.getTestitemsAskPage().getList().size() > 0) {
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    LogUtil.logWarning(tag, "onResponse----OK");

                    onDataLoaded(testitemsList);

                } else if (hasData) {

                    // With nothing to show yet, the empty layout offers an ask action that goes
                    // through the login check in enterAddAsk.
                    emptyLayout.setErrorType(JeaEmptyLayout.ANSWER_NODATA);
                    emptyLayout.setTitleTvContent("考点" + pointIndex + " " + testitemsList.getTestitemsName());

                    emptyLayout.setOnAnswerListener(new LoadMoreCallback() {
                        @Override
                        public void onLoadMore() {
                            LogUtil.logWarning(tag, "setOnAnswerListener----OnAnswer");
                            enterAddAsk();
                        }
                    });

                } else {
                    // An empty answer after hasData was cleared, such as a pull-up past the last
                    // page, changes nothing on screen.
                    LogUtil.logWarning(tag, "onResponse----BAD");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request replaces the list area with the network-error layout and tells
                // the user to check the network.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                LogUtil.logWarning(tag, "onErrorResponse" + volleyError.toString());
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
            }
        });
        jsonObjectRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logWarning(tag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 900 with data triggers a reload, which starts again from page 1 and
        // replaces the rows.
        if (requestCode == 0 && resultCode == 900 && data != null) {
            LogUtil.logWarning(tag, "onActivityResultExamAnswerActivity");
            emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
            refreshing = true;
            page = 1;
            getData(testitemsId);
        }
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so clicks on the empty layout registered in initView do nothing
        // here.
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // A fragment the system recreates gets its exam point back from its arguments.
        if (getArguments() != null) {
            testitemsId = getArguments().getString("testitemsId");
            testitemsName = getArguments().getString("testitemsName");
            pointIndex = getArguments().getInt("pointIndex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exam_point_answer, container, false);
        LogUtil.logWarning(tag, "onCreateView");
        initView(rootView);
        // The first request starts here; onResume right after also asks for page 1 in replace
        // mode.
        getData(testitemsId);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Tells listeners of this action which exam point was viewed; the id string is parsed to
        // an Integer for the extra.
        Intent intent = new Intent("UPDATA_EXAMPOINT_LEANRING");
        intent.putExtra("testitemsId", Integer.valueOf(testitemsId));
        getActivity().sendBroadcast(intent);
        LogUtil.logWarning(tag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page session that onResume opens under the same page name.
        MobclickAgent.onPageEnd("考点问答");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logWarning(tag, "onResume");
        refreshing = true;
        page = 1;
        getData(testitemsId);
        MobclickAgent.onPageStart("考点问答");
    }
}
