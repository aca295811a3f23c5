/*
 * Shows the worked answer for one saved question inside FavoriteExActivity, which must host it and
 * also implement StatusCallback. onCreateView binds the views and fills them from the
 * CollectQuestion passed to the constructor. Every click is routed through onClick by view id, and
 * each click first re-reads the question from the host's list at the host's current position. The
 * saved-state check, add, remove, discussion count and share lookups each send a request and
 * update the views in their callbacks. onCreate registers a broadcast receiver and onDestroy
 * unregisters it; onViewCreated builds the ShareModel that sharing and onActivityResult rely on.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.event.CollectEvent;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.BookHomeActivity;
import com.cybevel.cloudinstitute.ui.activity.CommentListActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.FavoriteExActivity;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoClickListener;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.CustomerScrollView;
import com.cybevel.cloudinstitute.view.dialog.ActionItem;
import com.cybevel.cloudinstitute.view.dialog.TitlePopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionParseFragment extends BaseFragment {

    private View rootView;
    private ShareBean shareBean;
    /**
     * Replaced with a new JsonApi by each saved-state request, so it only refers to the most
     * recent call.
     */
    private JsonApi dataRequest;
    private FavoriteExActivity favoriteActivity;

    /**
     * Set by the constructor for the first fill, then overwritten in onClick with the host's
     * question at the host's current position, so later actions follow the page shown in the host.
     */
    private CollectQuestion question;
    private List<CommentData> commentList = new ArrayList<CommentData>();
    /**
     * Written by the page listener registered in fillData and pushed back to the host with
     * setPosition.
     */
    private int currentPosition;
    private int lastPosition;
    private ShareModel shareModel;
    /**
     * Read from BaseApplication in onCreateView and sent as "uid" with every saved-state request.
     */
    private int userId;
    // 静默状态不可添加讨论
    private boolean readOnly = false;

    /**
     * Filled in onAttach from the host activity; nothing else in this class reads it.
     */
    public StatusCallback listener;
    private Context context;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (StatusCallback)activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
    private CustomerScrollView scrollView;
    private LinearLayout testItemsLayout;
    /** 收藏图标 */
    private ImageView collectIcon;
    /**
     * Points into the most recent popup built by showCollectPopup, so addCollect and cancelCollect
     * change the label of that popup.
     */
    private TextView collectText;
    private TextView errorFeedbackText;
    private ImageView menuIcon;
    private TextView answerText;
    private TextView testItemsText;
    private WebView standpointWebView; // 观点
    private WebView explainWebView; // 解析
    private TextView paperNameText;
    private ImageView coverImage; // 图片
    private TextView progressText;
    private TextView titleText;
    private TextView shopNameText;
    private PopupWindow popupMenu; // 弹出收藏面板
    private TextView participateText; //参与讨论
    private TextView discussionCountView; //讨论数
    private LinearLayout bottomLayout; // 底部布局
    private Button participateButton;
    private Button commentListButton;//评论列表
    private RelativeLayout answerLayout;
    private RelativeLayout parseRoot;
    private RelativeLayout bookLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout standpointLayout; // 观点
    private RelativeLayout explainLayout; // 解析
    private RelativeLayout testItemsLabelLayout;
    private RelativeLayout discussionsLayout; // 参与讨论
    private RelativeLayout errorFeedbackLayout;
    private RelativeLayout menuLayout;
    private RelativeLayout participateLayout;
    private LinearLayout emptyLayout;
    private LinearLayout discussionsList;
    private TextView menuTitle;
    private RadioGroup voteGroup;
    private int questionIndex;
    /**
     * With this constructor, question stays null, so onCreateView returns the bare layout with no
     * bound views and onResume skips the count request.
     */
    public QuestionParseFragment(){
    }
    public QuestionParseFragment(CollectQuestion question){
        this.question=question;
    }
    /**
     * index is the zero-based position used for the "n/total" progress and the title number;
     * readOnly hides the menu, bottom bar, discussions row and error-feedback row in bindViews.
     */
    public QuestionParseFragment(CollectQuestion question,int index,boolean readOnly){
        this.question=question;
        questionIndex=index;
        this.readOnly=readOnly;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("UPDATA_MESSAGE");
        // Registered on the host activity here and unregistered in onDestroy; the two calls must
        // stay paired, or the activity keeps a receiver that points to a dead fragment.
        getActivity().registerReceiver(receiver, filter);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        // The cast ties this fragment to FavoriteExActivity, whose position, question ids, page
        // count and index button are used throughout.
        favoriteActivity=(FavoriteExActivity)getActivity();
        rootView=inflater.inflate(R.layout.fragment_chersult_input, container, false);
        // Without a question there is nothing to bind, so every view field stays null and the
        // click and fill code must not run.
        if (question == null) {
            return rootView;
        }
        menuIcon=favoriteActivity.getIndexButton();
        // The index button belongs to the host, and each fragment that builds its view sets itself
        // as that button's listener, replacing the previous one. onClick therefore reads the
        // question from the host position instead of relying on this fragment's own question.
        menuIcon.setOnClickListener(this);
        userId=BaseApplication.getInstance().getUserId();
        bindViews(rootView);
        fillData();
        return rootView;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // shareBean is only assigned in handleShareData, which needs this model, so the model
        // starts with the field as it stands and gets a real bean through resetShareBean before
        // show is called.
        shareModel = new ShareModel((Activity) context, shareBean);
    }
    /**
     * View点击事件实现
     */
    @Override
    public void onClick(View v) {
        // Runs before the switch so every branch acts on the question at the host's current
        // position. For example, if the host is at position 3, entry 3 of its saved-question list
        // is used.
        question = favoriteActivity
                .getCollectQuestions().get(favoriteActivity.getPosition());
        switch (v.getId()) {
            case R.id.tv_index:
                // From the index button, the saved state is only fetched and then shown in the
                // popup; the toggle happens in the llayout01 branch.
                loadCollectStatus(R.id.tv_index);
                break;
            case R.id.rl_frovate:
                openTestVip();
                break;
            case R.id.rl_parse_66://学习体系对应书
                Intent bookIntent = new Intent(getActivity(), BookHomeActivity.class);
                // 传递店铺ID
                bookIntent.putExtra("shop_id", question.getQuestion().getShopId());
                getActivity().startActivity(bookIntent);
                break;
            case R.id.iv_img:
                Intent im = new Intent(getActivity(), AskImageActivity.class);
                // The cover view is only visible when the image list is non-empty (see fillData),
                // so entry 0 exists whenever this row can be tapped. The path is passed as stored,
                // without the host prefix fillData adds.
                im.putExtra("img", question.getQuestion().getCoverImg().get(0));
                getActivity().startActivity(im);
                break;
            case R.id.rl_discussions:
                openDiscussions();
                break;
            case R.id.rl_error_feedback:
                Intent intent1 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent1.putExtra("collectQuestion", question);
                getActivity().startActivity(intent1);
                break;
            // 点击加载收藏状态显示popwindow供操作
            case R.id.llayout01:
                // llayout01 is the saved-state row inside the popup; the server is asked for the
                // current state again, and that answer decides whether to add or remove.
                loadCollectStatus(R.id.llayout01);
                break;
            case R.id.participate_discussions:
                Intent intent = new Intent(getActivity(), AddMsgActivity.class);
                intent.putExtra("collectQuestion", question);
                getActivity().startActivity(intent);
                break;
            case R.id.btn_participate_discussions:
                Intent intent2 = new Intent(getActivity(), AddMsgActivity.class);
                intent2.putExtra("collectQuestion", question);
                getActivity().startActivity(intent2);
                break;
            case R.id.btn_participate_discussions1:
                Intent intent3 = new Intent(getActivity(), CommentListActivity.class);
                intent3.putExtra("collectQuestion", question);
                getActivity().startActivity(intent3);
                break;
            case R.id.llayout02:
                // The popup is closed before leaving for the feedback screen so it is not still
                // showing on return.
                if (null != popupMenu && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }
                Intent intent4 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent4.putExtra("questionId", String.valueOf(favoriteActivity.getQuestionIds().
                        get(favoriteActivity.getPosition() - 1 < 0 ? 0 : favoriteActivity.getPosition())));
                getActivity().startActivity(intent4);
                break;
            case R.id.rl_share:
                showShareDialog();
                break;
        }
    }

    /**
     * viewId tells the callback what to do with the answer: tv_index opens the popup showing the
     * state, and llayout01 flips the state with addCollect or cancelCollect.
     */
    private void loadCollectStatus(final int viewId) {
        dataRequest = new JsonApi();
        HashMap params=new HashMap<String, String>();
        params.put("questionId",String.valueOf(favoriteActivity.getQuestionIds().
                get(favoriteActivity.getPosition()-1<0?0:favoriteActivity.getPosition())));
        params.put("uid", String.valueOf(userId));
        dataRequest.sendPost("http://question-bank.example/api/testpaper/question/is_collect",params);
        //收藏问题id
        LogUtil.logWarning(TAG, "QUESTION_XID=" + question.getQuestion_id() + "---UID+=" + userId);
        dataRequest.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG+"______getData___"+"+onErrorResponse", error.toString());
            }
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG+"___getData___"+"+onResponse", response.toString());
                    // Only code 1 is handled; any other code leaves the views unchanged and shows
                    // nothing. A missing key throws JSONException, which is caught below, so the
                    // tap has no visible effect.
                    switch ((Integer) response.get("code")) {
                        case 1:
                            // 收藏状态1收藏
                            int colloctState = (Integer) response.get("isCollect");
                            switch (viewId) {
                                case R.id.tv_index:
                                    LogUtil.logWarning(TAG, "tv_index");
                                    showCollectPopup(colloctState);
                                    break;
                                case R.id.llayout01:
                                    LogUtil.logWarning(TAG, "llayout01");
                                    if (colloctState==0){
                                        LogUtil.logWarning(TAG, "llayout01" + "--" + "isCollect");
                                        addCollect();
                                    }else {
                                        LogUtil.logWarning(TAG, "llayout01" + "--" + "deCollect");
                                        cancelCollect();
                                    }
                                    break;
                            }
                            break;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void cancelCollect() {
        dataRequest = new JsonApi();
        HashMap params=new HashMap<String, String>();
        params.put("questionId",String.valueOf(favoriteActivity.getQuestionIds().
                get(favoriteActivity.getPosition()-1<0?0:favoriteActivity.getPosition())));
        params.put("uid", String.valueOf(userId));
        // type "1" is sent only with the removal request; the add request has no type.
        params.put("type","1");
        dataRequest.sendPost("http://question-bank.example/api/testpaper/question/delect_collect",params);
        dataRequest.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______deCollect___" + "+onErrorResponse", error.toString());
                // On failure the popup is closed anyway, so the user is not left with a stale
                // label.
                if (null != popupMenu && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___deCollect___" + "+onResponse", response.toString());
                    switch ((Integer) response.get("code")) {
                        case 1:
                            // collectIcon and collectText belong to the popup built in
                            // showCollectPopup. This path is only reached from that popup's
                            // llayout01 row, so they are set by then.
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            collectText.setText("未收藏");
                            ToastUtil.showToast(context, "取消收藏");
                            // Subscribers to CollectEvent, such as a saved-question list, are told
                            // that the saved set changed.
                            EventBus
                                    .getDefault().post(new CollectEvent());
                            break;
                    }
                    // Runs for every parsed response, not only code 1, so the popup closes after
                    // any answer.
                    if (null != popupMenu && popupMenu.isShowing()) {
                        popupMenu.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void addCollect() {
        dataRequest = new JsonApi();
        HashMap params=new HashMap<String, String>();
        params.put("questionId",String.valueOf(favoriteActivity.getQuestionIds().
                get(favoriteActivity.getPosition() - 1 < 0 ? 0 : favoriteActivity.getPosition())));
        params.put("uid",String.valueOf(userId));
        dataRequest.sendPost("http://question-bank.example/api/testpaper/question/question_collect",params);
        dataRequest.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                // Unlike cancelCollect, a failed add leaves the popup open.
                LogUtil.logWarning(TAG + "______incollect___" + "+onErrorResponse", error.toString());
            }
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___incollect___" + "+onResponse", response.toString());
                    switch ((Integer) response.get("code")) {
                        case 1:
                            collectText.setText("已收藏");
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
                            ToastUtil.showToast(context, "收藏成功");
                            // 收藏成功发送广播
                            EventBus.getDefault().post(new CollectEvent());
                            break;
                    }
                    if (null != popupMenu && popupMenu.isShowing()) {
                        popupMenu.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收藏弹出popwindow界面加载
     */
    private void showCollectPopup(int collectState) {
        // A new popup is built on every call, so the view fields set below always refer to the
        // latest one.
        View parent = rootView;
        View popView = View.inflate(context,
                R.layout.layout_parse_answer_view, null);
        RelativeLayout rl1 = (RelativeLayout) popView
                .findViewById(R.id.llayout01);
        RelativeLayout rl2 = (RelativeLayout) popView
                .findViewById(R.id.llayout02);
        // The feedback row is hidden and the share row shown, so the popup offers only save/unsave
        // and share.
        rl2.setVisibility(View.GONE);
        RelativeLayout rl3 = (RelativeLayout) popView.findViewById(R.id.rl_share);
        rl3.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) rl1
                .findViewById(R.id.imageView1);
        collectText = (TextView) rl1.findViewById(R.id.textView1);
        errorFeedbackText = (TextView) rl2
                .findViewById(R.id.tv_error_feedback);
        errorFeedbackText.setText("错题反馈");
        // Same mapping as the callback: 0 shows the unsaved icon and "收藏", and any other value
        // shows the saved icon and "已收藏".
        if (collectState == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(
                    R.drawable.already_collected));
            collectText.setText("已收藏");
        }
        // The rows send their clicks to this fragment's onClick, where llayout01 toggles the state
        // and rl_share starts sharing.
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        popupMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, even a fully transparent one, is needed for outside touches and
        // the back key to dismiss a PopupWindow on older platform versions.
        popupMenu.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupMenu.setTouchable(true);
        int[] indexLoc = new int[2];
        menuIcon.getLocationInWindow(indexLoc);
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        favoriteActivity.setBackgroundAlpha(1.0f);
                    }
                });

        // A newly built window is not yet showing, so the drop-down branch runs here.
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();

        } else {
            // Anchored under the host's index button, shifted right by half its layout width and
            // down by 18 pixels.
            popupMenu.showAsDropDown(menuIcon, menuIcon.getLayoutParams().width / 2, 18);
            favoriteActivity.setBackgroundAlpha(0.7f);
        }

    }
    private void bindViews(View rootView) {
        coverImage = (ImageView) rootView.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        menuLayout = (RelativeLayout) rootView.findViewById(R.id.rl_menu1);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_chersult__bottom_layout);
        // When readOnly is set, the menu and bottom bar are hidden; otherwise only the menu is
        // made visible, and the bottom bar keeps its layout default.
        if (readOnly) {
            menuLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
        bookLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_66);
        bookLayout.setOnClickListener(this);
        standpointLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_11);
        explainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_22);
        testItemsLabelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_33);
        menuTitle = (TextView) rootView.findViewById(R.id.tv_menu1);
        progressText = (TextView) rootView.findViewById(R.id.tv_menu2);
        answerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_55);
        parseRoot = (RelativeLayout) rootView.findViewById(R.id.rl_parse);
        answerText = (TextView) rootView.findViewById(R.id.tv_parse_14);
        shopNameText = (TextView) rootView.findViewById(R.id.tv_parse_15);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_2);
        standpointWebView = (WebView) rootView.findViewById(R.id.tv_parse_6);
        explainWebView = (WebView) rootView.findViewById(R.id.tv_parse_8);
        testItemsText = (TextView) rootView.findViewById(R.id.tv_parse_10);
        paperNameText = (TextView) rootView.findViewById(R.id.tv_parse_12);
        voteGroup = (RadioGroup) rootView.findViewById(R.id.frg_vote);
        titleText = (TextView) rootView.findViewById(R.id.tv_tile1);
        scrollView = (CustomerScrollView) rootView.findViewById(R.id.sv_cd);
        testItemsLayout = (LinearLayout) rootView.findViewById(R.id.ll_vi);
        messageCount = (TextView) rootView.findViewById(R.id.msg_count);
        participateText = (TextView) rootView.findViewById(R.id.participate_discussions);
        participateText.setOnClickListener(this);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        participateButton = (Button) rootView.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        discussionsList = (LinearLayout) rootView.findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_participate_discussions);
        commentListButton = (Button) rootView.findViewById(R.id.btn_participate_discussions1);
        commentListButton.setOnClickListener(this);
        // 讨论数
        discussionCountView = (TextView) rootView.findViewById(R.id.tv_recess_discussion);
        discussionsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_discussions);
        ((RelativeLayout)rootView.findViewById(R.id.rl_frovate)).setOnClickListener(this);
        errorFeedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rl_error_feedback);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
        // When readOnly is set, the discussions and error-feedback rows are also hidden, so
        // neither screen can be opened.
        if (readOnly) {
            discussionsLayout.setVisibility(View.GONE);
            errorFeedbackLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; after this the activity no longer delivers
        // UPDATA_MESSAGE to this fragment.
        getActivity().unregisterReceiver(receiver);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the count on every return, for example after posting in AddMsgActivity. On
        // first display it runs right after the call in fillData, so two requests go out.
        if (question != null) {
            loadDiscussionCount();
        }
    }
    /**
     * 将结果转交分享模块处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the share SDK inside ShareModel finish its flow; shareModel exists from
        // onViewCreated onward.
        shareModel.onActivityResult(requestCode, resultCode, data);
    };
    // 讨论数
    private TextView messageCount;

    /**
     * 填充讨论数量(按题目ID)
     */
    private void loadDiscussionCount() {
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        HashMap params = new HashMap();
        // Uses the id of this fragment's own question, not the host position, so the count matches
        // the question this view was filled with.
        params.put("questionId", String.valueOf(question.getQuestion().getId()));
        GsonRequest<Base> historyRequest = new GsonRequest<Base>(Request.Method.POST,
                "http://question-bank.example/api/questionmsg/total_count",
                Base.class,
                params,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base base) {
                        // For example, data 7 gives "讨论(7)".
                        discussionCountView.setText("讨论(" + base.getData() + ")");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // Sent on the app-wide queue with the project's retry policy instead of the Volley
        // default.
        historyRequest.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(historyRequest);
    }
    /**
     * 填充主界面的内容
     */
    private void fillData() {
        // For example, questionIndex 2 with a page count of 10 shows "3/10".
        progressText.setText((questionIndex+1)+"/"+favoriteActivity.getPageCount());
        HtmlTextView html = new HtmlTextView(titleText, getActivity());
        // The number is written first, and the parsed HTML title is appended after it, e.g. "3."
        // followed by the question text.
        titleText.setText(questionIndex+1+".");
        titleText.append(HtmlTextView.parseHtmlContent(titleText, question.getQuestion().getPic_title()));
        shopNameText.setText(question.getQuestion().getShopName() + " >");
        if (question.getQuestion().getCoverImg().size()>0) {
            coverImage.setVisibility(View.VISIBLE);
            // Stored image paths are relative, so the server host is prefixed; only the first
            // image is shown, and the view is hidden when there are none.
            ImageLoaderHelper.getInstance().displayImage("http://question-bank.example" + question.getQuestion().getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // 题目加载position
        favoriteActivity.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int index, int last1, int last2) {
                // When the host changes page, this label and the host position are updated. For
                // example, index 4 shows "5/total" and sets the host position to 4, which the
                // saved-state and share requests then read.
                progressText.setText((index+1)+"/"+favoriteActivity.getPageCount());
                lastPosition = last2;
                currentPosition = index;
                favoriteActivity.setPosition(currentPosition);
            }
        });
        menuTitle.setText("问答题");
        fillParseContent();
        //加载讨论入口中的讨论数
        loadDiscussionCount();
    }
    /**
     * 填充数据和图片
     */
    private void fillParseContent() {
        // An empty answer leaves the text from the layout in place instead of clearing it.
        if (!TextUtils.isEmpty(question.getQuestion().getAnswer())) {
            answerText.setText(question.getQuestion().getAnswer());
        }

        if (!TextUtils.isEmpty(question.getQuestion().getStandpoint())) {
		}

		if (!TextUtils.isEmpty(question.getQuestion().getExplain())) {
		}
		if (!StringUtil2.isEmpty(question.getQuestion().getStandpoint())) {
			standpointLayout.setVisibility(View.VISIBLE);
            // Loaded as a UTF-8 HTML string with no base URL, so the markup is treated as
            // self-contained; the whole block is hidden when the text is empty.
            standpointWebView.loadDataWithBaseURL(null, question.getQuestion().getStandpoint(), "text/html", "utf-8", null);
		} else {
			standpointLayout.setVisibility(View.GONE);
		}
		if (!StringUtil2.isEmpty(question.getQuestion().getExplain())) {
			explainLayout.setVisibility(View.VISIBLE);
            explainWebView.loadDataWithBaseURL(null, question.getQuestion().getExplain(), "text/html", "utf-8", null);
		} else {
			explainLayout.setVisibility(View.GONE);
		}
		//考查点处理
		if (!TextUtils.isEmpty(question.getTestpaperName())) {
			paperNameText.setText(question.getTestpaperName());
		} else {
			paperNameText.setText("无");
		}
		/* 知识点处理start */
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemLayout;
		final List<TestItems> ts = question.getTestitemsList();
		// With knowledge points present, each gets its own clickable row and the plain-text
		// fallback is hidden. With none, the fallback text is shown and the label row is hidden.
		if (ts != null && !ts.isEmpty()) {
			testItemsText.setVisibility(View.GONE);
			for (int i = 0; i < ts.size(); i++) {
				itemLayout = inflater.inflate(R.layout.view_parse_item4, null);
				final int tiId = ts.get(i).getId();
				TextView tiNameText = (TextView) itemLayout.findViewById(R.id.tv_parse_txt);
				tiNameText.setText(ts.get(i).getName());
				// Height 0 with weight 1 shares the parent's height equally among rows; the top
				// margin is 10 dp converted to pixels.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
				lp.setMargins(0, ResourceUtil.dip2px(10.0f), 0, 0);
				itemLayout.setLayoutParams(lp);
				// Rows are appended without clearing, which is fine because this runs once per
				// freshly inflated layout.
				testItemsLayout.addView(itemLayout);
				// tiId is copied into a final local so each row's listener opens its own knowledge
				// point.
				itemLayout.setOnClickListener(new ToExamPoClickListener(tiId, context));
			}

		} else {
			testItemsText.setVisibility(View.VISIBLE);
			if (!StringUtil2.isEmpty(question.getTestitemsName())) {
				testItemsText.setText(question.getTestitemsName());
			} else {
				// Used when neither a list nor a name is available.
				testItemsText.setText("无");
			}
			testItemsLabelLayout.setVisibility(View.GONE);
		}
    }
    /**
     * 进入辅导答疑
    */
    private void openTestVip(){
		Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
		// Same extras as openDiscussions except type: 0 here and 1 there; index is one-based, so
		// host position 0 is sent as 1.
		intent.putExtra("collectQuestion",question);
		intent.putExtra("id", String.valueOf(question.getQuestion_id()));
		intent.putExtra("type",0);
		intent.putExtra("titleName",question.getPic_title());
		intent.putExtra("index", favoriteActivity.getPosition()+1);
		LogUtil.logError(TAG, "onClick ---- enterTestVip");
		startActivity(intent);
		// Must come right after startActivity for the custom enter and exit animations to apply to
		// this transition.
		getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

	private void openDiscussions() {
		Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
		intent.putExtra("collectQuestion", question);
		intent.putExtra("id", String.valueOf(question.getQuestion_id()));
		intent.putExtra("type", 1);
		intent.putExtra("titleName", question.getPic_title());
		intent.putExtra("index", favoriteActivity.getPosition() + 1);
		LogUtil.logError(TAG, "onClick ---- enterDiscussions");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
	}

	private void showShareDialog() {
		// The popup is closed first so the share panel does not open on top of it.
		if (null != popupMenu && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
		HashMap param = new HashMap();
		param.put("type", "1");
		param.put("keyId", String.valueOf(favoriteActivity.getQuestionIds().
				get(favoriteActivity.getPosition() - 1 < 0 ? 0 : favoriteActivity.getPosition())));
		param.put("questionType", "0");
		// The panel is anchored to a view of the host activity, not of this fragment.
		final View anchor = favoriteActivity.findViewById(R.id.ll_chersult_layout);
		shareModel.requestShareData(param, new HttpUtil.CallBack() {
			@Override
			public void onResponse(Object response) {
				handleShareData((ShareBean) response, anchor);
			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void handleShareData(ShareBean bean, View anchor) {
		// Only code 1 opens the panel; any other code is dropped without notice, and the previous
		// shareBean is kept.
		if (bean.getCode() == 1) {
			shareBean = bean;
			// The model is given the new bean before show so the panel uses this question's share
			// data.
			shareModel.resetShareBean(shareBean);
			shareModel.show(anchor);
		}
	}

    /**
     * 消息更新广播接收器
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * 弹出菜单项点击监听
     */
    private TitlePopup.OnItemOnClickListener popupItemListener = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                case 0:

                    break;

                default:
                    break;
            }

        }
    };
}
