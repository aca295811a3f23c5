/*
 * Shows one question with its accepted answer in a list header and its paged comments below it,
 * and lets the user reply to, share or delete a comment, or share or delete the question itself.
 * The question id comes from whichever intent extra is present, using one fixed precedence that
 * the detail, delete and share paths all repeat. Page 1 is fetched from onCreate, onResume, the
 * empty-layout retry, pull-down, a handler message from the adapter and after a successful post or
 * delete, while pull-up increments page and fetches the next page. The page, refreshing and
 * totalPages fields are shared state: callers set refreshing and page before calling
 * requestAskDetail, and handleAskDetail reads them to decide whether to replace or append the
 * adapter's rows. Requests go through the application's Volley queue with a custom retry policy,
 * and Volley delivers their replies on the main thread.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.AskCommentAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.listener.RefreshCallback;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.listener.TypedCallback;
import com.cybevel.cloudinstitute.data.AskCommentData;
import com.cybevel.cloudinstitute.data.AskContentData;
import com.cybevel.cloudinstitute.data.AskDetailData;
import com.cybevel.cloudinstitute.data.AskInfoData;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.InformationData;
import com.cybevel.cloudinstitute.data.PushBean;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.UserAskData;
import com.cybevel.cloudinstitute.data.UserAttentionData;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.QuestionDetailHeaderView;
import com.cybevel.cloudinstitute.view.QuestionDetailPopuWindow;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 问答详情界面
 */
public class QuestionDetailActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
        TypedCallback<AskCommentData>, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Built in initViews over the comments list. Its rows come after the header view in the
     * ListView, so list positions are one ahead of adapter indexes.
     */
    private AskCommentAdapter commentAdapter;
    //接口入参
    private int userId; // 用户ID
    /**
     * Id of the accepted comment shown in the header. The header's refresh callback passes it to
     * the adapter as the highlight id.
     */
    private int acceptCommentId; //采纳评论id
    /**
     * Id of the comment last tapped, either in the list or in the header. Sharing a comment sends
     * it, and falls back to askId while it is still 0.
     */
    private int selectedCommentId; //选中评论id
    /**
     * Last-resort question id, read from the "askId" extra. It stays 0 when the extra is absent,
     * and the detail and delete requests then send no askId at all.
     */
    private int askId; //问答ID
    /**
     * These five objects are read from intent extras and any of them may be null. The first
     * non-null one, in the order attention, askContent, userAsk, information, pushBean, supplies
     * the question id.
     */
    private UserAskData userAsk;
    private AskContentData askContent;
    private UserAttentionData attention;
    private InformationData information;
    private PushBean pushBean;
    /**
     * Comment page to fetch next. Every full reload resets it to 1, and onPullUpToRefresh
     * increments it.
     */
    private int page = 1;
    /**
     * Recomputed in handleAskDetail from totalRow and pageSize. onPullUpToRefresh compares page
     * against it to decide whether another page exists.
     */
    private int totalPages = 1;

    /**
     * These four are copied from the server's page object on each response. Only pageSize and
     * totalRow feed the page count.
     */
    private int pageNumber;   //当前页
    /**
     * The default of 10 is overwritten by the server's value. Requests always ask for 20 per page,
     * so totalPages follows whatever page size the server reports.
     */
    private int pageSize = 10; // 每页评论数
    private int totalPage;    //总页数
    private int totalRow;     //总条数
    /**
     * Set when a page of comments is handled, and cleared on pull-up and when page runs past the
     * last page. It also gates the branch that builds a standalone header for unexpected response
     * codes.
     */
    private boolean hasLoaded;
    boolean hasMore = true;
    /**
     * When true, showComments clears the adapter before appending. Pull-up sets it to false so
     * that later pages accumulate below earlier ones.
     */
    private boolean refreshing = true;
    /**
     * 错误/空页面
     */
    private JeaEmptyLayout emptyLayout;
    /**
     * 标题栏左侧返回箭头
     */
    private ImageView backButton;
    /**
     * 标题栏中部Title文字
     */
    private TextView titleView;
    /**
     * 标题栏右上角
     */
    private TextView signUpButton;
    /**
     * Shown in place of moreButton unless the question's delStatus is 1; see setShareMode.
     */
    private ImageView shareButton;
    /**
     * 更多按钮
     */
    private ImageView moreButton;
    /**
     * 发送评论按钮
     */
    private TextView sendButton;
    /**
     * 编辑评论布局
     */
    private RelativeLayout sendCommentLayout;
    /**
     * 添加提问
     */
    private RelativeLayout addLayout;
    /**
     * 评论编辑框
     */
    private EditText commentEdit;
    //评论列表
    private PullToRefreshListView pullRefreshList;
    //评论列表内容
    private ListView commentListView;
    /**
     * Backing list handed to the adapter. Rows change only through the adapter's clearComments and
     * appendComments.
     */
    private List<AskCommentData> comments = new ArrayList<>();
    //头部提问列表
    private QuestionDetailHeaderView headerView;
    /**
     * Latest question info from a successful detail response. It is passed to the adapter and to
     * AddMsgActivity.
     */
    private AskInfoData askInfo;
    /**
     * Accepted comment from the response's accept message. It is also the fallback target for
     * replies and deletes when no list comment is selected.
     */
    private AskCommentData acceptComment;
    /**
     * Comment tapped in the list. The header click clears it so that later reply and delete
     * actions fall through to acceptComment.
     */
    private AskCommentData selectedComment;
    /**
     * Action sheet created anew on each tap: mode 3 when the tapped comment belongs to the current
     * user, mode 1 otherwise.
     */
    private QuestionDetailPopuWindow replyPopup;

    /**
     * Rebuilt from scratch on every call to showMorePopup.
     */
    private PopupWindow moreOptionsWindow;
    /**
     * Reused by the deleted-question notice and by the two delete confirmations.
     */
    private CustomDialog.Builder dialogBuilder;
    /**
     * Last share payload that returned code 1. It is null until the first share succeeds.
     */
    private ShareBean shareBean;
    private ShareModel shareModel;
    private TextView deleteLabel;
    private View divider;
    /**
     * Formats in the default locale and time zone. Only the list's last-updated label uses it.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Given to the adapter so that rows can post message 0 to reload page 1. Other message codes
     * are ignored, and onDestroy removes any pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // The user id is re-read because login state may have changed since the field
                    // was last set.
                    userId = BaseApplication.getInstance().getUserId();
                    refreshing = true;   //刷新标志
                    page = 1;            //页面
                    requestAskDetail();
                    break;
            }
        }

    };

    /**
     * 格式化时间
     *
     * @param mills
     * @return
     */
    private String formatTime(long mills) {
        // Zero is treated as "no time" and produces an empty label rather than the epoch.
        if (0 == mills) {
            return "";
        }
        Date date = new Date(mills);
        return timeFormat.format(date);
    }



    /**
     * Uses the same precedence as requestAskDetail. When no source object is present, it returns
     * the string form of askId, which is "0" if that extra was absent, instead of leaving the id
     * out.
     */
    private String currentAskId() {
        if (null != attention) {
            return String.valueOf(attention.getAsk_id());
        } else if (null != askContent) {
            return String.valueOf(askContent.getId());
        } else if (null != userAsk) {
            return String.valueOf(userAsk.getId());
        } else if (null != information) {
            return String.valueOf(information.getKey_id());
        } else if (null != pushBean) {
            return String.valueOf(pushBean.getKey_id());
        }
        return String.valueOf(askId);
    }

    /**
     * The status is the question's delStatus. A value of 1 shows the more menu, which offers
     * delete and share. Any other value, for example 0, shows only the share button.
     */
    private void setShareMode(int status) {
        if (status == 1) {
            //显示更多，隐藏分享
            moreButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分享问答或评论
     * type=2问答，   type=3评论
     *
     * @param keyId
     * @param type
     */
    private void shareContent(String keyId, String type) {
        // The comment action sheet is closed first so that it does not cover the share panel.
        if (null != replyPopup && replyPopup.isShowing()) {
            replyPopup.dismiss();
        }
        HashMap<String, String> params = new HashMap<>();
        // The type selects the content: "2" for the question and "3" for a comment, with keyId
        // holding that item's id.
        params.put("type", type);   //问答-2；评论-3
        params.put("keyId", keyId);
        // The share panel is anchored to the activity's root layout.
        final View anchor = findViewById(R.id.rl_question_detail);
        shareModel.requestShareData(params, new HttpUtil.CallBack() {
            @Override
            public void onResponse(Object response) {
                ShareBean bean = (ShareBean) response;
                // Only code 1 opens the panel. Other codes and network errors end silently, with
                // no message to the user.
                if (bean.getCode() == 1) {
                    QuestionDetailActivity.this.shareBean = bean;
                    // The model is given the new payload before show, so the panel displays this
                    // item and not an earlier one.
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(anchor);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        // Each extra is optional; the one that is present decides where the question id comes
        // from.
        askContent = (AskContentData) getIntent().getSerializableExtra("AskContentData");
        attention = (UserAttentionData) getIntent().getSerializableExtra("UserAttentionData");
        userAsk = (UserAskData) getIntent().getSerializableExtra("UserAskData");
        information = (InformationData)getIntent().getSerializableExtra("InformationData");
        pushBean = (PushBean) getIntent().getSerializableExtra("PushBean");
        // The boxed extra is checked before being unboxed into the int field, because unboxing
        // null would throw a NullPointerException.
        if(null != getIntent().getSerializableExtra("askId")) {
            askId = (Integer) getIntent().getSerializableExtra("askId");
        }
        // shareBean is still null here. Each successful share later replaces it through
        // resetShareBean.
        shareModel = new ShareModel(this, shareBean);
        // The views must exist before the first request, because the response handlers use
        // emptyLayout, commentListView and the adapter.
        initViews();
        // The platform calls onResume right after onCreate, and onResume also requests page 1, so
        // the first launch issues two detail requests.
        reloadData();
    }


    /**
     * 刷新数据
     */
    private void reloadData() {
        // page and refreshing are not reset here; this relies on their initial values of 1 and
        // true.
        userId = BaseApplication.getInstance().getUserId();
        requestAskDetail();
    }

    /**
     * Builds a POST request for one page of the question's detail and comments and queues it. On
     * code 1 it updates the title-bar buttons, the header and the adapter, then passes the page to
     * handleAskDetail. Code 20004 shows a notice that the question is gone. A network error
     * switches the empty layout to its error state.
     */
    private void requestAskDetail() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // The requested page size is fixed at 20 and ignores the pageSize field.
        params.put("pageSize", String.valueOf(20));
        params.put("uid", String.valueOf(userId));
        // The category index is taken from the application's current tab index.
        params.put("categoryId", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
        // If every source object is null and askId is 0, no askId parameter is sent.
        if (null != attention) {
            params.put("askId", String.valueOf(attention.getAsk_id()));
        } else if (null != askContent) {
            params.put("askId", String.valueOf(askContent.getId()));
        } else if (null != userAsk) {
            params.put("askId", String.valueOf(userAsk.getId()));
        } else if (null != information) {
            params.put("askId", String.valueOf(information.getKey_id()));
        } else if (null != pushBean) {
            params.put("askId", String.valueOf(pushBean.getKey_id()));
        } else if (0 != askId) {
            params.put("askId", String.valueOf(askId));
        }
        GsonRequest<AskDetailData> gsonRequest = new GsonRequest<>(Request.Method.POST,
                "http://api.example/api/ask/ask_item", AskDetailData.class, params,
                new Response.Listener<AskDetailData>() {
                    @Override
                    public void onResponse(AskDetailData detailData) {
                        if (detailData.getCode() == 1 && detailData.getAskInfo() != null) {
                            // delStatus chooses between the more menu and the share button.
                            int status = detailData.getAskInfo().getDelStatus();
                            setShareMode(status);
                            // Hides the loading or error overlay once real content has arrived.
                            emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                            askInfo = detailData.getAskInfo();
                            // The header is created and added to the list only once per activity.
                            // Later responses update its text and count in place, so the header is
                            // never added twice.
                            if (headerView == null) {
                                AskCommentData commentData = detailData.getAcceptMsg();
                                headerView = new QuestionDetailHeaderView(QuestionDetailActivity.this, askInfo, commentData);

                                // A question may have no accepted comment. In that case the header
                                // gets no click listener and acceptComment keeps its previous
                                // value.
                                if (commentData != null) {
                                    headerView.setCommentData(commentData);
                                    acceptComment = commentData;
                                    acceptCommentId = acceptComment.getId();
                                    bindHeaderClick();
                                }
                                // Adding the header puts it at list position 0, which is why
                                // onItemClick subtracts one.
                                commentListView.addHeaderView(headerView);
                            } else {
                                headerView.setContent(askInfo.getContent());
                                headerView.setCount(askInfo.getAsk_count());
                                // When the accept message is null, the earlier acceptComment and
                                // acceptCommentId stay as they were.
                                AskCommentData commentData = detailData.getAcceptMsg();//考虑是空的情况
                                if (commentData != null) {
                                    headerView.setCommentData(commentData);
                                    acceptComment = commentData;
                                    acceptCommentId = acceptComment.getId();
                                    bindHeaderClick();
                                }
                            }
                            if(null != headerView) {
                                // The listener is set again on every response. When the header
                                // fires it, the adapter highlights the accepted comment's row.
                                headerView.setHeaderRefreshListener(new RefreshCallback() {
                                    @Override
                                    public void onRefresh() {
                                        commentAdapter.setHighlightId(acceptCommentId);
                                        commentAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            //把问答信息传给适配器
                            commentAdapter.setAskInfo(askInfo);
                            // The same response also carries the comment page, which fills the
                            // list.
                            handleAskDetail(detailData);
                        } else if (detailData.getCode() == 20004) {
                            //该问答已被删除
                            dialogBuilder = new CustomDialog.Builder(mContext);
                            dialogBuilder.setTitle("提示");
                            dialogBuilder.setMessage("该提问已被删除");
                            dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //弹窗消失
                                    dialog.dismiss();
                                    //界面销毁
                                    finish();
                                }
                            });
                            CustomDialog customDialog = dialogBuilder.create();
                            customDialog.show();
                        } else if(hasLoaded) {
                            //将头部添加至主页面
                            AskCommentData commentData = detailData.getAcceptMsg();
                            // For any other code, once a page has already loaded, a separate
                            // header view is built from the response and added to addLayout,
                            // filling it in both directions.
                            QuestionDetailHeaderView view = new QuestionDetailHeaderView(QuestionDetailActivity.this, detailData.getAskInfo(), commentData);
                            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            addLayout.addView(view, params);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The reset listener set in initViews retries page 1 from this error
                        // state.
                        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                    }
                });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(gsonRequest);
    }


    /**
     * 初始化更多弹出Window
     */
    private void showMorePopup() {
        // Inflates the more-options layout, hides its first row, and shows the second row,
        // relabeled as delete, together with the share row. Clicks on both rows go to this
        // activity's onClick.
        View popView = View.inflate(mContext,
                R.layout.layout_parse_answer_view, null);
        ((RelativeLayout) popView.findViewById(R.id.llayout01)).setVisibility(View.GONE);
        RelativeLayout rlayout02 = (RelativeLayout) popView
                .findViewById(R.id.llayout02);
        rlayout02.setVisibility(View.VISIBLE);
        RelativeLayout shareLayout = (RelativeLayout) popView
                .findViewById(R.id.rl_share);
        shareLayout.setVisibility(View.VISIBLE);
        deleteLabel = (TextView) rlayout02
                .findViewById(R.id.tv_error_feedback);
        deleteLabel.setText("删除");
        rlayout02.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moreOptionsWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A background is set on the popup so that touches outside it dismiss it.
        moreOptionsWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        moreOptionsWindow.setTouchable(true);
        int[] location = new int[2];
        moreButton.getLocationInWindow(location);
        moreOptionsWindow.setFocusable(true);
        moreOptionsWindow.setOutsideTouchable(true); // 设置允许在外点击消失
        // The activity is dimmed to 0.7 while the popup is open, and this listener restores full
        // opacity on any dismissal.
        moreOptionsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //弹出框消失时，恢复对所在界面的透明度设置。
                backgroundAlpha(1f);
            }
        });

        if (moreOptionsWindow.isShowing()) {
            moreOptionsWindow.dismiss();
        } else { // 显示更多选项
            // The x offset is half of the more button's layout-param width, and the y offset is 18
            // pixels below the button.
            moreOptionsWindow.showAsDropDown(moreButton, moreButton.getLayoutParams().width / 2, 18);
            //设置弹出框弹出时，所在界面的背景透明度。
            backgroundAlpha(0.7f);
        }
    }

    /**
     * Stamps the pull-to-refresh header with the current time, for example "MM-dd HH:mm" shape
     * text, after each page is shown.
     */
    private void updateRefreshTime() {
        String label = formatTime(System.currentTimeMillis());
        pullRefreshList.setLastUpdatedLabel(label);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);  //事件下拉刷新列表
        addLayout = (RelativeLayout) findViewById(R.id.ll_center_add);
        // Further pages are tied to scroll loading rather than to a pull-up gesture.
        pullRefreshList.setPullLoadEnabled(false);
        pullRefreshList.setScrollLoadEnabled(true);
        commentListView = pullRefreshList.getRefreshableView();
        Drawable listDivider = ResourceUtil.getDrawable(R.drawable.list_divider);
        commentListView.setDivider(listDivider);
        commentListView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        // A transparent selector removes the pressed highlight from rows.
        commentListView.setSelector(new ColorDrawable(0));
        commentListView.setVerticalScrollBarEnabled(false);
        commentListView.setFooterDividersEnabled(false);
        commentListView.setOnItemClickListener(this);

        addLayout.setOnClickListener(this);
        //错误页面
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // The list stays behind the loading state until the first response hides it or switches it
        // to the error state.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);

        //头部标题栏左侧返回箭头
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        //头部标题栏中部Title
        titleView = (TextView) findViewById(R.id.tv_title);
        //头部标题栏右侧添加提问
        signUpButton = (TextView) findViewById(R.id.iv_singup);
        signUpButton.setOnClickListener(this);
        titleView.setText("问答详情");
        // Hidden, but its click still opens AddMsgActivity with the current askInfo.
        signUpButton.setVisibility(View.GONE);
        //头部标题栏右侧更多箭头
        moreButton = (ImageView) findViewById(R.id.tv_index);
        moreButton.setOnClickListener(this);
        //标题栏右侧分享
        shareButton = (ImageView) findViewById(R.id.iv_share);
        // The share button is visible by default until a response reports delStatus.
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        sendCommentLayout = (RelativeLayout) findViewById(R.id.send_comment_layout);
        sendButton = (TextView) findViewById(R.id.btn_send);
        commentEdit = (EditText) findViewById(R.id.edit_comment);

        commentEdit.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        pullRefreshList.setOnRefreshListener(this);
        divider = findViewById(R.id.line);

        // 设置适配器
        commentAdapter = new AskCommentAdapter(this, comments, handler);
        commentListView.setAdapter(commentAdapter);
        // 列表刷新回调
        commentAdapter.setCallback(new RefreshCallback() {
            @Override
            public void onRefresh() {
                if (null != headerView) {
                    headerView.setHeaderZan();
                }
            }
        });

        // The retry shows the loading state again, re-reads the user id and requests page 1 as a
        // full refresh.
        emptyLayout.setOnRestListener(new ResetCallback() {  //空页面
            @Override
            public void OnRest() {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                userId = BaseApplication.getInstance().getUserId();
                refreshing = true;
                page = 1;
                requestAskDetail();
            }
        });
    }

    /**
     * 删除提问
     */
    private void requestDeleteAsk() {
        // Sends a delete request for the question, using the same id precedence as
        // requestAskDetail. Code 1 shows a toast and finishes the activity. Other codes do
        // nothing, and a network error closes any open action sheet and shows a failure toast.
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(userId));
        if (null != attention) {
            params.put("askId", String.valueOf(attention.getAsk_id()));
        } else if (null != askContent) {
            params.put("askId", String.valueOf(askContent.getId()));
        } else if (null != userAsk) {
            params.put("askId", String.valueOf(userAsk.getId()));
        } else if (null != information) {
            params.put("askId", String.valueOf(information.getKey_id()));
        } else if (null != pushBean) {
            params.put("askId", String.valueOf(pushBean.getKey_id()));
        } else if (0 != askId) {
            params.put("askId", String.valueOf(askId));
        }
        GsonRequest<Base> gsonRequest = new GsonRequest<>(Request.Method.POST,
                "http://api.example/api/ask/del_ask", Base.class, params,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base base) {
                        if (base.getCode() == 1) {
                            // 提示成功删除
                            ToastUtil.showShortToast(QuestionDetailActivity.this, "删除成功");
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 关闭弹出窗口
                        if (null != replyPopup) {
                            replyPopup.dismiss();
                        }
                        // 提示失败
                        ToastUtil.showShortToast(QuestionDetailActivity.this, "删除失败");
                    }
                });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(gsonRequest);

    }


    /**
     * 删除评论
     */
    private void requestDeleteMsg() {
        // Deletes the tapped list comment, or the accepted comment when none is selected. If both
        // are null, the request carries no msgId.
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        if (null != selectedComment) {
            params.put("msgId", String.valueOf(selectedComment.getId()));
        } else if (null != acceptComment) {
            params.put("msgId", String.valueOf(acceptComment.getId()));
        }
        // The user id is read from the application rather than from the userId field.
        params.put("uid", String.valueOf(BaseApplication.getInstance()
                .getUserId()));
        GsonRequest<Base> gsonRequest = new GsonRequest<>(Request.Method.POST,
                "http://api.example/api/ask/del_msg", Base.class, params,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base base) {
                        if (base.getCode() == 1) {
                            ToastUtil.showShortToast(QuestionDetailActivity.this, "删除成功");
                            // After a successful delete, the list is rebuilt from page 1 and
                            // scrolled to the top. totalPages is recomputed when that response
                            // arrives.
                            refreshing = true;
                            page = 1;
                            commentListView.setSelection(0);
                            totalPages = 1;
                            requestAskDetail();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 关闭弹出窗口
                        replyPopup.dismiss();
                        // 提示:网络错误,删除失败
                        ToastUtil.showShortToast(QuestionDetailActivity.this, "删除失败");
                    }
                });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(gsonRequest);
    }


    private void requestAddMsg() {
        // The caller shows a wait dialog before this method runs, so every path, including empty
        // input, hides it.
        if (!TextUtils.isEmpty(commentEdit.getText())) {
            RequestQueue queue = BaseApplication.getRequestQueue();
            HashMap<String, String> params = new HashMap<>();
            // Both ids prefer the selected list comment, then the accepted comment, then 0. For
            // example, with nothing selected and an accepted comment with id 57 on question 9,
            // askId is 9 and followId is 57. A selected comment whose ask id is 0 also falls back
            // to the accepted comment.
            int cid = 0;              //提问ID
            if (null != selectedComment) {
                cid = selectedComment.getAsk_id();
            }
            if (0 != cid) {
                params.put("askId", String.valueOf(cid));
            } else {
                params.put("askId", String.valueOf(null != acceptComment ? acceptComment.getAsk_id() : cid));
            }
            int fid = 0;
            if (null != selectedComment) {
                fid = selectedComment.getId();
            }
            if (0 != fid) {
                params.put("followId", String.valueOf(fid));
            } else {
                params.put("followId", String.valueOf(null != acceptComment ? acceptComment.getId() : fid));
            }
            params.put("uid", String.valueOf(userId));
            // The edit box text is sent exactly as typed. A non-1 code is reported as a possible
            // length-limit failure.
            params.put("content", commentEdit.getText().toString());
            GsonRequest<Base> gsonRequest = new GsonRequest<>(Request.Method.POST,
                    "https://api.example/api/ask/add_msg", Base.class, params,
                    new Response.Listener<Base>() {
                        @Override
                        public void onResponse(Base base) {
                            if (base.getCode() == 1) {
                                hideWaitDialog();
                                ToastUtil.showShortToast(QuestionDetailActivity.this, "发送成功");
                                // On success the reply panel is hidden and cleared, the keyboard
                                // is toggled away and the list reloads from page 1.
                                sendCommentLayout.setVisibility(View.GONE);
                                commentEdit.setText("");
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                // toggleSoftInput flips the keyboard's current state; here it
                                // closes the keyboard opened for the reply.
                                inputMethodManager.toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                divider.setVisibility(View.GONE);
                                refreshing = true;
                                page = 1;
                                requestAskDetail();

                                // Ends any pull-down indicator still showing when the new request
                                // starts.
                                pullRefreshList.onPullDownRefreshComplete();
                                pullRefreshList.onPullDownRefreshComplete();
                                pullRefreshList.onPullDownRefreshComplete();
                            } else {
                                hideWaitDialog();
                                ToastUtil.showToast(mContext, "提交失败，请检查内容是否超过字数限制");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideWaitDialog();
                            ToastUtil.showToast(mContext, "回复失败,请检查网络!");
                        }
                    });
            gsonRequest.setRetryPolicy(new HttpRetryPolicy());
            queue.add(gsonRequest);
        } else {
            hideWaitDialog();
            ToastUtil.showToast(mContext, "请输入内容后在留言");
        }
    }

    /**
     * 为头部的采纳评论设置点击弹窗
     */
    public void bindHeaderClick() {
        // Installs a click listener on the header that opens the action sheet for the accepted
        // comment. Calling this again replaces the previous listener.
        if (headerView != null) {
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment is re-read from the header so that taps act on the accepted
                    // comment the header currently shows.
                    acceptComment = headerView.getCommentData();
                    acceptCommentId = acceptComment.getId();
                    // Clearing the selection is needed because reply, share and delete all prefer
                    // selectedComment over acceptComment.
                    selectedComment = null;
                    if (acceptComment != null) {
                        int userid = acceptComment.getUser_id();  //评论人ID
                        selectedCommentId = acceptComment.getId();
                        // The ownership check uses the userId field, which each reload refreshes.
                        if (userId == userid) {
                            //自己的评论
                            replyPopup = new QuestionDetailPopuWindow(QuestionDetailActivity.this, QuestionDetailActivity.this, 3);
                        } else {
                            //他人的评论
                            replyPopup = new QuestionDetailPopuWindow(QuestionDetailActivity.this, QuestionDetailActivity.this, 1);
                        }
                        // The sheet is shown centered at the bottom of the root layout.
                        replyPopup.showAtLocation((View) findViewById(R.id.rl_question_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            });
        }
    }

    /**
     * Copies the paging numbers from the response, recomputes totalPages and, when the current
     * page is in range, hands the rows to showComments. In every branch that has a list, it ends
     * both refresh indicators so that the list stops showing progress.
     */
    protected void handleAskDetail(AskDetailData detailData) {
        //评论列表数据源
        List<AskCommentData> datas = detailData.getAskMsgPage().getList();
        pageNumber = detailData.getAskMsgPage().getPageNumber();
        pageSize = detailData.getAskMsgPage().getPageSize();
        totalPage = detailData.getAskMsgPage().getTotalPage();     //总页数
        totalRow = detailData.getAskMsgPage().getTotalRow();

        // A null list only notifies the adapter and ends the indicators, and only while nothing
        // has loaded yet.
        if (null == datas || datas.size() < 0) {
            if (!hasLoaded) {
                //从没加载过数据
                hasLoaded = false;
                commentAdapter.notifyDataSetChanged();
                pullRefreshList.onPullDownRefreshComplete();
                pullRefreshList.onPullUpRefreshComplete();
            }
        } else {
            hasLoaded = true;
            //按总条数计算总页数
            totalPages = (int) Math.ceil((float) totalRow / (float) pageSize);
            // No comments gives 0 pages. The count is raised to 1 so that page 1 still passes the
            // next check and an empty list still reaches showComments, which clears old rows on a
            // refresh.
            if(totalPages == 0){
                totalPages = 1;
                hasMore = false;
                pullRefreshList.onPullDownRefreshComplete();
                pullRefreshList.onPullUpRefreshComplete();
            }
            if (page <= totalPages) {
                hasMore = true;
                // Page 1 is passed to the adapter as a refresh, and any later page is passed as an
                // append.
                if (page == 1) {
                    showComments(datas, true);
                } else {
                    showComments(datas, false);
                }
                pullRefreshList.onPullDownRefreshComplete();
                pullRefreshList.onPullUpRefreshComplete();
            } else {
                hasLoaded = false;
                hasMore = false;
                pullRefreshList.onPullDownRefreshComplete();
                pullRefreshList.onPullUpRefreshComplete();
            }
        }
    }

    /**
     * true swaps the list for addLayout and hides the empty layout; false shows the list again.
     * Only showComments calls this, and only with true.
     */
    private void setEmptyState(boolean isEmptys) {
        if (isEmptys) {
            addLayout.setVisibility(View.VISIBLE);
            pullRefreshList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.GONE);
            pullRefreshList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list switches to the empty state. Otherwise old rows are cleared first when
     * refreshing is set, the new rows are appended and the last-updated label is stamped.
     */
    private void showComments(List<AskCommentData> datas, boolean isRefresh) {
        if (datas == null) {
            setEmptyState(true);
        } else {
            if (refreshing) {
                commentAdapter.clearComments();
            }
            commentAdapter.appendComments(datas, isRefresh);
            updateRefreshTime();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down starts a full refresh from page 1 at the top of the list. The indicator is
        // ended immediately instead of waiting for the response.
        refreshing = true;
        commentListView.setSelection(0);
        page = 1;
        requestAskDetail();
        pullRefreshList.onPullDownRefreshComplete();
        pullRefreshList.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pages now accumulate. For example, with totalPages 3 and page 3, page 4 is requested,
        // the response falls into handleAskDetail's out-of-range branch, and the next pull sees 4
        // > 3 and shows the last-page toast.
        refreshing = false;
        hasLoaded = false;
        if (page > totalPages) {
            ToastUtil.showToast(mContext, "已到达最后一页！");
            hasMore = false;
            pullRefreshList.setHasMoreData(hasMore);
        } else {
            page++;
            requestAskDetail();
            pullRefreshList.onPullUpRefreshComplete();
        }
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the background changes with the text length; the text color is white in both
        // states.
        if (s.length() > 0) {
            sendButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_button_pressed));
            sendButton.setTextColor(Color.WHITE);
        } else {
            sendButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_button_normal));
            sendButton.setTextColor(Color.WHITE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the share model.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Handles the title-bar buttons, the send button, the more-popup delete row, and the three
        // action-sheet buttons from QuestionDetailPopuWindow.
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.iv_singup:
                Intent intent = new Intent(this, AddMsgActivity.class);
                intent.putExtra("AskInfoData", askInfo);
                startActivity(intent);

                break;
            case R.id.iv_share:
                // Logs the share event and then shares the question as type "2".
                shareModel.analytics("问题", "action_share_answerCommunity");
                shareContent(currentAskId(), "2");
                break;
            case R.id.tv_index:
                //头部更多
                showMorePopup();
                break;

            case R.id.btn_send:
                //发送评论
                showWaitDialog("正在发送...");
                requestAddMsg();
                break;

            case R.id.llayout02:
                //删除提问
                dialogBuilder = new CustomDialog.Builder(mContext);
                dialogBuilder.setTitle("删除问题");
                dialogBuilder.setMessage("删除问题后其他用户将不能继续作答。");

                dialogBuilder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            //取消按钮
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                dialogBuilder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDeleteAsk();
                                dialog.dismiss();
                            }
                        });
                CustomDialog customDialog = dialogBuilder.create();
                customDialog.show();
                break;

            // 回复评论
            case R.id.btn_reply_comment:
                // Replying needs a logged-in user id greater than 0; otherwise the login screen
                // opens.
                if (BaseApplication.getInstance().getUserId() > 0) {
                    sendCommentLayout.setVisibility(View.VISIBLE);
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                    }
                    String name = "";
                    if (selectedComment != null) {
                        name = selectedComment.getUser_name();
                    }
                    if (acceptComment != null) {
                        name = acceptComment.getUser_name();
                    }

                    // The hint names the author of the comment being answered.
                    commentEdit.setHint("回复@" + name);
                    InputMethodManager inputMethodManager = (InputMethodManager) commentEdit
                            .getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(commentEdit, 0);
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The edit box is made focusable and focused so that typed text goes into it.
                    commentEdit.setFocusable(true);
                    commentEdit.setFocusableInTouchMode(true);
                    commentEdit.requestFocus();
                    // The action sheet is closed once the reply panel is open.
                    replyPopup.dismiss();
                } else {
                    AccountNavigator.startLoginActivity(this);
                }
                break;
            // 分享评论
            case R.id.btn_share_comment:
                shareModel.analytics("回答", "action_share_answerCommunity");
                // Shares the tapped comment as type "3". While no comment has been tapped, askId
                // is sent instead.
                shareContent(0 != selectedCommentId ? String.valueOf(selectedCommentId) : String.valueOf(askId), "3");
                break;

            // 删除评论
            case R.id.btn_delete_comment:
                // Asks for confirmation before deleting the comment, and closes the action sheet
                // at once while the dialog stays open.
                dialogBuilder = new CustomDialog.Builder(mContext);
                dialogBuilder.setTitle(R.string.prompt);
                dialogBuilder.setMessage(R.string.post_delete);

                dialogBuilder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                requestDeleteMsg();
                                dialog.dismiss();
                            }
                        });

                dialogBuilder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                CustomDialog dialog = dialogBuilder.create();
                dialog.show();
                replyPopup.dismiss();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped so that no reload runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // This local userId shadows the field and is read fresh for the ownership check.
        int userId = BaseApplication.getInstance().getUserId();

        // Position 0 is the header, whose taps go through the listener set in bindHeaderClick.
        if (position > 0) {
            // Subtracting one maps the list position to the adapter index; for example, position 1
            // is the first comment at index 0.
            selectedComment = commentAdapter.getComment(position - 1);
            int uid = selectedComment.getUser_id();
            selectedCommentId = selectedComment.getId();
            if (userId == uid) {
                // 自己的评论
                replyPopup = new QuestionDetailPopuWindow(this, this, 3);
            } else {
                // 他人的评论
                replyPopup = new QuestionDetailPopuWindow(this, this, 1);
            }
            replyPopup.showAtLocation((View) findViewById(R.id.rl_question_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次重新加载都刷新页面
        userId = BaseApplication.getInstance().getUserId();
        refreshing = true;
        page = 1;
        requestAskDetail();
    }
}
