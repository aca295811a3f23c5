/*
 * Shows one multiple-choice question of a daily practice set inside the EverydayLearning activity,
 * reports each option the learner ticks or unticks to the host's ActionCallback, and offers a
 * toggle that reveals the correct options and the explanation. A popup menu anchored on the
 * activity's index view leads to four actions: collecting the question, opening the answer card,
 * submitting the whole set and sharing. Answers are not kept here between submits; on submit they
 * are read back from the activity's two answer maps, merged into myChoices, turned into JSON and
 * posted. On a successful post, the results screen replaces the activity. The checkable and
 * peekMode flags link the option listeners to the reveal toggle.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.CardData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.SerializableMap;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.EverydayCardActivity;
import com.cybevel.cloudinstitute.ui.activity.EverydayLearning;
import com.cybevel.cloudinstitute.ui.activity.EverydayResults;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.JsonUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.CustomerScrollView;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the daily practice pager; the question and its zero-based index come from the
 * two-argument constructor, and everything else is pulled from the hosting EverydayLearning
 * activity.
 */
public class EverydayMultipleChoiceFragment extends BaseFragment {
    /**
     * Set in onAttach from the host activity; OptionCheckListener calls it once per option toggle,
     * passing the question id and a single option letter.
     */
    public com.cybevel.cloudinstitute.listener.ActionCallback listener;
    private PopupWindow popupWindow;
    private EverydayLearning learningActivity;
    private Context context;
    /**
     * Strategy type last pushed through the ValuesCallback registered in showQuestion; a value of
     * -1 changes the activity's title to the answer-card label.
     */
    private int status;
    /**
     * Position pushed through the same ValuesCallback; it is stored here and written straight back
     * to the activity.
     */
    private int position;
    private Checkboxte question;
    private List<Mydata> myDatas;
    private List<Mydata> radioDatas;
    private List<Mydata> checkDatas;
    /**
     * One-based sequence numbers, one per checkbox question in the list bean, rebuilt by
     * collectAnswers and handed to AnswerData.
     */
    private List<Integer> checkboxNumbers;
    /**
     * One-based sequence numbers, one per radio question, rebuilt the same way as checkboxNumbers.
     */
    private List<Integer> radioNumbers;
    /**
     * Checkbox answers keyed by question id, taken from the activity's getMessages on each submit.
     */
    private Map<Integer, String> checkAnswers;
    /**
     * Radio answers keyed by question id, taken from the activity's getCallMessages on each
     * submit.
     */
    private Map<Integer, String> radioAnswers;
    private QListBean questionList;
    private List<Radioboxte> radioList;
    private List<Checkboxte> checkboxList;
    private List<CardData> cardDatas;
    /**
     * Question ids in the same order as cardDatas (radio questions first, then checkbox ones);
     * postPractice joins them into the q_ids parameter.
     */
    private int[] questionIds;
    /**
     * Limits the page-index increment in countExercise to once per fragment instance; it is set
     * true there and never set back to false.
     */
    private boolean countedToday;
    /**
     * Zero-based position of this question in the set; it is shown one-based in the title and the
     * progress text.
     */
    private int index;
    /**
     * Question id mapped to the formatted answer, filled by initRadioAnswers and then
     * initCheckAnswers; entries are only added or overwritten, never removed, so values from an
     * earlier submit attempt remain.
     */
    private Map<Integer, String> myChoices;
    /**
     * While false, OptionCheckListener ignores every check change; this is what keeps the
     * programmatic checking and unchecking done while answers are revealed from reaching the host.
     */
    private boolean checkable;
    private View rootView;
    private RelativeLayout descLayout;
    private TextView titleText;
    private ImageView coverImage;
    private TextView typeText;
    private TextView progressText;
    private LinearLayout optionsLayout;
    private RelativeLayout parseLayout;
    private TextView answerText;
    private TextView choiceText;
    private RelativeLayout standpointLayout;
    private WebView standpointView;
    private WebView explainView;
    private CustomerScrollView scrollView;
    private TextView peepText;
    private ImageView descIcon;
    /**
     * The activity's index view; it anchors the menu popup, and clicks on it arrive here as
     * R.id.tv_index.
     */
    private View anchorView;
    /**
     * True while the answer is hidden and the toggle offers to reveal it; the reveal handlers flip
     * it, and any option toggle made while checkable sets it back to true.
     */
    private boolean peekMode;
    //交卷确认dialog
    private com.cybevel.cloudinstitute.view.dialog.CustomDialog.Builder submitDialog;
    /**
     * Replaced by a fresh JsonApi for each collect-related request, so each callback belongs to
     * its own request.
     */
    private com.cybevel.cloudinstitute.network.JsonApi httpRequester;
    //收藏布局：收藏图标和收藏文字
    private ImageView collectIcon;
    /**
     * User id read from the application in onCreateView and sent with every collect request.
     */
    private int uid;
    private TextView collectText;
    private ShareModel shareModel;
    private ShareBean shareBean;

    /**
     * Starts with answers selectable and hidden; the three lists and myChoices are created here so
     * that collectAnswers can clear and fill them without null checks.
     */
    public EverydayMultipleChoiceFragment() {
        this.cardDatas = new ArrayList<>();
        this.checkboxNumbers = new ArrayList<>();
        this.radioNumbers = new ArrayList<>();
        checkable = true;
        peekMode = true;
        countedToday = false;
        myChoices = new HashMap<>();
    }

    /**
     * Chains to the no-argument constructor first, so the same defaults hold before the question
     * and index are set.
     */
    public EverydayMultipleChoiceFragment(Checkboxte question, int i) {
        this();
        this.question = question;
        index = i;
    }

    /**
     * 检查是否收藏
     */
    private void checkCollected(final int id) {
        // The id argument is the id of the clicked view and decides what happens once the state
        // arrives: the index view opens the menu popup showing that state, and the collect row in
        // the popup toggles it.
        httpRequester = new com.cybevel.cloudinstitute.network.JsonApi();
        Map<String, String> params = new HashMap<>();
        // The id is looked up in the activity's question-id list at the current position, clamped
        // at zero: position 3 reads element 3, and positions 0 or -1 both read element 0.
        Integer questionId = learningActivity.getQuestionIds().get(learningActivity.getPosition() - 1 < 0 ? 0 : learningActivity.getPosition());
        params.put("questionId", String.valueOf(questionId));
        params.put("uid", String.valueOf(uid));
        httpRequester.sendPost("http://exam-api.example/api/testpaper/question/is_collect", params);
        LogUtil.logWarning(TAG, "QUESTION_XID=" + question.getId() + "---UID+=" + uid);
        httpRequester.setCallback(new com.cybevel.cloudinstitute.network.JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___getData___+onResponse", response.toString());
                    // Only code 1 is acted on; any other code returns without changing the UI.
                    int succ = (Integer) response.get("code");
                    switch (succ) {
                        case 1:
                            //收藏的参数值
                            int isCollect = (Integer) response.get("isCollect");
                            switch (id) {
                                case R.id.tv_index:
                                    showCollectPopup(isCollect);
                                    break;
                                case R.id.llayout01:
                                    if (isCollect == 0) {
                                        //未收藏
                                        collectQuestion();
                                    } else {
                                        //已经被收藏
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

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______getData___+onErrorResponse", error.toString());
            }
        });
    }

    /**
     * Only the cover image, the peep text and the peep icon get this fragment as their click
     * listener here; the popup rows get it in showCollectPopup.
     */
    private void initViews(View v) {
        coverImage = (ImageView) v.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        typeText = (TextView) v.findViewById(R.id.tv_menu1);
        progressText = (TextView) v.findViewById(R.id.tv_menu2);
        optionsLayout = (LinearLayout) v.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) v.findViewById(R.id.rl_parse);
        answerText = (TextView) v.findViewById(R.id.tv_parse_2);
        choiceText = (TextView) v.findViewById(R.id.tv_parse_4);
        standpointLayout = (RelativeLayout) v.findViewById(R.id.rl_parse_2);
        standpointView = (WebView) v.findViewById(R.id.tv_parse_6);
        explainView = (WebView) v.findViewById(R.id.tv_parse_8);
        titleText = (TextView) v.findViewById(R.id.tv_tile1);
        scrollView = (CustomerScrollView) v.findViewById(R.id.sv_cd);
        peepText = (TextView) v.findViewById(R.id.tv_desc_4);
        peepText.setOnClickListener(this);
        descIcon = (ImageView) v.findViewById(R.id.iv_desc_4);
        descIcon.setOnClickListener(this);
        scrollView.setVerticalScrollBarEnabled(false);
        descLayout = (RelativeLayout) v.findViewById(R.id.rl_desc_4);

    }

    /**
     * Despite the parameter name, true hides the parse block and rebuilds a fresh set of unchecked
     * options, while false shows the parse block and marks the correct options.
     */
    private void setParseVisible(boolean visible) {
        if (parseLayout == null) {
            parseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse);
        }

        if (visible) {
            // checkable is set before the boxes are rebuilt, so the new boxes report the learner's
            // next picks to the listener.
            checkable = true;
            parseLayout.setVisibility(View.GONE);
            optionsLayout.removeAllViews();
            addOptions();
        } else {
            // checkable must be false before disableOptions and showCorrectAnswers run: both call
            // setChecked, and with the flag cleared those changes are not reported to the host as
            // answers.
            checkable = false;
            parseLayout.setVisibility(View.VISIBLE);
            disableOptions(optionsLayout);
            showCorrectAnswers();
        }
    }

    //显示收藏、答题卡、交卷、分享的弹窗
    private void showCollectPopup(int isCollect) {
        View view = rootView;
        // Each call inflates a new menu view, so the collect icon and text fields always point at
        // the popup currently on screen.
        View contentView = View.inflate(context, R.layout.layout_pull_answer_view, null);
        RelativeLayout collectLayout = (RelativeLayout) contentView.findViewById(R.id.llayout01);
        RelativeLayout cardLayout = (RelativeLayout) contentView.findViewById(R.id.llayout02);
        RelativeLayout submitLayout = (RelativeLayout) contentView.findViewById(R.id.llayout03);
        RelativeLayout shareLayout = (RelativeLayout) contentView.findViewById(R.id.ll_share);
        shareLayout.setVisibility(View.VISIBLE);
        //收藏图标和收藏文本
        collectIcon = (ImageView) collectLayout.findViewById(R.id.imageView1);
        collectText = (TextView) collectLayout.findViewById(R.id.textView1);
        // The icon and label show the state returned by the server, and collectQuestion and
        // cancelCollect later update the same two views in place.
        if (isCollect == 0) {
            //未收藏，则显示点击收藏
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
        }
        // All four rows route to this fragment's onClick, which tells them apart by view id.
        collectLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // The popup is sized to its content.
        popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background is set so that, together with setOutsideTouchable, a touch
        // outside the popup dismisses it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setTouchable(true);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Dismissing the popup in any way restores the activity's full opacity, undoing the
        // dimming applied when it is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                learningActivity.setBackgroundAlpha(1f);
            }
        });

        // The PopupWindow was created a few lines above, so at this point the else branch is the
        // one that runs.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The popup drops below the anchor, shifted right by half of the anchor's
            // layout-params width and down by 18 pixels, and the activity is dimmed to 70 percent
            // opacity while it is open.
            popupWindow.showAsDropDown(anchorView, anchorView.getLayoutParams().width / 2, 18);
            learningActivity.setBackgroundAlpha(0.7f);
        }
    }

    private void showQuestion() {
        // Shows the one-based index over the activity's last position; for example, index 2 with a
        // last position of 10 reads "3/10".
        progressText.setText((index + 1) + "/" + learningActivity.getLastPosition());

        new HtmlTextView(titleText, getActivity());
        // The title is the one-based number followed by the question title parsed from HTML and
        // appended after it.
        titleText.setText((index + 1) + ".");
        titleText.append(HtmlTextView.parseHtmlContent(titleText, question.getTitle()));
        // Only the first cover image is shown, and its stored path is prefixed with the API host
        // before loading; with no images, the image view is hidden.
        if (question.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            String url = "http://exam-api.example" + question.getCoverImg().get(0);
            com.cybevel.cloudinstitute.util.ImageLoaderHelper.getInstance().displayImage(url, coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // Registers this page's ValuesCallback on the activity; whenever the activity reports
        // values, the position is stored here and then pushed back to the activity.
        learningActivity.setListener(new com.cybevel.cloudinstitute.listener.ValuesCallback() {

            @Override
            public void onValuesChanged(int position, int peels, int stratagyType) {
                status = stratagyType;
                EverydayMultipleChoiceFragment.this.position = position;
                learningActivity.setPosition(EverydayMultipleChoiceFragment.this.position);
                if (status == -1) {
                    learningActivity.getTitleView().setText("答题卡");
                }
            }
        });
        typeText.setText("多选题");
        // Options are built last, after the title and image are in place.
        addOptions();
    }

    private void showParse() {
        // The chosen-answer text is visible only while peekMode is true; the reveal handlers call
        // this right after flipping peekMode, so revealing the answer hides it.
        if (peekMode) {
            choiceText.setVisibility(View.VISIBLE);
        } else {
            choiceText.setVisibility(View.INVISIBLE);
        }
        answerText.setText(question.getAnswer());
        // loadDataWithBaseURL is given the HTML text directly with a UTF-8 type, so markup in the
        // standpoint and explanation is rendered as-is.
        standpointView.loadDataWithBaseURL(null, question.getStandpoint(), "text/html", "utf-8", null);
        explainView.loadDataWithBaseURL(null, question.getExplain(), "text/html", "utf-8", null);
    }

    /**
     * Adds one CheckBox per option, in list order, so child index i of optionsLayout corresponds
     * to option i; showCorrectAnswers and OptionCheckListener both rely on this mapping.
     */
    private void addOptions() {
        List<Opts> listOptions = question.getOpts();
        // Padding and margin are given in dp and converted to pixels, so the spacing stays the
        // same across screen densities.
        int padding = ResourceUtil.dip2px(10f);
        int paddingLeft = ResourceUtil.dip2px(10f);
        int paddingRight = ResourceUtil.dip2px(15f);
        int margin = ResourceUtil.dip2px(20f);
        for (int i = 0; i < listOptions.size(); i++) {
            CheckBox box = new CheckBox(getActivity());
            new HtmlTextView(box, getActivity());
            // The label is the option letter and a dot, followed by the option's HTML title
            // rendered as spans.
            box.setText(listOptions.get(i).getOpt() + ".");
            box.append(HtmlTextView.toSpanned(box, listOptions.get(i).getPic_title()));
            box.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            box.setPadding(paddingLeft, padding, paddingRight, padding);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The native check mark is replaced by a transparent drawable, so the checked state
            // shows only through the background selector and the text color selector.
            box.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Each box fills the width with weight 1 and has a 20 dp top margin, which separates
            // it from the box above.
            LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            paramsLL.setMargins(0, margin, 0, 0);
            box.setLayoutParams(paramsLL);
            // textColors and checkBackground are overwritten on every pass; each box gets its own
            // selector instance, built from newly loaded drawables.
            textColors = getActivity().getResources()
                    .getColorStateList(R.color.checkbox_text_selector);
            if (textColors != null) {
                box.setTextColor(textColors);
            }
            Drawable defaultDrawable = ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state);
            Drawable selectedDrawable = ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state);
            checkBackground = com.cybevel.cloudinstitute.util.ShapeSelectorUtil.createCheckedSelector(defaultDrawable, selectedDrawable);
            box.setBackgroundDrawable(checkBackground);
            // Each box gets its own listener holding its index, which is then turned into a letter
            // when the box changes state.
            box.setOnCheckedChangeListener(new OptionCheckListener(listOptions, i));
            optionsLayout.addView(box);
        }
    }

    /**
     * Marks every option whose letter appears anywhere in the answer string: for the answer "ACD",
     * children 0, 2 and 3 are checked, given the right-answer background and turned green, while
     * the other children stay unchecked.
     */
    private void showCorrectAnswers() {
        String answer = question.getAnswer();
        if (answer.indexOf("A") >= 0) {
            CheckBox box = (CheckBox) optionsLayout.getChildAt(0);
            box.setChecked(true);
            box.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("B") >= 0) {
            CheckBox box = (CheckBox) optionsLayout.getChildAt(1);
            box.setChecked(true);
            box.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("C") >= 0) {
            CheckBox box = (CheckBox) optionsLayout.getChildAt(2);
            box.setChecked(true);
            box.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("D") >= 0) {
            CheckBox box = (CheckBox) optionsLayout.getChildAt(3);
            box.setChecked(true);
            box.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("E") >= 0) {
            CheckBox box = (CheckBox) optionsLayout.getChildAt(4);
            box.setChecked(true);
            box.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("F") >= 0) {
            CheckBox box = (CheckBox) optionsLayout.getChildAt(5);
            box.setChecked(true);
            box.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("G") >= 0) {
            CheckBox box = (CheckBox) optionsLayout.getChildAt(6);
            box.setChecked(true);
            box.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("H") >= 0) {
            CheckBox box = (CheckBox) optionsLayout.getChildAt(7);
            box.setChecked(true);
            box.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("I") >= 0) {
            CheckBox box = (CheckBox) optionsLayout.getChildAt(8);
            box.setChecked(true);
            box.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answer.indexOf("J") >= 0) {
            CheckBox box = (CheckBox) optionsLayout.getChildAt(9);
            box.setChecked(true);
            box.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
    }

    /**
     * Closes the menu popup first, then requests share data for the current question and shows the
     * share panel only when the reply carries code 1; errors are ignored.
     */
    private void showShareDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        HashMap<String, String> params = new HashMap<>();
        // The request sends type 1 and questionType 0, with keyId set to the current question id
        // using the same clamped lookup as the collect calls.
        params.put("type", "1");
        Integer questionId = learningActivity.getQuestionIds().get(learningActivity.getPosition() - 1 < 0 ? 0 : learningActivity.getPosition());
        params.put("keyId", String.valueOf(questionId));
        params.put("questionType", "0");
        // The share panel is anchored on the activity's exam layout rather than on this fragment's
        // view.
        final View view = learningActivity.findViewById(R.id.rl_exam_layout);
        shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {
            @Override
            public void onResponse(ShareBean result) {
                if (result.getCode() == 1) {
                    // The reply is stored, and then the share model is reset with it before it
                    // shows.
                    shareBean = result;
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(view);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Acts only while peekMode is true: the onClick handlers call it before flipping the flag, so
     * it runs on reveal and does nothing on hide.
     */
    private void countExercise() {
        if (peekMode) {
            // Passes getSimpleActivityName() + 1 to setPageIndex at most once per fragment
            // instance; for example, a value of 4 becomes 5 the first time this page is revealed,
            // and later reveals leave it alone.
            if (!countedToday) {
                countedToday = true;
                int simpleName = learningActivity.getSimpleActivityName() + 1;
                learningActivity.setPageIndex(simpleName);
            }
            Map<String, String> map = new HashMap<>();
            map.put("category_name", ConfigSpUtil.getString3(getActivity(), "seletecd_category"));
            map.put("exam_id", String.valueOf(learningActivity.getQuestionIds().get(learningActivity.getPosition() - 1 < 0 ? 0 : learningActivity.getPosition())));
            // Each reveal logs an analytics event, even after the first one.
            MobclickAgent.onEvent(getActivity(), "action_exercise_everyday");
        }
    }

    /**
     * collectAnswers must run first, because it refreshes checkAnswers and radioAnswers from the
     * activity before they are tested.
     */
    private void submitAnswers() {
        LogUtil.logWarning(TAG, "submitPapers");
        collectAnswers();
        // Continues to the confirmation dialog if either answer map has at least one entry;
        // otherwise it closes the popup and shows a toast saying nothing has been answered.
        if ((checkAnswers != null && checkAnswers.size() > 0) || (radioAnswers != null && radioAnswers.size() > 0)) {
            showSubmitDialog();
        } else {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            ToastUtil.showToast(context, "您还没有做题!");
        }
    }

    //将答案布局中的信息全部收集
    private void collectAnswers() {
        // The lists and answer maps are re-read from the activity on every submit. cardDatas,
        // radioNumbers and checkboxNumbers are cleared first, so a repeated submit on the same
        // fragment starts from empty lists.
        cardDatas.clear();
        radioNumbers.clear();
        checkboxNumbers.clear();
        questionList = learningActivity.getListBean();
        checkboxList = questionList.getCheckboxList();
        radioList = questionList.getRadioList();
        checkAnswers = learningActivity.getMessages();
        radioAnswers = learningActivity.getCallMessages();
        // Each radio question adds its one-based number and a CardData holding its id and answer;
        // the radio questions go into cardDatas before any checkbox question.
        if (radioList != null && radioList.size() > 0) {
            initRadioAnswers();
            for (int i = 0; i < radioList.size(); i++) {
                radioNumbers.add(i + 1);
                Radioboxte radioboxte = radioList.get(i);
                String answer = radioboxte.getAnswer();
                //获取题目的id
                int id = radioboxte.getId();
                CardData cardData = new CardData();
                cardData.setAnswer(answer);
                cardData.setId(id);
                cardDatas.add(cardData);
            }
        }
        // Checkbox questions are appended after the radio ones, with their numbering starting
        // again at 1.
        if (checkboxList != null && checkboxList.size() > 0) {
            initCheckAnswers();
            for (int i = 0; i < checkboxList.size(); i++) {
                checkboxNumbers.add(i + 1);
                Checkboxte checkboxte = checkboxList.get(i);
                String answer = checkboxte.getAnswer();
                int id = checkboxte.getId();
                CardData cardData = new CardData();
                cardData.setAnswer(answer);
                cardData.setId(id);
                cardDatas.add(cardData);
            }
        }
        // myDatas lists every id in myChoices with its formatted answer; this list is the my_data
        // JSON that gets posted.
        if (myChoices != null & myChoices.size() > 0) {
            myDatas = new ArrayList<>();
            Set<Integer> keys = myChoices.keySet();
            for (int key : keys) {
                Mydata mydata = new Mydata();
                mydata.setId(key);
                mydata.setCheck(myChoices.get(key));
                myDatas.add(mydata);
            }
        }
        // radioDatas and checkDatas take their keys from the raw activity maps but their values
        // from myChoices, so each entry holds the formatted answer.
        if (radioAnswers != null & radioAnswers.size() > 0) {
            radioDatas = new ArrayList<>();
            Set<Integer> keys = radioAnswers.keySet();
            for (int key : keys) {
                Mydata mydata = new Mydata();
                mydata.setId(key);
                mydata.setCheck(myChoices.get(key));
                radioDatas.add(mydata);
            }
        }
        if (checkAnswers != null & checkAnswers.size() > 0) {
            checkDatas = new ArrayList<>();
            Set<Integer> keys = checkAnswers.keySet();
            for (int key : keys) {
                Mydata mydata = new Mydata();
                mydata.setId(key);
                mydata.setCheck(myChoices.get(key));
                checkDatas.add(mydata);
            }
        }
        //遍历id，存储questionIds
        questionIds = new int[cardDatas.size()];
        // For example, two radio questions with ids 11 and 12 and three checkbox questions with
        // ids 21, 22 and 23 give questionIds [11, 12, 21, 22, 23].
        for (int i = 0; i < cardDatas.size(); i++) {
            questionIds[i] = cardDatas.get(i).getId();
        }
    }

    /**
     * Question ids of the answered radio and checkbox questions, filled by the two init methods
     * and passed to AnswerData for the results screen.
     */
    private List<Integer> radioKeys;
    private List<Integer> checkKeys;

    //把单选题的答案整理进myChoices
    private void initRadioAnswers() {
        // Runs from collectAnswers only when the list bean has radio questions; each answered
        // radio question is copied into myChoices through StringUtil2.formatAnswer.
        if (radioAnswers != null & radioAnswers.size() > 0) {
            radioKeys = new ArrayList<>();
            Set<Integer> keys = radioAnswers.keySet();
            for (int key : keys) {
                radioKeys.add(key);
                myChoices.put(key, StringUtil2.formatAnswer(radioAnswers.get(key)));
                LogUtil.logDebug(TAG, "initRadio---键名：" + key + "值名：" + StringUtil2.formatAnswer(radioAnswers.get(key)));
            }
        }
    }

    /**
     * Runs after initRadioAnswers, so if a checkbox answer has the same question id as a radio
     * answer, the checkbox value overwrites the radio value in myChoices.
     */
    private void initCheckAnswers() {
        if (checkAnswers != null & checkAnswers.size() > 0) {
            checkKeys = new ArrayList<>();
            Set<Integer> keys = checkAnswers.keySet();
            for (int key : keys) {
                LogUtil.logDebug(TAG, "键名：" + key);
                checkKeys.add(key);
                myChoices.put(key, StringUtil2.formatAnswer(checkAnswers.get(key)));
                LogUtil.logDebug(TAG, "--initCheck键名：" + key + "值名：" + StringUtil2.formatAnswer(checkAnswers.get(key)));
            }
        }
    }

    /**
     * Closes the menu popup, takes snapshots of the counts, ids and JSON strings into finals for
     * the dialog callback, logs an analytics event, and asks for confirmation before posting.
     */
    private void showSubmitDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Having no radio list counts as zero radio questions.
        final int radioCount = radioList == null ? 0 : radioList.size();
        final int checkboxCount = checkboxList.size();
        final int currentIndex = BaseApplication.getInstance().getCurrentIndex();
        final int userId = BaseApplication.getInstance().getUserId();
        // The three lists built by collectAnswers are serialized now, so the post sends what was
        // collected at the moment the dialog opened.
        String myJson = JsonUtil.toJson2(myDatas);
        final String jsonString = myJson;
        String radioJson = JsonUtil.toJson2(radioDatas);
        String checkJson = JsonUtil.toJson2(checkDatas);
        final String ckbox_datas = checkJson;
        final String radio_datas = radioJson;
        LogUtil.logWarning(TAG, "chboxlen=" + radioCount + ",radiolen=" + checkboxCount + ",category_id=" + currentIndex + ",isnext=false,checkedTime=checkedTime"
                + ",uid=" + userId + ",jsonString=" + jsonString + ",ckbox_datas=" + ckbox_datas + ",radio_datas=" + radio_datas);

        String string = ConfigSpUtil.getString3(context, "seletecd_category");
        LogUtil.logWarning(TAG, "string=" + string + "---&&&&&____string=" + string);
        // The total is the activity's getFragments2 size minus one, and both rates are percentages
        // of that total.
        HashMap<String, String> map = new HashMap<>();
        map.put("category", String.valueOf(string));
        map.put("type", "每日一练");
        map.put("total", String.valueOf(learningActivity.getFragments2().size()-1));
        map.put("do_exercise", String.valueOf(myChoices.size()));
        // For example, 4 entries in myChoices with 11 fragments give a total of 10 and a do_rate
        // of 40.0.
        map.put("do_rate", String.valueOf((float)myChoices.size() / (float)(learningActivity.getFragments2().size()-1)*100));
        map.put("do_peep", String.valueOf((float)learningActivity.getSimpleActivityName() / (float)(learningActivity.getFragments2().size()-1) * 100));
        MobclickAgent.onEvent(context, "action_answers_everyday", map);

        submitDialog = new com.cybevel.cloudinstitute.view.dialog.CustomDialog.Builder(context);
        submitDialog.setTitle(R.string.prompt);
        submitDialog.setMessage(R.string.post_opt);
        submitDialog.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The post is sent with the current category index as the category id, isNext
                // false and a null checked time, and the dialog closes right after the request is
                // queued.
                postPractice(radioCount, checkboxCount, String.valueOf(currentIndex), false, null, userId, jsonString, ckbox_datas, radio_datas);
                dialog.dismiss();
            }
        });
        // Cancelling only closes the dialog; the collected lists stay as they are until the next
        // submit rebuilds them.
        submitDialog.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        submitDialog.create().show();
    }

    /**
     * Wraps both activity answer maps in SerializableMap (radio answers under mRHashmap, checkbox
     * answers under mCHashmap), together with the peep count and the list bean, and opens the
     * answer card.
     */
    private void openAnswerCard() {
        Intent intent = new Intent(context, EverydayCardActivity.class);
        Bundle bundle = new Bundle();
        SerializableMap serializableMap1 = new SerializableMap();
        serializableMap1.setMap(learningActivity.getCallMessages());
        bundle.putSerializable("mRHashmap", serializableMap1);
        SerializableMap serializableMap2 = new SerializableMap();
        serializableMap2.setMap(learningActivity.getMessages());
        bundle.putSerializable("mCHashmap", serializableMap2);
        bundle.putInt("ClickPeep", learningActivity.getSimpleActivityName());
        bundle.putSerializable("qListData", learningActivity.getListBean());
        intent.putExtras(bundle);
        learningActivity.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        // The answer card is started from the activity with request code 0, so its result is
        // delivered to the activity's onActivityResult, not to this fragment's.
        learningActivity.startActivityForResult(intent, 0);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    //取消收藏
    private void cancelCollect() {
        // Sends an uncollect request with type 1 for the current question; on code 1 the popup's
        // icon and label switch back to the uncollected state, and then a toast is shown.
        httpRequester = new com.cybevel.cloudinstitute.network.JsonApi();
        Map<String, String> params = new HashMap<>();
        Integer questionId = learningActivity.getQuestionIds().get(learningActivity.getPosition() - 1 < 0 ? 0 : learningActivity.getPosition());
        params.put("questionId", String.valueOf(questionId));
        params.put("uid", String.valueOf(uid));
        int type = 1;
        params.put("type", String.valueOf(type));
        httpRequester.sendPost("http://exam-api.example/api/testpaper/question/delect_collect", params);
        httpRequester.setCallback(new com.cybevel.cloudinstitute.network.JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___deCollect___+onResponse", response.toString());
                    int succ = (Integer) response.get("code");
                    switch (succ) {
                        case 1:
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            collectText.setText("收藏");
                            ToastUtil.showToast(context, "取消收藏");
                            break;
                    }

                    // The popup is closed whether the reply parses or not, and the error callback
                    // closes it too, so the menu never stays open after a collect action.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", error.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    //收藏题目
    private void collectQuestion() {
        // Sends a collect request for the current question, resolved by the same clamped position
        // lookup used in checkCollected.
        httpRequester = new com.cybevel.cloudinstitute.network.JsonApi();
        Map<String, String> params = new HashMap<>();
        Integer questionId = learningActivity.getQuestionIds().get(learningActivity.getPosition() - 1 < 0 ? 0 : learningActivity.getPosition());
        params.put("questionId", String.valueOf(questionId));
        params.put("uid", String.valueOf(uid));
        httpRequester.sendPost("http://exam-api.example/api/testpaper/question/question_collect", params);
        httpRequester.setCallback(new com.cybevel.cloudinstitute.network.JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___incollect___+onResponse", response.toString());
                    int succ = (Integer) response.get("code");

                    switch (succ) {
                        // On code 1 the label and icon of the popup still on screen switch to
                        // collected, and a confirmation toast is shown.
                        case 1:
                            //显示已收藏文字
                            collectText.setText("已收藏");
                            //更换收藏图标
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
                            ToastUtil.showToast(context, "收藏成功");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The popup closes after any reply, including a code other than 1.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______incollect___+onErrorResponse", error.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });
    }

    //取消所有选项的勾选并禁用
    public void disableOptions(LinearLayout layout) {
        // Every child is cast to CheckBox, which holds because addOptions adds nothing else to
        // optionsLayout; unchecking happens before disabling, and both leave the host's answers
        // untouched only because checkable is already false.
        for (int i = 0; i < layout.getChildCount(); i++) {
            ((CheckBox) layout.getChildAt(i)).setChecked(false);
            layout.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Shows a wait dialog, posts the category, user id, my_data JSON and joined question ids, and
     * on code 1 opens the results screen and logs the answer ratios.
     */
    protected void postPractice(int radioCount, int checkboxCount, String categoryId, boolean isNext, String checkedTime, int userId, String myJson, String exCkbox, String exRadio) {
        waitDialog = DialogHelper.getWaitDialog(getActivity(), R.string.progress_postdata);
        waitDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("category_id", String.valueOf(categoryId));
        map.put("uid", String.valueOf(userId));
        map.put("my_data", String.valueOf(myJson));
        map.put("q_ids", String.valueOf(com.cybevel.cloudinstitute.util.StringUtil2.joinIds(questionIds)));

        String key = categoryId + String.valueOf(userId) + "EverydayCardFragment";
        RequestQueue queue = BaseApplication.getRequestQueue();
        GsonRequest<TestResultBean> gsonRequest = new GsonRequest<>(Request.Method.POST, "http://exam-api.example/api/user/learning/everyday_postopt", TestResultBean.class, map, new Response.Listener<TestResultBean>() {
            @Override
            public void onResponse(TestResultBean bean) {
                waitDialog.dismiss();
                // Any code other than 1 only logs the failure; the wait dialog is still dismissed
                // first.
                if (bean.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    // openResults finishes the activity, so the analytics below run after the
                    // results screen has already been started.
                    openResults(bean);
                    HashMap<String, String> params = new HashMap<>();
                    // The format prints a ratio as a percentage with two decimals; for example, 4
                    // answers out of 10 questions gives 0.4, printed as "40.00%".
                    DecimalFormat decimalFormat = new DecimalFormat("##.00%");
                    params.put("category_name", ConfigSpUtil.getString3(getActivity(), "seletecd_category"));
                    params.put("answer_count", String.valueOf(myDatas.size()));
                    params.put("answer_ratio", String.valueOf(decimalFormat.format((double) myDatas.size() / bean.getQuestionList().size())));
                    // The peep ratio uses the activity's getSelectedCount over the number of
                    // questions in the response.
                    params.put("peep_ratio", String.valueOf(decimalFormat.format((double) learningActivity.getSelectedCount() / bean.getQuestionList().size())));
                    MobclickAgent.onEvent(getActivity(), "action_answers_everyday", params);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors show a toast and dismiss the wait dialog.
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
                waitDialog.dismiss();
            }
        });
        // The request uses the project's HttpRetryPolicy before it is queued on the shared
        // application queue.
        gsonRequest.setRetryPolicy(new com.cybevel.cloudinstitute.util.http.HttpRetryPolicy());
        queue.add(gsonRequest);
    }

    /**
     * Packs AnswerData (numbers, lists, keys and both answer maps), the result bean, the list bean
     * and myDatas into the results screen's extras, then finishes the learning activity; with a
     * null bean nothing happens.
     */
    protected void openResults(TestResultBean bean) {
        AnswerData data = new AnswerData(checkboxNumbers, radioNumbers, checkboxList, radioList, radioKeys, checkKeys, checkAnswers, radioAnswers);
        if (bean != null) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, EverydayResults.class);
            bundle.putSerializable("AnswerData", data);
            bundle.putSerializable("TestResultBean", bean);
            bundle.putSerializable("QListBean", questionList);
            bundle.putSerializable("myDatas", (Serializable) myDatas);
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share model as well.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override//保证Activity实现了接口
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement ActionCallback fails at attach time with a
            // ClassCastException, not later on the first option toggle.
            listener = (com.cybevel.cloudinstitute.listener.ActionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from this page's own views and from the four popup rows, telling them
        // apart by view id.
        switch (v.getId()) {
            case R.id.tv_index:
                LogUtil.logWarning(TAG, "tv_index");
                //判断该题目是否已收藏
                checkCollected(R.id.tv_index);
                break;

            // The peep text and the peep icon run identical code: reveal when peekMode is true,
            // hide when it is false.
            case R.id.tv_desc_4:
                if (peekMode) {
                    descLayout.setVisibility(View.VISIBLE);
                    peepText.setVisibility(View.VISIBLE);
                    peepText.setTextColor(getActivity().getResources().getColor(R.color.orange));
                    descIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_peeping2));
                    peepText.setText("收起答案");
                    // countExercise runs before peekMode is cleared, which is why the reveal is
                    // counted.
                    countExercise();
                    peekMode = false;
                    // Showing the parse block unchecks and disables the learner's boxes and marks
                    // the correct ones, and then showParse refreshes the answer and explanation
                    // views.
                    setParseVisible(false);
                    showParse();
                } else {
                    descLayout.setVisibility(View.VISIBLE);
                    peepText.setVisibility(View.VISIBLE);
                    peepText.setTextColor(getActivity().getResources().getColor(R.color.tab_main_text2));
                    descIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_steal));
                    peepText.setText("偷窥答案");
                    // peekMode is still false at this point, so countExercise does nothing when
                    // the answer is hidden again.
                    countExercise();
                    peekMode = true;
                    // Hiding the answer rebuilds unchecked options, so the boxes no longer show
                    // the earlier picks even though the activity's answer maps still hold them.
                    setParseVisible(true);
                    showParse();
                }
                break;

            case R.id.iv_img:
                Intent intent = new Intent(getActivity(), AskImageActivity.class);
                // Passes the first cover image path, as stored before the host prefix is added, to
                // the image viewer; the image view is shown only when at least one image exists.
                intent.putExtra("img", question.getCoverImg().get(0));
                //获取第一个图片的地址放到intent传递的数据中,并开启AskImageActivity
                getActivity().startActivity(intent);
                break;
            case R.id.iv_desc_4:
                if (peekMode) {
                    descLayout.setVisibility(View.VISIBLE);
                    peepText.setVisibility(View.VISIBLE);
                    peepText.setTextColor(getActivity().getResources().getColor(R.color.orange));
                    descIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_peeping2));
                    peepText.setText("收起答案");
                    countExercise();
                    peekMode = false;
                    setParseVisible(false);
                    showParse();
                } else {
                    descLayout.setVisibility(View.VISIBLE);
                    peepText.setVisibility(View.VISIBLE);
                    peepText.setTextColor(getActivity().getResources().getColor(R.color.tab_main_text2));
                    descIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_steal));
                    peepText.setText("偷窥答案");
                    countExercise();
                    peekMode = true;
                    setParseVisible(true);
                    showParse();
                }
                break;
            case R.id.llayout01:
                // The collect row does not trust the icon state; it asks the server again and then
                // collects or uncollects.
                checkCollected(R.id.llayout01);
                break;
            case R.id.llayout02:
                openAnswerCard();
                break;
            case R.id.llayout03:
                submitAnswers();
                break;
            case R.id.ll_share:
                showShareDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to EverydayLearning without a check. The index view is the activity's
        // own view, and the page in view sets itself as that view's click listener, here or in
        // setUserVisibleHint.
        learningActivity = (EverydayLearning) getActivity();
        // The same host is kept as a Context for dialogs, toasts and intents.
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_multiplechoice, container, false);
        // The anchor must be set before anything can show the popup, since showCollectPopup
        // positions on it.
        anchorView = learningActivity.getIndexView();
        answerIndexWhileVisible(anchorView);
        uid = BaseApplication.getInstance().getUserId();
        // Views must be bound before showQuestion and showParse, since both write into them.
        initViews(rootView);
        showQuestion();
        showParse();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The share model is created here, so it exists by the time any share click or activity
        // result arrives.
        shareModel = new ShareModel((Activity) context,shareBean);
        shareModel.analytics("试题答题页","action_share_everyday");
    }

    /**
     * Shared by all option boxes but reassigned for each one in addOptions.
     */
    private ColorStateList textColors;
    private Drawable checkBackground;

    /**
     * Listens to one option box; when checkable is true, a check sends the option's letter to the
     * host, an uncheck asks the host to drop that letter, and afterwards the host's current choice
     * for this question is shown.
     */
    private class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * The buffer is emptied after every use, so each onCollect call receives exactly one
         * letter.
         */
        StringBuffer selectedLetters = new StringBuffer("");
        private int optionIndex;

        public OptionCheckListener(List<Opts> ops, int i) {
            optionIndex = i;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Changes made while answers are revealed are ignored here, as are the checks and
            // unchecks that setParseVisible makes.
            if (checkable) {
                // Any learner pick puts the page back into hidden-answer mode.
                peekMode = true;
                if (isChecked) {

                    // The box index maps to a letter in order: index 0 is A, index 2 is C, up to
                    // index 10 as K; any other index sends nothing.
                    switch (optionIndex) {
                        case 0:
                            listener.onCollect(question.getId(), selectedLetters.append("A").toString());
                            break;
                        case 1:
                            listener.onCollect(question.getId(), selectedLetters.append("B").toString());
                            break;
                        case 2:
                            listener.onCollect(question.getId(), selectedLetters.append("C").toString());
                            break;
                        case 3:
                            listener.onCollect(question.getId(), selectedLetters.append("D").toString());
                            break;
                        case 4:
                            listener.onCollect(question.getId(), selectedLetters.append("E").toString());
                            break;
                        case 5:
                            listener.onCollect(question.getId(), selectedLetters.append("F").toString());
                            break;
                        case 6:
                            listener.onCollect(question.getId(), selectedLetters.append("G").toString());
                            break;
                        case 7:
                            listener.onCollect(question.getId(), selectedLetters.append("H").toString());
                            break;
                        case 8:
                            listener.onCollect(question.getId(), selectedLetters.append("I").toString());
                            break;
                        case 9:
                            listener.onCollect(question.getId(), selectedLetters.append("J").toString());
                            break;
                        case 10:
                            listener.onCollect(question.getId(), selectedLetters.append("K").toString());
                            break;
                    }
                    selectedLetters.delete(0, selectedLetters.length());
                } else {
                    // An uncheck sends only that option's letter, which leaves it to the host to
                    // remove the letter from the stored answer.
                    switch (optionIndex) {
                        case 0:
                            listener.onCancelCollect(question.getId(), "A");
                            break;
                        case 1:
                            listener.onCancelCollect(question.getId(), "B");
                            break;
                        case 2:
                            listener.onCancelCollect(question.getId(), "C");
                            break;
                        case 3:
                            listener.onCancelCollect(question.getId(), "D");
                            break;
                        case 4:
                            listener.onCancelCollect(question.getId(), "E");
                            break;
                        case 5:
                            listener.onCancelCollect(question.getId(), "F");
                            break;
                        case 6:
                            listener.onCancelCollect(question.getId(), "G");
                            break;
                        case 7:
                            listener.onCancelCollect(question.getId(), "H");
                            break;
                        case 8:
                            listener.onCancelCollect(question.getId(), "I");
                            break;
                        case 9:
                            listener.onCancelCollect(question.getId(), "J");
                            break;
                        case 10:
                            listener.onCancelCollect(question.getId(), "K");
                            break;
                    }
                }
                // After the host has updated its map, the stored choice for this question id is
                // shown in the choice text; if no entry exists, the previous text stays.
                Map<Integer, String> messages = learningActivity.getMessages();
                if (messages.get(question.getId()) != null) {
                    choiceText.setText(messages.get(question.getId()));
                }
            }

        }

    }
}
