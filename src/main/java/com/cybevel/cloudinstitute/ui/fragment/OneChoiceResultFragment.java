/*
 * Shows one already-answered single-choice question as a read-only review page inside the host
 * activity that pages through a list of collected or wrong questions. onCreateView builds the
 * layout, and bindQuestion fills it: option buttons first, then the correct-answer marking and
 * analysis, then a server request for the discussion count. Clicks return to onClick, which first
 * reloads the question from the host's current position. From there it opens other screens, or
 * runs the collect, uncollect, delete or share requests. The collect toggle always asks the server
 * for the current state (checkCollect) before acting, and shareModel exists only once
 * onViewCreated has run.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Opts;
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
import com.cybevel.cloudinstitute.ui.activity.ErroeTextActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoClickListener;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.DialogUtil;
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

import de.greenrobot.event.EventBus;

/**
 * One page of the host's question pager; it handles view clicks itself and is also the click
 * listener for the delete confirmation dialog.
 */
public class OneChoiceResultFragment extends BaseFragment implements DialogInterface.OnClickListener {
    private View rootView;
    private CustomerScrollView scrollView;
    private TextView titleBarText, pageIndexText, titleText, answerText, msgCountText, tipText;
    private TextView myAnswerText, testpaperNameText, shopNameText;
    private WebView standpointWebView, explainWebView;
    private RelativeLayout standpointLayout, explainLayout, testItemsLayout, discussionsLayout;
    private RelativeLayout optsLayout, parseLayout, answerLayout, errorFeedbackLayout;
    private RelativeLayout participateLayout;
    private RelativeLayout menuLayout, shopLayout;
    private ImageView moreImage, coverImage;
    private RadioButton answerButton;
    private LinearLayout itemsContainer;
    private Context context;
    private ShareBean shareBean;
    /**
     * Set in onAttach from the host activity, which must implement StatusCallback.
     */
    public StatusCallback callback;
    /**
     * Same object as getActivity(), cast in onCreateView; used for the question list, current
     * position, question count and background dimming.
     */
    private ErroeTextActivity host;
    /**
     * Both are written only by the host's page listener registered in bindQuestion; currentIndex
     * also numbers the title when the question is bound.
     */
    private int selectedOption, currentIndex;
    /**
     * Replaced by a new JsonApi on every collect, uncollect, delete or status request, so it
     * refers to the most recent request only.
     */
    private JsonApi collectRequest;
    private CollectQuestion question;
    private RadioGroup optionGroup;
    private List<CommentData> comments = new ArrayList<>();
    private TextView discussionCountText, participateText;
    private Button participateButton, participateButtonTwo;
    private LinearLayout discussionsList, bottomLayout;
    private LinearLayout emptyLayout;
    /**
     * userId comes from the application on view creation; isCollect holds the last collect flag
     * returned by the status request, 0 meaning not collected.
     */
    private int userId, isCollect;
    private ShareModel shareModel;
    /**
     * When true, initViews hides the discussion, error-feedback, bottom and menu areas.
     */
    private boolean readOnly = false;
    private Dialog deleteDialog;
    private ImageView collectIcon;
    private TextView collectText, errorFeedbackText, deleteText;
    /**
     * Set in bindAnswerInfo to "1" for a correct answer, "2" for a wrong one and "0" for no
     * answer, and sent with share requests.
     */
    String questionType;
    /**
     * Rebuilt each time showMoreMenu runs; the collect callbacks and share() dismiss it when it is
     * showing.
     */
    private PopupWindow menuPopup;

    /**
     * The question is passed directly, with readOnly left false.
     */
    public OneChoiceResultFragment(CollectQuestion question) {
        this.question = question;
    }

    /**
     * hide becomes readOnly, which suppresses the interactive areas in initViews.
     */
    public OneChoiceResultFragment(CollectQuestion question, boolean hide) {
        this.question = question;
        readOnly = hide;
    }

    /**
     * Leaves question null, in which case onCreateView returns the bare layout without binding
     * anything and onResume skips the count request.
     */
    public OneChoiceResultFragment() {

    }

    /**
     * Posts the question id and user id to the is-collect endpoint and branches on the returned
     * flag. viewId chooses the follow-up: the top-right index view opens the menu showing that
     * state, and the menu's collect row toggles it (0 adds, anything else removes). Network errors
     * are only logged, so neither the menu nor the toggle happens then.
     */
    private void checkCollect(final int viewId) {
        collectRequest = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(question.getQuestion_id()));
        params.put("uid", String.valueOf(userId));
        collectRequest.sendPost("http://question-bank.example/api/testpaper/question/is_collect", params);
        LogUtil.logWarning(TAG, "QUESTIONCOLLECTID=" + question.getId() + "---UID+=" + userId);
        collectRequest.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______getData___+onErrorResponse", error
                        .toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___getData___+onResponse", response.toString());
                    // Only code 1 is acted on; other codes fall through silently.
                    switch (response.optInt("code")) {
                        case 1:
                            // get() throws JSONException when isCollect is absent, which the catch
                            // below logs, skipping the follow-up action.
                            isCollect = (int) response.get("isCollect");
                            switch (viewId) {
                                case R.id.tv_index:
                                    LogUtil.logWarning(TAG, "tv_index");
                                    showMoreMenu(isCollect);
                                    break;
                                case R.id.llayout01:
                                    LogUtil.logWarning(TAG, "llayout01");
                                    if (isCollect == 0) {
                                        LogUtil.logWarning(TAG, "llayout01--" + "isCollect");
                                        addCollect();
                                    } else {
                                        LogUtil.logWarning(TAG, "llayout01--" + "deCollect");
                                        cancelCollect();
                                    }
                                    break;

                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Looks up every view of the fragment layout and wires the clickable ones to this fragment's
     * onClick. It must run before bindQuestion, which writes into these fields.
     */
    private void initViews(View view) {
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_chersult__bottom_layout);
        shopLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_66);
        shopLayout.setOnClickListener(this);
        standpointLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_11);
        explainLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_22);
        testItemsLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_33);
        titleBarText = (TextView) view.findViewById(R.id.tv_menu1);
        pageIndexText = (TextView) view.findViewById(R.id.tv_menu2);
        optsLayout = (RelativeLayout) view.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
        answerText = (TextView) view.findViewById(R.id.tv_parse_2);
        myAnswerText = (TextView) view.findViewById(R.id.tv_parse_4);
        answerLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_2);
        shopNameText = (TextView) view.findViewById(R.id.tv_parse_14);
        standpointWebView = (WebView) view.findViewById(R.id.tv_parse_6);
        explainWebView = (WebView) view.findViewById(R.id.tv_parse_8);
        tipText = (TextView) view.findViewById(R.id.tv_parse_10);
        testpaperNameText = (TextView) view.findViewById(R.id.tv_parse_12);
        optionGroup = (RadioGroup) view.findViewById(R.id.frg_vote);
        titleText = (TextView) view.findViewById(R.id.tv_tile1);
        coverImage = (ImageView) view.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        scrollView = (CustomerScrollView) view.findViewById(R.id.sv_cd);
        itemsContainer = (LinearLayout) view.findViewById(R.id.ll_vi);
        msgCountText = (TextView) view.findViewById(R.id.msg_count);
        discussionCountText = (TextView) view.findViewById(R.id.tv_recess_discussion);
        // 讨论
        discussionsLayout = (RelativeLayout) view.findViewById(R.id.rl_discussions);
        RelativeLayout vipButton = (RelativeLayout) view.findViewById(R.id.rl_frovate);
        menuLayout = (RelativeLayout) view.findViewById(R.id.rl_menu1);
        vipButton.setOnClickListener(this);
        errorFeedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_error_feedback);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
        // The listeners above stay attached, but the hidden views cannot be tapped.
        if (readOnly) {
            discussionsLayout.setVisibility(View.GONE);
            errorFeedbackLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
        }
        participateText = (TextView) view.findViewById(R.id.participate_discussions);
        participateText.setOnClickListener(this);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        participateButton = (Button) view.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        discussionsList = (LinearLayout) view.findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout) view.findViewById(R.id.rl_participate_discussions);

        participateButtonTwo = (Button) view.findViewById(R.id.btn_participate_discussions1);
        participateButtonTwo.setOnClickListener(this);


    }

    /**
     * Builds the drop-down menu from a fresh layout each time: collect, share and delete rows are
     * shown and the error-feedback row is hidden. collect picks the icon and label: 0 gives the
     * not-collected pair, any other value the collected pair. The rows' views are kept in fields
     * so the collect callbacks can update them while the menu is open.
     */
    private void showMoreMenu(int collect) {

        View view = View.inflate(context, R.layout.layout_parse_answer_view, null);
        RelativeLayout llayout01 = (RelativeLayout) view.findViewById(R.id.llayout01);

        RelativeLayout llayout02 = (RelativeLayout) view.findViewById(R.id.llayout02);

        RelativeLayout llayout03 = (RelativeLayout) view.findViewById(R.id.llayout03);

        RelativeLayout rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);


        llayout02.setVisibility(View.GONE);
        rl_share.setVisibility(View.VISIBLE);
        llayout03.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) llayout01.findViewById(R.id.imageView1);

        collectText = (TextView) llayout01.findViewById(R.id.textView1);
        errorFeedbackText = (TextView) llayout02.findViewById(R.id.tv_error_feedback);
        deleteText = (TextView) llayout03.findViewById(R.id.tv_delete);
        errorFeedbackText.setText("错题反馈");
        deleteText.setText("删除");

        if (collect == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
        }

        llayout01.setOnClickListener(this);
        llayout02.setOnClickListener(this);
        llayout03.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        // A transparent background drawable is set so that the focusable, outside-touchable popup
        // dismisses on an outside tap.
        menuPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setTouchable(true);
        final int[] location = new int[2];
        moreImage.getLocationInWindow(location);

        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        // Dismissal restores full host opacity, undoing the 0.7 dimming applied when the menu is
        // shown.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                host.setBackgroundAlpha(1.0f);
            }
        });
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            // Anchored under the host's index view, shifted right by half its layout width and 18
            // pixels down.
            menuPopup.showAsDropDown(moreImage, moreImage.getLayoutParams().width / 2, 18);
            host.setBackgroundAlpha(0.7f);
        }
    }

    /**
     * Fills the page from the question. The order matters: addOptionButtons must add the buttons
     * before checkAnswerOption selects one by child index.
     */
    private void bindQuestion() {

        // The host calls back on page changes; position is zero-based, so position 2 with 10
        // questions displays "3/10".
        host.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int position, int total, int selectedOption) {
                pageIndexText.setText((position + 1) + "/" + host.getQuestionCount());
                OneChoiceResultFragment.this.selectedOption = selectedOption;
                OneChoiceResultFragment.this.currentIndex = position;

            }
        });
        titleBarText.setText("单选题");
        new HtmlTextView(titleText, getActivity());
        // Title is numbered currentIndex + 1 followed by the HTML-parsed title content.
        titleText.setText((currentIndex + 1) + ".");
        titleText.append(HtmlTextView.parseHtmlContent(titleText, question.getQuestion()
                .getPic_title()));
        // Initial counter always reads "1/total" until the page listener overwrites it.
        pageIndexText.setText("1" + "/" + host.getQuestionCount());
        shopNameText.setText(question.getQuestion().getShopName() + " >");
        // Only the first cover image is shown, loaded from the server host plus its relative path;
        // an empty list hides the image view.
        if (question.getQuestion().getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://question-bank.example" + question.getQuestion()
                    .getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        addOptionButtons();
        bindAnswerInfo();
        checkAnswerOption();
        loadDiscussionCount();
    }

    /**
     * Posts the question id to the total-count endpoint and shows the returned data inside the
     * discussion label, such as a count of 5 giving the label with (5). Errors are ignored,
     * leaving the previous label. Called from bindQuestion and again from every onResume.
     */
    private void loadDiscussionCount() {
        RequestQueue mRequestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("questionId", String.valueOf(question.getQuestion().getId()));
        GsonRequest<Base> stringRequest = new GsonRequest<Base>
                (Request.Method.POST, "http://question-bank.example/api/questionmsg/total_count",
                        Base.class, paramsMap, new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base loginResultBean) {
                        discussionCountText.setText("讨论(" + loginResultBean.getData() + ")");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        // Uses the app's retry policy instead of Volley's default.
        stringRequest.setRetryPolicy(new HttpRetryPolicy());
        mRequestQueue.add(stringRequest);
    }

    /**
     * Shows the correct answer, the HTML standpoint and explanation, the user's answer, the paper
     * name and the related test items, and derives questionType. Empty standpoint or explanation
     * hides its whole section rather than showing an empty web view.
     */
    private void bindAnswerInfo() {
        answerText.setText(question.getQuestion().getAnswer());
        if (!StringUtil2.isEmpty(question.getQuestion().getStandpoint())) {
            standpointLayout.setVisibility(View.VISIBLE);
            standpointWebView.loadDataWithBaseURL(null, question.getQuestion().getStandpoint(),
                    "text/html", "utf-8", null);
        } else {
            standpointLayout.setVisibility(View.GONE);
        }
        if (!StringUtil2.isEmpty(question.getQuestion().getExplain())) {
            explainLayout.setVisibility(View.VISIBLE);
            explainWebView.loadDataWithBaseURL(null, question.getQuestion().getExplain(),
                    "text/html", "utf-8", null);
        } else {
            explainLayout.setVisibility(View.GONE);
        }
        // An empty user answer shows a fixed not-answered label instead.
        myAnswerText.setText(StringUtil2.isEmpty(question.getQuestion().getMyAnswer()) ? "未作答" : question
                .getQuestion()
                .getMyAnswer());
        testpaperNameText.setText(StringUtil2.isEmpty(question.getTestpaperName()) ? "无" : question
                .getTestpaperName());
        // Example: correct "B" and user "B" gives "1", user "C" gives "2". An empty user answer
        // first compares unequal and gets "2", then the check below overrides it to "0".
        if (question.getQuestion().getAnswer().equals(question.getQuestion().getMyAnswer())) {
            questionType = "1";
        } else {
            questionType = "2";
        }
        if (StringUtil2.isEmpty(question.getQuestion().getMyAnswer())) {
            questionType = "0";
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        List<TestItems> lists = question.getTestitemsList();
        // With items present the tip is hidden and one row is added per item. A null or empty list
        // hides the whole test-items section.
        if (lists != null && !lists.isEmpty()) {
            tipText.setVisibility(View.GONE);
            for (int i = 0; i < lists.size(); i++) {
                View view = inflater.inflate(R.layout.view_parse_item4, null);
                int coachId = lists.get(i).getId();
                TextView itemText = (TextView) view.findViewById(R.id.tv_parse_txt);
                itemText.setText(lists.get(i).getName());
                // Each row fills the width with weight 1 and a 10dp top gap; tapping it opens the
                // item via ToExamPoClickListener with that item's id.
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
                lp.setMargins(0, ResourceUtil.dip2px(10), 0, 0);
                view.setLayoutParams(lp);
                itemsContainer.addView(view);
                view.setOnClickListener(new ToExamPoClickListener(coachId, context));
            }
        } else {
            testItemsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one RadioButton per option to optionGroup, in list order, labelled with the option
     * letter, a dot and the option's HTML title (for example "A." then the text). Child index i
     * therefore matches option i, which checkAnswerOption relies on.
     */
    private void addOptionButtons() {
        List<Opts> itemList = question.getQuestion().getOptList();
        int vMargin = ResourceUtil.dip2px(10), hMargin = ResourceUtil.dip2px(10), rMargin = ResourceUtil.dip2px
                (15);
        int topMargin = ResourceUtil.dip2px(20);
        for (int i = 0; i < itemList.size(); i++) {
            RadioButton opt = new RadioButton(getActivity());
            new HtmlTextView(opt, getActivity());
            opt.setText(itemList.get(i).getOpt() + ".");
            opt.append(HtmlTextView.toSpanned(opt, itemList.get(i).getPic_title()));
            opt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // 10dp left, top and bottom padding and 15dp right, plus a 20dp top margin per button.
            opt.setPadding(hMargin, vMargin, rMargin, vMargin);
            opt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A transparent button drawable hides the radio circle, so the checked/default
            // selector background alone shows the state.
            opt.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams
                    .MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(0, topMargin, 0, 0);
            opt.setLayoutParams(lp);
            ColorStateList textColor = getActivity().getResources().getColorStateList(R.color
                    .checkbox_text_selector);
            if (textColor != null) {
                opt.setTextColor(textColor);
            }
            opt.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getContext()
                    .getResources()
                    .getDrawable(R.drawable.default_state), ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.selected_state)));
            optionGroup.addView(opt);
        }
    }

    private void checkAnswerOption() {
        String answer = question.getQuestion().getAnswer();
        if (answer.equals("A")) {
            answerButton = (RadioButton) optionGroup.getChildAt(0);
        } else if (answer.equals("B")) {
            answerButton = (RadioButton) optionGroup.getChildAt(1);
        } else if (answer.equals("C")) {
            answerButton = (RadioButton) optionGroup.getChildAt(2);
        } else if (answer.equals("D")) {
            answerButton = (RadioButton) optionGroup.getChildAt(3);
        } else if (answer.equals("E")) {
            answerButton = (RadioButton) optionGroup.getChildAt(4);
        } else if (answer.equals("F")) {
            answerButton = (RadioButton) optionGroup.getChildAt(5);
        } else if (answer.equals("G")) {
            answerButton = (RadioButton) optionGroup.getChildAt(6);
        } else if (answer.equals("H")) {
            answerButton = (RadioButton) optionGroup.getChildAt(7);
        } else if (answer.equals("I")) {
            answerButton = (RadioButton) optionGroup.getChildAt(8);
        }

        if (answerButton != null) {
            answerButton.setChecked(true);
            answerButton.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R
                    .drawable
                    .choose_the_right));
            answerButton.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color
                    .tab_main_text_green));
        }

        // All options are disabled afterwards, so the review cannot be changed by tapping.
        disableOptions(optionGroup);
    }

    /**
     * Opens the shared detail screen with type 1. It passes the question, its id, the title, and a
     * one-based index taken from the host's current position.
     */
    private void enterDiscussions() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", question);
        intent.putExtra("id", String.valueOf(question.getQuestion_id()));
        intent.putExtra("type", 1);
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", host.getCurrentPosition() + 1);
        LogUtil.logError(TAG, "onClick ---- enterDiscussions");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Same screen and extras as enterDiscussions but with type 0.
     */
    private void enterTestVip() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", question);
        intent.putExtra("id", String.valueOf(question.getQuestion_id()));
        intent.putExtra("type", 0);
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", host.getCurrentPosition() + 1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Closes the menu, then requests share data for this question, tagged with questionType from
     * bindAnswerInfo. Only code 1 stores the bean, pushes it into shareModel and opens the share
     * panel at the host's layout. Errors do nothing.
     */
    private void share() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("keyId", String.valueOf(question.getQuestion_id()));
        params.put("questionType", questionType);
        final View anchor = host.findViewById(R.id.ll_chersult_layout);
        shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {

            @Override
            public void onResponse(ShareBean shareBean) {
                if (shareBean.getCode() == 1) {
                    OneChoiceResultFragment.this.shareBean = shareBean;
                    shareModel.resetShareBean(OneChoiceResultFragment.this.shareBean);
                    shareModel.show(anchor);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Opens the message-composing screen for the question currently held in the field.
     */
    private void openAddMessage() {
        Intent intent = new Intent(getActivity(), AddMsgActivity.class);
        intent.putExtra("collectQuestion", question);
        getActivity().startActivity(intent);
    }

    /**
     * Sends the remove-collect request with type 1. On code 1 it switches the open menu's collect
     * row to the not-collected icon and label and shows a toast. Success and error both dismiss
     * the menu.
     */
    private void cancelCollect() {
        collectRequest = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(question.getQuestion_id()));
        params.put("uid", String.valueOf(userId));
        params.put("type", String.valueOf(1));
        collectRequest.sendPost("http://question-bank.example/api/testpaper/question/delect_collect", params);
        collectRequest.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", error
                        .toString());
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning(TAG + "___deCollect___+onResponse", response.toString());
                switch (response.optInt("code")) {
                    case 1:
                        // collectIcon and collectText belong to the latest showMoreMenu layout,
                        // which is the only place the collect row can be tapped.
                        collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                        collectText.setText("未收藏");
                        ToastUtil.showToast(context, "取消收藏");
                        break;
                }
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }
        });
    }

    /**
     * Mirror of cancelCollect: posts to the collect endpoint and, on code 1, shows the collected
     * label and icon with a toast, closing the menu in every outcome.
     */
    private void addCollect() {
        collectRequest = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(question.getQuestion_id()));
        params.put("uid", String.valueOf(userId));
        collectRequest.sendPost("http://question-bank.example/api/testpaper/question/question_collect", params);
        collectRequest.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______incollect___+onErrorResponse", error
                        .toString());
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning(TAG + "___incollect___+onResponse", response.toString());
                switch (response.optInt("code")) {
                    case 1:
                        collectText.setText("已收藏");
                        collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable
                                .already_collected));
                        ToastUtil.showToast(context, "收藏成功");
                        break;
                }
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }
        });
    }

    /**
     * Deletes the host's current question from the wrong-question book, using the same remove
     * endpoint as cancelCollect but with type 0 and the collect record id. The local variable
     * shadows the field. A network error shows a failure toast. Code 1 shows a success toast and
     * posts a CollectEvent on the default EventBus so subscribers can react to the deletion.
     */
    public void deleteWrongQuestion() {
        CollectQuestion question = host.getQuestionList().get(host.getCurrentPosition());
        collectRequest = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionCollectId", String.valueOf(question.getId()));
        params.put("questionId", String.valueOf(question.getQuestion_id()));
        params.put("type", String.valueOf(0));
        params.put("uid", String.valueOf(userId));
        collectRequest.sendPost("http://question-bank.example/api/testpaper/question/delect_collect", params);
        collectRequest.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                ToastUtil.showToast(getActivity(), "删除失败，请检查网络配置");
            }

            @Override
            public void onSuccess(JSONObject response) {
                switch (response.optInt("code")) {
                    case 1:
                        ToastUtil.showSignToast(getActivity(), true, "删除成功", null, null, null);
                        EventBus.getDefault().post(new CollectEvent());
                        break;
                }

            }
        });
    }

    /**
     * Disables every direct child of the group; with no children it does nothing.
     */
    public void disableOptions(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Results from activities started during sharing are forwarded to shareModel, which must
     * already exist from onViewCreated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rejects any host that does not implement StatusCallback by rethrowing the ClassCastException
     * with a message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (StatusCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Handles the delete confirmation dialog: the negative button cancels it, the positive button
     * runs deleteWrongQuestion, and other buttons are ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                deleteWrongQuestion();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each click first replaces the field with the host's question at its current position.
        // Every action below therefore applies to the page the host reports as current.
        question = host.getQuestionList().get(host.getCurrentPosition());
        switch (v.getId()) {
            case R.id.tv_index:// 右上角更多菜单
                checkCollect(R.id.tv_index);
                break;
            case R.id.rl_parse_66://打开店铺主页
                Intent intentTwo = new Intent(getActivity(), BookHomeActivity.class);
                intentTwo.putExtra("shop_id", question.getQuestion().getShopId());
                getActivity().startActivity(intentTwo);
                break;
            case R.id.rl_discussions://讨论
                enterDiscussions();
                break;
            case R.id.rl_frovate:
                enterTestVip();
                break;
            case R.id.rl_error_feedback://错题反馈
                Intent intent = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent.putExtra("collectQuestion", question);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_img:// 打开图片
                Intent intentOne = new Intent(getActivity(), AskImageActivity.class);
                // Opens the first cover image; the view is only visible when bindQuestion found at
                // least one.
                intentOne.putExtra("img", question.getQuestion().getCoverImg().get(0));
                getActivity().startActivity(intentOne);
                break;
            case R.id.participate_discussions://参与讨论
                openAddMessage();
                break;
            case R.id.btn_participate_discussions://参与讨论
                openAddMessage();
                break;
            case R.id.btn_participate_discussions1://参与讨论
                Intent intentThree = new Intent(getActivity(), CommentListActivity.class);
                intentThree.putExtra("collectQuestion", question);
                getActivity().startActivity(intentThree);
                break;
            case R.id.llayout01:
                checkCollect(R.id.llayout01);
                break;
            case R.id.llayout02:
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                Intent intent2 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent2.putExtra("collectQuestion", question);
                getActivity().startActivity(intent2);
                break;
            case R.id.llayout03:
                // A positive user id shows the cancelable confirmation dialog, whose buttons come
                // back to onClick(DialogInterface, int); otherwise the login screen is started.
                if (userId > 0) {
                    deleteDialog = DialogUtil.createCancelableDialog(getActivity(), "本题将从错题本中删除", this, true);
                    deleteDialog.show();
                } else {
                    AccountNavigator.startLoginActivity(context);
                }
                break;
            case R.id.rl_share:
                share();
                break;
        }

    }

    /**
     * Registers updateReceiver on the activity for the update broadcast; onDestroy unregisters it,
     * and the two must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("UPDATA_MESSAGE");
        getActivity().registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * Sets context and host before anything else, since initViews, bindQuestion and onViewCreated
     * depend on them. The cast throws if the fragment is hosted by any other activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        host = (ErroeTextActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_onechoice, container, false);
        if (question == null) {
            return rootView;
        }
        // The host's index view is the anchor for the more-menu popup.
        moreImage = host.getIndexView();
        answerIndexWhileVisible(moreImage);
        userId = BaseApplication.getInstance().getUserId();
        initViews(rootView);
        bindQuestion();
        return rootView;
    }

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * why registration happens unconditionally in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * Refreshes the discussion count on every return to the page, skipped when no question was
     * supplied.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (question != null) {
            loadDiscussionCount();
        }
    }

    private TitlePopup.OnItemOnClickListener menuItemListener = new TitlePopup
            .OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                default:
                    break;
            }

        }
    };

    /**
     * Runs after onCreateView, so context is already set. shareBean is still unset here; share()
     * later supplies the fetched bean through resetShareBean.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareModel = new ShareModel((Activity) context, shareBean);
        // Reports an analytics event with this page's label and the share action name.
        shareModel.analytics("试题答题页", "action_share_test");
    }
}
