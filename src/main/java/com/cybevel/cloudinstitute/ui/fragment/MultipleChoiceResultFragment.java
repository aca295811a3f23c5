/*
 * Shows the read-only review page for one multiple-choice question inside ErroeTextActivity. The
 * page holds the question, its options with the correct letters styled, the user's answer, the
 * HTML standpoint and explanation, the test-paper name, linked test items and a discussion count.
 * onCreateView fills the page in a fixed order: views first, then the question and options, then
 * the answer details. Clicks on the page and on a drop-down menu anchored to the host's index view
 * all reach onClick, which first reloads collectQuestion from the host's current position. The
 * menu asks the server for the collect state and then draws it or toggles it. Collect, uncollect
 * and delete post a CollectEvent on success, and sharing goes through a ShareModel built in
 * onViewCreated.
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
import android.text.TextUtils;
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
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.event.CollectEvent;
import com.cybevel.cloudinstitute.listener.ActionCallback;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看解析界面--多选题
 */
public class MultipleChoiceResultFragment extends BaseFragment implements
        DialogInterface.OnClickListener {
    /**
     * Inflated page layout, kept so showMoreMenu can refer to it after onCreateView returns.
     */
    private View rootView;
    private Context context;
    /**
     * The host activity cast in onCreateView; the page counter, question list, current position,
     * index view and background dimming all come from it, so the fragment only works inside that
     * activity.
     */
    private ErroeTextActivity hostActivity;
    /**
     * Sections for the standpoint, the explanation and the test items; each is hidden by
     * fillAnswerDetails when its content is empty.
     */
    private RelativeLayout standpointLayout,explainLayout,testItemsLayout;
    /**
     * The drop-down menu built by showMoreMenu; the collect, uncollect and share paths dismiss it,
     * so every use checks it for null first.
     */
    private PopupWindow popupWindow;
    private RelativeLayout participateLayout;
    private LinearLayout optionsContainer;
    private RelativeLayout parseLayout, shopLayout;
    private RelativeLayout menuOneLayout, discussionsLayout,errorFeedbackLayout;
    private RelativeLayout parseTwoLayout;
    private TextView menuOneText, menuTwoText, questionTitleText, testpaperNameText,
            answerText, shopNameText, myAnswerText, testItemsText;
    /**
     * WebViews that render the standpoint and explanation HTML straight from the question data.
     */
    private WebView standpointWebView, explainWebView;
    private LinearLayout bottomLayout;
    /**
     * Question shown on this page; onCreateView skips all view setup while it is null, and onClick
     * overwrites it with the host's current question.
     */
    private CollectQuestion collectQuestion;
    private LinearLayout itemsContainer;
    private CustomerScrollView scrollView;
    private TextView discussionCount;
    private ImageView moreButton, coverImage;
    /**
     * Replaced by a new JsonApi on each request, so the field only refers to the most recent call.
     */
    private JsonApi requestClient;
    /**
     * Read from the application in onCreateView and sent as "uid"; onClick treats values of zero
     * or less as not logged in when deleting.
     */
    private int userId;
    /**
     * This and collectIcon belong to the popup menu, not the page; they are set only in
     * showMoreMenu and then updated by the collect and uncollect callbacks.
     */
    private TextView collectText;
    private ImageView collectIcon;
    private TextView errorFeedbackText, deleteText;
    /**
     * Zero-based position used for the "n/total" counter and the title prefix, so index 0 with 20
     * questions shows "1/20" and "1.".
     */
    private int questionIndex;
    /**
     * Written by the host's page listener in populateQuestion and not read anywhere in the code
     * here.
     */
    private int optionIndex;
    /**
     * Last page index reported by the host's page listener; it is stored only, not read here.
     */
    private int pageIndex;
   
    private LinearLayout emptyLayout,discussionListLayout;
    private List<CommentData> commentList = new ArrayList<>();
    private Button participateButton,participateButtonAlt;
    private TextView participateDiscussionsText;
    /**
     * Read only by initViews, so it must be set through the two-argument constructor before the
     * view is created; when true the discussion, error-feedback, bottom and top-menu areas are
     * hidden.
     */
    private boolean hideActions = false; //是否隐藏按钮

    /**
     * Host activity cast to ActionCallback in onAttach; onAttach fails if the host does not
     * implement it.
     */
    public ActionCallback callback;
    /**
     * Set by fillAnswerDetails to "0" when the user gave an answer and "2" when not, then sent as
     * the share request's questionType, so sharing depends on the page having been filled.
     */
    String questionType;
    //分享数据相关
    private ShareModel shareModel;
    /**
     * Share data from the latest successful share request, passed to ShareModel at construction
     * and again on each share.
     */
    private ShareBean shareBean;

    /**
     * No-argument constructor; it leaves collectQuestion null, so onCreateView returns the bare
     * layout.
     */
    public MultipleChoiceResultFragment() {
    }

    /**
     * Builds a page for the question at the given zero-based index.
     */
    public MultipleChoiceResultFragment(int questionIndex, CollectQuestion collectQuestion) {
        this.questionIndex = questionIndex;
        this.collectQuestion = collectQuestion;
    }

    /**
     * Builds a page with no index (the counter then starts from 0) and with the action areas
     * hidden when hideActions is true.
     */
    public MultipleChoiceResultFragment(CollectQuestion collectQuestion, boolean hideActions) {
        this.collectQuestion = collectQuestion;
        this.hideActions = hideActions;
    }


    /**
     * Asks the server whether the question is collected for this user, then acts by tag:
     * R.id.tv_index opens the menu showing that state, and R.id.llayout01 toggles it, calling
     * addCollect when isCollect is 0 and cancelCollect otherwise.
     */
    private void queryCollectState(final int tag) {
        requestClient = new JsonApi();
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams
                .put("questionId", String.valueOf(collectQuestion.getQuestion_id()));
        requestParams.put("uid", String.valueOf(userId));
        // The POST carries the question id and user id; the result arrives in the callback set
        // just below.
        requestClient.sendPost("http://quizbank.example/api/testpaper/question/is_collect",
                requestParams);
        LogUtil.logWarning(TAG, "QUESTION_XID=" + collectQuestion.getQuestion_id()
                + "---UID+=" + userId);
        // Errors are only logged, so on failure neither the menu nor the collect state changes.
        requestClient.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                LogUtil.logWarning(TAG + "______getData___+onErrorResponse",
                        volleyError.toString());
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    LogUtil.logWarning(TAG + "___getData___+onResponse",
                            jsonObject.toString());
                    // The response is read as an int-valued "code" and only code 1 is acted on;
                    // any other code leaves the page unchanged.
                    int code = (int) jsonObject.get("code");
                    switch (code) {
                        case 1:
                            // 0 means not collected; any other value is treated as collected by
                            // both showMoreMenu and the toggle below.
                            int isCollect = (int) jsonObject.get("isCollect");
                            // The tag tells which click asked for the state, so one request serves
                            // both opening the menu and toggling the collection.
                            switch (tag) {
                                case R.id.tv_index:
                                    showMoreMenu(isCollect);
                                    break;
                                case R.id.llayout01:
                                    if (isCollect == 0) {
                                        addCollect();
                                    } else {
                                        cancelCollect();
                                    }
                                    break;
                            }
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
     * Looks up every page view, wires the clickable ones to this fragment's onClick, and hides the
     * action areas when hideActions is set; it must run before populateQuestion and
     * fillAnswerDetails, which write into these fields.
     */
    private void initViews(View rootView) {
        bottomLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_chersult__bottom_layout);
        standpointLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_11);
        explainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_22);
        testItemsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_33);
        menuOneText = (TextView) rootView.findViewById(R.id.tv_menu1);
        menuTwoText = (TextView) rootView.findViewById(R.id.tv_menu2);
        optionsContainer = (LinearLayout) rootView.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse);
        answerText = (TextView) rootView.findViewById(R.id.tv_parse_2);
        myAnswerText = (TextView) rootView.findViewById(R.id.tv_parse_4);
        parseTwoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_2);
        standpointWebView = (WebView) rootView.findViewById(R.id.tv_parse_6);
        explainWebView = (WebView) rootView.findViewById(R.id.tv_parse_8);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_img);
        // A click on the cover opens AskImageActivity with the first cover image; populateQuestion
        // shows this view only when at least one image exists.
        coverImage.setOnClickListener(this);
        testItemsText = (TextView) rootView.findViewById(R.id.tv_parse_10);
        testpaperNameText = (TextView) rootView.findViewById(R.id.tv_parse_12);
        shopNameText = (TextView) rootView.findViewById(R.id.tv_parse_14);
        shopLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_66);
        shopLayout.setOnClickListener(this);
        menuOneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_menu1);
        questionTitleText = (TextView) rootView.findViewById(R.id.tv_tile1);

        scrollView = (CustomerScrollView) rootView.findViewById(R.id.sv_cd);
        itemsContainer = (LinearLayout) rootView.findViewById(R.id.ll_vi);
        msgCountText = (TextView) rootView.findViewById(R.id.msg_count);
        discussionCount = (TextView) rootView.findViewById(R.id.tv_recess_discussion);
        discussionsLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_discussions);
        RelativeLayout vatrate = (RelativeLayout) rootView
                .findViewById(R.id.rl_frovate);
        vatrate.setOnClickListener(this);
        errorFeedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rl_error_feedback);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);

        // Hiding happens after the listeners are set, so the hidden views keep their listeners but
        // cannot be tapped.
        if (hideActions) {
            discussionsLayout.setVisibility(View.GONE);
            errorFeedbackLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            menuOneLayout.setVisibility(View.GONE);
        }
        
        participateDiscussionsText = (TextView) rootView.findViewById(R.id.participate_discussions);
        participateDiscussionsText.setOnClickListener(this);
        
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
      
        participateButton = (Button) rootView.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        
        discussionListLayout = (LinearLayout) rootView.findViewById(R.id.discussions_list);
        
        participateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_participate_discussions);
      
        participateButtonAlt = (Button) rootView.findViewById(R.id.btn_participate_discussions1);
        participateButtonAlt.setOnClickListener(this);
    }


    /**
     * Builds and shows the drop-down menu under the host's index view, with the collect entry
     * drawn from isCollect (0 shows "收藏", any other value "已收藏"). The menu's collect, feedback,
     * delete and share entries all route back to onClick.
     */
    private void showMoreMenu(int isCollect) {

        View contentView = rootView;
        View parent = View.inflate(context, R.layout.layout_parse_answer_view,
                null);

        final RelativeLayout collectLayout = (RelativeLayout) parent
                .findViewById(R.id.llayout01);
        final RelativeLayout feedbackLayout = (RelativeLayout) parent
                .findViewById(R.id.llayout02);
        final RelativeLayout deleteLayout = (RelativeLayout) parent
                .findViewById(R.id.llayout03);
        RelativeLayout shareLayout = (RelativeLayout) parent.findViewById(R.id.rl_share);
        // Share and delete are shown while error feedback is hidden, so the menu offers collect,
        // delete and share.
        shareLayout.setVisibility(View.VISIBLE);
        shareLayout.setOnClickListener(this);
        feedbackLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) collectLayout.findViewById(R.id.imageView1);
        collectText = (TextView) collectLayout.findViewById(R.id.textView1);
        errorFeedbackText = (TextView) feedbackLayout
                .findViewById(R.id.tv_error_feedback);
        deleteText = (TextView) deleteLayout.findViewById(R.id.tv_delete);

        errorFeedbackText.setText("错题反馈");
        deleteText.setText("删除");
        // The icon and label set here are the same views the later collect and uncollect callbacks
        // update, keeping the menu in step with the server after a toggle.
        if (isCollect == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil
                    .getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil
                    .getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
        }
        // Each menu entry uses this fragment as listener; onClick tells them apart by the ids
        // llayout01, llayout02, llayout03 and rl_share.
        collectLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        // Wrapping content lets the menu size itself to the entries left visible above.
        popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow
                .setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow.setTouchable(true);

        int[] location = new int[2];
        moreButton.getLocationInWindow(location);

        // Focusable plus outside-touchable lets a tap outside the menu or the back key dismiss it,
        // which fires the dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Every dismissal restores full window brightness, undoing the 0.7 dimming applied when
        // the menu is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hostActivity.setBackgroundAlpha(1f);
            }
        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Drops the menu below moreButton, shifted right by half its layout width and down 18
            // pixels, then dims the host to 0.7 alpha.
            popupWindow.showAsDropDown(moreButton, moreButton.getLayoutParams().width/2, 18);
            hostActivity.setBackgroundAlpha(0.7f);
        }
       
    }


    /**
     * Fills the question part of the page: the counter, title, shop name and cover image, then the
     * options, and finally requests the discussion count. The options are built, marked and
     * disabled in that order because the marking reads children by position.
     */
    private void populateQuestion() {

        // The host reports page changes through this listener, which rewrites the counter, so
        // swiping to index 4 of 20 shows "5/20" even on this fragment's view.
        hostActivity.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int index, int position, int optionIndex) {
                menuTwoText.setText((index + 1) + "/" + hostActivity.getQuestionCount());
                MultipleChoiceResultFragment.this.optionIndex = optionIndex;
                MultipleChoiceResultFragment.this.pageIndex = index;
            }
        });
        menuOneText.setText("多选题");
        // Initial counter from the constructor index, replaced by the page listener once the host
        // reports a page change.
        menuTwoText.setText((questionIndex + 1) + "/" + hostActivity.getQuestionCount());
        new HtmlTextView(questionTitleText, getActivity());
        // The title is the one-based number followed by the parsed HTML of the question title, so
        // index 2 reads "3." and then the text.
        questionTitleText.setText((1 + questionIndex) + ".");
        questionTitleText.append(HtmlTextView.parseHtmlContent(questionTitleText,collectQuestion.getQuestion().getPic_title()));

        shopNameText.setText(collectQuestion.getQuestion().getShopName()+" >");
        // Only the first cover image is shown, loaded from the server base URL joined with the
        // stored path.
        if (collectQuestion.getQuestion().getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://quizbank.example" +
                    collectQuestion.getQuestion().getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }


        // The options must be added before highlightCorrectAnswers, which reads them by child
        // position.
        addOptionViews();
        highlightCorrectAnswers();
        // Runs after highlighting: it unchecks and disables every option, while the fixed
        // background and text color set for correct options stay in place.
        disableOptions(optionsContainer);

        loadDiscussionCount();
    }

    /**
     * Fetches the number of discussion messages for the question through the shared Volley queue
     * and writes it as "讨论(n)". Errors are ignored, so the label keeps its last text. onCreateView
     * and onResume both reach it, so the first display sends two requests.
     */
    private void loadDiscussionCount() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        // Sends the id of the nested question object, not the question_id used by the collect
        // requests.
        params.put("questionId", String.valueOf(collectQuestion.getQuestion().getId()));
        GsonRequest<Base> myReq = new GsonRequest<>(Request.Method.POST,
                "http://quizbank.example/api/questionmsg/total_count", Base.class, params,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base unit) {
                        // The Base response's data value is placed straight into the label, so a
                        // count of 7 shows "讨论(7)".
                        discussionCount.setText("讨论(" + unit.getData() + ")");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // Uses the app's HttpRetryPolicy for timeouts and retries.
        myReq.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(myReq);
    }

    /**
     * Fills the answer section: the correct answer, the user's answer or "未作答", the optional
     * standpoint and explanation, the test-paper name or "无", and one clickable row per linked
     * test item. It also sets questionType, which shareQuestion later sends.
     */
    private void fillAnswerDetails() {

        answerText.setText(collectQuestion.getQuestion().getAnswer());
        // TextUtils.isEmpty treats both null and "" as empty, so a missing answer gives
        // questionType "2".
        if(!TextUtils.isEmpty(collectQuestion.getQuestion().getMyAnswer())){
            questionType = "0";
        }else{
            questionType = "2";
        }
        //加入立场
        if(!StringUtil2.isEmpty(collectQuestion.getQuestion().getStandpoint())){
            standpointLayout.setVisibility(View.VISIBLE);
            // The HTML is loaded with a null base URL, so any relative links in it have no base to
            // resolve against.
            standpointWebView.loadDataWithBaseURL(null, collectQuestion.getQuestion().getStandpoint(), "text/html",
                    "utf-8", null);

        }else{
            standpointLayout.setVisibility(View.GONE);
        }

        // The explanation section follows the same rule as the standpoint: shown with its HTML
        // when non-empty, hidden otherwise.
        if(!StringUtil2.isEmpty(collectQuestion.getQuestion().getExplain())){
            explainLayout.setVisibility(View.VISIBLE);
            explainWebView.loadDataWithBaseURL(null, collectQuestion.getQuestion().getExplain(), "text/html",
                    "utf-8", null);

        }else{
            explainLayout.setVisibility(View.GONE);
        }

        // An empty answer shows "未作答" instead of a blank field.
        myAnswerText.setText(StringUtil2.isEmpty(collectQuestion.getQuestion().getMyAnswer()) ? "未作答" : collectQuestion.getQuestion().getMyAnswer());
        // An empty test-paper name shows "无".
        testpaperNameText.setText(StringUtil2.isEmpty(collectQuestion.getTestpaperName()) ? "无" : collectQuestion.getTestpaperName());
        LayoutInflater inflater = LayoutInflater.from(context);
        List<TestItems> testitemsList = collectQuestion.getTestitemsList();
        // A null or empty list hides the whole test-items section, so no rows are added.
        if (testitemsList != null && !testitemsList.isEmpty()) {
            // The placeholder text is hidden only when at least one item row will be added.
            testItemsText.setVisibility(View.GONE);
            for (int i = 0; i < testitemsList.size(); i++) {
                View v = inflater.inflate(R.layout.view_parse_item4, null);
                final int id = testitemsList.get(i).getId();

                ((TextView) v.findViewById(R.id.tv_parse_txt))
                        .setText(testitemsList.get(i).getName());

                // Each row gets weight 1 with zero height and a 10 dp top margin, so rows share
                // the container's height equally.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                lp.setMargins(0, ResourceUtil.dip2px(10), 0, 0);
                v.setLayoutParams(lp);
                itemsContainer.addView(v);
                // Tapping a row opens the test item through ToExamPoClickListener with that item's
                // id, captured per row by the final local.
                v.setOnClickListener(new ToExamPoClickListener(id, context));
            }
        } else {
            testItemsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Adds one CheckBox per option in list order, labelled with the option letter, a dot and its
     * HTML title. The box graphic is made transparent, so only the background and text colors show
     * the state. Child i of optionsContainer is therefore the i-th option, which
     * highlightCorrectAnswers relies on.
     */
    private void addOptionViews() {
        List<Opts> optList = collectQuestion.getQuestion().getOptList();
        int topPadding = ResourceUtil.dip2px(10);
        int leftPadding = ResourceUtil.dip2px(10);
        int rightPadding = ResourceUtil.dip2px(15);
        int margin = ResourceUtil.dip2px(20);
        // An empty option list adds nothing and leaves the container without children.
        for (int i = 0; i < optList.size(); i++) {
            CheckBox checkBox = new CheckBox(getActivity());
            new HtmlTextView(checkBox, getActivity());
            checkBox.setText(optList.get(i).getOpt() + ".");
            checkBox.append(HtmlTextView.toSpanned(checkBox,optList.get(i).getPic_title()));
            checkBox.setGravity(Gravity.LEFT
                    | Gravity.CENTER_VERTICAL);
            checkBox.setPadding(leftPadding, topPadding, rightPadding, topPadding);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A transparent button drawable hides the check mark, so the checked state shows only
            // through the background and text colors.
            checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout.LayoutParams lp;
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(0, margin, 0, 0);
            checkBox.setLayoutParams(lp);
            // Text color comes from a color state list, so it changes with the box's state until
            // highlightCorrectAnswers replaces it with a fixed green.
            ColorStateList colors = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
            if (colors != null) {
                checkBox.setTextColor(colors);
            }
            // Background is a selector built by ShapeSelectorUtil from the default and selected
            // drawables.
            checkBox.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
            // Appending keeps option order equal to list order, which highlightCorrectAnswers uses
            // when it maps letters to child indexes.
            optionsContainer.addView(checkBox);
        }
    }

    /**
     * Marks each correct option by letter, A through J mapping to children 0 through 9. For an
     * answer of "BD", children 1 and 3 are checked and given the right-answer background and a
     * green text color. Letters are matched anywhere in the answer string, so separators such as
     * commas have no effect.
     */
    private void highlightCorrectAnswers() {
        String answer = collectQuestion.getQuestion().getAnswer();
        // Matching is case-sensitive, so only upper-case letters mark an option.
        if (answer.indexOf("A") >= 0) {
            CheckBox v = (CheckBox) optionsContainer.getChildAt(0);
            v.setChecked(true);
            v.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            v.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));

        }
        if (answer.indexOf("B") >= 0) {
            CheckBox v = (CheckBox) optionsContainer.getChildAt(1);
            v.setChecked(true);
            v.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            v.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("C") >= 0) {
            CheckBox v = (CheckBox) optionsContainer.getChildAt(2);
            v.setChecked(true);
            v.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            v.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("D") >= 0) {
            CheckBox v = (CheckBox) optionsContainer.getChildAt(3);
            v.setChecked(true);
            v.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            v.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("E") >= 0) {
            CheckBox v = (CheckBox) optionsContainer.getChildAt(4);
            v.setChecked(true);
            v.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            v.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("F") >= 0) {
            CheckBox v = (CheckBox) optionsContainer.getChildAt(5);
            v.setChecked(true);
            v.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            v.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("G") >= 0) {
            CheckBox v = (CheckBox) optionsContainer.getChildAt(6);
            v.setChecked(true);
            v.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            v.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("H") >= 0) {
            CheckBox v = (CheckBox) optionsContainer.getChildAt(7);
            v.setChecked(true);
            v.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            v.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("I") >= 0) {
            CheckBox v = (CheckBox) optionsContainer.getChildAt(8);
            v.setChecked(true);
            v.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            v.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("J") >= 0) {
            CheckBox v = (CheckBox) optionsContainer.getChildAt(9);
            v.setChecked(true);
            v.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            v.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
    }

    /**
     * Opens TestVipPrivateCoach for the current question with type 1; it differs from enterTestVip
     * only in that type value and the log text.
     */
    private void enterDiscussions() {
        Intent intent = new Intent(getActivity(),
                TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", collectQuestion);
        intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        // Type 1 here, against 0 in enterTestVip, is what tells the two entry points apart in the
        // started activity.
        intent.putExtra("type", 1);
        intent.putExtra("titleName", collectQuestion.getPic_title());
        // The host's position is zero-based, so the extra is one-based: position 4 sends 5.
        intent.putExtra("index", hostActivity.getCurrentPosition() + 1);
        LogUtil.logError(TAG, "onClick ---- enterDiscussions");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Opens TestVipPrivateCoach for the current question with type 0, triggered by the rl_frovate
     * area.
     */
    private void enterTestVip() {
        Intent intent = new Intent(getActivity(),
                TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", collectQuestion);
        intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        // Type 0 separates this entry from enterDiscussions.
        intent.putExtra("type", 0);
        intent.putExtra("titleName", collectQuestion.getPic_title());
        intent.putExtra("index", hostActivity.getCurrentPosition() + 1);
        LogUtil.logError(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * 分享试题
     */
    private void shareQuestion() {
        //关闭popupWindow
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        //分享参数设置
        HashMap<String, String> getRequestParams = new HashMap<>();
        // Type "1" and keyId identify the shared content as this question; questionType comes from
        // fillAnswerDetails.
        getRequestParams.put("type", "1");
        getRequestParams.put("keyId", String.valueOf(collectQuestion.getQuestion_id()));
        // questionType is set only in fillAnswerDetails, so sharing before the page is filled
        // would send a null value.
        getRequestParams.put("questionType", questionType);

        //Popuwindow显示位置
        final View barView = hostActivity.findViewById(R.id.ll_chersult_layout);

        // The request is asynchronous; errors are ignored, so a failed request shows nothing.
        shareModel.requestShareData(getRequestParams, new HttpUtil.CallBack() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(Object response) {
                ShareBean shareBean = (ShareBean) response;
                // Only code 1 stores the bean, pushes it into ShareModel and shows the share panel
                // anchored to the host's bottom bar.
                if (shareBean.getCode() == 1) {
                    MultipleChoiceResultFragment.this.shareBean = shareBean;
                    shareModel.resetShareBean(MultipleChoiceResultFragment.this.shareBean);
                    shareModel.show(barView);
                }
            }
        });
    }
    /**
     * Opens AddMsgActivity for the current question; both participate-discussion controls use it.
     */
    private void openAddMessage() {
        Intent addIntent = new Intent(getActivity(),
                AddMsgActivity.class);
        addIntent.putExtra("collectQuestion", collectQuestion);
        getActivity().startActivity(addIntent);
    }
    /**
     * Removes the question from the user's collection with type "1". On code 1 it resets the
     * popup's icon and label to "收藏", shows a toast and posts a CollectEvent. The popup is closed
     * after every response or error.
     */
    private void cancelCollect() {

        requestClient = new JsonApi();
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("questionId", String.valueOf(collectQuestion.getQuestion_id()));
        requestParams.put("uid", String.valueOf(userId));
        // Type "1" is the uncollect request; deleteCollect calls the same endpoint with type "0".
        requestParams.put("type", "1");
        requestClient.sendPost("http://quizbank.example/api/testpaper/question/delect_collect", requestParams);
        requestClient.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", volleyError.toString());
                // On error only a log is written and the menu closes, so the collect state shown
                // on next open comes from a fresh query.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    LogUtil.logWarning(TAG + "___deCollect___+onResponse", jsonObject.toString());
                    int code = (int) jsonObject.get("code");
                    switch (code) {
                        case 1:
                            // These popup views exist because this path is reached only from the
                            // menu's collect entry, which showMoreMenu created.
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            collectText.setText("收藏");
                            ToastUtil.showToast(context, "取消收藏");
                            // The CollectEvent tells EventBus subscribers that the collection
                            // changed.
                            EventBus.getDefault().post(new CollectEvent());
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Placed after the try block so the menu closes whether or not the JSON could be
                // read.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Adds the question to the user's collection. On code 1 it switches the popup to "已收藏", shows
     * a toast and posts a CollectEvent. The popup is closed after every response or error,
     * matching cancelCollect.
     */
    private void addCollect() {

        requestClient = new JsonApi();
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("questionId", String.valueOf(collectQuestion.getQuestion_id()));
        requestParams.put("uid", String.valueOf(userId));
        requestClient.sendPost("http://quizbank.example/api/testpaper/question/question_collect", requestParams);
        requestClient.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                LogUtil.logWarning(TAG + "______incollect___+onErrorResponse", volleyError.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    LogUtil.logWarning(TAG + "___incollect___+onResponse", jsonObject.toString());
                    int code = (int) jsonObject.get("code");
                    switch (code) {
                        case 1:
                            collectText.setText("已收藏");
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
                            ToastUtil.showToast(context, "收藏成功");
                            // Same event as on uncollect, so subscribers get one event type for
                            // both directions.
                            EventBus.getDefault().post(new CollectEvent());
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Closing here after the try block matches cancelCollect, so the menu never stays
                // open after a reply.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Deletes the current question's collection record after the user confirms the dialog, with
     * toasts for success (code 1), already deleted (code 20002) and network failure. Only success
     * posts a CollectEvent.
     */
    public void deleteCollect() {
        // Reads the question from the host's list at its current position rather than from
        // collectQuestion, so it acts on the page in view.
        CollectQuestion data = hostActivity.getQuestionList()
                .get(hostActivity.getCurrentPosition());
        requestClient = new JsonApi();
        HashMap<String, String> map = new HashMap<>();
        // The request names both the collection record id and the question id.
        map.put("questionCollectId", String.valueOf(data.getId()));
        map.put("questionId", String.valueOf(data.getQuestion_id()));
        // Type "0" is the delete request, against "1" in cancelCollect.
        map.put("type", "0");
        map.put("uid", String.valueOf(userId));
        requestClient.sendPost("http://quizbank.example/api/testpaper/question/delect_collect",
                map);
        requestClient.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                ToastUtil.showToast(getActivity(), "删除失败，请检查网络配置");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    int code = (int) jsonObject.get("code");
                    switch (code) {
                        case 1:
                            ToastUtil.showToast(getActivity(), "删除成功");
                            EventBus.getDefault().post(new CollectEvent());
                            break;
                        // 20002 means the server already removed the question; no event is posted
                        // then.
                        case 20002:
                            ToastUtil.showToast(getActivity(), "题目已删除");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Unchecks and disables every child of the group, so each child must be a CheckBox, which
     * addOptionViews ensures for optionsContainer.
     */
    public void disableOptions(LinearLayout group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            ((CheckBox) group.getChildAt(i)).setChecked(false);
            // Disabling makes the review read-only, so taps on options change nothing.
            group.getChildAt(i).setEnabled(false);
        }
    }


    /**
     * Results return to ShareModel, so shareModel must exist by then; onViewCreated creates it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //回调方法
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires the host activity to implement ActionCallback and fails attachment with a
     * ClassCastException otherwise.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (ActionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Registered in onCreate for the "UPDATA_MESSAGE" action and unregistered in onDestroy; its
     * onReceive is empty, so broadcasts cause no change.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }

    };

    /**
     * Bound in initViews to the msg_count view and not written to anywhere else here.
     */
    private TextView msgCountText;

    /**
     * Delete-confirmation dialog from the menu's delete entry, with this fragment as its button
     * listener.
     */
    private Dialog dialog;

    /**
     * Button handler for the delete confirmation: the negative button cancels the dialog and the
     * positive one runs deleteCollect.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int onclick) {
        switch (onclick) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.cancel();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                deleteCollect();
                break;
        }
    }

    /**
     * Shared handler for page views and popup entries. Before branching it replaces
     * collectQuestion with the host's question at the current position, so every action uses the
     * page in view rather than the one this fragment was built for.
     */
    @Override
    public void onClick(View v) {
        int position = hostActivity.getCurrentPosition() - hostActivity.getTypeOneQuestions().size() - 1 < 0 ?
                0 : hostActivity.getCurrentPosition() - hostActivity.getTypeOneQuestions().size();
        // This assignment stays after the click, so later reads of collectQuestion in this
        // fragment see the question that was current at that time.
        collectQuestion = hostActivity.getQuestionList().get
                (hostActivity.getCurrentPosition());
        switch (v.getId()) {
            // The index view opens the menu only after the server reports the collect state.
            case R.id.tv_index:
                LogUtil.logWarning(TAG, "tv_index");
                queryCollectState(R.id.tv_index);
                break;
            case R.id.rl_parse_66:
                Intent intent = new Intent(getActivity(), BookHomeActivity.class);
                intent.putExtra("shop_id", collectQuestion.getQuestion().getShopId());
                getActivity().startActivity(intent);
                break;
            case R.id.rl_discussions:
                enterDiscussions();
                break;
            case R.id.rl_frovate:
                enterTestVip();
                break;
            case R.id.rl_error_feedback:
                Intent feedIntent = new Intent(getActivity(), ErrorFeedBackActivity.class);
                feedIntent.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(feedIntent);
                break;
            case R.id.iv_img:
                Intent imageIntent = new Intent(getActivity(), AskImageActivity.class);
                imageIntent.putExtra("img", collectQuestion.getQuestion().getCoverImg()
                        .get(0));
                getActivity().startActivity(imageIntent);
                break;
            case R.id.participate_discussions:
                openAddMessage();
                break;
            case R.id.btn_participate_discussions:
                openAddMessage();
                break;
            case R.id.btn_participate_discussions1:
                Intent intentDiscussion = new Intent(getActivity(), CommentListActivity.class);
                intentDiscussion.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(intentDiscussion);
                break;
            // The collect entry queries the state again before toggling, so the toggle follows the
            // server rather than the menu label.
            case R.id.llayout01:
                queryCollectState(R.id.llayout01);
                break;
            case R.id.llayout02:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent intent3 = new Intent(getActivity(),
                        ErrorFeedBackActivity.class);
                intent3.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(intent3);
                break;
            // Deleting needs a logged-in user; a userId of zero or less starts the login screen
            // instead.
            case R.id.llayout03:
                if (userId > 0) {
                    // The confirmation routes its buttons back to the dialog onClick above.
                    dialog = DialogUtil.createCancelableDialog(getActivity(), "本题将从错题本中删除", this, true);
                    dialog.show();
                } else {
                    AccountNavigator.startLoginActivity(context);
                }
                break;
            case R.id.rl_share: //分享
                shareQuestion();
                break;
        }
    }



    /**
     * Registers the empty receiver with the host activity; onDestroy unregisters it, so each
     * registration has a matching removal.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter("UPDATA_MESSAGE");
        // The filter matches only the custom "UPDATA_MESSAGE" action.
        getActivity().registerReceiver(connectivityReceiver, mFilter);

    }

    /**
     * Caches the host and context, inflates the layout, and returns it unfilled when
     * collectQuestion is null. Otherwise it wires the host's index view, reads the user id and
     * fills the page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host and context are set first because every later step and callback uses them.
        hostActivity = (ErroeTextActivity) getActivity();
        context = getActivity();
        rootView = inflater.inflate(
                R.layout.fragment_chersult_multiplechoice, container, false);
        // The no-argument constructor leads here, giving an empty page with no listeners.
        if (collectQuestion == null) {
            return rootView;
        }
        // The host's index view anchors the menu in showMoreMenu and must be set before any menu
        // is opened.
        moreButton = hostActivity.getIndexView();
        answerIndexWhileVisible(moreButton);
        userId = BaseApplication.getInstance().getUserId();
        initViews(rootView);
        // populateQuestion runs before fillAnswerDetails; both depend on the views bound by
        // initViews just above.
        populateQuestion();
        fillAnswerDetails();
        return rootView;
    }

    /**
     * Unregisters the receiver through the context cached in onCreateView, which was the activity
     * that registered it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // context is set in onCreateView, which must have run by the time the fragment is
        // destroyed.
        context.unregisterReceiver(connectivityReceiver);
    }

    /**
     * Refreshes the discussion count whenever the page resumes, for example after returning from a
     * discussion screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (collectQuestion != null) {
            // The null check matches onCreateView, which skipped the page setup for a null
            // question.
            loadDiscussionCount();
        }

    }

    /**
     * Creates the share helper once the view exists, using the context cached in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built with the current shareBean, which is null until a share request succeeds.
        shareModel = new ShareModel((Activity)context, shareBean);
        // Records a share analytics label with the page name and action key.
        shareModel.analytics("试题答题页", "action_share_test");
    }
}
