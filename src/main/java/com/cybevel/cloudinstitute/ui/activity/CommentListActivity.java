/*
 * Shows a paged, pull-to-refresh list of discussion replies for one question and lets the
 * signed-in user reply to or delete a reply. The question id comes from whichever of several
 * serializable intent extras is present. requestComments posts the question, page, size and
 * category through Volley. Its response builds or updates a header view and passes the bean to
 * handleCommentResponse, which records paging totals and hands the page to loadListData, where
 * isRefresh decides between replacing and appending dataList. Each refresh path sets isRefresh and
 * currentPage before calling requestComments, and a tapped row sets selectedComment before the
 * popup's reply or delete actions use it.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.DiscussionAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.data.CommentBaseBean;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InformationData;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.PushBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.listener.CommentCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.CommentListHeaderView;
import com.cybevel.cloudinstitute.view.QuestionDetailPopuWindow;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.empty.EmptyLayout;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 讨论板块回复列表页
 */
public class CommentListActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, CommentCallback {

    private RelativeLayout centerAddLayout;
    private LinearLayout sendCommentLayout;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private EmptyLayout emptyLayout;
    /**
     * Re-read from the application on login checks, resume and delayed refresh; greater than zero
     * means signed in.
     */
    private int currentUserId;
    private boolean isFirst = true;
    private Radioboxte radioboxte;
    /**
     * Last page number, derived in handleCommentResponse from totalRow and pageSize; starting at 1
     * lets the first pull-up request page 2.
     */
    private int pageCount = 1;
    /**
     * One-based page sent as the "page" parameter; every refresh path resets it to 1 and pull-up
     * increments it.
     */
    private int currentPage = 1;
    private int pageNumber;
    /**
     * Sent as "size"; handleCommentResponse overwrites it with the server's page size, so later
     * requests and the pageCount division use that value.
     */
    private int pageSize = 10;
    private int totalPage;
    private int totalRow;
    private boolean isLoaded;
    //标记是首页上滑加载还是头部下拉刷新 true:是(下拉刷新)
    //				false:否(上滑加载下一页)
    private boolean isRefresh = true;
    private DiscussionAdapter adapter;
    private ImageView backButton;
    private TextView titleView;
    private TextView joinButton;
    private TextView sendButton;
    private EditText commentEdit;
    private View lineView;
    private int uid;
    /**
     * Target of reply and delete; set by a row tap or by onCommentLoaded and read by sendComment,
     * deleteComment and the reply button.
     */
    private CommentData selectedComment;
    private List<CommentData> commentList = new ArrayList<CommentData>();
    /**
     * Backing list handed to the adapter once and then mutated in place, so notifyDataSetChanged
     * sees every clear and append.
     */
    private List<CommentData> dataList = new ArrayList<CommentData>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    //上拉还有数据(true),则为false, 下拉无数据,则为false;
    boolean hasMoreData = true;
    private CollectQuestion collectQuestion;

    /**
     * Built on the first response and added to the list once; later responses only call setData,
     * so the header stays at list position 0.
     */
    private CommentListHeaderView headerView;

    private InformationData informationData;
    private PushBean pushBean;
    private Checkboxte checkboxte;
    private InputData inputData;
    private Estimate estimate;
    private Reading reading;

    private CustomDialog.Builder dialogBuilder;

    /**
     * Resolved on each requestComments call; if no extra is present it keeps its previous value,
     * initially 0.
     */
    private int questionId;
    private QuestionDetailPopuWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_list);
        // Any of these extras may be absent; requestComments and the header setup each pick the
        // first non-null one in their own fixed order.
        reading = (Reading) getIntent().getSerializableExtra("reading");
        inputData = (InputData) getIntent().getSerializableExtra("inputdata");
        estimate = (Estimate) getIntent().getSerializableExtra("estimate");
        radioboxte = (Radioboxte) getIntent().getSerializableExtra("radioboxte");
        checkboxte = (Checkboxte) getIntent().getSerializableExtra("checkboxte");
        collectQuestion = (CollectQuestion) getIntent().getSerializableExtra("collectQuestion");
        informationData = (InformationData) getIntent().getSerializableExtra("InformationData");
        pushBean = (PushBean) getIntent().getSerializableExtra("PushBean");

        // Captured once here and sent as "uid" by send and delete, unlike currentUserId, which is
        // re-read later.
        uid = BaseApplication.getInstance().getUserId();
        setupViews();
        // Runs after setupViews because it toggles the views that setupViews looked up.
        checkLoginAndLoad();

    }

    // 格式化时间，为0时返回空串
    private String formatTime(long time) {
        // Zero yields an empty label instead of a formatted time.
        String curTime = time == 0 ? "" : dateFormat.format(new Date(time));
        return curTime;
    }

    //加载列表
    private void loadListData(List<CommentData> mList) {
        // A null page empties the list, so a response without data shows no stale rows.
        if (mList == null) {
            dataList.clear();
        }

        // Refresh mode replaces the rows; paging mode appends, so a second page of 10 after a
        // first of 10 leaves 20 rows.
        if (isRefresh) // 装订列表数据
        {
            dataList.clear();
        }
        if (mList != null) {
            dataList.addAll(mList);
            LogUtil.logError("loadListData", "mList=" + mList.size());
        }
        // The adapter is created on the first load and reused afterwards, because it holds a
        // reference to dataList.
        if (adapter == null) {
            adapter = new DiscussionAdapter(mContext, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // 刷新时间戳
        updateLastUpdatedLabel();
    }

    private void showCenterLayout(boolean isLoading) {
        // Each view is looked up only if still null, so this also works before setupViews has
        // assigned the fields.
        if (centerAddLayout == null)
            centerAddLayout = (RelativeLayout) this
                    .findViewById(R.id.ll_center_add);
        if (refreshListView == null)
            refreshListView = (PullToRefreshListView) this
                    .findViewById(R.id.ll_tab11_lsv);
        if (emptyLayout == null)
            emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Loading mode shows only the centre layout, which checkLoginAndLoad uses for signed-out
        // users; otherwise the list and empty layout are shown.
        if (isLoading) {
            centerAddLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            centerAddLayout.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupViews() {
        refreshListView = (PullToRefreshListView) this
                .findViewById(R.id.ll_tab11_lsv);
        centerAddLayout = (RelativeLayout) this
                .findViewById(R.id.ll_center_add);
        // Dragging up is disabled; the next page loads when the list is scrolled to the bottom,
        // which ends in onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        // 拉到底部自动加载更多
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        // 设置divider的样式
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        // Converts 20 dp to pixels for the list's minimum height.
        listView.setMinimumHeight(ResourceUtil.dp2px(20.0F));
        // A fully transparent colour removes the default row highlight on press.
        listView.setSelector(new ColorDrawable(0));//设置点击图片默认
        listView.setVerticalScrollBarEnabled(false);//去掉右侧滑动条
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);

        centerAddLayout.setOnClickListener(this);
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Starts in the loading state; handleCommentResponse hides it once a response arrives.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        backButton = (ImageView) this.findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        joinButton = (TextView) this.findViewById(R.id.iv_singup);
        joinButton.setVisibility(View.VISIBLE);
        joinButton.setOnClickListener(this);
        titleView.setText("课间讨论");
        joinButton.setText("参与讨论");
        joinButton.setOnClickListener(this);

        sendCommentLayout = (LinearLayout) findViewById(R.id.send_comment_layout);
        sendButton = (TextView) findViewById(R.id.btn_send);
        commentEdit = (EditText) findViewById(R.id.edit_comment);
        commentEdit.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        lineView = findViewById(R.id.line);
        // Pull-down restarts at page 1 in replace mode; scroll-to-bottom advances a page in append
        // mode.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____start");
                // Replace mode and page 1 must be set before requestComments, because the response
                // handler reads both.
                isRefresh = true;
                listView.setSelection(0);
                currentPage = 1;
                requestComments();
                refreshListView.onPullDownRefreshComplete();
                LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
                refreshListView.onPullDownRefreshComplete();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                isLoaded = false;
                // With pageCount 3, pages 2 and 3 are requested on successive pulls; once
                // currentPage reaches 4 the toast shows and more-data is switched off.
                if (currentPage > pageCount) {
                    ToastUtil.showToast(mContext, "已到达最后一页！");
                    hasMoreData = false;
                    refreshListView.setHasMoreData(hasMoreData);
                } else {
                    // The page is advanced before the request so the "page" parameter names the
                    // next page.
                    currentPage += 1;
                    requestComments();
                    refreshListView.onPullUpRefreshComplete();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    // 根据id进行相应数据绑定
    private void checkLoginAndLoad() {
        // 获取用户id
        currentUserId = BaseApplication.getInstance().getUserId();

        // 已登录时显示列表并请求数据，否则显示中间布局
        if (currentUserId > 0) {
            // Signed-in users get the list and an immediate request; others see the centre layout
            // and nothing is requested.
            showCenterLayout(false);
            requestComments();
        } else {
            showCenterLayout(true);
        }
    }

    private void requestComments() {
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        // The first non-null source in this order supplies the id; a push payload carries it as a
        // string, so it is parsed to an int.
        if (informationData != null) {
            questionId = informationData.getKey_id();
        } else if (pushBean != null) {
            questionId = Integer.parseInt(pushBean.getKey_id());
        } else if (radioboxte != null) {
            questionId = radioboxte.getId();
        } else if (collectQuestion != null) {
            questionId = collectQuestion.getQuestion_id();
        } else if (checkboxte != null) {
            questionId = checkboxte.getId();
        } else if (inputData != null) {
            questionId = inputData.getId();
        } else if (estimate != null) {
            questionId = estimate.getId();
        } else if (reading != null) {
            questionId = reading.getId();
        }
        params.put("question_id", String.valueOf(questionId));
        params.put("page", String.valueOf(currentPage));
        params.put("size", String.valueOf(pageSize));
        // Category is the application's current index, sent along with question, page and size.
        params.put("category_id", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
        GsonRequest<CommentBaseBean> request = new GsonRequest<CommentBaseBean>(Request.Method.POST,
                "http://courses.example/api/questionmsg/list", CommentBaseBean.class, params, new Response.Listener<CommentBaseBean>() {
            @Override
            public void onResponse(CommentBaseBean bean) {
                // Success here needs code 1, non-null data and at least one row.
                if (bean.getCode() == 1 && bean.getData() != null && bean.getData().getList().size() > 0) {
                    showCenterLayout(false);
                    // The header gets the first non-null of radioboxte, checkboxte, estimate and
                    // inputData; an information item also switches it to its return type.
                    if (headerView == null) {
                        headerView = new CommentListHeaderView(CommentListActivity.this, bean);
                        if (CommentListActivity.this.radioboxte != null) {
                            headerView.setRadioboxte(CommentListActivity.this.radioboxte);
                        } else if (CommentListActivity.this.checkboxte != null) {
                            headerView.setCheckboxte(CommentListActivity.this.checkboxte);
                        } else if (estimate != null) {
                            headerView.setEstimate(estimate);
                        } else if (CommentListActivity.this.inputData != null) {
                            headerView.setInputData(CommentListActivity.this.inputData);
                        }
                        if (informationData != null) {
                            headerView.setReturnType(true);
                        }
                        listView.addHeaderView(headerView);
                    } else {
                        headerView.setData(bean);
                    }
                    handleCommentResponse(bean);
                } else if (bean.getCode() == 20004) {
                    dialogBuilder = new CustomDialog.Builder(mContext);
                    dialogBuilder.setTitle("提示");
                    dialogBuilder.setMessage("该提问已被删除");
                    dialogBuilder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    dialogBuilder.create().show();
                } else {
                    showCenterLayout(false);
                    if (headerView == null) {
                        headerView = new CommentListHeaderView(CommentListActivity.this, bean);
                        if (CommentListActivity.this.radioboxte != null) {
                            headerView.setRadioboxte(CommentListActivity.this.radioboxte);
                        } else if (CommentListActivity.this.checkboxte != null) {
                            headerView.setCheckboxte(CommentListActivity.this.checkboxte);
                        } else if (estimate != null) {
                            headerView.setEstimate(estimate);
                        } else if (CommentListActivity.this.inputData != null) {
                            headerView.setInputData(CommentListActivity.this.inputData);
                        }
                        if (CommentListActivity.this.informationData != null) {
                            headerView.setReturnType(true);
                        }
                        listView.addHeaderView(headerView);
                    } else {
                        headerView.setData(bean);
                    }
                    handleCommentResponse(bean);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Every request in this class uses the shared retry policy before being queued.
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    // 更新最后刷新时间
    private void updateLastUpdatedLabel() {
        String time = formatTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(time);

    }

    private void deleteComment() {
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        // The id is sent only when a comment has been selected; the user id is always sent.
        if (CommentListActivity.this.selectedComment != null) {
            params.put("id", String.valueOf(CommentListActivity.this.selectedComment.getId()));
        }
        params.put("uid", String.valueOf(uid));
        GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST,
                "http://courses.example/api/questionmsg/del_msg", Base.class, params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base base) {
                // On success the popup closes and the list reloads from page 1 in replace mode so
                // the deleted row disappears.
                if (base.getCode() == 1) {
                    popupWindow.dismiss();
                    ToastUtil.showShortToast(CommentListActivity.this, "删除成功");
                    isRefresh = true;
                    listView.setSelection(0);
                    currentPage = 1;
                    requestComments();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The failure path closes the popup and shows a failure toast; the list is left
                // unchanged.
                popupWindow.dismiss();
                ToastUtil.showShortToast(CommentListActivity.this, "删除失败");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    private void sendComment() {
        // Empty input stops here with a toast and no request.
        if (TextUtils.isEmpty(commentEdit.getText())) {
            ToastUtil.showToast(mContext, "请输入内容后在留言");
            return;
        }
        // Because && binds tighter than ||, this reads: radioboxte present, or checkboxte and a
        // selected comment present, or collectQuestion present.
        if (CommentListActivity.this.radioboxte != null
                || checkboxte != null && selectedComment != null || collectQuestion != null) {
            RequestQueue mQueue = BaseApplication.getRequestQueue();
            HashMap<String, String> params = new HashMap<>();
            // This order differs from requestComments: collectQuestion is checked first and
            // inputData is not consulted.
            if (collectQuestion != null) {
                params.put("question_id", String.valueOf(collectQuestion.getQuestion_id()));
            } else if (CommentListActivity.this.radioboxte != null) {
                params.put("question_id", String.valueOf(CommentListActivity.this.radioboxte.getId()));
            } else if (checkboxte != null) {
                params.put("question_id", String.valueOf(checkboxte.getId()));
            } else if (estimate != null) {
                params.put("question_id", String.valueOf(estimate.getId()));
            } else if (reading != null) {
                params.put("question_id", String.valueOf(reading.getId()));
            }
            // The reply target's id, user, name and first id all come from selectedComment, which
            // links the new message to that reply.
            params.put("followId", String.valueOf(CommentListActivity.this.selectedComment.getId()));
            params.put("to_user_id", String.valueOf(CommentListActivity.this.selectedComment.getUser_id()));
            params.put("to_user_name", CommentListActivity.this.selectedComment.getUser_name());
            params.put("first_id", String.valueOf(CommentListActivity.this.selectedComment.getFirst_id()));
            params.put("uid", String.valueOf(uid));
            params.put("content", CommentListActivity.this.commentEdit.getText().toString());
            GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST,
                    "http://courses.example/api/questionmsg/addmsg", Base.class, params, new Response.Listener<Base>() {
                @Override
                public void onResponse(Base base) {
                    // On success the input bar and divider are hidden, the text cleared, the
                    // keyboard toggled, and a delayed reload is scheduled.
                    if (base.getCode() == 1) {
                        ToastUtil.showShortToast(CommentListActivity.this, "发送成功");
                        sendCommentLayout.setVisibility(View.GONE);
                        CommentListActivity.this.commentEdit.setText("");
                        lineView.setVisibility(View.GONE);
                        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        scheduleRefresh();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            request.setRetryPolicy(new HttpRetryPolicy());
            mQueue.add(request);
        }
    }

    /*** 使用Timer实现延迟刷新。 */
    protected void scheduleRefresh() {
        // Each call creates a new Timer whose task runs once, 1000 ms later, on that Timer's own
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task re-reads the user id and reloads page 1 in replace mode, as pull-down
                // does.
                hideWaitDialog();
                currentUserId = BaseApplication.getInstance().getUserId();
                //标记为下拉刷新
                isRefresh = true;
                //设置加载页为第1页
                currentPage = 1;
                //加载数据
                requestComments();
            }
        }, 1000);
    }

    protected void handleCommentResponse(CommentBaseBean bean) {
        List<CommentData> mList = null;

        // The empty layout is hidden as soon as any response is handled.
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        // With data present, the page rows and the server's paging numbers are kept; without data,
        // mList stays null.
        if (bean != null && bean.getData() != null) {
            // 有数据的情况
            mList = bean.getData().getList();
            //当前第几页
            pageNumber = bean.getData().getPageNumber();
            //每页多少信息
            pageSize = bean.getData().getPageSize();
            //总页数，一共多少页
            totalPage = bean.getData().getTotalPage();
            //总共多少项
            totalRow = bean.getData().getTotalRow();

        } else {
            // With no data, loadListData(null) empties the list and both refresh indicators are
            // stopped.
            isLoaded = true;

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loadListData(mList);
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }

        if (mList != null && mList.size() >= 0) {
            isLoaded = true;
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
            //总页数
            pageCount = (int) Math.ceil((float) totalRow / pageSize);
            // Zero rows still count as one page, and further paging is switched off.
            if (pageCount == 0) {
                pageCount = 1;
                hasMoreData = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
            // Rows are shown only while the requested page is within pageCount; a page beyond it
            // is dropped and paging is switched off.
            if (currentPage <= pageCount) {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
                hasMoreData = true;

                loadListData(mList);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
                //没有数据啦不能上滑加载
                isLoaded = false;
                hasMoreData = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
            isLoaded = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loadListData(mList);
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }
    }

    /**
     * Callback from other components: selects the given comment and opens the reply bar with focus
     * and keyboard, ready for sendComment.
     */
    @Override
    public void onCommentLoaded(CommentData mCommentdatas) {
        selectedComment = mCommentdatas;
        sendCommentLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        // The hint names the user being replied to, for example "回复@name".
        commentEdit.setHint("回复@" + mCommentdatas.getUser_name());
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        InputMethodManager mInputMethodManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(commentEdit, 0);
    }

    /**
     * Each return to this screen reloads page 1 in replace mode, which also shows messages added
     * in AddMsgActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentUserId = BaseApplication.getInstance().getUserId();
        isRefresh = true;
        currentPage = 1;
        requestComments();

        // Analytics page tracking starts here and is ended in onPause under the same page name.
        MobclickAgent.onPageStart("课间讨论");
        MobclickAgent.onResume(mContext);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the background changes: the pressed style while text is present and the normal
        // style when empty; the text stays white in both.
        if (s.length() > 0) {
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_pressed));
            sendButton.setTextColor(Color.WHITE);
        } else {
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_normal));
            sendButton.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        // Back, join and send come from this screen's views; the reply and delete ids come from
        // the popup opened in onItemClick.
        switch (v.getId()) {
            case R.id.zhuce1_back:
                this.finish();
                break;
            case R.id.iv_singup:
                // The join button opens AddMsgActivity with the question extras this screen holds.
                Intent intent = new Intent(this, AddMsgActivity.class);
                intent.putExtra("Radioboxte", radioboxte);
                intent.putExtra("checkboxte", checkboxte);
                intent.putExtra("estimate", estimate);
                intent.putExtra("reading", reading);
                intent.putExtra("collectQuestion", collectQuestion);
                startActivity(intent);
                break;
            case R.id.btn_send:
                sendComment();
                break;
            // Reply needs a signed-in user; it opens the input bar for selectedComment and closes
            // the popup, otherwise it starts the login screen.
            case R.id.btn_reply_comment:
                if (BaseApplication.getInstance().getUserId() > 0) {
                    sendCommentLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    commentEdit.setHint("回复@" + selectedComment.getUser_name());
                    InputMethodManager mInputMethodManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.showSoftInput(commentEdit, 0);
                    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    commentEdit.setFocusable(true);
                    commentEdit.setFocusableInTouchMode(true);
                    commentEdit.requestFocus();
                    popupWindow.dismiss();
                } else {
                    AccountNavigator.startLoginActivity(this);
                }

                break;
            // Delete asks for confirmation first; the popup closes at once, and deleteComment runs
            // only on the positive button.
            case R.id.btn_delete_comment:
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle(R.string.prompt);
                builder.setMessage(R.string.post_delete);
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CommentListActivity.this.deleteComment();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is treated as the header view, so a row at position n maps to adapter index n
        // - 1.
        if (position > 0) {
            selectedComment = adapter.getComment(position - 1);
            // The popup is built with mode 0 for the user's own comment and mode 2 for anyone
            // else's.
            if (BaseApplication.getInstance().getUserId() == selectedComment.getUser_id()) {
                popupWindow = new QuestionDetailPopuWindow(this, CommentListActivity.this, 0);
            } else {
                popupWindow = new QuestionDetailPopuWindow(this, CommentListActivity.this, 2);
            }
            // The popup is anchored at the bottom centre of this screen's root layout.
            popupWindow.showAtLocation((View) this.findViewById(R.id.rl_question_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onPause() {
        // Notifies the push SDK and ends the analytics page that onResume started.
        JPushInterface.onPause(mContext);
        super.onPause();
        MobclickAgent.onPageEnd("课间讨论");
        MobclickAgent.onPause(mContext);
    }
}
