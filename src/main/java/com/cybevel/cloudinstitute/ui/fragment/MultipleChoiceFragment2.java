/*
 * Shows one already-answered multiple-choice question as a read-only page: the numbered HTML
 * title, an optional cover image, one CheckBox per option with the correct ones styled green, then
 * the correct answer, the user's answer colored by whether it matches, the HTML standpoint and
 * explanation, the test paper name and linked test items. onCreateView drives everything in a
 * fixed order: initViews looks up every view, bindQuestion fills the question and options, and
 * bindAnswer fills the analysis area. The question bean comes in through a constructor and is only
 * read; with no bean the layout is returned unbound.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Opts;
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

public class MultipleChoiceFragment2 extends BaseFragment {

    private LinearLayout optionsLayout;
    private TextView answerText;
    private TextView menuTitle;
    private RelativeLayout parseLayout;
    private RelativeLayout extraLayout;
    private RelativeLayout standpointLayout;
    private RelativeLayout explainLayout;
    private RelativeLayout testItemsLayout;
    private RelativeLayout discussLayout;
    private TextView myAnswerText;
    private TextView parseTitle;
    private LinearLayout itemsLayout;
    private TextView testPaperLabel;
    private TextView testItemsLabel;
    private ImageView coverImage;
    private WebView standpointWeb;
    private WebView explainWeb;
    private int userType;
    private Context context;
    private RelativeLayout answerLayout;
    private RelativeLayout menuLayout;
    private View rootView;
    private LinearLayout bottomLayout;
    private TextView secondMenu;
    private CustomerScrollView scrollView;
    private TextView tipsText;
    private TextView titleText;
    private LinearLayout hiddenBottomLayout;
    private int index;
    /**
     * Set only through the three-argument constructor; when true, initViews hides the menu bar and
     * the bottom layout, which is how ReadingFragment2 embeds this fragment.
     */
    private boolean isReview = false;
    /**
     * Source of every displayed value; null when the no-argument constructor is used, in which
     * case onCreateView skips all binding.
     */
    private QuestionChersultBean question;
    // "0" before evaluation, "1" when my answer is correct, "2" otherwise
    String resultState;
    private List<CommentData> comments = new ArrayList<>();

    public MultipleChoiceFragment2() {
        super();
    }

    public MultipleChoiceFragment2(QuestionChersultBean bean) {
        super();
        this.question = bean;
    }

    public MultipleChoiceFragment2(QuestionChersultBean bean, boolean isReview) {
        super();
        this.isReview = isReview;
        this.question = bean;
    }

    /**
     * Fills the top half of the page and must run after initViews. The number is 1-based, so index
     * 0 shows "1." followed by the parsed HTML title.
     */
    private void bindQuestion() {
        new HtmlTextView(this.titleText, getActivity());
        this.titleText.setText((index + 1) + ".");
        this.titleText.append(HtmlTextView.parseHtmlContent(this.titleText,
                question.getQuestion().getPic_title()));
        menuTitle.setText("多选题");
        // Only the first cover image is shown, its path appended to a fixed image host prefix. The
        // view is hidden when the list is empty, which also keeps onClick from calling get(0) on
        // an empty list, since a gone view receives no taps.
        if (this.question.getQuestion().getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(
                    "http://images.example" + this.question.getQuestion().getCoverImg().get(0),
                    coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // Order matters: addOptions creates the CheckBoxes, markCorrectOptions finds them by child
        // position, and disableOptions then clears every checked flag and disables input. The
        // green background and text color set by markCorrectOptions are what remain to mark the
        // correct options.
        addOptions();
        markCorrectOptions();
        disableOptions(optionsLayout);
    }

    /**
     * Looks up every view in the inflated layout and sets the starting visibility. Sections the
     * other methods never fill, such as the secondary menu, tips, extra and discussion layouts,
     * start hidden.
     */
    private void initViews(View view) {
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_chersult__bottom_layout);
        standpointLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_11);
        explainLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_22);
        testItemsLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_33);
        parseTitle = (TextView) view.findViewById(R.id.tv_parse_14);
        menuTitle = (TextView) view.findViewById(R.id.tv_menu1);
        menuLayout = (RelativeLayout) view.findViewById(R.id.rl_menu1);
        if (isReview) {
            menuLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
        secondMenu = (TextView) view.findViewById(R.id.tv_menu2);
        secondMenu.setVisibility(View.GONE);
        tipsText = (TextView) view.findViewById(R.id.tv_tips);
        tipsText.setVisibility(View.GONE);
        optionsLayout = (LinearLayout) view.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
        answerText = (TextView) view.findViewById(R.id.tv_parse_2);
        myAnswerText = (TextView) view.findViewById(R.id.tv_parse_4);
        answerLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_2);
        extraLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_66);
        // Both views send taps to this fragment's onClick, which acts only on the cover image id.
        extraLayout.setOnClickListener(this);
        extraLayout.setVisibility(View.GONE);
        coverImage = (ImageView) view.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        standpointWeb = (WebView) view.findViewById(R.id.tv_parse_6);
        explainWeb = (WebView) view.findViewById(R.id.tv_parse_8);
        testItemsLabel = (TextView) view.findViewById(R.id.tv_parse_10);
        testPaperLabel = (TextView) view.findViewById(R.id.tv_parse_12);
        titleText = (TextView) view.findViewById(R.id.tv_tile1);
        scrollView = (CustomerScrollView) view.findViewById(R.id.sv_cd);
        itemsLayout = (LinearLayout) view.findViewById(R.id.ll_vi);
        discussLayout = (RelativeLayout) view.findViewById(R.id.rl_parse_discuss);
        discussLayout.setVisibility(View.GONE);
        hiddenBottomLayout = (LinearLayout) view.findViewById(R.id.ll_chersult__bottom_layout);
        hiddenBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the analysis area. The answer and myanswer are compared as exact strings, so order and
     * case count: answer "AB" with myanswer "BA" colors the user's answer red and sets resultState
     * to "2", while "AB" with "AB" gives green and "1".
     */
    private void bindAnswer() {
        resultState = "0";
        if (question.getQuestion().getAnswer().equals(question.getQuestion().getMyanswer())) {
            myAnswerText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
            resultState = "1";
        } else {
            myAnswerText.setTextColor(ResourceUtil.getColor(R.color.red));
            resultState = "2";
        }
        // Standpoint and explanation are HTML strings loaded into WebViews with no base URL; each
        // section is hidden when its text is empty.
        if (!StringUtil2.isEmpty(question.getQuestion().getStandpoint())) {
            standpointLayout.setVisibility(View.VISIBLE);
            standpointWeb.loadDataWithBaseURL(null, question.getQuestion().getStandpoint(),
                    "text/html", "utf-8", null);

        } else {
            standpointLayout.setVisibility(View.GONE);
        }
        if (!StringUtil2.isEmpty(question.getQuestion().getExplain())) {
            explainLayout.setVisibility(View.VISIBLE);
            explainWeb.loadDataWithBaseURL(null, question.getQuestion().getExplain(),
                    "text/html", "utf-8", null);
        } else {
            explainLayout.setVisibility(View.GONE);
        }
        // Empty values get placeholder labels instead of blank text: an unanswered question shows
        // "未作答", and a missing correct answer or test paper shows "无".
        myAnswerText.setText(StringUtil2.isEmpty(question.getQuestion().getMyanswer()) ? "未作答" : question.getQuestion().getMyanswer());
        answerText.setText(StringUtil2.isEmpty(question.getQuestion().getAnswer()) ? "无" : question.getQuestion().getAnswer());
        if (question.getQuestion().getTestpaper() != null && !StringUtil2.isEmpty(question.getQuestion().getTestpaper().getName())) {
            testPaperLabel.setText(question.getQuestion().getTestpaper().getName());
        } else {
            testPaperLabel.setText("无");
        }

        // Test items come from two sources. A non-empty list produces one tappable row per item
        // and hides the single-item label. Otherwise the single testitems name fills that label,
        // and if that name is also missing the whole test-items section is hidden.
        LayoutInflater inflater = LayoutInflater.from(context);
        List<TestItems> list = question.getQuestion().getTestitemsList();
        if (list != null && !list.isEmpty()) {
            testItemsLabel.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                // Each row is inflated without a parent and given explicit LinearLayout params:
                // full width, weight 1 and a 10dp top margin. Tapping a row hands the item id and
                // the context stored in onCreateView to ToExamPoClickListener.
                View view = inflater.inflate(R.layout.view_parse_item4, null);
                final int testitemId = list.get(i).getId();
                TextView testitemsText = (TextView) view.findViewById(R.id.tv_parse_txt);
                testitemsText.setText(list.get(i).getName());
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
                llp.setMargins(0, ResourceUtil.dpToPx(10), 0, 0);
                view.setLayoutParams(llp);
                itemsLayout.addView(view);
                view.setOnClickListener(new ToExamPoClickListener(testitemId, context));
            }
        } else {
            testItemsLabel.setVisibility(View.VISIBLE);
            if (question.getQuestion().getTestitems() != null && !StringUtil2.isEmpty(question.getQuestion().getTestitems().getName())) {
                testItemsLabel.setText(question.getQuestion().getTestitems().getName());
            } else {
                testItemsLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds one CheckBox per option in optsList order, so child i of optionsLayout is option i;
     * markCorrectOptions and disableOptions depend on that order. Each label is the option letter
     * and a dot followed by the HTML title, for example "A." and then the option text. Padding is
     * 10dp on the left, top and bottom and 15dp on the right, with 20dp between options.
     */
    private void addOptions() {
        List<Opts> optsList = question.getQuestion().getOpts();
        int top = ResourceUtil.dpToPx(10);
        int left = ResourceUtil.dpToPx(10);
        int right = ResourceUtil.dpToPx(15);
        int margin = ResourceUtil.dpToPx(20);
        for (int i = 0; i < optsList.size(); i++) {
            CheckBox opt = new CheckBox(getActivity());
            new HtmlTextView(opt, getActivity());
            opt.setText(optsList.get(i).getOpt() + ".");
            opt.append(HtmlTextView.toSpanned(opt, optsList.get(i).getPic_title()));
            opt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            opt.setPadding(left, top, right, top);
            opt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The standard check mark is replaced by a transparent drawable, so the checked state
            // shows only through the background selector and the text color selector.
            opt.setButtonDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            llp.setMargins(0, margin, 0, 0);
            opt.setLayoutParams(llp);
            // The text color selector is applied only when the resource lookup returns one.
            ColorStateList csl = getActivity().getResources().getColorStateList(
                    R.color.checkbox_text_selector);
            if (csl != null) {
                opt.setTextColor(csl);
            }
            // The background switches between the default_state and selected_state drawables
            // according to the checked state.
            opt.setBackgroundDrawable(ShapeSelectorUtil
                    .createCheckedSelector(ResourceUtil.getContext().getResources()
                                    .getDrawable(R.drawable.default_state),
                            ResourceUtil.getContext().getResources()
                                    .getDrawable(R.drawable.selected_state)));
            optionsLayout.addView(opt);
        }
    }

    /**
     * Maps each letter found anywhere in the answer string to a fixed child position, A to 0
     * through J to 9, and styles that CheckBox as correct. For answer "ACD", children 0, 2 and 3
     * are checked and get the choose_the_right background and green text. Letters after J are
     * ignored. The answer must not name a letter past the last option, because getChildAt then
     * returns null.
     */
    private void markCorrectOptions() {
        String ans = question.getQuestion().getAnswer();
        if (ans.indexOf("A") >= 0) {
            CheckBox cb = (CheckBox) optionsLayout.getChildAt(0);
            cb.setChecked(true);
            cb.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            cb.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
        if (ans.indexOf("B") >= 0) {
            CheckBox cb = (CheckBox) optionsLayout.getChildAt(1);
            cb.setChecked(true);
            cb.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            cb.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
        if (ans.indexOf("C") >= 0) {
            CheckBox cb = (CheckBox) optionsLayout.getChildAt(2);
            cb.setChecked(true);
            cb.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            cb.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
        if (ans.indexOf("D") >= 0) {
            CheckBox cb = (CheckBox) optionsLayout.getChildAt(3);
            cb.setChecked(true);
            cb.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            cb.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
        if (ans.indexOf("E") >= 0) {
            CheckBox cb = (CheckBox) optionsLayout.getChildAt(4);
            cb.setChecked(true);
            cb.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            cb.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
        if (ans.indexOf("F") >= 0) {
            CheckBox cb = (CheckBox) optionsLayout.getChildAt(5);
            cb.setChecked(true);
            cb.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            cb.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
        if (ans.indexOf("G") >= 0) {
            CheckBox cb = (CheckBox) optionsLayout.getChildAt(6);
            cb.setChecked(true);
            cb.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            cb.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
        if (ans.indexOf("H") >= 0) {
            CheckBox cb = (CheckBox) optionsLayout.getChildAt(7);
            cb.setChecked(true);
            cb.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            cb.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
        if (ans.indexOf("I") >= 0) {
            CheckBox cb = (CheckBox) optionsLayout.getChildAt(8);
            cb.setChecked(true);
            cb.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            cb.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
        if (ans.indexOf("J") >= 0) {
            CheckBox cb = (CheckBox) optionsLayout.getChildAt(9);
            cb.setChecked(true);
            cb.setBackgroundDrawable(ResourceUtil.getContext().getResources()
                    .getDrawable(R.drawable.choose_the_right));
            cb.setTextColor(ResourceUtil.getContext().getResources()
                    .getColor(R.color.tab_main_text_green));
        }
    }

    /**
     * Unchecks and disables every option so the user cannot change the display. Only the checked
     * and enabled states are touched, so backgrounds and text colors stay as they were. Every
     * child must be a CheckBox.
     */
    public void disableOptions(LinearLayout optionsLayout) {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            ((CheckBox) optionsLayout.getChildAt(i)).setChecked(false);
            optionsLayout.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Opens AskImageActivity for the cover image and passes the raw first cover path under the
     * "img" key, without the host prefix used for display. Other ids, including the extra layout,
     * get no action here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_img:
                Intent intent = new Intent(getActivity(), AskImageActivity.class);
                intent.putExtra("img", question.getQuestion().getCoverImg().get(0));
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * context is stored first because bindAnswer inflates the test-item rows from it. Without a
     * question the bare layout is returned and no view fields are set, so the bind methods must
     * not run in that case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_chersult_multiplechoice, container, false);
        if (question == null) {
            return rootView;
        }
        userType = BaseApplication.getInstance().getUserId();
        initViews(rootView);
        bindQuestion();
        bindAnswer();
        return rootView;
    }

}
