/*
 * Shows one already-answered true/false question for review inside ChersultPastActivity and offers
 * actions on it. onCreateView inflates the layout, then runs initViews and bindData in that order:
 * bindData fills the title, the answers, the explanation web views and the knowledge points, locks
 * the radio buttons on the correct answer, and loads the discussion count over Volley. Most
 * actions need the question id, which comes from the host activity's id list and current index.
 * Clicks are routed through onClick: the menu anchor and the popup's collect row first ask the
 * server for the collect state, which then leads to showCollectPopup, addCollect or cancelCollect.
 * The popup's share row calls shareQuestion through ShareModel, which is built in onViewCreated.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.BookHomeActivity;
import com.cybevel.cloudinstitute.ui.activity.ChersultPastActivity;
import com.cybevel.cloudinstitute.ui.activity.CommentListActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoClickListener;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ShapeSelectorUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.CustomerScrollView;
import com.cybevel.cloudinstitute.view.dialog.ActionItem;
import com.cybevel.cloudinstitute.view.dialog.TitlePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试题解析页-判断题界面
 */
public class EstimateFragment2 extends BaseFragment {
    /**
     * The inflated layout; onCreateView returns it as is when no question was supplied.
     */
    private View rootView;
    /**
     * The host activity, set in onCreateView and used for inflating views, toasts and the
     * ShareModel constructor.
     */
    private Context context;
    //===================View==========================
    private RelativeLayout shopLayout;
    private TextView shopNameText;
    private ImageView coverImage;

    private LinearLayout bottomLayout;
    /**
     * All three are hidden in read-only mode; discussionsLayout and errorFeedbackLayout open the
     * analysis screen and the error feedback screen in onClick.
     */
    private RelativeLayout discussionsLayout, errorFeedbackLayout, menuLayout;
    private ImageView menuIcon;
    private ImageView collectIcon;
    private TextView collectText;
    private TextView errorFeedbackText;
    /**
     * Replaced by a new instance on every showCollectPopup call; the collect callbacks and
     * shareQuestion dismiss whichever instance is current if it is showing.
     */
    private PopupWindow popupWindow;
    private RelativeLayout explainLayout, standpointLayout, testItemsLayout;
    /**
     * Besides hiding the menu and entry rows, read-only mode stops onClick from reloading estimate
     * out of the activity's list.
     */
    private boolean readOnly = false; //查看时只读
    /**
     * Cast from getActivity() in onCreateView, so hosting this fragment in any other activity type
     * throws ClassCastException there.
     */
    private ChersultPastActivity activity;

    //============Data================
    private Estimate estimate;
    private List<CommentData> commentList = new ArrayList<>();

    private Button participateButton, commentListButton;
    private RelativeLayout participateLayout;
    private LinearLayout emptyLayout, discussionsList;
    private TextView participateText;

    private RelativeLayout optionsLayout;
    private CustomerScrollView scrollView;
    private TextView testItemsText, testPaperText;
    private TextView menuText1, menuText2;
    private WebView standpointWeb, explainWeb;
    private TextView answerText, myAnswerText;
    private RadioButton trueButton, falseButton;
    private RadioGroup voteGroup;
    private RelativeLayout parseLayout, answerLayout;
    private TextView discussionCountText;
    private TextView messageCountText;//消息数量
    private LinearLayout itemContainer;
    private TextView questionTitleText;
    /**
     * Set by showAnswers: "0" before the comparison, "1" when the stored answer equals the user's
     * answer, "2" otherwise.
     */
    String answerStatus;
    /**
     * Set only by the (Estimate, boolean) constructor, which leaves index at 0.
     */
    private boolean singleMode = false;
    //用户id
    private int uid;

    /**
     * Zero-based position of the question; the title shows index + 1.
     */
    private int index;
    //=============request==================
    private JsonApi apiClient;

    /**
     * Both positions are written by the page listener registered in bindData, from value2 and
     * value0 of the callback.
     */
    private int positionY;
    private int positionX;

    /**
     * Built in onViewCreated, so onActivityResult and shareQuestion rely on that having run.
     */
    private ShareModel shareModel;
    /**
     * Null when ShareModel is constructed; replaced by the response of a share request whose code
     * is 1.
     */
    private ShareBean shareBean;

    //Listener Method
    private TitlePopup.OnItemOnClickListener popupItemListener = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                default:
                    break;
            }
        }
    };

    /**
     * Leaves estimate null, so onCreateView shows only the empty layout.
     */
    public EstimateFragment2() {
    }

    /**
     * The index becomes the displayed number after adding 1.
     */
    public EstimateFragment2(int index, Estimate estimate) {
        this.estimate = estimate;
        this.index = index;
    }

    /**
     * Passing readOnly true hides the menu, the bottom bar and the action rows in initViews.
     */
    public EstimateFragment2(int index, Estimate estimate, boolean readOnly) {
        this.estimate = estimate;
        this.index = index;
        this.readOnly = readOnly;
    }

    /**
     * Leaves index at 0, so the title is numbered "1.".
     */
    public EstimateFragment2(Estimate estimate, boolean singleMode) {
        this.estimate = estimate;
        this.singleMode = singleMode;
    }

    /**
     * Asks the server whether the current question is collected, then acts on viewId: tv_index
     * opens the popup showing that state, and llayout01 toggles the state.
     */
    private void checkCollectState(final int viewId) {
        apiClient = new JsonApi();
        // 向后台发送数据,把用户id：uid和试题id：estimateId上传
        HashMap<String, String> map = new HashMap<String, String>();
        // Uses position 0 when the current index is below 1, otherwise the current index itself;
        // for example, a current index of 0 gives 0, and 3 gives 3.
        map.put("questionId", String.valueOf(activity.getIdList()
                .get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex())));
        map.put("uid", String.valueOf(uid));
        apiClient.sendPost("http://exam.example/api/testpaper/question/is_collect", map);
        // The log shows the bound estimate's id, which is not the id placed in the request map.
        LogUtil.logInfo(TAG, "QUESTION_XID=" + estimate.getId()
                + "---UID+=" + uid);

        apiClient.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logInfo(TAG + "______getData___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logInfo(TAG + "___getData___+onResponse", response.toString());
                    // Only code 1 is acted on; any other code leaves the UI untouched.
                    switch ((Integer) response.get("code")) {
                        case 1:
                            int isCollect = (Integer) response.get("isCollect");
                            switch (viewId) {
                                case R.id.tv_index:
                                    LogUtil.logInfo(TAG, "tv_index");
                                    showCollectPopup(isCollect);
                                    break;
                                case R.id.llayout01:
                                    LogUtil.logInfo(TAG, "llayout01");
                                    // An isCollect of 0 means not collected, so it adds; any other
                                    // value cancels.
                                    if (isCollect == 0) {
                                        LogUtil.logInfo(TAG, "llayout01--isCollect");
                                        addCollect();
                                    } else {
                                        LogUtil.logInfo(TAG, "llayout01--deCollect");
                                        cancelCollect();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Registered for the "UPDATA_MESSAGE" action in onCreate and unregistered in onDestroy;
     * onReceive has an empty body.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Must run before bindData, which writes into these views; the fragment itself receives the
     * clicks, which onClick sorts by view id.
     */
    private void initViews(View v) {
        bottomLayout = (LinearLayout) v.findViewById(R.id.ll_chersult__bottom_layout);

        standpointLayout = (RelativeLayout) v.findViewById(R.id.rl_parse_11);
        explainLayout = (RelativeLayout) v.findViewById(R.id.rl_parse_22);
        testItemsLayout = (RelativeLayout) v.findViewById(R.id.rl_parse_33);
        menuLayout = (RelativeLayout) v.findViewById(R.id.rl_menu1);
        // Read-only hides both the menu and the bottom bar; otherwise only the menu is made
        // visible explicitly.
        if (readOnly) {
            menuLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
        shopNameText = (TextView) v.findViewById(R.id.tv_parse_14);
        menuText1 = (TextView) v.findViewById(R.id.tv_menu1);
        menuText2 = (TextView) v.findViewById(R.id.tv_menu2);
        optionsLayout = (RelativeLayout) v.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) v.findViewById(R.id.rl_parse);
        answerText = (TextView) v.findViewById(R.id.tv_parse_2);
        myAnswerText = (TextView) v.findViewById(R.id.tv_parse_4);
        answerLayout = (RelativeLayout) v.findViewById(R.id.rl_parse_2);
        shopLayout = (RelativeLayout) v.findViewById(R.id.rl_parse_66);
        shopLayout.setOnClickListener(this);
        coverImage = (ImageView) v.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        standpointWeb = (WebView) v.findViewById(R.id.tv_parse_6);
        explainWeb = (WebView) v.findViewById(R.id.tv_parse_8);
        testItemsText = (TextView) v.findViewById(R.id.tv_parse_10);
        testPaperText = (TextView) v.findViewById(R.id.tv_parse_12);
        voteGroup = (RadioGroup) v.findViewById(R.id.frg_vote);
        questionTitleText = (TextView) v.findViewById(R.id.tv_tile1);
        scrollView = (CustomerScrollView) v.findViewById(R.id.sv_cd);
        itemContainer = (LinearLayout) v.findViewById(R.id.ll_vi);
        messageCountText = (TextView) v.findViewById(R.id.msg_count);
        participateText = (TextView) v.findViewById(R.id.participate_discussions);
        participateText.setOnClickListener(this);

        trueButton = (RadioButton) v.findViewById(R.id.estimate_true);
        // Both answer buttons get the same look: no radio circle, selector text colors and a
        // checked-state background.
        styleRadioButton(trueButton);
        falseButton = (RadioButton) v.findViewById(R.id.estimate_false);
        styleRadioButton(falseButton);
        emptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);
        participateButton = (Button) v.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        discussionsList = (LinearLayout) v.findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout) v.findViewById(R.id.rl_participate_discussions);
        commentListButton = (Button) v.findViewById(R.id.btn_participate_discussions1);
        commentListButton.setOnClickListener(this);

        discussionCountText = (TextView) v.findViewById(R.id.tv_recess_discussion);
        RelativeLayout layoutFrovate = (RelativeLayout) v.findViewById(R.id.rl_frovate);
        layoutFrovate.setOnClickListener(this);
        discussionsLayout = (RelativeLayout) v.findViewById(R.id.rl_discussions);
        errorFeedbackLayout = (RelativeLayout) v.findViewById(R.id.rl_error_feedback);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
        // The practice entry row, layoutFrovate, is hidden together with the discussion and
        // feedback rows.
        if (readOnly) {
            discussionsLayout.setVisibility(View.GONE);
            errorFeedbackLayout.setVisibility(View.GONE);
            layoutFrovate.setVisibility(View.GONE); //查看时只读
        }
    }

    /**
     * ColorDrawable(0) is fully transparent, which removes the radio circle. The background comes
     * from a checked-state selector built from the default_state and selected_state drawables.
     */
    private void styleRadioButton(RadioButton radioGroup) {
        radioGroup.setButtonDrawable(new ColorDrawable(0));
        ColorStateList colorStateList = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
        // A missing color selector leaves the default text color.
        if (colorStateList != null) {
            radioGroup.setTextColor(colorStateList);
        }
        radioGroup.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(
                ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state), ResourceUtil.getContext()
                        .getResources().getDrawable(R.drawable.selected_state)));
    }

    /**
     * Builds the menu popup with the collect row and the share row; the error feedback row gets
     * its text and a listener but stays hidden.
     */
    private void showCollectPopup(int isCollect) {
        View view = rootView;
        View contentView = View.inflate(context, R.layout.layout_parse_answer_view, null);

        RelativeLayout layout01 = (RelativeLayout) contentView.findViewById(R.id.llayout01);
        RelativeLayout layout02 = (RelativeLayout) contentView.findViewById(R.id.llayout02);
        layout02.setVisibility(View.GONE);
        //===========添加分享
        RelativeLayout shareLayout = (RelativeLayout) contentView.findViewById(R.id.rl_share);
        shareLayout.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) layout01.findViewById(R.id.imageView1);
        collectText = (TextView) layout01.findViewById(R.id.textView1);
        errorFeedbackText = (TextView) layout02.findViewById(R.id.tv_error_feedback);
        errorFeedbackText.setText("错题反馈");
        // 0 shows the not-collected icon and label; any other value shows the collected ones.
        if (isCollect == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
        }
        // All three rows send their clicks to onClick, which handles llayout01, llayout02 and
        // rl_share.
        layout01.setOnClickListener(this);
        layout02.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // 创建PopupWindow对象，其中：
        // 第一个参数是用来显示内容的View控件
        // 第二个参数是PopupWindow的width
        // 第三个参数是PopupWindow的height
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置PopupWindow是否能响应触摸事件
        popupWindow.setTouchable(true);
        int[] location = new int[2];
        menuIcon.getLocationInWindow(location);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Dismissing restores the activity's full background alpha, which is dimmed to 0.7 when
        // the popup shows.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.setBackgroundAlpha(1.0f);
            }
        });
        // popupWindow was just replaced by a new instance, so this takes the show branch.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Offsets are in pixels: half of menuIcon's layout width to the right, and 18 down;
            // for example, a width of 80 gives x = 40.
            popupWindow.showAsDropDown(menuIcon, menuIcon.getLayoutParams().width / 2, 18);
            activity.setBackgroundAlpha(0.7f);
        }

    }

    //==============data===============
    private void bindData() {
        // Shows mark over page count; for example, mark 3 and 20 pages gives "3/20".
        menuText2.setText(estimate.getMark() + "/" + activity.getPageCount());
        HtmlTextView html = new HtmlTextView(questionTitleText, getActivity());
        // index + 1 is added as numbers before the "." is appended, so index 0 gives "1.".
        questionTitleText.setText(index + 1 + ".");
        questionTitleText.append(HtmlTextView.parseHtmlContent(questionTitleText,
                estimate.getPic_title()));
        shopNameText.setText(estimate.getIntakeShop().getShop_name() + " >");
        // Only the first cover image is shown, loaded from the exam host followed by the stored
        // path; an empty list hides the view, and onClick reads the same first entry.
        if (estimate.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(
                    "http://exam.example" + estimate.getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // Each call registers a fresh listener with the activity, which redraws this fragment's
        // header on page changes.
        activity.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int value0, int value1, int value2) {
                menuText2.setText(estimate.getMark() + "/" + activity.getPageCount());
                HtmlTextView html = new HtmlTextView(questionTitleText, getActivity());
                questionTitleText.setText(index + 1 + ".");
                // This path renders the title with Html.fromHtml, using the HtmlTextView as image
                // getter, while the first bind uses parseHtmlContent.
                questionTitleText.append(Html.fromHtml(estimate.getPic_title(), html, null));
                positionY = value2;
                positionX = value0;
                // The activity's current index, used by every id lookup in this fragment, is
                // updated from value0 here.
                activity.setCurrentIndex(positionX);
            }
        });
        menuText1.setText("判断题");

        // Runs after the views are bound; showChoice also disables the answer buttons.
        showAnswers();
        showChoice();
        loadDiscussionCount();
    }

    /**
     * Posts the question id and shows the returned total as the discussion label; errors leave the
     * label unchanged.
     */
    private void loadDiscussionCount() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("questionId", String.valueOf(estimate.getId()));

        LogUtil.logDebug(TAG, "------------>" + params.toString());
        GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST, "http://exam.example/api/questionmsg/total_count",
                Base.class, params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base response) {
                // getData() is concatenated as is, so a total of 5 shows as "讨论(5)".
                discussionCountText.setText("讨论(" + response.getData() + ")");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Runs on the first display as well, so a first showing sends this request twice: once
        // from bindData and once from onResume.
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    /**
     * Colors the user's answer green on an exact match with the stored answer and red otherwise.
     * For example, answer "1" and my answer "0" give red, status "2", "B" for the user and "A" for
     * the correct answer. Two empty strings also count as a match.
     */
    private void showAnswers() {
        answerStatus = "0";
        if (estimate.getAnswer().equals(estimate.getMyanswer())) {
            myAnswerText.setTextColor(ResourceUtil
                    .getColor(R.color.tab_main_text_green));
            answerStatus = "1";
        } else {
            myAnswerText.setTextColor(ResourceUtil.getColor(R.color.red));
            answerStatus = "2";
        }
        // "1" maps to A and "0" to B; any other non-empty value leaves the text unchanged, and an
        // empty answer shows "未作答".
        if (!TextUtils.isEmpty(estimate.getMyanswer())) {
            if (estimate.getMyanswer().equals("1")) {
                myAnswerText.setText("A");
            } else if (estimate.getMyanswer().equals("0")) {
                myAnswerText.setText("B");
            }
        } else {
            myAnswerText.setText("未作答");
        }
        if (!TextUtils.isEmpty(estimate.getAnswer())) {
            if (estimate.getAnswer().equals("1")) {
                answerText.setText("A");
            } else if (estimate.getAnswer().equals("0")) {
                answerText.setText("B");
            }
        } else {
            answerText.setText("无");
        }
        if (!TextUtils.isEmpty(estimate.getMyanswer())) {
            if (estimate.getMyanswer().equals("1")) {
                myAnswerText.setText("A");
            } else if (estimate.getMyanswer().equals("0")) {
                myAnswerText.setText("B");
            }
        } else {
            myAnswerText.setText("未作答");
        }
        if (!TextUtils.isEmpty(estimate.getAnswer())) {
            if (estimate.getAnswer().equals("1")) {
                answerText.setText("A");
            } else if (estimate.getAnswer().equals("0")) {
                answerText.setText("B");
            }
        } else {
            answerText.setText("无");
        }

        // Each analysis section is shown only when its HTML is non-empty, and is loaded into its
        // WebView as UTF-8 text/html with no base URL.
        if (!StringUtil2.isEmpty(estimate.getStandpoint())) {
            standpointLayout.setVisibility(View.VISIBLE);
            standpointWeb.loadDataWithBaseURL(null, estimate.getStandpoint(), "text/html", "utf-8", null);
        } else {
            standpointLayout.setVisibility(View.GONE);
        }
        if (!StringUtil2.isEmpty(estimate.getExplain())) {
            explainLayout.setVisibility(View.VISIBLE);
            explainWeb.loadDataWithBaseURL(null, estimate.getExplain(), "text/html", "utf-8", null);
        } else {
            explainLayout.setVisibility(View.GONE);
        }

        // A missing test paper and a paper with an empty name both show "无".
        if (estimate.getTestpaper() == null || StringUtil2.isEmpty(estimate.getTestpaper().getName())) {
            testPaperText.setText("无");
        } else {
            testPaperText.setText(estimate.getTestpaper().getName());
        }
        //显示知识点
        LayoutInflater inflates = LayoutInflater.from(context);
        // A non-empty list inflates one clickable row per knowledge point. Otherwise the section
        // falls back to the single testitems name, or is hidden when that is missing too.
        List<TestItems> itemsList = estimate.getTestitemsList();//知识点列表
        if (itemsList == null || itemsList.isEmpty()) {
            testItemsText.setVisibility(View.VISIBLE);
            if (estimate.getTestitems() == null || StringUtil2.isEmpty(estimate.getTestitems().getName())) {
                testItemsLayout.setVisibility(View.GONE);
            } else {
                testItemsText.setText(estimate.getTestitems().getName());
            }
        } else {
            testItemsText.setVisibility(View.GONE);
            for (int i = 0; i < itemsList.size(); i++) {
                View view = inflates.inflate(R.layout.view_parse_item4, null);
                int id = itemsList.get(i).getId();
                TextView content = (TextView) view.findViewById(R.id.tv_parse_txt);
                content.setText(itemsList.get(i).getName());
                // Width -1 is MATCH_PARENT, and the zero height with weight 1 lets the rows share
                // the container's height.
                LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(-1, 0, 1);
                // Item间的间隔
                mParam.setMargins(0, ResourceUtil.dp2px(10.0F), 0, 0);
                view.setLayoutParams(mParam);
                // Rows are appended without clearing itemContainer, so each call adds another full
                // set.
                itemContainer.addView(view);
                // Each row opens its knowledge point through ToExamPoClickListener with that
                // item's id.
                view.setOnClickListener(new ToExamPoClickListener(id, context));
            }
        }
    }

    /**
     * Checks and colors the button of the correct answer: "1" is the true button and "0" the false
     * one. Any other value leaves both unchecked; the group's buttons are disabled in every case,
     * so the user cannot change the selection.
     */
    private void showChoice() {
        String choose = estimate.getAnswer();
        if (choose.equals("1")) {
            trueButton.setChecked(true);
            trueButton.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            trueButton.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        } else if (choose.equals("0")) {
            falseButton.setChecked(true);
            falseButton.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            falseButton.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
        disableGroup(voteGroup);
    }

    /**
     * Opens TestVipPrivateCoach with type 1; it differs from startTestVipPractice only in that
     * value.
     */
    private void startTestVipAnalysis() {
        Intent analysisView = new Intent(getActivity(), TestVipPrivateCoach.class);
        analysisView.putExtra("estimate", estimate);
        analysisView.putExtra("id", String.valueOf(activity.getIdList()
                .get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex()))); // position即试题的id
        analysisView.putExtra("titleName", estimate.getPic_title());
        analysisView.putExtra("index", index + 1);
        analysisView.putExtra("type", 1);
        LogUtil.logDebug(TAG, "onClick ---- enterTestVip");
        startActivity(analysisView);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Opens TestVipPrivateCoach with type 0 and the same extras as startTestVipAnalysis.
     */
    private void startTestVipPractice() {
        Intent analysisView = new Intent(getActivity(), TestVipPrivateCoach.class);
        analysisView.putExtra("estimate", estimate);
        analysisView.putExtra("id", String.valueOf(activity.getIdList()
                .get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex()))); // position即试题的id
        analysisView.putExtra("titleName", estimate.getPic_title());
        analysisView.putExtra("index", index + 1);
        analysisView.putExtra("type", 0);
        LogUtil.logDebug(TAG, "onClick ---- enterTestVip");
        startActivity(analysisView);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Closes the menu popup, then requests share data for the current question id. Only a response
     * with code 1 updates shareBean and shows the share UI anchored to the activity's
     * ll_chersult_layout view; errors are ignored.
     */
    private void shareQuestion() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("keyId", String.valueOf(activity.getIdList().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex())));
        params.put("questionType", "0");
        final View anchorView = activity.findViewById(R.id.ll_chersult_layout);
        shareModel.requestShareData(params, new HttpUtil.CallBack() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(Object response) {
                ShareBean object = (ShareBean) response;
                if (object.getCode() == 1) {
                    shareBean = object;
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(anchorView);
                }
            }
        });
    }

    /**
     * Sends the uncollect request with type "1". On code 1 it rewrites the popup's collect row,
     * which exists because this is reached from the popup's llayout01 click. It closes the popup
     * after any response, error or success.
     */
    private void cancelCollect() {
        apiClient = new JsonApi();
        // 向后台发送数据,把用户id：uid和试题id：estimateId上传
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("questionId", String.valueOf(activity.getIdList().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex())));
        map.put("uid", String.valueOf(uid));
        map.put("type", "1");
        apiClient.sendPost("http://exam.example/api/testpaper/question/delect_collect", map);
        apiClient.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logInfo(TAG + "______deCollect___+onErrorResponse", error.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logInfo(TAG + "___deCollect___+onResponse", response.toString());
                    switch ((Integer) response.get("code")) {
                        case 1:
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            collectText.setText("未收藏");
                            ToastUtil.showToast(context, "取消收藏");
                            break;
                        default:
                            break;
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Mirror of cancelCollect for adding: on code 1 the popup row switches to the collected icon
     * and label, and the popup closes after any response.
     */
    private void addCollect() {
        apiClient = new JsonApi();
        // 向后台发送数据,把用户id：uid和试题id：estimateId上传
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("questionId", String.valueOf(activity.getIdList()
                .get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex())));
        map.put("uid", String.valueOf(uid));
        apiClient.sendPost("http://exam.example/api/testpaper/question/question_collect", map);

        apiClient.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logInfo(TAG + "______incollect___+onErrorResponse", error.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logInfo(TAG + "___incollect___+onResponse", response.toString());
                    switch ((Integer) response.get("code")) {
                        case 1:
                            collectText.setText("已收藏");
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
                            ToastUtil.showToast(context, "收藏成功");
                            break;
                        default:
                            break;
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registered on the activity, so onDestroy must unregister it from the same activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("UPDATA_MESSAGE");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    /**
     * Sets context and activity before the estimate check, so even the empty layout case has them.
     * The views are looked up in initViews, which must run before bindData fills them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        activity = (ChersultPastActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_estimate,
                container, false);
        if (estimate == null) {
            return rootView;
        }
        // The menu anchor belongs to the activity; showCollectPopup drops the popup below it.
        menuIcon = activity.getIndexView();
        answerIndexWhileVisible(menuIcon);
        uid = BaseApplication.getInstance().getUserId();
        initViews(rootView);
        bindData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * Refreshes the discussion count each time the fragment resumes, for example after returning
     * from the comment screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (estimate != null) {
            loadDiscussionCount();
        }
    }

    /**
     * Outside read-only mode, estimate is reloaded from the activity's list before any action
     * runs. The list position is 0 when the current index is below 1; otherwise it is the current
     * index minus the sizes of the checkbox and radio lists. For example, index 5 with 2 checkbox
     * and 1 radio entries gives position 2.
     */
    @Override
    public void onClick(View v) {
        if (!readOnly) {
            estimate = activity.getEstimateList().get(
                    activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex()
                            - (activity.getCheckboxList() == null ? 0 : activity.getCheckboxList().size())
                            - (activity.getRadioList() == null ? 0 : activity.getRadioList().size()));
        }

        switch (v.getId()) {
            // tv_index and llayout01 both query the collect state first; the id passed on decides
            // between showing the popup and toggling the state.
            case R.id.tv_index:
                checkCollectState(R.id.tv_index);
                break;
            case R.id.rl_parse_66:
                Intent intent = new Intent(getActivity(), BookHomeActivity.class);
                intent.putExtra("shop_id", estimate.getIntakeShop().getId());
                getActivity().startActivity(intent);
                break;
            case R.id.rl_discussions:
                startTestVipAnalysis();
                break;
            case R.id.rl_frovate:
                startTestVipPractice();
                break;
            case R.id.rl_error_feedback:
                Intent intent3 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent3.putExtra("questionId", String.valueOf(
                        activity.getIdList().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex())));
                getActivity().startActivity(intent3);
                break;
            case R.id.iv_img:
                Intent intent1 = new Intent(getActivity(), AskImageActivity.class);
                intent1.putExtra("img", estimate.getCoverImg().get(0));
                getActivity().startActivity(intent1);
                break;
            // The text link and the button both open AddMsgActivity with the current question.
            case R.id.participate_discussions:
            case R.id.btn_participate_discussions:
                Intent intent4 = new Intent(getActivity(), AddMsgActivity.class);
                intent4.putExtra("estimate", estimate);
                getActivity().startActivity(intent4);
                break;
            case R.id.btn_participate_discussions1:
                Intent intent2 = new Intent(getActivity(), CommentListActivity.class);
                intent2.putExtra("estimate", estimate);
                getActivity().startActivity(intent2);
                break;
            case R.id.llayout01:
                checkCollectState(R.id.llayout01);
                break;
            // The hidden feedback row closes the popup before opening feedback; rl_error_feedback
            // opens the same screen without a popup.
            case R.id.llayout02:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent intent0 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent0.putExtra("questionId", String.valueOf(
                        activity.getIdList().get(activity.getCurrentIndex() - 1 < 0 ? 0 : activity.getCurrentIndex())));
                getActivity().startActivity(intent0);
                break;
            case R.id.rl_share:
                shareQuestion();
                break;
        }
    }

    /**
     * Disables each direct child of the group but leaves the group itself enabled.
     */
    public void disableGroup(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Runs after onCreateView has set context, so ShareModel receives the host activity; shareBean
     * is still null at this point.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题解析页", "action_share_test");
    }

    /**
     * Forwards every result to shareModel, so this needs onViewCreated to have run first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareModel.onActivityResult(requestCode, resultCode, data);
    }
}
