/*
 * Shows one multiple-choice question in review mode inside a paging host activity, which supplies
 * the question ids, the user's recorded answers, the shared index view and the selected position.
 * onCreateView inflates the page, binds views, renders the question and its options with the
 * correct ones highlighted and all inputs disabled, then fills in the answer details, notes and
 * test items. Clicks from the page and from a popup reach a single onClick, which opens related
 * screens or starts network work. Collecting is a two-step flow: a status request decides whether
 * to show the popup or to collect or cancel, and the popup's views written in showCollectPopup are
 * updated later by the collect and cancel callbacks. The discussion count is fetched on create and
 * again on every resume, and sharing posts the page's answer state before showing the share panel.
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
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.Question;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.BookHomeActivity;
import com.cybevel.cloudinstitute.ui.activity.ChersultEverydayActivity;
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

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipleChoiceParseFragment2 extends BaseFragment {
    /**
     * Answer state sent as questionType when sharing; showAnswerDetails sets it to "1" when the
     * recorded answer matches, "2" when it differs, and it stays null if no record has this
     * question's id.
     */
    String answerState;
    private View rootView;
    /**
     * Zero-based page position of this question; it is shown to the user as index + 1.
     */
    private int index;
    /**
     * Read from the application in onCreateView and sent as uid in the collect requests.
     */
    private int userId;
    /**
     * Replaced by a new JsonApi in each collect request method, so it always holds the most recent
     * request.
     */
    private JsonApi requestHelper;
    private Checkboxte question;
    private List<Question> questionList;
    private Context context;
    /**
     * Written only by the page listener set in showQuestion, together with resultCount.
     */
    private int resultPosition;
    private int resultCount;
    /**
     * The host cast from getActivity in onCreateView; most methods here read ids, positions and
     * lists from it, so none of them may run before onCreateView.
     */
    private ChersultEverydayActivity hostActivity;

    private TextView menuTitleText;
    private TextView indexText;
    private TextView msgCountText;
    /**
     * Index view owned by the host and shared by all pages; showCollectPopup drops the popup below
     * it.
     */
    private ImageView anchorView;
    private Button participateButton;
    private Button commentButton;
    private TextView participateText;
    private LinearLayout optionContainer;
    private RelativeLayout parseLayout;
    private RelativeLayout parseHeaderLayout;
    private TextView answerText;
    private TextView userAnswerText;
    private WebView standpointWeb;
    private WebView explainWeb;
    private TextView testItemsText;
    private TextView discussionText;
    private TextView testpaperNameText;
    private TextView titleView;
    private ImageView coverImage;
    private RelativeLayout parseLayout2;
    private LinearLayout discussionsListLayout;
    private LinearLayout testItemsContainer;
    private LinearLayout emptyLayout;
    private CustomerScrollView scrollView;
    private RelativeLayout participateLayout;
    private RelativeLayout standpointLayout;
    private RelativeLayout explainLayout;
    private RelativeLayout testItemsLayout;
    private RelativeLayout discussLayout;
    private RelativeLayout feedbackLayout;
    /**
     * Rebuilt on every showCollectPopup call; showShareDialog dismisses it when it is showing.
     */
    private PopupWindow popupWindow;
    /**
     * This and popupCollectText are assigned in showCollectPopup and changed later by the collect
     * and cancel callbacks, so those callbacks rely on the popup having been built first.
     */
    private ImageView popupCollectIcon;
    private TextView popupCollectText;
    private TextView popupFeedbackText;
    /**
     * Starts null and is passed to ShareModel in onViewCreated; it is replaced with the server
     * response once a share request succeeds.
     */
    private ShareBean shareData;
    private ShareModel shareModel;
    /**
     * Set in onAttach to the host activity cast to ActionCallback.
     */
    public ActionCallback listener;
    private RelativeLayout shopLayout;
    private TextView shopNameText;
    /**
     * Registered for the UPDATA_MESSAGE action in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver collectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Keeps the page position and the question to render; the views are built from them later in
     * onCreateView.
     */
    public MultipleChoiceParseFragment2(int index, Checkboxte question) {
        this.question = question;
        this.index = index;
    }

    /**
     * Asks the server whether the current question is collected, then acts according to the view
     * that started it: the index view opens the popup, and the popup's collect row collects or
     * cancels the collection. For example, with isCollect 0 a tap on the collect row calls
     * collectQuestion, and with 1 it calls cancelCollect.
     */
    private void loadCollectStatus(final int viewId) {
        requestHelper = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        // Selected positions below 1 give 0 and every other value is used as is; for example 0
        // gives 0, 1 gives 1 and 4 gives 4.
        int position = (hostActivity.getSelectedPosition() - 1) < 0 ? 0 : hostActivity.getSelectedPosition();
        params.put("questionId", hostActivity.getQuestionIds().get(position) + "");
        params.put("uid", userId + "");
        requestHelper.sendPost("http://service.example/api/testpaper/question/is_collect", params);
        LogUtil.logWarning(TAG, "QUESTION_XID=" + question.getId() + "---UID+=" + userId);
        requestHelper.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______getData___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___getData___+onResponse", response.toString());
                    // Only code 1 is acted on; a missing key throws JSONException, which is caught
                    // below, so the tap then does nothing visible.
                    switch ((Integer) response.get("code")) {
                        case 1:
                            int isCollect = ((Integer) response.get("isCollect")).intValue();
                            // viewId is the id passed in by onClick, not the id of a view inside
                            // the response.
                            switch (viewId) {
                                // The index view only shows the popup with the current state; it
                                // does not change it.
                                case R.id.tv_index:
                                    showCollectPopup(isCollect);
                                    break;
                                // The collect row checks the state again instead of trusting the
                                // popup label, so a change made elsewhere is taken into account.
                                case R.id.llayout01:
                                    if (isCollect == 0) {// 收藏
                                        collectQuestion();
                                    } else {// 取消收藏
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
     * Finds every view and sets this fragment as click listener; it must run before showQuestion
     * and showAnswerDetails because they write into these fields.
     */
    private void bindViews(View v) {
        shopLayout = (RelativeLayout) v.findViewById(R.id.rl_parse_66);
        // Each listener set to this goes to onClick, which branches on the view id.
        shopLayout.setOnClickListener(this);
        shopNameText = (TextView) v.findViewById(R.id.tv_parse_14);
        standpointLayout = (RelativeLayout) v.findViewById(R.id.rl_parse_11);
        explainLayout = (RelativeLayout) v.findViewById(R.id.rl_parse_22);
        testItemsLayout = (RelativeLayout) v.findViewById(R.id.rl_parse_33);
        menuTitleText = (TextView) v.findViewById(R.id.tv_menu1);
        indexText = (TextView) v.findViewById(R.id.tv_menu2);
        optionContainer = (LinearLayout) v.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) v.findViewById(R.id.rl_parse);
        answerText = (TextView) v.findViewById(R.id.tv_parse_2);
        userAnswerText = (TextView) v.findViewById(R.id.tv_parse_4);
        parseHeaderLayout = (RelativeLayout) v.findViewById(R.id.rl_parse_2);
        standpointWeb = (WebView) v.findViewById(R.id.tv_parse_6);
        explainWeb = (WebView) v.findViewById(R.id.tv_parse_8);
        testItemsText = (TextView) v.findViewById(R.id.tv_parse_10);
        testpaperNameText = (TextView) v.findViewById(R.id.tv_parse_12);

        titleView = (TextView) v.findViewById(R.id.tv_tile1);
        coverImage = (ImageView) v.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        scrollView = (CustomerScrollView) v.findViewById(R.id.sv_cd);
        testItemsContainer = (LinearLayout) v.findViewById(R.id.ll_vi);
        msgCountText = (TextView) v.findViewById(R.id.msg_count);
        participateText = (TextView) v.findViewById(R.id.participate_discussions);
        participateText.setOnClickListener(this);
        emptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);
        participateButton = (Button) v.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        discussionsListLayout = (LinearLayout) v.findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout) v.findViewById(R.id.rl_participate_discussions);
        commentButton = (Button) v.findViewById(R.id.btn_participate_discussions1);
        commentButton.setOnClickListener(this);
        discussionText = (TextView) v.findViewById(R.id.tv_recess_discussion);
        discussLayout = (RelativeLayout) v.findViewById(R.id.rl_discussions);
        feedbackLayout = (RelativeLayout) v.findViewById(R.id.rl_error_feedback);
        discussLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);

        // Its click starts openVipCoach through the rl_frovate case in onClick.
        RelativeLayout buyButton = (RelativeLayout) v.findViewById(R.id.rl_frovate);
        buyButton.setOnClickListener(this);
    }

    /**
     * Builds the collect and share popup with the collect row's icon and label matching isCollect,
     * where 0 means not collected and any other value means collected.
     */
    private void showCollectPopup(int isCollect) {
        View anchorView = rootView;
        // The content is inflated fresh each time, so the popup fields always refer to the latest
        // popup.
        View contentView = View.inflate(context, R.layout.layout_parse_answer_view, null);
        RelativeLayout collect = (RelativeLayout) contentView.findViewById(R.id.llayout01);
        RelativeLayout feedback = (RelativeLayout) contentView.findViewById(R.id.llayout02);
        // The feedback row is hidden but still bound and given a listener, so its text view exists
        // for the line below.
        feedback.setVisibility(View.GONE);
        RelativeLayout share = (RelativeLayout) contentView.findViewById(R.id.rl_share);
        share.setVisibility(View.VISIBLE);
        popupCollectIcon = (ImageView) collect.findViewById(R.id.imageView1);
        popupCollectText = (TextView) collect.findViewById(R.id.textView1);
        popupFeedbackText = (TextView) feedback.findViewById(R.id.tv_error_feedback);
        popupFeedbackText.setText("错题反馈");
        // isCollect 0 shows the not-collected icon and label; any other value shows the collected
        // ones.
        if (isCollect == 0) {// 未收藏
            popupCollectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            popupCollectText.setText("收藏");
        } else { // 已经收藏
            popupCollectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            popupCollectText.setText("已收藏");
        }
        // Row clicks reach onClick as llayout01, llayout02 and rl_share.
        collect.setOnClickListener(this);
        feedback.setOnClickListener(this);
        share.setOnClickListener(this);
        // WRAP_CONTENT lets the popup take the size of its inflated content.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        int[] location = new int[2];
        // The anchor's window location is read into this array here.
        this.anchorView.getLocationInWindow(location);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Horizontal offset is half the anchor's layout width and vertical offset is 18 px;
            // for example a 120 px wide anchor puts the popup 60 px right of its left edge and 18
            // px below it.
            popupWindow.showAsDropDown(this.anchorView, this.anchorView.getLayoutParams().width / 2, 18);

        }
    }

    /**
     * Fills in the question header, title, shop, cover image and options, then marks the correct
     * options, disables them and loads the discussion count.
     */
    private void showQuestion() {

        // Shows a one-based counter against the host's page count; for example index 2 of 10 pages
        // shows 3/10.
        indexText.setText((index + 1) + "/" + hostActivity.getPageCount());
        new HtmlTextView(titleView, getActivity());
        titleView.setText((index + 1) + ".");
        titleView.append(HtmlTextView.parseHtmlContent(titleView, question.getTitle()));
        shopNameText.setText(question.getIntakeShop().getShop_name() + " >");
        // Only the first cover image is shown; it is appended to the service host path, and the
        // view is hidden when the list is empty.
        if (question.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://service.example" + question.getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // The host reports page changes here; the position is kept and written back as the host's
        // selected position, which the collect, share and feedback requests read.
        hostActivity.setPageListener(new ValuesCallback() {

            @Override
            public void onValuesChanged(int position, int textColor, int count) {
                resultPosition = position;
                resultCount = count;
                hostActivity.setSelectedPosition(resultPosition);
            }
        });
        // This page always labels the question as multiple choice.
        menuTitleText.setText("多选题");
        addOptions();
        markCorrectOptions();
        disableOptions(optionContainer);
        loadDiscussionCount();

    }

    /**
     * Posts the question id and shows the returned total in the discussion label; on error the
     * label keeps its earlier text.
     */
    private void loadDiscussionCount() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> map = new HashMap<>();
        map.put("questionId", String.valueOf(question.getId()));
        GsonRequest<Base> gsonRequest = new GsonRequest<>(Request.Method.POST,
                "http://service.example/api/questionmsg/total_count", Base.class,
                map, new Response
                .Listener<Base>() {
            @Override
            public void onResponse(Base response) {
                // The count is placed inside parentheses after the discussion label.
                discussionText.setText("讨论" + "(" + response.getData() + ")");
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the label shows nothing new.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Uses the app's own retry policy instead of Volley's default.
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * Shows the user's recorded answer against the correct one, plus the standpoint, explanation,
     * test paper name and test items.
     */
    private void showAnswerDetails() {
        // The host's answer records; each record is matched to this question by id.
        List<Mydata> myDatas = hostActivity.getMyDatas();
        userAnswerText.setText("未作答");
        if (null != myDatas && !myDatas.isEmpty()) {
            // Every record is checked, so if two records share the id the later one decides the
            // text, colour and answerState.
            for (int i = 0; i < myDatas.size(); i++) {
                Mydata mydata = myDatas.get(i);
                if (mydata.getId() == this.question.getId()) {
                    userAnswerText.setText(StringUtil2.isEmpty(mydata.getCheck()) ? "未作答" : mydata.getCheck());
                    // Set to "0" first and then always replaced by "1" or "2" in the branch below.
                    answerState = "0";
                    // Plain string equality, so the order of letters matters: answer "AB" against
                    // a recorded "BA" counts as wrong and shows in red.
                    if (this.question.getAnswer().equals(mydata.getCheck())) {
                        userAnswerText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
                        answerState = "1";
                    } else {
                        userAnswerText.setTextColor(ResourceUtil.getColor(R.color.red));
                        answerState = "2";
                    }
                }
            }
        }
        // The correct answer string is shown as is, for example "ACD".
        answerText.setText(this.question.getAnswer());

        // The standpoint section is loaded as HTML only when there is text and is hidden
        // otherwise; explanation follows the same rule.
        if (!StringUtil2.isEmpty(this.question.getStandpoint())) {
            standpointLayout.setVisibility(View.VISIBLE);
            standpointWeb.loadDataWithBaseURL(null, this.question.getStandpoint(), "text/html", "utf-8", null);
        } else {
            standpointLayout.setVisibility(View.GONE);
        }

        if (!StringUtil2.isEmpty(this.question.getExplain())) {
            explainLayout.setVisibility(View.VISIBLE);
            explainWeb.loadDataWithBaseURL(null, this.question.getExplain(), "text/html", "utf-8", null);
        } else {
            explainLayout.setVisibility(View.GONE);
        }

        // A missing test paper or an empty name shows the fallback text instead.
        if (null != this.question.getTestpaper() && !StringUtil2.isEmpty(this.question.getTestpaper().getName())) {
            testpaperNameText.setText(this.question.getTestpaper().getName());
        } else {
            testpaperNameText.setText("无");
        }

        // With a list of test items each one becomes a tappable row; without a list, a single test
        // item name is shown, and the section is hidden when there is neither.
        LayoutInflater inflater = LayoutInflater.from(context);
        List<TestItems> testItems = this.question.getTestitemsList();
        // A null list and an empty list are handled the same way.
        if (null == testItems || testItems.isEmpty()) {
            testItemsText.setVisibility(View.VISIBLE);
            if (null != this.question.getTestitems() && !StringUtil2.isEmpty(this.question.getTestitems().getName())) {
                testItemsText.setText(this.question.getTestitems().getName());
            } else {
                // Only the layout is hidden here; testItemsText was made visible above but sits
                // inside that hidden section.
                testItemsLayout.setVisibility(View.GONE);
            }
        } else {
            testItemsText.setVisibility(View.GONE);
            // Rows are appended, so they add to any rows already in the container.
            for (int i = 0; i < testItems.size(); i++) {
                View view = inflater.inflate(R.layout.view_parse_item4, null);
                int id = testItems.get(i).getId();
                TextView text = (TextView) view.findViewById(R.id.tv_parse_txt);
                text.setText(testItems.get(i).getName());
                // Zero height with weight 1 shares the container's height among the rows, with a
                // 10 dp gap above each.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                lp.setMargins(0, ResourceUtil.dip2px(10.0f), 0, 0);
                view.setLayoutParams(lp);
                testItemsContainer.addView(view);
                // Each row opens the item whose id was read from the matching test item.
                view.setOnClickListener(new ToExamPoClickListener(id, context));
            }
        }
    }
    /**
     * Adds one CheckBox per option in list order, so the child index of each box equals its
     * option's position; markCorrectOptions depends on that order.
     */
    private void addOptions() {
        List<Opts> opts = this.question.getOpts();
        int vSpacing = ResourceUtil.dip2px(10.0f);
        int hSpacing = ResourceUtil.dip2px(10.0f);
        int hRightSpacing = ResourceUtil.dip2px(15.0f);
        int margin = ResourceUtil.dip2px(20.0f);
        // With no options nothing is added and the container stays empty.
        for (int i = 0; i < opts.size(); i++) {
            CheckBox option = new CheckBox(getActivity());
            new HtmlTextView(option, getActivity());
            // The label is the option letter and a dot, followed by the option content rendered
            // from HTML.
            option.setText(opts.get(i).getOpt() + ".");
            option.append(HtmlTextView.toSpanned(option, opts.get(i).getPic_title()));
            option.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            option.setPadding(hSpacing, vSpacing, hRightSpacing, vSpacing);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A transparent button drawable hides the check box, so the checked state shows only
            // through the background and text colour.
            option.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));// 去除按钮的单选框样式
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(0, margin, 0, 0);
            option.setLayoutParams(lp);
            // Text colour follows the checked state through the selector resource, as long as no
            // fixed colour replaces it later.
            ColorStateList colorStateList = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
            if (colorStateList != null) {
                option.setTextColor(colorStateList);
            }
            // The background switches between the default and the selected drawables with the
            // checked state.
            option.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getContext()
                    .getResources().getDrawable(R.drawable.default_state), ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.selected_state)));
            // Adding in loop order keeps option i at child i.
            optionContainer.addView(option);
        }
    }

    /**
     * Highlights the options named in the answer string, mapping letters A to J to children 0 to
     * 9.
     */
    private void markCorrectOptions() {
        String answer = question.getAnswer();
        // indexOf checks only that the letter occurs, so order and repeats in the answer do not
        // matter; for example "CA" marks children 0 and 2.
        if (answer.indexOf("A") >= 0) {
            // Each letter the answer contains needs a CheckBox at that position, so the answer can
            // only name letters that have an option.
            CheckBox cb1 = (CheckBox) optionContainer.getChildAt(0);
            cb1.setChecked(true);
            cb1.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            cb1.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("B") >= 0) {
            CheckBox cb1 = (CheckBox) optionContainer.getChildAt(1);
            cb1.setChecked(true);
            cb1.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            cb1.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("C") >= 0) {
            CheckBox cb1 = (CheckBox) optionContainer.getChildAt(2);
            cb1.setChecked(true);
            cb1.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            cb1.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("D") >= 0) {
            CheckBox cb1 = (CheckBox) optionContainer.getChildAt(3);
            cb1.setChecked(true);
            cb1.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            cb1.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("E") >= 0) {
            CheckBox cb1 = (CheckBox) optionContainer.getChildAt(4);
            cb1.setChecked(true);
            cb1.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            cb1.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("F") >= 0) {
            CheckBox cb1 = (CheckBox) optionContainer.getChildAt(5);
            cb1.setChecked(true);
            cb1.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            cb1.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("G") >= 0) {
            CheckBox cb1 = (CheckBox) optionContainer.getChildAt(6);
            cb1.setChecked(true);
            cb1.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            cb1.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("H") >= 0) {
            CheckBox cb1 = (CheckBox) optionContainer.getChildAt(7);
            cb1.setChecked(true);
            cb1.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            cb1.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("I") >= 0) {
            CheckBox cb1 = (CheckBox) optionContainer.getChildAt(8);
            cb1.setChecked(true);
            cb1.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            cb1.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("J") >= 0) {
            CheckBox cb1 = (CheckBox) optionContainer.getChildAt(9);
            cb1.setChecked(true);
            cb1.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            cb1.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
    }

    /**
     * Opens the private coach screen with the question, its id, title and one-based number.
     */
    private void openVipCoach() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("checkboxte", question);
        // Selected positions below 1 give 0, the rest are used as is.
        int position = (hostActivity.getSelectedPosition() - 1) < 0 ? 0 : hostActivity.getSelectedPosition();
        intent.putExtra("id", hostActivity.getQuestionIds().get(position) + "");
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", index + 1);

        // Type 0 is passed for every call from this page.
        intent.putExtra("type", 0);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }



    /**
     * Closes the popup if it is open, asks the server for share data for this question and answer
     * state, and shows the share panel on success.
     */
    private void showShareDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        // keyId uses the same position rule as the collect requests: values below 1 give 0.
        map.put("keyId", hostActivity.getQuestionIds().get((hostActivity.getSelectedPosition() - 1) < 0 ? 0 : hostActivity.getSelectedPosition()) + "");
        // answerState can still be null here when the user has no answer recorded for this
        // question.
        map.put("questionType", answerState);
        // The panel is shown over the host's layout, not over this page's view.
        final View rootView = hostActivity.findViewById(R.id.ll_chersult_layout);
        shareModel.requestShareData(map, new HttpUtil.CallBack<ShareBean>() {
            @Override
            public void onResponse(ShareBean response) {
                // Only code 1 stores the data and shows the panel; other codes and errors show
                // nothing.
                if (response.getCode() == 1) {
                    shareData = response;
                    shareModel.resetShareBean(shareData);
                    shareModel.show(rootView);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Asks the server to remove the current question from the user's collection and, on code 1,
     * resets the popup to the not-collected look with a toast.
     */
    private void cancelCollect() {
        requestHelper = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        int position = (hostActivity.getSelectedPosition() - 1) < 0 ? 0 : hostActivity.getSelectedPosition();
        params.put("questionId", hostActivity.getQuestionIds().get(position) + "");
        params.put("uid", userId + "");
        // Type 1 is sent with the removal only; the collect and status requests carry no type.
        params.put("type", "1");
        requestHelper.sendPost("http://service.example/api/testpaper/question/delect_collect", params);

        requestHelper.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___deCollect___+onResponse", response.toString());
                    // The code is cast to Integer, so a code that is not a whole number makes the
                    // cast fail instead of falling to the default case.
                    switch ((Integer) response.get("code")) {
                        case 1: {
                            popupCollectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            popupCollectText.setText("收藏");
                            ToastUtil.showToast(context, "取消收藏");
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
     * Asks the server to collect the current question and, on code 1, switches the popup to the
     * collected look with a toast.
     */
    private void collectQuestion() {
        requestHelper = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        int position = (hostActivity.getSelectedPosition() - 1) < 0 ? 0 : hostActivity.getSelectedPosition();
        params.put("questionId", hostActivity.getQuestionIds().get(position) + "");
        params.put("uid", userId + "");
        requestHelper.sendPost("http://service.example/api/testpaper/question/question_collect", params);

        requestHelper.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______incollect___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___incollect___+onResponse", response.toString());
                    // Other codes leave the popup unchanged and give no message.
                    switch ((Integer) response.get("code")) {
                        case 1:
                            popupCollectText.setText("已收藏");
                            popupCollectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
                            ToastUtil.showToast(context, "收藏成功");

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
     * Clears the checked state of every option and disables it; the background and text colour set
     * directly by markCorrectOptions stay, because they do not depend on the checked state.
     */
    public void disableOptions(LinearLayout optionContainer) {
        for (int i = 0; i < optionContainer.getChildCount(); i++) {
            ((CheckBox) optionContainer.getChildAt(i)).setChecked(false);
            // A disabled CheckBox ignores taps, so the review state cannot be changed.
            optionContainer.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Every result is also handed to shareModel after the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareModel is created in onViewCreated, so it exists before any result can arrive.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The host must implement ActionCallback; otherwise attaching throws a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The new exception replaces the cast error with the host's description.
        try {
            listener = (ActionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Handles clicks from the page views and the popup rows by view id.
     */
    @Override
    public void onClick(View v) {
        // Index of this question's record in the host's simple list, offset by the radio list size
        // plus 1 and raised to 0 when negative; for example index 7 with 5 radio entries gives 1,
        // and index 5 gives -1, raised to 0.
        int i = (index - hostActivity.getRadioList().size() - 1) < 0 ? 0 : (index - hostActivity.getRadioList().size
                () - 1);
        // Read before the switch, so every click needs the host list to contain this index,
        // including clicks that never use d.
        Checkboxte d = hostActivity.getSimpleActivityName().get(i);
        switch (v.getId()) {
            case R.id.tv_index:
                LogUtil.logWarning(TAG, "tv_index");
                loadCollectStatus(R.id.tv_index);
                break;
            // Opens the shop screen for the question's shop id.
            case R.id.rl_parse_66:// 前往店铺
                Intent it6 = new Intent(getActivity(), BookHomeActivity.class);
                it6.putExtra("shop_id", question.getIntakeShop().getId());
                getActivity().startActivity(it6);
                break;
            case R.id.rl_frovate://联系家教
                openVipCoach();
                break;
            // Sends the question id found by the selected-position rule, while the popup's
            // feedback row sends the whole question record instead.
            case R.id.rl_error_feedback: {
                Intent it1 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                int selectedPosition = (hostActivity.getSelectedPosition() - 1) < 0 ? 0 :
                        hostActivity.getSelectedPosition();
                it1.putExtra("questionId", hostActivity.getQuestionIds().get(selectedPosition) + "");
                getActivity().startActivity(it1);
            }
            break;
            case R.id.iv_img: // 查看图片
                // Only the first cover image is passed; this view is visible only when the list
                // has one.
                Intent intentimg = new Intent(getActivity(), AskImageActivity.class);
                intentimg.putExtra("img", question.getCoverImg().get(0));
                getActivity().startActivity(intentimg);
                break;
            // This and the next case open the same screen with the same record.
            case R.id.participate_discussions:// 参与讨论
                Intent intent1 = new Intent(getActivity(), AddMsgActivity.class);
                intent1.putExtra("checkboxte", d);
                getActivity().startActivity(intent1);
                break;
            case R.id.btn_participate_discussions:// 添加讨论
                Intent intent = new Intent(getActivity(), AddMsgActivity.class);
                intent.putExtra("checkboxte", d);
                getActivity().startActivity(intent);
                break;
            case R.id.btn_participate_discussions1:// 更多讨论
                Intent intent2 = new Intent(getActivity(), CommentListActivity.class);
                intent2.putExtra("checkboxte", d);
                getActivity().startActivity(intent2);
                break;
            // Starts a status request first, so the collect or cancel choice comes from the
            // server.
            case R.id.llayout01:
                loadCollectStatus(R.id.llayout01);
                break;
            // The feedback row is hidden in the popup, yet it still has this handler.
            case R.id.llayout02: {
                Intent it1 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                it1.putExtra("checkboxte", d);
                getActivity().startActivity(it1);
            }
            break;
            // Share comes from the popup; showShareDialog closes the popup before requesting data.
            case R.id.rl_share:
                showShareDialog();
                break;
        }
    }

    /**
     * Registers the receiver on the host activity for every fragment created; onDestroy removes
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives broadcasts with the UPDATA_MESSAGE action.
        IntentFilter filter = new IntentFilter("UPDATA_MESSAGE");
        getActivity().registerReceiver(collectReceiver, filter);
    }

    /**
     * Sets up host, context and anchor, reads the user id and question list, then binds and
     * renders; the order matters because the render methods read the fields set above them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casting here means this page only works inside ChersultEverydayActivity.
        hostActivity = (ChersultEverydayActivity) getActivity();
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_multiplechoice, container, false);
        // The anchor is shared across all pages of the host. The page in view takes over its click
        // listener, here or in setUserVisibleHint.
        anchorView = hostActivity.getIndexView();
        answerIndexWhileVisible(anchorView);
        // Read once per view creation and reused in every collect request.
        userId = BaseApplication.getInstance().getUserId();
        questionList = hostActivity.getQuestions();

        // Binding must come before showQuestion and showAnswerDetails, which write into the bound
        // views.
        bindViews(rootView);
        showQuestion();
        showAnswerDetails();
        return rootView;
    }

    /**
     * Unregisters the receiver registered in onCreate, using the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs once per onDestroy, pairing with the registration in onCreate.
        getActivity().unregisterReceiver(collectReceiver);
    }

    /**
     * Reloads the count each time the page returns to the foreground, for example after the
     * discussion screens close.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Together with the call in showQuestion, the first display of the page starts two count
        // requests.
        loadDiscussionCount();
    }

    /**
     * Builds the share helper after the view exists, with the analytics page and action names.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // shareData is usually still null here; showShareDialog passes real data through
        // resetShareBean before showing.
        shareModel = new ShareModel((Activity) context, shareData);
        shareModel.analytics("试题解析页", "action_share_everyday");
    }
}
