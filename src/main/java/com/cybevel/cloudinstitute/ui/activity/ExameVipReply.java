/*
 * Shows one question (an ask) with its paged replies, and lets the user answer it, reply to or
 * like a reply, follow, share, edit or delete. loadData posts the ask id, page, user and category.
 * A response with replies goes to bindAskItem, which rebuilds the list header, works out the page
 * count and passes the rows to showMsgList; a response without replies fills the JeaEmptyLayout
 * with the question instead. Paging state (currentPage, beginTime, maxPage, isRefreshing,
 * isDataAvailable) is shared by the pull listeners, onResume, the broadcast receiver and the
 * actions that reload. Most reload paths set isRefreshing and currentPage to 1 first, so the list
 * is replaced rather than appended.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.ExameReplyAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.listener.CancelCallback;
import com.cybevel.cloudinstitute.listener.ClickCallback;
import com.cybevel.cloudinstitute.listener.ConfirmCallback;
import com.cybevel.cloudinstitute.listener.MsgPageCallback;
import com.cybevel.cloudinstitute.listener.MsgPageIndexCallback;
import com.cybevel.cloudinstitute.listener.SubmitCallback;
import com.cybevel.cloudinstitute.data.AddAskBean;
import com.cybevel.cloudinstitute.data.AskInfo;
import com.cybevel.cloudinstitute.data.AskItemBean;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.MsgPage;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.UserLinkBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.model.UserLinkModel;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.QuestionDetailPopuWindow;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Besides handling reply-row taps, the activity is passed as the click listener to its own views,
 * to the more-options popup and to QuestionDetailPopuWindow, and onClick routes all of those by
 * view id.
 */
public class ExameVipReply extends BaseActivity implements android.widget.AdapterView.OnItemClickListener {

    /**
     * One-based page number sent as "page". Full reloads set it back to 1, and a pull-up
     * increments it before requesting the next page.
     */
    private int currentPage = 1;//当前加载界面
    private Context context;
    private TextView rightText;
    private ImageView indexImage;
    private ImageView backImage;
    /**
     * Copied from the ask info in each response and passed to AddAnswerVipReply as the "id" extra.
     */
    private int questionId;
    private EditText replyEditText;
    /**
     * Set from the response in bindAskItem and sent with every new reply as "testitemsId"; it
     * stays 0 while the ask has no replies.
     */
    private int testitemsId;
    private LinearLayout replyLayout;
    private RelativeLayout contentLayout;
    private ImageView shareImage;


    private LinearLayout headerView;
    private DisplayImageOptions imageOptions;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private JeaEmptyLayout errorLayout;

    private ExameReplyAdapter adapter;
    private String TAG = ExameVipReply.class.getSimpleName();

    /**
     * Taken from the "askId" intent extra in onCreate. It identifies the ask in loading,
     * following, answering and sharing requests.
     */
    private String askId;
    private AskInfo askInfo;
    /**
     * Holds the JsonApi of the latest follow, unfollow or like request; each of those calls
     * replaces it with a fresh instance.
     */
    private JsonApi attentionHelper;
    /**
     * Header widgets for the follow state. They stay null until bindAskItem inflates a header,
     * which is why the follow callbacks check them before updating.
     */
    private TextView attentionText;
    private CheckBox attentionCheckBox;
    /**
     * Follow state from the server: 0 means not followed, and any other value makes the toggles
     * call cancelAttention.
     */
    private int isAttention;
    private TextView markText;
    private RelativeLayout resultTagLayout;
    private int pageNumber;
    private int pageSize;
    /**
     * Anchor returned by the server with each response and sent back only for pages after the
     * first, so later pages are requested against the same starting point as page 1.
     */
    private String beginTime;

    /**
     * Sent as "followId" when a reply is posted, and as "msgId" when a reply is liked.
     */
    private int replyTargetId;// 被回复或点赞的回复ID
    private Button saveButton;
    /**
     * Decides whether a response with no replies may redraw the empty-state layout. A pull-up
     * clears it before loading the next page, so an empty later page only logs and leaves the rows
     * already shown.
     */
    private boolean isDataAvailable = true;
    //当前用户的ID
    private int userId;
    boolean hasMoreData = true;//是否还有更多数据，标识是否可以上拉加载
    /**
     * When true, showMsgList clears msgList before adding the new rows (reload of page 1); when
     * false, rows are appended (next page).
     */
    private boolean isRefreshing = true;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM-dd HH:mm");
    /**
     * Rows the adapter displays; the adapter is built over this list on the first call to
     * showMsgList.
     */
    private List<MsgPage> msgList = new ArrayList<>();
    private TextView feedbackText;

    /**
     *
     * 格式化时间戳，转换为月-日 时:分
     */
    private String formatTime(long pTime) {
        // Zero gives an empty label; any other millisecond timestamp is shown as month-day
        // hour:minute in the device time zone.
        return 0 == pTime ? "" : dateFormat.format(new Date(pTime));
    }

    /**
     * 获取数据
     */
    private void loadData(String askId) {
        // Every request uses the current values of currentPage, userId and beginTime, so callers
        // set the paging fields before calling this.
        LogUtil.logInfo(TAG, "getData ---askId=" + askId);
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("askId", String.valueOf(askId));
        hashMap.put("page", String.valueOf(currentPage));
        hashMap.put("uid", String.valueOf(userId));
        hashMap.put("category_id", String.valueOf(BaseApplication.getInstance().getCategoryId()));
        // Page 1 sends no beginTime, so the server picks a fresh anchor; pages 2 and later echo
        // the anchor from the last response.
        if (currentPage > 1) {
            hashMap.put("beginTime", String.valueOf(beginTime));
        }
        GsonRequest<AskItemBean> request = new GsonRequest<AskItemBean>(Method.POST,
                "http://api.example/api/ask/ask_item", AskItemBean.class,
                hashMap, new Response.Listener<AskItemBean>() {
            @Override
            public void onResponse(final AskItemBean response) {
                response.getAskInfo().getDelStatus();
                // Only a successful response that has at least one reply goes to bindAskItem.
                // Everything else, including a success with an empty reply list, falls to the
                // empty-state branch.
                if(response.getCode() == 1 && response.getAskMsgPage() != null &&
                        response.getAskMsgPage().getList().size() > 0) {
                        errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    askInfo = response.getAskInfo();
                    bindAskItem(response);
                } else {
                    // The empty state is drawn only while isDataAvailable is true, which holds on
                    // first load and after any full reload that went through bindAskItem. It is
                    // false after a pull-up, and while it stays false the response only logs.
                    if (isDataAvailable) {
                        // The viewer's VIP, teacher and assistant flags and the VIP introduction
                        // path are refreshed here as well as in bindAskItem, so the public getters
                        // reflect the latest response either way.
                        isVip = response.getMyIsVip() == 1;
                        beginTime = response.getBeginTime();
                        isCertifiedTeacher = response.getMyIsCertifiedTeacher() == 1;
                        isAssistant = response.getMyIsAssistant() == 1;
                        vipIntroducePath = response.getVipIntroducePath();

                        isAttention = response.getIsAttention();
                        questionId = response.getAskInfo().getQuestion_id();
                        askInfo = response.getAskInfo();

                        errorLayout.setErrorType(JeaEmptyLayout.REPLY_VIP_NODATA);
                        errorLayout.setTitleContent1(response.getAskInfo()
                                .getContent());
                        errorLayout.setAnswerName1(response.getAskInfo().getUser_name());

                        // The avatar field from the server is a relative path, so the host prefix
                        // is prepended before the layout loads it.
                        errorLayout
                                .setAnswerHeader1("http://www.example"
                                        + response.getAskInfo().getUser_img());
                        errorLayout.setChecked(isAttention);
                        errorLayout.setIv_marke(response);
                        // questionType 1 labels the question with its exam-point name and group
                        // icon; any other value labels it with the test-paper name and the
                        // question-form icon.
                        if (questionType == 1) {
                            errorLayout.setTv_parse_txt(response.getAskInfo()
                                    .getTestitemsName(), context);
                            errorLayout
                                    .setV_rect(ResourceUtil
                                            .getDrawable(R.drawable.ic_group));
                        } else {
                            errorLayout.setTv_parse_txt1(response
                                    .getTestpaperName(), context);
                            errorLayout
                                    .setV_rect(ResourceUtil
                                            .getDrawable(R.drawable.icon_form_questions));
                        }
                        // The follow check is hidden when the viewer wrote the ask, since
                        // following one's own question is not offered.
                        if(askInfo.getUser_id() == userId){
                            errorLayout.hideCheck(true);
                        }else {
                            errorLayout.hideCheck(false);
                        }
                        errorLayout.setEditStatus(askInfo.getEditStatus());
                        errorLayout.setOnEditListener(new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // Editing opens AddAnswerAsk only when the server marks the ask
                                // editable with editStatus 1; any other value makes the edit tap
                                // do nothing.
                                if(askInfo.getEditStatus() == 1) {
                                    Intent intent = new Intent(ExameVipReply.this , AddAnswerAsk.class);
                                    intent.putExtra("AskInfoData" ,askInfo);
                                    startActivity(intent);
                                }
                            }
                        });
                        errorLayout.setOnReplyListener(new CancelCallback() {
                            @Override
                            public void onCancel() {
                                openAnswerEditor();
                            }
                        });
                        errorLayout.setOnConcernListener(new ClickCallback() {
                            @Override
                            public void onClick() {
                                // Same toggle as the header's follow button in onClick:
                                // isAttention 0 follows, anything else unfollows.
                                if (isAttention == 0) {
                                    addAttention();
                                } else {
                                    cancelAttention();
                                }
                            }
                        });
                        errorLayout
                                .setOnParseTxtListener(new SubmitCallback() {

                                    @Override
                                    public void onSubmit() {
                                        // Opens the source of the question: for type 1 the
                                        // exam-point page, keyed by the testitems id; otherwise
                                        // the question page, keyed by the question id.
                                        if (questionType == 1) {
                                            Intent intent = new Intent(context,
                                                    ToExamPoActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("id",
                                                    response.getTestitemsId());
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(context, QuestionChersultActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("questionId",
                                                    response.getQuestionId());
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                    } else {
                        LogUtil.logInfo(TAG, "onResponse----BAD");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure replaces the content with the network-error state and
                // shows a toast; the paging fields are left as they were.
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                LogUtil.logInfo(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
            }
        });
        // Both the retry policy and the shared queue come from the app, so this request is retried
        // and dispatched the same way as the other calls here.
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    private ShareBean shareBean;
    private ShareModel shareModel;
    private int shareCommentId;
    /**
     * Type "2" shares the ask itself and type "3" shares a single reply; keyId is the id of
     * whichever is shared. The share panel opens anchored to the root layout only on code 1, and
     * errors are ignored.
     */
    private void requestShareData(String keyId, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("keyId", keyId);
        final View anchor = findViewById(R.id.ll_exam_reply);
        shareModel.requestShareData(map, new HttpUtil.CallBack<ShareBean>() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ShareBean response) {
                if (response.getCode() == 1) {
                    shareBean = response;
                    // The fetched share data is handed to the model before show, since the model
                    // was created in onCreate with no share data.
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(anchor);
                }
            }
        });
    }

    /**
     * 显示回复
     */
    private void showMsgList(List<MsgPage> lists) {
        // A null list shows the no-data state. An empty non-null list still goes through the
        // adapter path, clearing the rows when refreshing.
        if (lists == null)
            errorLayout.setErrorType(JeaEmptyLayout.NODATA);
        else {
            // 在不同的下拉状态下，更改UI
            if (isRefreshing) {
                msgList.clear();
            }
            // 拉取到数据后，将数据更新或者添加到msglist中
            msgList.addAll(lists);
            LogUtil.logDebug("loadListData", "mList=" + lists.size());
            // 判断adapter是否为空，空则新建，否则通知Adpter更新
            if (adapter == null) {
                adapter = new ExameReplyAdapter(ExameVipReply.this,
                        msgList);
                // The first call attaches a new adapter; later calls only notify it, so the rows
                // come from whatever msgList now holds.
                listView.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }
            // 当item有点击事件时，将回复回调回来，在activity（逻辑）中引用，更改回复UI
            bindAdapterCallbacks();
            // 更新刷新的时间
            updateRefreshTime();
        }
    }

    private void toggleSoftInput(final boolean show) {
        // The 100 ms delay lets a visibility change of the reply box settle before the keyboard is
        // toggled or hidden. The Handler is created on the calling thread, which here is the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                if (show) {
                    // toggleSoftInput flips the keyboard rather than forcing it open; focus is
                    // then moved to the reply field so typed text lands there.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    replyEditText.setFocusable(true);
                    replyEditText.requestFocus();

                } else {
                    // Hiding goes through the reply field's window token with no flags, closing
                    // the keyboard whatever opened it.
                    imm.hideSoftInputFromWindow(replyEditText.getWindowToken(),
                            0);// 强制隐藏键盘
                }
            }
        }, 100);

    }

    /**
     * 当item有点击事件时，将回复回调回来，在activity中引用，更改回复UI
     */
    private void bindAdapterCallbacks() {
        // Tapping reply inside a row makes that row the reply target, opens an empty reply box and
        // shows "@name" as the hint, the same flow as the reply button in the row popup.
        adapter.setReplyListener(new MsgPageCallback() {

            @Override
            public void onMsgPageLoaded(MsgPage data) {
                LogUtil.logWarning(TAG, data.getContent());
                replyTargetId = data.getId();
                isReplyingToAsk = false;
                setReplyVisible(true);
                replyEditText.setText("");
                replyEditText.setHint("@"+data.getUser_name());
            }
        });
        // The like target is stored in replyTargetId before the request, because praiseMsg sends
        // that field rather than the row's own id.
        adapter.setThumbsUpListener(new MsgPageIndexCallback() {

            @Override
            public void onMsgPageSelected(MsgPage data, int index) {
                replyTargetId = data.getId();
                praiseMsg(data, index);
            }

        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The back, right-text, share and more buttons all report to onClick, which tells them
        // apart by id.
        backImage = (ImageView) findViewById(R.id.zhuce1_back);
        backImage.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        shareImage.setOnClickListener(this);
        indexImage = (ImageView) findViewById(R.id.tv_index);
        indexImage.setOnClickListener(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.ll_tab11_lsv);
        // Pull-up loading is off; the next page loads when the list is scrolled to its end, which
        // still fires onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();

        listView.setDivider(ResourceUtil.getDrawable(R.drawable.list_divider));
        listView.setMinimumHeight(ResourceUtil.dp2px(20.0F));
        // A transparent selector removes the row press highlight, since taps open a popup rather
        // than selecting a row.
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(this);

        errorLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // The loading state covers the list until loadData's first response picks the real state.
        errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        errorLayout.setOnClickListener(this);

        // Options for the header avatar in bindAskItem: the answer placeholder is used while
        // loading, for an empty path and on failure; images are cached in memory and on disk,
        // decoded as RGB_565 and drawn rounded.
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.answer_img).showImageForEmptyUri(R.drawable.answer_img)
                .showImageOnFail(R.drawable.answer_img)
                // 设置imageView显示的图片
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedImageDisplayer()).build();

        replyEditText = (EditText) findViewById(R.id.am_et_msg);
        saveButton = (Button) findViewById(R.id.am_b_save);
        saveButton.setOnClickListener(this);
        // Reply input bar; setReplyVisible shows and hides it together with the keyboard.
        replyLayout = (LinearLayout) findViewById(R.id.am_ll_liuyan);

        contentLayout = (RelativeLayout) findViewById(R.id.fl_content);
    }

    private PopupWindow popupWindow;

    /**
     * Builds a new menu each time with only the second row, relabelled as delete, and the share
     * row visible. Both report to onClick as llayout02 and rl_share.
     */
    private void showMorePopup() {
        View view = View.inflate(context,
                R.layout.layout_parse_answer_view, null);
        RelativeLayout llayout01 = (RelativeLayout) view
                .findViewById(R.id.llayout01);
        llayout01.setVisibility(View.GONE);
        RelativeLayout llayout02 = (RelativeLayout) view
                .findViewById(R.id.llayout02);
        llayout02.setVisibility(View.VISIBLE);
        RelativeLayout rl_share = (RelativeLayout) view
                .findViewById(R.id.rl_share);
        rl_share.setVisibility(View.VISIBLE);
        feedbackText = (TextView) llayout02
                .findViewById(R.id.tv_error_feedback);
        feedbackText.setText("删除");
        llayout02.setOnClickListener(this);
        rl_share.setOnClickListener(this);

        // The transparent background together with focusable and outside-touchable lets a tap
        // outside the menu dismiss it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        (indexImage).getLocationInWindow(new int[2]);
        // 设置popupWindow外部可点击
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // backgroundAlpha is called with 0.7 while the menu is shown and with 1 on dismiss, so the
        // dimming always ends with the menu.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The menu drops below the more button, shifted right by half of its layout width and
            // down by 18 pixels.
            popupWindow.showAsDropDown(
                indexImage,
                (indexImage.getLayoutParams().width)
                    / 2, 18);
            backgroundAlpha(0.7f);
        }
    }

    /**
     * Deletes the whole ask, then closes the activity when the server returns code 1. Other codes
     * do nothing visible; transport errors show a failure toast.
     */
    private void deleteAsk() {
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uid", String.valueOf(userId));
        // askInfo is set only after a response arrives, so a delete sent before that carries no
        // askId.
        if (askInfo != null) {
            hashMap.put("askId", String.valueOf(askInfo.getId()));
        }
        LogUtil.logDebug(TAG, "--------hashMap-------->" + hashMap.toString());
        GsonRequest<Base> request = new GsonRequest<Base>(Method.POST,
                "http://api.example/api/ask/del_ask", Base.class,
                hashMap, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base response) {
                if (response.getCode() == 1) {
                    ToastUtil.showToast(ExameVipReply.this, "删除成功");
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(ExameVipReply.this, "删除失败");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    /**
     * Deletes the reply chosen in onItemClick, then reloads page 1 from the top so the removed row
     * disappears and the counts are fresh.
     */
    private void deleteMsg() {
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (selectedMsg != null) {
            hashMap.put("msgId", String.valueOf(selectedMsg.getId()));
        }
        // The user id is read from the application here rather than from the userId field.
        hashMap.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        GsonRequest<Base> request = new GsonRequest<Base>(Method.POST,
                "http://api.example/api/ask/del_msg", Base.class,
                hashMap, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base response) {
                if (response.getCode() == 1) {
                    ToastUtil.showToast(context, "删除成功");
                    isRefreshing = true;
                    listView.setSelection(0);
                    currentPage = 1;
                    loadData(askId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the reply popup is dismissed so the user is not left on the detail
                // menu.
                detailPopup.dismiss();
                ToastUtil.showToast(context, "删除失败");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    /**
     * Requires a logged-in user and non-empty text; otherwise it shows a toast, and in the
     * logged-out case it also opens the login screen.
     */
    private void sendReply() {
        if (BaseApplication.getInstance().isLoggedIn()) {
            if (!TextUtils.isEmpty(replyEditText.getText())) {
                replyContent = replyEditText.getText().toString();
                postMsg();
            } else
                Toast.makeText(ExameVipReply.this, "请输入内容后在留言",
                        Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.showToast(context, R.string.unlogin);
            AccountNavigator.startLoginActivity(context);
        }
    }

    /**
     * 发表问题回复
     */
    String replyContent = "";

    private void postMsg() {
        int user_id = BaseApplication.getInstance().getUserId();

        BaseApplication.getInstance().getCategoryId();
        // 最终参数
        HashMap<String, String> map = new HashMap<String, String>();
        // The uid is omitted when the user id is 0 or negative, so the request is sent without a
        // user.
        if (user_id > 0) {
            map.put("uid", String.valueOf(user_id));
        }
        map.put("content", String.valueOf(replyContent));
        // followId is the reply being answered, and testitemsId ties the new reply to the exam
        // point from the last loaded response.
        map.put("followId", String.valueOf(replyTargetId));
        map.put("testitemsId", String.valueOf(testitemsId));
        map.put("askId", String.valueOf(askId));
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        GsonRequest<AddAskBean> request = new GsonRequest<AddAskBean>(Method.POST,
                "https://api.example/api/ask/add_msg",
                AddAskBean.class, map,
                new Response.Listener<AddAskBean>() {
                    @Override
                    public void onResponse(final AddAskBean response) {
                        if (response.getCode() == 1) {
                            LogUtil.logInfo(TAG, "onResponse----OK");
                            ToastUtil.showToast(context, "评论成功!");
                            // Only code 1 counts as posted; any other code is reported as a
                            // rejected submission with a hint about the length limit.
                            reloadAfterPost();
                        } else {
                            LogUtil.logInfo(TAG, "onResponse----BAD");
                            ToastUtil.showToast(context, "提交失败，请检查内容是否超过字数限制");

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                LogUtil.logInfo(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(context, "提交反馈失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    /**
     * 重新load数据
     */
    private void reloadAfterPost() {
        // Resets to page 1 and scrolls to the top so the new reply appears in a fresh list, then
        // hides the reply box and keyboard.
        isRefreshing = true;
        listView.setSelection(0);
        currentPage = 1;
        loadData(askId);
        setReplyVisible(false);

    }

    /**
     * 显示刷新的时间
     */
    private void updateRefreshTime() {
        // Uses the current clock rather than a server time, so the label shows when the list was
        // last updated on this device.
        String label = formatTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(label);
    }

    /**
     * Set to false when a reply to a reply is being written.
     */
    boolean isReplyingToAsk = true;// 区别对问题/回复的操作

    /**
     * 取消关注
     */
    private void cancelAttention() {
        // Unfollows the ask for the logged-in user. Logged-out users get a toast and the login
        // screen instead.
        if (BaseApplication.getInstance().isLoggedIn()) {
            attentionHelper = new JsonApi();
            HashMap<String, String> hashMap = new HashMap<>();
            // 加载参数
            hashMap.put("askId", String.valueOf(askId));
            hashMap.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
            // 网络访问地址
            attentionHelper.sendPost(
                    "http://api.example/api/ask/attention/del_attention",
                    hashMap);
            attentionHelper
                    .setCallback(new JsonApi.ResponseCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            LogUtil.logInfo(TAG
                                    + "______incollect___+onErrorResponse", error
                                    .toString());
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            LogUtil.logInfo(TAG + "___delAttention___+onResponse",
                                    response.toString());
                            int code = response.optInt("code");
                            switch (code) {
                                case 1:
                                    // Both the empty-state check and the header checkbox are
                                    // updated, because either layout may be on screen depending on
                                    // whether the ask has replies.
                                    errorLayout.setChecked(0);
                                    isAttention = 0;
                                    if (attentionCheckBox != null
                                            && attentionText != null) {
                                        attentionCheckBox.setChecked(false);
                                        attentionText.setText("关注");
                                    }
                                    ToastUtil.showSignToast(context, true, "取消关注!", null, null,
                                            null);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } else {
            ToastUtil.showToast(context, R.string.unlogin);
            AccountNavigator.startLoginActivity(context);
        }

    }

    /**
     * 加入关注
     */
    private void addAttention() {
        // Follows the ask. On success it shows the reward toast and, when the server reports a
        // level-up, an upgrade dialog.
        if (BaseApplication.getInstance().isLoggedIn()) {
            attentionHelper = new JsonApi();
            HashMap<String, String> hashMap = new HashMap<>();
            // 加载参数
            hashMap.put("askId", String.valueOf(askId));
            hashMap.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
            // 网络访问地址
            attentionHelper.sendPost(
                    "http://api.example/api/ask/attention/add_attention",
                    hashMap);
            attentionHelper
                    .setCallback(new JsonApi.ResponseCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            LogUtil.logInfo(TAG
                                    + "______incollect___+onErrorResponse", error
                                    .toString());
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            LogUtil.logInfo(TAG + "___addAttention___+onResponse",
                                    response.toString());
                            int code = response.optInt("code");
                            // Missing fields read as 0 through optInt, so an absent reward is
                            // treated as no reward.
                            int addExperienceValue = response.optInt("addExperienceValue");
                            int addGoldValue = response.optInt("addGoldValue");
                            int addIntegralValue = response.optInt("addIntegralValue");
                            int currentLevel = response.optInt("currentLevel");
                            int isUpgrade = response.optInt("isUpgrade");
                            int upgradeGoldValue = response.optInt("upgradeGoldValue");
                            switch (code) {
                                case 1:
                                    errorLayout.setChecked(1);
                                    isAttention = 1;
                                    if (attentionCheckBox != null
                                            && attentionText != null) {
                                        attentionCheckBox.setChecked(true);
                                        attentionText.setText("已关注");
                                    }
                                    // A zero reward is passed as null, so the toast shows only the
                                    // rewards that were actually earned; for example gold 5,
                                    // experience 0 and points 2 pass "5", null and "2".
                                    ToastUtil.showSignToast(context, true, "关注成功!",
                                            addGoldValue==0?null:String.valueOf(addGoldValue),
                                            addExperienceValue==0?null:String.valueOf(addExperienceValue),
                                            addIntegralValue==0?null:String.valueOf(addIntegralValue));
                                    // isUpgrade 1 opens a dialog with the new level and the gold
                                    // bonus; its button has no action beyond closing.
                                    if(isUpgrade==1){
                                        new CustomUpgradedDialog(ExameVipReply.this).builder()
                                                .setLevel(currentLevel)
                                                .setMsg("奖励"+upgradeGoldValue+"学金币")
                                                .setNegativeButton("我知道了", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                    }
                                                }).show();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } else {
            ToastUtil.showToast(context, R.string.unlogin);
            AccountNavigator.startLoginActivity(context);
        }
    }

    /**
     * 打开回答编辑界面
     */
    private void openAnswerEditor() {
        // Opens the answer editor for logged-in users with the question id and ask id as string
        // extras.
        if (BaseApplication.getInstance().isLoggedIn()) {
            // 向后传递的参数
            Intent intent = new Intent(context,
                    AddAnswerVipReply.class);
            intent.putExtra("id", String.valueOf(questionId));
            intent.putExtra("askId", String.valueOf(askId));
            LogUtil.logDebug(TAG, "onClick ---- enterAddAsk");
            // Request code 0 is the one onActivityResult checks to reload after an answer is
            // added.
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        } else {
            ToastUtil.showToast(context, R.string.unlogin);
            AccountNavigator.startLoginActivity(context);
        }
    }

    // 是否是VIP
    private boolean isVip;
    // 是否是助理
    private boolean isAssistant;
    // 是否是认证教师
    private boolean isCertifiedTeacher;
    // VIP介绍页地址
    private String vipIntroducePath;
    /**
     * 绑定问题
     */
    protected void bindAskItem(final AskItemBean response) {
        // Called only for a response with at least one reply. It rebuilds the header, copies the
        // response flags, computes the page count, shows the rows and installs the pull listeners.
        testitemsId = response.getTestitemsId();
        beginTime = response.getBeginTime();
        final List<MsgPage> list = response.getAskMsgPage().getList();
        // A new header is inflated on every load, and any earlier one is swapped out below, so the
        // header always matches the latest response.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_exam_vip_answerheader2, null);
        TextView contentView = (TextView) headerView
                .findViewById(R.id.tv_empty_title5);
        contentView.setText(response.getAskInfo().getContent());
        TextView nameView = (TextView) headerView
                .findViewById(R.id.tv_answer_name5);
        nameView.setText(response.getAskInfo().getUser_name());
        ImageView headerImageView = (ImageView) headerView
                .findViewById(R.id.iv_answer_header5);

        final TextView tv_edit = (TextView) headerView.findViewById(R.id.tv_edit);
        String url = "http://www.example"
                + response.getAskInfo().getUser_img();
        ImageLoader.getInstance().displayImage(
                url,
                headerImageView, imageOptions);

        // 菜单选择
        TextView learning = (TextView) headerView
                .findViewById(R.id.tv_menu1);
        // The tab shows the server's total reply count, not the number of rows loaded so far.
        learning.setText("全部回答(" + response.getMsgTotalCount() + ")");

        RelativeLayout learningLayout = (RelativeLayout) headerView
                .findViewById(R.id.rl_learning);
        RelativeLayout frovateLayout = (RelativeLayout) headerView
                .findViewById(R.id.rl_frovate);
        LinearLayout llEdit = (LinearLayout) headerView.findViewById(R.id.ll_edit);
        markText = (TextView) headerView.findViewById(R.id.iv_marke);
        ImageView vRect = (ImageView) headerView
                .findViewById(R.id.v_rect);
        resultTagLayout = (RelativeLayout) headerView
                .findViewById(R.id.v_result_tag);
        // The source tag under the question follows the same rule as the empty-state link: type 1
        // opens the exam point, other types open the question.
        resultTagLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (questionType == 1) {
                    Intent intent = new Intent(context,
                            ToExamPoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", response.getTestitemsId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, QuestionChersultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("questionId",
                            response.getQuestionId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        TextView parseTxt = (TextView) headerView
                .findViewById(R.id.tv_parse_txt);

        // The edit, answer and follow areas of the header report to onClick as ll_edit,
        // rl_learning and rl_frovate.
        llEdit.setOnClickListener(this);
        learningLayout.setOnClickListener(this);
        frovateLayout.setOnClickListener(this);
        attentionCheckBox = (CheckBox) headerView
                .findViewById(R.id.ch_frovate);
        attentionText = (TextView) headerView
                .findViewById(R.id.tv_frovate);
        isAttention = response.getIsAttention();
        questionId = response.getAskInfo().getQuestion_id();

        isVip = response.getMyIsVip() == 1;
        isCertifiedTeacher = response.getMyIsCertifiedTeacher() == 1;
        isAssistant = response.getMyIsAssistant() == 1;
        vipIntroducePath = response.getVipIntroducePath();

        // The author badge is chosen by priority: certified teacher first, then assistant, then
        // VIP; an author with none of these gets plain text and no badge.
        if (response.getAskInfo().getIsCertifiedTeacher() == 1) {
            nameView.setTextColor(ResourceUtil
                    .getColor(R.color.warning_text_red));
            markText.setBackgroundDrawable(ResourceUtil
                    .getDrawable(R.drawable.ellplise_red));
            markText.setTextColor(ResourceUtil
                    .getColor(R.color.white));
            markText.setText("认证教师");
        } else if (response.getAskInfo().getIsAssistant() == 1) {
            nameView.setTextColor(ResourceUtil
                    .getColor(R.color.tab_main_text_green));
            markText.setBackgroundDrawable(ResourceUtil
                    .getDrawable(R.drawable.ellplise_green));
            markText.setTextColor(ResourceUtil
                    .getColor(R.color.white));
            markText.setText("助理教师");
            LogUtil.logInfo(TAG, "助理教师");
        } else if (response.getAskInfo().getIsVip() == 1) {
            nameView.setTextColor(ResourceUtil
                    .getColor(R.color.c_vallue_integration));
            markText.setBackgroundDrawable(ResourceUtil
                    .getDrawable(R.drawable.icon_vip_answer));
            markText.setText("");
        } else {
            nameView.setTextColor(ResourceUtil
                    .getColor(R.color.text_nomarl));
            markText.setBackgroundDrawable(null);
            markText.setText("");
        }
        // The source tag is hidden when the name it would show is empty; type 1 uses the
        // exam-point name and other types the test-paper name.
        if (questionType == 1) {
            if (!TextUtils.isEmpty(response.getAskInfo()
                    .getTestitemsName())) {
                resultTagLayout.setVisibility(View.VISIBLE);
                parseTxt.setTextColor(context.getResources()
                        .getColor(R.color.tab_main_text_gray));
                parseTxt.setText("来自考点:" + response.getAskInfo().getTestitemsName());
                vRect.setBackgroundDrawable(ResourceUtil
                        .getDrawable(R.drawable.ic_group));
            } else {
                resultTagLayout.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils
                    .isEmpty(response.getTestpaperName())) {
                resultTagLayout.setVisibility(View.VISIBLE);
                parseTxt.setTextColor(context.getResources()
                        .getColor(R.color.tab_main_text_gray));
                parseTxt.setText("来自试题:" + response.getTestpaperName());
                vRect.setBackgroundDrawable(ResourceUtil
                        .getDrawable(R.drawable.icon_form_questions));
            } else {
                resultTagLayout.setVisibility(View.GONE);
            }
        }

        // The earlier header is removed before the new one is added, so repeated loads keep
        // exactly one header.
        if (listView.getHeaderViewsCount() != 0) {
            listView.removeHeaderView(attachedHeaderView);
        }
        attachedHeaderView = headerView;
        // Added as not selectable, so taps on the header are not passed to onItemClick; it still
        // shifts row positions by one.
        listView.addHeaderView(attachedHeaderView, null, false);

        // 是否还有数据
        pageNumber = response.getAskMsgPage().getPageNumber();
        pageSize = response.getAskMsgPage().getPageSize();
        totalPage = response.getAskMsgPage().getTotalPage();
        totalRow = response.getAskMsgPage().getTotalRow();

        // A list size is never negative, so this branch is taken whenever the list is non-null.
        if (list != null && list.size() >= 0) {
            isDataAvailable = true;
            LogUtil.logDebug("Tab2ExamFragment", "+++++++++listSize大于零");
            // The page count is rounded up: 25 rows with 10 per page gives 2.5, so 3 pages.
            maxPage = (int) Math.ceil((float) totalRow / pageSize);
            // Zero rows would give 0 pages; it is raised to 1 so page 1 still counts as within
            // range and the refresh animations are stopped.
            if (maxPage == 0) {//如果总页数为零的话，就说明没东西，那么我们就要把刷新的布局给关闭，不然就是
                //一直显示在界面上了
                maxPage = 1;
                //强制确保刷新结束
                refreshListView.onPullDownRefreshComplete();//关闭刷新动画
                refreshListView.onPullUpRefreshComplete();
            }
            // Rows are shown only while currentPage is within maxPage. With maxPage 3, loading
            // page 4 shows nothing and marks the list as having no more data.
            if (currentPage <= maxPage) {
                LogUtil.logDebug("Tab2ExamFragment", "+++++++++list还有数据");
                hasMoreData = true;
                showMsgList(list);
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            } else {
                LogUtil.logDebug("Tab2ExamFragment", "+++++++++list无数据");
                isDataAvailable = false;
                hasMoreData = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        } else {
            LogUtil.logDebug("Tab2ExamFragment", "+++++++++listSize小于零");
            // Reached only for a null list.
            if (!isDataAvailable) {
                isDataAvailable = false;
                adapter.notifyDataSetChanged();
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }

        }

        // 刷新和加载监听器
            refreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            LogUtil.logDebug("ExamPointFragment1",
                                    "onPullDownToRefresh_____start");
                            // Pull-down reloads page 1 in refresh mode and scrolls to the top;
                            // completion is signalled right away, without waiting for the
                            // response.
                            isRefreshing = true;
                            listView.setSelection(0);

                            currentPage = 1;
                            loadData(askId);
                            refreshListView.onPullDownRefreshComplete();
                            LogUtil.logDebug("ExamPointFragment1",
                                    "onPullDownToRefresh_____stop");
                            refreshListView.onPullDownRefreshComplete();
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Pull-up appends, and clearing isDataAvailable keeps an empty next
                            // page from replacing the list with the empty-state layout.
                            isRefreshing = false;
                            isDataAvailable = false;

                            // 上拉加载的处理代码......
                            if (currentPage > maxPage) {
                                ToastUtil
                                        .showToast(context, "已到达最后一页！");

                                hasMoreData = false;
                                refreshListView.setHasMoreData(hasMoreData);

                            } else {
                                currentPage++;// 当刷新或加载时，页面会增加
                                loadData(askId);
                                refreshListView.onPullUpRefreshComplete();
                            }
                            adapter.notifyDataSetChanged();

                        }
                    });
        // 更新刷新时间
        updateRefreshTime();

    }

    private QuestionDetailPopuWindow detailPopup;
    private MsgPage selectedMsg;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Row positions count the list header at 0, so position 1 is the first reply, index 0 in
        // the adapter.
        selectedMsg = adapter.getPage(arg2 - 1);
        // The tapped reply is remembered so that delete, reply and share from its popup act on it;
        // share uses its id with type "3".
        shareCommentId = selectedMsg.getId();
        if (BaseApplication.getInstance().getUserId() == selectedMsg.getUser_id()) {
            detailPopup = new QuestionDetailPopuWindow(this, this, 2);
        } else {
            detailPopup = new QuestionDetailPopuWindow(this, this, 2);
        }
        // The reply popup opens at the bottom centre of the root layout, and its buttons report
        // back to onClick.
        detailPopup.showAtLocation((View) findViewById(R.id.ll_exam_reply),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 给帖子点赞
     */
    protected void praiseMsg(MsgPage data, final int position) {
        attentionHelper = new JsonApi();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // 加载参数
        hashMap.put("msgId", String.valueOf(replyTargetId));
        hashMap.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        // 网络访问地址
        attentionHelper.sendPost(
                "http://api.example/api/ask/top_count",
                hashMap);
        attentionHelper
                .setCallback(new JsonApi.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.logInfo(TAG
                                + "______topCount___+onErrorResponse", error
                                .toString());
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.logInfo(TAG + "___topCount___+onResponse",
                                response.toString());
                        int code = response.optInt("code");
                        int addExperienceValue = response.optInt("addExperienceValue");
                        int addIntegralValue = response.optInt("addIntegralValue");
                        int addGoldValue = response.optInt("addGoldValue");
                        int currentLevel = response.optInt("currentLevel");
                        int isUpgrade = response.optInt("isUpgrade");
                        int upgradeGoldValue = response.optInt("upgradeGoldValue");
                        switch (code) {
                            case 1:

                                // The like count is refreshed for the row at position in place,
                                // without reloading the list.
                                adapter.refreshLikeCount(position, listView);
                                ToastUtil.showSignToast(context, true, "点赞成功!",
                                        addGoldValue==0?null:String.valueOf(addGoldValue),
                                        addExperienceValue==0?null:String.valueOf(addExperienceValue),
                                        addIntegralValue==0?null:String.valueOf(addIntegralValue));
                                if(isUpgrade==1){
                                    new CustomUpgradedDialog(ExameVipReply.this).builder()
                                            .setLevel(currentLevel)
                                            .setMsg("奖励"+upgradeGoldValue+"学金币")
                                            .setNegativeButton("我知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                }
                                            }).show();
                                }
                                // Records that this user liked this reply, then writes the whole
                                // list of such records as JSON to the "USER_LINK_STRING"
                                // preference, replacing the stored value.
                                int backid = data.getId();
                                int uid = BaseApplication.getInstance().getUserId();
                                UserLinkBean bean = new UserLinkBean(uid,
                                        backid);
                                bean.setClick(true);// 为点了赞
                                UserLinkModel.addUserLinkBean(bean);
                                Gson gson = new Gson();
                                String mUserLinkString = gson
                                        .toJson(UserLinkModel.getmUsers());

                                ConfigSpUtil.putString2(context,
                                        "USER_LINK_STRING", mUserLinkString);
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 设置回复框的可见性
     */
    protected void setReplyVisible(boolean pVisiable) {
        // Shows or hides the reply bar and toggles the keyboard to match, after the delay in
        // toggleSoftInput.
        if (pVisiable) {
            replyLayout.setVisibility(View.VISIBLE);
            toggleSoftInput(pVisiable);
        } else {
            replyLayout.setVisibility(View.GONE);
            toggleSoftInput(pVisiable);
        }
    }

    /**
     * 添加headerView
     */
    private LinearLayout attachedHeaderView;
    private int totalPage;//总页数
    private int totalRow;//总数据
    //最大页数
    private int maxPage;



    boolean isInputFocusRequested = true;
    /**
     * Flags and path copied from the latest response's viewer fields; they are false or null until
     * the first response arrives.
     */
    public boolean isVip() {
        return isVip;
    }

    public boolean isAssistant() {
        return isAssistant;
    }

    public boolean isCertifiedTeacher() {
        return isCertifiedTeacher;
    }

    /**
     * Opens the VIP introduction page in a web view, with the user and category appended as query
     * parameters; for example uid 12 and category 3 add "?uid=12&category_id=3". Nothing happens
     * when the path is empty.
     */
    public void openVipIntroduce() {
        if (!StringUtil2.isEmpty(vipIntroducePath)) {
            Intent intent = new Intent(context, WebViewAvtivity.class);
            intent.putExtra("URL", vipIntroducePath + "?" + "uid="
                    + BaseApplication.getInstance().getUserId() + "&category_id="
                    + BaseApplication.getInstance().getCategoryId());
            LogUtil.logDebug(TAG, vipIntroducePath + "?" + "uid="
                    + BaseApplication.getInstance().getUserId() + "&category_id="
                    + BaseApplication.getInstance().getCategoryId());
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logInfo(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are passed on first, whatever the request code.
        shareModel.onActivityResult(requestCode, resultCode, data);
        // Code 0 matches openAnswerEditor. Only result 900 with data counts as an added answer,
        // which triggers a reload of page 1.
        if (requestCode == 0 && resultCode == 900 && data != null) {
            LogUtil.logInfo(TAG, "onActivityResultExamAnswerActivity");
            isRefreshing = true;
            currentPage = 1;
            loadData(askId);
        }
    }

    /**
     * Read from the "type" intent extra. 1 means an exam-point question; other values a test-paper
     * question.
     */
    private int questionType;// 加载不同的问题解析

    @Override
    public void onClick(View v) {
        // Some ids come from views that are not always on screen, such as the header, the more
        // menu and the reply popup; they all share this handler.
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.tv_right:// 回复
                openAnswerEditor();
                break;
            case R.id.iv_share:// 分享
                requestShareData(String.valueOf(askId), "2");
                break;
            case R.id.tv_index:// 其他选项
                showMorePopup();
                break;
            // Delete is confirmed in a dialog that calls deleteAsk; the case then falls through
            // into default and hides the reply box while the dialog is open.
            case R.id.llayout02:// 删除
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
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
                                // 删除问题
                                deleteAsk();
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
                // 弹出对话框后继续执行default，隐藏回复框
            default:
                LogUtil.logWarning(TAG, "default");
                setReplyVisible(false);
                break;
            case R.id.rl_share:// 分享
                requestShareData(String.valueOf(askId), "2");
                break;
            // Same follow toggle as the empty-state layout uses.
            case R.id.rl_frovate:// 收藏关注
                LogUtil.logWarning(TAG, "rl_frovate");
                if (isAttention == 0) {
                    addAttention();

                } else {
                    cancelAttention();
                }
                break;
            case R.id.rl_learning:// 回答
                LogUtil.logWarning(TAG, "iv_repley");
                openAnswerEditor();
                break;
            case R.id.am_b_save:// 发送回复
                sendReply();
                break;
            //点击编辑题目
            case R.id.ll_edit:
                // Opens the editor with the ask as last loaded; askInfo is set by every response
                // that reaches onResponse.
                Intent intent = new Intent(this , AddAnswerAsk.class);
                intent.putExtra("AskInfoData" ,askInfo);
                startActivity(intent);
                break;
            // 删除回复时提示
            case R.id.btn_delete_comment:// 删除回复
                CustomDialog.Builder builder1 = new CustomDialog.Builder(context);
                builder1.setTitle(R.string.prompt);
                builder1.setMessage(R.string.post_delete);
                builder1.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deleteMsg();
                                dialog.dismiss();
                            }
                        });
                builder1.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder1.create().show();
                detailPopup.dismiss();
                break;
            case R.id.btn_reply_comment:// 回复
                // A user id above 0 means logged in; others go to the login screen without opening
                // the reply box.
                if (BaseApplication.getInstance().getUserId() > 0) {
                    detailPopup.dismiss();
                    replyTargetId = selectedMsg.getId();

                    isReplyingToAsk = false;
                    setReplyVisible(true);

                    replyEditText.setText("");
                    replyEditText.setHint("@"+selectedMsg.getUser_name());
                } else
                    AccountNavigator.startLoginActivity(this);
                break;
            case R.id.btn_share_comment:// 分享
                // shareCommentId stays 0 until a reply is tapped, so in that case the ask itself
                // is shared with type "2".
                if(shareCommentId == 0) {
                    requestShareData(String.valueOf(askId), "2");
                } else {
                    requestShareData(String.valueOf(shareCommentId), "3");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_point_vip_reply);
        // The share model starts with no share data; requestShareData supplies it before each
        // display.
        shareModel = new ShareModel(this, shareBean);
        // Other screens send this action to make the page reload with the current user; the
        // receiver is paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter("UPDATA_EXAME_REPLY");
        registerReceiver(updateReceiver, filter);
        context = this;
        Bundle extras = getIntent().getExtras();
        // 问题ID
        askId = (String) extras.get("askId");

        // The "type" extra must be present, because casting a missing value to Integer and
        // unboxing it into an int throws.
        questionType = (Integer) extras.get("type");

        userId = BaseApplication.getInstance().getUserId();
        // finish does not return from this method, so initViews and loadData still run with a null
        // askId.
        if (askId == null) {
            finish();
        }
        initViews();
        // 获取数据
        loadData(askId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so it is not left registered after the
        // activity is destroyed.
        unregisterReceiver(updateReceiver);
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATA_EXAME_REPLY")) {
                LogUtil.logInfo("ExameReply", "INTENT_ACTION_UPDATA_EXAME_REPLY");
                // The user id is re-read before reloading; currentPage and isRefreshing are left
                // as they are, so the current page is reloaded.
                userId = BaseApplication.getInstance().getUserId();
                loadData(askId);
            }
        }
    };

    @Override
    protected void onResume() {
        // Reloads page 1 in refresh mode whenever the activity returns to the foreground. On first
        // start this follows the load from onCreate, so two page-1 requests are sent.
        super.onResume();
        isRefreshing = true;
        currentPage = 1;
        loadData(askId);

    }
}
