/*
 * Shows one saved true/false question inside FavoriteExActivity and handles the actions available
 * on it. onCreateView inflates the layout and returns it bare when no question was supplied;
 * otherwise initViews binds the widgets and bindQuestionData fills the title, the answer labels,
 * the HTML explanations and the test points, marks the correct option, and requests the discussion
 * count. Every click goes through onClick, which first reloads collectQuestion from the activity
 * at its current position. Collecting is a two-step flow: checkCollect asks the server for the
 * current state, then either shows the popup or calls addCollect or cancelCollect, whose callbacks
 * update the popup's icon and label fields.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestItems;
import com.cybevel.cloudinstitute.event.CollectEvent;
import com.cybevel.cloudinstitute.listener.StatusCallback;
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
import com.cybevel.cloudinstitute.view.dialog.ActionItem;
import com.cybevel.cloudinstitute.view.dialog.TitlePopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgeFragment extends BaseFragment {
	private Context context;
	private FavoriteExActivity favoriteActivity;
	private View rootView;
	private int position;
	private int pageIndex;
	private LinearLayout discussionsList;
	private RelativeLayout shopLayout;
	private RelativeLayout standpointLayout;
	private RelativeLayout explainLayout;
	private RelativeLayout testItemsLayout;
	private TextView shopNameText;
	private TextView menu1Text;
	private TextView menu2Text;
	private TextView answerText;
	private TextView myAnswerText;
	private TextView titleText;
	private ImageView coverImage;
	private WebView standpointWebView;
	private WebView explainWebView;
	private RadioGroup optionGroup;
	private CustomerScrollView scrollView;
	public StatusCallback statusCallback;
	private CollectQuestion collectQuestion;
	private LinearLayout emptyLayout;
	private int questionIndex;
	private TextView testItemsNameText;
	private RelativeLayout parseLayout;
	private LinearLayout testItemsContainer;
	private TextView testItemsLabelText;
	private RadioButton trueButton;
	private RadioButton falseButton;
	private RelativeLayout optionsLayout;
	private RelativeLayout menu1Layout;
	private RelativeLayout parseSectionLayout;
	private LinearLayout bottomLayout;
	private RelativeLayout participateLayout;
	private TextView participateText;
	private Button participateButton;
	private Button participateButtonTwo;
	private RelativeLayout discussionsLayout;
	private RelativeLayout errorFeedbackLayout;

	private TextView collectText;
	private ImageView collectIcon;
	private PopupWindow popupWindow;
	private ImageView indexButton;
	private JsonApi apiClient;
	private int userId;
	private TextView msgCountText;
	private List<CommentData> comments = new ArrayList<>();

	private TextView discussionCountText;

	/**
	 * When true, initViews hides the type menu, the bottom bar, the discussion row and the
	 * error-feedback row.
	 */
	private boolean readOnly = false; // 是否是执行查看操作

	private TextView errorFeedbackText;

	private ShareModel shareModel;
	private ShareBean shareBean;

	/**
	 * Leaves collectQuestion null, so onCreateView returns the bare layout and onResume skips the
	 * count request.
	 */
	public JudgeFragment() {
	}

	/**
	 * index is the zero-based question position, shown one-based in the title; flag sets readOnly.
	 */
	public JudgeFragment(int index, CollectQuestion collectQuestion,
			boolean flag) {
		this.collectQuestion = collectQuestion;
		this.questionIndex = index;
		this.readOnly = flag;
	}

	public JudgeFragment(int index, CollectQuestion collectQuestion) {
		this.collectQuestion = collectQuestion;
		this.questionIndex = index;
	}

	/**
	 * Registered for the "UPDATA_MESSAGE" action in onCreate and unregistered in onDestroy, so the
	 * two calls must stay paired.
	 */
	public BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	private TitlePopup.OnItemOnClickListener itemClickListener = new TitlePopup.OnItemOnClickListener() {

		@Override
		public void onItemClick(ActionItem item, int index) {
			switch (index) {
			default:
				return;
			}
		}
	};

	/**
	 * Asks the server whether the current question is collected, then acts on the answer according
	 * to which view was clicked. The question id is read from the activity's id list at its
	 * current position, with index 0 used when the position is below 1. The request is the same
	 * one addCollect and cancelCollect build, so all three must stay on the same key.
	 */
	private void checkCollect(final int id) {
		this.apiClient = new JsonApi();
		HashMap<String, String> map = new HashMap<String, String>();

		map.put(
				"questionId",
				String.valueOf(favoriteActivity.getQuestionIds().get(
						favoriteActivity.getPosition() - 1 < 0 ? 0
								: favoriteActivity.getPosition())));
		map.put("uid", String.valueOf(userId));

		this.apiClient.sendPost("http://quiz.example/api/testpaper/question/is_collect", map);

		LogUtil.logWarning(TAG, "QUESTION_XID="
				+ collectQuestion.getQuestion_id() + "---UID+=" + userId);

		this.apiClient.setCallback(new JsonApi.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					LogUtil.logWarning(TAG + "___getData___+onResponse",
							response.toString());

					// The response must carry "code" and, on success, "isCollect" as JSON
					// integers; a missing key throws JSONException, which is only printed, and any
					// code other than 1 does nothing.
					switch ((Integer) response.get("code")) {
					case 1:

						int isCollection = (Integer) response.get("isCollect");

						switch (id) {
						// From the index button, only the popup is shown, with its label set from
						// the state just read.
						case R.id.tv_index:
							LogUtil.logWarning(TAG, "tv_index");

							showCollectPopup(isCollection);
							break;

						// From the popup's collect row, the state is toggled: 0 means not
						// collected, so it is added; any other value removes it.
						case R.id.llayout01:

							LogUtil.logWarning(TAG, "llayout01");

							if (isCollection == 0) {
								LogUtil.logWarning(TAG, "llayout01--isCollect");

								addCollect();

							} else {

								LogUtil.logWarning(TAG,
										"llayout01--deCollect");

								cancelCollect();
							}

						}

						break;

					default:
						break;

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(VolleyError error) {
				LogUtil.logWarning(TAG + "______getData___+onErrorResponse",
						error.toString());
			}

		});

	}

	/**
	 * Binds every widget the other methods use, so it must run before bindQuestionData. It also
	 * registers this fragment as the click listener for the clickable rows, and applies readOnly
	 * by hiding the editing and feedback sections.
	 */
	private void initViews(View rootView) {
		// 初始化id
		this.coverImage = (ImageView) rootView.findViewById(R.id.iv_img);
		coverImage.setOnClickListener(this);
		this.bottomLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_chersult__bottom_layout);
		this.menu1Layout = (RelativeLayout) rootView
				.findViewById(R.id.rl_menu1);
		// readOnly hides the bottom bar but never shows it again, so the bar keeps the layout's
		// own visibility in normal mode.
		if (readOnly) {
			menu1Layout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			menu1Layout.setVisibility(View.VISIBLE);
		}

		shopLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_66);
		shopLayout.setOnClickListener(this);
		standpointLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_parse_11);
		explainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_22);
		testItemsLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_parse_33);
		shopNameText = (TextView) rootView.findViewById(R.id.tv_parse_14);
		menu1Text = (TextView) rootView.findViewById(R.id.tv_menu1);
		menu2Text = (TextView) rootView.findViewById(R.id.tv_menu2);
		optionsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_opts);
		parseSectionLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_parse);
		answerText = (TextView) rootView.findViewById(R.id.tv_parse_2);
		TextView keyText = (TextView) rootView.findViewById(R.id.tv_parse_3);
		myAnswerText = (TextView) rootView.findViewById(R.id.tv_parse_4);
		parseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parse_2);
		standpointWebView = (WebView) rootView.findViewById(R.id.tv_parse_6);
		explainWebView = (WebView) rootView.findViewById(R.id.tv_parse_8);
		testItemsNameText = (TextView) rootView.findViewById(R.id.tv_parse_10);
		testItemsLabelText = (TextView) rootView.findViewById(R.id.tv_parse_12);
		optionGroup = (RadioGroup) rootView.findViewById(R.id.frg_vote);
		titleText = (TextView) rootView.findViewById(R.id.tv_tile1);

		scrollView = (CustomerScrollView) rootView.findViewById(R.id.sv_cd);

		trueButton = (RadioButton) rootView.findViewById(R.id.estimate_true);
		// Both options get the same styling before highlightAnswer overrides the background and
		// colour of the correct one.
		styleRadioButton(trueButton);
		falseButton = (RadioButton) rootView.findViewById(R.id.estimate_false);
		styleRadioButton(falseButton);
		testItemsContainer = (LinearLayout) rootView.findViewById(R.id.ll_vi);
		msgCountText = (TextView) rootView.findViewById(R.id.msg_count);
		participateText = (TextView) rootView
				.findViewById(R.id.participate_discussions);
		participateText.setOnClickListener(this);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
		participateButton = (Button) rootView
				.findViewById(R.id.btn_participate_discussions);
		participateButton.setOnClickListener(this);
		discussionsList = (LinearLayout) rootView
				.findViewById(R.id.discussions_list);
		participateLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_participate_discussions);
		participateButtonTwo = (Button) rootView
				.findViewById(R.id.btn_participate_discussions1);
		participateButtonTwo.setOnClickListener(this);
		discussionCountText = (TextView) rootView
				.findViewById(R.id.tv_recess_discussion);
		discussionsLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_discussions);

		RelativeLayout layout = (RelativeLayout) rootView
				.findViewById(R.id.rl_frovate);
		layout.setOnClickListener(this);

		errorFeedbackLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_error_feedback);

		discussionsLayout.setOnClickListener(this);
		errorFeedbackLayout.setOnClickListener(this);

		// Applied after the listeners are set, so in readOnly mode the hidden rows still have
		// listeners but cannot be tapped.
		if (readOnly) {
			discussionsLayout.setVisibility(View.GONE);
			errorFeedbackLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Hides the radio circle with a transparent drawable, so the option is drawn only by its
	 * background selector and its coloured text. The selector switches between the default and
	 * selected shapes on the checked state; the text colour comes from a colour state list and is
	 * set only when the resource resolves.
	 */
	private void styleRadioButton(RadioButton button) {
		button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		ColorStateList textColor = getActivity().getResources()
				.getColorStateList(R.color.checkbox_text_selector);
		if (textColor != null) {
			button.setTextColor(textColor);
		}
		// 点击背景
		button.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(
				ResourceUtil.getContext().getResources()
						.getDrawable(R.drawable.default_state), ResourceUtil
						.getContext().getResources()
						.getDrawable(R.drawable.selected_state)));
	}

	/**
	 * Builds a new popup for each call from layout_parse_answer_view. It hides the error-feedback
	 * row, shows the share row, and labels the collect row from isCollection (0 shows "收藏",
	 * anything else "已收藏"). collectIcon and collectText are stored in fields so that the callbacks
	 * in addCollect and cancelCollect can relabel this same popup.
	 */
	private void showCollectPopup(int isCollection) {

		View popView = rootView;
		final View layout01 = View.inflate(context,
				R.layout.layout_parse_answer_view, null);

		RelativeLayout llayout01 = (RelativeLayout) layout01
				.findViewById(R.id.llayout01);

		RelativeLayout llayout02 = (RelativeLayout) layout01
				.findViewById(R.id.llayout02);

		llayout02.setVisibility(View.GONE);

		RelativeLayout llayout03 = (RelativeLayout) layout01
				.findViewById(R.id.rl_share);
		llayout03.setVisibility(View.VISIBLE);

		this.collectIcon = (ImageView) llayout01
				.findViewById(R.id.imageView1);
		this.collectText = (TextView) llayout01
				.findViewById(R.id.textView1);

		errorFeedbackText = (TextView) llayout02
				.findViewById(R.id.tv_error_feedback);

		errorFeedbackText.setText("错题反馈");

		if (isCollection == 0) {

			this.collectIcon
					.setBackgroundDrawable(ResourceUtil
							.getDrawable(R.drawable.collection));
			this.collectText.setText("收藏");

		} else {
			this.collectIcon
					.setBackgroundDrawable(ResourceUtil
							.getDrawable(R.drawable.already_collected));
			this.collectText.setText("已收藏");

		}

		// The three rows route back to onClick under the ids llayout01, llayout02 and rl_share.
		llayout01.setOnClickListener(this);

		llayout02.setOnClickListener(this);

		llayout03.setOnClickListener(this);

		this.popupWindow = new PopupWindow(layout01,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// or the back key close the popup.
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		this.popupWindow.setTouchable(true);
		int[] location = new int[2];
		indexButton.getLocationInWindow(location);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);

		// Whatever closes the popup, this restores the activity's full brightness after the 0.7
		// dim applied below.
		this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				favoriteActivity.setBackgroundAlpha(1f);
			}
		});

		// The window was just constructed, so it is not yet showing; it opens under the index
		// button, shifted right by half the button's layout width and 18 pixels down.
		if (this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
		} else {
			this.popupWindow.showAsDropDown(indexButton,
					indexButton.getLayoutParams().width / 2, 18);
			favoriteActivity.setBackgroundAlpha(0.7f);
		}
	}

	/**
	 * 绑定题目数据
	 */
	private void bindQuestionData() {

		// Keeps position and pageIndex in step with paging and updates the counter; for example,
		// newPosition 2 with 10 pages gives 2 + 1 = 3 before the string join, so the counter reads
		// "3/10". The position is also written back to the activity, which onClick and the collect
		// requests read.
		favoriteActivity.setPageListener(new ValuesCallback() {

			@Override
			public void onValuesChanged(int newPosition, int oldPosition,
					int pageIndex) {
				position = newPosition;
				menu2Text.setText(newPosition + 1 + "/"
						+ favoriteActivity.getPageCount());

				JudgeFragment.this.pageIndex = pageIndex;
				favoriteActivity.setPosition(position);

			}
		});

		// 设置题型名称
		menu1Text.setText("判断题");

		new HtmlTextView(titleText, getActivity());
		// The number is written first and the parsed HTML title is appended to it; questionIndex 0
		// gives "1." followed by the title.
		titleText.setText((questionIndex + 1) + ".");
		titleText.append(HtmlTextView.parseHtmlContent(titleText, collectQuestion
				.getQuestion().getPic_title()));
		menu2Text
				.setText((questionIndex + 1) + "/" + favoriteActivity.getPageCount());
		shopNameText.setText(collectQuestion.getQuestion().getShopName() + " >");
		// Only the first cover image is shown, with its relative path prefixed by the server host;
		// the image stays hidden when the list is empty, which keeps the iv_img click from
		// reaching an empty list.
		if (collectQuestion.getQuestion().getCoverImg().size() > 0) {
			coverImage.setVisibility(View.VISIBLE);
			ImageLoaderHelper.getInstance().displayImage(
					"http://quiz.example" + collectQuestion.getQuestion().getCoverImg().get(0),
					coverImage);
		} else {
			coverImage.setVisibility(View.GONE);
		}
		// Order matters little among these three, but all of them need the views bound by
		// initViews.
		fillParseContent();
		highlightAnswer();
		loadDiscussionCount();
	}

	/**
	 * 加载讨论数
	 */
	private void loadDiscussionCount() {
		// Posts the question id and writes the returned count as "讨论(n)". Errors are ignored, so
		// the label keeps its previous text. The method is also called from onResume, so the count
		// is refreshed when the user returns from a discussion screen.
		RequestQueue queue = BaseApplication.getRequestQueue();
		HashMap<String, String> params = new HashMap<>();
		params.put("questionId",
				String.valueOf(collectQuestion.getQuestion().getId()));
		GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST,
				"http://quiz.example/api/questionmsg/total_count", Base.class, params, new Response.Listener<Base>() {
					@Override
					public void onResponse(Base base) {
						discussionCountText.setText("讨论(" + base.getData() + ")");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
		// The request uses the app's shared Volley queue and its custom retry policy.
		request.setRetryPolicy(new HttpRetryPolicy());
		queue.add(request);
	}

	/**
	 * 填充解析内容
	 */
	private void fillParseContent() {
		// 判断我的回答
		if (!TextUtils.isEmpty(collectQuestion.getQuestion().getMyAnswer())) {
			// The stored answer "1" is shown as A and "0" as B; any other non-empty value leaves
			// the label's layout text unchanged, and an empty answer shows "未作答".
			if (collectQuestion.getQuestion().getMyAnswer().equals("1")) {
				myAnswerText.setText("A");

			} else if (collectQuestion.getQuestion().getMyAnswer().equals("0")) {
				myAnswerText.setText("B");
			}

		} else {
			myAnswerText.setText("未作答");
		}

		// 判断正确答案
		if (!TextUtils.isEmpty(collectQuestion.getQuestion().getAnswer())) {

			// The correct answer uses the same mapping, showing "无" when it is empty.
			if (collectQuestion.getQuestion().getAnswer().equals("1")) {
				answerText.setText("A");

			} else if (collectQuestion.getQuestion().getAnswer().equals("0")) {
				answerText.setText("B");
			}

		} else {

			answerText.setText("无");
		}

		// 标准词句 / Standpoint
		if (!StringUtil2.isEmpty(collectQuestion.getQuestion().getStandpoint())) {
			standpointLayout.setVisibility(View.VISIBLE);
			// The HTML string is loaded with no base URL, so relative links in it have no host to
			// resolve against; the whole section is hidden when the text is empty.
			standpointWebView.loadDataWithBaseURL(null, collectQuestion.getQuestion()
					.getStandpoint(), "text/html", "utf-8", null);
		} else {
			standpointLayout.setVisibility(View.GONE);
		}

		// 解析 / Explain
		if (!StringUtil2.isEmpty(collectQuestion.getQuestion().getExplain())) {
			explainLayout.setVisibility(View.VISIBLE);
			explainWebView.loadDataWithBaseURL(null, collectQuestion.getQuestion().getExplain(),
					"text/html", "utf-8", null);
		} else {
			explainLayout.setVisibility(View.GONE);
		}

		// 考点 / Test points
		LayoutInflater inflater = LayoutInflater.from(context);
		// Each test point becomes a row with zero height and weight 1, and a top margin of 10 dp
		// converted to pixels. Tapping a row opens that point through ToExamPoClickListener with
		// the point's id.
		List<TestItems> testPoints = collectQuestion.getTestitemsList();
		if (testPoints != null && !testPoints.isEmpty()) {
			testItemsNameText.setVisibility(View.GONE);
			for (int i = 0; i < testPoints.size(); i++) {
				View itemView = inflater.inflate(R.layout.view_parse_item4, null);
				int testItemId = testPoints.get(i).getId();
				TextView textView = (TextView) itemView
						.findViewById(R.id.tv_parse_txt);
				textView.setText(testPoints.get(i).getName());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
				params.setMargins(0, ResourceUtil.dip2px(10.0f), 0, 0);
				itemView.setLayoutParams(params);
				testItemsContainer.addView(itemView);
				itemView.setOnClickListener(new ToExamPoClickListener(
						testItemId, context));
			}
		} else {
			// With no list, the single name is shown instead; if that is empty too, the whole
			// test-point section is hidden.
			testItemsNameText.setVisibility(View.VISIBLE);
			if (!StringUtil2.isEmpty(collectQuestion.getTestitemsName())) {
				testItemsNameText.setText(collectQuestion.getTestitemsName());
			} else {
				testItemsLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 标记正确答案
	 */
	private void highlightAnswer() {
		// The correct option is checked and drawn green ("1" selects the true button, "0" the
		// false one). Every option is then disabled so the user cannot change it; any other answer
		// value leaves both options unchecked but still disabled.
		String answer = collectQuestion.getQuestion().getAnswer();
		if ("1".equals(answer)) {
			trueButton.setChecked(true);
			trueButton.setBackgroundDrawable(ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right));
			trueButton.setTextColor(ResourceUtil.getContext().getResources()
					.getColor(R.color.tab_main_text_green));
		} else if ("0".equals(answer)) {
			falseButton.setChecked(true);
			falseButton.setBackgroundDrawable(ResourceUtil.getContext().getResources()
					.getDrawable(R.drawable.choose_the_right));
			falseButton.setTextColor(ResourceUtil.getContext().getResources()
					.getColor(R.color.tab_main_text_green));
		}
		disableOptions(optionGroup);
	}

	/**
	 * 进入讨论
	 */
	private void enterDiscussions() {

		// Opens the coach screen in discussion mode (type 1) and passes a one-based index, so
		// activity position 0 is sent as 1.
		Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
		intent.putExtra("collectQuestion", collectQuestion);
		intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));
		intent.putExtra("type", 1);
		intent.putExtra("titleName", collectQuestion.getPic_title());
		intent.putExtra("index", favoriteActivity.getPosition() + 1);

		LogUtil.logError(TAG, "onClick ---- enterDiscussions");

		startActivity(intent);

		getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);

	}

	/**
	 * 进入VIP练习
	 */
	private void enterTestVipPractice() {

		// Opens the same screen as enterDiscussions with the same extras, but with type 0.
		Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
		intent.putExtra("collectQuestion", collectQuestion);
		intent.putExtra("id", String.valueOf(collectQuestion.getQuestion_id()));

		intent.putExtra("type", 0);
		intent.putExtra("titleName", collectQuestion.getPic_title());

		intent.putExtra("index", favoriteActivity.getPosition() + 1);

		LogUtil.logError(TAG, "onClick ---- enterTestVip");

		startActivity(intent);

		getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
	}

	private void showShareDialog() {

		// Closes the collect popup first, so only the share sheet stays on screen.
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();

		HashMap<String, String> params = new HashMap<>();
		params.put("type", "1");

		// The key id uses the same position rule as the collect requests; type "1" and
		// questionType "0" are sent as fixed values.
		params.put(
				"keyId",
				String.valueOf(favoriteActivity.getQuestionIds().get(
						favoriteActivity.getPosition() - 1 < 0 ? 0
								: favoriteActivity.getPosition())));

		params.put("questionType", "0");
		final View shareView = favoriteActivity
				.findViewById(R.id.ll_chersult_layout);
		shareModel.requestShareData(params,
				new HttpUtil.CallBack<ShareBean>() {
					@Override
					public void onResponse(ShareBean bean) {
						// Only code 1 replaces the stored bean and shows the share sheet, anchored
						// to the activity's ll_chersult_layout view; other codes and network
						// errors are ignored silently.
						if (bean.getCode() == 1) {
							shareBean = bean;
							shareModel.resetShareBean(shareBean);
							shareModel.show(shareView);
						}
					}

					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
	}

	/**
	 * 跳转添加留言页面
	 */
	private void openAddMessage() {
		Intent intent = new Intent(getActivity(), AddMsgActivity.class);
		intent.putExtra("collectQuestion", collectQuestion);
		getActivity().startActivity(intent);
	}

	/**
	 * 取消收藏
	 */
	private void cancelCollect() {

		// Sends the same question id and uid as checkCollect, plus type "1".
		this.apiClient = new JsonApi();
		HashMap<String, String> map = new HashMap<String, String>();

		map.put(
				"questionId",
				String.valueOf(favoriteActivity.getQuestionIds().get(
						favoriteActivity.getPosition() - 1 < 0 ? 0
								: favoriteActivity.getPosition())));

		map.put("uid", String.valueOf(userId));
		map.put("type", "1");
		this.apiClient.sendPost("http://quiz.example/api/testpaper/question/delect_collect", map);

		this.apiClient.setCallback(new JsonApi.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					LogUtil.logWarning(TAG + "___deCollect___+onResponse",
							response.toString());

					switch ((Integer) response.get("code")) {
					// On success the popup shows the not-collected state. The favourites screen is
					// told through the "UPDATA_FAVORITE_EX" broadcast, and EventBus subscribers
					// are told through a CollectEvent.
					case 1:

						collectIcon
								.setBackgroundDrawable(ResourceUtil
										.getDrawable(R.drawable.collection));
						collectText.setText("未收藏");

						ToastUtil.showToast(context, "取消收藏");
						context.sendBroadcast(
								new Intent("UPDATA_FAVORITE_EX"));

						EventBus.getDefault().post(new CollectEvent());
						break;
					default:
						break;
					}

					// The popup is closed both inside the try and after it, so it closes even when
					// the JSON cannot be read.
					if (popupWindow != null && popupWindow.isShowing())
						popupWindow.dismiss();

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
			}

			@Override
			public void onError(VolleyError error) {
				LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse",
						error.toString());

				// A network failure only logs and closes the popup, leaving the collect state
				// shown as it was.
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
			}

		});
	}

	/**
	 * 添加收藏
	 */
	private void addCollect() {
		// Mirrors cancelCollect, but sends no type and on success sends only the EventBus
		// CollectEvent, with no broadcast.
		this.apiClient = new JsonApi();
		HashMap<String, String> map = new HashMap<String, String>();

		map.put(
				"questionId",
				String.valueOf(favoriteActivity.getQuestionIds().get(
						favoriteActivity.getPosition() - 1 < 0 ? 0
								: favoriteActivity.getPosition())));
		map.put("uid", String.valueOf(userId));

		this.apiClient.sendPost("http://quiz.example/api/testpaper/question/question_collect", map);

		this.apiClient.setCallback(new JsonApi.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					LogUtil.logWarning(TAG + "___incollect___+onResponse",
							response.toString());

					switch ((Integer) response.get("code")) {
					case 1:

						collectText.setText("已收藏");
						collectIcon
								.setBackgroundDrawable(ResourceUtil
										.getDrawable(R.drawable.already_collected));
						ToastUtil.showToast(context, "收藏成功");

						EventBus.getDefault().post(new CollectEvent());

						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after the try block, so the popup closes for every response code and also
				// after a JSONException.
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
			}

			@Override
			public void onError(VolleyError error) {
				LogUtil.logWarning(TAG + "______incollect___+onErrorResponse",
						error.toString());

				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
			}

		});
	}

	/**
	 * Disables only the direct children of the group, which here are the two option buttons.
	 */
	public void disableOptions(RadioGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			group.getChildAt(i).setEnabled(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to shareModel, so the share flow can finish; shareModel
		// is built in onViewCreated and must exist before a result arrives.
		shareModel.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement StatusCallback; any other host makes the attach fail
		// with a ClassCastException.
		try {
			this.statusCallback = (StatusCallback) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onClick(View v) {
		// Reloads the question shown at the activity's current position, so every action below
		// uses that question rather than the one this fragment was built with.
		collectQuestion = favoriteActivity.getCollectQuestions().get(
				favoriteActivity.getPosition());

		switch (v.getId()) {

		case R.id.tv_index:

			checkCollect(R.id.tv_index);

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

			enterTestVipPractice();

			break;

		case R.id.rl_error_feedback:

			Intent errorIntent = new Intent(getActivity(),
					ErrorFeedBackActivity.class);
			errorIntent.putExtra("collectQuestion", collectQuestion);
			getActivity().startActivity(errorIntent);

			break;

		// This row is visible only when bindQuestionData found at least one cover image, so get(0)
		// has an element when the tap reaches here.
		case R.id.iv_img:
			Intent askIntent = new Intent(getActivity(), AskImageActivity.class);
			askIntent.putExtra("img", collectQuestion.getQuestion().getCoverImg()
					.get(0));
			getActivity().startActivity(askIntent);
			break;
		// The link and the first button both open the add-message screen.
		case R.id.participate_discussions:
			// 添加第一条消息
			openAddMessage();
			break;
		case R.id.btn_participate_discussions:
			// 添加第一条消息
			openAddMessage();
			break;
		case R.id.btn_participate_discussions1:
			// 跳转查看所有消息页面
			Intent intent1 = new Intent(getActivity(), CommentListActivity.class);
			intent1.putExtra("collectQuestion", collectQuestion);
			getActivity().startActivity(intent1);
			break;

		// The collect row inside the popup rechecks the server state before toggling, so the
		// action follows the stored state rather than the label on screen.
		case R.id.llayout01:

			checkCollect(R.id.llayout01);

			break;

		case R.id.llayout02:

			// Error feedback closes the popup before opening the feedback screen.
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();

			Intent intent2 = new Intent(getActivity(), ErrorFeedBackActivity.class);
			intent2.putExtra("collectQuestion", collectQuestion);
			getActivity().startActivity(intent2);

			break;

		case R.id.rl_share:
			showShareDialog();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver is registered on the activity, so unregistering it in onDestroy has to use
		// that same activity.
		IntentFilter intentFilter = new IntentFilter("UPDATA_MESSAGE");
		getActivity().registerReceiver(updateReceiver, intentFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity(); // 两个都获取一下
		// The host must be a FavoriteExActivity; this cast and every later favoriteActivity call
		// depend on it.
		this.favoriteActivity = (FavoriteExActivity) getActivity();

		this.rootView = inflater.inflate(R.layout.fragment_chersult_estimate,
				container, false);
		// Without a question, the layout is returned unbound, and the view fields that the other
		// methods use stay null.
		if (collectQuestion == null) {
			return rootView;
		}
		this.indexButton = favoriteActivity.getIndexButton();
		answerIndexWhileVisible(indexButton);
		// The user id is read once here and reused by every collect request.
		this.userId = BaseApplication.getInstance().getUserId();
		initViews(rootView);
		bindQuestionData();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(updateReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (collectQuestion != null) {
			this.loadDiscussionCount();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created here because context is set in onCreateView, which runs before this; shareBean
		// may still be null until showShareDialog loads one and passes it through resetShareBean.
		shareModel = new ShareModel((Activity) context, shareBean);
	}
}
