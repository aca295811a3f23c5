/*
 * Shows the explanation page for one saved multiple-choice question inside a FavoriteExActivity
 * host. It builds read-only option check boxes with the correct letters highlighted, fills in the
 * standpoint, explanation, answer, paper name and test-item links, and loads the discussion count.
 * onCreateView drives setup in a fixed order (initViews, then initData, then loadParseContent).
 * The host activity supplies the current page position, the question and id lists, and the index
 * button that anchors the collect popup. Every click goes through onClick, which first re-reads
 * the question at the activity's current position. The popup's collect toggle asks the server for
 * the current state before it collects or cancels.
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by a FavoriteExActivity that also implements ActionCallback, because onCreateView
 * and onAttach cast the host to these types and throw if they don't match.
 */
public class MultipleChoiceParseFragment extends BaseFragment {

    private TextView paperNameText;
    private TextView itemsEmptyText;
    private LinearLayout testItemsContainer;
    private WebView standpointWeb;
    private WebView explainWeb;
    private TextView answerText;
    private TextView titleText;
    private ImageView coverImage;
    private RelativeLayout menuLayout;
    private RelativeLayout parseLayout;
    private RelativeLayout shopLayout;
    private LinearLayout optionsLayout;
    private RelativeLayout standpointLayout;
    private RelativeLayout explainLayout;
    private RelativeLayout testitemsLayout;
    private TextView menuText1;
    private TextView countText;
    private TextView shopNameText;
    /**
     * Host activity, cast in onCreateView. It supplies the current position, the question list,
     * the question id list and the index button.
     */
    private FavoriteExActivity activity;
    private ImageView collectIcon;
    private TextView collectText;
    private TextView feedbackText;
    /**
     * Collect popup, replaced each time showCollectPopup runs. The collect, cancel, feedback and
     * share paths dismiss it if it is showing.
     */
    private PopupWindow popupWindow;
    private RelativeLayout parseLayout2;
    /**
     * The question shown on this page. The constructors set it, and onClick then overwrites it
     * with the activity's question at its current position, so later requests use whichever page
     * is current.
     */
    private CollectQuestion collectQuestion;
    private Context context;
    /**
     * A new JsonApi is created for each collect-related request, so this field holds only the most
     * recent one.
     */
    private JsonApi requestHelper;
    private TextView parseText;
    /**
     * selectedIndex and currentIndex are written by the page listener in initData. currentIndex is
     * also pushed back to the activity as its position.
     */
    private int selectedIndex;
    private int currentIndex;
    /**
     * Zero-based position given at construction and shown one-based. For example, 4 becomes the
     * title prefix "5." and the counter "5/n".
     */
    private int position;
    private CustomerScrollView scrollView;
    private List<CommentData> comments = new ArrayList<>();
    private LinearLayout bottomLayout;
    private LinearLayout discussionsList;
    /**
     * The activity's index button, not a view from this layout. It anchors the collect popup.
     */
    private ImageView favoriteIcon;
    private TextView msgCountText;
    private TextView participateText;
    private LinearLayout emptyLayout;
    private TextView discussionText;
    private Button participateButton;
    private RelativeLayout participateLayout;
    private RelativeLayout discussionsLayout;
    private RelativeLayout feedbackLayout;
    private Button participateButton1;
    /**
     * Read from BaseApplication in onCreateView and sent as uid in the collect requests.
     */
    private int userId;

    private boolean hideActions = false; //默认是显示评论和反馈错题的

    private View rootView;

    /**
     * Used when the page is added. The framework can only recreate a fragment through the
     * no-argument constructor, which leaves collectQuestion null.
     */
    public MultipleChoiceParseFragment(int position, CollectQuestion collectQuestion) {
        this.position = position;
        this.collectQuestion = collectQuestion;
    }

    /**
     * Passing true for hideActions makes initViews hide the menu bar, the bottom bar, and the
     * discussions and error-feedback rows.
     */
    public MultipleChoiceParseFragment(int position, CollectQuestion collectQuestion, boolean hideActions) {
        this.position = position;
        this.collectQuestion = collectQuestion;
        this.hideActions = hideActions;
    }

    /**
     * Leaves collectQuestion null, so onCreateView returns the bare layout and onResume skips the
     * count request.
     */
    public MultipleChoiceParseFragment() {

    }

    /**
     * The last share data returned with code 1. It is handed to ShareModel when that is created
     * and reset on each successful share.
     */
    private ShareBean shareBean;

    /**
     * Asks the server whether the current question is collected, then acts on ss, the id of the
     * clicked view. tv_index opens the popup showing that state; llayout01 toggles the state.
     * Because of this, a popup reading 收藏 still cancels if the server already reports isCollect 1.
     */
    private void loadCollectStatus(final int ss) {
        requestHelper = new JsonApi();
        HashMap<String, String> map = new HashMap<>();
        // The index is the activity position clamped at zero: position 0 gives 0 and position 3
        // gives 3. It selects from the activity's question id list, not from collectQuestion.
        map.put("questionId", activity.getQuestionIds().get(activity.getPosition() - 1 < 0 ? 0 : activity.getPosition()) + "");
        map.put("uid", userId + "");
        requestHelper.sendPost("http://questionbank.example/api/testpaper/question/is_collect", map);
        LogUtil.logDebug(TAG, "QUESTION_XID=" + collectQuestion.getQuestion_id() + "---UID+=" + userId);
        // The reply is handled by this callback. Codes other than 1, and the error path, only log
        // and leave the UI unchanged.
        requestHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logDebug(TAG + "______getData___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    LogUtil.logDebug(TAG + "___getData___+onResponse", result.toString());
                    switch ((Integer) result.get("code")) {
                        case 1:
                            // isCollect 0 means not collected; any other value is treated as
                            // collected.
                            int isCollect = (int) result.get("isCollect");
                            switch (ss) {
                                case R.id.tv_index:
                                    showCollectPopup(isCollect);
                                    break;
                                case R.id.llayout01:
                                    if (isCollect == 0) {
                                        collectQuestion();
                                    } else {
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
     * Binds the layout views and registers this fragment as the click handler for the cover image,
     * shop row, discussion entries, favourite row and error-feedback row. All of those clicks
     * arrive in onClick.
     */
    private void initViews(View view) {
        coverImage = (ImageView) view.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        menuLayout = (RelativeLayout) view.findViewById(R.id.rl_menu1);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_chersult__bottom_layout);
        // hideActions hides the menu and bottom bars here, and the discussions and feedback rows
        // at the end of this method.
        if (hideActions) {
            menuLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
        shopLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_66);
        shopLayout.setOnClickListener(this);
        standpointLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_11);
        explainLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_22);
        testitemsLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_33);
        shopNameText = (TextView) view.findViewById(R.id.tv_parse_14);
        menuText1 = (TextView) view.findViewById(R.id.tv_menu1);
        countText = (TextView) view.findViewById(R.id.tv_menu2);
        optionsLayout = (LinearLayout) view.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
        answerText = (TextView) view.findViewById(R.id.tv_parse_2);
        TextView prot_flag = (TextView) view.findViewById(R.id.tv_parse_3);
        // INVISIBLE rather than GONE, so the tv_parse_3 label still takes up its layout space.
        prot_flag.setVisibility(View.INVISIBLE);
        parseText = (TextView) view.findViewById(R.id.tv_parse_4);
        parseLayout2 = (RelativeLayout) view.findViewById(R.id.rl_parse_2);
        standpointWeb = (WebView) view.findViewById(R.id.tv_parse_6);
        explainWeb = (WebView) view.findViewById(R.id.tv_parse_8);
        itemsEmptyText = (TextView) view.findViewById(R.id.tv_parse_10);
        paperNameText = (TextView) view.findViewById(R.id.tv_parse_12);
        titleText = (TextView) view.findViewById(R.id.tv_tile1);
        scrollView = (CustomerScrollView) view.findViewById(R.id.sv_cd);

        testItemsContainer = (LinearLayout) view.findViewById(R.id.ll_vi);

        msgCountText = (TextView) view.findViewById(R.id.msg_count);
        participateText = (TextView) view.findViewById(R.id.participate_discussions);
        participateText.setOnClickListener(this);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        participateButton = (Button) view.findViewById(R.id.btn_participate_discussions);
        participateButton.setOnClickListener(this);
        discussionsList = (LinearLayout) view.findViewById(R.id.discussions_list);
        participateLayout = (RelativeLayout) view.findViewById(R.id.rl_participate_discussions);
        participateButton1 = (Button) view.findViewById(R.id.btn_participate_discussions1);
        participateButton1.setOnClickListener(this);
        discussionsLayout = (RelativeLayout) view.findViewById(R.id.rl_discussions);

        RelativeLayout mFrovate = (RelativeLayout) view.findViewById(R.id.rl_frovate);
        mFrovate.setOnClickListener(this);

        discussionText = (TextView) view.findViewById(R.id.tv_recess_discussion);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_error_feedback);
        discussionsLayout = (RelativeLayout) view.findViewById(R.id.rl_discussions);
        discussionsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        discussionText = (TextView) view.findViewById(R.id.tv_recess_discussion);

        if(hideActions){
            discussionsLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh popup with collect, error-feedback and share rows and sets the collect row's
     * icon and label from isCollect. It then shows the popup below the activity's index button and
     * dims the activity to 0.7 alpha.
     */
    private void showCollectPopup(int isCollect) {
        View rootLayout = null;
        rootLayout = rootView;
        View popupView = View.inflate(context, R.layout.layout_parse_answer_view, null);
        RelativeLayout llayout01 = (RelativeLayout) popupView.findViewById(R.id.llayout01);
        RelativeLayout llayout02 = (RelativeLayout) popupView.findViewById(R.id.llayout02);
        llayout02.setVisibility(View.VISIBLE);
        RelativeLayout shareview = (RelativeLayout) popupView.findViewById(R.id.rl_share);
        shareview.setVisibility(View.VISIBLE);
        // collectIcon and collectText are the views that collectQuestion and cancelCollect update
        // later, so those callbacks depend on this popup having been built first.
        collectIcon = (ImageView) llayout01.findViewById(R.id.imageView1);
        collectText = (TextView) llayout01.findViewById(R.id.textView1);
        feedbackText = (TextView) llayout02.findViewById(R.id.tv_error_feedback);
        feedbackText.setText("错题反馈");
        if (isCollect == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
        }
        // Row clicks reach onClick as llayout01, llayout02 and rl_share.
        llayout01.setOnClickListener(this);
        llayout02.setOnClickListener(this);
        shareview.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable (transparent here) combined with outside-touchable lets a tap
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);

        int[] location = new int[2];
        favoriteIcon.getLocationInWindow(location);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Restores full alpha whenever the popup closes, including dismissals from the collect,
        // feedback and share paths.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.setBackgroundAlpha(1.0F);
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Offsets the popup horizontally by half the anchor's layout-param width and 18 pixels
            // down.
            popupWindow.showAsDropDown(favoriteIcon, favoriteIcon.getLayoutParams().width / 2, 18);
            activity.setBackgroundAlpha(0.7f);
        }
    }


    /**
     * Fills in the counter, title, shop name, cover image and options, then requests the
     * discussion count. The views must already be bound by initViews.
     */
    private void initData() {
        // On each page change the counter shows index + 1 out of the activity's page count (index
        // 2 of 10 gives "3/10"). The activity's position is set to that index, and the click and
        // collect paths read it later.
        activity.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int index, int maxCount, int totalIndex) {
                countText.setText((index + 1) + "/" + activity.getPageCount());
                selectedIndex = totalIndex;
                currentIndex = index;
                activity.setPosition(currentIndex);
            }
        });

        menuText1.setText("多选题");
        // The initial counter uses the constructor position until the page listener reports a
        // change.
        countText.setText((position + 1) + "/" + activity.getPageCount());
        HtmlTextView mHtmlTextView = new HtmlTextView(titleText, getActivity());
        titleText.setText((position + 1) + ".");
        titleText.append(HtmlTextView.parseHtmlContent(titleText, collectQuestion.getQuestion().getPic_title()));
        shopNameText.setText(collectQuestion.getQuestion().getShopName());

        // Only the first cover image is shown. Its stored path is appended to the server host to
        // form the URL.
        if (collectQuestion.getQuestion().getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://questionbank.example" + collectQuestion.getQuestion().getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }

        // Order matters here. The options must exist before highlightAnswers indexes them.
        // disableOptions runs last and unchecks every box, so the correct options stay marked only
        // by the background and text colour that highlightAnswers set.
        addOptions();
        highlightAnswers();
        disableOptions(optionsLayout);

        loadCommentCount();
    }

    /**
     * Posts the question id to the total-count endpoint and writes the result into the discussion
     * label as 讨论(n); for example, data 12 gives 讨论(12). Errors are ignored, so the label keeps
     * its previous text.
     */
    private void loadCommentCount() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        String url = "http://questionbank.example" + "/api/questionmsg/total_count";
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(collectQuestion.getQuestion().getId()));

        GsonRequest<Base> countRequest = new GsonRequest<>(Request.Method.POST, url, Base.class,
                params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base response) {
                discussionText.setText("讨论(" + response.getData() + ")");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        countRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(countRequest);
    }

    /**
     * Fills the explanation area. Standpoint and explanation HTML go into WebViews, and their rows
     * are hidden when empty. The answer and paper name fall back to 无. Each test item becomes a
     * clickable row.
     */
    private void loadParseContent() {
        if (!StringUtil2.isEmpty(collectQuestion.getQuestion().getStandpoint())) {
            standpointLayout.setVisibility(View.VISIBLE);
            // With a null base URL the HTML loads against about:blank, so only absolute resource
            // URLs in it resolve.
            standpointWeb.loadDataWithBaseURL(null, collectQuestion.getQuestion().getStandpoint(), "text/html", "utf-8", null);
        } else {
            standpointLayout.setVisibility(View.GONE);
        }
        if (!StringUtil2.isEmpty(collectQuestion.getQuestion().getExplain())) {
            explainLayout.setVisibility(View.VISIBLE);
            explainWeb.loadDataWithBaseURL(null, collectQuestion.getQuestion().getExplain(), "text/html", "utf-8", null);
        } else {
            explainLayout.setVisibility(View.GONE);
        }
        answerText.setText(StringUtil2.isEmpty(collectQuestion.getQuestion().getAnswer()) ? "无" : collectQuestion.getQuestion().getAnswer());
        paperNameText.setText(StringUtil2.isEmpty(collectQuestion.getTestpaperName()) ? "无" : collectQuestion.getTestpaperName());

        LayoutInflater mInflater = LayoutInflater.from(context);
        List<TestItems> testItemsList = collectQuestion.getTestitemsList();
        // With no test items, the section shows the stored item name instead of links. If that
        // name is empty too, the whole section is hidden.
        if (null == testItemsList || testItemsList.isEmpty()) {
            itemsEmptyText.setVisibility(View.VISIBLE);
            if (!StringUtil2.isEmpty(collectQuestion.getTestitemsName())) {
                itemsEmptyText.setText(collectQuestion.getTestitemsName());
            } else {
                testitemsLayout.setVisibility(View.GONE);
            }
        } else {
            itemsEmptyText.setVisibility(View.GONE);
            // Each row gets height 0, weight 1 and a 10dp top margin, and opens its test item by
            // id through ToExamPoClickListener.
            for (int i = 0; i < testItemsList.size(); i++) {
                View v = mInflater.inflate(R.layout.view_parse_item4, null);
                final int testitemsId = testItemsList.get(i).getId();
                ((TextView) v.findViewById(R.id.tv_parse_txt)).setText(testItemsList.get(i).getName());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        0, 1);
                lp.setMargins(0, ResourceUtil.dip2px(10.0F), 0, 0);
                v.setLayoutParams(lp);
                testItemsContainer.addView(v);
                v.setOnClickListener(new ToExamPoClickListener(testitemsId, context));
            }
        }
    }


    /**
     * Adds one CheckBox per option in list order, labelled with the option letter, a dot and the
     * option's HTML title (for example "B." plus its text). highlightAnswers relies on this order
     * matching the letters.
     */
    private void addOptions() {
        List<Opts> opts = collectQuestion.getQuestion().getOptList();
        int tp = ResourceUtil.dip2px(10.0F);
        int lr = ResourceUtil.dip2px(10.0F);
        int btm = ResourceUtil.dip2px(15.0F);
        int top = ResourceUtil.dip2px(20.0F);
        for (int i = 0; i < opts.size(); i++) {
            CheckBox checkBox = new CheckBox(getActivity());
            HtmlTextView mHtmlTextView = new HtmlTextView(checkBox, getActivity());
            checkBox.setText(opts.get(i).getOpt() + ".");
            checkBox.append(HtmlTextView.toSpanned(checkBox, opts.get(i).getPic_title()));
            checkBox.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Padding is lr (10dp) on the left, tp (10dp) on top and bottom, and btm (15dp) on the
            // right. Each box also gets a 20dp top margin.
            checkBox.setPadding(lr, tp, btm, tp);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A transparent button drawable hides the check mark, so state shows only through the
            // background selector and the text colour selector.
            checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            mParams.setMargins(0, top, 0, 0);
            checkBox.setLayoutParams(mParams);
            ColorStateList selector = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
            if (selector != null) {
                checkBox.setTextColor(selector);
            }
            // The selector switches between the default and selected drawables according to
            // checked state.
            checkBox.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
            optionsLayout.addView(checkBox);
        }
    }

    /**
     * Marks each correct option by letter, mapping A to child 0 through J to child 9. For example,
     * the answer "ACD" checks and colours children 0, 2 and 3. A letter matches anywhere in the
     * answer string, and every letter present needs an option at its index. Letters after J are
     * not handled.
     */
    private void highlightAnswers() {
        String rightAnswer = collectQuestion.getQuestion().getAnswer();
        if (rightAnswer.indexOf("A") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(0);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("B") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(1);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("C") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(2);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("D") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(3);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("E") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(4);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("F") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(5);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("G") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(6);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("H") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(7);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("I") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(8);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (rightAnswer.indexOf("J") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(9);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
    }

    /**
     * Opens TestVipPrivateCoach for the current question with type 1, reached from the
     * rl_discussions row. The index extra is the activity position plus one.
     */
    private void enterTestVipPractice() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", collectQuestion);
        intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        intent.putExtra("type", 1);
        intent.putExtra("titleName", collectQuestion.getPic_title());
        intent.putExtra("index", activity.getPosition() + 1);
        LogUtil.logInfo(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        // Must follow startActivity directly to replace the default transition with the app's in
        // and out animations.
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }


    /**
     * Same as enterTestVipPractice except that type is 0. Reached from the rl_frovate row.
     */
    private void enterTestVip() {
        Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
        intent.putExtra("collectQuestion", collectQuestion);
        intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
        intent.putExtra("type", 0);
        intent.putExtra("titleName", collectQuestion.getPic_title());
        intent.putExtra("index", activity.getPosition() + 1);
        LogUtil.logInfo(TAG, "onClick ---- enterTestVip");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
    }

    /**
     * Created in onViewCreated and used by the share flow and by onActivityResult.
     */
    private ShareModel shareModel;

    /**
     * Closes the collect popup, then asks ShareModel for share data of type 1, keyed by the
     * current question id. On code 1 it stores the result and shows the share panel over the
     * activity's ll_chersult_layout. Other codes and errors show nothing.
     */
    private void showShareDialog() {
        if (null != popupWindow && popupWindow.isShowing())
            popupWindow.dismiss();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("keyId", String.valueOf(activity.getQuestionIds().get(activity.getPosition() - 1 < 0 ? 0 : activity.getPosition())));
        params.put("questionType", "0");
        final View parentView = activity.findViewById(R.id.ll_chersult_layout);
        // shareModel is created in onViewCreated, so this path needs the view to exist.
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
     * The host, cast to ActionCallback in onAttach.
     */
    public ActionCallback listener;

    /**
     * Rejects a host that does not implement ActionCallback by throwing a ClassCastException that
     * includes the host's name.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ActionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Forwards results to ShareModel so the share flow can complete. shareModel is null until
     * onViewCreated has run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the add-message screen for the current question. On return, onResume reloads the
     * discussion count.
     */
    private void openAddMessage() {
        Intent intent = new Intent(getActivity(), AddMsgActivity.class);
        intent.putExtra("collectQuestion", collectQuestion);
        getActivity().startActivity(intent);
    }

    /**
     * Before dispatching, replaces collectQuestion with the activity's question at its current
     * position, so every action below uses the page the activity is showing.
     */
    @Override
    public void onClick(View v) {
        collectQuestion = activity.getCollectQuestions().get(activity.getPosition());
        switch (v.getId()) {
            // Fetches the collect state first, then opens the popup from the reply.
            case R.id.tv_index:
                LogUtil.logDebug(TAG, "tv_index");
                loadCollectStatus(R.id.tv_index);
                break;
            // The shop row opens the book home screen using the question's shop id.
            case R.id.rl_parse_66:
                Intent intent1 = new Intent(getActivity(), BookHomeActivity.class);
                intent1.putExtra("shop_id", collectQuestion.getQuestion().getShopId());
                getActivity().startActivity(intent1);
                break;
            case R.id.rl_discussions:
                enterTestVipPractice();
                break;
            case R.id.rl_frovate:
                enterTestVip();
                break;
            case R.id.rl_error_feedback:
                Intent fb = new Intent(getActivity(), ErrorFeedBackActivity.class);
                fb.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(fb);
                break;
            // Only reachable when a cover image exists, because the image view is hidden
            // otherwise. Shows the first image.
            case R.id.iv_img:
                Intent intent = new Intent(getActivity(), AskImageActivity.class);
                intent.putExtra("img", collectQuestion.getQuestion().getCoverImg().get(0));
                getActivity().startActivity(intent);
                break;
            // The participate link and the empty-state button both open the add-message screen.
            case R.id.participate_discussions:
                openAddMessage();
                break;
            case R.id.btn_participate_discussions:
                openAddMessage();
                break;
            // The second participate button opens the full comment list.
            case R.id.btn_participate_discussions1:
                Intent intent2 = new Intent(getActivity(), CommentListActivity.class);
                intent2.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(intent2);
                break;
            // The popup's collect row checks the server state and then toggles it.
            case R.id.llayout01:
                loadCollectStatus(R.id.llayout01);
                break;
            // The popup's feedback row closes the popup before opening error feedback.
            case R.id.llayout02:
                if (null != popupWindow && popupWindow.isShowing())
                    popupWindow.dismiss();
                Intent intent3 = new Intent(getActivity(), ErrorFeedBackActivity.class);
                intent3.putExtra("collectQuestion", collectQuestion);
                getActivity().startActivity(intent3);
                break;
            case R.id.rl_share:
                showShareDialog();
                break;

        }
    }


    /**
     * Registered for UPDATA_MESSAGE in onCreate and unregistered in onDestroy. These two calls
     * must stay paired, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("UPDATA_MESSAGE");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Returns the bare layout when collectQuestion is null. Otherwise it takes the index button,
     * reads the user id, and runs initViews, initData and loadParseContent in that order, since
     * each one fills views or uses fields set before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (FavoriteExActivity) getActivity();
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_multiplechoice, container, false);
        if (collectQuestion == null) {
            return rootView;
        }
        favoriteIcon = activity.getIndexButton();
        answerIndexWhileVisible(favoriteIcon);
        userId = BaseApplication.getInstance().getUserId();
        initViews(rootView);
        initData();
        loadParseContent();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ShareModel is built with the host activity and the current shareBean, which stays null
        // until a share request succeeds.
        shareModel = new ShareModel((Activity) context, shareBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Refreshes the discussion count each time the page resumes. The first showing therefore sends
     * the count request twice: once from initData and once here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (collectQuestion != null) {
            loadCommentCount();
        }
    }

    /**
     * Removes the current question from the user's collection with type 1. On code 1, the popup
     * row flips to 收藏, a toast confirms, and an UPDATA_FAVORITE_EX broadcast plus a CollectEvent
     * notify other screens. The popup is dismissed after any reply or error.
     */
    private void cancelCollect() {
        requestHelper = new JsonApi();
        HashMap<String, String> map = new HashMap<>();
        map.put("questionId", activity.getQuestionIds().get(activity.getPosition() - 1 < 0 ? 0 : activity.getPosition()) + "");
        map.put("uid", userId + "");
        map.put("type", "1");
        requestHelper.sendPost("http://questionbank.example/api/testpaper/question/delect_collect", map);
        requestHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logDebug(TAG + "______deCollect___+onErrorResponse", error.toString());
                if (null != popupWindow && popupWindow.isShowing())
                    popupWindow.dismiss();
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    LogUtil.logDebug(TAG + "___deCollect___+onResponse", result.toString());
                    switch ((Integer) result.get("code")) {
                        case 1:
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            collectText.setText("收藏");
                            ToastUtil.showToast(context, "取消收藏");
                            context.sendBroadcast(new Intent("UPDATA_FAVORITE_EX"));
                            EventBus.getDefault().post(new CollectEvent());
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != popupWindow && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });

    }

    /**
     * Adds the current question to the collection. On code 1, the popup row flips to 已收藏 and a
     * CollectEvent is posted, without the broadcast that cancelCollect sends. The popup closes
     * after any reply or error.
     */
    private void collectQuestion() {
        requestHelper = new JsonApi();
        HashMap<String, String> map = new HashMap<>();
        map.put("questionId", activity.getQuestionIds().get(activity.getPosition() - 1 < 0 ? 0 : activity.getPosition()) + "");
        map.put("uid", userId + "");
        requestHelper.sendPost("http://questionbank.example/api/testpaper/question/question_collect", map);
        requestHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logDebug(TAG + "______incollect___+onErrorResponse", error.toString());
                if (null != popupWindow && popupWindow.isShowing())
                    popupWindow.dismiss();
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    LogUtil.logDebug(TAG + "___incollect___+onResponse", result.toString());
                    switch ((Integer) result.get("code")) {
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
                if (null != popupWindow && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });
    }

    /**
     * Unchecks and disables every child of layout, leaving the options read-only. Every child must
     * be a CheckBox, or the cast fails.
     */
    public void disableOptions(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            CheckBox cb = (CheckBox) layout.getChildAt(i);
            cb.setChecked(false);
            layout.getChildAt(i).setEnabled(false);
        }
    }
}
