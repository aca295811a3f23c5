/*
 * Shows one collected single-choice question inside the FavoriteExActivity pager in review mode:
 * the title, cover image and options are built from a CollectQuestion, the correct option is
 * checked and highlighted, and every option is disabled so the choice cannot change. The parse
 * section and a discussion count fetched from the server fill the rest of the page. The parse
 * section holds the standpoint and explanation HTML in WebViews, the answer, the test paper and
 * the test items. Every click goes through onClick, which first reloads the question for the
 * activity's current position and then opens another screen or starts a collect-status, collect,
 * uncollect or share request. Shared state lives mainly in the host activity: its position,
 * question ids, question list and page count are read here, and the page listener writes the
 * position back.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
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
import com.cybevel.cloudinstitute.ui.activity.ErrorFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.FavoriteExActivity;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 收藏+单选
 */

public class FavoriteParseFragment extends BaseFragment {

    private RadioButton answerButton; //答案
    /**
     * Set only by the three-argument constructor; when true, initViews hides the menu row, the
     * bottom bar and the discussion and error-feedback rows.
     */
    private boolean isReadOnly = false;
    private Context context;
    private CollectQuestion collectQuestion;
    /**
     * Written by the page listener in bindQuestionData from the value the activity reports.
     */
    private int selectedOptionIndex;
    private int userId; //用户id
    /**
     * Page index the activity reports as current, written by the page listener and pushed back to
     * the activity.
     */
    private int currentPosition;
    /**
     * This fragment's own zero-based page index, fixed at construction; it sets the title number
     * and the counter shown on creation.
     */
    private int position;
    private View rootView; // 布局view
    private TextView answerText, testpaperNameText, testItemsText,
            menu1Text, menu2Text, shopNameText,
            discussionCountText, parseLabel, titleText;
    private RelativeLayout discussionsLayout, errorFeedbackLayout, parseSectionLayout,
            explainLayout, standpointLayout, menu1Layout, shopLayout,
            parseLayout, optsLayout, testItemsLayout;
    private WebView standpointWebView, explainWebView;
    private RadioGroup optionGroup;
    private CustomerScrollView scrollView;
    private LinearLayout bottomLayout, emptyLayout,
            discussionsList, testItemsContainer;
    private Button participateButton, participateButtonBottom;
    private RelativeLayout participateLayout;
    private ImageView anchorView, coverImage;
    private ImageView collectIcon;
    private TextView collectText, errorFeedbackText, msgCountText, participateText;
    /**
     * Created anew by each showCollectPopup call, so it is null until the first popup; every close
     * call therefore checks for null and isShowing first.
     */
    private PopupWindow sharePopup;
    /**
     * Host activity, cast in onCreateView; the position, question ids, question list, page count
     * and the shared index button all come from it.
     */
    private FavoriteExActivity favoriteActivity;
    private ShareBean shareBean;
    /**
     * Replaced with a fresh JsonApi by each of the three collect requests before it is used.
     */
    private JsonApi requestHelper;

    private List<CommentData> commentList = new ArrayList<>();
    private ShareModel shareModel;
    public StatusCallback listener;

    /**
     * Requires the host activity to implement StatusCallback; any other host makes attach fail
     * with a ClassCastException.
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
     * Android recreates fragments through this no-argument constructor, so after such recreation
     * collectQuestion is null and onCreateView returns the bare layout.
     */
    public FavoriteParseFragment() {
    }

    public FavoriteParseFragment(CollectQuestion collectQuestion) {
        this.collectQuestion = collectQuestion;
    }

    /**
     * The other constructors leave position at 0 and isReadOnly false.
     */
    public FavoriteParseFragment(CollectQuestion collectQuestion, int position, boolean isReadOnly) {
        this.collectQuestion = collectQuestion;
        this.position = position;
        this.isReadOnly = isReadOnly;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // The host must be a FavoriteExActivity; with any other host this cast fails.
        favoriteActivity = (FavoriteExActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_onechoice, container, false);
        // Without a question nothing is bound: no views are looked up and no click listeners are
        // set, so the page stays as inflated.
        if (collectQuestion == null) {
            return rootView;
        }
        // The anchor is the activity's shared index button. The page in view registers itself as
        // its click listener, here or in setUserVisibleHint.
        anchorView = favoriteActivity.getIndexButton();
        answerIndexWhileVisible(anchorView);
        // Each collect request later sends this value as uid, so it must be read before any click
        // can reach them.
        userId = BaseApplication.getInstance().getUserId();
        // initViews must run before bindQuestionData, which writes into the views it looks up.
        initViews(rootView);
        bindQuestionData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, so it exists even when no question was given; shareBean is still null at
        // this point until a share request succeeds, and requestShare then hands the new bean over
        // through resetShareBean.
        this.shareModel = new ShareModel((Activity) context, shareBean);
    }

    /**
     * Asks the server whether the current question is collected by this user, then acts on viewId:
     * the index button opens the popup showing that status, while the popup's collect row toggles
     * it, adding when isCollect is 0 and removing otherwise. Only a reply code of 1 leads to any
     * action; other codes and network errors are only logged.
     */
    private void loadCollectState(final int viewId) {
        requestHelper = new JsonApi();
        HashMap<String, String> params = new HashMap<String, String>();
        // For any position of 0 or more the ternary yields getPosition() itself (position 0 gives
        // 0, position 3 gives 3); only a negative position is clamped to 0. The id therefore
        // follows the activity's current page, not this fragment's own position.
        params.put("questionId", String.valueOf(favoriteActivity.getQuestionIds().get(favoriteActivity.getPosition() - 1 < 0 ? 0 : favoriteActivity.getPosition())));
        params.put("uid", String.valueOf(userId));
        requestHelper.sendPost("http://question-bank.example/api/testpaper/question/is_collect", params);
        LogUtil.logWarning(TAG, "QUESTION_XID=" + collectQuestion.getQuestion_id() + "---UID+=" + userId);
        requestHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______getData___+" + "onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___getData___+" + "onResponse", response.toString());
                    // The casts expect the JSON to hold code and isCollect as integers.
                    switch ((int) response.get("code")) {
                        case 1:
                            int isCollect = (int) response.get("isCollect");
                            switch (viewId) {
                                case R.id.tv_index:
                                    LogUtil.logWarning(TAG, "tv_index");
                                    showCollectPopup(isCollect);
                                    break;
                                case R.id.llayout01:
                                    LogUtil.logWarning(TAG, "llayout01");
                                    if (isCollect == 0) {
                                        LogUtil.logWarning(TAG, "llayout01--isCollect");
                                        addCollect();
                                    } else {
                                        LogUtil.logWarning(TAG, "llayout01--deCollect");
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
     * Looks up every view this page writes to and makes the fragment the click listener of the
     * cover image, the shop row, the challenge row, the discussion row, the error-feedback row and
     * the three participate controls, so all of them end in onClick.
     */
    private void initViews(View rootView) {
        coverImage = (ImageView) rootView.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        menu1Layout = (RelativeLayout) rootView.findViewById(R.id.rl_menu1);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_chersult__bottom_layout);
        // Read-only pages drop the menu row and the bottom bar; otherwise only the menu row is
        // made visible and the bottom bar keeps the visibility from the layout.
        if (isReadOnly) {
            menu1Layout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menu1Layout.setVisibility(View.VISIBLE);
        }
        shopLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_66);
        shopLayout.setOnClickListener(this);
        standpointLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_11);
        explainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_22);
        testItemsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_33);
        shopNameText = (TextView) rootView.findViewById(R.id.tv_parse_14);
        menu1Text = (TextView) rootView.findViewById(R.id.tv_menu1);
        menu2Text = (TextView) rootView.findViewById(R.id.tv_menu2);
        optsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse);
        answerText = (TextView) rootView.findViewById(R.id.tv_parse_2);
        TextView testpaperLabel = (TextView) rootView.findViewById(R.id.tv_parse_3);
        // INVISIBLE rather than GONE keeps the label's space in the layout.
        testpaperLabel.setVisibility(View.INVISIBLE);
        discussionCountText = (TextView) rootView.findViewById(R.id.tv_recess_discussion);
        discussionsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_discussions);
        RelativeLayout frovateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_frovate);
        frovateLayout.setOnClickListener(this);
        errorFeedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rl_error_feedback);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
        // Hidden rows receive no taps, so their listeners have no effect on read-only pages.
        if (isReadOnly) {
            discussionsLayout.setVisibility(View.GONE);
            errorFeedbackLayout.setVisibility(View.GONE);
        }
        parseLabel = (TextView) rootView.findViewById(R.id.tv_parse_4);
        parseSectionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_2);
        standpointWebView = (WebView) rootView.findViewById(R.id.tv_parse_6);
        explainWebView = (WebView) rootView.findViewById(R.id.tv_parse_8);
        testItemsText = (TextView) rootView.findViewById(R.id.tv_parse_10);
        testpaperNameText = (TextView) rootView.findViewById(R.id.tv_parse_12);
        optionGroup = (RadioGroup) rootView.findViewById(R.id.frg_vote);
        titleText = (TextView) rootView.findViewById(R.id.tv_tile1);
        scrollView = (CustomerScrollView) rootView.findViewById(R.id.sv_cd);
        testItemsContainer = (LinearLayout) rootView.findViewById(R.id.ll_vi);
        msgCountText = (TextView) rootView.findViewById(R.id.msg_count);
        participateText = (TextView) rootView.findViewById(R.id.participate_discussions);
        participateText.setOnClickListener(this); // 参与讨论文字
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        participateButton = (Button) rootView.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this); // 参与讨论按钮
        discussionsList = (LinearLayout) rootView.findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout)rootView.findViewById(R.id.rl_participate_discussions);
        participateButtonBottom = (Button) rootView.findViewById(R.id.btn_participate_discussions1);
        participateButtonBottom.setOnClickListener(this); // 参与讨论按钮
    }

    /**
     * Builds a popup anchored under the index button that shows the collect row and the share row
     * and hides the other two rows. An isCollect of 0 shows the empty icon with 收藏; any other
     * value shows the filled icon with 已收藏. collectIcon and collectText are set only here, and
     * addCollect and cancelCollect are reached only from this popup's collect row, so they find
     * both fields set.
     */
    private void showCollectPopup(int isCollect) {
        View parent = rootView;
        View view = View.inflate(context, R.layout.layout_parse_answer_view, null);
        RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.llayout01);
        RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.llayout02);
        layout2.setVisibility(View.GONE);
        RelativeLayout layout3 = (RelativeLayout) view.findViewById(R.id.llayout03);
        layout3.setVisibility(View.GONE);
        RelativeLayout layout4 = (RelativeLayout) view.findViewById(R.id.rl_share);
        layout4.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) layout1.findViewById(R.id.imageView1);
        collectText = (TextView) layout1.findViewById(R.id.textView1);
        errorFeedbackText = (TextView) layout2.findViewById(R.id.tv_error_feedback);
        errorFeedbackText.setText("错题反馈");

        if (isCollect == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
        }

        // These rows route to onClick, where the llayout01, llayout02 and rl_share cases handle
        // them.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout4.setOnClickListener(this);
        sharePopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside close the
        // PopupWindow on older Android versions; this drawable is fully transparent.
        sharePopup.setBackgroundDrawable(new ColorDrawable(0));
        sharePopup.setTouchable(true);
        int[] loc = new int[2];
        anchorView.getLocationInWindow(loc);
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        // Dismissal by any path restores full opacity, undoing the 0.7 dim applied when the popup
        // is shown.
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                favoriteActivity.setBackgroundAlpha(1f);
            }
        });
        if (sharePopup.isShowing()) {
            sharePopup.dismiss();
        } else {
            // Offset is half the anchor's layout-params width to the right and 18 px down; for an
            // anchor 100 px wide that is 50 px across.
            sharePopup.showAsDropDown(anchorView, anchorView.getLayoutParams().width / 2, 18);
            favoriteActivity.setBackgroundAlpha(0.7f);
        }
    }

    /**
     * 提供题目数据
     */
    private void bindQuestionData() {
        // On each page change the listener rewrites this page's counter and pushes the index back,
        // so getPosition() in the other methods tracks the page in view. Example: index 2 with 10
        // pages shows 3/10 and sets the activity's position to 2.
        favoriteActivity.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int index, int total, int selectedOptionIndex) {
                menu2Text.setText(index + 1 + "/" + favoriteActivity.getPageCount());
                FavoriteParseFragment.this.selectedOptionIndex = selectedOptionIndex;
                FavoriteParseFragment.this.currentPosition = index;
                favoriteActivity.setPosition(currentPosition);
            }
        });
        menu1Text.setText("单选题");
        new HtmlTextView(titleText, getActivity());
        // Title is the one-based number and a dot followed by the parsed HTML title; position 0
        // gives 1. in front of the text.
        titleText.setText(position + 1 + ".");
        titleText.append(HtmlTextView.parseHtmlContent(titleText, collectQuestion.getQuestion().getPic_title()));
        // Shows this page's counter at once; the page listener replaces it on later page changes.
        menu2Text.setText(position + 1 + "/" + favoriteActivity.getPageCount());
        shopNameText.setText(collectQuestion.getQuestion().getShopName() + " >");
        // Only the first cover image is shown, its relative path appended to the server base. An
        // empty list hides the view, and a GONE view takes no taps, so the iv_img case in onClick,
        // which reads element 0, cannot run.
        if (collectQuestion.getQuestion().getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://question-bank.example" + collectQuestion.getQuestion().getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // fillOptions must come before checkCorrectAnswer, which finds the correct button by its
        // child index in optionGroup.
        fillOptions();
        fillParseContent();
        checkCorrectAnswer();
        loadDiscussionCount();
    }

    // 讨论总数
    private void loadDiscussionCount() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("questionId", String.valueOf(collectQuestion.getQuestion().getId()));
        GsonRequest<Base> sendCodeRequest = new GsonRequest<Base>(Request.Method.POST, "http://question-bank.example/api/questionmsg/total_count", Base.class, params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base base) {
                discussionCountText.setText("讨论(" + base.getData() + ")");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        sendCodeRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(sendCodeRequest);
    }

    /**
     * Fills the parse section from the question. Each HTML block is loaded only when it is
     * non-empty and its whole row is hidden otherwise; the answer and paper name fall back to 无
     * when empty.
     */
    private void fillParseContent() {
        // 加载标准解析和解析到WebView
        boolean standpointIsEmpty = StringUtil2.isEmpty(collectQuestion.getQuestion().getStandpoint());
        if (!standpointIsEmpty) {
            standpointLayout.setVisibility(View.VISIBLE);
            // With a null base URL the page loads as about:blank, so only absolute image or link
            // addresses in the HTML resolve.
            standpointWebView.loadDataWithBaseURL(null, collectQuestion.getQuestion().getStandpoint(), "text/html", "utf-8", null);
        } else {
            standpointLayout.setVisibility(View.GONE);
        }
        boolean explainIsEmpty = StringUtil2.isEmpty(collectQuestion.getQuestion().getExplain());
        if (!explainIsEmpty) {
            explainLayout.setVisibility(View.VISIBLE);
            explainWebView.loadDataWithBaseURL(null, collectQuestion.getQuestion().getExplain(), "text/html", "utf-8", null);
        } else {
            explainLayout.setVisibility(View.GONE);
        }

        String parseAnswer = collectQuestion.getQuestion().getAnswer();
        answerText.setText(StringUtil2.isEmpty(parseAnswer) ? "无" : parseAnswer);

        String parseTestpaperName = collectQuestion.getTestpaperName();
        testpaperNameText.setText(StringUtil2.isEmpty(parseTestpaperName) ? "无" : parseTestpaperName);

        LayoutInflater inflater = LayoutInflater.from(context);
        List<TestItems> testItemsList = collectQuestion.getTestitemsList();
        // Three cases: no items but a name shows the name text; no items and no name hides the
        // whole test-items row; a non-empty list hides the text and adds one clickable row per
        // item.
        if (testItemsList == null || testItemsList.isEmpty()) {
            testItemsText.setVisibility(View.VISIBLE);
            String testItemName = collectQuestion.getTestitemsName();
            if (!StringUtil2.isEmpty(testItemName)) {
                testItemsText.setText(collectQuestion.getTestitemsName());
            } else {
                testItemsLayout.setVisibility(View.GONE);
            }
        } else {
            int testItemsCount = testItemsList.size();
            testItemsText.setVisibility(View.GONE);
            for (int i = 0; i < testItemsCount; i++) {
                @SuppressLint("InflateParams")
                View view = inflater.inflate(R.layout.view_parse_item4, null);
                int testitemsId = testItemsList.get(i).getId();
                TextView titleTv = (TextView) view.findViewById(R.id.tv_parse_txt);
                titleTv.setText(testItemsList.get(i).getName());
                // Each row fills the width, has zero height with weight 1 and gets a 10 dp top
                // margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                params.setMargins(0, ResourceUtil.dpToPx(10), 0, 0);
                view.setLayoutParams(params);
                testItemsContainer.addView(view);
                // The id is captured per iteration, so each row opens its own test item.
                view.setOnClickListener(new ToExamPoClickListener(testitemsId, context));
            }
        }
    }

    // 显示选项
    private void fillOptions() {
        List<Opts> optList = collectQuestion.getQuestion().getOptList();
        int jp = ResourceUtil.dpToPx(10);
        int ll = ResourceUtil.dpToPx(10);
        int rr = ResourceUtil.dpToPx(15);
        int mm = ResourceUtil.dpToPx(20);
        for (int i = 0; i < optList.size(); i++) {
            RadioButton item = new RadioButton(getActivity());
            new HtmlTextView(item, getActivity());
            item.setText(optList.get(i).getOpt() + ".");
            item.append(HtmlTextView.toSpanned(item, optList.get(i).getPic_title()));
            item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            item.setPadding(ll, jp, rr, jp);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A transparent button drawable hides the radio circle; the checked state shows
            // instead through the background selector and the text color list.
            item.setButtonDrawable(new ColorDrawable(0));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(0, mm, 0, 0);
            item.setLayoutParams(params);
            // When no color list is found the button keeps its default text color.
            ColorStateList csl = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
            if (csl != null) {
                item.setTextColor(csl);
            }
            item.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state), ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
            optionGroup.addView(item);
        }
    }

    // 将正确答案的选项标识为选中
    private void checkCorrectAnswer() {
        String answer = collectQuestion.getQuestion().getAnswer();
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
        if (null != answerButton) {
            answerButton.setChecked(true);
            answerButton.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            answerButton.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        disableOptions(optionGroup);
    }

    /**
     * Opens the coaching screen for the question with type 1; it differs from enterTestVip only in
     * that value. The index extra is one-based and comes from the activity's current position, so
     * position 4 is sent as 5.
     */
    private void enterTestVipDiscuss() {
        Intent testVipIntent = new Intent(getActivity(), TestVipPrivateCoach.class);
        testVipIntent.putExtra("collectQuestion", collectQuestion);
        testVipIntent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        testVipIntent.putExtra("type", 1);
        testVipIntent.putExtra("titleName", collectQuestion.getPic_title());
        int index = favoriteActivity.getPosition();
        testVipIntent.putExtra("index", index + 1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(testVipIntent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Same extras as enterTestVipDiscuss but with type 0; the challenge row starts it.
     */
    private void enterTestVip() {
        Intent testVipIntent = new Intent(getActivity(), TestVipPrivateCoach.class);
        testVipIntent.putExtra("collectQuestion", collectQuestion);
        testVipIntent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        testVipIntent.putExtra("type", 0);
        testVipIntent.putExtra("titleName", collectQuestion.getPic_title());
        int index = favoriteActivity.getPosition();
        testVipIntent.putExtra("index", index + 1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(testVipIntent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * 分享题
     */
    private void requestShare() {
        if (null != sharePopup && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("keyId", String.valueOf(favoriteActivity.getQuestionIds().get(favoriteActivity.getPosition() - 1 < 0 ? 0 : favoriteActivity.getPosition())));
        params.put("questionType", "0");
        final View container = favoriteActivity.findViewById(R.id.ll_chersult_layout);
        shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {
            @Override
            public void onResponse(ShareBean shareBean) {
                if (shareBean.getCode() == 1) {
                    FavoriteParseFragment.this.shareBean = shareBean;
                    shareModel.resetShareBean(FavoriteParseFragment.this.shareBean);
                    shareModel.show(container);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Both participate controls at the top open this message-entry screen with the question as an
     * extra.
     */
    private void openAddMessage() {
        Intent intent = new Intent(getActivity(), AddMsgActivity.class);
        intent.putExtra("collectQuestion", collectQuestion);
        getActivity().startActivity(intent);
    }

    /**
     * Removes the collection on the server. On code 1 it resets the popup row, shows a toast and
     * notifies other screens twice, through the UPDATA_FAVORITE_EX broadcast and a CollectEvent on
     * EventBus. The popup closes after any reply, whatever its code, and on a network error.
     */
    private void cancelCollect() {
        requestHelper = new JsonApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("questionId", String.valueOf(favoriteActivity.getQuestionIds().get(favoriteActivity.getPosition() - 1 < 0 ? 0 : favoriteActivity.getPosition())));
        params.put("uid", String.valueOf(userId));
        params.put("type", "1");
        requestHelper.sendPost("http://question-bank.example/api/testpaper/question/delect_collect", params);
        requestHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______deCollect___+" + "onErrorResponse", error.toString());
                if (null != sharePopup && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___deCollect___+" + "onResponse", response.toString());
                    switch ((int) response.get("code")) {
                        case 1:
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            collectText.setText("未收藏");
                            ToastUtil.showToast(context, "取消收藏");
                            Intent collectIntent = new Intent("UPDATA_FAVORITE_EX");
                            context.sendBroadcast(collectIntent);
                            EventBus.getDefault().post(new CollectEvent());
                            break;
                    }
                    if (null != sharePopup && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != sharePopup && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
            }
        });
    }

    /**
     * Adds the collection on the server; on code 1 the popup row shows the filled icon and 已收藏 and
     * a CollectEvent is posted. Unlike cancelCollect, no UPDATA_FAVORITE_EX broadcast is sent. The
     * popup closes after any reply or error.
     */
    private void addCollect() {
        requestHelper = new JsonApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("questionId", String.valueOf(favoriteActivity.getQuestionIds().get(favoriteActivity.getPosition() - 1 < 0 ? 0 : favoriteActivity.getPosition())));
        params.put("uid", String.valueOf(userId));
        requestHelper.sendPost("http://question-bank.example/api/testpaper/question/question_collect", params);
        requestHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______incollect___+" + "onErrorResponse", error.toString());
                if (null != sharePopup && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___incollect___+" + "onResponse", response.toString());
                    switch ((int) response.get("code")) {
                        case 1:
                            collectText.setText("已收藏");
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
                            ToastUtil.showToast(context, "收藏成功");
                            EventBus.getDefault().post(new CollectEvent());
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != sharePopup && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
            }
        });
    }

    /**
     * Pairs with the registration in onCreate; unregistering a receiver that was never registered
     * throws IllegalArgumentException, so the two calls must stay together.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(this.updateReceiver);
    }

    /**
     * Disables every direct child of the group; here those are the option buttons, so taps can no
     * longer change the checked option.
     */
    public void disableOptions(RadioGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View view = g.getChildAt(i);
            view.setEnabled(false);
        }
    }

    /**
     * Registered for UPDATA_MESSAGE broadcasts in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to ShareModel, which is created in onViewCreated.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Every action below uses the question at the activity's current position, which the page
        // listener keeps in step with paging, rather than the question this fragment was built
        // with.
        collectQuestion = favoriteActivity.getCollectQuestions().get(favoriteActivity.getPosition());
        switch (v.getId()) {
            case R.id.tv_index: // 收藏状态弹窗
                // This only asks for the status; the popup opens once the server replies.
                loadCollectState(R.id.tv_index);
                break;
            case R.id.rl_parse_66: // 店铺跳转
                Intent shopIntent = new Intent(getActivity(), BookHomeActivity.class);
                shopIntent.putExtra("shop_id", collectQuestion.getQuestion().getShopId());
                getActivity().startActivity(shopIntent);
                break;
            case R.id.rl_discussions: //讨论
                enterTestVipDiscuss();
                break;
            case R.id.rl_frovate: // 想挑战
                enterTestVip();
                break;
            case R.id.rl_error_feedback: //错误反馈
                Intent error_feedback = new Intent(getActivity(), ErrorFeedBackActivity.class);
                error_feedback.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(error_feedback);
                break;
            case R.id.iv_img: //查看大图
                Intent image = new Intent(getActivity(), AskImageActivity.class);
                // The relative path is passed without the server prefix that bindQuestionData adds
                // for display.
                image.putExtra("img", collectQuestion.getQuestion().getCoverImg().get(0));
                getActivity().startActivity(image);
                break;
            case R.id.participate_discussions:
                /**参与讨论*/
                openAddMessage();
                break;
            case R.id.btn_participate_discussions:
                openAddMessage();
                break;
            // The bottom participate button opens the full comment list instead of the
            // message-entry screen.
            case R.id.btn_participate_discussions1:
                Intent intent1 = new Intent(getActivity(), CommentListActivity.class);
                intent1.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(intent1);
                break;
            case R.id.llayout01://收藏
                // Fetches the status again instead of reusing the popup's, then adds or removes
                // the collection to match it.
                loadCollectState(R.id.llayout01);
                break;
            case R.id.llayout02:
                // Closes the popup before leaving for the feedback screen.
                if (null != sharePopup && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                Intent feedbackIntent = new Intent(getActivity(), ErrorFeedBackActivity.class);
                feedbackIntent.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(feedbackIntent);
                break;
            case R.id.rl_share:
                requestShare();
                break;
        }
    }

    private TitlePopup.OnItemOnClickListener popupItemListener = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem actionItem, int position) {
            switch (position) {
                case 0:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreate follows onAttach.
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("UPDATA_MESSAGE");
        // Registers updateReceiver with the activity; onDestroy must unregister it with the same
        // activity.
        getActivity().registerReceiver(updateReceiver, filter);
    }
}
