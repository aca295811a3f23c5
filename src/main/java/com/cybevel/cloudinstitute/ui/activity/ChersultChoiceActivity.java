/*
 * Shows a read-only analysis screen for one single-choice question passed in the launching Intent.
 * onCreate reads the question, looks up the views, then fills the title, builds one radio button
 * per option, and fills in the correct answer, the user's answer, the explanation, the paper name
 * and tappable rows for related test items. checkAnswer depends on addOptions having run first,
 * because it finds the correct option by its position in the radio group. It then disables every
 * option so the selection cannot change, and the back button closes the screen.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ShapeSelectorUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.view.CustomerScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the back button's clicks itself through onClick, because initViews registers this
 * activity as that button's listener.
 */
public class ChersultChoiceActivity extends BaseActivity {

    private TextView titleText;
    private RadioGroup optionGroup;

    // 答案相关文本
    private TextView typeLabel;
    private TextView answerText;
    private TextView myAnswerText;
    private TextView explainText;
    private TextView itemsHintText;
    private TextView paperNameText;
    private TextView standpointText;

    private RelativeLayout optsLayout;
    private RelativeLayout parseLayout;
    private RelativeLayout parseLayout2;

    private LinearLayout itemsContainer;


    private ImageView backButton;
    private TextView headerTitle;
    private TextView rightText;

    private CustomerScrollView scrollView;

    private RadioButton correctButton; // 记录正确答案

    private List<CommentData> commentList = new ArrayList<>(); // 评论列表集合

    /**
     * Read from the Intent extra in onCreate; every bind method reads it, so it must be in place
     * before bindData runs.
     */
    private Radioboxte question;
    private int questionIndex;
    private int subjectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chersult_onechoice);
        question = (Radioboxte) getIntent().getSerializableExtra("Radioboxte");
        subjectId = BaseApplication.getInstance().getSubjectId();
        // initViews must run before bindData, because bindData writes into the view fields that
        // initViews looks up.
        initViews();
        bindData();

    }

    private void bindData() {
        // The title is prefixed with questionIndex + 1, so an index of 0 gives "1.Title".
        titleText.setText((questionIndex+1) + "." + question.getTitle());
        typeLabel.setText("单选题");
        // Options are added before checkAnswer runs below, since checkAnswer picks the correct
        // option by child index.
        addOptions();

        bindParseInfo();
        checkAnswer();
    }

    // 绑定解析信息
    private void bindParseInfo() {
        answerText.setText(question.getAnswer());
        // An answer that is missing or differs from the correct one fails this equals check, so
        // the user's answer turns red; for example, answer "B" with myanswer "C" is red and "B"
        // with "B" is green.
        if (question.getAnswer().equals(question.getMyanswer())) {
            myAnswerText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
        }
        else{
            myAnswerText.setTextColor(ResourceUtil.getColor(R.color.red));
        }
        // Falls back to "未作答" when StringUtil2 reports no answer, and the fields below fall back
        // to "无" in the same way.
        myAnswerText.setText(StringUtil2.isEmpty(question.getMyanswer()) ? "未作答" : question.getMyanswer());
        standpointText.setText(StringUtil2.isEmpty(question.getStandpoint()) ? "无" : question.getStandpoint());
        explainText.setText(StringUtil2.isEmpty(question.getExplain()) ? "无" : question.getExplain());
        paperNameText.setText(StringUtil2.isEmpty(question.getTestpaper().getName())? "无" : question.getTestpaper().getName());

        LayoutInflater inflater = LayoutInflater.from(this);
        List<TestItems> testitemsList = question.getTestitemsList();
        // With no item list, the single test item's name goes into the hint text; otherwise the
        // hint is hidden and one row is inflated per item.
        if (testitemsList ==null || testitemsList.isEmpty()) {
            itemsHintText.setVisibility(View.VISIBLE);
            itemsHintText.setText(StringUtil2.isEmpty(question.getTestitems().getName()) ? "无" : question.getTestitems().getName());
        }

        else {
            itemsHintText.setVisibility(View.GONE);
            for (int c=0; c<testitemsList.size(); c++) {

                // 通过inflater 链接xml
                View pointItemView = inflater.inflate(R.layout.view_parse_item4, null);
                int pointId = testitemsList.get(c).getId();
                TextView textView = (TextView) pointItemView.findViewById(R.id.tv_parse_txt);
                textView.setText(testitemsList.get(c).getName());

                // 显示在页面
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        1f
                );
                itemParams.setMargins(0, ResourceUtil.dip2px(10), 0, 0);
                pointItemView.setLayoutParams(itemParams);
                itemsContainer.addView(pointItemView);

                // 设置点击事件
                pointItemView.setOnClickListener(new ToExamPoClickListener(pointId, this));
            }
        }
    }


    /**
     * 添加题目的选项
     */
    private void addOptions() {
        // Options are added in list order, each labelled opt plus title, for example "A.title";
        // checkAnswer assumes answer A is the first child.
        List<Opts> options = question.getOpts();
        int i = 0;
        int rightMargin = ResourceUtil.dip2px(15f);
        int topMargin = ResourceUtil.dip2px(20f);

        int paddingLeft = ResourceUtil.dip2px(10f);
        int paddingBottom = ResourceUtil.dip2px(5f);
        while(i < options.size()) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(options.get(i).getOpt() + "." + options.get(i).getTitle());
            radioButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The left padding is 10dp, the top and bottom padding are 5dp each, and the value
            // named rightMargin is used as the 15dp right padding.
            radioButton.setPadding(paddingLeft, paddingBottom, rightMargin, paddingBottom);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 14sp.
            radioButton.setTextSize(2, 14.0f);
            // A transparent button drawable hides the radio circle, so only the background and
            // text color show the option's state.
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            RadioGroup.LayoutParams itemParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1f
            );
            itemParams.setMargins(0, topMargin, 0, 0);
            radioButton.setLayoutParams(itemParams);

            ColorStateList colorList = getResources().getColorStateList(R.color.checkbox_text_selector);
            if (colorList != null) {
                radioButton.setTextColor(colorList);
            }
            // The background comes from ShapeSelectorUtil using the default and selected
            // drawables; checkAnswer later replaces it on the correct option.
            radioButton.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));

            optionGroup.addView(radioButton);
            i++;
        }
    }


    private void initViews() {
        // Header setup: the back image closes the screen, the title reads "题目解析" and the
        // right-hand text is hidden.
        backButton = (ImageView)findViewById(R.id.zhuce1_back);

        headerTitle = (TextView)findViewById(R.id.tv_title);
        rightText = (TextView)findViewById(R.id.iv_singup);
        backButton.setOnClickListener(this);
        headerTitle.setText("题目解析");

        rightText.setVisibility(View.GONE);

        typeLabel = (TextView)findViewById(R.id.tv_menu1);

        optsLayout = (RelativeLayout)findViewById(R.id.rl_opts);

        parseLayout = (RelativeLayout)findViewById(R.id.rl_parse);
        answerText = (TextView)findViewById(R.id.tv_parse_2);
        myAnswerText = (TextView)findViewById(R.id.tv_parse_4);

        parseLayout2 = (RelativeLayout)findViewById(R.id.rl_parse_2);
        standpointText = (TextView)findViewById(R.id.tv_parse_6);
        explainText = (TextView)findViewById(R.id.tv_parse_8);
        itemsHintText = (TextView)findViewById(R.id.tv_parse_10);

        paperNameText = (TextView)findViewById(R.id.tv_parse_12);

        optionGroup = (RadioGroup)findViewById(R.id.frg_vote);
        titleText = (TextView)findViewById(R.id.tv_tile1);

        scrollView = (CustomerScrollView)findViewById(R.id.sv_cd);

        itemsContainer = (LinearLayout)findViewById(R.id.ll_vi);  // Point Container
    }


    private void checkAnswer () {
        String codeString = question.getAnswer();
        if(codeString.equals("A")) {
            correctButton = (RadioButton)optionGroup.getChildAt(0);
        }
        else if(codeString.equals("B")) {
            correctButton = (RadioButton)optionGroup.getChildAt(1);
        }
        else if(codeString.equals("C")) {
            correctButton = (RadioButton)optionGroup.getChildAt(2);
        }
        else if(codeString.equals("D")) {
            correctButton = (RadioButton)optionGroup.getChildAt(3);
        }
        else if(codeString.equals("E")) {
            correctButton = (RadioButton)optionGroup.getChildAt(4);
        }
        else if(codeString.equals("F")) {
            correctButton = (RadioButton)optionGroup.getChildAt(5);
        }
        else if(codeString.equals("G")) {
            correctButton = (RadioButton)optionGroup.getChildAt(6);
        }
        else if(codeString.equals("H")) {
            correctButton = (RadioButton)optionGroup.getChildAt(7);
        }
        else if(codeString.equals("I")) {
            correctButton = (RadioButton)optionGroup.getChildAt(8);
        }
        if ( correctButton != null) {
            // Checks the correct option, then swaps its background and text color to green,
            // overriding the selector set in addOptions.
            correctButton.setChecked(true);
            correctButton.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
            correctButton.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
        }

        // Runs whether or not a correct option was found, so the options are always read-only
        // here.
        disableOptions(optionGroup);

    }

    /**
     * Disables each direct child of the group, so none of them responds to taps.
     */
    public  void disableOptions(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back button's id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
        }
    }


}
