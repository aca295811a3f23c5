/*
 * Shows a paged list of questions and answers fetched by POST, where pull-down refresh restarts at
 * page 1 and scrolling to the bottom loads the next page. requestAskList builds each request from
 * the shared fields categoryId, userId, page, type and pageSize. A non-empty response goes to
 * onAskIndexLoaded, which stores the paging totals and passes the items to setListData; that
 * method either replaces or extends listData, depending on the refreshing flag. showEmptyState
 * switches between the add-question panel and the list. onResume and a broadcast receiver
 * registered in onCreate both reset to page 1 and reload.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.AskAnswerAdapter2;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.AskContentData;
import com.cybevel.cloudinstitute.data.AskIndexData;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.AddQuestionActivity;
import com.cybevel.cloudinstitute.ui.activity.QuestionDetailActivity;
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
 * 问答列表
 */
@SuppressLint("ValidFragment")
public class AnswerFragment3 extends BaseFragment implements AdapterView.OnItemClickListener,
    PullToRefreshBase.OnRefreshListener<ListView> {
  /**
   * Sent as the "type" request parameter; only the two-argument constructor sets it, so it is 0
   * otherwise.
   */
  private int type;
  private View rootView;
  private RelativeLayout addAskLayout;
  private PullToRefreshListView refreshListView;
  private ListView listView;
  private AskAnswerAdapter2 adapter;
  /**
   * When true, the next setListData clears listData before adding, so the page replaces the list.
   * Pull-down, onResume and broadcasts set it true; pull-up sets it false so pages are appended.
   */
  private boolean refreshing = true;
  private JeaEmptyLayout emptyLayout;
  private int userId;
  private int categoryId;
  private int pageNumber;
  /**
   * One-based page number sent with the next request.
   */
  private int page = 1;
  /**
   * Starts at 10, but onAskIndexLoaded overwrites it with the server's page size, so later
   * requests send whatever the server returned.
   */
  private int pageSize = 10;
  private int totalPage;
  private int totalRow;
  /**
   * Number of pages derived from totalRow and pageSize; pull-up compares page against it to decide
   * whether another request is made.
   */
  private int pageCount;
  private ArrayList<AskContentData> askList = new ArrayList<>();
  /**
   * The list handed to the adapter. setListData only clears and extends it and never reassigns it.
   */
  private ArrayList<AskContentData> listData = new ArrayList<>();
  private boolean hasMore = true;
  /**
   * Decides whether an empty or rejected response shows the add-question panel. It becomes false
   * after the first successful load and on pull-up, and the UPDATA_ANSWER broadcast sets it true
   * again.
   */
  private boolean showEmptyWhenFail = true;
  private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
  private Button addButton;
  private TextView emptyText;
  /**
   * Null when the no-argument constructor was used; onCreate then falls back to the hosting
   * activity.
   */
  private Context context;

  /**
   * type and context are kept only in fields, not in fragment arguments. An instance created
   * through the no-argument constructor therefore has type 0, and its context stays null until
   * onCreate.
   */
  public AnswerFragment3(int type,Context context) {
    this.type = type;
    this.context =context;
  }

  public AnswerFragment3() {
  }

  /**
   * A zero timestamp yields an empty label instead of a formatted epoch time.
   */
  private String formatTime(long time) {
    return 0L == time ? "" : dateFormat.format(new Date(time));
  }

  /**
   * 渲染列表数据
   * 
   * @param list
   */
  private void setListData(List<AskContentData> list) {
    // A null list shows the add-question panel and leaves listData and the adapter untouched.
    if (list == null) {
      showEmptyState(true);
    }
    else {
      // On refresh, the old rows are dropped so page 1 replaces them; on load-more, the new page
      // is appended after the existing rows.
      if (refreshing) {
        listData.clear();
      }
      listData.addAll(list);
      LogUtil.logError("loadListData", "mList=" + list.size());
      // The adapter is created on the first non-null list; after that it is only notified, because
      // it already holds listData.
      if (adapter == null) {
        adapter = new AskAnswerAdapter2(getActivity(), listData);
        listView.setAdapter(adapter);
      }
      else {
        adapter.notifyDataSetChanged();
      }
      updateRefreshTime();
    }
  }

  /**
   * Looks up its views from rootView when the fields are still null, so it works only after
   * onCreateView. true shows the add-question panel and hides both the list and the error layout;
   * false does the reverse.
   */
  private void showEmptyState(boolean isEmpty) {
    if (addAskLayout == null) {
      addAskLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
    }
    if (refreshListView == null) {
      refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
    }
    if (emptyLayout == null) {
      emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
    }
    if (isEmpty) {
      addAskLayout.setVisibility(View.VISIBLE);
      refreshListView.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.GONE);
    }
    else {
      addAskLayout.setVisibility(View.GONE);
      refreshListView.setVisibility(View.VISIBLE);
      emptyLayout.setVisibility(View.VISIBLE);
    }
  }

  // 加载数据
  private void reload() {
    requestAskList();
  }

  /**
   * 更新最近刷新时间
   */
  private void updateRefreshTime() {
    String time = formatTime(System.currentTimeMillis());
    refreshListView.setLastUpdatedLabel(time);
  }

  /***********************/
  /************ 　　 网络连接　　　 ***********/
  /***********************/
  public void requestAskList() {
    RequestQueue mQueue = BaseApplication.getRequestQueue();
    Map<String, String> map = new HashMap<String, String>();
    // Every call rebuilds the parameters from the current field values, so callers change page,
    // categoryId or userId before calling.
    map.put("categoryId", String.valueOf(categoryId));
    map.put("uid", String.valueOf(userId));
    map.put("page", String.valueOf(page));
    map.put("type", String.valueOf(type));
    map.put("pagesize", String.valueOf(pageSize));

    GsonRequest<AskIndexData> request =
        new GsonRequest<AskIndexData>(Request.Method.POST, "http://edu.example/api/ask/ask_index1", AskIndexData.class,
            map, new Response.Listener<AskIndexData>() {
              @Override
              public void onResponse(AskIndexData askIndexData) {
                // The loading or error overlay is hidden on any HTTP response, whether or not it
                // carries data.
                emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                // Data is shown only when the code is 1 and the list is non-empty. Otherwise both
                // refresh indicators are stopped, and the empty panel appears only while
                // showEmptyWhenFail is set.
                if (askIndexData.getCode() == 1 && askIndexData.getAskPage() != null && askIndexData.getAskPage().getList() != null && askIndexData.getAskPage().getList().size() > 0) {
                  LogUtil.logWarning(TAG, "onResponse----OK");
                  showEmptyState(false);
                  onAskIndexLoaded(askIndexData);
                }
                else {
                  LogUtil.logWarning(TAG, "onResponse----BAD");
                  refreshListView.onPullDownRefreshComplete();
                  refreshListView.onPullUpRefreshComplete();
                  if (showEmptyWhenFail) {
                    showEmptyState(true);
                  }
                }
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                LogUtil.logMessage(error.toString());
                // On a network failure the list stays visible and emptyLayout shows the
                // network-error state; its reset callback set in onCreateView retries the same
                // request.
                showEmptyState(false);
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
              }
            });
    request.setRetryPolicy(new HttpRetryPolicy());
    mQueue.add(request);
  }

  /**
   * Called only for a response whose list is non-empty. It stores the paging totals before
   * deciding whether the page is appended.
   */
  protected void onAskIndexLoaded(AskIndexData askIndexData) {
    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
    askList = askIndexData.getAskPage().getList();
    pageNumber = askIndexData.getAskPage().getPageNumber();
    pageSize = askIndexData.getAskPage().getPageSize();
    totalPage = askIndexData.getAskPage().getTotalPage();
    totalRow = askIndexData.getAskPage().getTotalRow();

    if (askList != null && askList.size() >= 0) {
      showEmptyWhenFail = false;
      LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
      // Float division lets ceil round up. For example, totalRow 23 with pageSize 10 gives
      // ceil(2.3) = 3 pages.
      pageCount = (int) Math.ceil(((float) totalRow) / pageSize);
      // Zero rows is counted as one page, so page 1 still falls inside the range below.
      if (pageCount == 0) {
        pageCount = 1;
        hasMore = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
      }
      // Only a page within the range is rendered. A page past the end only stops the indicators
      // and appends nothing.
      if (page <= pageCount) {
        LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
        hasMore = true;
        setListData(askList);
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
      }
      else {
        LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
        showEmptyWhenFail = false;
        hasMore = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
      }
    }
    else {
      LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
      if (!showEmptyWhenFail) {
        showEmptyWhenFail = false;
        adapter.notifyDataSetChanged();
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
      }
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Switches to replace mode, scrolls to the top and restarts from page 1, so the response
    // rebuilds the list from scratch.
    refreshing = true;
    listView.setSelection(0);
    page = 1;
    requestAskList();
    LogUtil.logError(TAG, "onPullDownToRefresh_____stop");
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Appends rather than replaces. It also turns off the empty panel, so an empty extra page
    // cannot hide rows already loaded.
    refreshing = false;
    showEmptyWhenFail = false;
    // Example with pageCount 3: pulls request pages 2, 3 and then 4. Page 4 is past the end, so
    // onAskIndexLoaded appends nothing, and the next pull finds 4 > 3 and shows the last-page
    // toast.
    if (page > pageCount) {
      ToastUtil.showToast(getActivity(), "已到达最后一页！");
      hasMore = false;
      refreshListView.setHasMoreData(hasMore);
    }
    else {
      page += 1;
      requestAskList();
      // The pull-up indicator is stopped right away, and the response stops it again.
      refreshListView.onPullUpRefreshComplete();
    }
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Both actions re-read the user and category from the application and reload page 1 in replace
   * mode. Only UPDATA_ANSWER re-enables the empty panel for an empty result.
   */
  private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("UPDATA_ANSWER")) {
        LogUtil.logWarning("TabHomeFragment_old", "INTENT_ACTION_UPDATA_INDEX_PACKAGES");
        userId = BaseApplication.getInstance().getUserId();
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        page = 1;
        refreshing = true;
        showEmptyWhenFail = true;
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        requestAskList();
      }
      else if (action.equals("ADD_QUESTION")) {
        userId = BaseApplication.getInstance().getUserId();
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        page = 1;
        refreshing = true;
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        requestAskList();
      }
    }
  };

  /**
   * Also attached to emptyLayout, whose id falls to the default case. Only the add button records
   * the analytics event and then opens the question form if userId is positive, or the login
   * screen if not.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_add_ask:
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("click-ask", "点击提问按钮");
        MobclickAgent.onEvent(context, "event_selected_ask_button", hashMap);
        if (BaseApplication.getInstance().getUserId() > 0) {
          startActivity(new Intent(context, AddQuestionActivity.class));
        }
        else {
          ToastUtil.showToast(context, R.string.unlogin);
          AccountNavigator.startLoginActivity(context);
        }
        break;

      default:
        break;

    }

  }

  /***********************/
  /************ 　　 初始化　　　 ***********/
  /***********************/
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Covers instances made through the no-argument constructor, which have no context of their
    // own.
    if (context == null) {
      context = getActivity();
    }
    categoryId = BaseApplication.getInstance().getCurrentIndex();
    userId = BaseApplication.getInstance().getUserId();
    // The receiver registered here is unregistered in onDestroy; the two calls must stay paired on
    // the same activity.
    IntentFilter filter = new IntentFilter("UPDATA_ANSWER");
    getActivity().registerReceiver(updateReceiver, filter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_answer, null);
    refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.ll_tab11_lsv);
    listView = refreshListView.getRefreshableView();
    // Pull-up loading is turned off and scroll loading is turned on, so more pages are requested
    // by scrolling rather than by pulling.
    refreshListView.setPullLoadEnabled(false);
    refreshListView.setScrollLoadEnabled(true);
    listView = refreshListView.getRefreshableView();
    listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
    listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
    listView.setSelector(new ColorDrawable(0));
    listView.setVerticalScrollBarEnabled(false);
    listView.setFooterDividersEnabled(false);
    refreshListView.setOnRefreshListener(this);
    addAskLayout = (RelativeLayout) rootView.findViewById(R.id.ll_center_add);
    addButton = (Button) rootView.findViewById(R.id.btn_add_ask);
    addButton.setOnClickListener(this);
    emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
    emptyText.setText("暂时没有问答");
    emptyLayout = (JeaEmptyLayout) rootView.findViewById(R.id.error_layout);
    emptyLayout.setOnClickListener(this);
    // The screen starts with the list shown and emptyLayout in its loading state until the first
    // response hides it or switches it to an error.
    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
    listView.setOnItemClickListener(this);
    showEmptyState(false);
    // Retrying from the error layout re-sends the current page with the same parameters.
    emptyLayout.setOnRestListener(new ResetCallback() {
      @Override
      public void OnRest() {
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        requestAskList();
      }
    });
    reload();
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getActivity().unregisterReceiver(updateReceiver);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The tapped row's item is passed whole to the detail screen under the key "AskContentData".
    final AskContentData askContentData = adapter.getAskAt(position);
    Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
    intent.putExtra("AskContentData", askContentData);
    getActivity().startActivity(intent);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each return to the screen reloads from page 1 in replace mode, so changes made elsewhere
    // replace the old rows.
    refreshing = true;
    page = 1;
    requestAskList();
  }
}
