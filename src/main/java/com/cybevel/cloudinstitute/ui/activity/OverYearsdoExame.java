/*
 * Runs a timed exam over one test paper. The paper comes from the intent or the file cache, and
 * buildQuestions turns its question lists into one ViewPager page per question, followed by a
 * final answer-card page. Question fragments report answers back through the callback methods
 * below. Those methods write into per-type maps keyed by question id, which other code reads
 * through the getters. A Handler-driven runnable ticks once a second and advances the clock only
 * while the activity is resumed. A broadcast can close the screen, and a one-time overlay guides
 * the user on the first multiple-choice page.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.StateCallback;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.data.TestpaperBean;
import com.cybevel.cloudinstitute.data.TestpaperData;
import com.cybevel.cloudinstitute.ui.fragment.AnswerCardFragment;
import com.cybevel.cloudinstitute.ui.fragment.OverYearsChoiceFragment;
import com.cybevel.cloudinstitute.ui.fragment.OverYearsChoiceFragment2;
import com.cybevel.cloudinstitute.ui.fragment.OverYearsEstimateFragment;
import com.cybevel.cloudinstitute.ui.fragment.OverYearsQuestionFragment;
import com.cybevel.cloudinstitute.ui.fragment.OverYearsReadingFragment;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交试卷考试页面
 */
public class OverYearsdoExame extends BaseFragmentActivity implements View.OnClickListener, ActionCallback, StatusCallback, StateCallback {
	private static String TAG = OverYearsdoExame.class.getSimpleName();
	/**
	 * Set once any radio page is built. Together with hasCheckbox it decides where the
	 * multiple-choice guide is shown.
	 */
	private boolean hasRadio;

	@Override
	public void onCollect(int id, String value) {
		// Adds one option to a multi-option answer that is kept as a single string per question
		// id. The substring check makes a repeat ignored: stored "A" plus "C" stores the formatted
		// result of "AC", and a second "C" returns early.
		if (checkboxAnswers.containsKey(id)) {
			String position = checkboxAnswers.get(id);
			if (position.contains(value)) return;
			StringBuffer stringBuffer = new StringBuffer(position);
			stringBuffer.append(value);
			checkboxAnswers.put(id, StringUtil2.format(stringBuffer.toString()));
			LogUtil.logWarning("onBack", "onBack收到了containsKey消息：" + id + "&" + stringBuffer.toString());
		} else {
			checkboxAnswers.put(id, StringUtil2.format(value));
			LogUtil.logWarning("onBack", "onBack收到了消息：" + id + "&" + value);
		}
	}

	@Override
	public void onCancelCollect(int id, String value) {
		// Removes an option from a multi-option answer. replace drops every occurrence of value.
		// An id with no entry, or a value not present, is ignored.
		if (checkboxAnswers.containsKey(id)) {
			String position = checkboxAnswers.get(id);
			if (position.contains(value)) {
				LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：" + id + "&" + value);
				position = position.replace(value, "");
				// When nothing is left the key is removed, so an unanswered question has no entry
				// rather than an empty string.
				if (StringUtil2.isEmpty(position)) {
					checkboxAnswers.remove(id);
				} else {
					checkboxAnswers.put(id, StringUtil2.format(position));
				}
				LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：" + id + "&" + position.toString());
			}
		}
	}

	@Override
	public void onLike(int id, String value) {
		// Same add-once rule as onCollect, applied to readingAnswers.
		if (readingAnswers.containsKey(id)) {
			String position = readingAnswers.get(id);
			if (position.contains(value)) return;
			StringBuffer stringBuffer = new StringBuffer(position);
			stringBuffer.append(value);
			readingAnswers.put(id, StringUtil2.format(stringBuffer.toString()));
			LogUtil.logWarning("onReadingBack", "onReadingBack收到了containsKey消息：" + id + "&" + stringBuffer.toString());
		} else {
			readingAnswers.put(id, StringUtil2.format(value));
			LogUtil.logWarning("onReadingBack", "onReadingBack收到了消息：" + id + "&" + value);
		}
	}

	@Override
	public void onCancelLike(int id, String value) {
		// Mirrors onCancelCollect for readingAnswers. An entry emptied by the removal is deleted.
		if (readingAnswers.containsKey(id)) {
			String position = readingAnswers.get(id);
			if (position.contains(value)) {
				LogUtil.logWarning("onReadingRemove", "onReadingRemove收到了containsKey消息：" + id + "&" + value);
				position = position.replace(value, "");
				if (StringUtil2.isEmpty(position)) {
					readingAnswers.remove(id);
				} else {
					readingAnswers.put(id, StringUtil2.format(position));
				}
				LogUtil.logWarning("onReadingRemove", "onReadingRemove收到了containsKey消息：" + id + "&" + position.toString());
			}
		}
	}

	@Override
	public void onSuccess(int id, String value) {
		// Single answers overwrite, so a later call for the same id replaces the earlier value.
		choiceAnswers.put(id, value);
		// The map object itself is appended, not a snapshot. callRecords therefore holds one
		// reference per call, and each reference sees the map's latest contents.
		callRecords.add(choiceAnswers);
		LogUtil.logWarning("onCall", "onCall收到了消息：" + id + "&" + value);
	}

	@Override
	public void onFailure(int id, String value) {
		// Writes a single value to readingAnswers, replacing any multi-option string built there
		// by onLike for the same id.
		readingAnswers.put(id, value);
		callRecords.add(readingAnswers);
		LogUtil.logWarning("onReadingRadioCall", "onReadingRadioCall收到了消息：" + id + "&" + value);
	}

	@Override
	public void onShow(int id, String value) {
		// Estimate answers overwrite by id, like choice answers.
		estimateAnswers.put(id, value);
		callRecords.add(estimateAnswers);
		LogUtil.logWarning("onCall", "onCall收到了消息：" + id + "&" + value);
	}

	@Override
	public void onHide(int id, String value) {
		// Same overwrite of readingAnswers as onFailure, without logging.
		readingAnswers.put(id, value);
		callRecords.add(readingAnswers);
	}

	/**
	 * Pager adapter over a fragment list built in advance. Pages leaving the window are hidden and
	 * later shown again, not recreated.
	 */
	class ExamPagerAdapter extends FragmentPagerAdapter {

		private List<BaseFragment> fragments;
		public FragmentManager fragmentManager;

		public ExamPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
			super(fm);
			this.fragmentManager = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			LogUtil.logInfo(TAG + "--ssssss", "getItem");
			BaseFragment fragment = fragments.get(position);
			Bundle bundle = new Bundle();
			// Each page receives its index as a string under "id". The argument is set every time
			// the pager asks for that item.
			bundle.putString("id", position + "");
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return showFragment(container, position);
		}

		public Fragment showFragment(ViewGroup container, int position) {
			// super.instantiateItem reuses a fragment already attached under this page's tag or
			// adds the one from getItem. The show transaction undoes any earlier hide from
			// destroyItem.
			BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			fragmentManager.beginTransaction().show(fragment).commit();
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The base class would detach the fragment. Here the fragment is only hidden, so its
			// view is not torn down.
			BaseFragment fragment = fragments.get(position);
			fragmentManager.beginTransaction().hide(fragment).commit();
		}
	}

	private boolean hasInput;
	private boolean hasEstimate;
	private boolean hasReading;
	/**
	 * Page index of the first checkbox question: the radio count, or 0 when there are no radio
	 * pages.
	 */
	private int checkboxStartIndex;
	private boolean hasCheckbox;
	private Context context;

	/**
	 * 从题目列表返回后跳转到所选题目
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.logWarning(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);

		// A result from the question list (request 0) carries the chosen page index. Result 100
		// puts it under "subject_type1" and result 200 under "subject_type2". Both branches jump
		// to that page, and a reading page is marked to refresh.
		if (requestCode == 0 && resultCode == 100 && data != null) {
			int tabCount = (Integer) data.getExtras().get("subject_type1");
			LogUtil.logWarning(TAG, "onActivityResult" + tabCount + "tabFragment1");
			// A negative index leaves the current page unchanged.
			if (tabCount >= 0) {
				viewPager.setCurrentItem(tabCount);
				BaseFragment fragment = fragments.get(tabCount);
				if (fragment != null && fragment instanceof OverYearsReadingFragment) {
					OverYearsReadingFragment readingFragment = (OverYearsReadingFragment) fragment;
					if (readingFragment != null) {
						readingFragment.markNeedsRefresh();
					}
				}
			}
		}

		if (requestCode == 0 && resultCode == 200 && data != null) {
			int tabCount = (Integer) data.getExtras().get("subject_type2");
			LogUtil.logWarning(TAG, "onActivityResult" + tabCount + "tabFragment2");
			if (tabCount >= 0) {
				viewPager.setCurrentItem(tabCount);
				BaseFragment fragment = fragments.get(tabCount);
				if (fragment != null && fragment instanceof OverYearsReadingFragment) {
					OverYearsReadingFragment readingFragment = (OverYearsReadingFragment) fragment;
					if (readingFragment != null) {
						readingFragment.markNeedsRefresh();
					}
				}
			}
		}
	}

	/**
	 * 响应事件
	 */
	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes the exam.
		switch (v.getId()) {
			case R.id.zhuce1_back:
				finish();
				break;
		}
	}

	private ImageView backButton;
	private TextView titleView;
	private ImageView indexButton;
	private TextView timeView;
	private ViewPager viewPager;

	/**
	 * Returns the live page list itself, so callers see the same list the adapter uses.
	 */
	public List<BaseFragment> getSimpleActivityName() {
		return fragments;
	}

	private AnswerCardFragment reportFragment;
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private String pageKey;
	/**
	 * Index of the answer-card page, which is always the last page. onPageSelected compares the
	 * selected page against it.
	 */
	private int lastPosition;
	/**
	 * Question ids in page order. The answer card has no entry, so index i holds the id of page i
	 * for every question page.
	 */
	private List<Integer> idList = new ArrayList<Integer>();
	private int userId;
	private List<Map> callRecords = new ArrayList<Map>();
	private Map<Integer, String> choiceAnswers = new HashMap<Integer, String>();
	private Map<Integer, String> checkboxAnswers = new HashMap<Integer, String>();
	private Map<Integer, String> estimateAnswers = new HashMap<Integer, String>();
	private Map<Integer, String> readingAnswers = new HashMap<Integer, String>();
	private Handler handler = new Handler();
	/**
	 * Time answered so far, in milliseconds. Only timerTask advances it, and only while not
	 * paused.
	 */
	private long elapsedMillis = 0l;
	private String timeText = "";
	private boolean paused = false;

	private RelativeLayout tabAnchor;
	private JeaEmptyLayout emptyLayout;
	/**
	 * Pages are added in a fixed order: radio, checkbox, estimate, reading, input, then the answer
	 * card. Each page's index is the sum of the sizes of the earlier lists plus i. For example,
	 * with 3 radio and 2 checkbox questions, the first estimate page is index 5. A type the paper
	 * lacks is taken as an empty list, so it adds nothing to the offsets.
	 */
	private void buildQuestions(TestpaperBean bean) {// 按题型构建题目页面
		// inputList is not defaulted to an empty list. That is why it is null-checked below, and
		// its size never enters the offsets of earlier types.
		fragments.clear();
		checkboxList = bean.getCheckboxList();
		radioList = bean.getRadioList();
		estimateList = bean.getEstimateList();
		readingList = bean.getReadingList();
		inputList = bean.getInputList();
		if (radioList == null) radioList = new ArrayList<Radioboxte>();
		if (checkboxList == null) checkboxList = new ArrayList<Checkboxte>();
		if (estimateList == null) estimateList = new ArrayList<Estimate>();
		if (readingList == null) readingList = new ArrayList<Reading>();
		testpaperData = bean.getTestpaper();
		titleView.setText(testpaperData.getName());
		if (radioList != null && radioList.size() >= 0) {
			for (int i = 0; i < radioList.size(); i++) {
				OverYearsChoiceFragment2 chFragment = new OverYearsChoiceFragment2(
						radioList.get(i),
						i,
						radioList.get(i).getId()
						);
				fragments.add(chFragment);
				// Ids are appended in the same order as the pages, which keeps idList indexes
				// equal to page indexes.
				idList.add(radioList.get(i).getId());
				hasRadio = true;
			}
		}
		if (checkboxList != null && checkboxList.size() >= 0) {
			for (int i = 0; i < checkboxList.size(); i++) {
				OverYearsChoiceFragment chFragment = new OverYearsChoiceFragment(
						checkboxList.get(i),

						radioList.size() + i);
				fragments.add(chFragment);
				idList.add(checkboxList.get(i).getId());
				hasCheckbox = true;
			}
		}
		if (estimateList != null && estimateList.size() >= 0) {
			for (int i = 0; i < estimateList.size(); i++) {
				OverYearsEstimateFragment estiFragment = new OverYearsEstimateFragment(
						estimateList.get(i),
						radioList.size() + checkboxList.size() + i);
				fragments.add(estiFragment);

				idList.add(estimateList.get(i).getId());
				hasEstimate = true;
			}
		}
		if (readingList != null && readingList.size() >= 0) {
			for (int i = 0; i < readingList.size(); i++) {
				OverYearsReadingFragment radingFragment = new OverYearsReadingFragment(
						OverYearsdoExame.this,
						readingList.get(i),
						radioList.size() + checkboxList.size() + estimateList.size() + i
						);

				fragments.add(radingFragment);
				idList.add(readingList.get(i).getId());
				hasReading = true;
			}
		}
		if (inputList != null && inputList.size() > 0) {
			for (int i = 0; i < inputList.size(); i++) {
				OverYearsQuestionFragment queFragment = new OverYearsQuestionFragment(
						inputList.get(i),
						radioList.size() + checkboxList.size() + estimateList.size() + readingList.size() + i,
						inputList.get(i).getId());
				fragments.add(queFragment);
				idList.add(inputList.get(i).getId());
				hasInput = true;
			}
		}
		// The answer card goes last. With 3 radio and 2 checkbox questions and nothing else there
		// are 6 pages, and lastPosition is 5.
		reportFragment = new AnswerCardFragment();
		fragments.add(reportFragment);
		lastPosition = fragments.size() - 1;
		// With 3 radio questions the first checkbox page is index 3. Without radio questions it is
		// page 0.
		if (hasRadio) {
			checkboxStartIndex = radioList.size();
		} else {
			checkboxStartIndex = 0;
		}
		ExamPagerAdapter adapter = new ExamPagerAdapter(getSupportFragmentManager(), fragments);
		// ViewPager raises a limit below 1 to its default of 1, so neighbouring pages are still
		// created.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/**
			 * 给page加入判断，在doexam主页面转入哪个子页面
			 * @param position
			 */
			@Override
			public void onPageSelected(int position) {
				// Until setPageListener has been called, page changes update neither the title nor
				// the toolbar.
				if (pageListener != null) {
					if (lastPosition != position) {
						// On a question page the listener receives the new index, the answer-card
						// index and that question's id, and the title, clock and index button are
						// shown.
						pageListener.onValuesChanged(position, lastPosition, idList.get(position));
						timeView.setVisibility(View.VISIBLE);
						indexButton.setVisibility(View.VISIBLE);
						titleView.setText(testpaperData.getName());
						if (hasRadio && hasCheckbox) {
							LogUtil.logWarning(TAG, "is_radioList=" + hasRadio + "is_checkboxList=" + hasCheckbox + "checkboxList_size=" + checkboxStartIndex + "postion=" + position);
							// When both types exist, the guide appears on reaching the first
							// checkbox page, for example page 3 after 3 radio questions.
							if (checkboxStartIndex == position) {
								showGuide();
							}
						}
					} else {
						// The answer card uses its own title and hides the clock and the index
						// button.
						titleView.setText("答题卡");
						titleView.setTextSize(16);
						timeView.setVisibility(View.GONE);
						indexButton.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setCurrentItem(0);
		emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
		// The page listener only shows the guide when both types exist, so the checkbox-only case
		// is handled here.
		if (!hasRadio && hasCheckbox) {//如果只有checkbox题的时候show出。
			showGuide();
		}
	}

	private TestpaperData testpaperData;

	private String pageId;
	private TestpaperBean cachedBean;
	boolean showGuideTips;

	public TestpaperBean getPaperBean() {
		return paperBean;
	}

	private void setPaperBean(TestpaperBean paperBean) {
		this.paperBean = paperBean;
	}

	private TestpaperBean paperBean;

	private void startTimer() {
		// Schedules one tick. timerTask calls this again at the end of each run, so one call keeps
		// the clock going until onDestroy removes the callback.
		handler.postDelayed(timerTask, 1000L);
	}

	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any component sending this action closes the exam.
			if (action.equals("OVERYEARSCAR_CLOSE")) {
				LogUtil.logWarning("OverYearsdoExame", "JeaCommon.INTENT_ACTION_OVERYEARSCAR_CLOSE");
				finish();
			}
		}
	};
	private ValuesCallback pageListener;
	private List<InputData> inputList;
	private List<Reading> readingList;
	private List<Estimate> estimateList;
	private List<Radioboxte> radioList;
	private List<Checkboxte> checkboxList;

	protected void loadPaper(TestpaperBean paperBean) {
		// A null bean finishes the activity, but the timer is still started. onDestroy removes it.
		if (paperBean != null) {
			setPaperBean(paperBean);
			buildQuestions(paperBean);
		} else {
			finish();
		}
		startTimer();
	}

	public void setPosition(int position) {
		// Only stored here and returned by getPosition.
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	private int position;

	public void setPageListener(ValuesCallback pageListener) {
		// Must be set for page changes to reach the listener and update the toolbar.
		this.pageListener = pageListener;
	}

	private Runnable timerTask = new Runnable() {

		@Override
		public void run() {
			// While paused the tick is skipped but still rescheduled, so time in the background is
			// not counted. For example, 65 counted ticks give 65000 ms however long the screen was
			// open.
			if (!paused) {
				elapsedMillis += 1000L;
				timeText = TimeUtil.formatDuration(elapsedMillis);
				timeView.setText(timeText);
			}
			startTimer();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter closeFilter = new IntentFilter("OVERYEARSCAR_CLOSE");
		// Registered before the layout is set. It has to be unregistered in onDestroy, as it is
		// there.
		registerReceiver(closeReceiver, closeFilter);
		setContentView(R.layout.activity_over_years_learing);
		context = this;
		// The intent must carry extras, or getExtras returns null here.
		pageId = getIntent().getExtras().getString("testPageId");
		// Questions come from the "testPaper" extra (learning again from the explanations), else
		// from the file cache under "ReadingQuestion_testpaperBean". pageId is only stored and
		// returned by getPageId.
		cachedBean = (TestpaperBean) getIntent().getSerializableExtra("testPaper");
		if (cachedBean == null && FileCache.exists2(this, "ReadingQuestion_testpaperBean")) {
			cachedBean = (TestpaperBean) FileCache.load(this,
					"ReadingQuestion_testpaperBean");
		}
		// finish() does not end onCreate, so the views are still bound and loadPaper runs. With a
		// null bean, loadPaper finishes again even when pageId is set.
		if (cachedBean == null && pageId == null) {
			finish();
		}
		userId = BaseApplication.getInstance().getCurrentIndex();
		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);

		timeView = (TextView) findViewById(R.id.tv_time);
		viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
		indexButton = (ImageView) findViewById(R.id.tv_index);
		indexButton.setOnClickListener(this);
		tabAnchor = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
		emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
		// Shows the loading state until buildQuestions hides it.
		emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		emptyLayout.setOnClickListener(this);
		loadPaper(cachedBean);
	}

	@Override
	protected void onResume() {
		// Resumes the clock on the next tick.
		paused = false;
		super.onResume();
		MobclickAgent.onPageStart("开始答题");
		MobclickAgent.onResume(context);
	}


	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
		MobclickAgent.onPageEnd("开始答题");
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onDestroy() {
		// The timer is removed first so no tick touches the views after destruction. The receiver
		// registered in onCreate is released here.
		handler.removeCallbacks(timerTask);
		sendBroadcast(new Intent("UPDATA_FAVORITE_CENTER"));
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}

	public String getPageId() {
		return pageId;
	}

	/**
	 * The answer getters return the live maps, so readers see later edits made by the callbacks.
	 */
	public Map<Integer, String> getChoiceAnswers() {
		return choiceAnswers;
	}

	public Map<Integer, String> getReadingAnswers() {
		return readingAnswers;
	}

	public Map<Integer, String> getCheckboxAnswers() {
		return checkboxAnswers;
	}

	public Map<Integer, String> getEstimateAnswers() {
		return estimateAnswers;
	}


	public String getPageKey() {
		return pageKey;
	}

	public TextView getTitleView() {
		// Looked up lazily in case this is called before onCreate has bound the view.
		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.tv_title);
		}
		return titleView;
	}

	public ImageView getIndexButton() {
		if (indexButton == null) {
			indexButton = (ImageView) findViewById(R.id.tv_index);
		}
		return indexButton;
	}

	public TextView getTimeView() {
		if (timeView == null) {
			timeView = (TextView) findViewById(R.id.tv_time);
		}
		return timeView;
	}

	public ViewPager getViewPager() {
		if (viewPager == null) {
			viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
		}
		return viewPager;
	}

	public List<Integer> getIdList() {
		return idList;
	}

	public void showGuide() {
		View rootView = getWindow().getDecorView();
		View contentView = rootView.findViewById(R.id.ll_overrs_learing);
		if (contentView != null) {
			// The flag defaults to true, so the overlay shows until the user has dismissed it
			// once.
			showGuideTips = PreferenceUtil.getBoolean2(context, "first_exam_learing_Tips", "first_exam_learing_Tips", true);
			if (showGuideTips) {
				// The overlay is only added when the content view's parent is a FrameLayout.
				// Otherwise nothing is drawn.
				ViewParent rootParent = contentView.getParent();
				if (rootParent instanceof FrameLayout) {
					final FrameLayout parentLayout = (FrameLayout) rootParent;
					final View guideView = LayoutInflater.from(context).inflate(R.layout.guide_multiple_choice, null);
					guideView.setAlpha(0.7f);// 设置透明度
					guideView.setLayoutParams(new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT
					));
					guideView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping removes the overlay and stores false, so later calls return
							// without drawing. Calls made before that tap each add another
							// overlay.
							parentLayout.removeView(guideView);
							PreferenceUtil.putBoolean(context, "first_exam_learing_Tips", "first_exam_learing_Tips", false);
						}
					});
					parentLayout.addView(guideView);
				}
			}
		}
	}

	public int getLastPosition() {
		return lastPosition;
	}

}
