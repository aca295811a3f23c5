/*
 * Shows one multiple-choice exam question inside the ExamPonitLearing activity, draws its options
 * as CheckBoxes and reports each check or uncheck to the host through ActionCallback. A toggle
 * under the question reveals the answer and explanation, locking the options and marking the
 * correct ones, or hides them again and rebuilds fresh options. A popup shown under the activity's
 * index view asks the server for the question's collected state and toggles it, opens the answer
 * card, shares the question, or submits the paper. Submitting merges the single- and
 * multiple-choice answer maps held by the activity into one list and posts it after a confirm
 * dialog; on success it caches the posted parameters and opens the results screen. Most shared
 * state lives in the activity: item ids, current position, answer maps and the peep count are read
 * and written through it.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Html;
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

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.SerializableMap;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.AnswerCardActivity;
import com.cybevel.cloudinstitute.ui.activity.AnswerResults;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.ExamPonitLearing;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.HtmlUtil;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.JsonUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ShapeSelectorUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.CustomerScrollView;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多选题
 */
@SuppressLint("ValidFragment")
public class MultipleChoiceFragment extends BaseFragment {
    /**
     * Position last pushed in by the activity's ValuesCallback; it is also written back to the
     * activity as its current position.
     */
    private int currentIndex;
    /**
     * Return type from the same callback; -1 makes the activity title show the answer-card text.
     */
    private int answerStatus;
    /**
     * Question this fragment renders. Only the two-argument constructor sets it, and onCreateView
     * dereferences it through bindQuestion, so the fragment must be built with that constructor.
     */
    private Checkboxte currentQuestion;
    /**
     * Zero-based position of this question, shown one-based in the title and progress text.
     */
    private int questionIndex;
    /**
     * Host activity cast in onAttach; receives one letter per option checked or unchecked.
     */
    public ActionCallback answerListener;


    /**
     * Keeps the question and its index for onCreateView; nothing is rendered until the view is
     * created.
     */
    public MultipleChoiceFragment(Checkboxte question, int index) {
        currentQuestion = question;
        questionIndex = index;
    }

    /**
     * Leaves currentQuestion null, so creating the view from an instance built this way fails in
     * bindQuestion.
     */
    public MultipleChoiceFragment() {
    }

    private TextView titleText;
    private TextView progressText;
    private ImageView coverImage;
    private LinearLayout optionsLayout;
    private RelativeLayout parseLayout;
    private TextView answerText;
    private TextView optionHintText;
    private RelativeLayout parseContainer;
    private WebView standpointWeb;
    private WebView explainWeb;
    private TextView descText;
    private ImageView descIcon;
    private RelativeLayout descLayout;
    private TextView collectText;
    private ImageView collectIcon;
    private TextView parseTextOne, parseTextTwo, questionTypeText;
    private View rootView;
    /**
     * Gate for OptionCheckListener: while false, programmatic check changes made when showing the
     * answer are not reported to the host.
     */
    private boolean isOptionsEnabled = true;
    private ColorStateList textColorStates;
    /**
     * True while the answer is hidden. It decides whether the hint text shows, whether a peek is
     * reported, and which branch the answer toggle takes.
     */
    private boolean isAnswerHidden = true;
    /**
     * Question id to formatted answer, filled from both activity maps before submit. Entries are
     * overwritten by id and are not removed anywhere here.
     */
    private Map<Integer, String> selectedAnswers = new HashMap<Integer, String>();
    private QListBean questionList;
    private List<Checkboxte> checkboxList;
    private List<Radioboxte> radioList;
    /**
     * Reference to the activity's multiple-choice answer map, taken at submit time and passed on
     * to the results screen.
     */
    private Map<Integer, String> checkAnswers;
    /**
     * Ensures one fragment raises the activity's peep count at most once, however many times its
     * answer is revealed.
     */
    private boolean isExerciseCounted = false;
    /**
     * Reference to the activity's single-choice answer map, taken at submit time.
     */
    private Map<Integer, String> radioAnswers;
    private int userId;
    /**
     * Built from selectedAnswers in collectAnswers and serialised as the my_data payload.
     */
    private List<Mydata> answerDataList;
    private ImageView menuIcon;
    private Context context;
    /**
     * Popup for collect, answer card, submit and share. Later calls dismiss it after they finish.
     */
    private PopupWindow menuPopup;
    private CustomerScrollView scrollView;
    private JsonApi httpRequest;
    private CustomDialog.Builder submitDialogBuilder;
    private ExamPonitLearing examActivity;
    /**
     * Cached share data. Null until the first successful share request, after which
     * showShareDialog reuses it without another request.
     */
    private ShareBean shareBean;
    private ShareModel shareModel;

    /**
     * Looks up whether the user has collected the current question. viewId picks what happens with
     * the answer: R.id.tv_index opens the menu popup showing that state, and R.id.llayout01 flips
     * the state on the server.
     */
    private void checkCollectStatus(final int viewId) {
        httpRequest = new JsonApi();
        HashMap<String, String> param = new HashMap<String, String>();
        // Question id comes from the activity's item id list at the current position; only a
        // position below zero is clamped to index 0, so position 3 uses item 3 and position -1
        // uses item 0.
        param.put("questionId", String.valueOf(examActivity.getItemIds().get(examActivity.getCurrentPosition() - 1 < 0 ? 0 : examActivity.getCurrentPosition())));
        param.put("uid", String.valueOf(userId));
        httpRequest.sendPost("http://exam.example/api/testpaper/question/is_collect", param);
        LogUtil.logWarning(TAG, "QUESTION_XID=" + currentQuestion.getId() + "---UID+=" + userId);
        httpRequest.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______getData___"
                        + "+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject obj) {

                try {
                    LogUtil.logWarning(TAG + "___getData___" + "+onResponse",
                            obj.toString());
                    // Only code 1 is acted on; any other code does nothing. A JSONException from a
                    // missing key is caught and printed.
                    switch ((Integer) obj.get("code")) {
                        case 1:
                            int isCollect = (Integer) obj.get("isCollect");
                            // The same response drives two flows, told apart by the id of the view
                            // that started the request.
                            switch (viewId) {
                                case R.id.tv_index:
                                    showCollectPopup(isCollect);
                                    break;
                                case R.id.llayout01:
                                    // isCollect 0 means not collected yet, so the click adds it;
                                    // any other value removes it.
                                    if (isCollect == 0) {
                                        addCollect(); //添加题目收藏
                                    } else {
                                        cancelCollect();
                                    }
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
     * Looks up the layout's views and wires clicks on the cover image and both parts of the answer
     * toggle to onClick.
     */
    private void initViews(View root) {
        questionTypeText = (TextView) root.findViewById(R.id.tv_menu1);
        progressText = (TextView) root.findViewById(R.id.tv_menu2);
        optionsLayout = (LinearLayout) root.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) root.findViewById(R.id.rl_parse);
        answerText = (TextView) root.findViewById(R.id.tv_parse_2);
        optionHintText = (TextView) root.findViewById(R.id.tv_parse_4);
        parseContainer = (RelativeLayout) root.findViewById(R.id.rl_parse_2);
        standpointWeb = (WebView) root.findViewById(R.id.tv_parse_6);
        explainWeb = (WebView) root.findViewById(R.id.tv_parse_8);
        parseTextOne = (TextView) root.findViewById(R.id.tv_parse_10);
        parseTextTwo = (TextView) root.findViewById(R.id.tv_parse_12);
        titleText = (TextView) root.findViewById(R.id.tv_tile1);
        coverImage = (ImageView) root.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        scrollView = (CustomerScrollView) root.findViewById(R.id.sv_cd);
        scrollView.setVerticalScrollBarEnabled(false);
        descText = (TextView) root.findViewById(R.id.tv_desc_4);
        descText.setOnClickListener(this);
        descIcon = (ImageView) root.findViewById(R.id.iv_desc_4);
        descIcon.setOnClickListener(this);
        descLayout = (RelativeLayout) root.findViewById(R.id.rl_desc_4);
    }

    /**
     * show true hides the explanation and rebuilds unchecked, enabled options; false shows the
     * explanation, clears and disables the options, then checks the correct ones.
     */
    private void setParseVisible(boolean show) {
        // Looks the layout up again if initViews has not assigned it; rootView must already be
        // inflated.
        if (parseLayout == null) {
            parseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse);
        }
        if (show) {
            isOptionsEnabled = true;
            LogUtil.logWarning(TAG, "isPullShow-------rl_parse.setVisibility(View.GONE)");
            parseLayout.setVisibility(View.GONE);
            optionsLayout.removeAllViews();
            createOptionViews();
        } else {
            // Must be set before resetOptions and markCorrectAnswers, whose setChecked calls would
            // otherwise send cancel and select events to the host for answers the user never
            // chose.
            isOptionsEnabled = false;
            LogUtil.logWarning(TAG, "isPullShow-------rl_parse.setVisibility(View.VISIBLE)");
            parseLayout.setVisibility(View.VISIBLE);
            // Unchecks and disables every option first, so only the correct ones end up checked.
            resetOptions(optionsLayout);
            markCorrectAnswers();
        }
    }

    /**
     * Builds the menu popup and shows the collect entry's icon and label for isCollect, where 0
     * means not collected. It also keeps that icon and label in fields so addCollect and
     * cancelCollect can update them later.
     */
    private void showCollectPopup(final int isCollect) {
        // Skips building the popup unless the fragment is attached or not yet detached.
        if (isAdded() || !isDetached()) {
            View contentView = View.inflate(context,
                    R.layout.layout_pull_answer_view, null);
            RelativeLayout llayoutOne = (RelativeLayout) contentView.findViewById(R.id.llayout01);
            RelativeLayout llayoutTwo = (RelativeLayout) contentView.findViewById(R.id.llayout02);
            RelativeLayout llayoutThree = (RelativeLayout) contentView.findViewById(R.id.llayout03);
            RelativeLayout shareView = (RelativeLayout) contentView.findViewById(R.id.ll_share);
            shareView.setVisibility(View.VISIBLE);
            collectIcon = (ImageView) llayoutOne.findViewById(R.id.imageView1);
            collectText = (TextView) llayoutOne.findViewById(R.id.textView1);
            if (isCollect == 0) {
                collectIcon.setBackgroundDrawable(ResourceUtil
                        .getDrawable(R.drawable.collection));
                collectText.setText("收藏");
            } else {
                collectIcon.setBackgroundDrawable(ResourceUtil
                        .getDrawable(R.drawable.already_collected));
                collectText.setText("已收藏");
            }
            // All four entries route to this fragment's onClick and are told apart by view id
            // there.
            llayoutOne.setOnClickListener(this);
            llayoutTwo.setOnClickListener(this);
            llayoutThree.setOnClickListener(this);
            shareView.setOnClickListener(this);
            // 创建PopupWindow
            menuPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A non-null background together with focusable and outside-touchable lets a tap
            // outside the popup dismiss it.
            menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            menuPopup.setTouchable(true);
            int[] location = new int[2];
            menuIcon.getLocationInWindow(location);
            menuPopup.setFocusable(true);
            menuPopup.setOutsideTouchable(true);
            // The activity is dimmed to 0.7 alpha while the popup shows; this listener restores
            // full alpha whenever it closes, by any path.
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    examActivity.setBackgroundAlpha(1f);
                }
            });
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            } else {
                // Drops the popup below the index view, shifted right by half that view's layout
                // width and down 18 pixels.
                menuPopup.showAsDropDown(menuIcon, menuIcon.getLayoutParams().width / 2, 18);
                examActivity.setBackgroundAlpha(0.7f);
            }
        }
    }

    /**
     * 加载题目数据
     */
    private void bindQuestion() {
        // Fills the header, title and cover image and registers the value callback with the
        // activity. Progress reads one-based index over the activity's last index; questionIndex 0
        // with last index 20 shows 1/20.
        progressText.setText((questionIndex + 1) + "/" + examActivity.getLastIndex());
        // Image getter for Html.fromHtml so images left in the title HTML are loaded into
        // titleText.
        HtmlTextView text = new HtmlTextView(titleText, getActivity());
        titleText.setText((questionIndex + 1) + "."); //设置题标题
        // Title is the number and a dot followed by the question's HTML, stripped down to images
        // and paragraphs by HtmlUtil.
        titleText.append(Html.fromHtml(HtmlUtil.stripTagsKeepImgAndParagraphs(currentQuestion.getPic_title()), text, null));
        // The cover image shows only when the question has at least one; only the first is loaded,
        // prefixed with the server host.
        if (currentQuestion.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://exam.example" + currentQuestion.getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // The callback's second value is ignored; the first becomes the current index and is
        // written back to the activity.
        examActivity.setCallback(new ValuesCallback() {

            @Override
            public void onValuesChanged(int v1, int v2, int returntype) {
                answerStatus = returntype;
                currentIndex = v1;
                examActivity.setCurrentPosition(currentIndex);
                if (answerStatus == -1) {
                    examActivity.getTitleView().setText("答题卡");
                }
            }
        });
        questionTypeText.setText("多选题");
        // Options are drawn last, after the header and title are set.
        createOptionViews();
    }

    /**
     * 展示本题答案
     */
    private void showAnswerParse() {
        // The hint line shows only while the answer is hidden.
        if (isAnswerHidden) {
            optionHintText.setVisibility(View.VISIBLE);
        } else {
            optionHintText.setVisibility(View.INVISIBLE);
        }
        // An empty answer string is shown as the no-answer placeholder text.
        answerText.setText(StringUtil2.isEmpty(currentQuestion.getAnswer()) ? "无" : currentQuestion.getAnswer()); //设置本题答案
        // Standpoint and explanation are HTML strings loaded into WebViews with no base URL, so
        // relative links in them have nothing to resolve against.
        standpointWeb.loadDataWithBaseURL(null, currentQuestion.getStandpoint(), "text/html", "utf-8", null); //设置本题的解析
        explainWeb.loadDataWithBaseURL(null, currentQuestion.getExplain(), "text/html", "utf-8", null);
    }

    /**
     * Adds one styled CheckBox per option to optionsLayout, in list order, so child index i
     * matches option i and the letter order that markCorrectAnswers and OptionCheckListener
     * assume.
     */
    private void createOptionViews() {
        List<Opts> optionsList = currentQuestion.getOpts();
        // Padding and margin are given in dp and converted to pixels for the current screen
        // density.
        int paddingV = ResourceUtil.dip2px(10.0F);
        int paddingH = ResourceUtil.dip2px(10.0F);
        int paddingRight = ResourceUtil.dip2px(15.0F);
        int marginV = ResourceUtil.dip2px(20.0F);
        for (int i = 0; i < optionsList.size(); i++) {
            CheckBox checkbox = new CheckBox(getActivity());
            HtmlTextView textOptions = new HtmlTextView(checkbox, getActivity());
            // Label is the option letter and a dot, followed by the option's HTML with only images
            // kept; option B with title text yes becomes B.yes.
            checkbox.setText(optionsList.get(i).getOpt() + ".");
            checkbox.append(Html.fromHtml(HtmlUtil.stripTagsKeepImg(optionsList.get(i).getPic_title()), textOptions, null));
            checkbox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            checkbox.setPadding(paddingH, paddingV, paddingRight, paddingV);
            checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A transparent button drawable hides the check mark, so the checked state shows only
            // through the background selector set below.
            checkbox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full width with weight 1 inside the vertical layout, plus a 20 dp top gap between
            // options.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(0, marginV, 0, 0);
            checkbox.setLayoutParams(params);
            // Text colour follows a selector resource, so it changes with the checked state.
            textColorStates = getActivity().getResources()
                    .getColorStateList(R.color.checkbox_text_selector);
            if (textColorStates != null) {
                checkbox.setTextColor(textColorStates);
            }
            StateListDrawable stateListDrawable = (StateListDrawable) ShapeSelectorUtil
                    .createCheckedSelector(
                            ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
                            ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state));
            checkbox.setBackgroundDrawable(stateListDrawable);
            // Each listener keeps only the option's position; the option list argument is not
            // stored.
            checkbox.setOnCheckedChangeListener(new OptionCheckListener(optionsList, i));
            optionsLayout.addView(checkbox);
        }
    }

    /**
     * Turns each check change on one option into a host callback with that option's letter and
     * refreshes the hint text from the activity's multiple-choice map.
     */
    private class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Zero-based option position; positions 0 to 10 map to letters A to K, and any other
         * position sends no callback.
         */
        private int optionIndex;
        /**
         * Builds the letter passed to onCollect; it is emptied after each check, so every call
         * carries exactly one letter.
         */
        StringBuffer selectedLetters = new StringBuffer("");

        public OptionCheckListener(List<Opts> options, int index) {
            this.optionIndex = index;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Changes made while the answer is shown are ignored, so only user choices reach the
            // host.
            if (isOptionsEnabled) {
                // Any reported change marks the answer as hidden again.
                isAnswerHidden = true;
                if (isChecked) {
                    // Checking the third box sends onCollect with the question id and C, then the
                    // buffer goes back to empty.
                    switch (optionIndex) {
                        case 0:
                            answerListener.onCollect(currentQuestion.getId(), selectedLetters.append("A").toString());
                            break;
                        case 1:
                            answerListener.onCollect(currentQuestion.getId(), selectedLetters.append("B").toString());
                            break;
                        case 2:
                            answerListener.onCollect(currentQuestion.getId(), selectedLetters.append("C").toString());
                            break;
                        case 3:
                            answerListener.onCollect(currentQuestion.getId(), selectedLetters.append("D").toString());
                            break;
                        case 4:
                            answerListener.onCollect(currentQuestion.getId(), selectedLetters.append("E").toString());
                            break;
                        case 5:
                            answerListener.onCollect(currentQuestion.getId(), selectedLetters.append("F").toString());
                            break;
                        case 6:
                            answerListener.onCollect(currentQuestion.getId(), selectedLetters.append("G").toString());
                            break;
                        case 7:
                            answerListener.onCollect(currentQuestion.getId(), selectedLetters.append("H").toString());
                            break;
                        case 8:
                            answerListener.onCollect(currentQuestion.getId(), selectedLetters.append("I").toString());
                            break;
                        case 9:
                            answerListener.onCollect(currentQuestion.getId(), selectedLetters.append("J").toString());
                            break;
                        case 10:
                            answerListener.onCollect(currentQuestion.getId(), selectedLetters.append("K").toString());
                            break;
                    }
                    // Without this reset the letters would pile up, so a second check would send
                    // AB instead of B.
                    selectedLetters.delete(0, selectedLetters.length()); // 每次选中后清空拼接的字符串

                } else {
                    // Unchecking sends onCancelCollect with the same question id and the option's
                    // single letter.
                    switch (optionIndex) {
                        case 0:
                           answerListener.onCancelCollect(currentQuestion.getId(), "A");
                            break;
                        case 1:
                           answerListener.onCancelCollect(currentQuestion.getId(), "B");
                            break;
                        case 2:
                            answerListener.onCancelCollect(currentQuestion.getId(), "C");
                            break;
                        case 3:
                           answerListener.onCancelCollect(currentQuestion.getId(), "D");
                            break;
                        case 4:
                           answerListener.onCancelCollect(currentQuestion.getId(), "E");
                            break;
                        case 5:
                           answerListener.onCancelCollect(currentQuestion.getId(), "F");
                            break;
                        case 6:
                           answerListener.onCancelCollect(currentQuestion.getId(), "G");
                            break;
                        case 7:
                           answerListener.onCancelCollect(currentQuestion.getId(), "H");
                            break;
                        case 8:
                           answerListener.onCancelCollect(currentQuestion.getId(), "I");
                            break;
                        case 9:
                           answerListener.onCancelCollect(currentQuestion.getId(), "J");
                            break;
                        case 10:
                           answerListener.onCancelCollect(currentQuestion.getId(), "K");
                            break;
                    }
                }
                // Read after the callback, so the hint shows the map's entry for this question as
                // it stands once the callback returns; with no entry, the hint keeps its old text.
                Map<Integer, String> map = examActivity.getMessageMap();
                if (map.get(currentQuestion.getId()) != null) {
                    optionHintText.setText(map.get(currentQuestion.getId()));
                }
            }
        }
    }

    /**
     * 显示正确答案
     */
    private void markCorrectAnswers() {
        // Checks and colours green the option for each letter A to J found anywhere in the answer
        // string; an answer of AC marks children 0 and 2. A CheckBox must exist at the position of
        // each letter present.
        String answers = currentQuestion.getAnswer();
        // indexOf finds the letter at any position, so the order of letters in the answer does not
        // matter.
        if (answers.indexOf("A") >= 0) {
            // Child position follows the letter order used in createOptionViews: A is child 0, B
            // child 1, and so on.
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(0);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answers.indexOf("B") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(1);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answers.indexOf("C") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(2);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answers.indexOf("D") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(3);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answers.indexOf("E") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(4);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answers.indexOf("F") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(5);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answers.indexOf("G") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(6);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answers.indexOf("H") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(7);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answers.indexOf("I") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(8);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        if (answers.indexOf("J") >= 0) {
            CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(9);
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            checkBox.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
    }

    /**
     * Shows the share panel over the activity's exam layout, fetching share data first if none is
     * cached.
     */
    private void showShareDialog() {
        final View anchor = examActivity.findViewById(R.id.rl_exam_layout);
        // Reuses the bean from an earlier successful request instead of asking again.
        if (shareBean != null) {
            shareModel.show(anchor);
        } else {
            // Share request for the question at the current position, with the index clamped as in
            // checkCollectStatus.
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "1");
            params.put("keyId", String.valueOf(examActivity.getItemIds().get(examActivity.getCurrentPosition() - 1 < 0 ? 0 : examActivity.getCurrentPosition())));
            params.put("questionType", "0");
            // A failed request does nothing, which leaves shareBean null, so the next tap asks
            // again.
            shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ShareBean response) {
                    handleShareBean(response);
                }

                // Only code 1 is cached and shown; any other code leaves shareBean null and shows
                // nothing.
                private void handleShareBean(ShareBean shareBean) {
                    if (shareBean.getCode() == 1) {
                        MultipleChoiceFragment.this.shareBean = shareBean;
                        shareModel.resetShareBean(MultipleChoiceFragment.this.shareBean);
                        shareModel.show(anchor);
                    }
                }
            });
        }
    }

    /**
     * 上报考点练习
     */
    private void reportExerciseEvent() {
        // Reports a peek only when called while the answer is still hidden; onClick calls this
        // before flipping isAnswerHidden, so only the reveal click reports.
        if (isAnswerHidden) {
            // First reveal on this fragment raises the activity's peep count by one; later reveals
            // only send the analytics event.
            if (!isExerciseCounted) {
                isExerciseCounted = true;
                int doSize = examActivity.getPeepCount();
                examActivity.setPeepCount(doSize + 1);
            }
            // Category selected elsewhere in the app, read from config storage under the key as
            // written.
            String category = ConfigSpUtil.getString3(context, "seletecd_category");
            LogUtil.logWarning(TAG, "string=" + category + "---" + "&&&&&____string=" + category);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("category", String.valueOf(category));
            map.put("chapter", String.valueOf(examActivity.getChapterTitle()));
            map.put("examep", String.valueOf(currentQuestion.getTestitems().getName()));
            map.put("exam_id", String.valueOf(examActivity.getItemIds().get(examActivity.getCurrentPosition() - 1 < 0 ? 0 : examActivity.getCurrentPosition())));
            // Analytics event with category, chapter, exam point name and question id.
            MobclickAgent.onEvent(context, "action_exercise_examiPoint", map);
        }
    }

    /**
     * 提交答案
     */
    private void onSubmitClicked() {
        // Gathers all answers from the activity and opens the confirm dialog, or shows a toast
        // when neither answer map holds an entry.
        LogUtil.logWarning(TAG, "submitPapers");
        // Must run first: it fills checkAnswers and radioAnswers, which the check below reads.
        collectAnswers();
        // Either map having an entry is enough to submit.
        if ((checkAnswers != null && checkAnswers.size() > 0)
                || (radioAnswers != null && radioAnswers.size() > 0)) {
            showSubmitDialog();
        } else {
            ToastUtil.showToast(context, "您还没有做题!");
        }
    }

    /**
     * 显示确认上传答案对话框
     */
    private void showSubmitDialog() {
        // Closes the menu popup, reports result analytics, then asks for confirmation before
        // posting.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        // Values are taken now and captured by the confirm listener, so the post uses this
        // snapshot even if answers change while the dialog is open.
        final int radioCount = radioList.size();
        final int checkboxCount = checkboxList.size();
        final String examId = examActivity.getExamId();
        final String checkedTime = StringUtil2.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        final int uid = BaseApplication.getInstance().getUserId();
        // JSON of the id and answer pairs built by collectAnswers.
        final String jsonString = JsonUtil.toJson2(answerDataList);
        LogUtil.logWarning(TAG, "chboxlen=" + radioCount + ",radiolen=" + checkboxCount + ",testitemsId=" + examId + ",isnext=" + false + ",checkedTime=" + checkedTime + (",uid=") + uid + ",jsonString=" + jsonString);
        String category = ConfigSpUtil.getString3(context, "seletecd_category");
        LogUtil.logWarning(TAG, "string=" + category + "---" + "&&&&&____string=" + category);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("category", String.valueOf(category));
        map.put("type", "考点练习");
        map.put("testitem", currentQuestion.getTestitems().getName());
        // Question total is the activity's fragment count minus one; 11 fragments give 10.
        map.put("total", String.valueOf(examActivity.getFragmentList().size() - 1));
        map.put("do_exercise", String.valueOf(selectedAnswers.size()));
        // Percent of questions answered: 4 answered out of 10 gives 40.0. With a single fragment
        // the divisor is zero, and float division gives Infinity or NaN instead of throwing.
        map.put("do_rate", String.valueOf(((float) selectedAnswers.size()) / ((float) (examActivity.getFragmentList().size() - 1)) * 100f));
        // Percent of questions whose answer was peeked: a peep count of 2 out of 10 gives 20.0.
        map.put("do_peep", String.valueOf(((float) examActivity.getPeepCount()) / ((float) (examActivity.getFragmentList().size() - 1)) * 100f));
        MobclickAgent.onEvent(context, "action_answer_result_examiPoint", map);
        submitDialogBuilder = new CustomDialog.Builder(this.context);
        submitDialogBuilder.setTitle(R.string.prompt);
        submitDialogBuilder.setMessage(R.string.post_opt);
        // Confirm posts the answers and closes the dialog; cancel only closes it.
        submitDialogBuilder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isnext is passed as false; the post itself happens in postAnswers.
                postAnswers(radioCount, checkboxCount, examId, false, checkedTime, uid, jsonString);
                dialog.dismiss();
            }
        });
        submitDialogBuilder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = submitDialogBuilder.create();
        dialog.show();
    }

    /**
     * 上传答案之前收集答案数据
     */
    private void collectAnswers() {
        // Refreshes both question lists and both answer maps from the activity, then merges the
        // answers into selectedAnswers and answerDataList.
        questionList = examActivity.getListBean();
        checkboxList = questionList.getCheckboxList();
        radioList = questionList.getRadioList();
        // These are the activity's maps themselves, so the results screen later receives the same
        // objects.
        checkAnswers = examActivity.getMessageMap();
        radioAnswers = examActivity.getReceivedMessages();
        // 组合单选答案
        if (radioList != null && radioList.size() > 0) {
            // Single-choice answers are merged first; if a question id also has a multiple-choice
            // answer, the later merge overwrites it.
            loadRadioAnswers();
        }
        // 组合多选答案
        if (checkboxList != null && checkboxList.size() > 0) {
            // Merged only when the activity has multiple-choice questions, even if the
            // multiple-choice map holds entries.
            loadCheckAnswers();
        }
        // answerDataList is rebuilt only when there is at least one answer; otherwise the earlier
        // list, or null, remains.
        if (selectedAnswers != null & selectedAnswers.size() > 0) {
            // One Mydata per entry, in HashMap key order, so the JSON order is not the question
            // order.
            answerDataList = new ArrayList<>();
            for (Integer id : selectedAnswers.keySet()) {
                Mydata myData = new Mydata();
                myData.setId(id);
                myData.setCheck(selectedAnswers.get(id));
                answerDataList.add(myData);
            }
        }
    }

    /**
     * 初始化单选答案数据
     */
    private void loadRadioAnswers() {
        // Copies each single-choice answer, passed through StringUtil2.formatAnswer, into
        // selectedAnswers under its question id.
        if (radioAnswers != null & radioAnswers.size() > 0) {
            for (Integer id : radioAnswers.keySet()) {
                selectedAnswers.put(id, StringUtil2.formatAnswer(radioAnswers.get(id)));
                LogUtil.logDebug(TAG, "initRadio---键名：" + id + "值名：" + StringUtil2.formatAnswer(radioAnswers.get(id)));
            }
        }
    }

    /**
     * 初始化多选答案数据
     */
    private void loadCheckAnswers() {
        // Same merge for the multiple-choice map; entries for ids already present replace the
        // earlier values.
        if (checkAnswers != null & checkAnswers.size() > 0) {
            for (Integer id : checkAnswers.keySet()) {
                LogUtil.logDebug(TAG, "键名：" + id);
                selectedAnswers.put(id, StringUtil2.formatAnswer(checkAnswers.get(id)));
                LogUtil.logDebug(TAG, "--initCheck键名：" + id + "值名：" + (StringUtil2.formatAnswer(checkAnswers.get(id))));
            }
        }
    }

    /**
     * 打开做题卡
     */
    private void openAnswerCard() {
        // Opens the answer card with the exam id, title, both answer maps wrapped as
        // SerializableMap, the peep count and the question list bean, then closes the menu popup.
        Intent intent = new Intent(context, AnswerCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("testitemsId", String.valueOf(examActivity.getExamId()));
        bundle.putSerializable("titleName", examActivity.getTitleName());
        // The maps go in wrapped in SerializableMap so the bundle can carry them with
        // putSerializable.
        SerializableMap radioMap = new SerializableMap();
        radioMap.setMap(examActivity.getReceivedMessages());
        bundle.putSerializable("mRHashmap", radioMap);
        SerializableMap mCHashmap = new SerializableMap();
        mCHashmap.setMap(examActivity.getMessageMap());
        int ClickPeep = examActivity.getPeepCount();
        bundle.putInt("ClickPeep", ClickPeep);
        bundle.putSerializable("mCHashmap", mCHashmap);
        bundle.putSerializable("qListData", examActivity.getListBean());
        intent.putExtras(bundle);
        // The activity starts the card with request code 0, so the result returns to the activity.
        examActivity.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        examActivity.startActivityForResult(intent, 0);
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        // Asks the server to remove the current question from the user's collection and, on code
        // 1, resets the popup's collect icon and label.
        httpRequest = new JsonApi();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("questionId", String.valueOf(examActivity.getItemIds().get(examActivity.getCurrentPosition() - 1 < 0 ? 0 : examActivity.getCurrentPosition())));
        param.put("uid", String.valueOf(userId));
        // Sends type 1 with the removal request.
        param.put("type", "1");
        httpRequest.sendPost("http://exam.example/api/testpaper/question/delect_collect",
                param);
        httpRequest.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______deCollect___"
                        + "+onErrorResponse", error.toString());
                // The popup closes on failure too, so the user is not left on a stale menu.
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {

                try {
                    LogUtil.logWarning(TAG + "___deCollect___" + "+onResponse", obj.toString());
                    // Only code 1 changes the icon and shows a toast; any other code just closes
                    // the popup.
                    switch ((Integer) obj.get("code")) {
                        case 1:
                            // Updates the icon and label saved by showCollectPopup; this flow
                            // starts from that popup, so they are already assigned.
                            collectIcon.setBackgroundDrawable(ResourceUtil
                                    .getDrawable(R.drawable.collection));
                            collectText.setText("收藏");
                            ToastUtil.showToast(context ,"取消收藏");
                            break;
                        default:
                            break;
                    }
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Repeated after the try so the popup also closes when parsing throws; the
                // isShowing check makes a second call do nothing.
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }
        });
    }

    /**
     * 添加收藏
     */
    private void addCollect() {
        // Adds the current question to the user's collection and, on code 1, switches the popup's
        // collect entry to its collected state.
        httpRequest = new JsonApi();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("questionId", String.valueOf(examActivity.getItemIds().get(examActivity.getCurrentPosition() - 1 < 0 ? 0 : examActivity.getCurrentPosition())));
        params.put("uid", String.valueOf(userId));
        httpRequest
                .sendPost(
                        "http://exam.example/api/testpaper/question/question_collect",
                        params);
        httpRequest.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______incollect___"
                        + "+onErrorResponse", error.toString());
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject responseObj) {
                try {
                    LogUtil.logWarning(TAG + "___incollect___" + "+onResponse",
                            responseObj.toString());
                    // Only code 1 updates the label and icon and shows a success toast.
                    switch ((Integer) responseObj.get("code")) {
                        case 1:
                            collectText.setText("已收藏");
                            collectIcon
                                    .setBackgroundDrawable(ResourceUtil
                                            .getDrawable(R.drawable.already_collected));
                            ToastUtil.showToast(context, "收藏成功");
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closes the popup whatever the outcome of parsing.
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }
        });
    }

    /**
     * Single click handler for the layout views, the index view and the popup entries, told apart
     * by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the menu first asks the server for the collect state, then shows the popup
            // from that reply.
            case R.id.tv_index:
                LogUtil.logWarning(TAG, "tv_index");
                checkCollectStatus(R.id.tv_index);
                break;
            // The text and the icon of the answer toggle run the same two branches, so a change to
            // one must be made to both.
            case R.id.tv_desc_4: //试题详情：偷窥答案
                if (isAnswerHidden) {
                    /*
                     * 当答案解析的详情在隐藏的状态时，点击答案后，详情会显示出来；
					 * 但是按钮的文字要改变显示为"收起答案"
					 */
                    descLayout.setVisibility(View.VISIBLE);
                    descText.setVisibility(View.VISIBLE);
                    descText.setTextColor(getActivity().getResources().getColor(R.color.orange));
                    descIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_peeping2));
                    descText.setText("收起答案");

                    // Called while isAnswerHidden is still true, so this reveal counts as a peek.
                    reportExerciseEvent();
                    // Flipped before setParseVisible and showAnswerParse, which both depend on its
                    // new value.
                    isAnswerHidden = false;
                    // Locks the options and marks the correct answer before the explanation text
                    // is filled in.
                    setParseVisible(false);
                    showAnswerParse();
                } else {
					/*
					 * 当答案解析的详情在未隐藏的状态时，点击答案后，详情会被收起；
					 * 但是按钮的文字要改变显示为"偷窥答案"
					 */

                    descLayout.setVisibility(View.VISIBLE);
                    descText.setVisibility(View.VISIBLE);
                    descText.setTextColor(getActivity().getResources().getColor(R.color.tab_main_text2));
                    descIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_steal));
                    descText.setText("偷窥答案");
                    // isAnswerHidden is false here, so this call reports nothing.
                    reportExerciseEvent();
                    isAnswerHidden = true;
                    // Rebuilds fresh, enabled options; the user's earlier choices are not checked
                    // again on the new boxes.
                    setParseVisible(true);
                    showAnswerParse();
                }
                break;
            // The cover image is only visible when the question has one, so the first path exists
            // when this is clicked.
            case R.id.iv_img:
                Intent img = new Intent(getActivity(), AskImageActivity.class);
                // Passes the stored image path without the host prefix that bindQuestion adds.
                img.putExtra("img", currentQuestion.getCoverImg().get(0));
                getActivity().startActivity(img);
                break;
            case R.id.iv_desc_4://试题详情：“偷窥答案”图标
                if (isAnswerHidden) {
                    /*
                     * 当答案解析的详情在隐藏的状态时，点击答案后，详情会显示出来；
					 * 但是按钮的文字要改变显示为"收起答案"
					 */
                    descLayout.setVisibility(View.VISIBLE);
                    descText.setVisibility(View.VISIBLE);
                    descText.setTextColor(getActivity().getResources().getColor(R.color.orange));
                    descIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_peeping2));
                    descText.setText("收起答案");

                    reportExerciseEvent();
                    isAnswerHidden = false;
                    setParseVisible(false);
                    showAnswerParse();
                } else {
					/*
					 * 当答案解析的详情在未隐藏的状态时，点击答案后，详情会被收起；
					 * 但是按钮的文字要改变显示为"偷窥答案"
					 */
                    descLayout.setVisibility(View.VISIBLE);
                    descText.setVisibility(View.VISIBLE);
                    descText.setTextColor(getActivity().getResources().getColor(R.color.tab_main_text2));
                    descIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_steal));
                    descText.setText("偷窥答案");
                    reportExerciseEvent();
                    isAnswerHidden = true;
                    setParseVisible(true);
                    showAnswerParse();
                }
                break;
            // Collect entry: the server's current state decides whether to add or remove.
            case R.id.llayout01: //点击弹出菜单中的“收藏”
                checkCollectStatus(R.id.llayout01);
                break;
            case R.id.llayout02: //点击弹出菜单中的“答题卡”
                openAnswerCard();
                break;
            case R.id.llayout03: //点击弹出菜单的的“提交试卷”
                onSubmitClicked();
                break;
            // The menu closes before the share panel opens over the activity.
            case R.id.ll_share:
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                showShareDialog();
                break;
        }
    }

    /**
     * Builds the view in order: host references first, because initViews and bindQuestion use
     * them, then the user id used by later collect requests, then the question, answer area and
     * share model.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be an ExamPonitLearing; the cast throws otherwise.
        examActivity = (ExamPonitLearing) getActivity();
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_exmae_multiplechoice, container, false);
        menuIcon = examActivity.getIndexView();
        answerIndexWhileVisible(menuIcon);
        // Read once here and used by the collect requests.
        userId = BaseApplication.getInstance().getUserId();
        initViews(rootView);// 初始化控件
        // Must follow initViews, since it writes into the views found there.
        bindQuestion(); // 加载题目数据
        showAnswerParse(); // 展示本题答案
        // shareBean is still null on first creation, so the model starts without share data until
        // showShareDialog fetches it.
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题答题页", "action_share_examiPoint");
        return rootView;
    }

    /**
     * Mirrors the pager's visibility hint; set in setUserVisibleHint.
     */
    protected boolean isVisibleToUser = false;
    private boolean isLoaded = false;
    private boolean isReady = false;

    /**
     * Tests the loaded, visible and ready flags together; the guarded block performs no work.
     */
    public void loadIfReady() {
    if ((isLoaded) && (isVisibleToUser) && (isReady)) {

    }
}

    /**
     * Called each time the fragment becomes visible in the pager.
     */
    protected void onVisible() {
        loadIfReady();
    }

    protected void onHidden() {
    }

    /**
     * Reads the hint back from the superclass after storing it, keeps the flag in step and calls
     * onVisible or onHidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            this.isVisibleToUser = true;
            onVisible();
        } else {
            this.isVisibleToUser = false;
            onHidden();
        }
    }

    /**
     * Posts the answers with a wait dialog; on code 1 it caches the posted parameters, opens the
     * results screen with both question lists and answer maps, and finishes the host activity.
     */
    protected void postAnswers(int chboxlen, int radiolen, final String testitemsId, boolean isnext, String checkedTime, int uid, final String jsonString) {

        // The wait dialog stays up until either callback dismisses it.
        waitDialog = DialogHelper.getWaitDialog(getActivity(), R.string.progress_postdata);
        waitDialog.show();

        // Final so the success callback can save exactly what was sent.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("testitemsId", String.valueOf(testitemsId));
        params.put("uid", String.valueOf(uid));
        params.put("my_data", String.valueOf(jsonString));
        // Question count, as in the analytics: fragment count minus one.
        params.put("q_size", String.valueOf(examActivity.getFragmentList().size() - 1));
        // Cache key joins exam id, user id and a fixed suffix; exam 12 with user 34 gives
        // 1234AnswerCardActivity.
        final String keski = testitemsId + String.valueOf(uid) + "AnswerCardActivity";
        JsonApi request = new JsonApi();
        // The callback is attached after the post is queued and handles both outcomes.
        request.sendPost("http://exam.example/api/testitems/postOpt", params);
        request.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                waitDialog.dismiss();
                LogUtil.logWarning(TAG, error.toString() + "onErrorResponse");
                ToastUtil.showToast(context, "网络连接失败,请重试");
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG, response.toString() + "onResponse");
                    // The status code decides success; 1 means the paper was accepted.
                    int code = (Integer) response.get("code"); //提交试题状态
                    waitDialog.dismiss();
                    switch (code) {
                        case 1: //试卷提交成功
                            // Saves the posted parameters under the cache key before leaving the
                            // screen.
                            FileCache.save(context, params, keski);
                            // The results data carries the question lists and answer maps gathered
                            // in collectAnswers; the other fields are null.
                            AnswerData answerResultData = new AnswerData(null, null,
                                    checkboxList, radioList,
                                    null, null,
                                    checkAnswers, radioAnswers);
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(context, AnswerResults.class);
                            bundle.putSerializable("testitemsId", String.valueOf(testitemsId));
                            bundle.putSerializable("titleName", examActivity.getTitleName());
                            bundle.putSerializable("AnswerData", answerResultData);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                            // Finishes the exam activity, so back from the results screen does not
                            // return to it.
                            getActivity().finish();
                            break;
                        default:
                            // Any other code keeps the user on this screen to submit again.
                            ToastUtil.showToast(context, "提交失败，请重新提交");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消并禁用之前所有选中过的选项
     */
    public void resetOptions(LinearLayout parent) {
        // Every child must be a CheckBox. They are unchecked and then disabled; callers set
        // isOptionsEnabled to false first, so the unchecks are not reported.
        for (int i = 0; i < parent.getChildCount(); i++) {
            ((CheckBox) parent.getChildAt(i)).setChecked(false);
            parent.getChildAt(i).setEnabled(false);
        }

    }

    /**
     * Forwards results to the share model so the share flow can handle its own returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires the host activity to implement ActionCallback; any other activity fails here with a
     * ClassCastException carrying the activity's name.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Stored for OptionCheckListener, which calls it on every reported check change.
            answerListener = (ActionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
}
