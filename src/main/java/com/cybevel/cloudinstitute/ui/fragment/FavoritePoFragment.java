/*
 * Shows the signed-in user's collected theory items in a pull-to-refresh list, paged the same way
 * as the exam list: loadData, then requestCollects, then bindPageChapter, then showChapters, with
 * the refresh listener driving later pages. Unlike the exam list, the request carries no type,
 * rows are drawn with adapter type 0, and only an EventBus AnyEventType triggers a reload, which
 * does not clear the list first. A failed or empty response switches to the add layout only when
 * hasData is set, and tapping a row opens FavoriteExamPoDetails with the row's id and title.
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
import com.cybevel.cloudinstitute.ui.activity.FavoriteExamPoDetails;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.EmptyLayout;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 收藏--理论
 */

public class FavoritePoFragment extends BaseFragment {
    private boolean initialized = true;
    /**
     * Log tag for this fragment's success and error paths; the failed-response branch logs with
     * TAG from BaseFragment.
     */
    public static String TAG3 = FavoritePoFragment.class.getSimpleName();
    private PullToRefreshListView refreshListView;
    private RelativeLayout addLayout;
    private EmptyLayout errorLayout;

    /**
     * Set in onCreateView and used by setViewState to look up any view field that is still unset.
     */
    private View rootView;

    private int uid;
    /**
     * One-based page index sent as "page". It is reset by loadData and pull-down and raised by
     * pull-up; this fragment never steps it back after a failure.
     */
    private int page = 1;
    //列表中是否还有数据
    boolean hasMore = true;
    /**
     * Besides tracking whether a page was bound, it decides whether an empty or failed response
     * shows the add layout.
     */
    private boolean hasData;//列表有没有获得数据
    /**
     * Ceiling of totalRow over pageSize, at least 1 once bound; pull-up stops when page exceeds
     * it.
     */
    private int pageCount;

    private int pageNumber;
    private int pageSize;
    private int totalPage;
    private int totalRow;

    private ChapterAdapter adapter;
    private ListView listView;
    private Context context;
    /**
     * True means showChapters replaces chapters, false means it appends.
     */
    private boolean isRefresh = true;
    private FragmentActivity activity;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Backing list shared by the adapter and the click handler; it is cleared only by showChapters
     * when isRefresh is true.
     */
    private List<Chapter> chapters = new ArrayList<>();

    /**
     * Passed to ChapterAdapter for this list; the exam list uses 1.
     */
    private int adapterType = 0;


    /**
     * Returns an empty label for 0 and a month-day hour:minute string otherwise.
     */
    private String formatTime(long time) {
        return 0L == time ? "" : dateFormat.format(new Date(time));
    }

    /**
     * Both the add layout and the error layout send clicks to onClick, where only the add layout
     * reloads. The error layout shows NETWORK_LOADING until a response or error replaces it.
     */
    private void initViews(View view) {
        addLayout = (RelativeLayout) view.findViewById(R.id.ll_center_add);
        addLayout.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ll_tab11_lsv);
        listView = refreshListView.getRefreshableView();
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        listView.setFooterDividersEnabled(false);
        errorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        errorLayout.setOnClickListener(this);
    }

    /**
     * A null page switches to the empty state. Otherwise rows are replaced or appended according
     * to isRefresh, and the adapter is created on the first call and notified after that.
     */
    private void showChapters(List<Chapter> mList) {

        if (mList == null) {
            setViewState(true);
            return;
        } else if (isRefresh) {
            chapters.clear();
        }
        chapters.addAll(mList);

        LogUtil.logError("loadListData", "mList=" + mList.size());
        if (adapter == null) {
            adapter = new ChapterAdapter(context, chapters, adapterType);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        updateRefreshTime();
    }

    /**
     * With empty true, the add layout is shown and the list and error layout are hidden; with
     * false, the reverse.
     */
    private void setViewState(boolean empty) {
        if (addLayout == null)
            addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        if (refreshListView == null)
            refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        if (errorLayout == null)
            errorLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);

        if (empty) {
            addLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A user id above 0 requests page 1; any other id shows the add layout without a network call.
     */
    private void loadData() {
        page = 1;
        isRefresh = true;
        uid = BaseApplication.getInstance().getUserId();
        if (uid > 0) {
            setViewState(false);
            requestCollects();
        } else {
            setViewState(true);
        }
    }
    /**
     * Posts page and uid only, and sets the retry policy before the request is queued.
     */
    private void requestCollects() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        String url = "http://service.example/api/testitems/user_collect";
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("uid", String.valueOf(uid));

        GsonRequest<PageChapterBean> gsonRequest = new GsonRequest<>(Request.Method.POST, url, PageChapterBean.class, params, new Response.Listener<PageChapterBean>() {
            @Override
            public void onResponse(PageChapterBean response) {
                errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // Only a code-1 reply with at least one row reaches bindPageChapter, which is
                // where the listeners are installed.
                if (response.getCode() == 1 && null != response.getPageChapter() && response.getPageChapter().getList().size() > 0) {
                    setViewState(false);

                    LogUtil.logWarning(TAG3, "onResponse----OK");
                    bindPageChapter(response.getPageChapter());
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    // hasData starts false, so an empty first load keeps the list layout that
                    // loadData showed. It becomes true after a page is bound, so an empty reply to
                    // a later pull-down shows the add layout. Pull-up clears it, so an empty or
                    // failed extra page leaves the list as it was, with page still advanced.
                    if (hasData) {
                        setViewState(true);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWarning(TAG3, "onErrorResponse" + volleyError.toString());
                // setViewState(true) then hides this error layout and shows the add layout, which
                // reloads on tap.
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
                setViewState(true);
            }
        }
        );

        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }
    private void updateRefreshTime() {
        String lastUpdatedLabel = formatTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(lastUpdatedLabel);
    }

    /**
     * With 40 rows at 20 per page, 40 / 20.0f is exactly 2, so pageCount is 2. Zero rows gives 0,
     * which is raised to 1 with hasMore false. The refresh and click listeners are installed here,
     * so they appear only after the first bound page and are replaced on each bind.
     */
    protected void bindPageChapter(PageChapter pageChapter) {
        errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        List<Chapter> list = pageChapter.getList();
        pageNumber = pageChapter.getPageNumber();
        pageSize = pageChapter.getPageSize();
        totalPage = pageChapter.getTotalPage();
        totalRow = pageChapter.getTotalRow();

        // A non-null list always enters this branch since a size is never negative; only a null
        // list reaches the else.
        if (null != list && list.size() >= 0) {
            hasData = true;
            LogUtil.logError("FavoritePoFragment", "+++++++++listSize大于零");

            pageCount = (int) Math.ceil(totalRow / (float) pageSize);
            if (pageCount == 0) {
                pageCount = 1;
                hasMore = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
            // A page within range is shown; a page past pageCount only sets the flags and leaves
            // chapters unchanged.
            if (page <= pageCount) {
                LogUtil.logError("FavoritePoFragment", "+++++++++list还有数据");
                hasMore = true;
                showChapters(list);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("FavoritePoFragment", "+++++++++list无数据");
                hasData = false;
                hasMore = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logError("FavoritePoFragment", "+++++++++listSize小于零");
            if (!hasData) {
                hasData = false;
                adapter.notifyDataSetChanged();
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        }

        //设置刷新、加载监听
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            // Pull-down scrolls to the top, asks for page 1 and marks the reply to replace the
            // list. The indicator is completed immediately, not when the reply arrives.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
                isRefresh = true;
                listView.setSelection(0);
                page = 1;
                requestCollects();
                refreshListView.onPullDownRefreshComplete();
                LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
                refreshListView.onPullDownRefreshComplete();
            }

            // Pull-up sets isRefresh false so the next page is appended. Once page exceeds
            // pageCount it shows the last-page toast instead of requesting; for example, with
            // pageCount 2, page 2 requests 3 and the next pull-up toasts.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                //上拉加载更多不应刷新数据，而应追加数据
                hasData = false;
                if (page > pageCount) {
                    //网络请求上已经没有数据了
                    ToastUtil.showToast(getActivity(), "已到达最后一页！");
                    refreshListView.onPullUpRefreshComplete();
                } else {
                    page += 1;
                    requestCollects();
                }
                adapter.notifyDataSetChanged();
                refreshListView.onPullUpRefreshComplete();
            }
        });
        //更新刷新的时间
        updateRefreshTime();

        // position indexes chapters directly. The id and title are passed as string extras, and
        // the transition animation is applied after the activity starts. Users who are not logged
        // in are sent to login instead.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                if (BaseApplication.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(context, FavoriteExamPoDetails.class);
                    intent.putExtra("id", String.valueOf(chapters.get(position).getId()));
                    intent.putExtra("titleName", String.valueOf(chapters.get(position).getTitle()));//标题
                    LogUtil.logError("onItemClick", "id=" + chapters.get(position).getId());
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                    LogUtil.logError(TAG3, "onItemClick  ---id=" + position);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.unlogin);
                    AccountNavigator.startLoginActivity(getActivity());
                }
            }
        });
    }

    /**
     * Only the add layout reloads; clicks on the error layout match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_center_add:
                loadData();
                break;
        }
    }

    /**
     * Registers for EventBus only; the matching unregister is in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Keeps the inflated root in rootView for setViewState, uses the host activity as the context,
     * and starts a first load each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmen_favorit_ex, container,false);
        LogUtil.logWarning("FavoritePoFragment", "onCreateView");
        activity = getActivity();
        context = activity;
        initViews(rootView);
        loadData();
        return rootView;
    }

    /**
     * Unregisters after super.onDestroy, the reverse of the exam fragment's order.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for any AnyEventType. loadData sets isRefresh, so the
     * new first page replaces the old rows only when its reply arrives.
     */
    public void onEventMainThread(AnyEventType anyEventType){
        LogUtil.logError("FRAGMENT_TAG","onEventMainThread收到了消息："+anyEventType.getMsg());
        loadData();
    }
}
