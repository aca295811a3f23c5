/*
 * Shows a paged book list for the host activity's shop, optionally filtered by a chosen category,
 * loaded through Volley POST requests decoded by GsonRequest. onCreateView wires the views and
 * calls reload, which asks for page 1; a non-empty reply goes to handleBookListData, which records
 * the paging numbers, replaces or extends the shared books list through loadListData, and installs
 * pull listeners that reset or advance page and call requestBookList again. Choosing a category in
 * SelectBookTestItemActivity returns c_id to onActivityResult, which resets paging, reloads the
 * list and fetches the category path text. The callbacks share the clearList and showEmptyOnError
 * flags, which decide whether a reply replaces or appends and whether an empty reply shows the
 * empty layout.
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
import com.cybevel.cloudinstitute.adapter.BookListAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.BookListBean;
import com.cybevel.cloudinstitute.data.BookListData;
import com.cybevel.cloudinstitute.data.BookListDetails;
import com.cybevel.cloudinstitute.data.TreeBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.BookDetailsAcctivity;
import com.cybevel.cloudinstitute.ui.activity.BookHomeActivity;
import com.cybevel.cloudinstitute.ui.activity.SelectBookTestItemActivity;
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

/**
 * 考点集-Fragment
 */
public class ExamPointSetFragment extends BaseFragment {

    public static String logTag = ExamPointSetFragment.class.getSimpleName();

    public ExamPointSetFragment() {
    }

    private RelativeLayout addLayout;
    private PullToRefreshListView listView;
    /**
     * Host activity, also used as the Context for the adapter; its getShopId is read on every list
     * request.
     */
    private BookHomeActivity activity;
    private Context context;
    private JeaEmptyLayout emptyLayout;
    private TextView selectedButton;
    private TextView categoryText;
    private ListView innerListView;

    private View rootView;

    /**
     * Category filter sent with list requests; 0 or below sends no category_id, so the list is
     * unfiltered.
     */
    private int categoryId;
    /**
     * Deepest category id from the last category tree reply, passed to the book detail screen on
     * item click.
     */
    private int treeCategoryId;
    private boolean isFirst = true;
    boolean hasMore = true;
    /**
     * True until a non-empty page has been handled; while true, a failed or empty reply switches
     * to the empty layout.
     */
    private boolean showEmptyOnError = true;
    /**
     * True when the next reply replaces the books list (first page, refresh, new category), false
     * when it appends (load more).
     */
    private boolean clearList = true;

    private int pageNumber;
    private int pageSize;
    private int totalPage;
    private int totalRow;
    private int userId;

    /**
     * Number of pages derived from totalRow and pageSize in handleBookListData; compared with page
     * before loading more.
     */
    private int pageCount;

    private BookListAdapter adapter;

    /**
     * One-based page number sent as the "page" parameter of the next list request.
     */
    private int page = 1;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Returns an empty string for 0, otherwise month-day and hour:minute, used as the list's
     * last-updated label.
     */
    private String formatTime(long time) {
        return 0 == time ? "" : dateFormat.format(new Date(time));
    }
    private int startPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmen_favorit_ex1, container, false);
        LogUtil.logWarning(logTag, "onCreateView");
        // The cast requires the host to be a BookHomeActivity; any other host throws here.
        activity = (BookHomeActivity) getActivity();
        context = activity;
        initViews(rootView);
        // The first page is requested as soon as the views exist, so the list and empty layouts
        // are ready for the reply.
        reload();
        return rootView;
    }

    /**
     * Fetches the path of a category and writes it as a breadcrumb into categoryText; an id of 0
     * or below sends no category_id.
     */
    private void loadCategoryTree(int id) {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        if (id > 0) {
            params.put("category_id", String.valueOf(id));
        }

        Response.Listener<TreeBean> listener = new Response.Listener<TreeBean>() {
            @Override
            public void onResponse(TreeBean response) {

                // Only a reply with code 1 updates the text and treeCategoryId; other replies and
                // network errors are only logged.
                if (response != null && response.getCode() == 1) {
                    LogUtil.logWarning(logTag, "onResponse----OK");
                    String name;
                    // With no third level the path is "first>second" and the second-level id is
                    // kept; otherwise all three names are joined and the third-level id is kept.
                    if (StringUtil2.isEmpty(response.getThird_category_name())) {
                        name = response.getFirst_category_name() + ">"
                                + response.getSecond_category_name();
                        treeCategoryId = response.getSecond_category_id();
                    } else {
                        name = response.getFirst_category_name() + ">"
                                + response.getSecond_category_name() + ">"
                                + response.getThird_category_name();
                        treeCategoryId = response.getThird_category_id();
                    }
                    categoryText.setText(name);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                }
            }

        };

        Response.ErrorListener errorListener =     new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(logTag, "onErrorResponse" + error.toString());
            }
        };

        GsonRequest<TreeBean> request = new GsonRequest<TreeBean>(
                Request.Method.POST, "http://books.example/api/category/tree_json", TreeBean.class, params,
                listener, errorListener);
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    private void initViews(View rootView) {

        categoryText = (TextView) rootView.findViewById(R.id.tv_book_category);
        selectedButton = (TextView) rootView.findViewById(R.id.tv_book_selected);
        selectedButton.setOnClickListener(this);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
        // Pull-up loading is switched off and scroll loading on for the pull-to-refresh list.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);

        innerListView = listView.getRefreshableView();
        innerListView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        innerListView.setMinimumHeight(ResourceUtil.dp2px(20f));
        // A fully transparent selector, so pressed rows get no highlight.
        innerListView.setSelector(new ColorDrawable(0));
        innerListView.setVisibility(View.VISIBLE);
        innerListView.setVerticalScrollBarEnabled(false);
        innerListView.setFooterDividersEnabled(false);

        addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
        addLayout.setOnClickListener(this);
        TextView emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        emptyText.setText("考点集为空");
        // Runs before emptyLayout is assigned; switchContentView looks up any missing view from
        // rootView itself.
        switchContentView(false);

        emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        // The loading state stays visible until the first list reply or error changes it.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
    }

    /**
     * A null list leaves the books list and adapter untouched and does not update the refresh
     * time.
     */
    private void loadListData(List<BookListDetails> list) {

        if (list != null) {
            if (clearList) {
                books.clear();
            }
            books.addAll(list);
            LogUtil.logError("loadListData", "mList=" + list.size());
            // The adapter is created on the first load with the shared books list and set on any
            // list view that has none yet; later loads mutate that same list and only notify.
            if (adapter == null) {
                adapter = new BookListAdapter(context, books);
            }
            if (innerListView.getAdapter() == null) {
                innerListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            updateRefreshTime();
        }
    }

    /**
     * Toggles between the add layout (empty) and the list with its error layout; any view not yet
     * assigned is looked up first, so this works before initViews finishes.
     */
    private void switchContentView(boolean isEmpty) {
        if (addLayout == null)
            addLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);

        if (listView == null)
            listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);

        if (emptyLayout == null) {
            emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
        }
        if (isEmpty) {
            addLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_book_selected:
                Intent intent1 = new Intent(getActivity(), SelectBookTestItemActivity.class);
                intent1.putExtra("type", 1);
                LogUtil.logError(logTag, "onClick  ---pcase R.id.tv_book_selected");
                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(intent1, 0);
                getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logWarning(logTag,
                "onActivityResult-------requestCode=" + requestCode
                        + "--------resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 with result code 200 and non-null data is handled; any other result
        // leaves the list as it is.
        if (requestCode == 0 && resultCode == 200
                && data != null) {
            Bundle bundle = data.getExtras();
            // The extras must hold an Integer under c_id; a missing key gives null and the
            // unboxing throws.
            int cId = (Integer) bundle.get("c_id");

            categoryId = (Integer) bundle.get("c_id");
            LogUtil.logWarning(TAG, "onActivityResult---cid=" + cId);
            if (cId > 0) {
                loadCategoryTree(cId);
            } else {
                categoryText.setText("全部");
            }
            // A new category restarts from page 1 with list replacement and the empty layout
            // enabled, as on first load.
            page = 1;
            showEmptyOnError = true;
            clearList = true;

            requestBookList();
        }
    }

    private void reload() {
        // Also rereads the user id so the uid parameter matches the current login.
        page = 1;
        userId = BaseApplication.getInstance().getUserId();
        requestBookList();
    }

    /**
     * Builds the POST parameters from page, shop, optional category and user, and sends them; the
     * reply is handled asynchronously on the listeners below.
     */
    private void requestBookList() {

        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // shop_id is sent as the String value returned by getShopId.
        params.put("shop_id", String.valueOf(activity.getShopId()));
        if (categoryId > 0) {
            params.put("category_id", String.valueOf(categoryId));
        }
        params.put("uid", String.valueOf(userId));

        Response.Listener<BookListBean> listener = new Response.Listener<BookListBean>() {
            @Override
            public void onResponse(BookListBean response) {

                    // The loading or error layout is hidden on every reply, before the code and
                    // list are checked.
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    // A page with a missing or empty list counts as a failed response.
                    if (response.getCode() == 1 && response.getData() != null &&
                    response.getData().getList() != null &&
                    response.getData().getList().size() > 0) {
                        LogUtil.logWarning(logTag, "onResponse----OK");
                        switchContentView(false);
                        handleBookListData(response.getData());
                    } else {
                        LogUtil.logWarning(TAG, "onResponse----BAD");
                        // Before any page has loaded this shows the empty layout; after that an
                        // empty or failed reply keeps the current list.
                        if (showEmptyOnError) {
                            switchContentView(true);
                        } else if (!clearList && response.getCode() != 1 && page > 1) {
                            page--;
                        }
                    }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(logTag, "onErrorResponse" + error.toString());
                // Network errors change only the error layout type and keep the list contents; a
                // failed load-more steps the page back so the next pull-up asks for it again.
                if (!clearList && page > 1) {
                    page--;
                }
                // The error layout stays on screen with the network error type until a later reply
                // hides it.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        };


        GsonRequest<BookListBean> request = new GsonRequest<BookListBean>(
                Request.Method.POST, "http://books.example/api/book/list", BookListBean.class, params,
                listener, errorListener);
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    private void updateRefreshTime() {
        String time = formatTime(System.currentTimeMillis());

        listView.setLastUpdatedLabel(time);
    }

    /**
     * Shared by the adapter and the item click listener; row positions index straight into this
     * list.
     */
    private List<BookListDetails> books = new ArrayList<>();

    /**
     * Called only for a reply with code 1 and a non-empty list; it stores paging data, loads rows
     * and installs the refresh and item click listeners again on each call.
     */
    protected void handleBookListData(BookListData data) {

        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        List<BookListDetails> list = data.getList();

        pageNumber = data.getPageNumber();
        pageSize = data.getPageSize();
        totalPage = data.getTotalPage();
        totalRow = data.getTotalRow();
        /*
         * handle list data
		 */
        if (list != null && list.size() >= 0) {
            showEmptyOnError = false;
            LogUtil.logError(logTag, "+++++++++listSize大于零");

            // Rounds up, so totalRow 25 with pageSize 10 gives 2.5 and 3 pages.
            pageCount = (int) Math.ceil(totalRow * 1.0f / pageSize);
            // No rows gives 0 pages; it is raised to 1 and refreshing is ended, so page 1 still
            // passes the check below.
            if (pageCount == 0) {
                pageCount = 1;
                hasMore = false;
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }

            // A page within range is loaded into the list; a page past the last one only ends
            // refreshing and leaves the rows unchanged.
            if (page <= pageCount) {
                LogUtil.logError(logTag, "+++++++++list还有数据");
                hasMore = true;
                listView.setHasMoreData(hasMore);
                loadListData(list);
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError(logTag, "+++++++++list无数据");
                showEmptyOnError = false;
                hasMore = false;
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logError(logTag, "+++++++++listSize小于零");
            if (!showEmptyOnError) {
                showEmptyOnError = false;
                adapter.notifyDataSetChanged();
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }
        }
        // a: pull down reloads the first page, b: pull up loads the next page
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.logError(logTag, "onPullDownToRefresh_____start");

                // Refresh restarts from page 1 and replaces the rows, scrolling back to the top
                // first.
                clearList = true;
                innerListView.setSelection(0);
                page = 1;
                requestBookList();
                listView.onPullDownRefreshComplete();
                LogUtil.logError(logTag, "onPullDownToRefresh_____stop");

                listView.onPullDownRefreshComplete();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more appends rows and, with showEmptyOnError off, a failed reply never
                // shows the empty layout.
                clearList = false;
                showEmptyOnError = false;
                // The toast appears only once page is already beyond pageCount; with pageCount 3
                // and page 2, page becomes 3 and is requested.
                if (page > pageCount) {
                    ToastUtil.showToast(getActivity(), "已到达最后一页！");
                    hasMore = false;
                    listView.setHasMoreData(hasMore);
                } else {
                    ++page;
                    requestBookList();
                    listView.onPullUpRefreshComplete();
                }
                adapter.notifyDataSetChanged();
            }
        });
        updateRefreshTime();

        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BookDetailsAcctivity.class);
                intent.putExtra("bookId", books.get(position).getId());
                // The detail screen gets the deepest category from the last tree lookup, not the
                // filter id in categoryId.
                intent.putExtra("category_id", treeCategoryId);
                intent.putExtra("bookName", books.get(position).getBook_name());
                LogUtil.logError(logTag, "onItemClick---category_id=" + treeCategoryId);
                LogUtil.logError(logTag, "onItemClick---bookId=" + books.get(position).getId());
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.in_trans, R.anim.out_trans);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
