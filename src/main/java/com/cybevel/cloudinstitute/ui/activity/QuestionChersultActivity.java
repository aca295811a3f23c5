/*
 * Shows the worked answer for a single question. It posts the question id and user id to the
 * question/show service, and on a successful reply picks one of five fragments and places it in
 * the content container. The request starts from initViews, so onCreate must set questionId and
 * uid first. A question with a non-zero testpaper_pid gets the reading fragment. Otherwise its
 * type, 1 to 4, selects the fragment.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.QuestionChersultBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.EstimateFragment;
import com.cybevel.cloudinstitute.ui.fragment.InputFragment;
import com.cybevel.cloudinstitute.ui.fragment.MultipleChoiceFragment2;
import com.cybevel.cloudinstitute.ui.fragment.OneChoiceParseFragment;
import com.cybevel.cloudinstitute.ui.fragment.ReadingFragment2;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;

import java.util.HashMap;

/**
 * 
 * 描述：题目解析的Activity
 */
public class QuestionChersultActivity extends BaseFragmentActivity {
	/**
	 * Read from the "questionId" int extra and 0 when the extra is absent; it is sent as the "id"
	 * parameter.
	 */
	private int questionId;// 获取题目数据的questionId
	
	private int uid;

	private ImageView backButton;
	private TextView titleText;

	private void initViews() {

		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("题目解析");
		
		// Called after setContentView, so the content container already exists when the response
		// replaces its fragment.
		loadQuestion();

	}

	/**
	 * 重新获取解析数据
	 */
	private void loadQuestion() {
		RequestQueue queue = BaseApplication.getRequestQueue();
		HashMap<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("id", String.valueOf(questionId));
		resultMap.put("uid", String.valueOf(uid));
		GsonRequest<QuestionChersultBean> gsonRequest = new GsonRequest<QuestionChersultBean>(
				Request.Method.POST, "http://service.example/api/testpaper/question/show",
				QuestionChersultBean.class, resultMap, responseListener(),
				errorListener());
		gsonRequest.setRetryPolicy(new HttpRetryPolicy());
		queue.add(gsonRequest);
	}

	/**
	 * 题目解析数据的响应处理
	 */
	protected Response.Listener<QuestionChersultBean> responseListener() {
		return new Response.Listener<QuestionChersultBean>() {
			@Override
			public void onResponse(QuestionChersultBean result) {
				LogUtil.logInfo("QuestionChersultActivity", result.toString());
				// Nothing is placed unless code is 1 and a question object is present; otherwise
				// the screen keeps only its title bar.
				if (result.getCode() == 1) {
					if (result.getQuestion() != null) {
						LogUtil.logInfo("QuestionChersultActivity",
								"－－－－－－－0－－－－－－－－>");
						// When testpaper_pid is 0 the question's own type chooses the fragment;
						// any other value goes to case 5 whatever the type. Example: type 2 with
						// pid 0 shows MultipleChoiceFragment2, while type 2 with pid 37 shows
						// ReadingFragment2.
						if (result.getQuestion().getTestpaper_pid() == 0) {
							LogUtil.logInfo("QuestionChersultActivity",
									"－－－－－－－1－－－－－－－－>");
							// Types outside 1 to 4 match no case, so no fragment is shown.
							switch (result.getQuestion().getType()) {
							case 1:
								LogUtil.logInfo("QuestionChersultActivity",
										"－－－－－－－TESTPAPER_RADIOBOX－－－－－－－－>");
								showQuestionFragment(1, result);
								break;
							case 2:
								LogUtil.logInfo("QuestionChersultActivity",
										"－－－－－－－TESTPAPER_CHECKBOX－－－－－－－－>");
								showQuestionFragment(2, result);
								break;
							case 3:
								LogUtil.logInfo("QuestionChersultActivity",
										"－－－－－－－TESTPAPER_ESTIMATE－－－－－－－－>");
								showQuestionFragment(3, result);
								break;
							case 4:
								LogUtil.logInfo("QuestionChersultActivity",
										"－－－－－－－TESTPAPER_INPUT－－－－－－－－>");
								showQuestionFragment(4, result);
								break;
							}
						} else {
							LogUtil.logInfo("QuestionChersultActivity",
									"－－－－－－－TESTPAPER_READING－－－－－－－－>");
							showQuestionFragment(5, result);
						}
					}
				}
			}
		};
	}

	/**
	 * 接口获取后出错时的处理
	 */
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		};
	}

	/**
	 *
	 * 描述：展示解析问题
	 * @param type
	 */
	private void showQuestionFragment(int type, QuestionChersultBean question) {
		// Each call replaces whatever fragment is in R.id.content, so a repeated response swaps
		// the view rather than stacking it.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// The numbers come from onResponse: 1 to 4 mirror the question type and 5 is the reading
		// case. Any other value commits an empty transaction.
		switch (type) {
		case 1:
			transaction.replace(R.id.content, new OneChoiceParseFragment(
					question));
			break;
		case 2:
			transaction.replace(R.id.content, new MultipleChoiceFragment2(
					question));
			break;
		case 3:
			transaction.replace(R.id.content, new EstimateFragment(question));
			break;
		case 4:
			transaction.replace(R.id.content, new InputFragment(question));
			break;
		case 5:
			transaction.replace(R.id.content, new ReadingFragment2(question));
			break;
		}
		// The response can arrive after the activity has saved its state, so the transaction is
		// committed allowing state loss.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuce1_back:
			finish();
			break;	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_chersult);

		// Read before initViews, because loadQuestion, started there, sends this value.
		questionId = getIntent().getIntExtra("questionId", 0);
		uid = BaseApplication.getInstance().getUserId();
		
		initViews();
		
	}
}
