/*
 * Shows a finished test as a swipeable pager of question pages and lets the user reply to comments
 * on a question. onCreate reads the test result, list bean, start page, category id and is_all
 * flag from the launching extras, and builds the user's answer list. In wrong-answer mode (is_all
 * 0) it collects the ids of questions whose is_do is non-zero, and bindList removes those
 * questions before it creates any pages. Single-choice pages come first, then multi-choice pages,
 * and questionIds follows the same order, so a page index maps to its question id. A tap on a
 * comment opens the reply bar, and a successful send broadcasts a refresh six seconds later.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Question;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.ChoiceQuestionFragment;
import com.cybevel.cloudinstitute.ui.fragment.MultipleChoiceParseFragment3;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.CommentView;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChersultEverydayNewActivity extends BaseFragmentActivity
		implements TextWatcher, View.OnClickListener, ActionCallback, StatusCallback, CommentView.CommentClickListener {
	// ----------------------------- xx_View 定义在下面区间 ---------------------------//
	private Button returnButton;
	private Button learnAgainButton;
	private TextView titleView;
	private ImageView backImage;
	private ImageView indexImage;
	private JeaEmptyLayout emptyLayout;
	private DrawerLayout drawerLayout;
	private EditText commentInput;
	private View commentDivider;
	private ViewPager viewPager;
	private LinearLayout sendCommentLayout;
	private RelativeLayout anchorLayout;
	private TextView sendButton;
	// --------------------------------- 基础变量区间 ---------------------------------//
	private static String TAG = ChersultEverydayNewActivity.class.getSimpleName();
	private Context context;
	private QListBean listBean;
	private String categoryId;
	private int isAll;
	private int userId;
	private int loginUserId;
	private TestResultBean testResult;
	private List<Question> questionList;
	private CommentData replyTarget;
	// --------------------------------- Fragment变量区间 ---------------------------------//
	private int pageCount;
	private List<Checkboxte> checkboxList;
	private List<Radioboxte> radioList;
	private List<Estimate> estimateList;
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/**
	 * Filled in page order (single-choice ids, then multi-choice ids), so entry i is the question
	 * id of page i; the page-change listener depends on this alignment.
	 */
	private List<Integer> questionIds = new ArrayList<Integer>();
	/**
	 * Start page taken from the "position" extra and applied once by setCurrentItem at the end of
	 * bindList.
	 */
	private int position;
	private ValuesCallback listener;
	/**
	 * onSuccess appends the callMessages map object itself on every call, so each entry refers to
	 * that one shared map.
	 */
	private List<Map> messages = new ArrayList<Map>();
	/**
	 * Question id to the latest text from onSuccess; a later call for the same id overwrites the
	 * earlier text.
	 */
	private Map<Integer, String> callMessages = new HashMap<Integer, String>();
	/**
	 * Question id to collected text, built up by onCollect and reduced by onCancelCollect, always
	 * stored after passing through StringUtil2.process.
	 */
	private Map<Integer, String> callbackMessages = new HashMap<Integer, String>();
	private Handler handler = new Handler();
	private long lastTime = 0;
	private int currentPosition;
	private String draft = "";
	private boolean paused = false;

	/**
	 * 已做过的题目
	 */
	private List<Integer> answeredIds = new ArrayList<Integer>();

	/**
	 * 获取数据
	 *
	 */
	private void bindList(QListBean data) {
		// Switches off the loading state set in onCreate and drops any pages from an earlier bind
		// before rebuilding.
		emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
		fragments.clear();

		checkboxList = data.getCheckboxList();
		radioList = data.getRadioList();
		estimateList = data.getEstimateList();

		// Must run after the three lists are read and before any fragment is made, because it
		// deletes answered questions from checkboxList and radioList through their iterators.
		if (isAll == 0) {
			removeAnsweredOptions();
		}

		// In effect only a null list is skipped; an empty list just runs zero iterations.
		if (radioList != null && radioList.size() >= 0) {
			for (int i = 0; i < radioList.size(); i++) {
				ChoiceQuestionFragment mCQFragment = new ChoiceQuestionFragment(i, radioList.get(i));
				fragments.add(mCQFragment);
				questionIds.add(radioList.get(i).getId());
			}
		}

		if (checkboxList != null && checkboxList.size() >= 0) {
			for (int i = 0; i < checkboxList.size(); i++) {
				// Multi-choice pages are numbered after the single-choice ones; with 3 radio and 2
				// checkbox questions they get indexes 3 and 4.
				MultipleChoiceParseFragment3 mMCQFragment = new MultipleChoiceParseFragment3(
						(radioList != null ? radioList.size() : 0) + i, checkboxList.get(i));
				fragments.add(mMCQFragment);
				questionIds.add(checkboxList.get(i).getId());
			}
		}

		pageCount = fragments.size();
		final QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);

		// On each page change, reports the index, the total and that page's question id to the
		// registered ValuesCallback, if there is one.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (listener != null) {
					listener.onValuesChanged(position, pageCount, questionIds.get(position));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});

		viewPager.setCurrentItem(position);
	}

	private void setListBean(QListBean listBean) {
		this.listBean = listBean;
	}

	/**
	 * 构建我的数据列表
	 */
	private void buildMydata() {
		// Pairs each question's id with its getMyanswer value; questionList must be non-null here,
		// and an empty list leaves mydataList empty.
		for (int i = 0; i < questionList.size(); i++) {
			Mydata item = new Mydata();
			item.setId(questionList.get(i).getId());
			item.setCheck(questionList.get(i).getMyanswer());
			mydataList.add(item);
		}
	}

	/**
	 * 收集已做过的题目
	 */
	private void collectAnsweredIds() {
		// Runs only in wrong-answer mode; a null or empty question list leaves answeredIds
		// unchanged.
		List<Question> questions = testResult.getQuestionList();
		if (questions != null && questions.size() > 0) {
			for (int i = 0; i < questions.size(); i++) {
				// Any non-zero is_do counts as answered.
				if (questions.get(i).getIs_do() != 0) {
					int id = questions.get(i).getId();
					answeredIds.add(id);
				}
			}
		}
	}

	/**
	 * 移出已做过的题目
	 */
	private void removeAnsweredOptions() {
		// For every answered id the whole list is scanned and every match is removed, so duplicate
		// entries go too; with answeredIds [5, 9] and radio ids [5, 7, 9] only 7 remains.
		if (checkboxList != null && checkboxList.size() > 0) {
			for (int i = 0; i < answeredIds.size(); i++) {
				int id = answeredIds.get(i);
				for (Iterator iterator = checkboxList.iterator(); iterator.hasNext();) {
					Checkboxte checkboxte = (Checkboxte) iterator.next();
					if (checkboxte.getId() == id) {
						iterator.remove();
					}
				}
			}
		}

		if (radioList != null && radioList.size() > 0) {
			for (int i = 0; i < answeredIds.size(); i++) {
				int id = answeredIds.get(i);
				for (Iterator iterator = radioList.iterator(); iterator.hasNext();) {
					Radioboxte radioboxte = (Radioboxte) iterator.next();
					if (radioboxte.getId() == id) {
						iterator.remove();
					}
				}
			}
		}
	}

	private void sendComment() {
		// replyTarget is set by onClick(CommentData); with no target nothing is posted.
		if (replyTarget != null) {
			RequestQueue requestQueue = BaseApplication.getRequestQueue();
			Map<String, String> params = new HashMap<String, String>();
			// The reply names the target comment (followId), its author (to_user_id,
			// to_user_name), its question and its first_id, plus the current user and the typed
			// text.
			params.put("question_id", String.valueOf(replyTarget.getQuestion_id()));
			params.put("uid", String.valueOf(userId));
			params.put("content", commentInput.getText().toString());
			params.put("followId", String.valueOf(replyTarget.getId()));
			params.put("to_user_id", String.valueOf(replyTarget.getUser_id()));
			params.put("to_user_name", replyTarget.getUser_name());
			params.put("first_id", String.valueOf(replyTarget.getFirst_id()));

			GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST,
					"http://app.example/api/questionmsg/addmsg", Base.class, params,
					new Response.Listener<Base>() {
						@Override
						public void onResponse(Base base) {
							// Code 1 means success: the refresh is scheduled, and that refresh
							// also dismisses the wait dialog; the bar is hidden, the input cleared
							// and the soft keyboard toggled away.
							if (base.getCode() == 1) {
								scheduleRefresh();
								sendCommentLayout.setVisibility(View.GONE);
								commentInput.setText("");
								commentDivider.setVisibility(View.GONE);
								((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
										0, InputMethodManager.HIDE_NOT_ALWAYS);
							} else {
								dismissWaitDialog();
								ToastUtil.showToast(context, "提交失败，请检查内容是否超过字数限制");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Volley reports network or server failures here; the dialog is closed
							// and the typed text is kept.
							dismissWaitDialog();
							ToastUtil.showToast(context, "回复失败,请检查网络!");
						}
					});
			request.setRetryPolicy(new HttpRetryPolicy());
			requestQueue.add(request);
		}
	}

	private List<Mydata> mydataList = new ArrayList<Mydata>();

	// --------------------------------- 基础功能函数定义区间 ---------------------------------//
	class QuestionPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The same list object the activity fills in bindList, so page order matches questionIds.
		 */
		private List<BaseFragment> fragments;
		public FragmentManager fragmentManager;

		public QuestionPagerAdapter(FragmentManager fm, List<BaseFragment> questionFragmentList) {
			super(fm);
			fragmentManager = fm;
			fragments = questionFragmentList;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return showFragment(container, position);
		}

		public Fragment showFragment(ViewGroup container, int position) {
			// super.instantiateItem reuses a fragment the FragmentManager already holds for this
			// slot, or otherwise calls getItem; showing it undoes the hide applied by destroyItem.
			final BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			// 显示Fragment
			fragmentManager.beginTransaction().show(fragment).commit();
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages leaving the offscreen window are only hidden, not detached, so each fragment
			// keeps its view and state for when it comes back.
			final BaseFragment fragment = fragments.get(position);
			// 隐藏Fragment
			fragmentManager.beginTransaction().hide(fragment).commit();
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			LogUtil.logInfo(TAG + "--ssssss", "getItem");
			// Each page receives its own index as the "id" argument, as a string.
			BaseFragment fragment = fragments.get(position);
			Bundle data = new Bundle();
			data.putString("id", position + "");
			fragment.setArguments(data);
			return fragment;
		}
	}

	public void setCurrentPosition(int position) {
		this.currentPosition = position;
	}

	@Override
	public void onSuccess(int id, String data) {
		// A repeated id replaces the earlier text.
		callMessages.put(id, data);
		messages.add(callMessages);
		LogUtil.logWarning("onCall", "onCall收到了消息：" + id + "&" + data);
	}

	@Override
	public void onCollect(int id, String data) {
		// Appends only text not already present, then normalizes; existing "A" plus data "B" is
		// stored as StringUtil2.process("AB"), while data "A" again changes nothing.
		if (callbackMessages.containsKey(id)) {
			String str = callbackMessages.get(id);
			if (!str.contains(data)) {
				StringBuffer sb = new StringBuffer(str);
				sb.append(data);
				str = sb.toString();
				callbackMessages.put(id, StringUtil2.process(str));
				LogUtil.logWarning("onBack", "onBack收到了containsKey消息：" + id + "&" + sb.toString());
			}
		} else {
			callbackMessages.put(id, StringUtil2.process(data));
			LogUtil.logWarning("onBack", "onBack收到了消息：" + id + "&" + data);
		}
	}

	@Override
	public void onCancelCollect(int id, String data) {
		if (callbackMessages.containsKey(id)) {
			String str = callbackMessages.get(id);
			// String.replace removes every occurrence of data; an unknown id or absent text leaves
			// the map as it is.
			if (str.contains(data)) {
				str = str.replace(data, "");
				callbackMessages.put(id, StringUtil2.process(str));
				LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：" + id + "&" + str.toString());
			}
		}
	}

	@Override
	public void onLike(int id, String data) {
	}

	@Override
	public void onCancelLike(int id, String data) {
	}

	@Override
	public void onFailure(int id, String data) {
	}

	public int getCurrentIndex() {
		return currentPosition;
	}

	public void setValuesCallback(ValuesCallback listener) {
		this.listener = listener;
	}

	protected void bindData(final QListBean data) {
		if (data != null) {
			setListBean(data);
			bindList(data);
		} else {
			finish();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The send button looks pressed while the input has text and normal when it is empty; the
		// text colour is white in both cases.
		if (s.length() > 0) {
			sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_pressed));
			sendButton.setTextColor(Color.WHITE);
		} else {
			sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_normal));
			sendButton.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	// --------------------------------- xx_View的逻辑处理函数定义区间
	// ---------------------------------//
	public List<Checkboxte> getCheckboxList() {
		return checkboxList;
	}

	public List<Radioboxte> getRadioList() {
		return radioList;
	}

	public List<Integer> getQuestionIds() {
		return questionIds;
	}

	public List<Mydata> getMyAnswers() {
		return mydataList;
	}

	public ImageView getIndexImage() {
		// Looks the view up on first use in case onCreate has not assigned it yet.
		if (indexImage == null) {
			indexImage = (ImageView) findViewById(R.id.tv_index);
		}
		return indexImage;
	}

	public int getPageCount() {
		return pageCount;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swipe detection runs only on the last page; on every other page the event goes straight
		// to the normal dispatch.
		if (viewPager.getCurrentItem() == pageCount - 1) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.i(TAG, "--------ACTION_DOWN---------->");
					touchStartX = ev.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					Log.i(TAG, "--------ACTION_MOVE--------->");
					// A leftward drag of more than 50 px from the down point opens the end drawer;
					// down at x 300 and move to 240 gives 60, so the drawer opens.
					if (touchStartX - ev.getX() > 50) {
						Log.i(TAG, "-------MOVE-----1-->");
						if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
							drawerLayout.openDrawer(GravityCompat.END);
							// Returning false here stops this move event from being passed on to
							// the pager.
							return false;
						}
					} else if (touchStartX - ev.getX() < -50) {
						Log.i(TAG, "--------MOVE------2--->");
						if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
							drawerLayout.closeDrawer(GravityCompat.END);
							return super.dispatchTouchEvent(ev);
						}
					}
				// ACTION_MOVE falls through to here when no drawer change happened, and only
				// breaks.
				default:
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * X position of the last ACTION_DOWN seen while on the last page.
	 */
	float touchStartX = 0;

	protected void scheduleRefresh() {
		// Each call creates its own Timer; the task runs on the timer's thread after 6000 ms,
		// closes the wait dialog and sends the "UPDATA_MESSAGE" broadcast.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				dismissWaitDialog();
				Intent intent = new Intent("UPDATA_MESSAGE");
				sendBroadcast(intent);
			}
		}, 6000);
	}

	// ----------------------------- 4.加入监听的定义区间（包括加入监听的逻辑处理） ---------------------------//
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The top back image and the return button both just close this screen.
			case R.id.zhuce1_back:
				finish();
				break;
			case R.id.btn_send:
				// The wait dialog is shown before the request is queued; the response handlers
				// close it.
				showWaitDialog("正在发送....");
				sendComment();
				break;
			case R.id.return_back:
				finish();
				break;
			// Asks listeners of "EVERYDAYRESULT_CLOSE" to close, starts a fresh EverydayLearning
			// session, then closes this screen.
			case R.id.learn_again:
				Intent intent = new Intent();
				intent.setAction("EVERYDAYRESULT_CLOSE");
				sendBroadcast(intent);
				Intent intent1 = new Intent(this, EverydayLearning.class);
				startActivity(intent1);
				finish();
				break;
			default:
				break;
		}
	}

	// ----------------------------- 5.生命周期方法定义区间 ---------------------------//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chersult_all);

		context = this;
		loginUserId = BaseApplication.getInstance().getUserId();
		Bundle data = getIntent().getExtras();
		// getExtras must return a bundle; the test result and list bean arrive as Serializable
		// extras.
		testResult = (TestResultBean) data.getSerializable("TestResultBean");
		listBean = (QListBean) data.getSerializable("QListBean");
		questionList = testResult.getQuestionList();
		// Bundle.getInt returns 0 when the key is absent, so by default the pager starts at the
		// first page.
		position = data.getInt("position");

		// Runs before the null checks below, so it relies on testResult and its question list
		// being present.
		buildMydata();

		/**
		 * 获取传送过来的值 ，获取题目列表
		 */
		categoryId = data.getString("category_id");
		// A missing "is_all" also reads as 0, which selects wrong-answer mode.
		isAll = data.getInt("is_all");
		userId = BaseApplication.getInstance().getUserId();
		LogUtil.logWarning(TAG, "----qListData=" + listBean);
		LogUtil.logWarning(TAG, "----testResultBean=" + testResult);
		LogUtil.logWarning(TAG, "----category_id=" + categoryId);
		LogUtil.logWarning(TAG, "----is_all=" + isAll);

		if (testResult == null || categoryId == null || listBean == null) {
			// finish only schedules the closing of the activity; the rest of onCreate still runs.
			finish();
		}
		userId = BaseApplication.getInstance().getUserId();
		backImage = (ImageView) findViewById(R.id.zhuce1_back);
		backImage.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tv_title);
		viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
		indexImage = (ImageView) findViewById(R.id.tv_index);
		indexImage.setOnClickListener(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		returnButton = (Button) findViewById(R.id.return_back);
		returnButton.setOnClickListener(this);
		learnAgainButton = (Button) findViewById(R.id.learn_again);
		learnAgainButton.setOnClickListener(this);
		anchorLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);

		emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
		// Shows the loading state until bindList hides it.
		emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		emptyLayout.setOnClickListener(this);
		sendCommentLayout = (LinearLayout) findViewById(R.id.send_comment_layout);
		sendButton = (TextView) findViewById(R.id.btn_send);
		commentInput = (EditText) findViewById(R.id.edit_comment);
		commentInput.addTextChangedListener(this);
		sendButton.setOnClickListener(this);
		commentDivider = findViewById(R.id.line);

		// For any value other than 0 or 1 the title is left unchanged and no questions are
		// filtered out.
		switch (isAll) {
			case 0:
				titleView.setText("错题解析");
				collectAnsweredIds();
				break;
			case 1:
				titleView.setText("全部解析");
				break;
		}

		// A null bean closes the screen instead of binding pages.
		bindData(listBean);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Set when the screen pauses; it is not cleared in onResume.
		paused = true;
		super.onPause();
		// Page end and session pause are reported to analytics, paired with the calls in onResume.
		MobclickAgent.onPageEnd("查看解析");
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("查看解析");
		MobclickAgent.onResume(context);
	}

	@Override
	public void onClick(CommentData data) {
		// Stores the comment that sendComment will answer, then opens the reply bar with the
		// author's name in the hint.
		replyTarget = data;
		sendCommentLayout.setVisibility(View.VISIBLE);
		commentDivider.setVisibility(View.VISIBLE);
		commentInput.setHint("回复@" + data.getUser_name());
		commentInput.setFocusable(true);
		commentInput.setFocusableInTouchMode(true);
		// The input is made focusable and given focus before the keyboard is requested, because
		// showSoftInput acts on the view that has focus.
		commentInput.requestFocus();
		InputMethodManager m = (InputMethodManager) commentInput.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(commentInput, 0);
	}
}
