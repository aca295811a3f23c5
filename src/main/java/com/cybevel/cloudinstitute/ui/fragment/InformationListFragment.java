/*
 * Shows a paged, pull-to-refresh list of notices of one kind for the signed-in user, fetched by
 * POST through the app's shared Volley queue. onCreateView builds the views and calls refreshData,
 * which resets to page 1 and either requests that page or shows the empty hint when there is no
 * user id. A successful response goes to handleListData, which works out the last page and passes
 * the rows to showInformationList. There the isRefreshing flag decides whether the adapter is
 * cleared first or the rows are appended. Pull-down goes back to page 1, pull-up moves page
 * forward until lastPage, and a tapped row opens an activity chosen by listType.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.InformationAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.InformationBaseData;
import com.cybevel.cloudinstitute.data.InformationData;
import com.cybevel.cloudinstitute.data.InformationListData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.CommentListActivity;
import com.cybevel.cloudinstitute.ui.activity.QuestionDetailActivity;
import com.cybevel.cloudinstitute.ui.activity.QuestionDetailVipActivity;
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

public class InformationListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private View rootView;
    private PullToRefreshListView refreshListView;
    private RelativeLayout emptyHintLayout;
    private JeaEmptyLayout errorLayout;
    private ListView contentListView;

    private boolean firstLoad = true;
    private int userId;
    /**
     * Page to request next. refreshData and pull-down set it to 1, and each pull-up raises it by
     * one until it reaches lastPage.
     */
    private int page = 1;
    private int pageSize;
    private int pageNumber;
    private int totalPages;
    private int totalRows;
    /**
     * Page count that handleListData derives from totalRows and pageSize. Pull-up stops once page
     * reaches it. It stays 0 until the first successful response.
     */
    private int lastPage;
    /**
     * Taken once in onCreate from the application's current index and sent with every request of
     * this fragment.
     */
    private int categoryId;
    /**
     * Passed to the list's setHasMoreData so the footer knows whether further pages can load.
     */
    boolean hasMoreData = true;
    private boolean hasData;
    /**
     * When true, the next displayed result replaces the adapter's rows; when false, it is
     * appended. refreshData and pull-down set it, and pull-up clears it.
     */
    private boolean isRefreshing = true;

    /**
     * Formats the last-updated label as month-day hour:minute in the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private InformationAdapter informationAdapter;
    /**
     * Handed to the adapter at construction. handleListData later reassigns this field to each
     * response's list.
     */
    private ArrayList<InformationData> informationList = new ArrayList<>();
    /**
     * Kind of notice. Values 1 to 4 select the empty-state text, the type request field and the
     * activity opened on a tap. Any other value keeps the layout's text and opens nothing.
     */
    private int listType;

    public InformationListFragment() {
    }

    /**
     * The value also goes into the arguments bundle because a fragment rebuilt through the
     * no-argument constructor would otherwise lose it.
     */
    public InformationListFragment(int listType) {
        this.listType = listType;
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        setArguments(args);
    }

    /**
     * A time of 0 gives an empty string instead of a date at the epoch. Any other value goes
     * through dateFormat.
     */
    private String formatTime(long time) {
        return (0 == time) ? "" : dateFormat.format(new Date(time));
    }

    /**
     * A null list only shows the empty hint. Otherwise, during a refresh the adapter is cleared
     * first so page 1 replaces the old rows; after a pull-up the new rows follow the earlier
     * pages. The label is then stamped with the current time.
     */
    private void showInformationList(ArrayList<InformationData> list) {
        if (null == list) {
            showEmptyState(true);
        } else {
            if (isRefreshing) {
                informationAdapter.clearData();
            }
            informationAdapter.addData(list);
            LogUtil.logError("loadListData", "mList=" + list.size());
            updateLastUpdatedLabel();
        }
    }

    /**
     * Hiding the hint shows both the list and errorLayout. What errorLayout displays is set
     * separately through setErrorType (loading, network error or hidden).
     */
    private void showEmptyState(boolean isShow) {
        if (isShow) {
            emptyHintLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            emptyHintLayout.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets its kind of message back from its arguments.
        if (getArguments() != null) {
            listType = getArguments().getInt("listType");
        }
        // Read only when the fragment is created, so a later change of the application's current
        // index affects only fragments created afterwards.
        categoryId = BaseApplication.getInstance().getCurrentIndex();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.fragmen_favorit_ex, null);
        initViews();
        // Loading starts as soon as the views exist. Each recreation of the view sends a fresh
        // page-1 request.
        refreshData();
        return rootView;
    }

    /**
     * Binds views, sets the empty text for listType, and wires the click, refresh and item
     * listeners. The adapter has to exist before any response arrives because showInformationList
     * writes to it.
     */
    private void initViews() {
        emptyHintLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        TextView emptyTextView = (TextView) rootView.findViewById(R.id.tv_empty);
        switch (listType) {
            case 1:
                emptyTextView.setText("咦,您还没有收到过消息");
                break;
            case 2:
                emptyTextView.setText("您收到的评论为空");
                break;
            case 3:
                emptyTextView.setText("您还没收到过回答");
                break;
            case 4:
                emptyTextView.setText("咦,您还没有收到私教的通知");
                break;
            default:
                break;
        }
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        // Further pages load when the list is scrolled to its end rather than through a pull-up
        // gesture.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        contentListView = refreshListView.getRefreshableView();
        contentListView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        contentListView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        contentListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        emptyHintLayout.setOnClickListener(this);
        contentListView.setVerticalScrollBarEnabled(false);
        contentListView.setFooterDividersEnabled(false);
        errorLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        // Shows the loading state until a response switches it to HIDE_LAYOUT or a page-1 failure
        // switches it to NETWORK_ERROR.
        errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        errorLayout.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        informationAdapter = new InformationAdapter(getActivity(), informationList);
        contentListView.setAdapter(informationAdapter);
        contentListView.setOnItemClickListener(this);
    }

    /**
     * isRefreshing is set so the result replaces the current rows. A user id of 0 or less sends no
     * request and shows only the empty hint.
     */
    private void refreshData() {
        page = 1;
        isRefreshing = true;
        userId = BaseApplication.getInstance().getUserId();
        if (userId > 0) {
            showEmptyState(false);
            requestInformationList();
        } else {
            showEmptyState(true);
        }
    }

    /**
     * Posts page, type, categoryId and uid as form fields. The request is queued on the
     * application-wide queue and no reference to it is kept here.
     */
    private void requestInformationList() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("type", String.valueOf(listType));
        params.put("categoryId", String.valueOf(categoryId));
        params.put("uid", String.valueOf(userId));
        GsonRequest<InformationBaseData> favoriteRequest = new GsonRequest<>(Request.Method.POST,
                "http://question-bank.example/api/notice/list", InformationBaseData.class,
                params, new Response.Listener<InformationBaseData>() {

            @Override
            public void onResponse(InformationBaseData result) {
                errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // A response counts as success only with code 1 and a non-empty list. For example,
                // code 1 with an empty list on page 1 leaves the empty hint showing.
                if (result.getCode() == 1 && (null != result.getData().getList()) && (result.getData().getList().size() > 0)) {
                    showEmptyState(false);
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    handleListData(result.getData());
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    // A later page that comes back empty keeps the messages already shown.
                    if (page == 1) {
                        showEmptyState(true);
                    }
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWarning(TAG, "onErrorResponse" + volleyError.toString());
                ToastUtil.showToast(getActivity(), "获取信息失败,请检查网络!");
                // Only a page-1 failure swaps in the error state. A failed later page just shows
                // the toast, and page keeps the value it was raised to.
                if (page == 1) {
                    errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                    showEmptyState(true);
                }
            }
        });
        // The retry policy controls the timeout and retry attempts Volley uses for this request.
        favoriteRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(favoriteRequest);
    }


    /**
     * 刷新数据时间同步
     */
    private void updateLastUpdatedLabel() {
        // The label therefore shows when rows were last put on screen, not when the request was
        // sent.
        String lastUpdatedTime = formatTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(lastUpdatedTime);
    }

    /**
     * Copies the paging numbers from the response, then decides from page and lastPage whether the
     * rows are displayed. Both refresh indicators are completed on the paths taken when the list
     * is non-null.
     */
    protected void handleListData(InformationListData informationListData) {
        errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        informationList = informationListData.getList();
        pageNumber = informationListData.getPageNumber();
        pageSize = informationListData.getPageSize();
        totalPages = informationListData.getTotalPage();
        totalRows = informationListData.getTotalRow();
        if (null != informationList && informationList.size() >= 0) {
            hasData = true;
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
            // The float cast makes the division round up. With totalRows 45 and pageSize 20,
            // ceil(2.25) gives 3, where integer division would give 2. A pageSize of 0 with rows
            // present gives infinity, which casts to Integer.MAX_VALUE.
            lastPage = (int) Math.ceil(((float) totalRows) / pageSize);
            // Zero rows still counts as one page, and there is nothing more to load.
            if (lastPage == 0) {
                lastPage = 1;
                hasMoreData = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
            // Rows are displayed only while page is within lastPage. Past it, the rows are dropped
            // and hasMoreData is cleared.
            if (page <= lastPage) {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
                hasMoreData = true;
                showInformationList(informationList);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
                hasData = false;
                hasMoreData = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
            if (!hasData) {
                hasData = false;
                informationAdapter.notifyDataSetChanged();
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
        isRefreshing = true;
        contentListView.setSelection(0);
        page = 1;
        hasMoreData = true;
        refreshListView.setHasMoreData(hasMoreData);
        requestInformationList();
        refreshListView.onPullDownRefreshComplete();
        LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
        refreshListView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = false;
        hasData = false;
        if (page >= lastPage) {
            ToastUtil.showToast(getActivity(), "已到达最后一页！");
            hasMoreData = false;
            refreshListView.setHasMoreData(hasMoreData);
        } else {
            page++;
            requestInformationList();
            refreshListView.onPullUpRefreshComplete();
        }
        informationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InformationData information = informationAdapter.getInformation(position);
        LogUtil.logInfo(TAG, information.toString());
        Intent intent;
        switch (listType) {
            case 1:
                intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("InformationData", information);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("InformationData", information);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("InformationData", information);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(getActivity(), QuestionDetailVipActivity.class);
                intent.putExtra("InformationData", information);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
