/*
 * Shows one already-answered multiple-choice question as a read-only review page inside
 * ChersultAllActivity. The page holds the title, an optional cover image, one checkbox per option
 * with the correct letters styled green, the user's answer, and the standpoint, explanation and
 * exam-point sections. onCreateView binds the views, fills them from the Checkboxte given to the
 * constructor, then builds the parse section, in that order, because the later steps write into
 * views that bindViews looks up. The collect, share and feedback actions read the activity's
 * selected index to pick a question ID from its item list, and replies from JsonApi, Volley and
 * ShareModel update the popup or the discussion count. An intent receiver stays registered from
 * onCreate to onDestroy.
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
import android.widget.ListPopupWindow;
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
import com.cybevel.cloudinstitute.listener.ActionCallback;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 多选题的布局
 */
public class ChersultMultipleFragment extends BaseFragment {

    /**
     * Set by showParseSection: "1" when the stored answer equals the correct one, "2" when it
     * differs, "0" when the user left it empty. shareQuestion sends it as questionType, so it must
     * be set before a share.
     */
    String answerState;
    private View rootView;
    private Checkboxte question;
    private ChersultAllActivity chersultActivity;
    private PopupWindow popupWindow;
    private ImageView anchorImage;
    private Context context;
    /**
     * Zero-based position of this question in the pager; the page shows it plus one, so index 2
     * appears as 3.
     */
    private int questionIndex;
    // 用户ID
    private int userId;
    // 当前分页索引
    private int pageIndex;
    // 当前子页面索引
    private int subIndex;
    /**
     * Replaced by a new JsonApi on every collect request, so it holds only the most recent call.
     */
    private JsonApi request;
    private List<CommentData> comments = new ArrayList<>();
    // 用于收藏的视图
    private ImageView collectIcon;
    private TextView collectLabel;
    private TextView errorFeedbackView;

    /**
     * Built in onViewCreated and used by shareQuestion and onActivityResult, so those two paths
     * need the view to have been created.
     */
    private ShareModel shareModel;
    /**
     * Null until a share request returns code 1; it is then kept and pushed into shareModel.
     */
    private ShareBean shareBean;

    private TextView titleView;
    private CustomerScrollView scrollView;
    private LinearLayout optionsLayout;
    private TextView menuTitleView;
    private TextView indexView;
    private RelativeLayout shopLayout;
    private TextView shopNameView;
    private RelativeLayout standpointLayout;
    private RelativeLayout explainLayout;
    private RelativeLayout testItemsLayout;
    private RelativeLayout discussionsLayout;
    private RelativeLayout errorFeedbackLayout;
    private RelativeLayout extraParseLayout;
    private RelativeLayout parseLayout;
    private ImageView coverImage;
    private TextView correctAnswerView;
    private TextView myAnswerView;
    private WebView standpointWebView;
    private WebView explainWebView;
    private TextView testItemsHintView;
    private TextView testpaperNameView;
    private LinearLayout testItemsContainer;
    private TextView discussionCountView;
    private TextView participateView;
    private RelativeLayout participateLayout;
    private Button participateButton;
    private LinearLayout discussionsList;
    private TextView messageCountView;
    private LinearLayout emptyLayout;
    private Button commentListButton;

    /**
     * Leaves question null, so onCreateView returns the bare layout. Android re-creates fragments
     * through the no-argument constructor, so a restored instance comes back without its question.
     */
    public ChersultMultipleFragment() {
    }

    /**
     * The question and its position are held only in fields, not in the arguments bundle.
     */
    public ChersultMultipleFragment(int questionIndex, Checkboxte question) {
        super();
        this.question = question;
        this.questionIndex = questionIndex;
    }

    /**
     * Inflates the layout and fills it only when a question is present. The activity and context
     * are stored first because every later step reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast assumes the host is always ChersultAllActivity; the methods below call its
        // index and list getters.
        chersultActivity = (ChersultAllActivity) getActivity();
        context = getActivity();
        rootView = inflater.inflate(
                R.layout.fragment_chersult_multiplechoice, container, false);
        // Without a question there is nothing to bind, so the views stay unbound and onResume
        // skips its reload.
        if (question == null) {
            return rootView;
        }
        // 附属图
        anchorImage = chersultActivity.getIndexImage();
        // Only the page in view takes the activity's index image; a preloaded neighbour takes it in
        // setUserVisibleHint when it comes into view.
        answerIndexWhileVisible(anchorImage);

        // Stored once here and sent as uid with each collect request.
        userId = BaseApplication.getInstance().getUserId();

        // Must run before populateViews and showParseSection, which write into the views it looks
        // up.
        bindViews(rootView);

        // Fills the header, options and discussion count; the answer sections are added
        // afterwards.
        populateViews();

        // Also sets answerState, which the share request needs later.
        showParseSection();

        return rootView;
    }

    /**
     * Creates the share helper after the view exists, even when onCreateView returned early for a
     * null question.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // shareBean is still null at this point on first creation; shareQuestion supplies a real
        // bean later through resetShareBean.
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题解析页", "action_share_examiPoint");
    }

    // 初始化视图组件
    private void populateViews() {
        // Shows position and total, e.g. questionIndex 2 with 10 items gives "3/10".
        indexView.setText((questionIndex + 1) + "/" + chersultActivity.getItemCount());
        // Prepares titleView for HTML content before parseHtmlContent appends the parsed title
        // after the number prefix.
        new HtmlTextView(titleView, getActivity());
        // The number prefix is set first and the parsed title appended, e.g. "3." followed by the
        // title text.
        titleView.setText(questionIndex + 1 + ".");
        titleView.append(HtmlTextView.parseHtmlContent(titleView, question.getTitle()));
        //店铺名
        shopNameView.setText(question.getIntakeShop().getShop_name() + " >");
        // Only the first cover path is used; it is prefixed with the API host, and an empty list
        // hides the image view.
        if (question.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            // The stored path is relative, so the host is prepended here; the iv_img click passes
            // the raw path without it.
            String Img = "http://api.example" + question.getCoverImg().get(0);
            ImageLoaderHelper.getInstance().displayImage(Img, coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }

        // When the activity reports a page change, this records the pager and sub-page indices and
        // writes the pager index back as the activity's selected index, which the collect, share
        // and feedback methods later read.
        chersultActivity.setPageListener(new ValuesCallback() {

            @Override
            public void onValuesChanged(int pagerIndex, int question,
                                        int subfragmentIndex) {
                subIndex = subfragmentIndex;
                pageIndex = pagerIndex;
                chersultActivity.setSelectedIndex(pageIndex);
            }
        });

        // Sets the header label to the fixed multiple-choice title.
        menuTitleView.setText("多选题");
        addOptionCheckboxes();
        // Depends on addOptionCheckboxes having run, because it reaches options by child position.
        highlightCorrectOptions();
        // Runs after highlighting and clears every checked state, so the green background and text
        // colour are what mark the right options, and the user cannot toggle them.
        disableOptions(optionsLayout);
        // Fetches the discussion total; onResume fetches it again.
        loadDiscussionCount();
    }

    /**
     * Asks the server whether the selected question is collected, then acts on viewId. For
     * tv_index it opens the collect popup with the current state; for llayout01 it adds the
     * collection when isCollect is 0 and cancels it otherwise.
     */
    private void loadCollectStatus(final int viewId) {
        request = new JsonApi();
        Map<String, String> params = new HashMap<String, String>();
        // Clamps the activity's selected index: -1 and 0 both give 0, and 3 stays 3. The same rule
        // repeats in every method that needs a question ID.
        int index = -1;
        if (chersultActivity.getSelectedIndex() - 1 < 0) {
            index = 0;
        } else {
            index = chersultActivity.getSelectedIndex();
        }
        // The ID comes from the activity's item list at the selected index, not from this
        // fragment's question; the log line below prints question.getId() for comparison.
        params.put("questionId", String.valueOf(chersultActivity.getItemIds().get(index)));
        params.put("uid", String.valueOf(userId));
        // The callback is attached after sendPost; replies arrive through JsonApi's callback.
        request.sendPost("http://api.example/api/testpaper/question/is_collect", params);
        LogUtil.logWarning("ChersultMultipleFragmen",
                "QUESTION_XID=" + question.getId() + "---UID+=" + userId);
        request.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning("ChersultMultipleFragmen______getData___+onErrorResponse",
                        error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning("ChersultMultipleFragmen___getData___+onResponse",
                        response.toString());
                // Only code 1 is acted on; any other code, or a failed request that is only
                // logged, leaves the UI unchanged.
                switch (response.optInt("code")) {
                    case 1:
                        int isCollect = response.optInt("isCollect");
                        // viewId values other than the two handled here do nothing.
                        switch (viewId) {
                            case R.id.tv_index:
                                showCollectPopup(isCollect);
                                break;
                            case R.id.llayout01:
                                if (isCollect == 0) {
                                    addCollect();
                                } else {
                                    cancelCollect();
                                }
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Looks up each view by ID and routes clicks on the cover, shop row, private-coach row,
     * discussions row, error-feedback row and the three participate controls to this fragment's
     * onClick.
     */
    private void bindViews(View rootView) {
        coverImage = (ImageView) rootView.findViewById(R.id.iv_img);
        // The fragment itself is the click listener, so every routed view lands in the switch in
        // onClick.
        coverImage.setOnClickListener(this);
        shopLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_66);
        shopLayout.setOnClickListener(this);
        //立场
        standpointLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_11);
        //解析
        explainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_22);
        //考点
        testItemsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_33);
        // 菜单栏
        menuTitleView = (TextView) rootView.findViewById(R.id.tv_menu1);
        indexView = (TextView) rootView.findViewById(R.id.tv_menu2);
        // 试题栏
        optionsLayout = (LinearLayout) rootView.findViewById(R.id.rl_opts);
        // 解析栏
        parseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse);
        correctAnswerView = (TextView) rootView.findViewById(R.id.tv_parse_2);
        myAnswerView = (TextView) rootView.findViewById(R.id.tv_parse_4);
        shopNameView = (TextView) rootView.findViewById(R.id.tv_parse_14);
        extraParseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_2);

        standpointWebView = (WebView) rootView.findViewById(R.id.tv_parse_6);
        explainWebView = (WebView) rootView.findViewById(R.id.tv_parse_8);
        testItemsHintView = (TextView) rootView.findViewById(R.id.tv_parse_10);
        testpaperNameView = (TextView) rootView.findViewById(R.id.tv_parse_12);
        // 课间讨论
        discussionCountView = (TextView) rootView.findViewById(R.id.tv_recess_discussion);
        discussionsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_discussions);
        // The private-coach row is used only for its click, so it is kept in a local variable and
        // not a field.
        RelativeLayout rlFrovate = (RelativeLayout) rootView.findViewById(R.id.rl_frovate);
        rlFrovate.setOnClickListener(this);
        errorFeedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rl_error_feedback);
        discussionsLayout.setOnClickListener(this);
        errorFeedbackLayout.setOnClickListener(this);
        // 试题解析页面
        titleView = (TextView) rootView.findViewById(R.id.tv_tile1);
        scrollView = (CustomerScrollView) rootView.findViewById(R.id.sv_cd);

        testItemsContainer = (LinearLayout) rootView.findViewById(R.id.ll_vi);
        messageCountView = (TextView) rootView.findViewById(R.id.msg_count);
        participateView = (TextView) rootView.findViewById(R.id.participate_discussions);
        participateView.setOnClickListener(this);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        participateButton = (Button) rootView.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        discussionsList = (LinearLayout) rootView.findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_participate_discussions);
        commentListButton = (Button) rootView.findViewById(R.id.btn_participate_discussions1);
        commentListButton.setOnClickListener(this);
    }

    /**
     * Fills the answer section and works out answerState. Example: correct "AC" with stored "AC"
     * gives green and "1"; stored "A" gives red and "2"; stored "" gives "0" and the text "未作答".
     */
    private void showParseSection() {
        correctAnswerView.setText(question.getAnswer());
        // The empty-answer check comes after this comparison and overrides the state, so an
        // unanswered question keeps the red colour but reports "0".
        if (question.getAnswer().equals(question.getMyanswer())) {
            myAnswerView
                    .setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            answerState = "1";
        } else {
            myAnswerView.setTextColor(ResourceUtil
                    .getColor(R.color.red));
            answerState = "2";
        }
        // Checked last so an empty answer always ends as "0" whatever the comparison gave.
        if (StringUtil2.isEmpty(question.getMyanswer())) {
            answerState = "0";
        }
        // 立场
        if (!StringUtil2.isEmpty(question.getStandpoint())) {
            standpointLayout.setVisibility(View.VISIBLE);
            String text = question.getStandpoint();
            // Both WebViews load the HTML string with no base URL, so relative links or images in
            // it have no host to resolve against.
            standpointWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        } else {
            standpointLayout.setVisibility(View.GONE);
        }
        // 解析
        if (!StringUtil2.isEmpty(question.getExplain())) {
            explainLayout.setVisibility(View.VISIBLE);
            String text = question.getExplain();
            explainWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        } else {
            explainLayout.setVisibility(View.GONE);
        }
        // 我的答案
        myAnswerView.setText(StringUtil2.isEmpty(question.getMyanswer()) ? "未作答" : question
                .getMyanswer());
        // 章节
        testpaperNameView
                .setText(StringUtil2.isEmpty(question.getTestpaper().getName()) ? "无"
                        : question.getTestpaper().getName());
        LayoutInflater inflater = LayoutInflater.from(context);
        // 考点
        int id = 0;
        // Each exam point gets its own inflated row with a click listener carrying that point's
        // ID. A null or empty list hides the whole section.
        final List<TestItems> it = question.getTestitemsList();
        if (it == null || it.isEmpty()) {
            testItemsLayout.setVisibility(View.GONE);
        } else {
            testItemsLayout.setVisibility(View.VISIBLE);
            testItemsHintView.setVisibility(View.GONE);
            for (int i = 0; i < it.size(); i++) {
                View v = inflater.inflate(R.layout.view_parse_item4, null);
                // id is reassigned for each item before the listener is built, so each row's
                // listener keeps its own point's ID.
                id = it.get(i).getId();
                ((TextView) v.findViewById(R.id.tv_parse_txt)).setText(it
                        .get(i).getName());
                // Full width, zero height and weight 1, with a 10 dp top gap between rows.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                params.setMargins(0, ResourceUtil.dip2px(10f), 0, 0);
                v.setLayoutParams(params);
                testItemsContainer.addView(v);
                // A click opens the exam-point page for this row's ID through
                // ToExamPoClickListener.
                v.setOnClickListener(new ToExamPoClickListener(id,
                        context));
            }
        }
    }

    // 显示收藏弹框，内附收藏和分享按钮
    private void showCollectPopup(int isCollect) {
        // Inflates a fresh popup from layout_parse_answer_view on each call. Its icon and label
        // show the collect state, the feedback row is hidden and the share row is shown. Its three
        // rows click back into onClick.
        View popView = rootView;
        View p = View.inflate(context,
                R.layout.layout_parse_answer_view, null);
        RelativeLayout collectLayout = (RelativeLayout) p
                .findViewById(R.id.llayout01);
        RelativeLayout feedbackLayout = (RelativeLayout) p
                .findViewById(R.id.llayout02);
        RelativeLayout rlshare = (RelativeLayout) p
                .findViewById(R.id.rl_share);
        // The feedback row is hidden here, so only collect and share are offered in this popup.
        feedbackLayout.setVisibility(View.GONE);
        rlshare.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) collectLayout
                .findViewById(R.id.imageView1);
        collectLabel = (TextView) collectLayout
                .findViewById(R.id.textView1);
        errorFeedbackView = (TextView) feedbackLayout
                .findViewById(R.id.tv_error_feedback);
        errorFeedbackView.setText("错题反馈");
        // isCollect 0 means not collected; any other value shows the collected icon and label.
        if (isCollect == 0) {
            // 未收藏
            collectIcon.setBackgroundDrawable(ResourceUtil
                    .getDrawable(R.drawable.collection));
            collectLabel.setText("收藏");
        } else {
            // 已经收藏
            collectIcon.setBackgroundDrawable(ResourceUtil
                    .getDrawable(R.drawable.already_collected));
            collectLabel.setText("已收藏");
        }

        // These rows use the IDs llayout01, llayout02 and rl_share, which onClick switches on.
        collectLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        rlshare.setOnClickListener(this);
        // collectIcon and collectLabel now point into this popup, so addCollect and cancelCollect
        // update the open popup's row.
        popupWindow = new PopupWindow(p, ListPopupWindow.WRAP_CONTENT,
                ListPopupWindow.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.WHITE));
        popupWindow.setTouchable(true);
        // The anchor's window position is fetched into location, but placement below uses
        // showAsDropDown offsets.
        int[] location = new int[2];
        anchorImage.getLocationInWindow(location);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        chersultActivity.setBackgroundAlpha(1f);
                    }
                });
        // The window was just constructed, so it shows below the anchor, shifted right by half the
        // anchor's layout width and 18 px down. The activity is dimmed to 0.7, and the dismiss
        // listener restores full alpha.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(anchorImage,
                    anchorImage.getLayoutParams().width / 2, 18);
            chersultActivity.setBackgroundAlpha(0.7f); // 改变页面透明度
        }

    }

    /**
     * Adds one CheckBox per option in list order, so child i matches the i-th option;
     * highlightCorrectOptions relies on this to map A to child 0, B to 1 and so on.
     */
    private void addOptionCheckboxes() {
        List<Opts> opts = question.getOpts();
        // Paddings are 10 dp left, 10 dp top and bottom and 15 dp right, with a 20 dp top margin
        // between options.
        int p1 = ResourceUtil.dip2px(10f);
        int p2 = ResourceUtil.dip2px(10f);
        int p3 = ResourceUtil.dip2px(15f);
        int h = ResourceUtil.dip2px(20f);
        for (int i = 0; i < opts.size(); i++) {
            CheckBox option = new CheckBox(getActivity());
            new HtmlTextView(option, getActivity());
            // Text is the option letter and a dot, followed by the option content parsed as HTML.
            option.setText(opts.get(i).getOpt() + ".");
            option.append(HtmlTextView.toSpanned(option,
                    opts.get(i).getPic_title()));
            option.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            option.setPadding(p2, p1, p3, p1);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 按钮替换为背景
            option.setButtonDrawable(new ColorDrawable(0));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(0, h, 0, 0);
            option.setLayoutParams(params);
            // The colour selector is applied only when the resource lookup returns a value.
            ColorStateList msl = getActivity().getResources().getColorStateList(
                    R.color.checkbox_text_selector);
            if (msl != null)
                option.setTextColor(msl);
            // The background switches between the normal and selected radio drawables by checked
            // state; highlightCorrectOptions later replaces it on the correct options.
            option.setBackgroundDrawable(ShapeSelectorUtil
                    .createCheckedSelector(
                            ResourceUtil
                                    .getContext()
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.bg_radiobutton_normal),
                            ResourceUtil
                                    .getContext()
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.bg_radiobutton_select)));
            // Options are appended after any children already in optionsLayout, so child positions
            // assume the layout starts empty.
            optionsLayout.addView(option);
        }
    }

    /**
     * Posts the question ID to the total-count endpoint and writes "课间讨论(n)" from the reply's
     * data. Errors are ignored and leave the previous label.
     */
    private void loadDiscussionCount() {
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        final Map<String, String> params = new HashMap<String, String>();
        // Uses this fragment's own question ID, unlike the collect calls, which use the activity's
        // selected item.
        params.put("questionId", String.valueOf(question.getId()));
        GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST,
                "http://api.example/api/questionmsg/total_count", Base.class, params,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base response) {
                        // The reply's data value is inserted as is, e.g. data 5 gives "课间讨论(5)".
                        String string = "课间讨论(" + response.getData() + ")";
                        discussionCountView.setText(string);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // HttpRetryPolicy sets timeout and retries for this request before it is queued on the
        // shared application queue.
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    /**
     * Marks each letter A to J found anywhere in the answer string by checking, greening and
     * re-backgrounding the option at the matching position. Example: "ACD" styles children 0, 2
     * and 3.
     */
    private void highlightCorrectOptions() {
        String rightAnswer = question.getAnswer();
        // Each letter found must have a matching child, since getChildAt returns null past the
        // last option and the cast result is used directly.
        if (rightAnswer.indexOf("A") >= 0) {
            ((CheckBox) optionsLayout.getChildAt(0)).setChecked(true);
            ((CheckBox) optionsLayout.getChildAt(0))
                    .setBackgroundDrawable(ResourceUtil.getContext()
                            .getResources()
                            .getDrawable(R.drawable.choose_the_right));
            ((CheckBox) optionsLayout.getChildAt(0))
                    .setTextColor(ResourceUtil.getContext().getResources()
                            .getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("B") >= 0) {
            ((CheckBox) optionsLayout.getChildAt(1)).setChecked(true);
            ((CheckBox) optionsLayout.getChildAt(1))
                    .setBackgroundDrawable(ResourceUtil.getContext()
                            .getResources()
                            .getDrawable(R.drawable.choose_the_right));
            ((CheckBox) optionsLayout.getChildAt(1))
                    .setTextColor(ResourceUtil.getContext().getResources()
                            .getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("C") >= 0) {
            ((CheckBox) optionsLayout.getChildAt(2)).setChecked(true);
            ((CheckBox) optionsLayout.getChildAt(2))
                    .setBackgroundDrawable(ResourceUtil.getContext()
                            .getResources()
                            .getDrawable(R.drawable.choose_the_right));
            ((CheckBox) optionsLayout.getChildAt(2))
                    .setTextColor(ResourceUtil.getContext().getResources()
                            .getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("D") >= 0) {
            ((CheckBox) optionsLayout.getChildAt(3)).setChecked(true);
            ((CheckBox) optionsLayout.getChildAt(3))
                    .setBackgroundDrawable(ResourceUtil.getContext()
                            .getResources()
                            .getDrawable(R.drawable.choose_the_right));
            ((CheckBox) optionsLayout.getChildAt(3))
                    .setTextColor(ResourceUtil.getContext().getResources()
                            .getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("E") >= 0) {
            ((CheckBox) optionsLayout.getChildAt(4)).setChecked(true);
            ((CheckBox) optionsLayout.getChildAt(4))
                    .setBackgroundDrawable(ResourceUtil.getContext()
                            .getResources()
                            .getDrawable(R.drawable.choose_the_right));
            ((CheckBox) optionsLayout.getChildAt(4))
                    .setTextColor(ResourceUtil.getContext().getResources()
                            .getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("F") >= 0) {
            ((CheckBox) optionsLayout.getChildAt(5)).setChecked(true);
            ((CheckBox) optionsLayout.getChildAt(5))
                    .setBackgroundDrawable(ResourceUtil.getContext()
                            .getResources()
                            .getDrawable(R.drawable.choose_the_right));
            ((CheckBox) optionsLayout.getChildAt(5))
                    .setTextColor(ResourceUtil.getContext().getResources()
                            .getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("G") >= 0) {
            ((CheckBox) optionsLayout.getChildAt(6)).setChecked(true);
            ((CheckBox) optionsLayout.getChildAt(6))
                    .setBackgroundDrawable(ResourceUtil.getContext()
                            .getResources()
                            .getDrawable(R.drawable.choose_the_right));
            ((CheckBox) optionsLayout.getChildAt(6))
                    .setTextColor(ResourceUtil.getContext().getResources()
                            .getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("H") >= 0) {
            ((CheckBox) optionsLayout.getChildAt(7)).setChecked(true);
            ((CheckBox) optionsLayout.getChildAt(7))
                    .setBackgroundDrawable(ResourceUtil.getContext()
                            .getResources()
                            .getDrawable(R.drawable.choose_the_right));
            ((CheckBox) optionsLayout.getChildAt(7))
                    .setTextColor(ResourceUtil.getContext().getResources()
                            .getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("I") >= 0) {
            ((CheckBox) optionsLayout.getChildAt(8)).setChecked(true);
            ((CheckBox) optionsLayout.getChildAt(8))
                    .setBackgroundDrawable(ResourceUtil.getContext()
                            .getResources()
                            .getDrawable(R.drawable.choose_the_right));
            ((CheckBox) optionsLayout.getChildAt(8))
                    .setTextColor(ResourceUtil.getContext().getResources()
                            .getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("J") >= 0) {
            ((CheckBox) optionsLayout.getChildAt(9)).setChecked(true);
            ((CheckBox) optionsLayout.getChildAt(9))
                    .setBackgroundDrawable(ResourceUtil.getContext()
                            .getResources()
                            .getDrawable(R.drawable.choose_the_right));
            ((CheckBox) optionsLayout.getChildAt(9))
                    .setTextColor(ResourceUtil.getContext().getResources()
                            .getColor(R.color.tab_main_text_green));
        }
    }

    /**
     * 点击进入错误反馈页面
     */
    private void openFeedbackPage() {
        // Opens TestVipPrivateCoach with the question, the selected item's ID, the title, the
        // one-based index and type 1; it differs from openTestVip only in that type.
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("checkboxte", question);
        int index = -1;
        // Same clamp as elsewhere: a negative or zero selected index uses item 0.
        if (chersultActivity.getSelectedIndex() - 1 < 0) {
            index = 0;
        } else {
            index = chersultActivity.getSelectedIndex();
        }
        intent.putExtra("id",
                String.valueOf(chersultActivity.getItemIds().get(index)));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", questionIndex + 1);
        // type 1 here against type 0 in openTestVip is the only difference the receiving activity
        // gets between the two entry points.
        intent.putExtra("type", 1);
        LogUtil.logError("ChersultMultipleFragmen", "onClick ---- enterFeedback");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * 去云家教
     */
    private void openTestVip() {
        // Opens the same activity as openFeedbackPage with the same extras but type 0.
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        int index = -1;
        if (chersultActivity.getSelectedIndex() - 1 < 0) {
            index = 0;
        } else {
            index = chersultActivity.getSelectedIndex();
        }
        intent.putExtra("id",
                String.valueOf(chersultActivity.getItemIds().get(index)));
        intent.putExtra("titleName", question.getPic_title());
        intent.putExtra("index", questionIndex + 1);
        // Distinguishes this entry from openFeedbackPage, which sends 1.
        intent.putExtra("type", 0);
        intent.putExtra("checkboxte", question);
        LogUtil.logError("ChersultMultipleFragmen", "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    // 点击popupwindows中的分享按钮
    private void shareQuestion() {
        // Requests share data for the selected item with type "1" and the answer state. On a
        // code-1 reply it stores the bean, pushes it into shareModel and shows the share panel
        // over the activity's root layout.
        final View parent = chersultActivity
                .findViewById(R.id.ll_chersult_layout);
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "1");
        int index = -1;
        if (chersultActivity.getSelectedIndex() - 1 < 0) {
            index = 0;
        } else {
            index = chersultActivity.getSelectedIndex();
        }
        param.put("keyId",
                String.valueOf(chersultActivity.getItemIds().get(index)));
        // answerState must already be set by showParseSection; it is null if the question was
        // never bound.
        param.put("questionType", answerState);
        shareModel.requestShareData(param, new HttpUtil.CallBack<ShareBean>() {

            @Override
            public void onResponse(ShareBean data) {
                // Replies with other codes, and network errors, show nothing.
                if (data.getCode() == 1) {
                    shareBean = data;
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(parent);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Sends the delete request with type "1" for the selected item. On code 1 it resets the popup
     * row to "收藏" and shows a toast. The popup is dismissed after any successful reply, whatever
     * its code.
     */
    private void cancelCollect() {
        request = new JsonApi();
        Map<String, String> params = new HashMap<String, String>();
        int index = -1;
        if (chersultActivity.getSelectedIndex() - 1 < 0) {
            index = 0;
        } else {
            index = chersultActivity.getSelectedIndex();
        }
        params.put("questionId", String.valueOf(chersultActivity.getItemIds().get(index)));
        params.put("uid", String.valueOf(userId));
        // Only the cancel request carries type "1"; the check and add requests send just
        // questionId and uid.
        params.put("type", "1");
        request.sendPost("http://api.example/api/testpaper/question/delect_collect", params);
        request.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning("ChersultMultipleFragmen______deCollect___+onErrorResponse",
                        error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning("ChersultMultipleFragmen___deCollect___+onResponse",
                        response.toString());
                switch (response.optInt("code")) {
                    case 1:
                        collectIcon
                                .setBackgroundDrawable(ResourceUtil
                                        .getDrawable(R.drawable.collection));
                        collectLabel.setText("收藏");
                        ToastUtil.showToast(context, "取消收藏");
                        break;
                }
                // Dismissal happens on every success reply, but on a failed request the popup
                // stays open.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Mirror of cancelCollect: on code 1 it switches the popup row to "已收藏" with a toast, and it
     * dismisses the popup after any successful reply.
     */
    private void addCollect() {
        request = new JsonApi();
        Map<String, String> params = new HashMap<String, String>();
        int index = -1;
        if (chersultActivity.getSelectedIndex() - 1 < 0) {
            index = 0;
        } else {
            index = chersultActivity.getSelectedIndex();
        }
        params.put("questionId", String.valueOf(chersultActivity.getItemIds().get(index)));
        params.put("uid", String.valueOf(userId));
        request.sendPost("http://api.example/api/testpaper/question/question_collect", params);
        request.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning("ChersultMultipleFragmen______incollect___+onErrorResponse",
                        error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning("ChersultMultipleFragmen___incollect___+onResponse",
                        response.toString());
                switch (response.optInt("code")) {
                    case 1:
                        collectLabel.setText("已收藏");
                        collectIcon
                                .setBackgroundDrawable(ResourceUtil
                                        .getDrawable(R.drawable.already_collected));
                        ToastUtil.showToast(context, "收藏成功");
                        break;
                }
                // Guards against the popup having been closed already before the reply arrived.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Unchecks and disables every child; each child must be a CheckBox or the cast fails.
     */
    public void disableOptions(LinearLayout optionsView) {
        int count = optionsView.getChildCount();
        for (int i = 0; i < count; i++) {
            ((CheckBox) optionsView.getChildAt(i)).setChecked(false);
            optionsView.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Forwards results to shareModel, which exists once onViewCreated has run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the share helper handle results from the share flows it started.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the discussion count on each resume, e.g. after returning from AddMsgActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Skips the request when no question was given, matching the early return in onCreateView.
        if (question != null) {
            loadDiscussionCount();
        }
    }

    /**
     * Requires the host activity to implement ActionCallback and stores it in listener; otherwise
     * attachment fails with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast exception is rethrown with the activity's name in the message.
        try {
            listener = (ActionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Handles every click routed to this fragment. Checkbox-list items follow the radio items in
     * the activity's numbering, so the selected index minus the radio count gives the checkbox
     * item.
     */
    @Override
    public void onClick(View v) {
        int index = -1;
        Checkboxte checkboxte = null;
        // Example: with 5 radio items, selected index 7 gives checkbox item 2, and any index below
        // 5 gives item 0.
        if (chersultActivity.getSelectedIndex() - chersultActivity.getRadioList().size() < 0) {
            checkboxte = chersultActivity.getCheckboxList().get(0);
        } else {
            checkboxte = chersultActivity.getCheckboxList().get(chersultActivity.getSelectedIndex() - chersultActivity.getRadioList().size());
        }

        switch (v.getId()) {
            // The collect icon first asks the server for the current state, then opens the popup.
            case R.id.tv_index:
                Log.i("ChersultMultipleFragmen", "tv_index");
                loadCollectStatus(R.id.tv_index);
                break;
            case R.id.rl_parse_66:
                Intent intent = new Intent(getActivity(), BookHomeActivity.class);
                // Opens the shop page for the checkbox item chosen above, not necessarily this
                // fragment's question.
                intent.putExtra("shop_id", checkboxte.getIntakeShop().getId());
                getActivity().startActivity(intent);
                break;
            // The popup's collect row re-checks the state from the server, then adds or removes
            // the collection.
            case R.id.llayout01:
                loadCollectStatus(R.id.llayout01);
                break;
            case R.id.rl_discussions:
                openFeedbackPage();
                break;
            case R.id.rl_frovate:
                openTestVip();
                break;
            case R.id.rl_error_feedback:
                Intent intent1 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                // Same clamp of the selected index as in the other methods.
                if (chersultActivity.getSelectedIndex() - 1 < 0) {
                    index = 0;
                } else {
                    index = chersultActivity.getSelectedIndex();
                }
                intent1.putExtra("questionId", String.valueOf(chersultActivity.getItemIds().get(index)));
                getActivity().startActivity(intent1);
                break;
            case R.id.llayout02:
                LogUtil.logWarning("ChersultMultipleFragmen", "llayout02");
                // The popup may already be gone, so this checks it before dismissing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                Intent intent2 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                if (chersultActivity.getSelectedIndex() - 1 < 0) {
                    index = 0;
                } else {
                    index = chersultActivity.getSelectedIndex();
                }
                intent2.putExtra("questionId", String.valueOf(chersultActivity.getItemIds().get(index)));
                getActivity().startActivity(intent2);
                break;
            // This click comes from the popup's share row, so popupWindow has been set by
            // showCollectPopup.
            case R.id.rl_share:
                popupWindow.dismiss();
                shareQuestion();
                break;
            case R.id.iv_img:
                Intent intent3 = new Intent(getActivity(), AskImageActivity.class);
                // Passes the first cover path without the host prefix added in populateViews.
                intent3.putExtra("img", question.getCoverImg().get(0));
                getActivity().startActivity(intent3);
                break;
            case R.id.participate_discussions:
                Intent add = new Intent(getActivity(), AddMsgActivity.class);
                add.putExtra("checkboxte", checkboxte);
                getActivity().startActivity(add);
                break;
            case R.id.btn_participate_discussions:
                Intent startDiscussions = new Intent(getActivity(), AddMsgActivity.class);
                startDiscussions.putExtra("checkboxte", checkboxte);
                getActivity().startActivity(startDiscussions);
                break;
            case R.id.btn_participate_discussions1:
                Intent comment = new Intent(getActivity(), CommentListActivity.class);
                comment.putExtra("checkboxte", checkboxte);
                getActivity().startActivity(comment);
                break;
        }
    }

    /**
     * Set in onAttach from the host activity.
     */
    public ActionCallback listener;

    /**
     * Registers updateReceiver on the activity for the "UPDATA_MESSAGE" action; onDestroy
     * unregisters it, and the two must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("UPDATA_MESSAGE");
        // Registered on the activity, so the same activity must still be reachable in onDestroy to
        // unregister.
        getActivity().registerReceiver(updateReceiver, filter);
    }

    /**
     * Unregisters the receiver added in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, so this relies on onCreate
        // having run.
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * Receives broadcasts with the "UPDATA_MESSAGE" action while the fragment exists.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
}
