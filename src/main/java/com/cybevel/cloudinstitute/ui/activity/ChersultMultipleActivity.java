/*
 * Shows a read-only analysis of one multiple-choice question that arrives as a serialized extra in
 * the launching Intent. onCreate sets the layout and reads the question. It then looks up the
 * views in initViews, builds and marks the option boxes in showQuestion, and fills the answer and
 * explanation panel in bindParse. Every method reads the shared question and view fields, so
 * initViews has to run before the other two. The option boxes end up disabled, so the screen only
 * displays results and takes no answers.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ShapeSelectorUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.view.CustomerScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the back button and for each option row handled in onClick.
 */
public class ChersultMultipleActivity extends BaseActivity {
	/** 标题按钮相关 **/
	private TextView titleText, titleBarText, signUpText, menuText;
	private ImageView backButton;
	private RelativeLayout parseLayout, parseLayout2;
	private TextView answerText, myAnswerText, standpointText, explainText, testItemsText, testPaperText;
	private LinearLayout optsLayout, itemsLayout;
	private CustomerScrollView scrollView;
	/**
	 * The question being shown, read from the "checkboxte" Intent extra; every rendering method
	 * dereferences it, so it must be non-null before showQuestion runs.
	 */
	private Checkboxte question;
	/**
	 * Used only to build the title prefix, which shows questionIndex plus one before the question
	 * text.
	 */
	private int questionIndex;
	private List<CommentData> comments = new ArrayList<CommentData>();
	private int userId;

	/**
	 * Builds the question area in a fixed order: create the boxes, colour the correct ones, then
	 * disable them all.
	 */
	private void showQuestion() {
		titleText.setText((questionIndex + 1) + "." + question.getTitle());
		menuText.setText("多选题");
		addOptions();
		// Must follow addOptions, because it finds the correct boxes by their child position in
		// optsLayout.
		markCorrectAnswers();
		// This clears the checked state that markCorrectAnswers just set. The correct options stay
		// visible only through the background and green text it applied.
		disableOptions(optsLayout);

	}

	/**
	 * Fills the result panel; any empty text field falls back to "无", and an empty user answer
	 * shows "未作答".
	 */
	private void bindParse() {
		answerText.setText(question.getAnswer());
		// Uses exact string equality, so the user's answer turns green only when it matches
		// character for character. For example, "AC" against "AC" is green, but "CA" against "AC"
		// is red.
		if (question.getAnswer().equals(question.getMyanswer())) {
			myAnswerText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
		} else {
			myAnswerText.setTextColor(ResourceUtil.getColor(R.color.red));
		}
		myAnswerText.setText(StringUtil2.isEmpty(question.getMyanswer()) ? "未作答" : question
				.getMyanswer());
		standpointText.setText(StringUtil2.isEmpty(question.getStandpoint()) ? "无" : question
				.getStandpoint());
		explainText.setText(StringUtil2.isEmpty(question.getExplain()) ? "无" : question.getExplain());
		testPaperText.setText(StringUtil2.isEmpty(question.getTestpaper().getName()) ? "无" : question
				.getTestpaper().getName());
		LayoutInflater inflate = LayoutInflater.from(this);
		List<TestItems> testitemsList = question.getTestitemsList();
		// With no list of test items, the single text view shows the name from getTestitems
		// instead. Otherwise that view is hidden and one row is inflated for each item.
		if (testitemsList == null || testitemsList.isEmpty()) {
			testItemsText.setVisibility(View.VISIBLE);
			testItemsText
					.setText(StringUtil2.isEmpty(question.getTestitems().getName()) ? "无" : question
							.getTestitems().getName());
		} else {
			testItemsText.setVisibility(View.GONE);
			for (int i = 0; i < testitemsList.size(); i++) {
				View views = inflate.inflate(R.layout.view_parse_item4, null);
				int id = testitemsList.get(i).getId();
				TextView tv = (TextView) views.findViewById(R.id.tv_parse_txt);
				tv.setText(testitemsList.get(i).getName());
				// Each row gets a zero height with weight 1 and a 10dp top margin, so the rows
				// share the height of itemsLayout.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
				layoutParams.setMargins(0, ResourceUtil.dip2px(10), 0, 0);
				views.setLayoutParams(layoutParams);
				itemsLayout.addView(views);
				// Each row's listener is given that item's id and this activity.
				views.setOnClickListener(new ToExamPoClickListener(id, this));
			}
		}
	}

	/**
	 * Adds one CheckBox to optsLayout for each option, in the order getOpts returns them.
	 * markCorrectAnswers depends on that order, since the first option becomes child 0, the second
	 * child 1, and so on.
	 */
	private void addOptions() {
		List<Opts> options = question.getOpts();
		int paddingTB = ResourceUtil.dip2px(5);
		int paddingL = ResourceUtil.dip2px(10);
		int paddingR = ResourceUtil.dip2px(15);
		int margin = ResourceUtil.dip2px(20);
		for (int i = 0; i < options.size(); i++) {
			CheckBox box = new CheckBox(this);
			// The label is the option letter, a dot and the option text, for example "A.text".
			box.setText(options.get(i).getOpt() + "." + options.get(i).getTitle());
			box.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			box.setPadding(paddingL, paddingTB, paddingR, paddingTB);
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// A fully transparent button drawable hides the check glyph, so the background
			// selector alone shows the state.
			box.setButtonDrawable(new ColorDrawable(0x00000000));
			LinearLayout.LayoutParams vip = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
			vip.setMargins(0, margin, 0, 0);
			box.setLayoutParams(vip);
			ColorStateList colorList = getResources().getColorStateList(
					R.color.checkbox_text_selector);
			if (colorList != null) {
				box.setTextColor(colorList);
			}
			Drawable dra1 = ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state);
			Drawable dra2 = ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state);
			// Combines the default_state and selected_state drawables into one background, built
			// again for every box.
			Drawable selector = ShapeSelectorUtil.createCheckedSelector(dra1, dra2);
			box.setBackgroundDrawable(selector);
			optsLayout.addView(box);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Must run before showQuestion and bindParse, since both write to the fields assigned here.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		titleBarText = (TextView) findViewById(R.id.tv_title);
		signUpText = (TextView) findViewById(R.id.iv_singup);
		backButton.setOnClickListener(this);
		titleBarText.setText("题目解析");
		signUpText.setVisibility(View.GONE);

		menuText = (TextView) findViewById(R.id.tv_menu1);
		optsLayout = (LinearLayout) findViewById(R.id.rl_opts);
		parseLayout = (RelativeLayout) findViewById(R.id.rl_parse);
		answerText = (TextView) findViewById(R.id.tv_parse_2);
		myAnswerText = (TextView) findViewById(R.id.tv_parse_4);
		parseLayout2 = (RelativeLayout) findViewById(R.id.rl_parse_2);
		standpointText = (TextView) findViewById(R.id.tv_parse_6);
		explainText = (TextView) findViewById(R.id.tv_parse_8);
		testItemsText = (TextView) findViewById(R.id.tv_parse_10);
		testPaperText = (TextView) findViewById(R.id.tv_parse_12);

		titleText = (TextView) findViewById(R.id.tv_tile1);
		scrollView = (CustomerScrollView) findViewById(R.id.sv_cd);
		itemsLayout = (LinearLayout) findViewById(R.id.ll_vi);

	}

	/**
	 * Maps each letter from A to J in the answer string to the child at its alphabet position. For
	 * example, "AC" marks children 0 and 2. Letters after J are ignored, and each letter found
	 * needs a matching option box at that index.
	 */
	private void markCorrectAnswers() {
		String rightAnswers = question.getAnswer();
		// indexOf only checks whether the letter appears, so order and repeats in the answer do
		// not matter.
		if (rightAnswers.indexOf("A") >= 0) {
			CheckBox box = (CheckBox) optsLayout.getChildAt(0);
			box.setChecked(true);
			Drawable dra = ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right);
			box.setBackgroundDrawable(dra);
			box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		if (rightAnswers.indexOf("B") >= 0) {
			CheckBox box = (CheckBox) optsLayout.getChildAt(1);
			box.setChecked(true);
			Drawable dra = ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right);
			box.setBackgroundDrawable(dra);
			box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		if (rightAnswers.indexOf("C") >= 0) {
			CheckBox box = (CheckBox) optsLayout.getChildAt(2);
			box.setChecked(true);
			Drawable dra = ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right);
			box.setBackgroundDrawable(dra);
			box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		if (rightAnswers.indexOf("D") >= 0) {
			CheckBox box = (CheckBox) optsLayout.getChildAt(3);
			box.setChecked(true);
			Drawable dra = ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right);
			box.setBackgroundDrawable(dra);
			box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		if (rightAnswers.indexOf("E") >= 0) {
			CheckBox box = (CheckBox) optsLayout.getChildAt(4);
			box.setChecked(true);
			Drawable dra = ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right);
			box.setBackgroundDrawable(dra);
			box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		if (rightAnswers.indexOf("F") >= 0) {
			CheckBox box = (CheckBox) optsLayout.getChildAt(5);
			box.setChecked(true);
			Drawable dra = ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right);
			box.setBackgroundDrawable(dra);
			box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		if (rightAnswers.indexOf("G") >= 0) {
			CheckBox box = (CheckBox) optsLayout.getChildAt(6);
			box.setChecked(true);
			Drawable dra = ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right);
			box.setBackgroundDrawable(dra);
			box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		if (rightAnswers.indexOf("H") >= 0) {
			CheckBox box = (CheckBox) optsLayout.getChildAt(7);
			box.setChecked(true);
			Drawable dra = ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right);
			box.setBackgroundDrawable(dra);
			box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		if (rightAnswers.indexOf("I") >= 0) {
			CheckBox box = (CheckBox) optsLayout.getChildAt(8);
			box.setChecked(true);
			Drawable dra = ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right);
			box.setBackgroundDrawable(dra);
			box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
		if (rightAnswers.indexOf("J") >= 0) {
			CheckBox box = (CheckBox) optsLayout.getChildAt(9);
			box.setChecked(true);
			Drawable dra = ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right);
			box.setBackgroundDrawable(dra);
			box.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
		}
	}

	/**
	 * Unchecks and disables every child of the given layout. It casts each child to CheckBox, so
	 * the layout must contain only CheckBoxes.
	 */
	public void disableOptions(LinearLayout optsLayout) {
		for (int i = 0; i < optsLayout.getChildCount(); i++) {
			((CheckBox) optsLayout.getChildAt(i)).setChecked(false);
			optsLayout.getChildAt(i).setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button id leads to an action; the tv_index id just logs a warning.
		switch (v.getId()) {
		case R.id.zhuce1_back:
			finish();
			break;
		case R.id.tv_index:
			LogUtil.logWarning(TAG, "tv_index");
			break;
		default:
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chersult_multiplechoice);
		// The extra must be a Checkboxte stored under this key, since the cast and all later
		// rendering depend on it.
		question = (Checkboxte) getIntent().getSerializableExtra("checkboxte");
		userId = BaseApplication.getInstance().getUserId();
		// These three calls must stay in this order: views are looked up first, then the options,
		// then the result panel.
		initViews();
		showQuestion();
		bindParse();

	}
}
