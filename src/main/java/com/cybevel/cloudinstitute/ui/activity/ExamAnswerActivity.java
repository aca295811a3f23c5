/*
 * Lists the asks under one test item, fetched page by page from a server, with pull-down refresh
 * and scroll-triggered loading of further pages. onCreate reads the item id, title and index from
 * the extras, builds the views and requests page 1. loadData posts the request, and a reply with
 * rows goes to onDataLoaded, which records the paging figures, hands the rows to showList and
 * installs the refresh and item-click listeners. pageIndex, isRefresh and hasData are shared state
 * that the listeners set before calling loadData and that the reply handlers read.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.AskPageAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskPage;
import com.cybevel.cloudinstitute.data.TestitemsAskAskPage;
import com.cybevel.cloudinstitute.data.TestitemsAskBean;
import com.cybevel.cloudinstitute.listener.LoadMoreCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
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
import java.util.List;
import java.util.Map;

public class ExamAnswerActivity extends BaseActivity {

    private String logTag = ExamAnswerActivity.class.getSimpleName();

    private ImageView backImage;
    private TextView rightTextView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private JeaEmptyLayout emptyLayout;
    /**
     * Cleared before each load-more request so that an empty next page is only logged in
     * onResponse and does not replace the list with the no-answer layout; set again when
     * onDataLoaded receives rows.
     */
    private boolean hasData=true;

    private String testitemsId;
    private String titleName;
    private int index;
    private Context context;
    /**
     * 1-based page number sent as the page parameter; reset to 1 for a refresh and incremented for
     * each load-more.
     */
    private int pageIndex = 1;
    private int pageNumber;
    private int pageSize;
    private int totalPage;
    boolean hasMore = true;
    private int totalRow;

    private AskPageAdapter adapter;
    private List<AskPage> pageList ;
    private List<AskPage> dataList;
    /**
     * Page count derived from totalRow and pageSize in onDataLoaded, never below 1; load-more
     * stops sending requests once pageIndex exceeds it.
     */
    private int pageCount;
    private int uid;
    /**
     * Copied from the latest reply and sent with every request after page 1.
     */
    private String beginTime;
    /**
     * True makes showList replace dataList with the next reply; false makes it append.
     */
    private boolean isRefresh = true;
    /**
     * Lets onResume skip its reload once, because onCreate has already started the first request.
     */
    private boolean firstResume = true;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * A time of 0 gives an empty label rather than a formatted epoch time.
     */
    private String formatTime(long timeInMillis) {
        if (0 == timeInMillis)
            return "";
        return dateFormat.format(new Date(timeInMillis));
    }
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_point_answer);
        context = this;
        dataList = new ArrayList<AskPage>();
        // The caller must supply id and titleName as Strings and index as an Integer, since the
        // casts and the unboxing rely on those types.
        Bundle bundle = getIntent().getExtras();
        testitemsId = (String) bundle.get("id");
        titleName = (String) bundle.get("titleName");
        index = (Integer) bundle.get("index");
        // Sent as the uid parameter with every list request.
        uid = BaseApplication.getInstance().getUserId();
        if (titleName == null || testitemsId == null) {
            finish();
        }
        initViews();
        loadData(testitemsId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.tv_right:
                startAddAnswer();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.zhuce1_back);
        backImage.setOnClickListener(this);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightTextView.setOnClickListener(this);
        pullListView = (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);
        // The pull-up gesture is off; further pages are instead requested by scrolling to the end
        // of the list.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // The loading state stays until a reply or an error changes it.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        LinearLayout header1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_exam_answerheader1, null);
        TextView titleTv = (TextView) header1.findViewById(R.id.tv_empty_title);
        titleTv.setText("考点" + index + " " + titleName);
        // The header occupies list position 0, which is why item clicks subtract one from the
        // position.
        listView.addHeaderView(header1);
    }


    private void showList(List<AskPage> list) {
        if (list == null) {
            emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
        } else {
            // A refresh discards the rows already shown; otherwise the page is appended, e.g. 10
            // shown rows plus a page of 10 gives 20.
            if (isRefresh) {
                dataList.clear();
            }

            dataList.addAll(list);
            LogUtil.logError("loadListData", "mList=" + list.size());
            // The adapter is built once over dataList itself, so later changes to that list only
            // need notifyDataSetChanged.
            if (adapter == null) {
                adapter = new AskPageAdapter(this, dataList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            refreshLastUpdatedTime();

        }
    }

    /**
     * refresh the pulllistview label info
     */
    private void refreshLastUpdatedTime() {
        String label = formatTime(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(label);
    }
    /**
     * Logged-in users open the add-answer screen for this item for a result; others get a toast
     * and are sent to the login screen.
     */
    private void startAddAnswer() {
        if (BaseApplication.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, AddAnswerAsk.class);
            intent.putExtra("id", String.valueOf(testitemsId));
            LogUtil.logError(logTag, "onClick ---- enterAddAsk");
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        } else {
            ToastUtil.showToast(context, R.string.unlogin);
            AccountNavigator.startLoginActivity(context);
        }
    }

    /**
     * Called from onResponse only for a reply with code 1 and a non-empty list. It copies the
     * paging figures, shows the rows while pageIndex is within pageCount, and sets the refresh and
     * item-click listeners again on each reply, the new ones taking the place of the old.
     */
    protected void onDataLoaded(TestitemsAskBean testBean) {
        TestitemsAskAskPage  tap = testBean.getTestitemsAskPage();
        pageList = testBean.getTestitemsAskPage().getList();
        pageNumber=tap.getPageNumber();
        pageSize=tap.getPageSize();
        totalPage=tap.getTotalPage();
        totalRow= tap.getTotalRow();
        beginTime=testBean.getBeginTime();
        if (pageList != null && pageList.size() >= 0) {
            hasData = true;
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
            // Float division rounded up, e.g. totalRow 25 and pageSize 10 give ceil(2.5) = 3
            // pages; totalRow 0 gives 0, which is raised to 1 below.
            pageCount = (int) Math.ceil((float) totalRow / pageSize);
            if (pageCount == 0) {
                pageCount = 1;
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            }
            // A page past the last one is not shown, and hasMore is cleared.
            if (pageIndex <= pageCount) {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
                hasMore = true;
                showList(pageList);
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
                hasData=false;
                hasMore = false;
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            }

        } else {
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
            if(!hasData)
            {
                hasData=false;
                adapter.notifyDataSetChanged();
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            }

        }
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.logError("ExamPointFragment1", "onPullDownToRefresh_____start");
                isRefresh = true;
                listView.setSelection(0);
                pageIndex = 1;
                loadData(testitemsId);
                pullListView.onPullDownRefreshComplete();
                LogUtil.logError("ExamPointFragment1", "onPullDownToRefresh_____stop");
                pullListView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                hasData = false;
                if(pageIndex>pageCount){
                    ToastUtil.showToast(context,"已到达最后一页！");
                    hasMore=false;
                    pullListView.setHasMoreData(hasMore);
                }else{
                    pageIndex++;
                    loadData(testitemsId);
                    pullListView.onPullUpRefreshComplete();
                }
                adapter.notifyDataSetChanged();
            }
        });

        refreshLastUpdatedTime();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                // position counts the header as 0, so the row index is position - 1 clamped to 0:
                // position 3 maps to dataList index 2, and positions 0 and 1 both map to 0.
                LogUtil.logError(logTag, "onItemClick  ---id=" + dataList.get(position - 1 <= 0 ? 0 : position - 1).getId() + "--position" + position);
                Intent intent = new Intent(context, ExameReply.class);
                // The reply screen gets the ask id as a string and type 0, and is started for a
                // result so onActivityResult can reload.
                intent.putExtra("askId", String.valueOf(dataList.get(position - 1 <= 0 ? 0 : position - 1).getId()));
                intent.putExtra("type", 0);
                startActivityForResult(intent,0);
                overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            }
        });
    }

    /**
     * Posts the list request for the current pageIndex through the shared Volley queue; Volley
     * runs the listeners on the main thread, where they update the empty layout or the list.
     */
    protected void loadData(final String testitemsId) {
        LogUtil.logWarning(logTag, "getData ---testitemsId=" + testitemsId);
        RequestQueue queue = BaseApplication.getRequestQueue();
        String url = "http://api.example/api/ask/testitems_list";
        Map<String, String> params = new HashMap<String, String>();
        params.put("testitemsId", String.valueOf(testitemsId));
        params.put("page", String.valueOf(pageIndex));
        params.put("uid", String.valueOf(uid));
        params.put("category_id",String.valueOf(BaseApplication.getInstance().getCategoryId()));
        // Page 1 is sent without beginTime; later pages repeat the value from the most recent
        // reply.
        if (pageIndex>1){
            params.put("beginTime",String.valueOf(beginTime));
        }
        GsonRequest<TestitemsAskBean> jsonAskListRequest = new GsonRequest<TestitemsAskBean>(
                Request.Method.POST, url, TestitemsAskBean.class, params, new Response.Listener<TestitemsAskBean>() {
            @Override
            public void onResponse(TestitemsAskBean response) {
                // A success needs code 1, a page object and a non-empty list.
                if (response.getCode() == 1 && response.getTestitemsAskPage()!=null && response.getTestitemsAskPage().getList()!=null && response.getTestitemsAskPage().getList().size()>0) {
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    LogUtil.logWarning(logTag, "onResponse----OK");
                    onDataLoaded(response);
                } else if(hasData){
                    emptyLayout.setErrorType(JeaEmptyLayout.ANSWER_NODATA);//没有数据，做出响应
                    //考点1 考点名字
                    emptyLayout.setTitleTvContent("考点"+index+" "+response.getTestitemsName());
                    emptyLayout.setOnAnswerListener(new LoadMoreCallback() {
                        @Override
                        public void onLoadMore() {
                            LogUtil.logWarning(logTag, "setOnAnswerListener----OnAnswer");
                            startAddAnswer();
                        }
                    });
                }else {
                    LogUtil.logWarning(logTag, "onResponse----BAD");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error replaces the view with the network-error layout and shows a
                // toast.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                LogUtil.logWarning(logTag, "onErrorResponse" + error.toString());
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
            }
        });
        jsonAskListRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(jsonAskListRequest);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logWarning(logTag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 900 and non-null data reloads from page 1, with the
        // loading layout shown meanwhile.
        if (requestCode == 0&&resultCode==900&&data!=null) {
            LogUtil.logWarning(logTag, "onActivityResultExamAnswerActivity");
            emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
            isRefresh = true;
            pageIndex = 1;
            loadData(testitemsId);

        }
    }

    @Override
    protected void onDestroy() {
        Intent intent=new Intent("UPDATA_EXAMPOINT_LEANRING");
        // The broadcast is sent only when testitemsId is numeric.
        try {
            intent.putExtra("testitemsId",Integer.valueOf(testitemsId));
            sendBroadcast(intent);
        } catch (NumberFormatException e) {
            LogUtil.logWarning(logTag, "onDestroy invalid testitemsId=" + testitemsId);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped right after onCreate, which already requests the first page; later resumes
        // reload from page 1.
        if (firstResume) {
            firstResume = false;
            return;
        }
        isRefresh = true;
        pageIndex = 1;
        loadData(testitemsId);
    }

}
