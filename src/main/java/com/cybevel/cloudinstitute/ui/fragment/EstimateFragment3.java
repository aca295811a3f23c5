/*
 * Shows one true/false question from the host activity's list of collected or wrong-answer
 * questions, as a read-only review page. It never takes an answer: the correct choice is
 * pre-checked and both radio buttons are disabled, with the stored answer, correct answer,
 * explanations and linked test items laid out beneath. onCreateView captures the host and user,
 * then runs initViews and bindData. Taps arrive in onClick(View), which first re-reads the
 * question at the activity's current position. The menu popup anchored on the activity's index
 * icon leads to collect toggling, deletion after a confirm dialog, sharing and feedback. Each
 * network result updates views, toasts or posts a CollectEvent.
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
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoClickListener;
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

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Receives view taps through onClick(View) and dialog buttons through onClick(DialogInterface,
 * int); both are registered as this fragment.
 */
public class EstimateFragment3 extends BaseFragment implements android.content.DialogInterface.OnClickListener {


    /**
     * The host activity, cast in onCreateView. It supplies the question list, the current
     * position, the index icon used as the popup anchor, the page listener and the background
     * dimming.
     */
    private ErroeTextActivity activity;
    private Context context;
    private View rootView;
    private CustomerScrollView scrollView;
    /**
     * The question on screen. onClick(View) overwrites it with the activity's entry at the current
     * position before handling any tap.
     */
    private CollectQuestion collectQuestion;

    /**
     * Read from BaseApplication in onCreateView and sent as uid with the collect requests.
     * Deleting requires a value above 0; otherwise the login screen opens.
     */
    private int userId;
    /**
     * Replaced by a new JsonApi in each request method, so it only refers to the latest request.
     */
    private JsonApi apiClient;
    /**
     * Set in onAttach to the host activity. Attaching to a host that does not implement
     * StatusCallback throws there.
     */
    public StatusCallback resultListener;

    private Dialog dialog;
    private ImageView coverImage;
    private ImageView anchorImage;
    private LinearLayout itemContainer;
    private RadioGroup voteGroup;
    private TextView titleText;
    private TextView shopNameText;
    private TextView progressText;
    private TextView commentCountText;

    private WebView standpointWebView;
    private WebView explainWebView;

    private TextView myAnswerText;
    private TextView answerText;
    private TextView questionTypeText;
    private TextView noItemsText;
    private TextView tipText;

    private RelativeLayout optsLayout;
    private RelativeLayout parseLayout;
    private RelativeLayout parseTwoLayout;
    private RelativeLayout parseLayout6;
    private RelativeLayout standpointLayout;
    private RelativeLayout explainLayout;
    private RelativeLayout menuLayout1;

    private RelativeLayout testItemsLayout;
    /**
     * collectIcon and collectLabel live inside the menu popup and are assigned only in
     * showAnswerPopup. The addCollect and removeCollect callbacks rewrite them, which works
     * because those calls start from the popup's collect row.
     */
    private ImageView collectIcon;
    private TextView collectLabel;

    private TextView errorFeedbackText;
    private TextView deleteText;
    /**
     * Rebuilt on every showAnswerPopup call. The collect, delete and share paths close it when it
     * is still showing.
     */
    private PopupWindow menuPopup;
    private RelativeLayout discussionsLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout errorFeedbackLayout;
    private TextView messageCountText;

    private RelativeLayout participateLayout;
    private Button participateButton;
    private Button participateBottomButton;
    private LinearLayout emptyLayout;
    private TextView participateText;
    private LinearLayout discussionsList;
    private List<CommentData> comments = new ArrayList<>();
    /**
     * Starts null and is passed to ShareModel in onViewCreated. requestShare replaces it with the
     * server's response before the share panel is shown.
     */
    private ShareBean shareBean;
    private ShareModel shareModel;

    /**
     * Zero-based place of this question in the host list. bindData uses it for the initial
     * progress text, so index 4 of 12 questions shows "5/12".
     */
    private int questionIndex;

    /**
     * When true, initViews hides the discussion, error-feedback, bottom bar and menu areas,
     * leaving only the question and its answers.
     */
    private boolean readOnly = false;
    
    /**
     * selectedIndex and position are written by the page listener installed in bindData, each time
     * the activity reports a page change.
     */
    private int selectedIndex;
    private int position;
    
    private RadioButton trueButton;
    private RadioButton falseButton;
    
    
    /**
     * Leaves collectQuestion null, so onCreateView returns the bare layout and onResume skips the
     * comment count.
     */
    public EstimateFragment3() {
    }

    /**
     * Used for normal review pages; questionIndex drives the "n/total" progress shown before any
     * page callback arrives.
     */
    public EstimateFragment3(CollectQuestion collectQuestion, int questionIndex) {
        this.collectQuestion = collectQuestion;
        this.questionIndex = questionIndex;
    }

    /**
     * Builds the read-only variant, see readOnly.
     */
    public EstimateFragment3(CollectQuestion collectQuestion, boolean readOnly) {
        this.collectQuestion = collectQuestion;
        this.questionIndex = questionIndex;
        this.readOnly = readOnly;
    }

    /**
     * Set by fillAnswers to "2" when the question has a stored answer of the user's and "0" when
     * it has none. requestShare sends it as questionType.
     */
    String answerStatus;


    /**
     * Registered for "UPDATA_MESSAGE" in onCreate and unregistered in onDestroy on the same
     * activity, so the registration spans the fragment's whole life.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    
    /**
     * Asks the server whether this user has collected the question, then acts according to the
     * view that started the request. From the index icon the answer only chooses how the popup's
     * collect row looks; from the collect row itself it toggles: 0 adds, any other value removes.
     * Only a response code of 1 acts. Errors are just logged, so a failed check neither opens the
     * popup nor changes the collection.
     */
    private void checkCollect(final int viewID) {
        apiClient =new JsonApi();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("questionId", String.valueOf(collectQuestion.getQuestion_id()));
        map.put("uid", String.valueOf(userId));
        // The callback is attached right after the post is queued. The response is delivered
        // through JsonApi's callback, not returned here.
        apiClient.sendPost("http://quiz.example/api/testpaper/question/is_collect", map);
        LogUtil.logWarning(TAG, "QUESTION_XID=" + collectQuestion.getQuestion_id() + "---UID+=" + userId);
        apiClient.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______getData___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning(TAG + "___getData___+onResponse", response.toString());
                switch (response.optInt("code")) {
                    case 1:
                        // optInt gives 0 when isCollect is absent, which reads as not collected.
                        int isCollect = response.optInt("isCollect");
                        switch (viewID) {
                            case R.id.tv_index:
                                LogUtil.logWarning(TAG, "tv_index");
                                showAnswerPopup(isCollect);
                                break;
                            case R.id.llayout01:
                                LogUtil.logWarning(TAG, "llayout01");
                                if (isCollect == 0) {
                                    LogUtil.logWarning(TAG, "llayout01--isCollect");
                                    addCollect();
                                } else {
                                    LogUtil.logWarning(TAG, "llayout01--deCollect");
                                    removeCollect();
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

    /**
     * Looks up every view in the fragment layout and wires click targets to this fragment. It must
     * run before bindData, which fills these views. The read-only switch is applied here, once per
     * created view.
     */
    private void initViews(View view) {
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_chersult__bottom_layout);
        parseLayout6 = (RelativeLayout) view.findViewById(R.id.rl_parse_66);
        parseLayout6.setOnClickListener(this);
        standpointLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_11);
        explainLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_22);
        testItemsLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_33);
        shopNameText = (TextView) view.findViewById(R.id.tv_parse_14);
        questionTypeText = (TextView) view.findViewById(R.id.tv_menu1);
        progressText = (TextView) view.findViewById(R.id.tv_menu2);
        optsLayout = (RelativeLayout) view.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
        answerText = (TextView) view.findViewById(R.id.tv_parse_2);
        TextView explanationText = (TextView) view.findViewById(R.id.tv_parse_3);
        menuLayout1 = (RelativeLayout) view.findViewById(R.id.rl_menu1);
        myAnswerText = (TextView) view.findViewById(R.id.tv_parse_4);
        parseTwoLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_2);
        standpointWebView = (WebView) view.findViewById(R.id.tv_parse_6);
        explainWebView = (WebView) view.findViewById(R.id.tv_parse_8);
        noItemsText = (TextView) view.findViewById(R.id.tv_parse_10);
        tipText = (TextView) view.findViewById(R.id.tv_parse_12);
        voteGroup = (RadioGroup) view.findViewById(R.id.frg_vote);
        titleText = (TextView) view.findViewById(R.id.tv_tile1);
        coverImage = (ImageView) view.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);

        commentCountText = (TextView) view.findViewById(R.id.tv_recess_discussion);
        discussionsLayout = (RelativeLayout) view.findViewById(R.id.rl_discussions);
        RelativeLayout shopLayout = (RelativeLayout) view.findViewById(R.id.rl_frovate);
        shopLayout.setOnClickListener(this);
        errorFeedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_error_feedback);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
        // Hiding these layouts also removes their click paths, so a read-only page cannot reach
        // discussions, feedback or the bottom buttons.
        if (readOnly) {
            discussionsLayout.setVisibility(View.GONE);
            errorFeedbackLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            menuLayout1.setVisibility(View.GONE);
        }
        scrollView = (CustomerScrollView) view.findViewById(R.id.sv_cd);
        trueButton = (RadioButton) view.findViewById(R.id.estimate_true);
        // Both buttons are styled before showCorrectAnswer checks one of them. The selector
        // background then shows the checked state until showCorrectAnswer overrides it with its
        // own drawable.
        styleRadioButton(trueButton);
        falseButton = (RadioButton) view.findViewById(R.id.estimate_false);
        styleRadioButton(falseButton);
        itemContainer = (LinearLayout) view.findViewById(R.id.ll_vi);
        messageCountText = (TextView) view.findViewById(R.id.msg_count);
        participateText = (TextView) view.findViewById(R.id.participate_discussions);
        participateText.setOnClickListener(this);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        participateButton = (Button) view.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        discussionsList = (LinearLayout) view.findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout) view.findViewById(R.id.rl_participate_discussions);
        participateBottomButton = (Button) view.findViewById(R.id.btn_participate_discussions1);
        participateBottomButton.setOnClickListener(this);
    }

    /**
     * Turns a RadioButton into a plain text tile. A transparent ColorDrawable replaces the round
     * radio mark, and weight 1.0 with MATCH_PARENT lets the true and false tiles share the group's
     * width equally. The background is a checked/unchecked selector built from two drawables. The
     * text colour comes from a colour-state list, applied only when the lookup returns non-null.
     */
    private void styleRadioButton(RadioButton voteButton) {
        voteButton.setButtonDrawable(new ColorDrawable(0));
        voteButton.setLayoutParams(new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        ColorStateList textColor = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
        if (textColor != null)
            voteButton.setTextColor(textColor);
        voteButton.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getApp().getResources().getDrawable(R.drawable.default_state)
                , ResourceUtil.getApp().getResources().getDrawable(R.drawable.selected_state)));
    }

    /**
     * Builds the menu popup and drops it below the activity's index icon. isCollect picks the
     * collect row's icon and label: 0 gives the not-collected pair, anything else the collected
     * pair. The error-feedback row is hidden while the delete and share rows are shown, and every
     * row clicks back into onClick(View).
     */
    private void showAnswerPopup(int isCollect) {
        View layout = this.rootView;
        View view = View.inflate(context, R.layout.layout_parse_answer_view, null);
        RelativeLayout llayout1 = (RelativeLayout) view.findViewById(R.id.llayout01);
        RelativeLayout llayout2 = (RelativeLayout) view.findViewById(R.id.llayout02);
        llayout2.setVisibility(View.GONE);
        RelativeLayout llayout3 = (RelativeLayout) view.findViewById(R.id.llayout03);
        llayout3.setVisibility(View.VISIBLE);
        RelativeLayout llayout4 = (RelativeLayout) view.findViewById(R.id.rl_share);
        llayout4.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) llayout1.findViewById(R.id.imageView1);
        collectLabel = (TextView) llayout1.findViewById(R.id.textView1);
        // The feedback text is still filled even though its row is hidden above.
        errorFeedbackText = (TextView) llayout2.findViewById(R.id.tv_error_feedback);
        errorFeedbackText.setText("错题反馈");
        deleteText = (TextView) llayout3.findViewById(R.id.tv_delete);
        deleteText.setText("删除");
        if (isCollect == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectLabel.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectLabel.setText("已收藏");
        }
        llayout1.setOnClickListener(this);
        llayout2.setOnClickListener(this);
        llayout3.setOnClickListener(this);
        llayout4.setOnClickListener(this);
        // A non-null background together with focusable and outside-touchable makes a tap outside
        // or the back key dismiss the popup. That in turn runs the dismiss listener that undims
        // the screen.
        menuPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setTouchable(true);
        int[] location = new int[2];
        anchorImage.getLocationInWindow(location);
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        // Dimming to 0.7 when shown and restoring 1.0 on every dismissal keeps the activity's
        // alpha paired with the popup's visibility, whichever way it closes.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.setBackgroundAlpha(1.0f);
            }
        });
        if (!menuPopup.isShowing()) {
            // Offsets by half the anchor's layout width horizontally and 18 pixels down. If the
            // layout width is WRAP_CONTENT or MATCH_PARENT, that half is a small negative constant
            // rather than a real size.
            menuPopup.showAsDropDown(anchorImage, anchorImage.getLayoutParams().width / 2, 18);
            activity.setBackgroundAlpha(0.7f);
        } else {
            menuPopup.dismiss();
        }
    }

    /**
     * Fills the page from collectQuestion: progress, title, shop link, cover image, answers,
     * explanations and test items, then starts the comment-count request. It also installs the
     * page listener through which the activity later reports position changes.
     */
    private void bindData() {
        activity.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int position, int total,int selectedIndex) {
                // The listener's position is zero-based, so position 0 with 8 questions shows
                // "1/8". The position is also pushed back to the activity as its current position.
                progressText.setText((position + 1) + "/" + activity.getQuestionCount());
                EstimateFragment3.this.selectedIndex = selectedIndex;
                EstimateFragment3.this.position = position;
                activity.setCurrentPosition(EstimateFragment3.this.position);
            }
        });
        questionTypeText.setText("判断题");
        HtmlTextView htmlContentText = new HtmlTextView(titleText, getActivity());
        // Prefixes the title with the position field plus one. Before any page callback the field
        // is 0, which gives "1.", and the parsed HTML title is appended after it.
        titleText.setText(position+1+".");
        titleText.append(HtmlTextView.parseHtmlContent(titleText, collectQuestion.getQuestion().getPic_title()));
        progressText.setText((questionIndex + 1) + "/" + activity.getQuestionCount());
        shopNameText.setText(collectQuestion.getQuestion().getShopName() + " >");
        // Only the first cover image is shown, loaded from the server host plus its relative path.
        // An empty list hides the image, and with it the tap path that reads get(0).
        if (collectQuestion.getQuestion().getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://quiz.example" + collectQuestion.getQuestion().getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        fillAnswers();
        showCorrectAnswer();
        loadCommentCount();
    }

    /**
     * POSTs the question's id to the total-count endpoint and writes the returned data into the
     * discussion label as "讨论(n)". Errors leave the label unchanged. The request goes through the
     * application-wide Volley queue with the app's retry policy. It runs from bindData and again
     * on each onResume, so the count refreshes after returning from other screens.
     */
    private void loadCommentCount() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> map = new HashMap<>();
        // Unlike the collect requests, which send getQuestion_id(), this uses the nested
        // question's getId().
        map.put("questionId", String.valueOf(collectQuestion.getQuestion().getId()));
        GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST, "http://quiz.example/api/questionmsg/total_count",
                Base.class, map, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base base) {
                commentCountText.setText("讨论" + "(" + base.getData() + ")");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    /**
     * Shows the user's stored answer and the correct answer, mapping "1" to A (true) and "0" to B
     * (false). Any other non-empty value leaves the layout's text as it was. A stored answer of
     * "0" still counts as answered, so answerStatus becomes "2". The explanation web views and the
     * test-item list follow.
     */
    private void fillAnswers() {
        if (!TextUtils.isEmpty(collectQuestion.getQuestion().getMyAnswer())) {
            if (collectQuestion.getQuestion().getMyAnswer().equals("1")) {
                myAnswerText.setText("A");
            }
            else if(collectQuestion.getQuestion().getMyAnswer().equals("0"))
            {
                myAnswerText.setText("B");
            }
            // answerStatus depends only on whether an answer exists, not on whether it is correct.
            answerStatus = "2";
        } else {
            myAnswerText.setText("未作答");
            answerStatus = "0";
        }
        if (!TextUtils.isEmpty(collectQuestion.getQuestion().getAnswer())) {
            if (collectQuestion.getQuestion().getAnswer().equals("1")) {
                answerText.setText("A");
            }
            else if(collectQuestion.getQuestion().getAnswer().equals("0"))
            {
                answerText.setText("B");
            }
        } else {
            answerText.setText("无");
        }
        // Explanatory sections are shown only when they have content. loadDataWithBaseURL renders the HTML
        // string directly in the WebView.
        if (!StringUtil2.isEmpty(collectQuestion.getQuestion().getStandpoint())) {
            standpointLayout.setVisibility(View.VISIBLE);
            standpointWebView.loadDataWithBaseURL(null, collectQuestion.getQuestion().getStandpoint(), "text/html", "utf-8", null);
        }
        else
        {
            standpointLayout.setVisibility(View.GONE);
        }
        if (!StringUtil2.isEmpty(collectQuestion.getQuestion().getExplain())) {
            explainLayout.setVisibility(View.VISIBLE);
            explainWebView.loadDataWithBaseURL(null, collectQuestion.getQuestion().getExplain(), "text/html", "utf-8", null);
        }
        else
        {
            explainLayout.setVisibility(View.GONE);
        }
        // Each test item becomes an inflated row with equal weight and a 10dp top margin, and
        // tapping it opens that item's exam point by id. Rows are appended to itemContainer, which
        // is filled once per created view.
        LayoutInflater inflater = LayoutInflater.from(context);
        List<TestItems> itemsList = collectQuestion.getTestitemsList();
        if (itemsList != null && !itemsList.isEmpty()) {
            noItemsText.setVisibility(View.GONE);
            for (int i = 0; i < itemsList.size(); i++) {
                View itemView = inflater.inflate(R.layout.view_parse_item4, null);

                int itemId = itemsList.get(i).getId();
                TextView textView = (TextView) itemView.findViewById(R.id.tv_parse_txt);
                textView.setText(itemsList.get(i).getName());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params.weight = 1.0f;
                params.setMargins(0, ResourceUtil.dpToPx(10.0f), 0, 0);
                itemView.setLayoutParams(params);
                itemContainer.addView(itemView);
                itemView.setOnClickListener(new ToExamPoClickListener(itemId, context));
            }
        } else {
            testItemsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the correct choice: "1" checks and highlights the true tile, "0" the false tile, and
     * any other value or null checks neither. The constant-first equals calls keep a null answer
     * from throwing. disableGroup then runs in every case, so the user can never change the
     * selection.
     */
    private void showCorrectAnswer() {
        String trueAnswer = collectQuestion.getQuestion().getAnswer();
        if ("1".equals(trueAnswer)) {
            trueButton.setChecked(true);
            trueButton.setBackgroundDrawable(ResourceUtil.getApp().getResources().getDrawable(R.drawable.choose_the_right));
            trueButton.setTextColor(ResourceUtil.getApp().getResources().getColor(R.color.tab_main_text_green));
        }
        else if("0".equals(trueAnswer))
        {
            falseButton.setChecked(true);
            falseButton.setBackgroundDrawable(ResourceUtil.getApp().getResources().getDrawable(R.drawable.choose_the_right));
            falseButton.setTextColor(ResourceUtil.getApp().getResources().getColor(R.color.tab_main_text_green));
        }
        disableGroup(voteGroup);
    }

    /**
     * Opens the discussion screen with type 1. openPrivateCoach opens the same activity with type
     * 0. Both pass the question, its id as a string, the title and a one-based index taken from
     * the activity's current position.
     */
    private void openVipDiscussion() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", collectQuestion);
        intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        intent.putExtra("type", 1);
        intent.putExtra("titleName", collectQuestion.getPic_title());
        intent.putExtra("index", activity.getCurrentPosition() + 1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    private void openPrivateCoach() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", collectQuestion);
        intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        intent.putExtra("type", 0);
        intent.putExtra("titleName", collectQuestion.getPic_title());
        intent.putExtra("index", activity.getCurrentPosition() + 1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }
    /**
     * Requests share content for this question. It sends type "1", the question id and
     * answerStatus, which is "2" or "0", so the server can tell an answered question from an
     * unanswered one. Only code 1 stores the bean and opens the share panel, anchored on the
     * activity's layout; errors are ignored. shareModel must already exist, which onViewCreated
     * guarantees before any tap can reach here.
     */
    private void requestShare() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("keyId", String.valueOf(collectQuestion.getQuestion_id()));
        map.put("questionType", answerStatus);
        final View anchorView =  activity.findViewById(R.id.ll_chersult_layout);
        shareModel.requestShareData(map,new HttpUtil.CallBack<ShareBean>(){
            @Override
            public void onResponse(ShareBean response) {
                if(response.getCode() == 1) {
                    shareBean = response;
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(anchorView);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Opens the add-message screen for the current question.
     */
    private void openAddMessage() {
        Intent intent = new Intent(getActivity(), AddMsgActivity.class);
        intent.putExtra("collectQuestion", collectQuestion);
        getActivity().startActivity(intent);
    }

    /**
     * Removes the question from the user's collection with type "1". On code 1 it resets the
     * popup's collect row, shows a toast, sends an "UPDATA_FAVORITE_EX" broadcast and posts a
     * CollectEvent. The popup closes on every response and on errors, so a failed toggle still
     * closes the menu.
     */
    private void removeCollect() {
            this.apiClient = new JsonApi();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("questionId", String.valueOf(collectQuestion.getQuestion_id()));
            map.put("uid", String.valueOf(this.userId));
            map.put("type", "1");
            apiClient.sendPost("http://quiz.example/api/testpaper/question/delect_collect", map);
            apiClient.setCallback(new JsonApi.ResponseCallback() {

                @Override
                public void onError(VolleyError error) {
                    LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", error.toString());
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                }
                @Override
                public void onSuccess(JSONObject response) {
                    LogUtil.logWarning(TAG + "___deCollect___+onResponse", response.toString());
                    switch (response.optInt("code")) {
                        case 1:
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            collectLabel.setText("未收藏");
                            ToastUtil.showToast(context, "取消收藏");
                            context.sendBroadcast(new Intent("UPDATA_FAVORITE_EX"));
                            EventBus.getDefault().post(new CollectEvent());
                            break;
                        default:
                            break;
                    }
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                }
            });
    }
    /**
     * Adds the question to the user's collection. On code 1 the collect row switches to the
     * collected icon and label and a CollectEvent is posted. Unlike removeCollect, no broadcast is
     * sent. The popup is closed whatever the outcome.
     */
    private void addCollect() {
            this.apiClient = new JsonApi();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("questionId", String.valueOf(collectQuestion.getQuestion_id()));
            map.put("uid", String.valueOf(this.userId));
            apiClient.sendPost("http://quiz.example/api/testpaper/question/question_collect", map);
            apiClient.setCallback(new JsonApi.ResponseCallback() {

                @Override
                public void onError(VolleyError error) {
                    LogUtil.logWarning(TAG + "______incollect___+onErrorResponse", error.toString());
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                }
                @Override
                public void onSuccess(JSONObject response) {
                    LogUtil.logWarning(TAG + "___incollect___+onResponse", response.toString());
                    switch (response.optInt("code")) {
                        case 1:
                            collectLabel.setText("已收藏");
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
                            ToastUtil.showToast(context, "收藏成功");
                            EventBus.getDefault().post(new CollectEvent());
                            break;
                        default:
                            break;
                    }
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                }
            });
    }

    private TitlePopup.OnItemOnClickListener popupItemListener = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Deletes the current entry from the collected-question book after the confirm dialog. It
     * reads the entry straight from the activity's list at the current position and sends that
     * entry's own id as questionCollectId, along with the question id and type "0". Code 1 posts a
     * CollectEvent and code 20002 reports the question as already deleted. Other codes are silent
     * and network errors show a failure toast.
     */
    public void deleteCollect() {
        CollectQuestion collectQuestion = activity.getQuestionList().get(activity.getCurrentPosition());
        this.apiClient =new JsonApi();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("questionCollectId", String.valueOf(collectQuestion.getId()));
        map.put("questionId", String.valueOf(collectQuestion.getQuestion_id()));
        map.put("type", "0");
        map.put("uid", String.valueOf(this.userId));
        apiClient.sendPost("http://quiz.example/api/testpaper/question/delect_collect", map);
        apiClient.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                ToastUtil.showToast(getActivity(), "删除失败，请检查网络配置");
            }

            @Override
            public void onSuccess(JSONObject response) {
                switch (response.optInt("code")) {
                    case 1:
                        ToastUtil.showToast(getActivity(), "删除成功");
                        EventBus.getDefault().post(new CollectEvent());
                        break;
                    case 20002:
                        ToastUtil.showToast(getActivity(), "题目已删除");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Disables only the direct children of the group. Their checked state stays, so the correct
     * answer remains visible but cannot be changed.
     */
    public void disableGroup(RadioGroup viewGroup) {
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to shareModel, so share flows started from requestShare receive
        // their outcome.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            resultListener = (StatusCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Serves the delete-confirm dialog created in onClick(View).
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:// "确认"按钮删除本题
                deleteCollect();
                break;
            case DialogInterface.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                dialog.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap acts on the activity's current entry rather than the question this fragment
        // was built with, so menu actions follow the page the user is on.
        collectQuestion = activity.getQuestionList().get(activity.getCurrentPosition());
        switch (v.getId()) {
            case R.id.tv_index:
                // The index icon only checks collect state; the popup opens from the callback with
                // the fetched state.
                checkCollect(R.id.tv_index);
                break;
            case R.id.rl_parse_66:
                Intent intent6 = new Intent(getActivity(), BookHomeActivity.class);
                intent6.putExtra("shop_id", collectQuestion.getQuestion().getShopId());
                getActivity().startActivity(intent6);//首页。跳转
                break;
            case R.id.rl_discussions:
                openVipDiscussion();
                break;
            case R.id.rl_frovate:
                openPrivateCoach();
                break;
            case R.id.rl_error_feedback:
                Intent intent = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_img:
                Intent intent3 = new Intent(getActivity(), AskImageActivity.class);
                intent3.putExtra("img", collectQuestion.getQuestion().getCoverImg().get(0));
                getActivity().startActivity(intent3);
                break;
            case R.id.participate_discussions:
                openAddMessage();
                break;
            case R.id.btn_participate_discussions:
                openAddMessage();
                break;
            case R.id.btn_participate_discussions1:
                Intent intent1 = new Intent(getActivity(), CommentListActivity.class);
                intent1.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(intent1);
                break;
            case R.id.llayout01:
                // The collect row toggles based on a fresh server check rather than the label
                // shown in the popup.
                checkCollect(R.id.llayout01);
                break;
            case R.id.llayout02:
                if (menuPopup != null) {
                    if (menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                }
                Intent intent2 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent2.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(intent2);
                break;
            case R.id.llayout03:
                // A logged-in user must confirm the deletion first; the dialog's buttons return to
                // onClick(DialogInterface, int).
                if (userId > 0) {
                    dialog = DialogUtil.createCancelableDialog(getActivity(), "本题将从错题本中删除", this, true);
                    dialog.show();
                } else {
                    AccountNavigator.startLoginActivity(context);
                }
                break;
            case R.id.rl_share:
                requestShare();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the host activity, so onDestroy must unregister from that same activity.
        IntentFilter filter = new IntentFilter("UPDATA_MESSAGE");
        getActivity().registerReceiver(updateReceiver, filter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity and userId are captured before initViews and bindData, which depend on
        // both. The index icon belongs to the activity and is rebound by the page in view, here or
        // in setUserVisibleHint.
        context = getActivity();
        activity = (ErroeTextActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_estimate, container, false);
        // With no question, as after the no-argument constructor, nothing is bound and the plain
        // layout is returned. onResume checks the same condition before loading the count.
        if (collectQuestion == null) {
            return rootView;
        }
        anchorImage = activity.getIndexView();
        answerIndexWhileVisible(anchorImage);
        userId = BaseApplication.getInstance().getUserId();
        initViews(rootView);
        bindData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (collectQuestion != null) {
            loadCommentCount();
        }
    }

    /**
     * Runs after onCreateView, so context is already set when it is cast to Activity here.
     * shareModel is created even when no question was bound, and the analytics call records the
     * share action for this page.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题答题页", "action_share_test");
    }
}
