/*
 * Shows one already answered single-choice question for review: the numbered stem with an optional
 * cover image, the option rows, the correct option highlighted, and an analysis section with the
 * correct answer, the user's answer, standpoint, explanation, test paper and test items.
 * onCreateView inflates the layout and, only when a question bean was supplied, calls initViews
 * and then bindQuestion. bindQuestion calls addOptions, fillParse and selectAnswer in that order,
 * because selectAnswer finds option buttons by child index only after addOptions has added them.
 * Every option button ends up disabled, so the question cannot be answered again. Tapping the
 * cover image opens AskImageActivity with the first image path.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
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

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class OneChoiceParseFragment extends BaseFragment {
	private View rootView;
	private Context context;
	private int userId;
	private TextView titleText;
	private TextView testItemsText;// 考点
	private TextView testPaperText, answerText, myAnswerText, typeText,
			tipsText;
	private TextView menuText2, questionText;
	private CustomerScrollView scrollView;
	private RelativeLayout standpointLayout, menuLayout, explainLayout,
			parseLayout, extraLayout;
	private LinearLayout itemsLayout, bottomLayout, bottomLayoutView;
	/**
	 * Source of every displayed value; when it is null, onCreateView returns the bare layout and
	 * no view is bound.
	 */
	private QuestionChersultBean questionBean;
	/**
	 * Set by fillParse to "1" when the user's answer equals the correct answer and to "2"
	 * otherwise.
	 */
	String resultState;
	private RadioGroup optionGroup;
	private WebView standpointWeb, explainWeb;
	private RadioButton selectedRadio;
	private RelativeLayout optsLayout, answerLayout, discussLayout,
			testItemsLayout;
	private ImageView questionImage;
	/**
	 * Set only by the two-argument constructor; when true, initViews hides the menu and the bottom
	 * bar.
	 */
	private boolean readOnly = false;
	private List<CommentData> commentList = new ArrayList<CommentData>();
	/**
	 * Zero-based position used to number the stem, so index 0 shows as "1.".
	 */
	private int index;

	public OneChoiceParseFragment() {
	}

	/**
	 * The question is passed to the constructor rather than through arguments. A fragment
	 * recreated by the system through the no-arg constructor has no question and shows an empty page.
	 */
	public OneChoiceParseFragment(QuestionChersultBean questionBean) {
		this.questionBean = questionBean;
	}

	public OneChoiceParseFragment(QuestionChersultBean questionBean,
			boolean readOnly) {
		this.questionBean = questionBean;
		this.readOnly = readOnly;
	}

	/**
	 * 绑定问题的信息
	 */
	private void bindQuestion() {
		new HtmlTextView(questionText, getActivity());
		// The expression is evaluated left to right, so the addition is numeric before it is
		// joined to the text: index 2 gives "3.".
		questionText.setText(index + 1 + ".");
		questionText.append(HtmlTextView.parseHtmlContent(questionText,
				questionBean.getQuestion().getPic_title()));
		// Only the first cover image is shown; its relative path is appended to a fixed host
		// prefix, so getCoverImg must not return null.
		if (questionBean.getQuestion().getCoverImg().size() > 0) {
			questionImage.setVisibility(View.VISIBLE);
			ImageLoaderHelper.getInstance().displayImage(
					"http://school.example"
							+ questionBean.getQuestion().getCoverImg().get(0),
					questionImage);
		} else {
			questionImage.setVisibility(View.GONE);
		}
		// The type label is fixed because this fragment handles only single-choice questions.
		typeText.setText("单选题");
		addOptions();
		fillParse();
		selectAnswer();
	}

	/**
	 * 初始化界面的
	 * 
	 * @param rootView2
	 */
	private void initViews(View rootView2) {
		questionImage = (ImageView) rootView2.findViewById(R.id.iv_img);
		questionImage.setOnClickListener(this);
		menuLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_menu1);
		bottomLayoutView = (LinearLayout) rootView2.findViewById(R.id.ll_chersult__bottom_layout);
		// The else branch shows only the menu; the bottom bar is still hidden in either case,
		// because bottomLayout below looks up the same view id.
		if (readOnly) {
			menuLayout.setVisibility(View.GONE);
			bottomLayoutView.setVisibility(View.GONE);
		} else {
			menuLayout.setVisibility(View.VISIBLE);
		}
		standpointLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_parse_11);
		explainLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_parse_22);
		testItemsLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_parse_33);

		titleText = (TextView) rootView2.findViewById(R.id.tv_parse_14);
		typeText = (TextView) rootView2.findViewById(R.id.tv_menu1);
		tipsText = (TextView) rootView2.findViewById(R.id.tv_tips);
		tipsText.setVisibility(View.GONE);
		menuText2 = (TextView) rootView2.findViewById(R.id.tv_menu2);
		menuText2.setVisibility(View.GONE);
		bottomLayout = (LinearLayout) rootView2.findViewById(R.id.ll_chersult__bottom_layout);
		bottomLayout.setVisibility(View.GONE);

		// 选项
		optsLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_opts);
		// 解析
		parseLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_parse);
		answerText = (TextView) rootView2.findViewById(R.id.tv_parse_2);
		myAnswerText = (TextView) rootView2.findViewById(R.id.tv_parse_4);
		answerLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_parse_2);

		// The extra section is hidden, and its clicks have no case in onClick, so they reach only
		// BaseFragment.onClick.
		extraLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_parse_66);
		extraLayout.setVisibility(View.GONE);
		extraLayout.setOnClickListener(this);
		standpointWeb = (WebView) rootView2.findViewById(R.id.tv_parse_6);
		explainWeb = (WebView) rootView2.findViewById(R.id.tv_parse_8);

		// 考点和专题
		testItemsText = (TextView) rootView2.findViewById(R.id.tv_parse_10);
		testPaperText = (TextView) rootView2.findViewById(R.id.tv_parse_12);
		optionGroup = (RadioGroup) rootView2.findViewById(R.id.frg_vote);
		questionText = (TextView) rootView2.findViewById(R.id.tv_tile1);// 标题

		scrollView = (CustomerScrollView) rootView2.findViewById(R.id.sv_cd);

		itemsLayout = (LinearLayout) rootView2.findViewById(R.id.ll_vi);

		discussLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_parse_discuss);
		discussLayout.setVisibility(View.GONE);
	}

	/**
	 * 填充解析
	 */
	private void fillParse() {
		resultState = "0";
		// The equality test runs on the correct answer, so getAnswer must not be null; an
		// unanswered question (myanswer null) counts as wrong. For example, answer "B" with
		// myanswer "B" gives green text and "1", and myanswer null gives red text and "2".
		if (questionBean.getQuestion().getAnswer()
				.equals(questionBean.getQuestion().getMyanswer())) {
			myAnswerText.setTextColor(ResourceUtil
					.getColor(R.color.tab_main_text_green));
			resultState = "1";
		} else {
			myAnswerText.setTextColor(ResourceUtil.getColor(R.color.red));
			resultState = "2";
		}
		// WebView.loadData receives the HTML base64-encoded, with a UTF-8 content type.
		if (!StringUtil2.isEmpty(questionBean.getQuestion().getStandpoint())) {
			standpointLayout.setVisibility(View.VISIBLE);
			standpointWeb.loadData(Base64.encodeToString(questionBean.getQuestion().getStandpoint()
					.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP),
					"text/html; charset=UTF-8", "base64");
		} else {
			standpointLayout.setVisibility(View.GONE);
		}
		if (!StringUtil2.isEmpty(questionBean.getQuestion().getExplain())) {
			explainLayout.setVisibility(View.VISIBLE);
			explainWeb.loadData(Base64.encodeToString(questionBean.getQuestion().getExplain()
					.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP),
					"text/html; charset=UTF-8", "base64");
		} else {
			explainLayout.setVisibility(View.GONE);
		}

		// Empty answers show a placeholder instead of a blank field, both for the user's answer
		// and for the correct answer.
		myAnswerText.setText(StringUtil2.isEmpty(questionBean.getQuestion()
				.getMyanswer()) ? "未作答" : questionBean.getQuestion()
				.getMyanswer());
		answerText.setText(StringUtil2.isEmpty(questionBean.getQuestion().getAnswer()) ?
				"无" : questionBean.getQuestion().getAnswer());
		// A missing test paper and a test paper with an empty name show the same placeholder.
		if (questionBean.getQuestion().getTestpaper() == null
				|| StringUtil2.isEmpty(questionBean.getQuestion().getTestpaper()
						.getName())) {
			testPaperText.setText("无");
		} else {
			testPaperText.setText(questionBean.getQuestion().getTestpaper()
					.getName());
		}
		// Uses the context set in onCreateView, so fillParse must not run before it.
		LayoutInflater inflater = LayoutInflater.from(context);
		final List<TestItems> testitemsList = questionBean.getQuestion()
				.getTestitemsList();
		// With a list of test items, each item gets its own clickable row and the single text is
		// hidden. Otherwise the single testitems name is shown, and the whole section is hidden
		// when that name is absent or empty.
		if (testitemsList != null && !testitemsList.isEmpty()) {
			testItemsText.setVisibility(View.GONE);
			for (int i = 0, len = testitemsList.size(); i < len; i++) {
				// Inflated without a parent, so the row has no layout params until they are set
				// explicitly below.
				View view = inflater.inflate(
						R.layout.view_parse_item4, null);
				final int mk = testitemsList.get(i).getId();
				TextView text = (TextView) view
						.findViewById(R.id.tv_parse_txt);
				text.setText(testitemsList.get(i).getName());

				// Zero height with weight 1 makes the rows share the container's height equally,
				// with a 10dp gap above each row.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
				layoutParams.setMargins(0, ResourceUtil.dip2px(10.0F), 0, 0);
				view.setLayoutParams(layoutParams);

				itemsLayout.addView(view);
				// The click opens the exam point for this item through ToExamPoClickListener,
				// using the item id captured in mk.
				view.setOnClickListener(new ToExamPoClickListener(mk, context));

			}

		} else {
			testItemsText.setVisibility(View.VISIBLE);
			if (questionBean.getQuestion().getTestitems() == null
					|| StringUtil2.isEmpty(questionBean.getQuestion().getTestitems()
							.getName())) {
				testItemsLayout.setVisibility(View.GONE);
			} else {
				testItemsText.setText(questionBean.getQuestion().getTestitems()
						.getName());
			}
		}
	}

	private void addOptions() {

		// One button is added per option in list order, so child i of optionGroup is option i;
		// selectAnswer relies on this. getOpts must not return null.
		List<Opts> quesOpts = questionBean.getQuestion().getOpts();
		// Padding is 10dp on the left, top and bottom and 15dp on the right, and each option has a
		// 20dp top margin.
		int vPd = 10, hPD = 10;
        int padingLeft = ResourceUtil.dip2px(hPD);
        int padingRight = ResourceUtil.dip2px(15.0F);
        int padingTop = ResourceUtil.dip2px(vPd);
        int padingBottom = ResourceUtil.dip2px(vPd);
        int ml = ResourceUtil.dip2px(20.0F);
		for (int i = 0; i < quesOpts.size(); i++) {
			RadioButton radioButton = new RadioButton(getActivity());
			new HtmlTextView(radioButton, getActivity());
			// The label is the option letter and a dot, followed by the option's HTML title
			// rendered as spans.
			radioButton.setText(quesOpts.get(i).getOpt() + ".");
			radioButton.append(HtmlTextView.toSpanned(radioButton,
					quesOpts.get(i).getPic_title()));
			radioButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			radioButton.setPadding(padingLeft, padingTop, padingRight, padingBottom);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// A transparent button drawable hides the radio circle, so the checked state shows
			// only through the background and text colors.
			radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			RadioGroup.LayoutParams radioGroupParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
			radioGroupParams.setMargins(0, ml, 0, 0);
			radioButton.setLayoutParams(radioGroupParams);
			// Text color follows the checked state through the selector resource; if that lookup
			// returns null, the button keeps its default color.
			ColorStateList colorStateList = getActivity().getResources().getColorStateList(
					R.color.checkbox_text_selector);
			if (colorStateList != null) {
				radioButton.setTextColor(colorStateList);
			}

			// The background switches between default_state and selected_state drawables according
			// to the checked state.
			radioButton.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(ResourceUtil
					.getContext().getResources().getDrawable(R.drawable.default_state), ResourceUtil.getContext()
					.getResources().getDrawable(R.drawable.selected_state)));

			optionGroup.addView(radioButton);
		}
	}

	private void selectAnswer() {
		String answerAlph = questionBean.getQuestion().getAnswer();

		if (answerAlph.equals("A")) {
			selectedRadio = (RadioButton) optionGroup.getChildAt(0);
		} else if (answerAlph.equals("B")) {
			selectedRadio = (RadioButton) optionGroup.getChildAt(1);
		} else if (answerAlph.equals("C")) {
			selectedRadio = (RadioButton) optionGroup.getChildAt(2);
		} else if (answerAlph.equals("D")) {
			selectedRadio = (RadioButton) optionGroup.getChildAt(3);
		} else if (answerAlph.equals("E")) {
			selectedRadio = (RadioButton) optionGroup.getChildAt(4);
		} else if (answerAlph.equals("F")) {
			selectedRadio = (RadioButton) optionGroup.getChildAt(5);
		} else if (answerAlph.equals("G")) {
			selectedRadio = (RadioButton) optionGroup.getChildAt(6);
		} else if (answerAlph.equals("H")) {
			selectedRadio = (RadioButton) optionGroup.getChildAt(7);
		} else if (answerAlph.equals("I")) {
			selectedRadio = (RadioButton) optionGroup.getChildAt(8);
		}
		// The correct option is checked and given the choose_the_right background and green text,
		// which replace its state selector.
		if (selectedRadio != null) {

			selectedRadio.setChecked(true);
			selectedRadio.setBackgroundDrawable(ResourceUtil
					.getContext()
					.getResources()
					.getDrawable(
                        R.drawable.choose_the_right
					)
			);
			selectedRadio.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		// Runs after checking, so the correct option stays checked while no option can be changed.
		disableOptions(optionGroup);
	}

	public void disableOptions(RadioGroup optionGroup2) {
		// Disables every child of the given group; an empty group is left unchanged.
		for (int i = 0; i < optionGroup2.getChildCount(); i++) {
			optionGroup2.getChildAt(i).setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_img:
			Intent intent = new Intent(getActivity(), AskImageActivity.class);
			// Passes the relative path of the first cover image, without the host prefix; the
			// image is clickable only while it is visible, that is, when the list is non-empty.
			intent.putExtra("img", questionBean.getQuestion().getCoverImg()
					.get(0));
			getActivity().startActivity(intent);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before initViews and bindQuestion, because fillParse inflates test item rows
		// from it.
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_chersult_onechoice,
				container, false);
		if (questionBean == null) {
			return rootView;
		}
		userId = BaseApplication.getInstance().getUserId();
		initViews(rootView);
		bindQuestion();
		return rootView;
	}

}
