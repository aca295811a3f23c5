/*
 * Lets the user report an error in one test item by choosing a type with radio buttons, typing up
 * to 150 characters and posting them. onClick validates in order: empty text shows a dialog, no
 * type shows a dialog, text over 150 characters shows the red warning, and otherwise
 * submitFeedback runs. submitFeedback itself also returns silently on empty text or a non-positive
 * testitemsId. On code 1 it shows a reward toast and then either an upgrade dialog or finish. A
 * network error shows a toast and a dialog and leaves the screen open for another try.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.ContainsEmojiEditText;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈页
 */
public class ExamPointFeedBackActivity extends BaseActivity implements
		TextWatcher, CompoundButton.OnCheckedChangeListener {

	private ImageView backButton;
	private TextView titleView;
	private TextView submitButton;
	private TextView countView, totalCountView;
	private ContainsEmojiEditText contentEdit;
	private RadioButton errorTextRadio, errorTitleRadio, errorOtherRadio;
	private TextView warningView;
	private CustomDialog.Builder dialogBuilder;
	/**
	 * 0 means no type chosen yet, which blocks submission; the radio buttons set it to 1, 2 or 3.
	 */
	private int feedbackType = 0;
	private int uid;
	/**
	 * Taken from getCurrentIndex in onCreate and sent as category_id.
	 */
	private int categoryId;
	/**
	 * 0 when the intent lacks the extra, and submitFeedback refuses any value of 0 or below.
	 */
	private int testitemsId;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("错题反馈");

		submitButton = (TextView) findViewById(R.id.iv_singup);
		countView = (TextView) findViewById(R.id.tv_total);
		warningView = (TextView) findViewById(R.id.tv_ip);
		totalCountView = (TextView) findViewById(R.id.total_count);
		contentEdit = (ContainsEmojiEditText) findViewById(R.id.et_tab11_lsv);
		errorTextRadio = (RadioButton) findViewById(R.id.error_text);
		errorTitleRadio = (RadioButton) findViewById(R.id.error_title);
		errorOtherRadio = (RadioButton) findViewById(R.id.error_other);
		// All three radio buttons share one listener, which tells them apart by view id.
		errorTextRadio.setOnCheckedChangeListener(this);
		errorTitleRadio.setOnCheckedChangeListener(this);
		errorOtherRadio.setOnCheckedChangeListener(this);
		// Shown next to the live character count from afterTextChanged, e.g. "42" beside "/150".
		totalCountView.setText("/" + 150);

		contentEdit.addTextChangedListener(this);
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Silent guard: empty text or a missing item id sends nothing and shows no message.
	 */
	private void submitFeedback() {
		if (TextUtils.isEmpty(contentEdit.getText().toString())
				|| testitemsId <= 0) {
			return;
		}

		RequestQueue queue = BaseApplication.getRequestQueue();
		Map<String, String> param = new HashMap<>();
		// The user id is read again at submit time, so a login change after onCreate is picked up;
		// zero or a negative id is sent as "0", e.g. -1 becomes "0".
		uid = BaseApplication.getInstance().getUserId();
		if (uid > 0) {
			param.put("uid", String.valueOf(uid));
		} else {
			param.put("uid", String.valueOf(0));
		}
		param.put("content", contentEdit.getText().toString());
		param.put("category_id", String.valueOf(categoryId));
		param.put("testitems_id", String.valueOf(testitemsId));
		param.put("type", String.valueOf(feedbackType));
		GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST,
				"http://bkt.example/api/testitemsFeedback/add", Base.class,
				param, new Response.Listener<Base>() {
					@Override
					public void onResponse(Base base) {
						if (base.getCode() == 1) {// 返回数据成功后才能触发操作
							// Each reward of 0 is passed as null; e.g. gold 5, experience 0 and
							// integral 2 pass "5", null and "2".
							ToastUtil.showSignToast(ExamPointFeedBackActivity.this, true, "反馈成功",
									base.getAddGoldValue() == 0 ? null : String.valueOf(base
											.getAddGoldValue()), base
											.getAddExperienceValue() == 0 ? null : String.valueOf(base
											.getAddExperienceValue()), base.getAddIntegralValue() == 0 ? null : String.valueOf(base.getAddIntegralValue()));
							// An isUpgrade value of 1 shows the level dialog, and finish() runs
							// when its button is pressed.
							if (base.getIsUpgrade() == 1) {
								new CustomUpgradedDialog(
										mContext).builder()
										.setLevel(base.getCurrentLevel())
										.setMsg("奖励" + base.getUpgradeGoldValue()+"学金币").setNegativeButton("我知道了", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												finish();
											}
										})
										.show();
							} else {
								finish();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the activity stays open with the text intact, so the user can
						// press submit again.
						ToastUtil.showShortToast(ExamPointFeedBackActivity.this,
								"出错了，请稍后再试。重新提交");
						dialogBuilder = new CustomDialog.Builder(mContext);
						dialogBuilder.setTitle("提示");
						dialogBuilder.setMessage("出错了，请稍后再试。重新提交");
						dialogBuilder.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						dialogBuilder.create().show();
					}
				});
		request.setRetryPolicy(new HttpRetryPolicy());
		queue.add(request);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing is not blocked: at 151 characters the warning appears and the text turns red, and
		// deleting back to 150 restores it; the counter updates on every change.
		if (s.length() > 150) {
			warningView.setVisibility(View.VISIBLE);
			warningView.setText("反馈长度不能超过150字");
			contentEdit.setTextColor(Color.RED);
		} else {
			warningView.setVisibility(View.INVISIBLE);
			contentEdit.setTextColor(Color.BLACK);
		}
		countView.setText(String.valueOf(s.length()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Callbacks for a button becoming unchecked are ignored, so feedbackType follows only the
		// newly checked button.
		if (!isChecked) {
			return;
		}
		switch (buttonView.getId()) {
			case R.id.error_text:
				feedbackType = 1;
				break;
			case R.id.error_title:
				feedbackType = 2;
				break;
			case R.id.error_other:
				feedbackType = 3;
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs first, then the ids handled here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.zhuce1_back:
				finish();
				break;
			case R.id.iv_singup:
				if (contentEdit.getText().toString().length() == 0) {
					dialogBuilder = new CustomDialog.Builder(mContext);
					dialogBuilder.setTitle("提示");
					dialogBuilder.setMessage("你输入的信息为空，请重新输入");
					dialogBuilder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					dialogBuilder.create().show();
				} else {
					if (feedbackType == 0) {
						dialogBuilder = new CustomDialog.Builder(mContext);
						dialogBuilder.setTitle("提示");
						dialogBuilder.setMessage("请选择错误类型");
						dialogBuilder.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						dialogBuilder.create().show();
					} else if (contentEdit.getText().toString().length() > 150) {
						warningView.setVisibility(View.VISIBLE);
						warningView.setText("反馈长度不能超过150字");
						contentEdit.setTextColor(Color.RED);
					} else {
						warningView.setVisibility(View.INVISIBLE);
						contentEdit.setTextColor(Color.BLACK);
						//提交反馈
						submitFeedback();
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_point_feedback);
		// A missing extra gives 0, which submitFeedback later treats as nothing to submit.
		testitemsId = getIntent().getIntExtra("testitemsId", 0);
		uid = BaseApplication.getInstance().getUserId();
		categoryId = BaseApplication.getInstance().getCurrentIndex();
		// initViews must run after setContentView, since its findViewById calls need the inflated
		// layout.
		initViews();
	}
}
