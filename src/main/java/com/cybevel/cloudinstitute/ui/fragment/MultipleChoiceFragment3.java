/*
 * Shows one multiple-choice question on an answer-review page hosted by ChersultPastActivity: the
 * stem, the options with the correct letters marked, the user's answer, explanations, related test
 * items and a discussion count. onCreateView binds the views and then runs showQuestion and
 * showAnswerDetails, which render from the bound question and start the discussion-count request.
 * The host activity supplies the page count, the id list, the current index and the question
 * lists. Clicks on the views bound here and on the popup rows arrive in onClick, which in editable
 * mode first reloads the question from the activity. Collecting runs in two steps:
 * checkCollectState asks the server for the current state, then either builds the more-menu popup
 * or adds or removes the collection, and those callbacks update the popup and close it.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Opts;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments reach the fragment through constructors rather than a Bundle, so a fragment rebuilt
 * through the no-arg constructor has a null question, and onCreateView then returns the bare
 * layout without binding anything.
 */
public class MultipleChoiceFragment3 extends BaseFragment {
    /**
     * The question being displayed; in editable mode onClick replaces it from the activity's
     * checkbox list before each click is handled.
     */
    private Checkboxte question;
    private RelativeLayout shopLayout;
    private TextView menuText1, menuText2;
    private LinearLayout optsLayout;
    private RelativeLayout parseLayout;
    private ImageView coverImage;
    private TextView answerText, myAnswerText, testItemsText, testPaperText, shopNameText;
    private RelativeLayout parseTwoLayout;
    /**
     * Set in onCreateView by casting the host activity, so this fragment may only be attached to a
     * ChersultPastActivity.
     */
    private ChersultPastActivity pastActivity;
    private WebView standpointWebView;
    private WebView explainWebView;
    private TextView titleText;
    private LinearLayout testItemsContainer;
    private RelativeLayout menuLayout;
    private Context context;
    /**
     * The activity's shared index view; the more-menu popup drops down below it, offset by half
     * its layout width.
     */
    private ImageView anchorView;
    /**
     * When true, the menu bar, the bottom bar and the discussion, feedback and coach rows are
     * hidden, and onClick keeps the question passed in instead of reloading it.
     */
    private boolean readOnly = false;
    /**
     * The most recent more-menu popup; the collect callbacks, showShareDialog and the feedback
     * click dismiss it if it is showing.
     */
    private PopupWindow popupWindow;
    /**
     * Belong to the popup built by the latest showMoreMenu call; addCollect and cancelCollect
     * write the new state into them, so they must run after that popup exists.
     */
    private ImageView collectIcon;
    private TextView collectText, errorFeedbackText;
    private Button participateButton;
    /**
     * Read in onCreateView and sent as the uid with every collect request.
     */
    private int userId;
    private LinearLayout discussionsList;
    private Button viewCommentsButton;
    private TextView participateText;
    private TextView messageCountText;
    private LinearLayout emptyLayout;
    private RelativeLayout discussionsLayout;
    private RelativeLayout errorFeedbackLayout;
    private LinearLayout bottomLayout;
    private View rootView;
    private boolean answerVisible;
    private CustomerScrollView scrollView;
    private RelativeLayout participateLayout;
    /**
     * Written by the page listener in showQuestion; currentPage is the zero-based page the
     * activity reports and is also pushed back as its current index.
     */
    private int currentPage;
    private int totalPages;
    private List<CommentData> comments = new ArrayList<>();
    /**
     * Registered on the host activity in onCreate and unregistered in onDestroy; the two calls
     * must stay paired.
     */
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * Replaced by a new JsonApi on every collect-status, add or cancel call, so it only refers to
     * the latest request.
     */
    private JsonApi request;
    private RelativeLayout standpointLayout;
    private RelativeLayout explainLayout;
    private RelativeLayout testItemsLayout;
    /**
     * Set by showAnswerDetails to 1 when the user's answer matches and 2 when it does not, and
     * sent as the question type in the share request.
     */
    String answerState;
    /**
     * Created in onViewCreated; showShareDialog and onActivityResult both use it.
     */
    private ShareModel shareModel;
    private ShareBean shareBean;
    private TextView tvDiscussionCount;


    /**
     * Used when the fragment is rebuilt by the framework; question stays null, so onCreateView
     * shows only the empty layout.
     */
    public MultipleChoiceFragment3() {
    }

    /**
     * questionIndex is the zero-based position in the activity's question sequence; it numbers the
     * title and locates the question in onClick.
     */
    public MultipleChoiceFragment3(int questionIndex, Checkboxte question) {
        this.question = question;
        this.questionIndex = questionIndex;
    }

    /**
     * With readOnly true the fragment hides its action rows and never swaps its question on click.
     */
    public MultipleChoiceFragment3(int questionIndex, Checkboxte question, boolean readOnly) {
        this.question = question;
        this.questionIndex = questionIndex;
        this.readOnly = readOnly;
    }

    /**
     * questionIndex keeps its default 0, so the title reads 1 and, since readOnly stays false,
     * onClick always reloads element 0 of the checkbox list, because 0 minus any radio count is 0
     * or below and is clamped to 0.
     */
    public MultipleChoiceFragment3(Checkboxte question, boolean answerState) {
        this.question = question;
        answerVisible = answerState;
    }

    /**
     * Asks the server whether the current question is collected and hands the answer to the caller
     * chosen by source: the popup collect row toggles the state, the index view opens the menu
     * showing it.
     */
    private void checkCollectState(final int source) {

        // A fresh request object replaces the shared field, so an earlier pending request is no
        // longer reachable through it.
        request = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        // The question id comes from the activity's id list, not from the bound question. If
        // getCurrentIndex() is 0 or less, index 0 is read; otherwise the value itself is the
        // index. So a value of 3 reads element 3, not element 2.
        params.put("questionId", String.valueOf(pastActivity.getIdList().get(pastActivity.getCurrentIndex() - 1 < 0 ? 0 : pastActivity.getCurrentIndex())));
        params.put("uid", String.valueOf(userId));

        request.sendPost("http://exam.example/api/testpaper/question/is_collect", params);
        LogUtil.logWarning(TAG, "QUESTION_XID=" + question.getId() + "---UID+=" + userId);
        JsonApi.ResponseCallback callback = new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______getData___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___getData___+onResponse", response.toString());
                    // Only code 1 is acted on; any other code leaves the collection and any popup
                    // untouched.
                    int code = (int) response.get("code");
                    switch (code) {
                        case 1:
                            int isCollect = (int) response.get("isCollect");
                            switch (source) {
                                // From the popup row, isCollect 0 means not collected, so it is
                                // added; any other value cancels the collection.
                                case R.id.llayout01:
                                    if (isCollect == 0) {
                                        addCollect();
                                    } else {
                                        cancelCollect();
                                    }
                                    break;
                                // From the index view the state is only displayed, by building the
                                // popup with the matching icon and label.
                                case R.id.tv_index:
                                    showMoreMenu(isCollect);
                                    break;
                            }


                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        request.setCallback(callback);
    }

    /**
     * Looks up every view of the fragment layout and points the click targets at this fragment's
     * onClick; it must run before showQuestion and showAnswerDetails, which write into these
     * views.
     */
    private void bindViews(View view) {
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_chersult__bottom_layout);
        menuLayout = (RelativeLayout) view.findViewById(R.id.rl_menu1);

        // The bottom bar is only hidden in read-only mode; in editable mode it keeps the
        // visibility set in the layout.
        if (readOnly) {
            menuLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
        standpointLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_11);
        explainLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_22);
        testItemsLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_33);
        shopNameText = (TextView) view.findViewById(R.id.tv_parse_14);
        menuText1 = (TextView) view.findViewById(R.id.tv_menu1);
        menuText2 = (TextView) view.findViewById(R.id.tv_menu2);
        optsLayout = (LinearLayout) view.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
        answerText = (TextView) view.findViewById(R.id.tv_parse_2);
        myAnswerText = (TextView) view.findViewById(R.id.tv_parse_4);
        parseTwoLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_2);
        shopLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_66);
        // Shop row and cover image both dispatch to onClick by their ids.
        shopLayout.setOnClickListener(this);
        coverImage = (ImageView) view.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);

        standpointWebView = (WebView) view.findViewById(R.id.tv_parse_6);
        explainWebView = (WebView) view.findViewById(R.id.tv_parse_8);
        testItemsText = (TextView) view.findViewById(R.id.tv_parse_10);
        testPaperText = (TextView) view.findViewById(R.id.tv_parse_12);
        titleText = (TextView) view.findViewById(R.id.tv_tile1);
        scrollView = (CustomerScrollView) view.findViewById(R.id.sv_cd);
        testItemsContainer = (LinearLayout) view.findViewById(R.id.ll_vi);

        messageCountText = (TextView) view.findViewById(R.id.msg_count);
        participateText = (TextView) view.findViewById(R.id.participate_discussions);
        participateText.setOnClickListener(this);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        participateButton = (Button) view.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        discussionsList = (LinearLayout) view.findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout) view.findViewById(R.id.rl_participate_discussions);
        viewCommentsButton = (Button) view.findViewById(R.id.btn_participate_discussions1);
        viewCommentsButton.setOnClickListener(this);
        tvDiscussionCount = (TextView) view.findViewById(R.id.tv_recess_discussion);
        RelativeLayout vip_coach_layout = (RelativeLayout) view.findViewById(R.id.rl_frovate);
        vip_coach_layout.setOnClickListener(this);
        discussionsLayout = (RelativeLayout) view.findViewById(R.id.rl_discussions);
        errorFeedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_error_feedback);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
        // These three rows open discussion, feedback and coach screens, none of which are offered
        // for a read-only question.
        if (readOnly) {
            discussionsLayout.setVisibility(View.GONE);
            errorFeedbackLayout.setVisibility(View.GONE);
            vip_coach_layout.setVisibility(View.GONE);
        }

    }

    //更多菜单
    private void showMoreMenu(int isCollect) {
        // Builds a new popup each call from the answer-view layout; its rows carry the ids
        // llayout01, llayout02 and rl_share that onClick switches on.
        View contentView = View.inflate(context, R.layout.layout_parse_answer_view, null);
        RelativeLayout collectLayout = (RelativeLayout) contentView.findViewById(R.id.llayout01);
        RelativeLayout errorFeedbackLayout = (RelativeLayout) contentView.findViewById(R.id.llayout02);
        // The feedback row is hidden and the share row shown, so only collect and share can be
        // tapped even though all three get listeners.
        errorFeedbackLayout.setVisibility(View.GONE);
        RelativeLayout shareLayout = (RelativeLayout) contentView.findViewById(R.id.rl_share);
        shareLayout.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) collectLayout.findViewById(R.id.imageView1);
        collectText = (TextView) collectLayout.findViewById(R.id.textView1);
        errorFeedbackText = (TextView) errorFeedbackLayout.findViewById(R.id.tv_error_feedback);
        errorFeedbackText.setText("错题反馈");
        // isCollect 0 shows the not-collected icon and label; any other value shows the collected
        // ones.
        if (isCollect == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
        }
        collectLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // A background plus focusable and outside-touchable settings let a tap outside the popup
        // or the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true);
        //PopupWindow消失监听器
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pastActivity.setBackgroundAlpha(1.0f);
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The x offset is half the anchor's layout width and the y offset 18 pixels below it.
            popupWindow.showAsDropDown(
                    anchorView, anchorView.getLayoutParams().width / 2, 18);

            pastActivity.setBackgroundAlpha(0.7f);
        }

    }


    /**
     * Zero-based position of this question among all questions shown by the activity; displayed as
     * questionIndex plus 1.
     */
    private int questionIndex;

    // 显示题干信息以及索引
    private void showQuestion() {
        // The header shows the question's mark over the activity page count, for example mark 3 of
        // 20 pages gives 3/20; the title is the one-based number, then the HTML stem, so
        // questionIndex 4 shows 5. followed by the stem.
        menuText2.setText(question.getMark() + "/" + pastActivity.getPageCount());
        new HtmlTextView(titleText, getActivity());
        titleText.setText(questionIndex + 1 + ".");
        titleText.append(HtmlTextView.toSpanned(titleText, question.getPic_title()));
        shopNameText.setText(question.getIntakeShop().getShop_name() + " >");
        // Only the first cover image is shown, loaded from the server host joined with the stored
        // path; with no images the view is hidden.
        if (question.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://exam.example" + question.getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // When the activity reports a page change, the header is rewritten as the zero-based page
        // plus 1 over the page count, the title is redrawn, and the page is stored back as the
        // activity's current index, which every id-list lookup in this fragment reads.
        pastActivity.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int totality, int index, int lastPageId) {
                menuText2.setText(totality + 1 + "/" + pastActivity.getPageCount());
                HtmlTextView pts = new HtmlTextView(titleText, getActivity());
                titleText.setText(questionIndex + 1 + ".");
                titleText.append(Html.fromHtml(question.getPic_title(), pts, null));

                totalPages = lastPageId;
                currentPage = totality;
                pastActivity.setCurrentIndex(currentPage);
            }
        });
        // The order matters: renderOptions creates the option children, highlightAnswer marks the
        // correct ones, and disableOptions runs last.
        menuText1.setText("多选题");
        renderOptions();
        highlightAnswer();
        // This clears every checked flag and disables the options, but leaves the background and
        // text colour that highlightAnswer set, so the correct options stay marked.
        disableOptions(optsLayout);
        loadDiscussionCount();
    }

    /**
     * Posts the question's own id, unlike the collect calls that read the activity's id list, and
     * shows the returned total in the discussion label; a failed request leaves the label as it
     * was.
     */
    private void loadDiscussionCount() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(question.getId()));
        LogUtil.logInfo(TAG, "------------>" + params.toString());
        GsonRequest<Base> discussionCountRequest = new GsonRequest<>(Request.Method.POST, "http://exam.example/api/questionmsg/total_count", Base.class, params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base response) {
                tvDiscussionCount.setText("讨论(" + response.getData() + ")");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Sent through the application-wide Volley queue with the project's retry policy.
        discussionCountRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(discussionCountRequest);
    }

    /**
     * Fills the answer section: the user's answer coloured by correctness, the correct answer, the
     * standpoint and explanation HTML, the test paper name and the related test items.
     */
    private void showAnswerDetails() {
        answerState = "0";
        // The comparison is exact string equality, so answer AC against my answer CA counts as
        // wrong and gives state 2; the initial 0 is always overwritten by one of the two branches.
        if (question.getAnswer().equals(question.getMyanswer())) {
            myAnswerText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            answerState = "1";
        } else {
            myAnswerText.setTextColor(ResourceUtil.getColor(R.color.red));
            answerState = "2";
        }

        // Each HTML section is shown in its WebView only when its text is not empty; otherwise its
        // whole row is hidden.
        if (!StringUtil2.isEmpty(question.getStandpoint())) {
            standpointLayout.setVisibility(View.VISIBLE);
            standpointWebView.loadDataWithBaseURL(null, question.getStandpoint(), "text/html", "utf-8", null);
        } else {
            standpointLayout.setVisibility(View.GONE);
        }
        if (!StringUtil2.isEmpty(question.getExplain())) {
            explainLayout.setVisibility(View.VISIBLE);
            explainWebView.loadDataWithBaseURL(null, question.getExplain(), "text/html", "utf-8", null);
        } else {
            explainLayout.setVisibility(View.GONE);
        }
        // Empty answers are replaced by placeholder text so the labels never show blank.
        myAnswerText.setText(StringUtil2.isEmpty(question.getMyanswer()) ? "未作答" : question.getMyanswer());
        answerText.setText(StringUtil2.isEmpty(question.getAnswer()) ? "无" : question.getAnswer());
        // A missing test paper and one with an empty name both show the placeholder.
        if (question.getTestpaper() == null || StringUtil2.isEmpty(question.getTestpaper().getName())) {
            testPaperText.setText("无");
        } else {
            testPaperText.setText(question.getTestpaper().getName());
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        List<TestItems> strings = question.getTestitemsList();
        // Test items come from either a list or a single item; the list wins when it has entries.
        if (strings == null || strings.isEmpty()) {
            testItemsText.setVisibility(View.VISIBLE);
            // The row is hidden only when the single item is also missing or unnamed; otherwise
            // its name goes into the single text view.
            if (question.getTestitems() == null || StringUtil2.isEmpty(question.getTestitems().getName())) {
                testItemsLayout.setVisibility(View.GONE);
            } else {
                testItemsText.setText(question.getTestitems().getName());
            }

        } else {
            testItemsText.setVisibility(View.GONE);
            // One inflated row per test item, each weighted 1 with a 10 dp top margin; tapping a
            // row opens that item through ToExamPoClickListener with its id.
            for (int i = 0; i < strings.size(); i++) {
                View view = inflater.inflate(R.layout.view_parse_item4, null);
                final int TestItems_ID = strings.get(i).getId();
                TextView textView = (TextView) view.findViewById(R.id.tv_parse_txt);
                textView.setText(strings.get(i).getName());
                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                params.setMargins(0, ResourceUtil.dpToPx(10), 0, 0);
                view.setLayoutParams(params);
                testItemsContainer.addView(view);
                view.setOnClickListener(new ToExamPoClickListener(TestItems_ID, context));
            }
        }
    }

    /**
     * 生成多选题选项
     */
    private void renderOptions() {
        // Adds one CheckBox per option in list order, so child i stands for option i;
        // highlightAnswer depends on that order when it maps answer letters to children.
        List<Opts> list = question.getOpts();
        int paddingVertical = ResourceUtil.dpToPx(10);
        int paddingLeft = ResourceUtil.dpToPx(10);
        int paddingRight = ResourceUtil.dpToPx(15);
        int marginTop = ResourceUtil.dpToPx(20);
        for (int i = 0; i < list.size(); i++) {
            CheckBox checkBox = new CheckBox(getActivity());
            new HtmlTextView(checkBox, getActivity());
            // The label is the option letter and a dot, followed by the option's HTML title.
            checkBox.setText(list.get(i).getOpt() + ".");
            checkBox.append(HtmlTextView.toSpanned(checkBox, list.get(i).getPic_title()));
            checkBox.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            checkBox.setPadding(paddingLeft, paddingVertical, paddingRight, paddingVertical);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A transparent button drawable hides the tick box, so the checked state is shown only
            // through the background and text colour.
            checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.setMargins(0, marginTop, 0, 0);
            checkBox.setLayoutParams(params);

            ColorStateList csl = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
            if (csl != null) {
                checkBox.setTextColor(csl);
            }
            // The background switches between the default and selected drawables according to the
            // checked state.
            checkBox.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state), ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
            optsLayout.addView(checkBox);
        }
    }

    /**
     * 对多选题标注已选的正确答案
     */
    private void highlightAnswer() {
        // Each answer letter A to J marks the child at its alphabet position, A as child 0 through
        // J as child 9; for example answer ACD marks children 0, 2 and 3, and since indexOf is
        // used the order of letters and any separators do not matter.
        String answer = question.getAnswer();
        // Nothing is marked when the question has no options.
        if (optsLayout.getChildCount() != 0) {

            // A marked option gets the correct-answer background and green text, which replace the
            // selector and colour list set in renderOptions.
            if (answer.indexOf("A") >= 0) {
                CheckBox checkBox = (CheckBox) optsLayout.getChildAt(0);
                checkBox.setChecked(true);
                checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().
                        getDrawable(R.drawable.choose_the_right));
                checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
            }

            if (answer.indexOf("B") >= 0) {
                CheckBox checkBox = (CheckBox) optsLayout.getChildAt(1);
                checkBox.setChecked(true);
                checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().
                        getDrawable(R.drawable.choose_the_right));
                checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
            }

            if (answer.indexOf("C") >= 0) {
                CheckBox checkBox = (CheckBox) optsLayout.getChildAt(2);
                checkBox.setChecked(true);
                checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().
                        getDrawable(R.drawable.choose_the_right));
                checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
            }

            if (answer.indexOf("D") >= 0) {
                CheckBox checkBox = (CheckBox) optsLayout.getChildAt(3);
                checkBox.setChecked(true);
                checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().
                        getDrawable(R.drawable.choose_the_right));
                checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
            }

            if (answer.indexOf("E") >= 0) {
                CheckBox checkBox = (CheckBox) optsLayout.getChildAt(4);
                checkBox.setChecked(true);
                checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().
                        getDrawable(R.drawable.choose_the_right));
                checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
            }

            if (answer.indexOf("F") >= 0) {
                CheckBox checkBox = (CheckBox) optsLayout.getChildAt(5);
                checkBox.setChecked(true);
                checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().
                        getDrawable(R.drawable.choose_the_right));
                checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
            }

            if (answer.indexOf("G") >= 0) {
                CheckBox checkBox = (CheckBox) optsLayout.getChildAt(6);
                checkBox.setChecked(true);
                checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().
                        getDrawable(R.drawable.choose_the_right));
                checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
            }

            if (answer.indexOf("H") >= 0) {
                CheckBox checkBox = (CheckBox) optsLayout.getChildAt(7);
                checkBox.setChecked(true);
                checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().
                        getDrawable(R.drawable.choose_the_right));
                checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
            }

            if (answer.indexOf("I") >= 0) {
                CheckBox checkBox = (CheckBox) optsLayout.getChildAt(8);
                checkBox.setChecked(true);
                checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().
                        getDrawable(R.drawable.choose_the_right));
                checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
            }

            if (answer.indexOf("J") >= 0) {
                CheckBox checkBox = (CheckBox) optsLayout.getChildAt(9);
                checkBox.setChecked(true);
                checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().
                        getDrawable(R.drawable.choose_the_right));
                checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
            }
        }
    }


    /**
     * Opens the coach screen in discussion mode, type 1, passing the question, its id from the
     * activity's id list, its stem and its one-based number.
     */
    private void enterTestVipDiscussion() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("checkboxte", question);
        intent.putExtra("id", String.valueOf(pastActivity.getIdList().get(pastActivity.getCurrentIndex() - 1 < 0 ? 0 : pastActivity.getCurrentIndex())));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", questionIndex + 1);
        intent.putExtra("type", 1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        // 页面切换动画
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Same screen and extras as enterTestVipDiscussion, but with type 0.
     */
    private void enterTestVipPrivate() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("checkboxte", question);
        intent.putExtra("id", String.valueOf(pastActivity.getIdList().get(pastActivity.getCurrentIndex() - 1 < 0 ? 0 : pastActivity.getCurrentIndex())));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", questionIndex + 1);
        intent.putExtra("type", 0);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        // 页面切换动画
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Closes the more-menu popup, then requests share content for the current question and shows
     * it anchored on the activity's main layout.
     */
    private void showShareDialog() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        // keyId uses the same id-list lookup as checkCollectState; questionType is the answerState
        // computed in showAnswerDetails.
        params.put("keyId", String.valueOf(pastActivity.getIdList().get(pastActivity.getCurrentIndex() - 1 < 0 ? 0 : pastActivity.getCurrentIndex())));
        params.put("questionType", answerState);
        final View anchor = pastActivity.findViewById(R.id.ll_chersult_layout);
        shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ShareBean data) {
                // Only code 1 stores the bean and shows the share panel; errors and other codes
                // are silent.
                if (data.getCode() == 1) {
                    shareBean = data;
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(anchor);
                }
            }
        });
    }

    /**
     * Removes the current question from the user's collection; the request also sends type 1,
     * which addCollect does not.
     */
    private void cancelCollect() {
        request = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(pastActivity.getIdList().get(pastActivity.getCurrentIndex() - 1 < 0 ? 0 : pastActivity.getCurrentIndex())));
        params.put("uid", String.valueOf(userId));
        params.put("type", "1");
        request.sendPost("http://exam.example/api/testpaper/question/delect_collect", params);
        JsonApi.ResponseCallback callback = new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", error.toString());
                // The popup is closed on a network error as well as after any response whose code
                // can be read.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___deCollect___+onResponse", response.toString());
                    int code = (int) response.get("code");
                    switch (code) {
                        case 1:
                            // On success the popup row is reset to the not-collected icon and
                            // label and a toast confirms it.
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            collectText.setText("收藏");
                            ToastUtil.showToast(context, "取消收藏");
                            break;
                    }
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        request.setCallback(callback);
    }

    /**
     * Adds the current question to the user's collection, mirroring cancelCollect.
     */
    private void addCollect() {
        request = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(pastActivity.getIdList().get(pastActivity.getCurrentIndex() - 1 < 0 ? 0 : pastActivity.getCurrentIndex())));
        params.put("uid", String.valueOf(userId));
        request.sendPost("http://exam.example/api/testpaper/question/question_collect", params);
        JsonApi.ResponseCallback callback = new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______incollect___+onErrorResponse", error.toString());
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___incollect___+onResponse", response.toString());
                    int code = (int) response.get("code");
                    switch (code) {
                        case 1:
                            // On success the popup row switches to the collected label and icon
                            // and a toast confirms it.
                            collectText.setText("已收藏");
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
                            ToastUtil.showToast(context, "收藏成功");
                            break;
                    }
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        request.setCallback(callback);
    }

    /**
     * Unchecks and disables every child; each child is cast to CheckBox, so the layout must hold
     * only option checkboxes.
     */
    public void disableOptions(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) layout.getChildAt(i);
            checkBox.setChecked(false);
            layout.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Results are forwarded to shareModel so that share flows it starts receive their outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (!readOnly) {
            // Before handling a click in editable mode, the question is reloaded from the
            // activity's multiple-choice list. The index is shifted past the single-choice
            // questions (none when that list is missing) and clamped at 0. With questionIndex 7
            // and 5 single-choice items, element 2 is used. Read-only fragments keep the question
            // they were built with.
            int radioCount = pastActivity.getRadioList() == null ? 0 : pastActivity.getRadioList().size();
            question = pastActivity.getCheckboxList().get(questionIndex - radioCount < 0 ? 0 : questionIndex - radioCount);
        }

        // Ids from the fragment layout and from the popup rows share this one switch.
        switch (v.getId()) {
            // Only starts the status request; the popup opens in its callback once the state is
            // known.
            case R.id.tv_index:
                LogUtil.logWarning(TAG, "tv_index");
                checkCollectState(R.id.tv_index);


                break;
            // Opens the course shop page for the question's shop id.
            case R.id.rl_parse_66://购课优惠
                Intent intent = new Intent(getActivity(), BookHomeActivity.class);
                intent.putExtra("shop_id", question.getIntakeShop().getId());
                getActivity().startActivity(intent);
                break;
            case R.id.rl_discussions:
                enterTestVipDiscussion();
                break;
            case R.id.rl_frovate:
                enterTestVipPrivate();
                break;
            case R.id.rl_error_feedback:
                // Passes only the question id from the activity's id list, while the popup
                // feedback row passes the whole question.
                intent = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent.putExtra("questionId", String.valueOf(pastActivity.getIdList().get(pastActivity.getCurrentIndex() - 1 < 0 ? 0 : pastActivity.getCurrentIndex())));
                getActivity().startActivity(intent);
                break;
            // Passes the first cover image path without the host prefix used when displaying it.
            case R.id.iv_img:
                intent = new Intent(getActivity(), AskImageActivity.class);
                intent.putExtra("img", question.getCoverImg().get(0));
                getActivity().startActivity(intent);
                break;
            case R.id.participate_discussions:
                // 点击进入"参与讨论"界面
                intent = new Intent(getActivity(), AddMsgActivity.class);
                intent.putExtra("checkboxte", question);
                getActivity().startActivity(intent);
                break;
            case R.id.btn_participate_discussions:
                // 点击进入"参与讨论"界面
                intent = new Intent(getActivity(), AddMsgActivity.class);
                intent.putExtra("checkboxte", question);
                getActivity().startActivity(intent);
                break;
            case R.id.btn_participate_discussions1:
                // 点击进入评论列表界面
                Log.i(TAG, "----------->");
                intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("checkboxte", question);
                getActivity().startActivity(intent);
                break;

            // Toggles the collection after asking the server for the current state.
            case R.id.llayout01: //收藏
                checkCollectState(R.id.llayout01);
                break;
            // Closes the popup first so it does not stay over the feedback screen.
            case R.id.llayout02://错题反馈
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                intent = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent.putExtra("checkboxte", question);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_share://分享
                showShareDialog();
                break;


        }
    }

    /**
     * The receiver is registered on the activity, so it must be unregistered there in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("UPDATA_MESSAGE");
        getActivity().registerReceiver(messageReceiver, filter);
    }

    /**
     * pastActivity and context are set first because every later step reads them; bindViews must
     * precede showQuestion and showAnswerDetails, which fill the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        pastActivity = (ChersultPastActivity) getActivity();
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_multiplechoice, container, false);
        if (question == null) {
            return rootView;
        }

        anchorView = pastActivity.getIndexView();
        // The page in view takes the activity's shared index view as its click target, here or in
        // setUserVisibleHint.
        answerIndexWhileVisible(anchorView);
        // The user id is read before any collect request can be made from this fragment.
        userId = BaseApplication.getInstance().getUserId();
        bindViews(rootView);
        showQuestion();
        showAnswerDetails();

        return rootView;
    }


    /**
     * Unregisters the receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(messageReceiver);
    }

    /**
     * Refreshes the discussion count each time the page returns, for example after posting in the
     * discussion screen; the null check matches onCreateView, so the label has been bound whenever
     * this runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (question != null) {
            loadDiscussionCount();
        }
    }

    /**
     * shareModel is built here with the current shareBean, which stays null until a share response
     * arrives, and with the context stored in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题解析页", "action_share_test");
    }
}
