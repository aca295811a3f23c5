/*
 * Shows the signed-in user's collected chapters as a paged, pull-to-refresh list and opens
 * ErroeTextActivity for the chapter that is tapped. reload() runs when the view is created, when
 * the add layout is clicked and when any AnyEventType arrives; it resets paging and calls
 * requestList(), which posts page, type 0 and uid. A successful response goes through
 * handlePageChapter(), which stores the paging totals, passes the rows to showChapters() and then
 * installs the refresh and item-click listeners. currentPage, clearList, hasMore and pageCount are
 * shared by the response handler and the pull-down and pull-up callbacks.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.cybevel.cloudinstitute.adapter.ChapterAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.Chapter;
import com.cybevel.cloudinstitute.data.PageChapter;
import com.cybevel.cloudinstitute.data.PageChapterBean;
import com.cybevel.cloudinstitute.event.AnyEventType;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.ErroeTextActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.EmptyLayout;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorListFragment extends BaseFragment {

    public static String TAG12 = ErrorListFragment.class.getSimpleName();
    private View rootView;
    private PullToRefreshListView refreshListView;
    private ChapterAdapter adapter;
    private RelativeLayout addLayout;
    private EmptyLayout emptyLayout;
    private Context context;
    private FragmentActivity activity;
    private ListView listView;
    private boolean firstLoad = true;
    /**
     * One-based page number sent as "page". reload() and pull-down set it to 1, pull-up raises it,
     * and a rejected response for a later page lowers it again.
     */
    private int currentPage = 1;
    private int pageNumber;
    private int pageSize;
    private int totalPage;
    /**
     * Gives the month-day hour:minute label for the last refresh, in the default locale and time
     * zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    private int adapterType = 1;
    /**
     * The adapter holds this same list. It is cleared and filled in place, so
     * notifyDataSetChanged() is enough to show new rows.
     */
    private List<Chapter> chapters = new ArrayList<Chapter>();
    private int uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the onEventMainThread callback below; onDestroy() unregisters, so the two
        // must stay paired.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmen_favorit_ex, container, false);
        LogUtil.logWarning("ErroeTextFragment", "onCreateView");
        activity = getActivity();
        context = activity;
        initViews(rootView);
        // reload() writes into the views, so initViews() has to run first.
        reload();
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /*
    格式化时间
     */
    private String formatTime(long time) {
        // A zero time gives an empty label instead of a formatted epoch.
        if (0L == time) {
            return "";
        }
        return timeFormat.format(new Date(time));
    }

    private void initViews(View rootView) {
        addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        TextView tv = (TextView) rootView.findViewById(R.id.tv_empty);
        tv.setText("错题本为空");
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        // Loading is triggered by scrolling to the end of the list, not by a pull gesture; that
        // path ends in onPullUpToRefresh below.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));// 设置分割线
        listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        // A fully transparent selector, so pressed rows show no highlight.
        listView.setSelector(new ColorDrawable(0x00000000));
        listView.setVerticalScrollBarEnabled(false);// 隐藏上下滚动条
        listView.setFooterDividersEnabled(false);
        addLayout.setOnClickListener(this);

        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
        // The overlay shows loading until the success listener hides it or the error listener
        // switches it to the network-error state.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
    }

    boolean hasData = true;
    private boolean hasMore;
    /**
     * When true, the next showChapters() replaces the list; pull-up sets it to false so the next
     * page is appended.
     */
    private boolean clearList = true;

    /**
     * A null list switches to the empty view and leaves the current rows as they are. Otherwise
     * the rows are cleared or kept according to clearList, the new ones are added, and the refresh
     * label is updated.
     */
    private void showChapters(List<Chapter> list) {
        if (list == null) {
            setEmptyVisible(true);
            return;
        }

        if (clearList) {
            chapters.clear();
        }

        this.chapters.addAll(list);
        LogUtil.logError("loadListData", "mList=" + list.size());
        // The adapter is created once, on the first non-null list. Later calls only notify it,
        // because it already holds chapters.
        if (adapter == null) {
            adapter = new ChapterAdapter(context, chapters, adapterType);
            listView.setAdapter(adapter);
        } else {
            //更新数据
            adapter.notifyDataSetChanged();
        }
        updateRefreshTime();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_center_add:
                reload();
                break;
        }
    }

    /**
     * true shows the add layout and hides both the list and the error overlay; false does the
     * reverse. Any view reference that is still null is looked up again in rootView first.
     */
    private void setEmptyVisible(boolean visible) {
        /*
        控件为空时重新获取
         */
        if (addLayout == null) {
            addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        }
        if (refreshListView == null) {
            refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        }
        if (emptyLayout == null) {
            emptyLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
        }

        if (visible) {
            addLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void reload() {
        // The id is read again on every reload, so signing in or out between reloads changes which
        // user is asked for.
        uid = BaseApplication.getInstance().getUserId();

        // A non-positive id counts as signed out: the empty view is shown and no request is sent.
        if (uid > 0) {
            setEmptyVisible(false);
            currentPage = 1;
            // Resetting to page 1 with clearList set makes the response replace the rows instead
            // of being added to them.
            clearList = true;
            requestList();
        } else {
            setEmptyVisible(true);
        }
    }

    /**
     * 收到事件后重新加载数据
     */
    public void onEventMainThread(AnyEventType event) {
        // The message is only logged. Every event, whatever it carries, reloads from page 1.
        LogUtil.logError("FRAGMENT_TAG", "onEventMainThread收到了消息：" + event.getMsg());
        reload();
    }


    private void requestList() {

        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(currentPage));
        map.put("type", String.valueOf(0));
        map.put("uid", String.valueOf(uid));
        GsonRequest<PageChapterBean> request = new GsonRequest<PageChapterBean>(Request.Method.POST,
                "http://api.example/api/testpaper/question/user_collect",
                PageChapterBean.class, map, new Response.Listener<PageChapterBean>() {
            @Override
            public void onResponse(PageChapterBean bean) {
                // The loading overlay is hidden for every response that arrives, good or bad.
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // A response is rejected if its code is not 1, if it has no page object, or if its
                // row list is empty.
                if (bean.getCode() != 1 || bean.getPageChapter() == null || bean.getPageChapter().getList().size() <= 0) {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    // If an earlier page succeeded, hasMore is true and the empty view is shown.
                    // Otherwise a non-1 code on a later page steps currentPage back: page 3
                    // failing leaves it at 2, so the next pull-up asks for page 3 again.
                    if (hasMore) {
                        setEmptyVisible(true);
                    } else if (bean.getCode() != 1 && currentPage > 1) {
                        currentPage--;
                    }
                } else {
                    setEmptyVisible(false);
                    LogUtil.logWarning(TAG12, "onResponse----OK");
                    handlePageChapter(bean.getPageChapter());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG12, "onErrorResponse" + error.toString());
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
                // Shows the add/empty layout and hides the overlay that was just set to the
                // network-error state.
                setEmptyVisible(true);
            }
        });

        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);

    }


    private void updateRefreshTime() {
        String label = formatTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(label);
    }

    private int totalRow;
    private int pageCount;

    /**
     * Stores the server's paging numbers, works out pageCount, shows the rows only if currentPage
     * is within range, and replaces the pull and item-click listeners on every call.
     */
    protected void handlePageChapter(PageChapter chapter) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        List<Chapter> list = chapter.getList();

        pageNumber = chapter.getPageNumber();
        pageSize = chapter.getPageSize();
        totalPage = chapter.getTotalPage();
        totalRow = chapter.getTotalRow();

        if (list == null || list.size() < 0) {

            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
            if (!hasMore) {

                hasMore = false;
                adapter.notifyDataSetChanged();
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();

            }
        } else {

            hasMore = true;
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");

            // Float division rounded up. For example, 23 rows with a page size of 10 gives 2.3,
            // which becomes 3 pages.
            pageCount = (int) Math.ceil((float) totalRow / pageSize);
            // When there are no rows, pageCount is forced to 1 so that page 1 still counts as in
            // range.
            if (pageCount == 0) {
                pageCount = 1;
                hasData = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }


            // If the requested page is past the last one, its rows are dropped and hasMore is
            // cleared.
            if (currentPage <= pageCount) {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
                hasData = true;
                showChapters(list);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
                hasMore = false;//表示没有更多的数据了
                hasData = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();

            }
        }
        // No refresh listener exists until the first successful response arrives, so scrolling
        // does nothing before then.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
                //加载更多时不需要清除
                clearList = true;
                // Jumps back to the top, because the rows from page 1 will replace the whole list.
                listView.setSelection(0);
                currentPage = 1;
                requestList();
                // The request is asynchronous, so the pull-down state is closed right away instead
                // of when the response arrives.
                refreshListView.onPullDownRefreshComplete();
                LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
                refreshListView.onPullDownRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                clearList = false;
                // hasMore is cleared before loading the next page, so a rejected reply for that
                // page does not switch to the empty view.
                hasMore = false;

                // With pageCount 3, a pull-up at page 3 still requests page 4. Only the following
                // pull-up, with currentPage at 4, shows the last-page toast.
                if (currentPage > pageCount) {
                    ToastUtil.showToast(getActivity(), "已到达最后一页！");
                    refreshListView.onPullUpRefreshComplete();

                } else {
                    currentPage++;
                    requestList();

                }
                adapter.notifyDataSetChanged();
                refreshListView.onPullUpRefreshComplete();
            }
        });

        updateRefreshTime();

        //列表各项的点击事件

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (BaseApplication.getInstance().isLoggedIn()) {
                    LogUtil.logError(TAG12, "onItemClick  ---id=" + position);
                    Intent intent = new Intent(context, ErroeTextActivity.class);
                    //传递章节名和id
                    intent.putExtra("chapterId", String.valueOf(chapters.get(position).getId()));
                    intent.putExtra("type", String.valueOf(0));
                    intent.putExtra("titleName", String.valueOf(chapters.get(position).getTitle()));

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                    LogUtil.logError("onItemClick", "id=" + chapters.get(position).getId());

                } else {
                    // A user who is not logged in is sent to the login screen instead of the
                    // chapter.
                    ToastUtil.showToast(getActivity(), R.string.unlogin);
                    AccountNavigator.startLoginActivity(getActivity());
                }
            }
        });


    }

}
