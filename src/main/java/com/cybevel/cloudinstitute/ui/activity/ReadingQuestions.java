/*
 * Shows a summary of one past exam paper before the user starts it: the number of questions of
 * each type, the total, how many types there are and the time allowed. onCreate reads the paper ID
 * from the launching intent and closes the screen at once if it is missing. Otherwise it binds the
 * views and calls loadData, which posts the ID and passes a successful response to showTestpaper
 * to fill in the rows and totals. A failed or empty load switches the empty layout to an error or
 * no-data state, and its reset callback sends the same request again. The start button caches the
 * loaded paper and replaces this screen with the exam screen.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.data.TestpaperBean;
import com.cybevel.cloudinstitute.data.TestpaperData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历年真题——题型阅览界面
 */
public class ReadingQuestions extends BaseActivity {

	private ImageView backButton;// 返回前一个界面
	private Button submitButton;// 开始作答
	private TextView menuText1, answerCountText, typeCountText;
	private TextView timeText;// 时间
	private LinearLayout radioLayout, checkLayout, estimateLayout, inputLayout, readLayout;// 单选题、多选题、判断、填空、阅读理解
	private List<Checkboxte> checkboxList;
	private List<Radioboxte> radioList;
	private List<InputData> inputList;
	private List<Reading> readingList;
	private List<Estimate> estimateList;
	private TextView radioCountText, checkCountText, estimateCountText,
			inputCountText, readCountText;// 单选、多选、判断、填空、阅读题数
	private String testpaperId;
	private TestpaperData testpaper;
	/**
	 * Holds the last successful response and is set only in showTestpaper, so it stays null until
	 * a load has succeeded; startExam saves whatever it holds.
	 */
	TestpaperBean testpaperBean;
	private JeaEmptyLayout emptyLayout;
	/**
	 * Both counters are only ever incremented in this class and are never zeroed, so each call to
	 * showTestpaper adds to the totals from earlier calls.
	 */
	private int questionTypeCount;// 题目类型数量
	private int questionCount;// 题目数量
	private LinearLayout bottomLayout;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		backButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.bt_chresult);
		submitButton.setOnClickListener(this);

		menuText1 = (TextView) findViewById(R.id.tv_menu1);
		answerCountText = (TextView) findViewById(R.id.tv_menu2);
		typeCountText = (TextView) findViewById(R.id.tv_menu3);
		timeText = (TextView) findViewById(R.id.tv_comint11);

		radioLayout = (LinearLayout) findViewById(R.id.ll_radio);
		checkLayout = (LinearLayout) findViewById(R.id.ll_check);
		estimateLayout = (LinearLayout) findViewById(R.id.ll_estimate);
		inputLayout = (LinearLayout) findViewById(R.id.ll_input);
		readLayout = (LinearLayout) findViewById(R.id.ll_read);

		radioCountText = (TextView) findViewById(R.id.tv_ro_2);
		checkCountText = (TextView) findViewById(R.id.tv_ch_2);
		estimateCountText = (TextView) findViewById(R.id.tv_et_2);
		inputCountText = (TextView) findViewById(R.id.tv_ip_2);
		readCountText = (TextView) findViewById(R.id.tv_rd_2);
		emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
		// Starts in the loading state so the user sees progress until the request's success or
		// error listener replaces it.
		emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		emptyLayout.setOnClickListener(this);

		bottomLayout = (LinearLayout) findViewById(R.id.ll_bt);

		// After a no-data or network error, the reset action reuses loadData, so a retry resends
		// the same request with the same testpaperId.
		emptyLayout.setOnRestListener(new ResetCallback() {
			@Override
			public void OnRest() {
				loadData();
			}
		});

	}

	/**
	 * Sends testpaperId as a POST form parameter and parses the reply into a TestpaperBean; both
	 * listeners only change which layout is visible, so the screen is driven entirely by the
	 * callbacks.
	 */
	private void loadData() {
		LogUtil.logWarning(TAG, "getData ---testpaperId=" + testpaperId);
		RequestQueue requestQueue = BaseApplication.getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("testpaperId", String.valueOf(testpaperId));
		GsonRequest<TestpaperBean> gsonRequest = new GsonRequest<TestpaperBean>(
				Method.POST,
				"http://exam.example/api/testpaper/question/list1",
				TestpaperBean.class,
				params,
				new Response.Listener<TestpaperBean>() {
					@Override
					public void onResponse(TestpaperBean response) {
						// Only code 1 counts as success. Any other code shows the no-data state
						// even if the body has lists, and the rows and bottom bar are left as they
						// were.
						if (response.getCode() == 1) { // 成功
							bottomLayout.setVisibility(View.VISIBLE);
							submitButton.setVisibility(View.VISIBLE);
							emptyLayout
									.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
							LogUtil.logWarning(TAG, "onResponse----OK");
							showTestpaper(response);
						} else {
							emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
							LogUtil.logWarning(TAG, "onResponse----BAD");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
						LogUtil.logWarning(TAG,
								"onErrorResponse" + error.toString());
						ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
					}
				});
		// The custom retry policy replaces Volley's default timeout and retry settings for this
		// request.
		gsonRequest.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(gsonRequest);
	}

	private void startExam(){
		// The full bean is written to the file cache under a fixed key, while only the paper ID
		// travels as an intent extra, so the next screen needs that cache entry to get the
		// questions.
		FileCache.save(mContext, testpaperBean, "ReadingQuestion_testpaperBean");
		Intent intent = new Intent(mContext, OverYearsdoExame.class);
		intent.putExtra("testPageId", testpaperId);
		startActivity(intent);
		overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
		// Finishing here means Back from the exam screen does not return to this summary.
		finish();
	}

	/**
	 * Each of the five lists follows the same rule: a null or empty list hides its row, and a
	 * non-empty one shows the row with its size, adds one type and adds its size to the total. For
	 * example, 20 single-choice and 10 multiple-choice questions with the other lists empty give 2
	 * types and 30 questions.
	 */
	protected void showTestpaper(TestpaperBean bean) {
		testpaperBean = bean;
		checkboxList = bean.getCheckboxList();
		radioList = bean.getRadioList();
		testpaper = bean.getTestpaper();
		estimateList = bean.getEstimateList();
		inputList = bean.getInputList();
		readingList = bean.getReadingList();

		if (radioList != null && radioList.size() > 0) {
			radioLayout.setVisibility(View.VISIBLE);
			questionTypeCount++;
			radioCountText.setText(String.valueOf(radioList.size()));
			questionCount += radioList.size();
		} else {
			radioLayout.setVisibility(View.GONE);
		}

		if (checkboxList != null && checkboxList.size() > 0) {
			checkLayout.setVisibility(View.VISIBLE);
			questionTypeCount++;
			checkCountText.setText(String.valueOf(checkboxList.size()));
			questionCount += checkboxList.size();
		} else {
			checkLayout.setVisibility(View.GONE);
		}

		if (estimateList != null && estimateList.size() > 0) {
			estimateLayout.setVisibility(View.VISIBLE);
			questionTypeCount++;
			estimateCountText.setText(String.valueOf(estimateList.size()));
			questionCount += estimateList.size();
		} else {
			estimateLayout.setVisibility(View.GONE);
		}

		if (inputList != null && inputList.size() > 0) {
			inputLayout.setVisibility(View.VISIBLE);
			questionTypeCount++;
			inputCountText.setText(String.valueOf(inputList.size()));
			questionCount += inputList.size();
		} else {
			inputLayout.setVisibility(View.GONE);
		}

		if (readingList != null && readingList.size() > 0) {
			readLayout.setVisibility(View.VISIBLE);
			questionTypeCount++;
			readCountText.setText(String.valueOf(readingList.size()));
			questionCount += readingList.size();
		} else {
			readLayout.setVisibility(View.GONE);
		}

		int answerTime = testpaper.getAnswer_time();// 考试时长，这里是获得的是分钟，还需要转换成毫秒

		answerCountText.setText(String.valueOf(questionCount));
		// This text follows the total-count view on screen, so it reads like "30 questions, in 2
		// types".
		typeCountText.setText("道题,分" + StringUtil2.formatNumber(questionTypeCount)
				+ "个题型");
		timeText.setText(TimeUtil.formatDuration(answerTime * 60 * 1000));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuce1_back:
			finish();
			break;
		case R.id.bt_chresult:
			startExam();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_reading_questions);

		Bundle bundle = getIntent().getExtras();
		// Assumes the intent has extras; only a missing "testpaperId" value is handled.
		testpaperId = bundle.getString("testpaperId");
		LogUtil.logWarning(TAG, "onCreate ---testpaperId=" + testpaperId);
		if (testpaperId == null) {// 如果没有获得相应的试题卷ID，直接结束界面
			finish();
			return;
		}
		initViews();// 初始化界面
		loadData();// 加载试题，显示真题的数量、类型等

	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page-timing record for this screen together with the session pause; it is
		// paired with the start call in onResume.
		MobclickAgent.onPageEnd("题型阅览");
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("题型阅览");
		MobclickAgent.onResume(mContext);
	}
}
