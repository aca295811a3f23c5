/*
 * Shows one true/false question for review: the numbered stem, an optional cover image, the
 * correct answer and the learner's answer as letters, optional HTML analysis panels, the source
 * paper and linked exam points. onCreateView inflates the layout. Only when a question was passed
 * in does it call initViews, which looks up and pre-hides views, and then bindData, which fills
 * them through fillAnswers and then showCorrectAnswer. Both answer buttons end up disabled. The
 * only interactions are tapping the cover image to open it full size and tapping an exam point row
 * to open that point.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.QuestionChersultBean;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoClickListener;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ShapeSelectorUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.view.CustomerScrollView;

import java.util.ArrayList;
import java.util.List;

public class EstimateFragment extends BaseFragment {

    private View rootView;
    private Context context;

    private TextView menuTitle, menuSubtitle;
    private TextView tipsView;
    private RelativeLayout optionsContainer;
    private RelativeLayout parseContainer;
    private RelativeLayout moreContainer;
    private RelativeLayout standpointContainer, explainContainer, itemsContainer;
    private RelativeLayout discussContainer;
    private RelativeLayout answerContainer;
    private TextView answerView, myAnswerView;

    private TextView parseTitle;
    private WebView standpointView, explainView;
    private TextView itemsHint;
    private TextView testpaperName;

    private LinearLayout answerBottomLayout;



    /**
     * Set by fillAnswers on each run: it starts at "0", becomes "1" when the learner's answer
     * equals the stored answer, and "2" otherwise.
     */
    String resultState;
    private int mode;

    private CustomerScrollView scrollView;
    private RadioGroup voteGroup;
    private LinearLayout optionsLayout, bottomLayout;
    private RadioButton trueRadio;
    private RadioButton falseRadio;
    private TextView titleView;
    private ImageView coverImage;

    /**
     * The title prefix is index + 1, so the default 0 gives "1.".
     */
    private int index;
    private RelativeLayout menuContainer;
    /**
     * When true, initViews hides the top menu and the bottom layout.
     */
    private boolean readOnly = false;
    private List<CommentData> comments = new ArrayList();

    /**
     * 单题
     */
    private QuestionChersultBean questionBean;

    /**
     * Leaves questionBean null, so onCreateView returns the bare layout and binds nothing.
     */
    public EstimateFragment() {
    }

    public EstimateFragment(QuestionChersultBean question) {
        questionBean = question;
    }

    /**
     * The readOnly flag must be set before onCreateView, because initViews reads it once to choose
     * the menu visibility.
     */
    public EstimateFragment(QuestionChersultBean question, boolean readOnly) {
        questionBean = question;
        this.readOnly = readOnly;
    }

    /**
     * Every view field stays unset when there is no question, because initViews and bindData both
     * read the question and are skipped by the early return.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_estimate, container, false);
        if (questionBean == null) {
            return rootView;
        }
        mode = BaseApplication.getInstance().getMode();
        initViews(rootView);
        bindData();
        return rootView;
    }

    private void bindData() {
        new HtmlTextView(titleView, getActivity());
        // With index 0 the title reads "1.", and the parsed question HTML is appended right after
        // it.
        titleView.setText((index + 1) + ".");
        titleView.append(HtmlTextView.parseHtmlContent(titleView, questionBean.getQuestion().getPic_title()));

        // getCoverImg must return a list, and only its first path is shown, loaded from a fixed
        // host prefix. An empty list hides the image, so its click handler cannot fire.
        if(questionBean.getQuestion().getCoverImg().size()>0){
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://images.example"+
                    questionBean.getQuestion().getCoverImg().get(0),coverImage);
        }else{
            coverImage.setVisibility(View.GONE);
        }

        menuTitle.setText("判断题");
        //填充答案
        fillAnswers();
        //显示正确答案
        showCorrectAnswer();
    }
    /**
     * Besides the lookups, this sets the starting visibility. The subtitle, tips, more panel and
     * discussion panel are always hidden, whatever readOnly is.
     */
    private void initViews(View rootView) {
        coverImage = (ImageView) rootView.findViewById(R.id.iv_img);
        // Registered unconditionally; onClick acts on R.id.iv_img.
        coverImage.setOnClickListener(this);

        menuContainer = (RelativeLayout) rootView.findViewById(R.id.rl_menu1);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_chersult__bottom_layout);
        if (readOnly) {
            menuContainer.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuContainer.setVisibility(View.VISIBLE);
        }

        standpointContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_11);
        explainContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_22);
        itemsContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_33);

        parseTitle = (TextView) rootView.findViewById(R.id.tv_parse_14);
        menuTitle = (TextView) rootView.findViewById(R.id.tv_menu1);
        menuSubtitle = (TextView) rootView.findViewById(R.id.tv_menu2);
        menuSubtitle.setVisibility(View.GONE);
        tipsView = (TextView) rootView.findViewById(R.id.tv_tips);
        tipsView.setVisibility(View.GONE);
        // This is the same id as bottomLayout, so the bottom layout is hidden in read-only mode
        // and normal mode alike.
        answerBottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_chersult__bottom_layout);
        answerBottomLayout.setVisibility(View.GONE);
        optionsContainer = (RelativeLayout) rootView.findViewById(R.id.rl_opts);
        parseContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse);
        answerView = (TextView) rootView.findViewById(R.id.tv_parse_2);
        myAnswerView = (TextView) rootView.findViewById(R.id.tv_parse_4);
        answerContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_2);
        moreContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_66);
        // The listener is attached, but the panel is hidden at once, so it gets no taps while
        // GONE.
        moreContainer.setOnClickListener(this);
        moreContainer.setVisibility(View.GONE);

        standpointView = (WebView) rootView.findViewById(R.id.tv_parse_6);
        explainView = (WebView) rootView.findViewById(R.id.tv_parse_8);
        itemsHint = (TextView) rootView.findViewById(R.id.tv_parse_10);
        testpaperName = (TextView) rootView.findViewById(R.id.tv_parse_12);

        voteGroup = (RadioGroup) rootView.findViewById(R.id.frg_vote);
        titleView = (TextView) rootView.findViewById(R.id.tv_tile1);
        scrollView = (CustomerScrollView) rootView.findViewById(R.id.sv_cd);
        optionsLayout = (LinearLayout) rootView.findViewById(R.id.ll_vi);
        trueRadio = (RadioButton) rootView.findViewById(R.id.estimate_true);
        // Both buttons are restyled before bindData runs, so showCorrectAnswer can then override
        // the background and text colour of the correct one.
        styleRadioButton(trueRadio);
        falseRadio = (RadioButton) rootView.findViewById(R.id.estimate_false);
        styleRadioButton(falseRadio);

        discussContainer = (RelativeLayout) rootView.findViewById(R.id.rl_parse_discuss);
        discussContainer.setVisibility(View.GONE);

    }

    /**
     * Hides the default radio circle with a transparent drawable, applies the checkbox text colour
     * selector when the resource resolves, and sets a background that switches between the default
     * and selected drawables with the checked state.
     */
    private void styleRadioButton(RadioButton button){
        button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        ColorStateList csl = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
        if(csl != null){
            button.setTextColor(csl);
        }
        button.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
                ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
    }

    /**
     * 填充答案
     */
    private void fillAnswers() {
        // The match test calls equals on the stored answer, so that answer must be non-null. An
        // unanswered question, with an empty or null myanswer, against answer "1" fails the match
        // and turns the text red with resultState "2".
        resultState = "0";
		/*正误判断*/
        if (questionBean.getQuestion().getAnswer().equals(questionBean.getQuestion().getMyanswer())) {
            myAnswerView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            resultState = "1";
        } else {
            myAnswerView.setTextColor(ResourceUtil.getColor(R.color.red));
            resultState = "2";
        }
        //判断答案解析 判断题 
        if (!TextUtils.isEmpty(questionBean.getQuestion().getMyanswer())) {//我的答案
            if (questionBean.getQuestion().getMyanswer().equals("1")) {
                myAnswerView.setText("A");
            } else if (questionBean.getQuestion().getMyanswer().equals("0")) {
                myAnswerView.setText("B");
            }
        } else {
            myAnswerView.setText("未作答");
        }
        if (!TextUtils.isEmpty(questionBean.getQuestion().getAnswer())) { //答案
            if (questionBean.getQuestion().getAnswer().equals("1")) {
                answerView.setText("A");
            } else if (questionBean.getQuestion().getAnswer().equals("0")) {
                answerView.setText("B");
            }
        } else {
            answerView.setText("无");
        }

        if (!TextUtils.isEmpty(questionBean.getQuestion().getMyanswer())) {//我的答案
            if (questionBean.getQuestion().getMyanswer().equals("1")) {
                myAnswerView.setText("A");
            } else if (questionBean.getQuestion().getMyanswer().equals("0")) {
                myAnswerView.setText("B");
            }
        } else {
            myAnswerView.setText("未作答");
        }

        if (!TextUtils.isEmpty(questionBean.getQuestion().getAnswer())) { //答案
            if (questionBean.getQuestion().getAnswer().equals("1")) {
                answerView.setText("A");
            } else if (questionBean.getQuestion().getAnswer().equals("0")) {
                answerView.setText("B");
            }
        } else {
            answerView.setText("无");
        }

        // Each HTML panel is shown only when its text is non-empty, and is loaded into its WebView
        // as UTF-8 HTML with no base URL; otherwise the whole container is hidden.
        if (StringUtil2.isEmpty(questionBean.getQuestion().getStandpoint())) {
            standpointContainer.setVisibility(View.GONE);
        } else {
            standpointContainer.setVisibility(View.VISIBLE);
            standpointView.loadDataWithBaseURL(null, questionBean.getQuestion().getStandpoint(), "text/html", "utf-8", null);
        }

        if (StringUtil2.isEmpty(questionBean.getQuestion().getExplain())) {
            explainContainer.setVisibility(View.GONE);
        } else {
            explainContainer.setVisibility(View.VISIBLE);
            explainView.loadDataWithBaseURL(null, questionBean.getQuestion().getExplain(), "text/html", "utf-8", null);
        }

        //试卷
        if (questionBean.getQuestion().getTestpaper() == null || StringUtil2.isEmpty(questionBean.getQuestion().getTestpaper().getName())) {
            testpaperName.setText("无");
        } else {
            testpaperName.setText(questionBean.getQuestion().getTestpaper().getName());
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        List<TestItems> testItemses = questionBean.getQuestion().getTestitemsList();
        // A non-empty exam point list hides the hint and adds one tappable row per item. Otherwise
        // the hint shows the single testitems name, and with no name the whole exam point section
        // is hidden.
        if(testItemses != null && !testItemses.isEmpty()){
            itemsHint.setVisibility(View.GONE);
            for(int testItem = 0; testItem < testItemses.size(); testItem++){
                View itemView = inflater.inflate(R.layout.view_parse_item4,null);
                int id = testItemses.get(testItem).getId();
                TextView textView = (TextView)itemView.findViewById(R.id.tv_parse_txt);
                textView.setText(testItemses.get(testItem).getName());
                // Height 0 with weight 1 splits the height of optionsLayout evenly among the rows,
                // and each row sits 10 dp below the one before it.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,0,1.0f);
                linearParams.setMargins(0, ResourceUtil.dip2px(10),0,0);
                itemView.setLayoutParams(linearParams);
                optionsLayout.addView(itemView);
                // Each listener carries its own item's id, so a tap opens the exam point of the
                // row that was tapped.
                itemView.setOnClickListener(new ToExamPoClickListener(id,context));
            }

        }else {
            itemsHint.setVisibility(View.VISIBLE);
            //历年考点
            if(questionBean.getQuestion().getTestitems() == null
                    || StringUtil2.isEmpty(questionBean.getQuestion().getTestitems().getName())){
                        itemsContainer.setVisibility(View.GONE);
            }else{
                        itemsHint.setText(questionBean.getQuestion().getTestitems().getName());
            }

        }

    }


    /**
     * Reads the same stored answer as fillAnswers, so it must also be non-null. A code of "1"
     * checks and highlights trueRadio, "0" does so for falseRadio, and any other value checks
     * neither; the group is disabled in every case.
     */
    private void showCorrectAnswer() {
        String answer = questionBean.getQuestion().getAnswer();
        if ( answer.equals("1")) {
            trueRadio.setChecked(true);
            // This background replaces the selector set in styleRadioButton, so the correct button
            // keeps its highlight whatever its checked state.
            trueRadio.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            trueRadio.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        } else if ( answer.equals("0")) {
            falseRadio.setChecked(true);
            falseRadio.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            falseRadio.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }
        disableGroup(voteGroup);
    }

    /**
     * Disables only the direct children of the group, which here are the two answer buttons, so
     * the shown selection cannot be changed.
     */
    public void disableGroup(RadioGroup radioGroup){
        for(int i = 0; i < radioGroup.getChildCount(); i++){
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }



    /**
     * Lets BaseFragment handle the tap first. For the cover image it then opens AskImageActivity,
     * passing the raw first cover path as the "img" extra without the host prefix used for
     * display.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_img:
                Intent intent = new Intent(getActivity(), AskImageActivity.class);
                // The image is visible only when the cover list has an entry, so a tap that
                // reaches here finds element 0.
                intent.putExtra("img",questionBean.getQuestion().getCoverImg().get(0));
                getActivity().startActivity(intent);
                break;
        }
    }
}
