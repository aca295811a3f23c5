/*
 * Shows the worked answer for one single-choice question as a page inside a paged host activity.
 * It builds one radio button per option, marks and locks the correct one, colours the user's
 * answer green or red, and fills the standpoint, explanation, test paper and test item sections.
 * onCreateView inflates the layout, looks up views in initViews and fills them through
 * bindQuestion. Clicks on the page and on the host's shared index icon all go through onClick.
 * Collecting a question takes two requests, a state query followed by a collect or uncollect call,
 * and those callbacks update and dismiss the popup held in popupWindow.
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
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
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

public class ChoiceParseFragment extends BaseFragment {
    /**
     * The question on display. It stays null with the no-argument constructor, in which case
     * onCreateView returns the bare layout and onResume skips the comment count.
     */
    private Radioboxte question;
    private Context context;
    /**
     * Assigned in onCreateView only when standalone is false. checkCollectState, the collect
     * calls, openShare, the coach screens and most onClick branches call it without a null check,
     * so they need a hosted page.
     */
    private ChersultPastActivity hostActivity;
    private CustomerScrollView scrollView;
    private View rootView;
    /**
     * Set by bindAnswerState: "1" when my answer equals the correct answer, "2" otherwise.
     * openShare sends it as questionType.
     */
    String answerStatus;
    /**
     * Filled by selectCorrectOption with the radio button whose position matches the answer
     * letter.
     */
    private RadioButton correctOption;
    /**
     * Zero-based position of the question. The title shows it plus one, so index 0 reads "1.".
     */
    private int questionIndex;
    /**
     * Written by the host's page callback: savedIndex takes yStart, which is also pushed back as
     * the host's current index, and savedPosition takes position.
     */
    private int savedIndex;
    private int savedPosition;
    private boolean standalone;
    /**
     * When true, initViews hides the menu, bottom bar, discussion, error feedback and coach rows,
     * and onClick keeps the fragment's own question instead of reloading it from the host's list.
     */
    private boolean readOnly = false;

    private TextView typeLabel;
    private TextView scoreText;
    private TextView correctAnswerText;
    private TextView myAnswerText;
    private TextView testPaperName;
    private TextView testItemsText;
    private TextView shopNameText;
    private TextView messageCount;
    private TextView participateText;
    private TextView collectText;
    private TextView errorFeedbackText;
    private TextView questionTitle;
    private TextView discussionCount;
    private ImageView coverImage;
    private ImageView collectIcon;
    /**
     * The host's index icon. showMorePopup anchors the popup below it.
     */
    private ImageView anchorIcon;
    private RadioGroup optionGroup;
    private WebView explainView;
    private WebView standpointView;
    private LinearLayout testItemsContainer;
    private LinearLayout emptyLayout;
    private RelativeLayout optsLayout;
    private RelativeLayout parseLayout;
    private RelativeLayout answerLayout;
    private RelativeLayout standpointLayout;
    private RelativeLayout explainLayout;
    private RelativeLayout testItemLayout;
    private RelativeLayout menuLayout;
    private LinearLayout bottomLayout;
    private Button participateButton;
    private RelativeLayout participateLayout;
    private LinearLayout discussionsList;
    private Button discussionsButton;
    private RelativeLayout discussionsLayout;
    private RelativeLayout errorFeedbackLayout;
    private RelativeLayout shopLayout;

    /**
     * Read from the application in onCreateView and sent as uid with every collect request.
     */
    private int userId;
    /**
     * Replaced by a new JsonApi on each collect request, so the field holds only the latest one.
     */
    private JsonApi apiRequest;
    private List<CommentData> commentList = new ArrayList<CommentData>();
    /**
     * Created in onViewCreated. openShare uses it for the share sheet, and onActivityResult
     * forwards results to it.
     */
    private ShareModel shareModel;
    /**
     * Holds the last share response that came back with code 1, after it has been handed to
     * shareModel.
     */
    private ShareBean shareBean;
    /**
     * Registered for the "UPDATA_MESSAGE" action in onCreate and unregistered in onDestroy. Both
     * calls must stay paired on the same activity.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    private TitlePopup.OnItemOnClickListener itemClickListener = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                default:
                    return;
            }
        }
    };
    /**
     * Created afresh by showMorePopup. The collect, uncollect, share and feedback paths dismiss it
     * if it is showing.
     */
    private PopupWindow popupWindow;

    /**
     * Leaves question null, so the view comes up empty and nothing is bound.
     */
    public ChoiceParseFragment() {
    }

    /**
     * readOnly and standalone stay false, so onCreateView casts the activity to the host type and
     * all menus stay visible.
     */
    public ChoiceParseFragment(int index, Radioboxte radioboxte) {
        this.question = radioboxte;
        this.questionIndex = index;
    }

    public ChoiceParseFragment(int index, Radioboxte radioboxte, boolean readOnly) {
        this.question = radioboxte;
        this.questionIndex = index;
        this.readOnly = readOnly;
    }

    /**
     * This constructor leaves questionIndex at 0 and sets standalone. With standalone true,
     * hostActivity is never assigned, so onCreateView and bindQuestion skip the calls on it.
     */
    public ChoiceParseFragment(Radioboxte radioboxte, boolean standalone) {
        question = radioboxte;
        this.standalone = standalone;
    }

    // Queries whether the current question is collected, then acts depending on the clicked view.
    private void checkCollectState(final int id) {
        String url = "http://quizbank.example/api/testpaper/question/is_collect";

        apiRequest = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        // The id comes from the host's id list. A current index below 1 yields position 0 and any
        // other value is used as it is: current index 0 reads entry 0, and current index 3 reads
        // entry 3.
        params.put("questionId", String.valueOf(hostActivity.getIdList().get(hostActivity.getCurrentIndex() - 1 < 0 ? 0 : hostActivity.getCurrentIndex())));
        params.put("uid", String.valueOf(userId));
        apiRequest.sendGet(url, params);
        LogUtil.logWarning(TAG, "QUESTION_XID=" + question.getId() + "---UID+=" + userId);
        apiRequest.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError e) {
                LogUtil.logWarning(TAG + "______getData___+" + "onErrorResponse", e.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code;
                    LogUtil.logWarning(TAG + "___getData___+" + "onResponse", response.toString());
                    // get throws JSONException for a missing key, which the catch below handles.
                    // The cast needs the value to be an integer.
                    code = (int) response.get("code");
                    switch (code) {
                        case 1:
                            // An isCollect of 0 means not collected. For the popup's collect row
                            // it selects collecting, and any other value selects uncollecting, so
                            // a tap toggles the stored state.
                            int isCollect = (int) response.get("isCollect");
                            switch (id) {
                                case R.id.llayout01:
                                    LogUtil.logWarning(TAG, "llayout01");
                                    if (isCollect == 0) {
                                        LogUtil.logWarning(TAG, "llayout01--isCollect");
                                        collectQuestion();
                                    } else {
                                        LogUtil.logWarning(TAG, "llayout01--deCollect");
                                        cancelCollect();
                                    }
                                    break;
                                // For the host's index icon the result only sets how the collect
                                // row of the popup is drawn.
                                case R.id.tv_index:
                                    LogUtil.logWarning(TAG, "tv_index");
                                    showMorePopup(isCollect);
                                    break;
                            }

                            break;

                        // A code other than 1 is ignored, and the popup stays as it was.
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
     * Looks up every view used by the binding code. It must run before bindQuestion, which writes
     * into these fields.
     */
    private void initViews(View view) {
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_chersult__bottom_layout);
        menuLayout = (RelativeLayout) view.findViewById(R.id.rl_menu1);
        if (readOnly) {
            menuLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }

        standpointLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_11);

        explainLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_22);
        testItemLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_33);

        shopNameText = (TextView) view.findViewById(R.id.tv_parse_14);
        typeLabel = (TextView) view.findViewById(R.id.tv_menu1);
        scoreText = (TextView) view.findViewById(R.id.tv_menu2);
        optsLayout = (RelativeLayout) view.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
        correctAnswerText = (TextView) view.findViewById(R.id.tv_parse_2);
        myAnswerText = (TextView) view.findViewById(R.id.tv_parse_4);
        answerLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_2);
        shopLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_66);
        // Clickable views register the fragment itself, so every tap goes through onClick below.
        shopLayout.setOnClickListener(this);

        standpointView = (WebView) view.findViewById(R.id.tv_parse_6);
        explainView = (WebView) view.findViewById(R.id.tv_parse_8);
        testItemsText = (TextView) view.findViewById(R.id.tv_parse_10);
        testPaperName = (TextView) view.findViewById(R.id.tv_parse_12);
        optionGroup = (RadioGroup) view.findViewById(R.id.frg_vote);
        questionTitle = (TextView) view.findViewById(R.id.tv_tile1);
        coverImage = (ImageView) view.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        scrollView = (CustomerScrollView) view.findViewById(R.id.sv_cd);
        testItemsContainer = (LinearLayout) view.findViewById(R.id.ll_vi);

        messageCount = (TextView) view.findViewById(R.id.msg_count);
        participateText = (TextView) view.findViewById(R.id.participate_discussions);
        participateText.setOnClickListener(this);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        participateButton = (Button) view.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);

        discussionsList = (LinearLayout) view.findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout) view.findViewById(R.id.rl_participate_discussions);

        discussionsButton = (Button) view.findViewById(R.id.btn_participate_discussions1);
        discussionsButton.setOnClickListener(this);
        // Kept local because it is only given a listener here and hidden here in read-only mode.
        RelativeLayout frovate = (RelativeLayout) view.findViewById(R.id.rl_frovate);
        frovate.setOnClickListener(this);
        discussionCount = (TextView) view.findViewById(R.id.tv_recess_discussion);
        discussionsLayout = (RelativeLayout) view.findViewById(R.id.rl_discussions);

        errorFeedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_error_feedback);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
        if (readOnly) {
            discussionsLayout.setVisibility(View.GONE);
            errorFeedbackLayout.setVisibility(View.GONE);
            frovate.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new popup from its layout on each call: the share row is shown, the error feedback
     * row is hidden, and the collect row shows the state passed in.
     */
    private void showMorePopup(int isCollect) {
        View rootView = this.rootView;
        View viewCollect = View.inflate(context, R.layout.layout_parse_answer_view, null);
        RelativeLayout llayout01 = (RelativeLayout) viewCollect.findViewById(R.id.llayout01);
        RelativeLayout llayout02 = (RelativeLayout) viewCollect.findViewById(R.id.llayout02);
        RelativeLayout battle_share_container = (RelativeLayout) viewCollect.findViewById(R.id.rl_share);
        battle_share_container.setVisibility(View.VISIBLE);
        llayout02.setVisibility(View.GONE);
        // Kept in fields so that collectQuestion and cancelCollect can redraw the collect row from
        // their callbacks while the popup is open.
        collectIcon = (ImageView) llayout01.findViewById(R.id.imageView1);
        collectText = (TextView) llayout01.findViewById(R.id.textView1);
        errorFeedbackText = (TextView) llayout02.findViewById(R.id.tv_error_feedback);
        errorFeedbackText.setText("错题反馈");
        if (isCollect == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
        }
        llayout01.setOnClickListener(this);
        llayout02.setOnClickListener(this);
        battle_share_container.setOnClickListener(this);
        popupWindow = new PopupWindow(viewCollect,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A PopupWindow needs a background to close on an outside touch on older platform
        // versions, so a transparent one is set.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        int[] location = new int[2];
        anchorIcon.getLocationInWindow(location);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Restores the host's full opacity on any dismissal, whether from an outside touch or a
        // callback.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                hostActivity.setBackgroundAlpha(1f);
            }
        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Drops the popup below the icon, shifted right by half the icon's layout width and
            // down 18 pixels, then dims the host to 0.7 alpha until the dismiss listener resets
            // it.
            popupWindow.showAsDropDown(anchorIcon, anchorIcon.getLayoutParams().width / 2, 18);
            hostActivity.setBackgroundAlpha(0.7f);
        }
    }

    /**
     * Fills all views from question. Options must be added before selectCorrectOption, which picks
     * a child by position.
     */
    private void bindQuestion() {

        if (hostActivity != null) {
            // Shows the mark against the host's page count, so a mark of 2 with 10 pages reads
            // "2/10".
            scoreText.setText(question.getMark() + "/" + hostActivity.getPageCount());
        }
        new HtmlTextView(questionTitle, getActivity());
        // The int addition runs before the string concatenation, so index 0 gives "1." and not
        // "01.".
        questionTitle.setText(questionIndex + 1 + ".");
        questionTitle.append(HtmlTextView.parseHtmlContent(questionTitle, question.getPic_title()));
        shopNameText.setText(question.getIntakeShop().getShop_name() + " >");
        // Only the first cover image is shown, with the site host prefixed to its path. With no
        // images the view is hidden.
        if (question.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://quizbank.example" + question.getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        if (hostActivity != null) {
            // On each page change the host calls back here. The title is rebuilt, this time from
            // getTitle through Html.fromHtml, and yStart becomes the host's current index.
            hostActivity.setPageListener(new ValuesCallback() {

                @Override
                public void onValuesChanged(int yStart, int yCurrent, int position) {
                    scoreText.setText(question.getMark() + "/" + hostActivity.getPageCount());
                    HtmlTextView htmlTextView = new HtmlTextView(questionTitle, getActivity());
                    questionTitle.setText(questionIndex + 1 + ".");
                    questionTitle.append(Html.fromHtml(question.getTitle(), htmlTextView, null));
                    savedPosition = position;
                    savedIndex = yStart;
                    hostActivity.setCurrentIndex(savedIndex);
                }

            });
        }

        typeLabel.setText("单选题");
        // The order of these calls matters: options first, then the answer sections, then the
        // correct option and the locking of all options, and last the comment count request.
        addOptions();

        bindAnswerState();

        selectCorrectOption();

        loadCommentCount();

    }

    /**
     * POSTs the question id and, on code 1, writes the total into the discussion label. Other
     * codes and errors leave the label unchanged. onResume calls it again so the count refreshes
     * after returning from the discussion screens.
     */
    private void loadCommentCount() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("questionId", String.valueOf(question.getId()));
        LogUtil.logInfo(TAG, "------hashmap------>" + params.toString());
        GsonRequest<Base> gsonRequest = new GsonRequest<Base>(Request.Method.POST, "http://quizbank.example/api/questionmsg/total_count", Base.class, params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base base) {
                LogUtil.logInfo(TAG, "------hashmap------>" + params.toString() + base.toString());
                switch (base.getCode()) {
                    case 1:
                        discussionCount.setText("讨论(" + base.getData() + ")");
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The retry policy comes from the app's own HttpRetryPolicy and replaces Volley's default.
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
        LogUtil.logInfo(TAG, "------gsonRequest------>" + gsonRequest.getUrl());
    }

    /**
     * Colours my answer and sets answerStatus, fills the standpoint and explanation web views,
     * shows the answers with placeholders, and lists the test items.
     */
    private void bindAnswerState() {
        answerStatus = "0";
        // Exact string match. Correct answer "B" with my answer "B" gives green and "1". An empty
        // or missing answer of mine never matches, so it counts as wrong and gives red and "2".
        if (question.getAnswer().equals(question.getMyanswer())) {
            myAnswerText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            answerStatus = "1";
        } else {
            myAnswerText.setTextColor(ResourceUtil.getColor(R.color.red));
            answerStatus = "2";
        }

        if (!StringUtil2.isEmpty(question.getStandpoint())) {
            standpointLayout.setVisibility(View.VISIBLE);
            // WebView.loadDataWithBaseURL takes the content as markup, so HTML from the question is
            // rendered with its encoding declared as UTF-8.
            standpointView.loadDataWithBaseURL(null, question.getStandpoint(), "text/html", "utf-8", null);
        } else {
            standpointLayout.setVisibility(View.GONE);
        }
        // Same pattern as the standpoint: the section is shown and loaded only when the
        // explanation is non-empty.
        if (!StringUtil2.isEmpty(question.getExplain())) {
            explainLayout.setVisibility(View.VISIBLE);
            explainView.loadDataWithBaseURL(null, question.getExplain(), "text/html", "utf-8", null);
        } else {
            explainLayout.setVisibility(View.GONE);
        }

        // Empty values show fixed placeholder labels rather than a blank.
        myAnswerText.setText(StringUtil2.isEmpty(question.getMyanswer()) ? "未作答" : question.getMyanswer());
        correctAnswerText.setText(StringUtil2.isEmpty(question.getAnswer()) ? "无" : question.getAnswer());
        if (question.getTestpaper() != null && !StringUtil2.isEmpty(question.getTestpaper().getName())) {
            testPaperName.setText(question.getTestpaper().getName());
        } else {
            testPaperName.setText("无");
        }

        // With a non-empty item list, each item becomes a clickable row that opens its exam point
        // by id. Otherwise the single test item name is shown, and when that is empty too the
        // whole section is hidden.
        LayoutInflater inflater = LayoutInflater.from(context);
        List<TestItems> testItems = question.getTestitemsList();
        if (testItems != null && !testItems.isEmpty()) {
            testItemsText.setVisibility(View.GONE);
            for (int i = 0; i < testItems.size(); i++) {
                View view = inflater.inflate(R.layout.view_parse_item4,
                        null);
                int exPoId = testItems.get(i).getId();
                TextView textView_ItemsName = (TextView) view
                        .findViewById(R.id.tv_parse_txt);
                textView_ItemsName.setText(testItems.get(i).getName());

                // Each row gets weight 1 in the container with a 10 dp top margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
                params.setMargins(0, ResourceUtil.dpToPx(10f), 0, 0);
                view.setLayoutParams(params);
                testItemsContainer.addView(view);
                view.setOnClickListener(new ToExamPoClickListener(exPoId,
                        context));
            }
        } else {
            testItemsText.setVisibility(View.VISIBLE);
            if (question.getTestitems() != null && !StringUtil2.isEmpty(question.getTestitems().getName())) {
                testItemsText.setText(question.getTestitems().getName());
            } else {
                testItemLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one radio button per option in list order, so child i is option i. selectCorrectOption
     * depends on that order.
     */
    private void addOptions() {
        RadioButton option;
        List<Opts> options = question.getOpts();
        int paddingtbSize = ResourceUtil.dpToPx(10f);
        int paddinglfSize = ResourceUtil.dpToPx(10f);
        int paddingrtSize = ResourceUtil.dpToPx(15f);
        int margintpSize = ResourceUtil.dpToPx(20f);

        for (int i = 0; i < options.size(); i++) {
            option = new RadioButton(getActivity());
            new HtmlTextView(option, getActivity());
            // The label is the option letter followed by a period and then the option's HTML
            // content, for example "A." plus the rendered text.
            option.setText(options.get(i).getOpt() + ".");
            option.append(HtmlTextView.toSpanned(option, options.get(i).getPic_title()));
            option.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            option.setPadding(paddinglfSize, paddingtbSize, paddingrtSize,
                    paddingtbSize);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The standard radio circle is replaced by a transparent drawable, so the checked
            // state shows only through the background selector and text colour.
            option.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(0, margintpSize, 0, 0);
            option.setLayoutParams(params);
            ColorStateList csl = getActivity().getResources().getColorStateList(
                    R.color.checkbox_text_selector);
            if (csl != null) {
                option.setTextColor(csl);
            }
            // The background switches between the default and selected drawables according to the
            // checked state.
            option.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
            optionGroup.addView(option);
        }

    }

    /**
     * Maps the answer letter to a child position by its distance from "A": "A" gives 0 and "C"
     * gives 2, up to "I" at 8. Any other value leaves correctOption unchanged.
     */
    private void selectCorrectOption() {
        String correctAnswer = question.getAnswer();
        if (correctAnswer.equals("A")) {
            correctOption = (RadioButton) optionGroup.getChildAt(0);
        } else if (correctAnswer.equals("B")) {
            correctOption = (RadioButton) optionGroup.getChildAt(1);
        } else if (correctAnswer.equals("C")) {
            correctOption = (RadioButton) optionGroup.getChildAt(2);
        } else if (correctAnswer.equals("D")) {
            correctOption = (RadioButton) optionGroup.getChildAt(3);
        } else if (correctAnswer.equals("E")) {
            correctOption = (RadioButton) optionGroup.getChildAt(4);
        } else if (correctAnswer.equals("F")) {
            correctOption = (RadioButton) optionGroup.getChildAt(5);
        } else if (correctAnswer.equals("G")) {
            correctOption = (RadioButton) optionGroup.getChildAt(6);
        } else if (correctAnswer.equals("H")) {
            correctOption = (RadioButton) optionGroup.getChildAt(7);
        } else if (correctAnswer.equals("I")) {
            correctOption = (RadioButton) optionGroup.getChildAt(8);
        }

        // getChildAt returns null for a position past the last child, so a letter beyond the
        // option count gets no mark.
        if (correctOption != null) {
            correctOption.setChecked(true);
            correctOption.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            correctOption.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        // Locks every option after marking, so the page only shows the result and the selection
        // cannot change.
        disableOptions(optionGroup);
    }

    /**
     * Opens the coach screen with type 1, passing the question, its host id, its title and the
     * one-based index.
     */
    private void openVipDiscussion() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("radioboxte", question);
        intent.putExtra("id", String.valueOf(hostActivity.getIdList().get(hostActivity.getCurrentIndex() - 1 < 0 ? 0 : hostActivity.getCurrentIndex())));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("type", 1);
        intent.putExtra("index", questionIndex + 1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Same as openVipDiscussion except that it sends type 0.
     */
    private void openVipCoach() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("radioboxte", question);
        intent.putExtra("id", String.valueOf(hostActivity.getIdList().get(hostActivity.getCurrentIndex() - 1 < 0 ? 0 : hostActivity.getCurrentIndex())));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("type", 0);
        intent.putExtra("index", questionIndex + 1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Closes the popup first, then requests share data for the current question id along with
     * answerStatus. The sheet appears over the host's main layout only when the response code is
     * 1, and errors are dropped.
     */
    private void openShare() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("keyId", String.valueOf(hostActivity.getIdList().get(hostActivity.getCurrentIndex() - 1 < 0 ? 0 : hostActivity.getCurrentIndex())));
        params.put("questionType", answerStatus);
        final View anchor = hostActivity.findViewById(R.id.ll_chersult_layout);
        shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {
            @Override
            public void onResponse(ShareBean shareBean) {
                if (shareBean.getCode() == 1) {
                    ChoiceParseFragment.this.shareBean = shareBean;
                    shareModel.resetShareBean(ChoiceParseFragment.this.shareBean);
                    shareModel.show(anchor);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Sends the question id, the user id and type "1". On code 1 it redraws the popup's collect
     * row as not collected and shows a toast. The popup is dismissed after any parsed response and
     * also on a network error.
     */
    private void cancelCollect() {
        String url = "http://quizbank.example/api/testpaper/question/delect_collect";
        apiRequest = new JsonApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("questionId", String.valueOf(hostActivity.getIdList().get(hostActivity.getCurrentIndex() - 1 < 0 ? 0 : hostActivity.getCurrentIndex())));
        params.put("uid", String.valueOf(userId));
        params.put("type", "1");
        apiRequest.sendGet(url, params);
        apiRequest.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError e) {
                LogUtil.logWarning(TAG + "______deCollect___+" + "onErrorResponse", e.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code;
                    LogUtil.logWarning(TAG + "___deCollect___+" + "onResponse", response.toString());
                    code = (int) response.get("code");
                    switch (code) {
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
     * Counterpart of cancelCollect, without the type parameter. On code 1 it draws the row as
     * collected and shows a toast, and it dismisses the popup on every outcome except a parse
     * failure.
     */
    private void collectQuestion() {
        String url = "http://quizbank.example/api/testpaper/question/question_collect";

        apiRequest = new JsonApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("questionId", String.valueOf(hostActivity.getIdList().get(hostActivity.getCurrentIndex() - 1 < 0 ? 0 : hostActivity.getCurrentIndex())));
        params.put("uid", String.valueOf(userId));
        apiRequest.sendGet(url, params);
        apiRequest.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError e) {
                LogUtil.logWarning(TAG + "______incollect___+" + "onErrorResponse", e.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code;
                    LogUtil.logWarning(TAG + "___incollect___+" + "onResponse", response.toString());
                    code = (int) response.get("code");
                    switch (code) {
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
     * Disables each child of the group. The group's own enabled state is not touched.
     */
    public void disableOptions(RadioGroup group) {

        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to shareModel so the share flow can finish.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Outside read-only mode, every tap first reloads question from the host's list at the
        // current index, using the same clamp as the id lookups. The actions below then work on
        // the page the host reports as current.
        if (!readOnly) {
            question = hostActivity.getRadioList().get(hostActivity.getCurrentIndex() - 1 < 0 ? 0 : hostActivity.getCurrentIndex());
        }

        switch (view.getId()) {
            // The collect row in the popup: query the state, then toggle it in the callback.
            case R.id.llayout01:
                checkCollectState(view.getId());

                break;
            case R.id.llayout02:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent intent2 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent2.putExtra("questionId", String.valueOf(hostActivity.getIdList().get(hostActivity.getCurrentIndex() - 1 < 0 ? 0 : hostActivity.getCurrentIndex())));
                getActivity().startActivity(intent2);

                break;
            case R.id.rl_share:
                openShare();
                break;
            // The host's index icon, whose listener this page takes over while visible. The state
            // is queried before the popup opens so the collect row shows correctly.
            case R.id.tv_index:
                checkCollectState(view.getId());
                break;

            case R.id.rl_parse_66:
                Intent intent = new Intent(getActivity(), BookHomeActivity.class);
                intent.putExtra("shop_id", question.getIntakeShop().getId());
                getActivity().startActivity(intent);
                break;
            case R.id.rl_discussions:
                openVipDiscussion();
                break;
            case R.id.rl_frovate:
                openVipCoach();
                break;
            case R.id.rl_error_feedback:
                Intent error_feedback = new Intent(getActivity(), ErrorFeedBackActivity.class);
                error_feedback.putExtra("questionId", String.valueOf(hostActivity.getIdList().get(hostActivity.getCurrentIndex() - 1 < 0 ? 0 : hostActivity.getCurrentIndex())));
                getActivity().startActivity(error_feedback);
                break;

            // Reads the first cover image. The view is visible only when bindQuestion found at
            // least one image.
            case R.id.iv_img:
                Intent image = new Intent(getActivity(), AskImageActivity.class);
                image.putExtra("img", question.getCoverImg().get(0));
                getActivity().startActivity(image);
                break;
            case R.id.participate_discussions:
                Intent discussions = new Intent(getActivity(), AddMsgActivity.class);
                // This target reads the question under the capitalised key "Radioboxte", while the
                // coach and comment screens use "radioboxte".
                discussions.putExtra("Radioboxte", question);
                getActivity().startActivity(discussions);
                break;
            case R.id.btn_participate_discussions:
                Intent discussions1 = new Intent(getActivity(), AddMsgActivity.class);
                discussions1.putExtra("Radioboxte", question);
                getActivity().startActivity(discussions1);
                break;

            case R.id.btn_participate_discussions1:
                Intent answer = new Intent(getActivity(), CommentListActivity.class);
                answer.putExtra("radioboxte", question);
                getActivity().startActivity(answer);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(
                "UPDATA_MESSAGE");
        // getActivity is non-null here because onCreate runs only after the fragment is attached.
        Activity act = getActivity();
        act.registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        if (!standalone) {
            // The cast needs the hosting activity to be ChersultPastActivity whenever standalone
            // is false.
            hostActivity = (ChersultPastActivity) getActivity();
        }
        rootView = inflater.inflate(
                R.layout.fragment_chersult_onechoice, container,
                false);
        // Without a question the empty layout is returned before any view lookup, so no binding
        // code runs against the unbound fields.
        if (question == null) {
            return rootView;
        }

        // The index icon belongs to the host activity and is shared by every page. The page in
        // view takes over its click listener, here or in setUserVisibleHint.
        if (hostActivity != null) {
            anchorIcon = hostActivity.getIndexView();
            answerIndexWhileVisible(anchorIcon);
        }
        // The user id must be set before any collect request is sent.
        userId = BaseApplication.getInstance().getUserId();
        initViews(rootView);

        bindQuestion();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity act = getActivity();
        // Unregisters the receiver registered in onCreate. Registration and removal both go
        // through the same activity.
        act.unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the discussion count each time the page returns to the foreground, but only
        // once a question is bound.
        if (question != null) {
            loadCommentCount();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context is assigned in onCreateView before its early return, so shareModel is built even
        // when no question is bound. It starts with shareBean, which is still null at this point
        // unless a share has already succeeded.
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题解析页", "action_share_test");
    }
}
