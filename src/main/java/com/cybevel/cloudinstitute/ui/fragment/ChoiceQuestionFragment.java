/*
 * Renders one single-choice practice question as an already-answered review page, showing its
 * options, the correct answer, the user's own choice, the explanations and related test items. The
 * hosting ChersultEverydayNewActivity supplies the page count, the user's saved answers, the
 * question id list and the current index, and its values callback pushes pager position changes
 * back into this fragment. Lifecycle order matters: onAttach takes the status listener, onCreate
 * registers a receiver, onCreateView binds views and then data, and onViewCreated builds the share
 * model. Favourite status is queried first, then drives a popup menu or a favourite/unfavourite
 * request. The discussion count is fetched from the server on every resume.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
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
import com.cybevel.cloudinstitute.data.Mydata;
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
import com.cybevel.cloudinstitute.ui.activity.ChersultEverydayNewActivity;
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
 * 每日一练
 */
@SuppressLint("ValidFragment")
public class ChoiceQuestionFragment extends BaseFragment {
    private Context context;
    /**
     * Set in onAttach from the host activity; the cast there fails fast if the host does not
     * implement StatusCallback.
     */
    public StatusCallback listener;// 回调监听器
    /**
     * Anchor for the favourite/share popup, taken from the host's index image so the menu drops
     * down from the activity's toolbar rather than from this fragment's layout.
     */
    private ImageView anchorView;
    private View rootView;
    private RelativeLayout parseLayout;
    private RelativeLayout testItemsLayout;
    private TextView answerText, myAnswerText, testpaperName, testItemsText,
            typeLabel, progressText, titleText, msgCountText,
            recessDiscussionText;
    private ImageView coverImage;
    private RelativeLayout standpointLayout;
    private RelativeLayout explainLayout;
    private WebView standpointView, explainView;
    private RadioGroup optionGroup;
    private RelativeLayout answerLayout;
    private CustomerScrollView scrollView;
    private LinearLayout itemContainer;
    private RelativeLayout optsLayout;
    private RadioButton correctOption;
    private LinearLayout discussionsList, emptyLayout;
    private TextView discussionsText, shopText;
    /**
     * Outcome of the user's answer, written by bindAnswer: "1" when it matches the correct answer,
     * "2" when it doesn't, and null when no saved answer has this question's id. It is sent as
     * questionType when sharing.
     */
    String answerState;
    private Button participateButton, participateButtonAlt;
    private RelativeLayout participateLayout;
    /**
     * The question this page renders; every bind step reads from it, so it must be non-null before
     * onCreateView runs.
     */
    private Radioboxte question;
    /**
     * Zero-based position given at construction; shown one-based, so index 0 gives the "1." title
     * prefix.
     */
    private int index;
    /**
     * Pager position and extra index, both copied from the host's values callback; position is
     * also pushed back into the activity as its current position.
     */
    private int position;
    private int extraIndex;
    private RelativeLayout discussionsLayout;
    private RelativeLayout errorFeedbackLayout;
    private int uid;
    /**
     * The host cast to its concrete type; the fragment calls activity-specific methods on it
     * throughout, so it only works inside that activity.
     */
    private ChersultEverydayNewActivity chersultActivity;
    private JsonApi httpHelper;
    /**
     * Rebuilt on each showCollectPopup call; the collect and share handlers dismiss it if it is
     * still visible.
     */
    private PopupWindow popupWindow;
    private RelativeLayout shopLayout;

    private TextView errorFeedbackText;
    /**
     * Created in onViewCreated with a share bean that is still null at that point; shareQuestion
     * later fills in the bean from the server.
     */
    private ShareModel shareModel;
    private ShareBean shareBean;
    private List<CommentData> comments = new ArrayList<>();
    /**
     * Registered for the UPDATA_MESSAGE action in onCreate and unregistered in onDestroy, so its
     * registration spans the fragment's whole life; its handler body is empty.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Menu item listener whose switch has only a default branch, so a click on any item does
     * nothing.
     */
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
     * Takes the question through the constructor rather than through an arguments bundle; the lint
     * suppression silences the warning Android raises for fragments built this way.
     */
    @SuppressLint("ValidFragment")
    public ChoiceQuestionFragment(int index, Radioboxte mdata) {
        super();
        this.question = mdata;
        this.index = index;
    }

    /**
     * Registering here and unregistering in onDestroy keeps the two calls paired on the same
     * activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("UPDATA_MESSAGE");
        getActivity().registerReceiver(updateReceiver, myIntentFilter);

    }

    /**
     * The cast fails with ClassCastException if the host is not ChersultEverydayNewActivity.
     * bindViews must run before bindData, because bindData writes into the views that bindViews
     * looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // 获取外部activity
        chersultActivity = (ChersultEverydayNewActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_onechoice,
                container, false);
        // The anchor comes from the activity, so the popup is positioned relative to the
        // activity's index image.
        anchorView = chersultActivity.getIndexImage();
        answerIndexWhileVisible(anchorView);
        uid = BaseApplication.getInstance().getUserId();
        bindViews(rootView);
        bindData();
        return rootView;
    }

    /**
     * Forwards results to the share model so that results from share screens it launched reach it;
     * shareModel must already exist, which holds once onViewCreated has run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs context, which onCreateView sets, so it cannot move earlier than onCreateView in
        // the lifecycle.
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题解析页", "action_share_everyday");
    }

    /**
     * Looks up every view by id and routes the clickable ones to this fragment's onClick, which
     * tells them apart by view id.
     */
    private void bindViews(View rootView) {
        shopText = (TextView) rootView.findViewById(R.id.tv_parse_14);
        shopLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_66);
        shopLayout.setOnClickListener(this);
        standpointLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_parse_11);
        explainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_22);
        testItemsLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_parse_33);
        typeLabel = (TextView) rootView.findViewById(R.id.tv_menu1);
        progressText = (TextView) rootView.findViewById(R.id.tv_menu2);
        optsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse);
        answerText = (TextView) rootView.findViewById(R.id.tv_parse_2);
        myAnswerText = (TextView) rootView.findViewById(R.id.tv_parse_4);
        answerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_2);
        standpointView = (WebView) rootView.findViewById(R.id.tv_parse_6);
        explainView = (WebView) rootView.findViewById(R.id.tv_parse_8);
        testItemsText = (TextView) rootView.findViewById(R.id.tv_parse_10);
        testpaperName = (TextView) rootView.findViewById(R.id.tv_parse_12);
        optionGroup = (RadioGroup) rootView.findViewById(R.id.frg_vote);
        titleText = (TextView) rootView.findViewById(R.id.tv_tile1);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        scrollView = (CustomerScrollView) rootView.findViewById(R.id.sv_cd);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.ll_vi);
        msgCountText = (TextView) rootView.findViewById(R.id.msg_count);
        discussionsText = (TextView) rootView
                .findViewById(R.id.participate_discussions);
        discussionsText.setOnClickListener(this);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        participateButton = (Button) rootView
                .findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        discussionsList = (LinearLayout) rootView
                .findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_participate_discussions);
        participateButtonAlt = (Button) rootView
                .findViewById(R.id.btn_participate_discussions1);
        participateButtonAlt.setOnClickListener(this);
        recessDiscussionText = (TextView) rootView
                .findViewById(R.id.tv_recess_discussion);
        discussionsLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_discussions);
        errorFeedbackLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_error_feedback);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);

        // The favourite-coach entry; its click goes to enterTestVip through onClick.
        RelativeLayout rl_frovate = (RelativeLayout) rootView
                .findViewById(R.id.rl_frovate);
        rl_frovate.setOnClickListener(this);
    }

    /**
     * Builds the favourite/share popup, showing a filled or empty favourite icon based on
     * isCollect (0 means not a favourite, any other value means it is one). It also stores the
     * icon and label in fields so that the later collect and uncollect callbacks can update the
     * open menu.
     */
    private void showCollectPopup(int isCollect) {
        // 弹出菜单（收藏、错题反馈、分享）的视图
        View popupView = View.inflate(context,
                R.layout.layout_parse_answer_view, null);
        RelativeLayout llayout01 = (RelativeLayout) popupView
                .findViewById(R.id.llayout01);
        RelativeLayout llayout02 = (RelativeLayout) popupView
                .findViewById(R.id.llayout02);
        // The error-feedback row is hidden here, so only the favourite and share rows are visible,
        // although all three are still wired to onClick.
        llayout02.setVisibility(View.GONE);
        RelativeLayout rl_share = (RelativeLayout) popupView
                .findViewById(R.id.rl_share);
        rl_share.setVisibility(View.VISIBLE);
        // These fields are only assigned here; collectQuestion and cancelCollect write to them, so
        // they rely on this popup having been built first, which holds because their trigger row
        // lives inside it.
        collectIcon = (ImageView) llayout01.findViewById(R.id.imageView1);
        collectLabel = (TextView) llayout01.findViewById(R.id.textView1);
        errorFeedbackText = (TextView) llayout02
                .findViewById(R.id.tv_error_feedback);
        errorFeedbackText.setText("错题反馈");
        if (isCollect == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectLabel.setText("收藏");
        } else {
            collectIcon
                    .setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectLabel.setText("已收藏");
        }
        llayout01.setOnClickListener(this);
        llayout02.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        // Wrap-content size with a transparent background; focusable plus outside-touchable lets a
        // tap outside close the popup.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        int[] posiont = new int[2];

        anchorView.getLocationInWindow(posiont);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Showing the popup dims the activity to 0.7 alpha, and this listener restores full
        // opacity on any dismissal, whether it comes from a tap outside or from code.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chersultActivity.setBackgroundAlpha(1.0f);
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Offset is half the anchor's layout-params width horizontally and 18 px down; for a
            // 100 px wide anchor the popup starts 50 px right of the anchor's left edge.
            popupWindow.showAsDropDown(anchorView, anchorView.getLayoutParams().width / 2, 18);
            chersultActivity.setBackgroundAlpha(0.7f);
        }
    }

    /**
     * Favourite label and icon inside the current popup; null until showCollectPopup first runs.
     */
    private TextView collectLabel;
    private ImageView collectIcon;

    /**
     * Fills the page from question in a fixed order: shop line, progress, title and cover image,
     * then options, answer details, the correct-option highlight and the discussion count.
     * addOptions must precede selectAnswer, which finds the correct option by child position in
     * the radio group.
     */
    private void bindData() {
        shopText.setText(question.getIntakeShop().getShop_name() + " >");
        // Progress is one-based over the host's page count, so index 2 of 10 pages reads "3/10".
        progressText.setText((index + 1) + "/" + chersultActivity.getPageCount());
        HtmlTextView helper = new HtmlTextView(titleText, getActivity());
        titleText.setText((index + 1) + ".");
        titleText.append(HtmlTextView.parseHtmlContent(titleText,
                question.getTitle()));
        // Only the first cover image is shown, prefixed with the API host; an empty list hides the
        // image, and that also keeps the iv_img click, which reads element 0, out of reach.
        if (question.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(
                    "http://api.quizbank.example" + question.getCoverImg().get(0),
                    coverImage
            );
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // The host calls this when the pager moves. Progress then shows the reported position,
        // while the title keeps this fragment's own index, so the two can differ when the position
        // is not this page.
        chersultActivity.setValuesCallback(new ValuesCallback() {
            @Override
            public void onValuesChanged(int position, int num, int extraIndex) {

                progressText.setText((position + 1) + "/"
                        + chersultActivity.getPageCount());
                HtmlTextView helper = new HtmlTextView(titleText, getActivity());
                titleText.setText((index + 1) + ".");
                titleText.append(Html.fromHtml(question.getTitle(), helper, null));
                // Qualified with the outer class because the callback parameters shadow the fields
                // of the same names.
                ChoiceQuestionFragment.this.extraIndex = extraIndex;
                ChoiceQuestionFragment.this.position = position;
                chersultActivity.setCurrentPosition(ChoiceQuestionFragment.this.position);
            }
        });
        typeLabel.setText("单选题");
        // Order matters: addOptions must come first, because selectAnswer indexes into the
        // children it creates.
        addOptions();
        bindAnswer();
        selectAnswer();
        loadDiscussionCount();
    }

    /**
     * Fills the answer section: it finds the user's saved answer for this question, colours it
     * green or red and sets answerState, then shows the correct answer, the two optional HTML
     * explanation blocks, the test-paper name and the related test items.
     */
    private void bindAnswer() {
        List<Mydata> myAnswers = chersultActivity.getMyAnswers();
        myAnswerText.setText("未作答");
        // Every saved answer whose id matches is applied in turn, so with duplicates the last
        // match decides the text, colour and answerState; with no match the text stays at the
        // not-answered label and answerState stays null.
        if (myAnswers != null && !myAnswers.isEmpty()) {
            for (int i = 0; i < myAnswers.size(); i++) {
                Mydata myAnswer = myAnswers.get(i);
                if (myAnswer.getId() == question.getId()) {
                    LogUtil.logWarning(TAG, "mydata.getCheck()="
                            + myAnswer.getCheck());
                    myAnswerText.setText(StringUtil2.isEmpty(myAnswer
                            .getCheck()) ? "未作答" : myAnswer.getCheck());
                    answerState = "0";
                    // Comparison is exact string equality with the correct answer. An empty saved
                    // check shows the not-answered label but still sets answerState "2" unless the
                    // correct answer is also empty.
                    if (question.getAnswer().equals(myAnswer.getCheck())) {
                        myAnswerText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
                        answerState = "1";
                    } else {
                        answerState = "2";
                        myAnswerText.setTextColor(ResourceUtil.getColor(R.color.red));
                    }
                }
            }
        }
        // Each HTML block is loaded into its WebView only when non-empty; otherwise its whole
        // layout is hidden, so no blank panel appears.
        answerText.setText(question.getAnswer());
        if (!StringUtil2.isEmpty(question.getStandpoint())) {
            standpointLayout.setVisibility(View.VISIBLE);
            standpointView.loadDataWithBaseURL(null, question.getStandpoint(),
                    "text/html", "utf-8", null);
        } else {
            standpointLayout.setVisibility(View.GONE);
        }
        if (!StringUtil2.isEmpty(question.getExplain())) {
            explainLayout.setVisibility(View.VISIBLE);
            explainView.loadDataWithBaseURL(null, question.getExplain(),
                    "text/html", "utf-8", null);
        } else {
            explainLayout.setVisibility(View.GONE);
        }
        // Falls back to the "none" label when there is no test paper or its name is empty.
        if (question.getTestpaper() != null
                && !StringUtil2.isEmpty(question
                .getTestpaper()
                .getName())) {
            testpaperName.setText(question.getTestpaper().getName());
        } else {
            testpaperName.setText("无");
        }
        List<TestItems> mList = question.getTestitemsList();
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no item list, the single test-item name is used instead; when that is also missing,
        // the entire test-items section is hidden.
        if (mList == null || mList.isEmpty()) {
            testItemsText.setVisibility(View.VISIBLE);
            if (question.getTestitems() == null
                    || StringUtil2.isEmpty(question.getTestitems()
                    .getName()))
                testItemsLayout.setVisibility(View.GONE);
            else
                testItemsText.setText(question.getTestitems().getName());
        } else {
            testItemsText.setVisibility(View.GONE);
            // One row is inflated per test item; each row opens that item's detail through
            // ToExamPoClickListener, keyed by the item id captured in testItemId.
            for (int i = 0; i < mList.size(); i++) {
                View view = inflater.inflate(R.layout.view_parse_item4, null);
                final int testItemId = mList.get(i).getId();
                ((TextView) view.findViewById(R.id.tv_parse_txt)).setText(mList.get(i).getName());
                // Weight 1 with zero height plus a 10 dp top margin stacks the rows evenly inside
                // itemContainer.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                params.setMargins(0, ResourceUtil.dip2px(10), 0, 0);
                view.setLayoutParams(params);
                itemContainer.addView(view);
                view.setOnClickListener(new ToExamPoClickListener(testItemId, context));
            }
        }
    }

    /**
     * Posts the question id and shows the returned total as the discussion count. Errors are
     * ignored, so on failure the label keeps whatever it showed before. This runs from bindData
     * and again from every onResume.
     */
    private void loadDiscussionCount() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> map = new HashMap<>();
        map.put("questionId", String.valueOf(question.getId()));
        GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST,
                "http://api.quizbank.example/api/questionmsg/total_count", Base.class, map,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base msg) {
                        // msg.getData() is concatenated directly, so a data value of 5 reads
                        // "讨论(5)".
                        recessDiscussionText.setText("讨论(" + msg.getData() + ")");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Requests use the app's HttpRetryPolicy and the shared application request queue.
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    /**
     * Creates one RadioButton per option, in list order, so the first option becomes child 0;
     * selectAnswer relies on that order. Each button is labelled with the option letter and a
     * period, followed by the option's HTML text.
     */
    private void addOptions() {
        List<Opts> opts = question.getOpts();
        // Padding is 10 dp top, bottom and left and 15 dp right, and each button sits 20 dp below
        // the previous one.
        int verticalPadding = ResourceUtil.dip2px(10);
        int leftPadding = ResourceUtil.dip2px(10);
        int rightPadding = ResourceUtil.dip2px(15);
        int topMargin = ResourceUtil.dip2px(20);
        for (int i = 0; i < opts.size(); i++) {
            RadioButton mRadioButton = new RadioButton(getActivity());
            HtmlTextView helper = new HtmlTextView(mRadioButton, getActivity());
            mRadioButton.setText(opts.get(i).getOpt() + ".");
            mRadioButton.append(HtmlTextView.toSpanned(mRadioButton, opts.get(i).getPic_title()));
            mRadioButton.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.LEFT);
            mRadioButton.setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding);
            mRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A transparent button drawable hides the radio circle; selection is shown instead by
            // the checked-state background selector set below and by the text colour selector.
            mRadioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(0, topMargin, 0, 0);
            mRadioButton.setLayoutParams(lp);
            ColorStateList colorStateList = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
            if (colorStateList != null) {
                mRadioButton.setTextColor(colorStateList);
            }
            Drawable defaultState = ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state);
            Drawable chectedState = ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state);
            mRadioButton.setBackgroundDrawable(
                    ShapeSelectorUtil.createCheckedSelector(defaultState, chectedState));
            // Added to optionGroup, which addOptions never clears, so calling it twice on the same
            // view would duplicate the options.
            optionGroup.addView(mRadioButton);
        }
    }

    private void selectAnswer() {
        String answer = question.getAnswer();
        if (answer.equals("A")) {
            correctOption = (RadioButton) optionGroup.getChildAt(0);
        } else if (answer.equals("B")) {
            correctOption = (RadioButton) optionGroup.getChildAt(1);
        } else if (answer.equals("C")) {
            correctOption = (RadioButton) optionGroup.getChildAt(2);
        } else if (answer.equals("D")) {
            correctOption = (RadioButton) optionGroup.getChildAt(3);
        } else if (answer.equals("E")) {
            correctOption = (RadioButton) optionGroup.getChildAt(4);
        } else if (answer.equals("F")) {
            correctOption = (RadioButton) optionGroup.getChildAt(5);
        } else if (answer.equals("G")) {
            correctOption = (RadioButton) optionGroup.getChildAt(6);
        } else if (answer.equals("H")) {
            correctOption = (RadioButton) optionGroup.getChildAt(7);
        } else if (answer.equals("I")) {
            correctOption = (RadioButton) optionGroup.getChildAt(8);
        }
        // getChildAt returns null for a position past the last child, so this check also covers
        // answers like "E" on a four-option question.
        if (correctOption != null) {
            correctOption.setChecked(true);
            correctOption.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            correctOption.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        // Every option is disabled afterwards, so the page is read-only and the user cannot change
        // the highlighted choice.
        disableOptions(optionGroup);
    }

    /**
     * Opens TestVipPrivateCoach with type 1 for the discussions entry; enterTestVip opens the same
     * screen with type 0. The id extra comes from the host's question id list at the clamped
     * current index.
     */
    private void enterDiscussions() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("radioboxte", question);
        intent.putExtra(
                "id",
                String.valueOf(chersultActivity.getQuestionIds().get(
                        (chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity
                                .getCurrentIndex())));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", index + 1);
        intent.putExtra("type", 1);
        LogUtil.logError(TAG, "onClick ---- enterDiscussions");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans,
                R.anim.out_trans);
    }

    /**
     * Same as enterDiscussions except for type 0, reached from the rl_frovate row.
     */
    private void enterTestVip() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("radioboxte", question);
        intent.putExtra(
                "id",
                String.valueOf(chersultActivity.getQuestionIds().get(
                        (chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity
                                .getCurrentIndex())));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", index + 1);
        intent.putExtra("type", 0);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans,
                R.anim.out_trans);
    }

    /**
     * Closes the popup, asks the share model for share data for this question, and on response
     * code 1 stores the bean and shows the share panel anchored at the activity's main layout.
     * Errors and other codes show nothing.
     */
    private void shareQuestion() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("keyId", String.valueOf(chersultActivity.getQuestionIds().get(
                (chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity
                        .getCurrentIndex())));
        // answerState may be null when the user has no saved answer for this question; HashMap
        // accepts the null value.
        params.put("questionType", answerState);
        final View layoutView = chersultActivity.findViewById(R.id.ll_chersult_layout);
        shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {

            public void handleShareResponse(ShareBean obj) {
                // Only code 1 replaces shareBean; the model is reset with the new bean before show
                // so that the panel uses the fresh data.
                if (obj.getCode() == 1) {
                    shareBean = obj;
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(layoutView);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ShareBean response) {
                handleShareResponse(response);
            }
        });
    }

    /**
     * Passes the whole question under the capitalised key "Radioboxte", unlike the lower-case key
     * used by the other screens.
     */
    private void openAddMessage() {
        Intent intent = new Intent(getActivity(), AddMsgActivity.class);
        intent.putExtra("Radioboxte", question);
        getActivity().startActivity(intent);
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        // Unfavourites the current question, sending type "1" along with the question id and user
        // id. On code 1 the popup's icon and label switch to the not-favourite state and a toast
        // confirms it. Any other code leaves them unchanged, and the popup is dismissed in both
        // cases.
        httpHelper = new JsonApi();
        HashMap<String, String> mBasicParams = new HashMap<String, String>();
        mBasicParams.put(
                "questionId",
                String.valueOf(chersultActivity.getQuestionIds().get(
                        (chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity
                                .getCurrentIndex())));
        mBasicParams.put("uid", String.valueOf(uid));
        mBasicParams.put("type", "1");
        httpHelper.sendPost("http://api.quizbank.example/api/testpaper/question/delect_collect", mBasicParams);
        // 为httpHelper设置回调函数
        httpHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______deCollect___"
                        + "+onErrorResponse", error.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___deCollect___" + "+onResponse",
                            response.toString());

                    // A missing code key throws JSONException, which is caught and printed; that
                    // skips the dismiss below, so the popup stays open.
                    switch ((Integer) response.get("code")) {
                        case 1:
                            collectIcon
                                    .setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            collectLabel.setText("未收藏");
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
     * Favourites the current question, mirroring cancelCollect without the type parameter: code 1
     * flips the popup to the favourite state and shows a toast, and the popup is then closed.
     */
    private void collectQuestion() {

        httpHelper = new JsonApi();
        HashMap<String, String> mBasicParams = new HashMap<String, String>();
        mBasicParams.put(
                "questionId",
                String.valueOf(chersultActivity.getQuestionIds().get(
                        (chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity
                                .getCurrentIndex())));
        mBasicParams.put("uid", String.valueOf(uid));
        httpHelper.sendPost("http://api.quizbank.example/api/testpaper/question/question_collect", mBasicParams);
        // 为httpHelper设置回调函数
        httpHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______incollect___" + "+onErrorResponse", error.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___incollect___" + "+onResponse", response.toString());
                    switch ((Integer) response.get("code")) {
                        case 1:
                            collectLabel.setText("已收藏");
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
     * Every favourite action starts here by asking the server whether the current question is
     * already a favourite. The answer then decides the next step from viewId: the index view opens
     * the popup showing that state, and the favourite row calls collectQuestion or cancelCollect
     * to toggle it.
     */
    private void handleCollectClick(final int viewId) {
        httpHelper = new JsonApi();
        HashMap<String, String> mBasicParams = new HashMap<String, String>();
        mBasicParams.put(
                "questionId",
                String.valueOf(chersultActivity.getQuestionIds().get(
                        (chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity
                                .getCurrentIndex())));
        mBasicParams.put("uid", String.valueOf(uid));
        httpHelper.sendPost("http://api.quizbank.example/api/testpaper/question/is_collect", mBasicParams);
        LogUtil.logWarning(TAG, "QUESTION_XID=" + question.getId() + "---UID+=" + uid);
        // 为httpHelper设置回调函数
        httpHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______getData___" + "+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___getData___" + "+onResponse", response.toString());
                    // Only code 1 continues; any other code, or a network error (which is only
                    // logged), leaves the popup in its current state.
                    switch ((Integer) response.get("code")) {
                        case 1:
                            int isCollect = (Integer) response.get("isCollect");
                            // viewId is final so that this callback, which runs after the request
                            // completes, can still read which view started it.
                            switch (viewId) {
                                case R.id.tv_index:// 检索视图点击
                                    LogUtil.logWarning(TAG, "tv_index");
                                    showCollectPopup(isCollect);
                                    break;
                                case R.id.llayout01:// 收藏
                                    LogUtil.logWarning(TAG, "llayout01");
                                    // isCollect 0 means not yet a favourite, so it is favourited;
                                    // any other value unfavourites it.
                                    if (isCollect == 0) {
                                        LogUtil.logWarning(TAG, "llayout01--isCollect");
                                        collectQuestion();
                                    } else {
                                        LogUtil.logWarning(TAG, "llayout01--deCollect");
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
     * fragment与activity产生关联时回调这个方法
     */
    @Override
    public void onAttach(Activity activity) {
        // Casting here makes a host that doesn't implement StatusCallback fail as soon as the
        // fragment is attached, instead of at first use.
        super.onAttach(activity);
        // activity 必须实现 StatusCallback，否则抛出 ClassCastException
        try {
            listener = (StatusCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Disables each direct child of the group; the group itself stays enabled, but the checked
     * state can no longer change by touch.
     */
    public void disableOptions(RadioGroup optionGroup) {
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            optionGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Routes every click registered in bindViews and showCollectPopup by view id. The question
     * used for the comment list and the popup's error feedback comes from the host's radio list at
     * the clamped current index, while the shop, image and message actions use this fragment's own
     * question.
     */
    @Override
    public void onClick(View v) {
        // This local index shadows the field, so inside onClick index is the host's clamped index
        // rather than this page's position.
        int index = (chersultActivity.getCurrentIndex() - 1) < 0 ? 0 : chersultActivity
                .getCurrentIndex();
        // Looked up on every click, even for cases that don't use it, so the host's radio list
        // must hold an entry at this index.
        final Radioboxte radioboxte = chersultActivity.getRadioList().get(index);
        switch (v.getId()) {
            case R.id.rl_frovate: {
                enterTestVip();
            }
            break;
            case R.id.tv_index:// 检索视图点击
                handleCollectClick(R.id.tv_index);
                break;
            case R.id.rl_parse_66: {
                Intent intent = new Intent(getActivity(), BookHomeActivity.class);
                intent.putExtra("shop_id", question.getIntakeShop().getId());
                getActivity().startActivity(intent);
            }
            break;
            case R.id.rl_discussions: {
                enterDiscussions();
            }
            break;
            case R.id.rl_error_feedback: {
                Intent intent = new Intent(getActivity(),
                        ErrorFeedBackActivity.class);
                intent.putExtra(
                        "questionId",
                        String.valueOf(chersultActivity.getQuestionIds().get(
                                (chersultActivity.getCurrentIndex() - 1) < 0 ? 0
                                        : chersultActivity.getCurrentIndex())));
                getActivity().startActivity(intent);
            }
            break;
            // Opens the first cover image full-screen; the image view is only visible when the
            // cover list is non-empty.
            case R.id.iv_img: {
                Intent intent = new Intent(getActivity(), AskImageActivity.class);
                intent.putExtra("img", question.getCoverImg().get(0));
                getActivity().startActivity(intent);
            }
            break;
            case R.id.participate_discussions:// 参与讨论
                openAddMessage();
                break;
            case R.id.btn_participate_discussions:// 参与讨论
                openAddMessage();
                break;
            case R.id.btn_participate_discussions1: {
                openCommentLlist(radioboxte);
            }
            break;
            case R.id.llayout01:// 收藏
                handleCollectClick(R.id.llayout01);
                break;
            // The popup's error-feedback row passes the whole question, whereas the
            // rl_error_feedback row passes only the question id.
            case R.id.llayout02: {// 错题反馈
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(getActivity(),
                        ErrorFeedBackActivity.class);
                intent.putExtra("radioboxte", radioboxte);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.rl_share:// 分享试题
                shareQuestion();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the comment list for the given question, which onClick takes from the host's radio
     * list.
     */
    private void openCommentLlist(final Radioboxte radioboxte) {
        Intent intent = new Intent(getActivity(), CommentListActivity.class);
        intent.putExtra("radioboxte", radioboxte);
        getActivity().startActivity(intent);
    }

    /**
     * Pairs with the registration in onCreate; getActivity() must still be attached here for the
     * unregister call to reach the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * Refreshes the discussion count whenever the page returns to the foreground, for example
     * after the message screen closes, so on the first show it is requested twice, once from
     * bindData and once here.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDiscussionCount();
    }
}
