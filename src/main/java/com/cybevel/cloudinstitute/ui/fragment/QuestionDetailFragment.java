/*
 * Shows one question's answer review inside a ChersultPastActivity host: the title HTML goes into
 * a WebView, a child fragment chosen by the question type shows the body, and a label shows the
 * discussion count fetched over Volley. The Reading passed to the constructor is copied into the
 * data object that child fragment expects. onCreateView must run first, because it sets
 * pastActivity and the views that showQuestion and the click handlers use. Taps open the
 * discussion, coach or error feedback screens.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.ChersultPastActivity;
import com.cybevel.cloudinstitute.ui.activity.ErrorFeedBackActivity;
import com.cybevel.cloudinstitute.ui.activity.TestVipPrivateCoach;
import com.cybevel.cloudinstitute.util.JavaScriptinterface;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.DragSlopLayout;

import java.util.HashMap;

/**
 * 题解析Fragment.
 * 
 */
public class QuestionDetailFragment extends BaseFragment {

	private RelativeLayout errorFeedbackLayout;
	private RelativeLayout discussionsLayout;
	private TextView discussionCountView;
	private TextView menuCountText;
	private TextView menuText;
	/**
	 * Question being shown; it is null when the fragment was made through the empty constructor,
	 * and then only the bare layout is shown.
	 */
	private Reading reading;
	/**
	 * index is zero-based; it is shown and sent onward as index + 1.
	 */
	private int userId, index;
	private WebView titleWebView;
	private FrameLayout contentLayout;
	/**
	 * Host activity, cast in onCreateView; it supplies the page count, the id list, the current
	 * index and the index view.
	 */
	private ChersultPastActivity pastActivity;
	private Context context;
	private ImageView actionImage;

	private Radioboxte radioQuestion; // 单项选择
	private Checkboxte checkboxQuestion; // 多项选择
	private Estimate estimateQuestion; // 判断
	private InputData inputQuestion; // 问答
	/**
	 * When true, showQuestion puts the answer fragment into R.id.content and leaves the menu
	 * labels unset.
	 */
	private boolean fullScreen;

	private View rootView;
	private boolean enabled = true;
	private DragSlopLayout dragLayout;

	/**
	 * POSTs the question id and writes the returned total into the discussion label; on first
	 * display it runs from both onCreateView and onResume.
	 */
	private void loadDiscussionCount() {
		RequestQueue queue = BaseApplication.getRequestQueue();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("questionId", String.valueOf(reading.getId()));

		GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST,
				"http://api.example/api/questionmsg/total_count", Base.class, params,
				new Response.Listener<Base>() {
					@Override
					public void onResponse(Base response) {
						// The label is built from the response data, so a total of 5 reads
						// "讨论(5)".
						discussionCountView.setText("讨论(" + response.getData()
								+ ")");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		// Retries follow HttpRetryPolicy instead of Volley's default policy.
		request.setRetryPolicy(new HttpRetryPolicy());
		queue.add(request);
	}

	/**
	 * Empty constructor the system uses when it recreates the fragment; reading stays null on this
	 * path.
	 */
	public QuestionDetailFragment() {
		super();
	}

	/**
	 * The values live in fields rather than in fragment arguments, so a fragment rebuilt by the
	 * system through the empty constructor has none of them.
	 */
	@SuppressLint("ValidFragment")
	public QuestionDetailFragment(Context context, Reading reading, int index) {
		super();
		// Overwritten with the host activity in onCreateView.
		this.context = context;
		this.reading = reading;
		this.index = index;
	}

	/**
	 * Binds the views and click listeners; it has to run before showQuestion, which writes to
	 * menuText, menuCountText and the content containers.
	 */
	private void initViews(View view) {
		dragLayout = (DragSlopLayout) view.findViewById(R.id.drag_layout);
		titleWebView = (WebView) view.findViewById(R.id.test_title);
		WebSettings ws = titleWebView.getSettings();
		// Scripts in the title HTML can reach the JavaScriptinterface object under the name
		// "android".
		ws.setJavaScriptEnabled(true);
		titleWebView.addJavascriptInterface(new JavaScriptinterface(
				getActivity()), "android");
		menuText = (TextView) view.findViewById(R.id.tv_menu);
		menuCountText = (TextView) view.findViewById(R.id.tv_menu_count);
		contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
		discussionCountView = (TextView) view
				.findViewById(R.id.tv_recess_discussion);
		discussionsLayout = (RelativeLayout) view
				.findViewById(R.id.rl_discussions);
		errorFeedbackLayout = (RelativeLayout) view
				.findViewById(R.id.rl_error_feedback);
		discussionsLayout.setOnClickListener(this);
		errorFeedbackLayout.setOnClickListener(this);

		// findViewWithTag returns null when no view carries the tag, so the layout must contain a
		// view tagged "rl_frovate" or the listener call throws.
		RelativeLayout vipLayout = (RelativeLayout) view
				.findViewWithTag("rl_frovate");
		vipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				enterTestVip();
			}
		});
	}

	private void showQuestion() {
		// A null base URL loads the HTML as plain data; the four line breaks leave blank space
		// below the title.
		titleWebView.loadDataWithBaseURL(null, reading.getReadTestpaper().getName()
				+ "<br/><br/><br/><br/>", "text/html", "utf-8", null);

		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Types 1 to 4 are single choice, multiple choice, true/false and question-and-answer; any
		// other value adds no fragment, and the empty transaction is still committed.
		int type = reading.getType();
		switch (type) {
		case 1:
			buildRadioQuestion();
			if (fullScreen) {
				transaction.replace(R.id.content, new ChoiceParseFragment(
						radioQuestion, true));
				break;
			}
			menuText.setText("单选题");
			// Addition runs left to right, so index 2 with 10 pages gives 3 and then "3/10".
			menuCountText.setText(index + 1 + "/" + pastActivity.getPageCount());
			transaction.replace(R.id.content_layout, new ChoiceParseFragment(
					index, radioQuestion, true));
			break;
		case 2:
			buildCheckboxQuestion();
			if (fullScreen) {
				transaction.replace(R.id.content,
						new MultipleChoiceFragment3(checkboxQuestion, true));
				break;
			}
			menuText.setText("多选题");
			menuCountText.setText(index + 1 + "/" + pastActivity.getPageCount());
			transaction.replace(
					R.id.content_layout,
					new MultipleChoiceFragment3(index, checkboxQuestion, true));
			break;
		case 3:
			buildEstimateQuestion();
			if (fullScreen) {
				transaction.replace(R.id.content, new EstimateFragment2(
						estimateQuestion, true));
				break;
			}
			menuText.setText("判断题");
			menuCountText.setText(index + 1 + "/" + pastActivity.getPageCount());
			transaction.replace(R.id.content_layout, new EstimateFragment2(
					index, estimateQuestion, true));
			break;
		case 4:
			buildInputQuestion();
			if (fullScreen) {
				transaction.replace(R.id.content, new AnswerFragment2(
						inputQuestion, true));
				break;
			}
			menuText.setText("问答题");
			menuCountText.setText(index + 1 + "/" + pastActivity.getPageCount());
			// AnswerFragment2 takes the data before the index, the reverse of the other three
			// constructors.
			AnswerFragment2 answerFragment = new AnswerFragment2(inputQuestion,
					index, true);
			transaction.replace(R.id.content_layout, answerFragment);
			break;

		default:
			break;
		}

		// One commit serves every branch, since each case only queues a replace.
		transaction.commit();
	}

	/**
	 * Copies the shared Reading fields plus the item list; opts and myanswer are not copied for
	 * this type.
	 */
	private void buildInputQuestion() {
		inputQuestion = new InputData();
		inputQuestion.setAnswer(reading.getAnswer());
		inputQuestion.setCreate_time(reading.getCreate_time());
		inputQuestion.setId(reading.getId());
		inputQuestion.setPic_explain(reading.getPic_explain());
		inputQuestion.setMark(reading.getMark());
		inputQuestion.setPic_title(reading.getPic_title());
		inputQuestion.setPic_standpoint(reading.getPic_standpoint());
		inputQuestion.setStatus(reading.getStatus());
		inputQuestion.setTestpaper_id(reading.getTestpaper_id());
		inputQuestion.setTestpaper_pid(reading.getTestpaper_pid());
		inputQuestion.setType(reading.getType());
		inputQuestion.setIntakeShop(reading.getIntakeShop());
		inputQuestion.setTestpaper(reading.getTestpaper());
		inputQuestion.setCoverImg(reading.getCoverImg());
		inputQuestion.setTestitemsList(reading.getTestitemsList());
	}

	/**
	 * Same copy as buildRadioQuestion; mark is turned into a String for this type.
	 */
	private void buildCheckboxQuestion() {
		checkboxQuestion = new Checkboxte();
		checkboxQuestion.setAnswer(reading.getAnswer());
		checkboxQuestion.setCreate_time(reading.getCreate_time());
		checkboxQuestion.setId(reading.getId());
		checkboxQuestion.setPic_explain(reading.getPic_explain());
		checkboxQuestion.setMark(String.valueOf(reading.getMark()));
		checkboxQuestion.setPic_title(reading.getPic_title());
		checkboxQuestion.setPic_standpoint(reading.getPic_standpoint());
		checkboxQuestion.setStatus(reading.getStatus());
		checkboxQuestion.setTestpaper_id(reading.getTestpaper_id());
		checkboxQuestion.setTestpaper_pid(reading.getTestpaper_pid());
		checkboxQuestion.setType(reading.getType());
		checkboxQuestion.setOpts(reading.getOpts());
		checkboxQuestion.setIntakeShop(reading.getIntakeShop());
		checkboxQuestion.setMyanswer(reading.getMyanswer());
		checkboxQuestion.setTestitemsList(reading.getTestitemsList());
		checkboxQuestion.setTestpaper(reading.getTestpaper());
		checkboxQuestion.setCoverImg(reading.getCoverImg());
	}

	/**
	 * Copies the Reading fields including opts and myanswer; mark is passed as a String.
	 */
	private void buildRadioQuestion() {
		radioQuestion = new Radioboxte();
		radioQuestion.setAnswer(reading.getAnswer());
		radioQuestion.setCreate_time(reading.getCreate_time());
		radioQuestion.setId(reading.getId());
		radioQuestion.setPic_explain(reading.getPic_explain());
		radioQuestion.setMark(String.valueOf(reading.getMark()));
		radioQuestion.setPic_title(reading.getPic_title());
		radioQuestion.setPic_standpoint(reading.getPic_standpoint());
		radioQuestion.setStatus(reading.getStatus());
		radioQuestion.setTestpaper_id(reading.getTestpaper_id());
		radioQuestion.setTestpaper_pid(reading.getTestpaper_pid());
		radioQuestion.setType(reading.getType());
		radioQuestion.setOpts(reading.getOpts());
		radioQuestion.setIntakeShop(reading.getIntakeShop());
		radioQuestion.setMyanswer(reading.getMyanswer());
		radioQuestion.setTestitemsList(reading.getTestitemsList());
		radioQuestion.setTestpaper(reading.getTestpaper());
		radioQuestion.setCoverImg(reading.getCoverImg());
	}

	/**
	 * Like the choice builders but without opts, and mark is passed unchanged.
	 */
	private void buildEstimateQuestion() {
		estimateQuestion = new Estimate();
		estimateQuestion.setAnswer(reading.getAnswer());
		estimateQuestion.setCreate_time(reading.getCreate_time());
		estimateQuestion.setId(reading.getId());
		estimateQuestion.setPic_explain(reading.getPic_explain());
		estimateQuestion.setMark(reading.getMark());
		estimateQuestion.setPic_title(reading.getPic_title());
		estimateQuestion.setPic_standpoint(reading.getPic_standpoint());
		estimateQuestion.setStatus(reading.getStatus());
		estimateQuestion.setTestpaper_id(reading.getTestpaper_id());
		estimateQuestion.setTestpaper_pid(reading.getTestpaper_pid());
		estimateQuestion.setType(reading.getType());
		estimateQuestion.setIntakeShop(reading.getIntakeShop());
		estimateQuestion.setMyanswer(reading.getMyanswer());
		estimateQuestion.setTestitemsList(reading.getTestitemsList());
		estimateQuestion.setTestpaper(reading.getTestpaper());
		estimateQuestion.setCoverImg(reading.getCoverImg());
	}

	/**
	 * Opens TestVipPrivateCoach with type 1; enterTestVip sends the same extras with type 0, so
	 * the type extra is all that tells the two screens apart.
	 */
	private void enterDiscussions() {
		Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
		// The Reading is passed whole as an extra, so it has to be Serializable or Parcelable.
		intent.putExtra("reading", reading);
		intent.putExtra(
				"id",
				String.valueOf(pastActivity.getIdList().get(
						pastActivity.getCurrentIndex() - 1 < 0 ? 0
								: pastActivity.getCurrentIndex())));
		intent.putExtra("titleName", reading.getPic_title());
		// The receiving screen gets the one-based position.
		intent.putExtra("index", index + 1);
		intent.putExtra("type", 1);
		LogUtil.logError(TAG, "onClick ---- enterDiscussions");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_trans,
				R.anim.out_trans);
	}

	private void enterTestVip() {
		Intent intent = new Intent(getActivity(), TestVipPrivateCoach.class);
		intent.putExtra("reading", reading);
		intent.putExtra(
				"id",
				String.valueOf(pastActivity.getIdList().get(
						pastActivity.getCurrentIndex() - 1 < 0 ? 0
								: pastActivity.getCurrentIndex())));
		intent.putExtra("titleName", reading.getPic_title());
		intent.putExtra("index", index + 1);
		intent.putExtra("type", 0);
		LogUtil.logError(TAG, "onClick ---- enterTestVip");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_trans,
				R.anim.out_trans);
	}

	/**
	 * The base class handles the click first, then the view id picks the screen to open; other ids
	 * do nothing here.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rl_discussions:
			enterDiscussions();
			break;
		case R.id.rl_error_feedback:
			Intent i = new Intent(getActivity(), ErrorFeedBackActivity.class);
			// The error feedback screen gets only the question id, as a String.
			i.putExtra("questionId", String.valueOf(reading.getId()));
			getActivity().startActivity(i);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The cast throws ClassCastException if the host is any other activity.
		this.pastActivity = (ChersultPastActivity) getActivity();
		this.context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_reading, container, false);
		// With no Reading there is nothing to bind, so the views, question and discussion count
		// are skipped.
		if (reading == null) {
			return rootView;
		}
		// The host's index view is handed to answerIndexWhileVisible before the views are bound.
		actionImage = pastActivity.getIndexView();
		answerIndexWhileVisible(actionImage);
		userId = BaseApplication.getInstance().getUserId();
		// Order matters: the views must exist before showQuestion fills them and before
		// loadDiscussionCount writes its label.
		initViews(rootView);
		showQuestion();
		loadDiscussionCount();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (reading != null) {
			loadDiscussionCount();
		}
	}
}
