/*
 * Loads the current user's answer messages page by page with a Volley POST and shows them in a
 * pull-to-refresh list, or an empty placeholder when there is nothing to show. onCreateView sets
 * up the views and requests page 1, and onResume requests page 1 again. A non-empty response goes
 * to bindPage, which stores the paging totals, hands the rows to showList and installs the refresh
 * listener used from then on. The fields page, isRefresh, isFirstLoad and pageCount are shared by
 * these callbacks and decide whether rows replace or extend msgList, and whether a failed request
 * rolls the page number back.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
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
import com.cybevel.cloudinstitute.adapter.MsgPageAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.MsgBean;
import com.cybevel.cloudinstitute.data.MsgPageBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.QuestionDetailActivity;
import com.cybevel.cloudinstitute.ui.activity.UserAnswerActivity;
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
import java.util.HashMap;
import java.util.List;

public class MyAnswerFragment extends BaseFragment {
    private String tag = MyAnswerFragment.class.getSimpleName();
    private View rootView;
    /**
     * Stays true until bindPage handles a response; while it is true, a bad or empty response
     * shows the empty placeholder, and afterwards such a response leaves the current list alone.
     */
    private boolean isFirstLoad = true;
    private UserAnswerActivity activity;
    private Context context;
    /**
     * One-based page number sent with each request: reset to 1 on refresh and resume, incremented
     * on load-more, and decremented again when a load-more request fails.
     */
    private int page = 1;
    boolean hasMoreData = true;
    private int totalRow;
    /**
     * Page count derived in bindPage from totalRow and pageSize, never less than 1 once set;
     * load-more compares page against it.
     */
    private int pageCount;
    private int pageSize;
    private int totalPage;
    // 页数
    private int pageNumber;
    // 标记刷新数据的方式
    private boolean isRefresh = true;
    private MsgPageAdapter adapter;
    private JeaEmptyLayout errorLayout;
    private RelativeLayout emptyAddView;
    private TextView emptyText;
    private ListView listView;
    private PullToRefreshListView pullRefreshListView;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Backing list handed to the adapter; showList changes it in place and item clicks index into
     * it by list position.
     */
    private List<MsgPageBean.MsgData> msgList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmen_favorit_ex, container, false);
        LogUtil.logWarning(tag, "onCreateView");
        // The host activity must be a UserAnswerActivity or this cast throws ClassCastException.
        activity = (UserAnswerActivity) getActivity();
        context = activity;
        // Views are looked up before loadData so the response callbacks find errorLayout and the
        // list already set.
        initViews(rootView);
        loadData();
        return rootView;
    }
    private void loadData() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        // The page value is read when the request is built, so callers must update page before
        // calling loadData.
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(page));
        GsonRequest<MsgBean> request = new GsonRequest<MsgBean>(Request.Method.POST, "http://api.example/api/ask/my_msg_list", MsgBean.class, params, new Response.Listener<MsgBean>() {
            @Override
            public void onResponse(MsgBean msgBean) {
                errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // Only a success code of 1 with at least one row is shown; an empty page after the
                // first load keeps the rows already on screen.
                if (msgBean.getCode() == 1 && msgBean.getMsgPage() != null && msgBean.getMsgPage().getMsgPage().size() > 0) {
                    showEmptyState(false);
                    LogUtil.logWarning(tag, "onResponse----OK");
                    bindPage(msgBean.getMsgPage());
                } else {
                    LogUtil.logWarning(tag, "onResponse----BAD");
                    if (isFirstLoad) {
                        showEmptyState(true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWarning(tag, "onErrorResponse" + volleyError.toString());
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
                // Undoes the increment made by load-more so the same page is asked for again next
                // time; for example, a failed request for page 3 sets page back to 2.
                if (!isRefresh && page > 1) {
                    page--;
                }
                showEmptyState(false);
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }
    private void initViews(View view) {
        emptyAddView = (RelativeLayout) view.findViewById(R.id.ll_center_add);
        // The fragment handles these clicks itself, so BaseFragment must implement
        // View.OnClickListener.
        emptyAddView.setOnClickListener(this);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        emptyText.setText("您还没有回答记录");
        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ll_tab11_lsv);
        listView = pullRefreshListView.getRefreshableView();
        // There is no pull-up gesture; more rows are requested when the list is scrolled to its
        // end.
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setScrollLoadEnabled(true);
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));

        listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setVerticalScrollBarEnabled(false);
        listView.setFooterDividersEnabled(false);
        errorLayout = (JeaEmptyLayout) view.findViewById(R.id.error_layout);
        errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        errorLayout.setOnClickListener(this);
        // Initial listener: pull-down reloads page 1 and pull-up only ends the indicator. bindPage
        // replaces it after the first non-empty response.
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                page = 1;
                loadData();
                // The request is asynchronous, so the refresh indicator closes before the data
                // arrives.
                pullRefreshListView.onPullDownRefreshComplete();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullRefreshListView.onPullUpRefreshComplete();
            }
        });
        showEmptyState(false);
    }
    /**
     * Clears msgList first on refresh and appends on load-more; the adapter is created on the
     * first call and only notified on later calls. A null list shows the empty placeholder
     * instead.
     */
    private void showList(List<MsgPageBean.MsgData> list) {
        if (list == null) {
            showEmptyState(true);
        } else {
            if (isRefresh) {
                msgList.clear();
            }
            msgList.addAll(list);
            LogUtil.logError("loadListData", "mList=" + list.size());
            if (adapter == null) {
                adapter = new MsgPageAdapter(context,msgList,0);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            onListUpdated();
        }
    }

    /**
     * Finds any missing view again through rootView, then shows either the list or the
     * placeholder; errorLayout is hidden in both cases.
     */
    private void showEmptyState(boolean showEmpty) {
        if (emptyAddView == null) {
            emptyAddView = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        }
        if (pullRefreshListView == null) {
            pullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        }
        if (errorLayout == null) {
            errorLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        }
        if (showEmpty) {
            pullRefreshListView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            emptyAddView.setVisibility(View.VISIBLE);
        } else {
            emptyAddView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            pullRefreshListView.setVisibility(View.VISIBLE);
        }
    }
    private void onListUpdated() {

    }
    protected void bindPage(MsgPageBean data) {
        errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        List<MsgPageBean.MsgData> list = data.getMsgPage();
        pageNumber = data.getPageNumber();
        pageSize = data.getPageSize();
        totalPage = data.getTotalPage();
        totalRow = data.getTotalRow();
        if (list != null && list.size() >= 0) {
            isFirstLoad = false;
            LogUtil.logError("RechargeLogFragment", "+++++++++listSize大于零");
            // Example: totalRow 23 and pageSize 10 give ceil(2.3) = 3 pages; totalRow 0 gives 0,
            // which is raised to 1 with no more data.
            pageCount = (int) Math.ceil((1.0f * totalRow) / pageSize);
            if (pageCount == 0) {
                pageCount = 1;
                hasMoreData = false;
                pullRefreshListView.onPullDownRefreshComplete();
                pullRefreshListView.onPullUpRefreshComplete();
            }
            // Rows are shown only for a page within pageCount; a response for a later page is
            // dropped and only the indicators are closed.
            if (page <= pageCount) {
                LogUtil.logError("RechargeLogFragment", "+++++++++list还有数据");
                hasMoreData = true;
                pullRefreshListView.setHasMoreData(hasMoreData);
                showList(list);
                pullRefreshListView.onPullDownRefreshComplete();
                pullRefreshListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("RechargeLogFragment", "+++++++++list无数据");
                isFirstLoad = false;
                hasMoreData = false;
                pullRefreshListView.onPullDownRefreshComplete();
                pullRefreshListView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logError("RechargeLogFragment", "+++++++++listSize小于零");
            if (!isFirstLoad) {
                isFirstLoad = false;
                adapter.notifyDataSetChanged();
                pullRefreshListView.onPullDownRefreshComplete();
                pullRefreshListView.onPullUpRefreshComplete();
            }

        }
        // Replaces the listener set in initViews, and each bindPage call installs a fresh one that
        // keeps isRefresh and page in step with the gesture.
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.logError("RechargeLogFragment", "onPullDownToRefresh_____start");
                //****************下拉刷新********************
                isRefresh = true;
                // Scrolls to the top so the reloaded first page is what the user sees.
                listView.setSelection(0);
                page = 1;
                loadData();
                pullRefreshListView.onPullDownRefreshComplete();
                LogUtil.logError("RechargeLogFragment", "onPullDownToRefresh_____stop");
                pullRefreshListView.onPullDownRefreshComplete();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //****************上拉加载********************
                isRefresh = false;
                isFirstLoad = false;
                // The check runs before the increment, so with pageCount 3 and page 3 a request
                // for page 4 is still sent; bindPage drops that page, and the next pull sees 4 > 3
                // and shows the last-page toast.
                if (page > pageCount) {
                    ToastUtil.showToast(getActivity(), "已到达最后一页！");
                    hasMoreData = false;
                    pullRefreshListView.setHasMoreData(hasMoreData);
                } else {
                    page++;
                    loadData();
                    pullRefreshListView.onPullUpRefreshComplete();
                }
                adapter.notifyDataSetChanged();
            }
        });
        onListUpdated();
        // Opens the question detail screen for the tapped row; position indexes msgList directly
        // because the list has no header views.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                intent.putExtra("askId",msgList.get(position).getAskId());
                getActivity().startActivity(intent);
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing started in onResume.
        MobclickAgent.onPageEnd("我的回答");
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, so coming back from the detail screen refreshes the
        // list; on a fresh view this makes a second page-1 request after the one from
        // onCreateView.
        isRefresh = true;
        listView.setSelection(0);
        page = 1;
        loadData();
        MobclickAgent.onPageStart("我的回答");
    }
}
