/*
 * Shows the current user's discussion messages as a paged list. Pages are fetched by POST with the
 * user id and a 1-based page number. Pulling down restarts at page 1 and replaces the list, while
 * loading more appends the next page. The network callbacks and the refresh listener share
 * pageIndex, refreshing, firstLoad and hasMore; refreshing decides whether a response replaces or
 * extends the list. setEmptyState switches between the "no records" view and the list with its
 * status layout. Tapping an item opens CommentListNewActivity for that message.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.cybevel.cloudinstitute.ui.activity.CommentListNewActivity;
import com.cybevel.cloudinstitute.ui.activity.UserAnswerActivity;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论列表
 */
public class CommentListFragment extends BaseFragment {

    private View rootView;
    private RelativeLayout emptyAddLayout;
    private TextView emptyText;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private JeaEmptyLayout emptyLayout;

    /**
     * Stays true until a page with a list arrives; the "no records" view is shown for an empty
     * response only while it is true.
     */
    private boolean firstLoad = true;
    /**
     * The 1-based page to request. It is incremented before loading more and decremented again
     * when that request fails.
     */
    private int pageIndex = 1;
    private int totalRow; // 数据总条数
    private int pageCount;
    private int currentPage;
    private int pageSize;
    private int totalPages; // 总页数
    boolean hasMore = true;
    /**
     * True means the next successful response replaces the list; false means it is appended.
     */
    private boolean refreshing = true;
    private List<MsgPageBean.MsgData> messages = new ArrayList<>();
    private MsgPageAdapter messageAdapter;
    private UserAnswerActivity activity;
    private Context context;
    private String TAG6 = CommentListFragment.class.getSimpleName();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Sends the request on the application-wide Volley queue using a custom retry policy. The
     * response is parsed into MsgBean.
     */
    private void requestMessages() {
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        params.put("page", String.valueOf(pageIndex));
        final com.cybevel.cloudinstitute.network.GsonRequest<MsgBean> request = new com.cybevel.cloudinstitute.network.GsonRequest<>(Request.Method.POST, "http://exam.example/api/questionmsg/my_list", MsgBean.class, params,new Response.Listener<MsgBean>() {
            @Override
            public void onResponse(MsgBean msgBean) {
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // A response counts as success only with code 1, a page object, and at least one
                // message.
                if (msgBean.getCode() == 1 && msgBean.getMsgPage() != null && msgBean.getMsgPage().getMsgPage().size() > 0) {
                    setEmptyState(false);
                    LogUtil.logWarning(TAG6,"onResponse----OK");
                    onPageLoaded(msgBean.getMsgPage());
                } else {
                    LogUtil.logWarning(TAG6,"onResponse----BAD");
                    // Rolls back only when loading more, past page 1, with a non-1 code. For
                    // example, a failed pull-up for page 3 returns pageIndex to 2, so the next
                    // pull asks for page 3 again.
                    if (!refreshing && msgBean.getCode() != 1 && pageIndex > 1) {
                        pageIndex--;
                    }
                    // Later empty responses leave the current list on screen.
                    if (firstLoad){
                        setEmptyState(true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWarning(TAG6, "onErrorResponse" + volleyError.toString());
                // A network failure while loading more undoes the increment, regardless of any
                // server code.
                if (!refreshing && pageIndex > 1) {
                    pageIndex--;
                }
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
                // Passing false shows the list and the status layout together, so the
                // network-error state set above is visible.
                setEmptyState(false);
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    private void bindViews(View view) {
        emptyAddLayout = (RelativeLayout) view.findViewById(R.id.ll_center_add);
        emptyAddLayout.setOnClickListener(this);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        emptyText.setText("您还没有讨论记录");
        pullListView = (PullToRefreshListView) view.findViewById(R.id.ll_tab11_lsv);
        listView = pullListView.getRefreshableView();
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);//允许上拉 加载列表数据
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        listView.setFooterDividersEnabled(false);
        emptyLayout = (JeaEmptyLayout) view.findViewById(R.id.error_layout);
        // The status layout starts in its loading state, shown above the list until the first
        // response arrives.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        setEmptyState(false);
    }


    /**
     * The adapter is created once over the shared messages list and only notified afterwards, so
     * that list must be changed in place and never reassigned.
     */
    private void showMessages(List<MsgPageBean.MsgData> mList) {
        if (mList == null) {
            setEmptyState(true);
        } else {
            // During a refresh the old messages are dropped, so page 1 replaces the list instead
            // of duplicating it.
            if (refreshing) {
                messages.clear();
            }
            messages.addAll(mList);
            LogUtil.logError("loadListData", "mList=" + mList.size());
            if (messageAdapter == null) {
                messageAdapter = new MsgPageAdapter(context, messages, 1);
                listView.setAdapter(messageAdapter);
            } else {
                messageAdapter.notifyDataSetChanged();
            }
            onListUpdated();
        }
    }

    /**
     * 分页数据获取成功
     */
    protected void onPageLoaded(MsgPageBean msgPageBean) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        List<MsgPageBean.MsgData> list = msgPageBean.getMsgPage();
        currentPage = msgPageBean.getPageNumber();
        pageSize = msgPageBean.getPageSize();
        totalPages = msgPageBean.getTotalPage();
        totalRow = msgPageBean.getTotalRow();
        if (list != null && list.size() >= 0) {
            // 数据获取成功的回调
            firstLoad = false;
            LogUtil.logError("RechargeLogFragment", "+++++++++listSize大于零");
            // For example, 45 rows with a page size of 20 gives ceil(2.25) = 3 pages.
            pageCount = (int) Math.ceil((float) totalRow / pageSize);
            // Zero rows are treated as a single page.
            if (0 == pageCount) {
                pageCount = 1;
                hasMore = false;
                //更新“上拉加载，下拉刷新”的状态
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            }
            if (pageIndex <= pageCount) {
                LogUtil.logError("RechargeLogFragment", "+++++++++list还有数据");
                hasMore = true;
                // 显示分页数据
                showMessages(list);
                //更新“上拉加载，下拉刷新”的状态
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("RechargeLogFragment", "+++++++++list无数据");
                firstLoad = false;
                hasMore = false;
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            }
        } else {
            // 未返回数据列表
            LogUtil.logError("RechargeLogFragment", "+++++++++listSize小于零");
            if (!firstLoad) {
                // 获取分页数据失败
                firstLoad = false;
                messageAdapter.notifyDataSetChanged();
                //更新“上拉加载，下拉刷新”的状态
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            }
        }
        // 下拉刷新和上拉加载更多数据的回调
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                LogUtil.logError("RechargeLogFragment", "onPullDownToRefresh_____start");
                // Refresh mode and page 1 make the next response replace the whole list. The
                // request is asynchronous, so the completion calls below stop the indicator before
                // data arrives.
                refreshing = true;
                listView.setSelection(0);
                pageIndex = 1;
                hasMore = true;
                pullListView.setHasMoreData(hasMore);
                requestMessages();
                pullListView.onPullDownRefreshComplete();
                LogUtil.logError("RechargeLogFragment", "onPullDownToRefresh_____stop");
                pullListView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refreshing = false;
                firstLoad = false;
                // The check runs before the increment. With pageCount 3 and pageIndex 3, pageIndex
                // becomes 4 and page 4 is requested; the next pull sees 4 > 3 and shows the "last
                // page" toast.
                if (pageIndex > pageCount) {
                    ToastUtil.showToast(getActivity(), "已到达最后一页！");
                    hasMore = false;
                    pullListView.setHasMoreData(hasMore);
                } else {
                    pageIndex++;
                    requestMessages();
                    pullListView.onPullUpRefreshComplete();
                }
                messageAdapter.notifyDataSetChanged();
            }
        });

        onListUpdated();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The clicked row index is used directly as an index into messages.
                LogUtil.logWarning(TAG6,"onItemClick--msgData--"+messages.get(i).getQuestion_title()+"--id="+messages.get(i).getQuestion_title());
                Intent intent = new Intent(getActivity(), CommentListNewActivity.class);
                // The whole message object is passed to the detail screen as a Serializable extra
                // under "msgData".
                intent.putExtra("msgData",(Serializable)messages.get(i));
                getActivity().startActivity(intent);
            }
        });
    }

    private void onListUpdated() {
    }

    /**
     * Looks up any views that are still null from rootView, so it works even when bindViews has
     * not yet assigned them. true shows only the "no records" view; false shows the list and the
     * status layout.
     */
    private void setEmptyState(boolean state) {
        if (emptyAddLayout == null) {
            emptyAddLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        }
        if (pullListView == null) {
            pullListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        }
        if (emptyLayout == null) {
            emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        }
        if (state) {
            emptyAddLayout.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyAddLayout.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmen_favorit_ex, container, false);
        LogUtil.logWarning(TAG6,"onCreateView");
        activity = (UserAnswerActivity) getActivity();
        context = activity;
        bindViews(rootView);
        // onResume also runs a page-1 request after this, so first display fetches page 1 from
        // both places.
        requestMessages();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the same analytics page name that onResume starts.
        MobclickAgent.onPageEnd("我的课间讨论");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen resets to refresh mode at page 1 and scrolls to the top, so
        // the list is reloaded from the start.
        refreshing = true;
        listView.setSelection(0);
        pageIndex = 1;
        hasMore = true;
        pullListView.setHasMoreData(hasMore);
        requestMessages();//获取信息
        MobclickAgent.onPageStart("我的课间讨论");
    }
}
