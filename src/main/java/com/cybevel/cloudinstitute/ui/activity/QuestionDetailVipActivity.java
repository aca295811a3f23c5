/*
 * Shows one question with its paged list of answer comments, and lets the user reply to a comment,
 * share the question or a comment, and delete the question or a comment, all through POST requests
 * on the shared Volley queue. The question id comes from whichever intent extra was supplied,
 * chosen in one fixed priority order, and every network action reuses that choice. loadAskDetail
 * is the single loader: its reply fills the header view and passes the comment page to
 * onAskDetailLoaded, which updates the paging state and calls showComments. Callers must set page
 * and refreshing before each loadAskDetail call, because these decide which page is requested and
 * whether the adapter is cleared or appended to. onCreate runs initViews before the first load
 * because every response callback touches the views it sets up.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.AskCommentAdapter2;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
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
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.view.QuestionDetailPopuWindow;
import com.cybevel.cloudinstitute.view.QuestionDetailVipHeaderView;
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
 * 问题详情
 */
@SuppressWarnings("deprecation")
public class QuestionDetailVipActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, TypedCallback<AskCommentData>, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Pull-to-refresh wrapper around the list; pull-up loading is off and scroll loading is on, so
     * reaching the end of the list is what triggers onPullUpToRefresh.
     */
    private PullToRefreshListView refreshListView;
    /** 未加载完成时的提示界面 */
    private RelativeLayout headerLayout;
    /**
     * Switches between loading, network-error and hidden states; the reset callback set in
     * initViews reloads page 1 from the error state.
     */
    private JeaEmptyLayout emptyLayout;
    /** The listView. */
    private ListView listView;
    /** The back image. */
    private ImageView backImage;
    private TextView signupText;// 我要回答/回复
    private ImageView indexImage;// 右侧更多按钮
    private ImageView shareImage;
    /** The title text. */
    private TextView titleText;
    private String beginTime;//下拉加载时第二页开始请求需要的参数
    private RelativeLayout sendCommentLayout;
    /** The send btn. */
    private TextView sendButton;
    /** 回复输入框 */
    private EditText commentEdit;

    /**
     * One-based page number sent to the server; it is reset to 1 before every full reload and
     * incremented only by onPullUpToRefresh.
     */
    private int page = 1;
    /**
     * Page count worked out in onAskDetailLoaded from totalRow and pageSize, kept at least 1;
     * beginTime is sent only once this exceeds 1.
     */
    private int totalPages = 1;
    /**
     * Overwritten by the server's page size on every successful load; the request itself always
     * asks for 20, so only the reply's value feeds the page count.
     */
    private int pageSize = 10;
    /**
     * Whether another page can be fetched; it is pushed to the list view only when a pull-up finds
     * page already past totalPages.
     */
    boolean hasMoreData = true;
    private int pageNumber = 0;// 当前页
    private int totalPage = 0;// 总页数
    private int totalRow = 0;// 总条数
    /**
     * Set true once a successful reply carried a comment list; pull-up clears it. It also decides
     * whether an unrecognized response code still rebuilds the header.
     */
    private boolean hasData = false;
    /**
     * When true, showComments clears the adapter before adding rows, as on a fresh reload; pull-up
     * sets it false so the next page is appended.
     */
    private boolean refreshing = true;

    /**
     * Backing list handed to AskCommentAdapter2 in initViews; rows change through the adapter's
     * clear and addComments.
     */
    private List<AskCommentData> commentList = new ArrayList<AskCommentData>();
    /**
     * The comment last tapped in the list; sendComment, the reply hint and deleteComment all read
     * it, so onItemClick must have set it first.
     */
    private AskCommentData selectedComment;
    /**
     * Possible sources of the question id, read from intent extras in onCreate; the first non-null
     * one in the order userAttention, askContent, userAsk, information, pushBean wins, with askId
     * as the last fallback.
     */
    private AskContentData askContent;
    private UserAttentionData userAttention;
    private UserAskData userAsk;
    private InformationData information;
    private PushBean pushBean;
    /**
     * Role flags copied from the latest askInfo, where a value of 1 means true.
     */
    private boolean vip;
    private boolean certifiedTeacher;
    private boolean assistant;
    /**
     * Base path of the VIP introduction page; openVipIntroduce does nothing while it is empty.
     */
    private String vipIntroducePath;
    /**
     * Created in onCreate with a shareBean that is still null; requestShare swaps in a fresh bean
     * through resetShareBean before each show.
     */
    private ShareModel shareModel;
    private ShareBean shareBean;
    /** 顶部的view */
    private QuestionDetailVipHeaderView headerView;
    private AskCommentAdapter2 commentAdapter;

    /**
     * Month-day hour:minute pattern for the list's last-updated label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private int userId;

    /**
     * Fallback id from the "askId" intent extra; it stays 0 when the extra is absent, and then
     * loadAskDetail and deleteAsk send no askId key.
     */
    private int askId;
    /**
     * Id of the last tapped comment; it is 0 until a comment is tapped, and the comment share then
     * falls back to askId.
     */
    private int commentId;
    /**
     * Bottom popup for the tapped comment, rebuilt on every item click; its buttons are handled by
     * this activity's onClick.
     */
    private QuestionDetailPopuWindow questionPopup;

    private PopupWindow popupWindow;
    private TextView deleteText;

    /**
     * Channel name recorded by the share cases in onClick just before the share request is made.
     */
    private String shareChannel;

    private View dividerLine;
    /**
     * Question data from the last successful load; passed to AddMsgVipActivity when the user
     * answers.
     */
    private AskInfoData askInfo;
    /** 对话框*/
    private CustomDialog.Builder dialogBuilder;
    private String formatTime(long time) {
        // A time of 0 gives an empty label instead of an epoch date.
        if (0 == time) {
            return "";
        }
        return dateFormat.format(new Date(time));
    }

    /**
     * 请求分享数据，成功后打开分享框
     * @param keyId
     * @param type
     */
    private void requestShare(String keyId, String type) {

        // 打开分享框之前请求分享接口，返回onResponse后打开
        showWaitDialog();
        BaseApplication.getRequestQueue();
        HashMap<String, String> maps = new HashMap<String, String>();
        // uid is added only for a logged-in user; type and keyId are always sent.
        if (BaseApplication.getInstance().isLoggedIn()) {
            maps.put("uid", String.valueOf(userId));
        }
        maps.put("type", type);
        maps.put("keyId", keyId);
        // The anchor is captured here so the share panel can open over the whole question layout
        // when the asynchronous reply arrives.
        final View shareView = findViewById(R.id.rl_question_detail);
        shareModel.requestShareData(maps, new HttpUtil.CallBack<ShareBean>() {
            @Override
            public void onResponse(ShareBean bean) {
                // The wait dialog shown at the start is hidden in both the success and the error
                // callback, so every path closes it.
                hideWaitDialog();
                //是否拿到分享数据
                if (bean.getCode() == 1) {
                    QuestionDetailVipActivity.this.shareBean = bean;
                    // The new bean is handed to shareModel before show, so the panel uses this
                    // reply's data and not the bean given at construction.
                    shareModel.resetShareBean(QuestionDetailVipActivity.this.shareBean);
                    shareModel.show(shareView);
                } else {
                    ToastUtil.showShortToast(QuestionDetailVipActivity.this, "分享失败!");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                ToastUtil.showShortToast(QuestionDetailVipActivity.this, "分享失败!");
            }
        });
    }

    /**
     * 分页显示数据列表.
     *
     * @param list the list
     */
    private void showComments(List<AskCommentData> list) {

        if (list == null) {
            // A null list puts the screen back into the loading state and leaves the adapter
            // untouched.
            setLoadingState(true);
        } else {
            // A reload drops the old rows first; otherwise rows are appended, for example page 2
            // after a pull-up is added below page 1.
            if (refreshing) {
                commentAdapter.clear();
            }
            LogUtil.logError("loadListData", "mList=" + list.size());
            commentAdapter.addComments(list);
            updateRefreshTime();
        }
    }

    /**
     * true shows only headerLayout and hides both the list and the empty layout; false shows the
     * list and leaves emptyLayout as it was.
     */
    private void setLoadingState(boolean isLoading) {
        if (isLoading) {
            headerLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            return;
        }
        headerLayout.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载用户id
     */
    private void loadUserId() {
        // The user id is read before the first load because loadAskDetail sends it as uid.
        userId = BaseApplication.getInstance().getUserId();
        loadAskDetail();
    }

    /**
     * Uses the same priority as loadAskDetail and deleteAsk; for example, if both askContent and
     * pushBean extras are present, askContent's id wins. With no source set it returns askId as
     * text, "0" when unset, instead of leaving the id out.
     */
    private String currentAskId() {
        if (userAttention != null) {
            return String.valueOf(userAttention.getAsk_id());
        } else if (askContent != null) {
            return String.valueOf(askContent.getId());
        } else if (userAsk != null) {
            return String.valueOf(userAsk.getId());
        } else if (information != null) {
            return String.valueOf(information.getKey_id());
        } else if (pushBean != null) {
            return String.valueOf(pushBean.getKey_id());
        }
        return String.valueOf(askId);
    }

    /**
     * 加载个人问答详情数据  //刷新
     */
    private void loadAskDetail() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("page", String.valueOf(page));
        // The page size in the request is fixed at 20; onAskDetailLoaded uses the page size the
        // reply reports.
        maps.put("pageSize", String.valueOf(20));
        maps.put("uid", String.valueOf(userId));
        // categoryId is the application's current index.
        maps.put("categoryId", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
        // beginTime is sent only after a reply has reported more than one page, so first loads,
        // and reloads after deleteComment resets totalPages to 1, go without it.
        if (totalPages >1) {
            maps.put("beginTime", String.valueOf(beginTime));
        }
        // If no source object is set and askId is 0, the request carries no askId at all.
        if (userAttention != null) {
            maps.put("askId", String.valueOf(userAttention.getAsk_id()));
        } else if (askContent != null) {
            maps.put("askId", String.valueOf(askContent.getId()));
        }else if (userAsk != null) {
            maps.put("askId", String.valueOf(userAsk.getId()));
        } else if (information != null) {
            maps.put("askId", String.valueOf(information.getKey_id()));
        } else if (pushBean != null) {
            maps.put("askId", String.valueOf(pushBean.getKey_id()));
        } else if (askId != 0) {
            maps.put("askId", String.valueOf(askId));
        }

        GsonRequest<AskDetailData> gsonRequest = new GsonRequest<>(Request.Method.POST, "http://ask.service.example/api/ask/ask_item",
                AskDetailData.class, maps, new Response.Listener<AskDetailData>() {
            @Override
            public void onResponse(AskDetailData askDetailData) {
                Log.i(TAG,"--------askDetailData---1------->"+askDetailData.toString());
                //是否获得到数据
                if (askDetailData.getCode() == 1 && askDetailData.getAskInfo()!=null) {
                    //是否停用
                    askDetailData.getAskInfo().getDelStatus();
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    Log.i(TAG,"--------askDetailData---------->"+askDetailData.toString());
                    //设置全局问答数据
                    askInfo = askDetailData.getAskInfo();
                    // Each role flag is true only when the reply's value is exactly 1.
                    setVip(askInfo.getMyIsVip() == 1);
                    setCertifiedTeacher(askInfo.getMyIsCertifiedTeacher() == 1);
                    setAssistant(askInfo.getMyIsAssistant() == 1);
                    vipIntroducePath = askInfo.getVipIntroducePath();
                    // The header is added to the list only on the first success; later loads
                    // update its content and count in place. Because it sits at list position 0,
                    // onItemClick shifts positions by one.
                    if (headerView == null) {
                        headerView = new QuestionDetailVipHeaderView(QuestionDetailVipActivity.this, askDetailData.getAskInfo());
                        listView.addHeaderView(headerView);
                    } else {
                        headerView.setContent(askInfo.getContent());
                        headerView.setCount(askInfo.getAsk_count());
                    }

                    onAskDetailLoaded(askDetailData);
                } else if (askDetailData.getCode() == 20004) {
                    dialogBuilder = new CustomDialog.Builder(mContext);
                    dialogBuilder.setTitle("提示");
                    dialogBuilder.setMessage("该提问已被删除");
                    dialogBuilder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    dialogBuilder.create().show();
                } else {
                    // For any other code, if comments were already shown, the previous askInfo's
                    // role flags are applied again and a new header built from this reply's
                    // askInfo is added to headerLayout.
                    if (hasData) {
                        setVip(askInfo.getMyIsVip() == 1);
                        setCertifiedTeacher(askInfo.getMyIsCertifiedTeacher() == 1);
                        setAssistant(askInfo.getMyIsAssistant() == 1);
                        vipIntroducePath = askInfo.getVipIntroducePath();
                        QuestionDetailVipHeaderView headerView = new QuestionDetailVipHeaderView(QuestionDetailVipActivity.this, askDetailData.getAskInfo());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        headerLayout.addView(headerView, layoutParams);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only switches the empty layout to its error state; its reset
                // callback retries from page 1.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    private void showMorePopup() {
        // A fresh menu view is built on each call, with only the delete row and the share row
        // visible; both send their clicks to onClick as llayout02 and rl_share.
        View view = View.inflate(mContext, R.layout.layout_parse_answer_view, null);
        RelativeLayout llayout01 = (RelativeLayout) view.findViewById(R.id.llayout01);
        RelativeLayout llayout02 = (RelativeLayout) view.findViewById(R.id.llayout02);
        RelativeLayout rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);

        llayout01.setVisibility(View.GONE);
        llayout02.setVisibility(View.VISIBLE);
        rl_share.setVisibility(View.VISIBLE);
        // The second row's feedback text view is reused as the delete label.
        deleteText = (TextView) llayout02.findViewById(R.id.tv_error_feedback);
        deleteText.setText("删除");

        llayout02.setOnClickListener(this);
        rl_share.setOnClickListener(this);

        // -2 is WRAP_CONTENT in both dimensions; the transparent background together with the
        // focusable and outside-touchable settings lets a tap outside close the menu.
        popupWindow = new PopupWindow(view, -2, -2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setTouchable(true);
        int[] arrayOfInt = new int[2];
        indexImage.getLocationInWindow(arrayOfInt);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Restores full window alpha, which is dimmed to 0.7 while the menu is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Drops below the more button, shifted right by half its layout width and down 18
            // pixels.
            popupWindow.showAsDropDown(indexImage, indexImage.getLayoutParams().width / 2, 18);
            backgroundAlpha(0.7f);
        }
    }

    /**
     * 更新刷新时间.
     */
    private void updateRefreshTime() {
        // Called after each page of rows is added, so the label shows the time of the last
        // successful update.
        String label = formatTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(label);
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);
        headerLayout = (RelativeLayout) findViewById(R.id.ll_center_add);

        // Pull-up is disabled but scroll loading is enabled, so reaching the end of the list
        // triggers onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setMinimumHeight(ResourceUtil.dpToPx(20.0F));
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);
        headerLayout.setOnClickListener(this);

        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // The screen starts in the loading state until the first reply hides the layout or shows
        // an error.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.zhuce1_back);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        signupText = (TextView) findViewById(R.id.iv_singup);
        signupText.setVisibility(View.VISIBLE);
        signupText.setText("回答");
        signupText.setOnClickListener(this);
        titleText.setText("问题详情");

        indexImage = (ImageView) findViewById(R.id.tv_index);
        indexImage.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        // The top share icon is hidden, so the question is shared through the more menu and the
        // popup buttons.
        shareImage.setVisibility(View.GONE);
        shareImage.setOnClickListener(this);

        sendCommentLayout = (RelativeLayout) findViewById(R.id.send_comment_layout);
        sendButton = (TextView) findViewById(R.id.btn_send);
        commentEdit = (EditText) findViewById(R.id.edit_comment);
        // The watcher lets afterTextChanged restyle the send button as the user types.
        commentEdit.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);

        dividerLine = findViewById(R.id.line);

        // The adapter works on commentList, the same list this activity holds.
        commentAdapter = new AskCommentAdapter2(this, commentList);

        listView.setAdapter(commentAdapter);

        //空布局刷新监听
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                userId = BaseApplication.getInstance().getUserId();
                refreshing = true;
                page = 1;
                loadAskDetail();
            }
        });
    }

    /**
     * Sends the same askId choice as loadAskDetail; only code 1 gives feedback and closes the
     * activity, and other codes leave the screen as it is.
     */
    private void deleteAsk() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("uid", String.valueOf(userId));
        if (userAttention != null) {
            maps.put("askId", String.valueOf(userAttention.getAsk_id()));
        } else if (askContent != null) {
            maps.put("askId", String.valueOf(askContent.getId()));
        }else if (userAsk != null) {
            maps.put("askId", String.valueOf(userAsk.getId()));
        } else if (information != null) {
            maps.put("askId", String.valueOf(information.getKey_id()));
        } else if (pushBean != null) {
            maps.put("askId", String.valueOf(pushBean.getKey_id()));
        } else if (askId != 0) {
            maps.put("askId", String.valueOf(askId));
        }
        LogUtil.logInfo(TAG,"--------hashMap-------->"+maps.toString());
        GsonRequest<Base> gsonRequest = new GsonRequest<>(Request.Method.POST, "http://ask.service.example/api/ask/del_ask",
                Base.class, maps, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base base) {
                if (base.getCode() == 1) {
                    ToastUtil.showShortToast(QuestionDetailVipActivity.this, "删除成功");
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 从右侧更多菜单删除时评论弹窗可能尚未创建
                if (questionPopup != null) {
                    questionPopup.dismiss();
                }
                ToastUtil.showShortToast(QuestionDetailVipActivity.this, "删除失败");
            }
        }
        );
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * Deletes selectedComment by sending its id as msgId; with no selection, the request goes
     * without msgId. uid is read from the application instead of the userId field.
     */
    private void deleteComment() {
        // 删除该条评论
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> maps = new HashMap<String, String>();
        if (selectedComment != null) {
            maps.put("msgId", String.valueOf(selectedComment.getId()));
        }
        maps.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        GsonRequest<Base> gsonRequest = new GsonRequest<>(Request.Method.POST, "http://ask.service.example/api/ask/del_msg",
                Base.class, maps, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base base) {
                // On success the list is reloaded from page 1 with totalPages reset to 1, so no
                // beginTime is sent, and it scrolls back to the top; other codes give no feedback.
                if (base.getCode() == 1) {
                    ToastUtil.showShortToast(QuestionDetailVipActivity.this, "删除成功");
                    refreshing = true;
                    page = 1;
                    listView.setSelection(0);
                    totalPages = 1;
                    loadAskDetail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                questionPopup.dismiss();
                ToastUtil.showShortToast(QuestionDetailVipActivity.this, "删除失败");
            }
        }
        );
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    private void sendComment() {

        // Empty input closes the wait dialog that onClick showed before this call, and no request
        // is sent.
        if (TextUtils.isEmpty(commentEdit.getText())) {
            hideWaitDialog();
            ToastUtil.showToast(mContext, "请输入内容后在留言");
            return;
        }
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> maps = new HashMap<String, String>();
        // The reply is tied to selectedComment through its ask id and its own id as followId, so
        // onItemClick must have set it.
        maps.put("askId", String.valueOf(selectedComment.getAsk_id()));
        maps.put("uid", String.valueOf(userId));
        maps.put("content", commentEdit.getText().toString());
        maps.put("followId", String.valueOf(selectedComment.getId()));

        GsonRequest<Base> gsonRequest = new GsonRequest<>(Request.Method.POST, "http://ask.service.example/api/ask/add_msg",
                Base.class, maps, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base base) {
                if (base.getCode() == 1) {
                    hideWaitDialog();
                    ToastUtil.showShortToast(QuestionDetailVipActivity.this, "发送成功");
                    sendCommentLayout.setVisibility(View.GONE);
                    commentEdit.setText("");
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    dividerLine.setVisibility(View.GONE);

                    // Reloads page 1 with clearing so the new reply shows up.
                    refreshing = true;
                    page = 1;
                    loadAskDetail();

                    refreshListView.onPullDownRefreshComplete();
                    LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullDownRefreshComplete();
                } else {
                    // Any code other than 1 is reported as a submit failure and the wait dialog is
                    // closed.
                    hideWaitDialog();
                    ToastUtil.showToast(mContext, "提交失败，请检查内容是否超过字数限制");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                ToastUtil.showToast(mContext, "回复失败,请检查网络!");
            }
        }
        );
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }
    /**
     * 加载用户提问数据.
     *
     * @param askDetailData the ask detail data
     */
    protected void onAskDetailLoaded(AskDetailData askDetailData) {
        // beginTime and the page counters from the reply are saved before deciding what to show,
        // so the next request can use them.
        beginTime = askDetailData.getBeginTime();
        List<AskCommentData> list = askDetailData.getAskMsgPage().getList();
        pageNumber = askDetailData.getAskMsgPage().getPageNumber();
        pageSize = askDetailData.getAskMsgPage().getPageSize();
        totalPage = askDetailData.getAskMsgPage().getTotalPage();
        totalRow = askDetailData.getAskMsgPage().getTotalRow();

        // With no list, paging state is left as it was, and both refresh indicators are stopped
        // only if no data had been shown yet.
        if (list == null || list.size() < 0) {
            LogUtil.logError("Tab2ExamFragment", "+++++++++listSize小于零");
            if (!hasData) {
                hasData = false;
                commentAdapter.notifyDataSetChanged();
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
            return;
        }
        LogUtil.logError("Tab2ExamFragment", "+++++++++listSize大于零");
        hasData = true;
        // Float division rounded up: totalRow 25 with pageSize 10 gives 2.5 and so 3 pages.
        // totalRow 0 gives 0, which the next block raises to 1 with no more data.
        totalPages = (int) Math.ceil((float) totalRow / pageSize);
        if (totalPages == 0) {
            totalPages = 1;
            hasMoreData = false;
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }
        // Rows are shown only while page is in range; with 3 pages, page 4 reached by a pull-up
        // goes to the else branch and adds nothing.
        if (page <= totalPages) {
            LogUtil.logError("Tab2ExamFragment", "+++++++++list还有数据");
            hasMoreData = true;
            showComments(list);
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        } else {
            LogUtil.logError("Tab2ExamFragment", "+++++++++list无数据");
            hasData = false;
            hasMoreData = false;
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }

    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads page 1 with clearing and scrolls to the top. The request is asynchronous, so the
        // indicator is stopped at once, and onAskDetailLoaded stops it again when the reply
        // arrives.
        refreshing = true;
        listView.setSelection(0);
        page = 1;
        loadAskDetail();
        refreshListView.onPullDownRefreshComplete();
        LogUtil.logError("Tab2PastFragment", "onPullDownToRefresh_____stop");
        refreshListView.onPullDownRefreshComplete();
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isVip() {
        return vip;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text gives the pressed background and empty text gives the normal one; the text
        // colour is white in both cases.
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
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // refreshing false makes showComments append the next page instead of replacing the rows.
        refreshing = false;
        Log.i(TAG,"----------1-------->");
        hasData = false;
        // Example: with totalPages 3 and page 3, a pull-up raises page to 4 and loads; the reply
        // adds nothing, and the next pull-up finds 4 > 3, shows the last-page toast and tells the
        // list there is no more data.
        if (page > totalPages) {
            Log.i(TAG,"---------2--------->");
            ToastUtil.showToast(mContext, "已到达最后一页！");
            hasMoreData = false;
            refreshListView.setHasMoreData(hasMoreData);
        } else {
            Log.i(TAG,"----------3-------->");
            page++;
            loadAskDetail();
            // The indicator is stopped right away; onAskDetailLoaded stops it again when the reply
            // arrives.
            refreshListView.onPullUpRefreshComplete();
        }
        commentAdapter.notifyDataSetChanged();
    }

    public void setCertifiedTeacher(boolean certifiedTeacher) {
        this.certifiedTeacher = certifiedTeacher;
    }

    public boolean isCertifiedTeacher() {
        return certifiedTeacher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }

    public boolean isAssistant() {
        return assistant;
    }

    public void openVipIntroduce() {
        // Parameters are appended after a "?", so for user 5 in category 2 a path P becomes
        // P?uid=5&category_id=2; nothing opens while the path is empty.
        if(!StringUtil2.isEmpty(vipIntroducePath)) {
            Intent intent = new Intent(QuestionDetailVipActivity.this.mContext, WebViewAvtivity.class);
            String urlParams = vipIntroducePath + "?uid="+ BaseApplication.getInstance().getUserId()+"&category_id="+ BaseApplication.getInstance().getCurrentIndex();
            LogUtil.logInfo(TAG, urlParams);
            intent.putExtra("URL", urlParams);
            QuestionDetailVipActivity.this.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to shareModel after the base class has handled it.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the toolbar, the more menu, the share buttons and the comment
        // popup, because the popups are built with this activity as their listener.
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;

            case R.id.iv_singup:
                Intent intent = new Intent(QuestionDetailVipActivity.this,AddMsgVipActivity.class);
                // askInfo is still null if no load has succeeded yet.
                intent.putExtra("AskInfoData",askInfo);
                startActivity(intent);
                break;
            case R.id.iv_share:
                //点击全屏顶部分享
                requestShare(currentAskId(), "2");
                break;

            case R.id.tv_index:// 右侧更多
                showMorePopup();
                break;

            case R.id.btn_send:
                // The wait dialog is shown before sendComment, which must close it on every path.
                showWaitDialog("正在发送...");
                sendComment();
                break;
            case R.id.share_weixin:
                shareChannel = "wechat";
                requestShare(currentAskId(), "2");
                break;
            case R.id.share_timeline:
                shareChannel = "wcircle";
                requestShare(currentAskId(), "2");
                break;
            case R.id.share_qq:
                shareChannel = "qq";
                requestShare(currentAskId(), "2");
                break;
            case R.id.share_qqzone:
                shareChannel = "qzone";
                requestShare(currentAskId(), "2");
                break;
            case R.id.share_weibo:
                shareChannel = "blog";
                requestShare(currentAskId(), "2");
                break;
            case R.id.llayout02:// 更多-》删除
                // Deleting the question needs confirmation; the dialog is dismissed after
                // deleteAsk has queued its request.
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        mContext);
                builder.setTitle("删除问题");
                builder.setMessage("删除问题后其他用户将不能继续作答。");
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deleteAsk();
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.rl_share:
                // 如果是从答案解析过来的直接取id
                requestShare(currentAskId(), "2");
                break;
            case R.id.btn_reply_comment: // 回复
                // Replying needs a positive user id; otherwise the login screen opens. The hint
                // names the author of the tapped comment.
                if (BaseApplication.getInstance().getUserId() > 0) {
                    sendCommentLayout.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
                    commentEdit.setHint("回复@" + selectedComment.getUser_name());
                    // 弹出软键盘
                    InputMethodManager iManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    iManager.showSoftInput(commentEdit, 0);
                    iManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    commentEdit.setFocusable(true);
                    commentEdit.setFocusableInTouchMode(true);
                    commentEdit.requestFocus();// 弹出软键盘
                    questionPopup.dismiss();
                } else {
                    AccountNavigator.startLoginActivity(this);
                }
                break;
            case R.id.btn_share_comment: // 分享
                // A comment share sends commentId, or askId when commentId is 0, with type "3".
                requestShare(String.valueOf(commentId != 0 ? commentId : askId), "3");
                break;
            case R.id.btn_delete_comment: // 删除
                // The popup is dismissed as soon as the dialog is shown; deleteComment still reads
                // selectedComment when the user confirms.
                CustomDialog.Builder builder2 = new CustomDialog.Builder(
                        mContext);
                builder2.setTitle(R.string.prompt);
                builder2.setMessage(R.string.post_delete);
                builder2.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteComment();
                                dialog.dismiss();
                            }
                        });
                builder2.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder2.create().show();
                questionPopup.dismiss();
                break;
            case R.id.copy_link:
                shareChannel = "copyToClipboard";
                requestShare(currentAskId(), "2");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        // shareBean is still null at this point; requestShare supplies the real bean later.
        shareModel = new ShareModel(this, shareBean);

        // Each extra is optional, and a missing one leaves its field null so the id priority moves
        // on to the next source.
        askContent = (AskContentData) getIntent().getSerializableExtra("AskContentData");
        userAttention = (UserAttentionData) getIntent().getSerializableExtra("UserAttentionData");
        userAsk = (UserAskData) getIntent().getSerializableExtra("UserAskData");
        information = (InformationData) getIntent().getSerializableExtra("InformationData");
        pushBean = (PushBean) getIntent().getSerializableExtra("PushBean");
        // The askId extra is unboxed only when present, so askId stays 0 otherwise.
        if (getIntent().getSerializableExtra("askId") != null) {
            askId = (Integer) getIntent().getSerializableExtra("askId");
        }
        // initViews must run first because loadUserId starts a request whose callbacks use the
        // views.
        initViews();
        loadUserId();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view, so the comment index is position - 1; tapping position 3
        // selects the adapter's comment at index 2.
        if (position > 0) {
            selectedComment = commentAdapter.getComment(position - 1);
            commentId = selectedComment.getId();
            LogUtil.logWarning(TAG,"user_id="+selectedComment.getUser_id());
            if (BaseApplication.getInstance().getUserId() == selectedComment.getUser_id()) {
                // Either branch builds the popup with this activity as both context and click
                // listener, so its buttons arrive in onClick.
                questionPopup = new QuestionDetailPopuWindow(this, this, 2);
            } else {
                questionPopup = new QuestionDetailPopuWindow(this, this, 2);
            }
            // Shown at the bottom centre of the root question layout.
            questionPopup.showAtLocation((View) findViewById(R.id.rl_question_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and every time the activity comes back, for example from
        // AddMsgVipActivity; it reads the user id again and reloads page 1 with clearing so new
        // answers appear.
        userId = BaseApplication.getInstance().getUserId();
        refreshing = true;
        page = 1;
        loadAskDetail();
    }
}
