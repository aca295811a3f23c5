/*
 * Shows the worked solution of one single-choice question inside a ChersultEverydayActivity pager:
 * the question and its options, the correct option checked and locked, the user's saved answer
 * coloured by correctness, the standpoint and explanation HTML, test items and a discussion count.
 * onCreateView binds the views and then bindQuestionData fills them in a fixed order: fillOptions,
 * fillParseContent, checkCorrectOption, loadDiscussionCount. onClick routes clicks to other
 * activities, to a collect/share popup whose state is read from the server first, or to
 * ShareModel. Most requests take the question id from the host activity's id list at its selected
 * position, not from the question held here.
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
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.Question;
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
import com.cybevel.cloudinstitute.view.dialog.ActionItem;
import com.cybevel.cloudinstitute.view.dialog.TitlePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleChoiceParseFragment extends BaseFragment {
    /**
     * Host activity, cast in onCreateView; it supplies the question ids, radio list, selected
     * position, page count and saved answers that the click and request code reads.
     */
    private ChersultEverydayActivity activity;
    /**
     * Replaced by a new JsonApi on every collect-status, add or cancel request, so only the latest
     * request stays referenced here.
     */
    private JsonApi requester;
    /**
     * Read from BaseApplication in onCreateView and sent as "uid" with each collect request.
     */
    private int userId;
    private Context context;
    private View rootView;
    private TextView progressText, answerText; //进度,作答
    /**
     * Set by checkCorrectOption to the option matching the answer letter; it stays null if the
     * letter is outside A to I.
     */
    private RadioButton checkedOption;
    private TextView titleText, tagText, testpaperNameText; //标题测头 标签  所属考试
    private RadioGroup optionGroup;
    private RelativeLayout standpointLayout, parseLayout, standpointContainer, explainContainer; //立场
    private RelativeLayout discussionsLayout,  errorFeedbackLayout;
    private LinearLayout discussionsContainer;
    private LinearLayout testItemsContainer;
    private WebView standpointWebView; // 立场内容
    private WebView explainWebView; //解析内容
    private TextView errorFeedbackText;
    private CustomerScrollView contentScrollView;
    private TextView answerKeyText;
    private TextView msgCountText, participateText, discussionCountText;
    private RelativeLayout msgLayout;
    private RelativeLayout shopLayout;
    private RelativeLayout testItemsLayout;
    private TextView shopNameText;
    private LinearLayout emptyLayout;
    /**
     * Question shown by this page; the fill methods read it, and several intents pass it on as the
     * "radioboxte" or "Radioboxte" extra.
     */
    private Radioboxte question;
    private ImageView coverImage;
    private Button participateButton;
    private Button commentListButton;
    private List<Question> questionList;
    private List<CommentData> comments = new ArrayList<>();
    /**
     * Zero-based page position; shown one-based in the progress text, the title prefix and the
     * "index" extra.
     */
    private int index;

    private RelativeLayout participateLayout;
    private ImageView collectButtonIcon;
    private ImageView collectIcon;
    private TextView collectText;
    /**
     * Rebuilt on each showCollectPopup call and dismissed by showShare before the share sheet
     * opens.
     */
    private PopupWindow optionPopup;

    /**
     * Written by the page listener set in bindQuestionData: A gets the new start position and B
     * gets the page count.
     */
    private int selectedIndexA, selectedIndexB;
    private TextView typeText;

    private ShareBean shareBean;
    private ShareModel shareModel;
    /**
     * Host activity cast to StatusCallback in onAttach.
     */
    public StatusCallback attachListener;

    /**
     * Share category sent by showShare: "1" when the saved answer matches the key, "2" when it
     * does not; it stays unset when no saved record matches this question.
     */
    String questionType;

    public SingleChoiceParseFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the zero-based position and the question that bindQuestionData later renders; nothing
     * is put into the fragment arguments.
     */
    public SingleChoiceParseFragment(int index, Radioboxte question) {
        this.question = question;
        this.index = index;
    }

    /**
     * Forwards every result to shareModel, which is created in onViewCreated, so share flows that
     * start another activity get their results back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fails fast: a host that does not implement StatusCallback gets a ClassCastException with a
     * descriptive message as soon as it attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            attachListener = (StatusCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Asks the server whether the current question is collected, then acts on the answer. With
     * viewId tv_index it only opens the popup showing that state; with llayout01 it toggles, so
     * the server state, not the popup label, decides between add and cancel.
     */
    private void loadCollectStatus(final int viewId) {

        requester = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        // Clamps the list index at zero. Selected position 0 gives 0 and 3 gives 3, so the id at
        // the selected position itself is sent, never a negative index.
        params.put("questionId", String.valueOf(activity.getQuestionIds().get(
                activity.getSelectedPosition() - 1 < 0 ? 0 : activity.getSelectedPosition())));
        params.put("uid", String.valueOf(userId));
        requester.sendPost("http://api.example/api/testpaper/question/is_collect", params);
        LogUtil.logWarning(TAG, "QUESTION_XID=" + question.getId() + "---UID+=" + userId);
        requester.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______getData___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___getData___+onResponse", response.toString());
                    int code = (int) response.get("code");
                    // Only code 1 is handled; any other code and any JSON read failure leave the
                    // UI unchanged.
                    switch (code) {
                        case 1://成功
                            int isCollect = (int) response.get("isCollect");
                            switch (viewId) {
                                case R.id.tv_index:
                                    LogUtil.logWarning(TAG, "tv_index");
                                    showCollectPopup(isCollect);
                                    break;
                                case R.id.llayout01: //收藏
                                    LogUtil.logWarning(TAG, "llayout01");
                                    // isCollect 0 means not collected, so the click adds it; any
                                    // other value cancels.
                                    if (0 == isCollect) {
                                        LogUtil.logWarning(TAG, "llayout01--isCollect");
                                        addCollect();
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
     * Looks up every page view once and registers this fragment as click listener for the shop
     * row, cover image, discussion links and buttons, error feedback row and the rl_frovate row;
     * onClick tells them apart by view id.
     */
    private void bindViews(View view) {
        shopNameText = (TextView) view.findViewById(R.id.tv_parse_14);
        shopLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_66);
        shopLayout.setOnClickListener(this);
        standpointContainer = (RelativeLayout) view.findViewById(R.id.rl_parse_11);
        explainContainer = (RelativeLayout) view.findViewById(R.id.rl_parse_22);
        testItemsLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_33);
        typeText = (TextView) view.findViewById(R.id.tv_menu1);
        progressText = (TextView) view.findViewById(R.id.tv_menu2);
        msgLayout = (RelativeLayout) view.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
        answerKeyText = (TextView) view.findViewById(R.id.tv_parse_2);
        answerText = (TextView) view.findViewById(R.id.tv_parse_4);
        standpointLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_2);
        standpointWebView = (WebView) view.findViewById(R.id.tv_parse_6);
        explainWebView = (WebView) view.findViewById(R.id.tv_parse_8);
        tagText = (TextView) view.findViewById(R.id.tv_parse_10);
        testpaperNameText = (TextView) view.findViewById(R.id.tv_parse_12);
        optionGroup = (RadioGroup) view.findViewById(R.id.frg_vote);
        titleText = (TextView) view.findViewById(R.id.tv_tile1);
        coverImage = (ImageView) view.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        contentScrollView = (CustomerScrollView) view.findViewById(R.id.sv_cd);
        testItemsContainer = (LinearLayout) view.findViewById(R.id.ll_vi);
        msgCountText = (TextView) view.findViewById(R.id.msg_count);
        participateText = (TextView) view.findViewById(R.id.participate_discussions);
        participateText.setOnClickListener(this);
        discussionCountText = (TextView) view.findViewById(R.id.tv_recess_discussion);
        discussionsLayout = (RelativeLayout) view.findViewById(R.id.rl_discussions);
        errorFeedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_error_feedback);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        participateButton = (Button) view.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        discussionsContainer = (LinearLayout) view.findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout) view.findViewById(R.id.rl_participate_discussions);
        commentListButton = (Button) view.findViewById(R.id.btn_participate_discussions1);
        commentListButton.setOnClickListener(this);
        ((RelativeLayout)view.findViewById(R.id.rl_frovate)).setOnClickListener(this);
    }

    /**
     * Every position falls to the default branch, so an item click has no effect.
     */
    private TitlePopup.OnItemOnClickListener itemClickListener = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                default:
                    break;
            }
        }
    };

    /**
     * Builds the collect/share popup under the activity's index view. isCollect 0 shows the "收藏"
     * icon and label, any other value shows "已收藏". collectIcon and collectText are kept in fields
     * so addCollect and cancelCollect can update the same popup when their responses arrive.
     */
    private void showCollectPopup(int isCollect) {
        View parent = rootView;
        View view = View.inflate(context, R.layout.layout_parse_answer_view, null);
        RelativeLayout layout_01 = (RelativeLayout) view.findViewById(R.id.llayout01);
        RelativeLayout layout_02 = (RelativeLayout) view.findViewById(R.id.llayout02);
        // The error-feedback row is hidden, so its text set below is not visible and only collect
        // and share can be clicked in this popup.
        layout_02.setVisibility(View.GONE);
        RelativeLayout share = (RelativeLayout) view.findViewById(R.id.rl_share);
        share.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) layout_01.findViewById(R.id.imageView1);
        collectText = (TextView) layout_01.findViewById(R.id.textView1);
        errorFeedbackText = (TextView) layout_02.findViewById(R.id.tv_error_feedback);
        errorFeedbackText.setText("错题反馈");
        if (0 == isCollect) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
        }

        layout_01.setOnClickListener(this);
        layout_02.setOnClickListener(this);
        share.setOnClickListener(this);

        // The transparent background together with focusable and outside-touchable lets a touch
        // outside the popup or the back key close it.
        optionPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionPopup.setBackgroundDrawable(new ColorDrawable(0));
        optionPopup.setTouchable(true);
        int[] location = new int[2];
        collectButtonIcon.getLocationInWindow(location);

        optionPopup.setFocusable(true);
        optionPopup.setOutsideTouchable(true);
        if (optionPopup.isShowing()) {
            optionPopup.dismiss();
        } else {
            // Anchors under the index view, shifted right by half its layout-param width and 18
            // pixels down.
            optionPopup.showAsDropDown(collectButtonIcon, collectButtonIcon.getLayoutParams().width / 2, 18);
        }
    }

    /**
     * Fills the page once per view creation. fillOptions must run before checkCorrectOption, which
     * looks the correct option up among the RadioGroup children by position.
     */
    private void bindQuestionData() {
        // For index 2 and a page count of 10 the text reads "3/10"; the title below gets the same
        // one-based number, "3.", before its HTML body.
        progressText.setText((index + 1) + "/" + activity.getPageCount());
        new HtmlTextView(titleText, getActivity());
        titleText.setText((index + 1) + ".");
        titleText.append(HtmlTextView.parseHtmlContent(titleText,question.getTitle()));

        shopNameText.setText(question.getIntakeShop().getShop_name() + " >");
        if (question.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://api.example" + question.getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }

        // On each page change the listener records the new start and page count and writes the
        // start back to the activity as its selected position, which the id lookups in this class
        // then read.
        activity.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int start, int count, int pageCount) {
                selectedIndexB = pageCount;
                selectedIndexA = start;
                activity.setSelectedPosition(selectedIndexA);
            }
        });
        typeText.setText("单选题");
        fillOptions();
        fillParseContent();
        checkCorrectOption();
        loadDiscussionCount();
    }

    /**
     * POSTs the question id through the shared Volley queue and writes "讨论(n)" from the parsed
     * Base data. Errors are ignored, so the label keeps its previous text. It runs from
     * bindQuestionData and again on every onResume.
     */
    private void loadDiscussionCount() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(question.getId()));
        GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST,
                "http://api.example/api/questionmsg/total_count", Base.class, params,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base response) {
                        discussionCountText.setText("讨论(" + response.getData() + ")");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // The custom retry policy has to be set before the request is added to the queue, because
        // the queue takes it from there.
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Fills the answer section. It finds the user's saved record for this question, shows the
     * user's choice, colours it green when it equals the key and red otherwise, then shows the
     * key, the optional standpoint and explanation HTML, the paper name and the test items.
     */
    private void fillParseContent() {
        List<Mydata> mydatas = activity.getMyDatas();
        // Default shown when there is no saved data or no record has this question's id.
        answerText.setText("未作答");
        if (mydatas != null && !mydatas.isEmpty()) {
            for (int j = 0; j < mydatas.size(); j++) {
                Mydata mydata = mydatas.get(j);
                // Every record is checked without an early exit, so if two records share the id,
                // the later one sets the text, colour and questionType.
                if (mydata.getId() == question.getId()) {
                    LogUtil.logWarning(TAG, "mydata.getCheck()=" + mydata.getCheck());
                    answerText.setText(StringUtil2.isEmpty(mydata.getCheck()) ? "未作答" : mydata.getCheck());
                    // Always overwritten by the branch below; the final value is "1" for a match
                    // and "2" for anything else, including an empty choice.
                    questionType = "0";
                    if (question.getAnswer().equals(mydata.getCheck())) {
                        answerText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
                        questionType = "1";
                    } else {
                        answerText.setTextColor(ResourceUtil.getColor(R.color.red));
                        questionType = "2";
                    }
                }
            }
        }

        answerKeyText.setText(question.getAnswer());

        // A null base URL loads the HTML string as is; the container is hidden when the text is
        // empty, so no blank WebView takes space.
        if (!StringUtil2.isEmpty(question.getStandpoint())) {
            standpointContainer.setVisibility(View.VISIBLE);
            standpointWebView.loadDataWithBaseURL(null, question.getStandpoint(), "text/html", "utf-8", null);
        } else {
            standpointContainer.setVisibility(View.GONE);
        }

        if (!StringUtil2.isEmpty(question.getExplain())) {
            explainContainer.setVisibility(View.VISIBLE);
            explainWebView.loadDataWithBaseURL(null, question.getExplain(), "text/html", "utf-8", null);
        } else {
            explainContainer.setVisibility(View.GONE);
        }

        // Falls back to "无" when there is no test paper or its name is empty.
        if (question.getTestpaper() != null && !StringUtil2.isEmpty(question.getTestpaper().getName())) {
            testpaperNameText.setText(question.getTestpaper().getName());
        } else {
            testpaperNameText.setText("无");
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        List<TestItems> testItems = question.getTestitemsList();
        LinearLayout.LayoutParams tempParams;
        // With a test-item list, each item gets its own inflated row with weight 1 and a 10 dp top
        // margin, and a click opens that item by id; the single tag text is hidden. Without a
        // list, the single test item's name is shown in the tag, and the whole section is hidden
        // if that name is missing or empty.
        if (testItems != null && !testItems.isEmpty()) {
            tagText.setVisibility(View.GONE);
            for (int i = 0; i < testItems.size(); i++) {
                View testItemsView = layoutInflater.inflate(R.layout.view_parse_item4, null);
                int id = testItems.get(i).getId();
                TextView testItemsText = (TextView) testItemsView.findViewById(R.id.tv_parse_txt);
                testItemsText.setText(testItems.get(i).getName());
                tempParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
                tempParams.setMargins(0, ResourceUtil.dp2px(10.0f), 0, 0);
                testItemsView.setLayoutParams(tempParams);
                testItemsContainer.addView(testItemsView);
                testItemsView.setOnClickListener(new ToExamPoClickListener(id, context));
            }
        } else {
            testItemsLayout.setVisibility(View.VISIBLE);
            tagText.setVisibility(View.VISIBLE);
            if (question.getTestitems() != null && !StringUtil2.isEmpty(question.getTestitems().getName())) {
                tagText.setText(question.getTestitems().getName());
            } else {
                testItemsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates one RadioButton per option in list order, labelled "<opt>." followed by the HTML of
     * its title. checkCorrectOption relies on this order, taking child 0 as A, child 1 as B, and
     * so on.
     */
    private void fillOptions() {
        List<Opts> opts = question.getOpts();
        int paddingTopAndBottom = ResourceUtil.dp2px(10.0f);
        int paddingLeft = ResourceUtil.dp2px(10.0f);
        int paddingRight = ResourceUtil.dp2px(15.0f);
        int margin = ResourceUtil.dp2px(20.0f);
        for (int i = 0; i < opts.size(); i++) {
            RadioButton optionButton = new RadioButton(getActivity());
            new HtmlTextView(optionButton, getActivity());
            optionButton.setText(opts.get(i).getOpt() + ".");
            optionButton.append(HtmlTextView.toSpanned(optionButton, opts.get(i).getPic_title()));
            optionButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            optionButton.setPadding(paddingLeft, paddingTopAndBottom, paddingRight, paddingTopAndBottom);
            optionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The radio circle is replaced by a transparent drawable, so the checked state is
            // shown only by the background selector and the text colour selector.
            optionButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.f);
            layoutParams.setMargins(0, margin, 0,0);
            optionButton.setLayoutParams(layoutParams);
            ColorStateList colorStateList = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
            if (colorStateList != null) optionButton.setTextColor(colorStateList);
            // The checked selector switches between the default and selected shapes as the
            // button's checked state changes.
            optionButton.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
            optionGroup.addView(optionButton);
        }
    }

    private void checkCorrectOption() {
        String answer = question.getAnswer();
        if (answer.equals("A")) {
            checkedOption = (RadioButton) optionGroup.getChildAt(0);
        } else if (answer.equals("B")) {
            checkedOption = (RadioButton) optionGroup.getChildAt(1);
        } else if (answer.equals("C")) {
            checkedOption = (RadioButton) optionGroup.getChildAt(2);
        } else if (answer.equals("D")) {
            checkedOption = (RadioButton) optionGroup.getChildAt(3);
        } else if (answer.equals("E")) {
            checkedOption = (RadioButton) optionGroup.getChildAt(4);
        } else if (answer.equals("F")) {
            checkedOption = (RadioButton) optionGroup.getChildAt(5);
        } else if (answer.equals("G")) {
            checkedOption = (RadioButton) optionGroup.getChildAt(6);
        } else if (answer.equals("H")) {
            checkedOption = (RadioButton) optionGroup.getChildAt(7);
        } else if (answer.equals("I")) {
            checkedOption = (RadioButton) optionGroup.getChildAt(8);
        }
        // The right answer gets its own background and green text, replacing the selector set in
        // fillOptions.
        if (checkedOption != null) {
            checkedOption.setChecked(true);
            checkedOption.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkedOption.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        disableOptions(optionGroup);
    }

    /**
     * Opens TestVipPrivateCoach with type 1; enterTestVip sends the same extras with type 0, so
     * that extra alone tells the two entry points apart.
     */
    private void enterDiscussions() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("radioboxte", question);
        intent.putExtra("id", String.valueOf(activity.getQuestionIds().get(
                activity.getSelectedPosition() - 1 < 0 ? 0 : activity.getSelectedPosition())));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", index + 1);
        intent.putExtra("type", 1);
        LogUtil.logError(TAG ,"onClick ---- enterDiscussions");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    private void enterTestVip() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("radioboxte", question);
        intent.putExtra("id", String.valueOf(activity.getQuestionIds().get(
                activity.getSelectedPosition() - 1 < 0 ? 0 : activity.getSelectedPosition())));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", index + 1);
        intent.putExtra("type", 0);
        LogUtil.logError(TAG ,"onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Closes the popup, then requests share data for the current question id, tagged with
     * questionType from fillParseContent. Only a response with code 1 is stored and shown,
     * anchored on the activity's root layout; errors are ignored.
     */
    private void showShare() {
        if(optionPopup != null && optionPopup.isShowing()) optionPopup.dismiss();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("keyId", String.valueOf(activity.getQuestionIds().get(activity.getSelectedPosition() - 1 < 0 ? 0 : activity.getSelectedPosition())));
        params.put("questionType", questionType);
        final View parentView = activity.findViewById(R.id.ll_chersult_layout);
        shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {
            @Override
            public void onResponse(ShareBean response) {
                if (response.getCode() == 1) {
                    shareBean = response;
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(parentView);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Handles clicks from the page views and from the popup rows. The radio item looked up first
     * is used only by the popup's error-feedback case.
     */
    @Override
    public void onClick(View view) {
        // Same zero clamp as the id lookups: a selected position of 0 or less reads item 0.
        Radioboxte radioboxte = activity.getRadioList().get(activity.getSelectedPosition() - 1 < 0 ? 0 : activity.getSelectedPosition());
        switch (view.getId()) {
            // Both collect entries go through loadCollectStatus, so the current server state is
            // fetched before the popup opens or the toggle runs.
            case R.id.tv_index: //收藏
                loadCollectStatus(R.id.tv_index);
                break;
            case R.id.llayout01: //收藏
                loadCollectStatus(R.id.llayout01);
                break;
            // The popup row passes the whole item, while the page's rl_error_feedback row below
            // passes only the question id as a string.
            case R.id.llayout02: //错题反馈
                Intent errorFeedBackIntent = new Intent(getActivity(), ErrorFeedBackActivity.class);
                errorFeedBackIntent.putExtra("radioboxte", radioboxte);
                getActivity().startActivity(errorFeedBackIntent);
                break;
            case R.id.rl_discussions:
                enterDiscussions();
                break;
            case R.id.rl_frovate:
                enterTestVip();
                break;
            case R.id.rl_error_feedback:
                Intent intent = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent.putExtra("questionId",
                        String.valueOf(activity.getQuestionIds().get(activity.getSelectedPosition() - 1 < 0 ? 0 : activity.getSelectedPosition())));
                getActivity().startActivity(intent);
                break;
            // Only the first cover image is opened; the image view is shown only when at least one
            // cover image exists.
            case R.id.iv_img://查看大图
                Intent intent1 = new Intent(getActivity(), AskImageActivity.class);
                intent1.putExtra("img", question.getCoverImg().get(0));
                getActivity().startActivity(intent1);
                break;
            case R.id.participate_discussions://参与讨论
                Intent intent2 = new Intent(getActivity(), AddMsgActivity.class);
                intent2.putExtra("Radioboxte", question);
                getActivity().startActivity(intent2);
                break;
            case R.id.btn_participate_discussions://参与讨论
                Intent intent3 = new Intent(getActivity(), AddMsgActivity.class);
                intent3.putExtra("Radioboxte", question);
                getActivity().startActivity(intent3);
                break;
            case R.id.btn_participate_discussions1://查看讨论列表
                Intent intent4 = new Intent(getActivity(), CommentListActivity.class);
                intent4.putExtra("radioboxte", question);
                getActivity().startActivity(intent4);
                break;
            // Opens the shop page with the id of the shop attached to this question.
            case R.id.rl_parse_66://进入电子商城
                Intent intent5 = new Intent(getActivity(), BookHomeActivity.class);
                intent5.putExtra("shop_id", question.getIntakeShop().getId());
                getActivity().startActivity(intent5);
                break;
            case R.id.rl_share:
                showShare();
                break;
        }
    }

    /**
     * Removes the collect mark on the server. On code 1 it updates the popup fields set by
     * showCollectPopup to the uncollected icon and "未收藏", and shows a toast.
     */
    private void cancelCollect() {
        requester = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(activity.getQuestionIds().get(
                activity.getSelectedPosition() - 1 < 0 ? 0 : activity.getSelectedPosition())));
        params.put("uid", String.valueOf(userId));
        // Only the cancel request sends this type field; the check and add requests send question
        // id and uid only.
        params.put("type", "1");
        requester.sendPost("http://api.example/api/testpaper/question/delect_collect", params);

        requester.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___deCollect___+onResponse", response.toString());
                    int code = (int) response.get("code");
                    switch (code) {
                        case 1://成功
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            collectText.setText("未收藏");
                            ToastUtil.showToast(context, "取消收藏");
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
     * Adds the collect mark on the server; on code 1 the popup switches to the collected icon and
     * "已收藏", and a toast confirms it. Other codes change nothing.
     */
    private void addCollect() {
        requester = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(activity.getQuestionIds().get(
                activity.getSelectedPosition() - 1 < 0 ? 0 : activity.getSelectedPosition())));
        params.put("uid", String.valueOf(userId));
        requester.sendPost("http://api.example/api/testpaper/question/question_collect", params);
        requester.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______incollect___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___incollect___+onResponse", response.toString());
                    int code = (int) response.get("code");
                    switch (code) {
                        case 1: //成功
                            collectText.setText("已收藏");
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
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
     * Registers updateReceiver on the host activity for the "UPDATA_MESSAGE" action; onDestroy
     * unregisters it, and the two calls must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("UPDATA_MESSAGE");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    /**
     * Order matters here: the host references are read before bindViews, and bindViews must run
     * before bindQuestionData, which writes into the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        activity = (ChersultEverydayActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_onechoice, container, false);
        // The activity's index view serves as the anchor for the collect/share popup.
        collectButtonIcon = activity.getIndexView();
        answerIndexWhileVisible(collectButtonIcon);

        userId = BaseApplication.getInstance().getUserId();
        questionList = activity.getQuestions();
        bindViews(rootView);
        bindQuestionData();

        return rootView;
    }

    /**
     * Receives "UPDATA_MESSAGE" broadcasts while registered; onReceive is empty, so they change
     * nothing on this page.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * Turns off every direct child so the user cannot change the checked option; the children are
     * left in place.
     */
    public void disableOptions(RadioGroup viewGroup) { //禁用radiogroup
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(false);
        }
    }

    /**
     * Unregisters the receiver registered in onCreate, using the same host activity it was
     * registered on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * Fetches the discussion count again each time the page resumes, for example after returning
     * from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDiscussionCount();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here, after onCreateView has set context, with whatever shareBean holds at this
        // point; showShare later replaces the bean through resetShareBean.
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题解析页", "action_share_everyday");
    }
}
