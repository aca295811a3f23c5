/*
 * Shows one single-choice question from the page list of a ChersultAllActivity host with the
 * answer already revealed. onCreateView binds the views, and showQuestion fills in the title, the
 * options, the answer and analysis, and the discussion count; the correct option is checked and
 * every option is disabled. Clicks on the page and on the collect popup all go to onClick, which
 * opens other screens or sends collect, uncollect and share requests. Before collecting or
 * uncollecting, the server is asked for the current collect state. The question id for these
 * requests comes from the host's item id list at its selected index, not from this fragment's own
 * question.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.BookHomeActivity;
import com.cybevel.cloudinstitute.ui.activity.ChersultAllActivity;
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

import org.json.JSONObject;

/**
 * A host that does not implement StatusCallback is rejected in onAttach. Views are bound in
 * onCreateView only when a question was passed to the constructor.
 */
public class ChersultChoiceFragment extends BaseFragment {
    private View rootView;
    private Context context;
    private TextView menuTitle, indexCounter, discussionCount;
    private RelativeLayout shopLayout, standpointLayout, explainLayout, testitemsLayout, discussionsLayout;
    /**
     * Cast from getActivity() in onCreateView and used for the item count, the item id list, the
     * selected index and background dimming.
     */
    private ChersultAllActivity activity;
    /**
     * The question this page displays, set only by the two-argument constructor; when it is null,
     * onCreateView skips all binding.
     */
    private Radioboxte question;
    private LinearLayout optionsContainer;
    private RelativeLayout optsLayout, parseLayout;
    private TextView answerText, shopName, myAnswerText, testpaperName, titleView;
    private RelativeLayout analysisLayout;
    private WebView standpointWeb, explainWeb;
    private TextView emptyTip;
    private RadioGroup optionGroup;
    /**
     * The option child matched to the correct answer in checkSelectedOption; it stays null when
     * the answer is not a letter from A to I.
     */
    private RadioButton selectedOption;
    private ImageView coverImage, shareTarget;
    private RelativeLayout errorFeedbackLayout;
    private TextView errorFeedbackText;
    // 评论
    private List<CommentData> commentList = new ArrayList<>();
    private LinearLayout discussionList;
    private TextView msgCount, participateLabel;
    private LinearLayout emptyLayout;
    private Button participateButton;
    private RelativeLayout participateLayout;
    private Button participateButtonAlt;
    /**
     * Written only by the page listener registered in showQuestion.
     */
    private int selectedGroup, selectedChild;
    private CustomerScrollView scrollView;
    // 收藏
    private PopupWindow popup;
    private TextView collectLabel;
    private ImageView collectIcon;
    /**
     * Built in onViewCreated, so it exists only after the view is created; it also receives
     * forwarded activity results.
     */
    private ShareModel shareModel;
    private ShareBean shareBean;
    private JsonApi requestHelper;
    /**
     * Answer state for sharing: "1" correct, "2" wrong, "0" unanswered, as set in
     * showAnswerAndParse and sent as questionType in shareQuestion.
     */
    String answerState;

    /**
     * Zero-based page position; the title, counter and feedback extras show it as position + 1.
     */
    private int questionIndex;
    private int userId;

    /**
     * Fragments must have a public no-argument constructor so the framework can recreate them;
     * such an instance has no question and shows an unfilled layout.
     */
    public ChersultChoiceFragment() {
    }

    /**
     * The normal entry point; position is the page index in the host's list.
     */
    public ChersultChoiceFragment(int position, Radioboxte question) {
        this.question = question;
        this.questionIndex = position;
    }

    private void showQuestion() {
        // Java evaluates + from left to right, so questionIndex + 1 is added as a number before it
        // becomes a string: position 0 of 20 items shows "1/20".
        indexCounter.setText(questionIndex + 1 + "" + "/" + activity.getItemCount());
        HtmlTextView htv = new HtmlTextView(titleView, getActivity());
        titleView.setText(questionIndex + 1 + "" + ".");
        // The title is parsed as HTML and appended after the "n." prefix, so the number stays in
        // front of the formatted text.
        titleView.append(htv.parseHtmlContent(titleView, question.getTitle()));
        shopName.setText(question.getIntakeShop().getShop_name() + " >");
        LogUtil.logWarning("ChersultChoiceFragment", questionIndex + 1 + "/" + activity.getItemCount());
        // Only the first cover image is shown, with a fixed host prefix added to its relative
        // path; an empty list hides the image, so the iv_img click in onClick happens only when
        // there is at least one image.
        if (question.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://bank.example" + question.getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // Registered again on every showQuestion call; on a page change it stores childPosition as
        // selectedGroup and status as selectedChild, then passes status to the host as its
        // selected index, which later drives the question id in requests.
        activity.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int status, int groupPosition, int childPosition) {
                selectedGroup = childPosition;
                selectedChild = status;
                activity.setSelectedIndex(selectedChild);
            }
        });
        menuTitle.setText("单选题");
        // addOptions must run before checkSelectedOption, because checking the answer looks up
        // option children by their index in optionGroup.
        addOptions();
        showAnswerAndParse();
        checkSelectedOption();
        loadDiscussionCount();
    }

    public StatusCallback listener;

    /**
     * Fails fast with a ClassCastException when the host does not implement StatusCallback, so
     * listener is never a wrong type after attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (StatusCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Must run before showQuestion, which writes into all of these views. Each
     * setOnClickListener(this) sends the click to onClick, which switches on the view id.
     */
    private void findViews(View v) {
        shopLayout = v.findViewById(R.id.rl_parse_66);
        shopLayout.setOnClickListener(this);
        standpointLayout = v.findViewById(R.id.rl_parse_11);
        explainLayout = v.findViewById(R.id.rl_parse_22);
        testitemsLayout = v.findViewById(R.id.rl_parse_33);
        coverImage = v.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        menuTitle = v.findViewById(R.id.tv_menu1);
        indexCounter = v.findViewById(R.id.tv_menu2);
        discussionCount = v.findViewById(R.id.tv_recess_discussion);
        discussionsLayout = v.findViewById(R.id.rl_discussions);
        errorFeedbackLayout = v.findViewById(R.id.rl_error_feedback);
        RelativeLayout frovateLayout = v.findViewById(R.id.rl_frovate);
        frovateLayout.setOnClickListener(this);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
        optsLayout = v.findViewById(R.id.rl_opts);
        parseLayout = v.findViewById(R.id.rl_parse);
        answerText = v.findViewById(R.id.tv_parse_2);
        shopName = v.findViewById(R.id.tv_parse_14);
        myAnswerText = v.findViewById(R.id.tv_parse_4);
        analysisLayout = v.findViewById(R.id.rl_parse_2);
        standpointWeb = v.findViewById(R.id.tv_parse_6);
        explainWeb = v.findViewById(R.id.tv_parse_8);
        emptyTip = v.findViewById(R.id.tv_parse_10);
        testpaperName = v.findViewById(R.id.tv_parse_12);
        optionGroup = v.findViewById(R.id.frg_vote);
        titleView = v.findViewById(R.id.tv_tile1);
        scrollView = v.findViewById(R.id.sv_cd);
        optionsContainer = v.findViewById(R.id.ll_vi);
        msgCount = v.findViewById(R.id.msg_count);
        participateLabel = v.findViewById(R.id.participate_discussions);
        participateLabel.setOnClickListener(this);
        emptyLayout = v.findViewById(R.id.empty_layout);
        participateButton = v.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        discussionList = v.findViewById(R.id.discussions_list);
        participateLayout = v.findViewById(R.id.rl_participate_discussions);
        participateButtonAlt = v.findViewById(R.id.btn_participate_discussions1);
        participateButtonAlt.setOnClickListener(this);
    }

    /**
     * 设置答案
     */
    private void showAnswerAndParse() {
        // Text colour marks the user's answer green when it matches and red otherwise. The
        // empty-answer check comes after, so it overrides the state: answer "B" with no user
        // answer first sets "2" and red, then "0"; the text stays red and shows 未作答.
        answerText.setText(question.getAnswer());
        if (question.getAnswer().equals(question.getMyanswer())) {
            myAnswerText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            answerState = "1";
        } else {
            myAnswerText.setTextColor(ResourceUtil.getColor(R.color.red));
            answerState = "2";
        }
        if (StringUtil2.isEmpty(question.getMyanswer())) {
            answerState = "0";
        }
        // Standpoint and explanation are HTML strings loaded into WebViews with no base URL; an
        // empty string hides the section.
        if (!StringUtil2.isEmpty(question.getStandpoint())) {
            standpointLayout.setVisibility(View.VISIBLE);
            standpointWeb.loadDataWithBaseURL(null, question.getStandpoint(), "text/html", "utf-8", null);
        } else standpointLayout.setVisibility(View.GONE);
        if (!StringUtil2.isEmpty(question.getExplain())) {
            explainLayout.setVisibility(View.VISIBLE);
            explainWeb.loadDataWithBaseURL(null, question.getExplain(), "text/html", "utf-8", null);
        } else explainLayout.setVisibility(View.GONE);
        myAnswerText.setText(StringUtil2.isEmpty(question.getMyanswer()) ? "未作答" : question.getMyanswer());
        // An empty test paper name is shown as 无.
        testpaperName.setText(StringUtil2.isEmpty(question.getTestpaper().getName()) ? "无" : question
                .getTestpaper().getName());
        LayoutInflater inflater = LayoutInflater.from(context);
        List<TestItems> itemsList = question.getTestitemsList();
        // Each related test item is inflated and added to optionsContainer, and a click opens that
        // item by id through ToExamPoClickListener. The empty tip is hidden only when there are
        // items; with none, the whole section is hidden.
        if (itemsList != null && !itemsList.isEmpty()) {
            testitemsLayout.setVisibility(View.VISIBLE);
            emptyTip.setVisibility(View.GONE);
            for (int i = 0; i < itemsList.size(); i++) {
                View view = inflater.inflate(R.layout.view_parse_item4, null);
                final int itemId = itemsList.get(i).getId();
                TextView keyText = view.findViewById(R.id.tv_parse_txt);
                keyText.setText(itemsList.get(i).getName());
                // Height 0 with weight 1 shares the container's height evenly among the items,
                // with a 10dp gap above each.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                params.setMargins(0, ResourceUtil.dip2px(10.0F), 0, 0);
                view.setLayoutParams(params);
                optionsContainer.addView(view);
                view.setOnClickListener(new ToExamPoClickListener(itemId, context));
            }
        } else {
            testitemsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示收藏弹窗
     */
    private void showCollectPopup(int isCollect) {
        // isCollect follows the server: 0 means not collected, any other value means collected.
        View dropView = rootView;
        View popupView = View.inflate(context, R.layout.layout_parse_answer_view, null);
        RelativeLayout collectLayout = popupView.findViewById(R.id.llayout01);
        RelativeLayout errorfeedbackLayout = popupView.findViewById(R.id.llayout02);
        // In this popup the error feedback row is hidden and the share row is shown; all three
        // rows still send their clicks to onClick by id (llayout01, llayout02, rl_share).
        errorfeedbackLayout.setVisibility(View.GONE);
        RelativeLayout shareLayout = popupView.findViewById(R.id.rl_share);
        shareLayout.setVisibility(View.VISIBLE);
        collectIcon = collectLayout.findViewById(R.id.imageView1);
        collectLabel = collectLayout.findViewById(R.id.textView1);
        errorFeedbackText = errorfeedbackLayout.findViewById(R.id.tv_error_feedback);
        errorFeedbackText.setText("错题反馈");
        if (isCollect == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectLabel.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectLabel.setText("已收藏");
        }
        collectLayout.setOnClickListener(this);
        errorfeedbackLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // A white background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setTouchable(true);
        int[] location = new int[2];
        shareTarget.getLocationInWindow(location);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // Dismissing the popup restores full opacity, undoing the 0.7 dimming set when it is
        // shown.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.setBackgroundAlpha(1f);
            }
        });
        if (!popup.isShowing()) {
            // Anchored below shareTarget, offset right by half its layout width and 18 pixels
            // down.
            popup.showAsDropDown(shareTarget, shareTarget.getLayoutParams().width / 2, 18);
            activity.setBackgroundAlpha(0.7f);
        } else {
            popup.dismiss();
        }
    }

    /**
     * 动态添加不同的选项
     */
    private void addOptions() {
        // Options are added in list order, so the first option is child 0. checkSelectedOption
        // depends on this when it maps letter A to child 0, B to child 1, and so on.
        List<Opts> opts = question.getOpts();
        // 内边距
        int innerPaddingVertical = ResourceUtil.dip2px(10.0F);
        int innerPaddingHorizonLeft = ResourceUtil.dip2px(10.0F);
        int innerPaddingHorizonRight = ResourceUtil.dip2px(15.0F);
        // 子项之间的间距
        int optionsSpacing = ResourceUtil.dip2px(20.0F);
        for (int i = 0; i < opts.size(); i++) {
            RadioButton rb = new RadioButton(getActivity());
            // 底层是html标签，适当处理
            HtmlTextView htv = new HtmlTextView(rb, getActivity());
            // Label is the option letter, a dot, then the HTML picture title turned into spanned
            // text, for example "A." followed by the option content.
            rb.setText(opts.get(i).getOpt() + ".");
            rb.append(htv.toSpanned(rb, opts.get(i).getPic_title()));
            rb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            rb.setPadding(innerPaddingHorizonLeft, innerPaddingVertical, innerPaddingHorizonRight,
                    innerPaddingVertical);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            // A transparent drawable replaces the radio circle, so the selection shows only
            // through the checked/normal background selector and the text colour selector.
            rb.setButtonDrawable(new ColorDrawable(0));
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(0, optionsSpacing, 0, 0);
            rb.setLayoutParams(lp);
            ColorStateList textColor = getActivity().getResources().getColorStateList(
                    R.color.checkbox_text_selector);
            if (textColor != null) {
                rb.setTextColor(textColor);
            }
            rb.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getContext()
                            .getResources().getDrawable(R.drawable.bg_radiobutton_normal),
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.bg_radiobutton_select)));
            optionGroup.addView(rb);
        }
    }

    /**
     * Called from showQuestion and again from onResume, so the count refreshes after returning
     * from the add-message or comment screens. Errors are ignored and the previous text stays.
     */
    private void loadDiscussionCount() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(question.getId()));
        GsonRequest<Base> commentsGsonRequest = new GsonRequest<>(Request.Method.POST,
                "http://bank.example/api/questionmsg/total_count", Base.class, params,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base base) {
                        // Renders as 讨论(n) with the server's data value, for example 讨论(12).
                        discussionCount.setText("讨论" + "(" + base.getData() + ")");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        commentsGsonRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(commentsGsonRequest);
    }

    /**
     * 选中正确答案
     */
    private void checkSelectedOption() {
        String answer = question.getAnswer();
        if (answer.equals("A")) {
            selectedOption = (RadioButton) optionGroup.getChildAt(0);
        } else if (answer.equals("B")) {
            selectedOption = (RadioButton) optionGroup.getChildAt(1);
        } else if (answer.equals("C")) {
            selectedOption = (RadioButton) optionGroup.getChildAt(2);
        } else if (answer.equals("D")) {
            selectedOption = (RadioButton) optionGroup.getChildAt(3);
        } else if (answer.equals("E")) {
            selectedOption = (RadioButton) optionGroup.getChildAt(4);
        } else if (answer.equals("F")) {
            selectedOption = (RadioButton) optionGroup.getChildAt(5);
        } else if (answer.equals("G")) {
            selectedOption = (RadioButton) optionGroup.getChildAt(6);
        } else if (answer.equals("H")) {
            selectedOption = (RadioButton) optionGroup.getChildAt(7);
        } else if (answer.equals("I")) {
            selectedOption = (RadioButton) optionGroup.getChildAt(8);
        }
        // The matched option gets the correct-answer background and green text, replacing the
        // selector colours set in addOptions.
        if (selectedOption != null) {
            selectedOption.setChecked(true);
            selectedOption.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            selectedOption.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
        // Runs whether or not a match was found, so the options can never be changed on this page.
        disableOptions(optionGroup);
    }

    /**
     * Same intent as enterTestVip except type 1. The id extra is the host's item id at its
     * selected index, or at 0 when that index is below 1: selected index 3 uses item 3, index 0
     * uses item 0.
     */
    private void enterFeedback() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("radioboxte", question);
        intent.putExtra("id", String.valueOf(activity.getItemIds().get(activity.getSelectedIndex() - 1 >= 0 ? activity.getSelectedIndex() : 0)));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", questionIndex + 1);
        intent.putExtra("type", 1);
        LogUtil.logError("ChersultChoiceFragment", "onClick ---- enterFeedback");
        startActivity(intent);
        getActivity().overridePendingTransition(
                R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Opens the same coach screen as enterFeedback with type 0 and the 1-based page index.
     */
    private void enterTestVip() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("radioboxte", question);
        intent.putExtra("id", String.valueOf(activity.getItemIds().get(activity.getSelectedIndex() - 1 >= 0 ? activity.getSelectedIndex() : 0)));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", questionIndex + 1);
        intent.putExtra("type", 0);
        LogUtil.logError("ChersultChoiceFragment", "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(
                R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Any open collect popup is closed first, so the share panel does not open behind it.
     */
    private void shareQuestion() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("keyId",
                String.valueOf(activity.getItemIds().get(activity.getSelectedIndex() - 1 >= 0 ? activity.getSelectedIndex() : 0)));
        // answerState tells the server whether the question was answered right, wrong or not at
        // all.
        params.put("questionType", answerState);
        // The share panel is anchored to the host's main layout, not to this fragment's views.
        final View anchor = activity.findViewById(R.id.ll_chersult_layout);
        shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {
            @Override
            public void onResponse(ShareBean response) {
                handleShareBean(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            private void handleShareBean(ShareBean bean) {
                // Only code 1 stores the bean and shows the panel; other codes and network errors
                // do nothing.
                if (bean.getCode() == 1) {
                    shareBean = bean;
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(anchor);
                }
            }
        });
    }

    /**
     * Sends the whole question to the add-message screen under the key "Radioboxte".
     */
    private void addMessage() {
        Intent intent = new Intent(getActivity(), AddMsgActivity.class);
        intent.putExtra("Radioboxte", question);
        getActivity().startActivity(intent);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Registers the receiver for the "UPDATA_MESSAGE" action on the host activity; the register
     * must be matched by the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("UPDATA_MESSAGE");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering on the same activity releases the receiver registered in onCreate.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment made with the no-argument constructor has no question, and its views were
        // never bound, so the refresh is skipped.
        if (question != null) {
            loadDiscussionCount();
        }
    }

    /**
     * Every position, including 0, ends in an empty branch.
     */
    private TitlePopup.OnItemOnClickListener itemClickListener = new TitlePopup.OnItemOnClickListener() {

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        activity = (ChersultAllActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_onechoice, container, false);
        // Without a question, only the bare layout is returned: no views are bound and no click
        // listeners are set.
        if (question == null) {
            return rootView;
        }
        shareTarget = activity.getIndexImage();
        // Only the page in view takes the activity's index image; a preloaded neighbour takes it in
        // setUserVisibleHint when it comes into view.
        answerIndexWhileVisible(shareTarget);
        // The user id is read once here and sent as uid in the collect, uncollect and
        // collect-state requests.
        userId = BaseApplication.getInstance().getUserId();
        // Binding must come before showQuestion, which fills the bound views.
        findViews(rootView);
        showQuestion();
        return rootView;
    }

    /**
     * 收藏题目
     */
    private void collectQuestion() {
        // A new JsonApi is created for each request and the callback is attached after sendPost.
        requestHelper = new JsonApi();
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("questionId",
                String.valueOf(activity.getItemIds().get(activity.getSelectedIndex() - 1 >= 0 ? activity.getSelectedIndex() : 0)));
        map1.put("uid", String.valueOf(userId));
        requestHelper.sendPost("http://bank.example/api/testpaper/question/question_collect", map1);
        requestHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning("ChersultChoiceFragment______incollect___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning("ChersultChoiceFragment___incollect___+onResponse", response.toString());
                switch (response.optInt("code")) {
                    case 1:
                        // collectLabel and collectIcon belong to the popup built in
                        // showCollectPopup; this path is reached from that popup's llayout01 row,
                        // so the popup exists by then.
                        collectLabel.setText("已收藏");
                        collectIcon
                                .setBackgroundDrawable(ResourceUtil
                                        .getDrawable(R.drawable.already_collected));
                        ToastUtil.showToast(context, "收藏成功");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Same request shape as collectQuestion plus type "1"; on code 1 the popup row switches back
     * to the not-collected icon and shows 未收藏.
     */
    private void cancelCollect() {
        requestHelper = new JsonApi();
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("questionId",
                String.valueOf(activity.getItemIds().get(activity.getSelectedIndex() - 1 >= 0 ? activity.getSelectedIndex() : 0)));
        map1.put("uid", String.valueOf(userId));
        map1.put("type", "1");
        requestHelper.sendPost("http://bank.example/api/testpaper/question/delect_collect", map1);
        requestHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning("ChersultChoiceFragment______deCollect___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning("ChersultChoiceFragment___deCollect___+onResponse", response.toString());
                switch (response.optInt("code")) {
                    case 1:
                        collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                        collectLabel.setText("未收藏");
                        ToastUtil.showToast(context, "取消收藏");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //用于查询是否已收藏
    private void loadCollectState(final int vid) {

        // Asks the server whether the host's selected question is collected, then acts by the view
        // id passed in. The log line shows this fragment's own question id, which may differ from
        // the id that was sent.
        requestHelper = new JsonApi();
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("questionId",
                String.valueOf(activity.getItemIds().get(activity.getSelectedIndex() - 1 >= 0 ? activity.getSelectedIndex() : 0)));
        map1.put("uid", String.valueOf(userId));
        requestHelper.sendPost("http://bank.example/api/testpaper/question/is_collect", map1);
        LogUtil.logWarning("ChersultChoiceFragment", "QUESTION_XID=" + question.getId() + "---UID+=" + userId);
        requestHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning("ChersultChoiceFragment______getData___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning("ChersultChoiceFragment___getData___+onResponse", response.toString());
                switch (response.optInt("code")) {
                    case 1:
                        // 当前题目的收藏状态 0未收藏，1已收藏
                        int isCollect = response.optInt("isCollect");
                        // tv_index opens the collect popup with the fresh state. llayout01
                        // toggles: not collected (0) leads to collectQuestion, anything else to
                        // cancelCollect. Other ids and other response codes do nothing.
                        switch (vid) {
                            case R.id.tv_index:
                                LogUtil.logWarning("ChersultChoiceFragment", "tv_index");
                                showCollectPopup(isCollect);
                                break;
                            case R.id.llayout01:
                                LogUtil.logWarning("ChersultChoiceFragment", "llayout01");
                                if (isCollect == 0) {
                                    LogUtil.logWarning("ChersultChoiceFragment", "llayout01--isCollect");
                                    collectQuestion();
                                } else {
                                    LogUtil.logWarning("ChersultChoiceFragment", "llayout01--deCollect");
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
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // shareBean is still null here unless a share already ran; shareQuestion later passes the
        // received bean in through resetShareBean.
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题解析页", "action_share_examiPoint");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share model can finish share flows started from this fragment.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 答案公布之后 点击选项无效
     */
    public void disableOptions(RadioGroup rg) {
        // Public and takes any RadioGroup; it disables each direct child, not the group.
        for (int i = 0; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_index:
                LogUtil.logWarning("ChersultChoiceFragment", "tv_index");
                // The collect popup is built only after the server returns this question's collect
                // state.
                loadCollectState(R.id.tv_index);
                break;
            case R.id.rl_parse_66:
                // Opens the shop page for the question's intake shop by its id.
                Intent intent = new Intent(getActivity(), BookHomeActivity.class);
                intent.putExtra("shop_id", question.getIntakeShop().getId());
                getActivity().startActivity(intent);
                break;
            case R.id.rl_discussions:
                enterFeedback();
                break;
            case R.id.rl_frovate:
                enterTestVip();
                break;
            case R.id.rl_error_feedback:

                Intent intent1 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent1.putExtra("questionId",
                        String.valueOf(activity.getItemIds().get(activity.getSelectedIndex() - 1 >= 0 ? activity.getSelectedIndex() : 0)));
                getActivity().startActivity(intent1);
                break;
            case R.id.iv_img:
                Intent intent2 = new Intent(getActivity(), AskImageActivity.class);
                // Passes the first cover image path without the host prefix used when displaying
                // it.
                intent2.putExtra("img", question.getCoverImg().get(0));
                getActivity().startActivity(intent2);
                break;
            case R.id.participate_discussions:
                addMessage();
                break;
            case R.id.btn_participate_discussions:
                addMessage();
                break;
            case R.id.btn_participate_discussions1:
                // The participate_discussions label and the first participate button both lead to
                // addMessage; this second button opens the full comment list with the question.
                Intent i = new Intent(getActivity(), CommentListActivity.class);
                i.putExtra("radioboxte", question);
                getActivity().startActivity(i);
                break;
            case R.id.llayout01:
                // The collect row in the popup always queries the state first, so collect and
                // uncollect follow the server, not the label shown.
                loadCollectState(R.id.llayout01);
                break;
            case R.id.llayout02:
                Intent iten = new Intent(getActivity(), ErrorFeedBackActivity.class);
                iten.putExtra("questionId",
                        String.valueOf(activity.getItemIds().get(activity.getSelectedIndex() - 1 >= 0 ? activity.getSelectedIndex() : 0)));
                getActivity().startActivity(iten);
                break;
            case R.id.rl_share:
                shareQuestion();
                break;
        }
    }
}
