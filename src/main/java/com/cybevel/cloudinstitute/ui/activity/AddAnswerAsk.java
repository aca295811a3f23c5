/*
 * Lets a user post a new question on a test item, or edit an existing one, and attach an optional
 * gold reward to a new question. onCreate reads the item id and an optional AskInfo from the
 * Intent. A non-null AskInfo pre-fills the text and switches submit to the edit path. A
 * TextWatcher records the text and its length, and submitAdd and submitEdit check these against a
 * 10 to 50 character window before they post form parameters through Volley. The user's gold
 * balance is fetched asynchronously into userGold and compared with the chosen reward in
 * selectReward. A successful add returns result code 900 to the caller.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AddAskBean;
import com.cybevel.cloudinstitute.data.AskInfo;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.UserInfo;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AppManager;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.ContainsEmojiEditText;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.cybevel.cloudinstitute.view.dialog.LessStudyCoinDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The back button, the submit button and the four reward chips all route through onClick, because
 * the activity registers itself as their listener.
 */
public class AddAnswerAsk extends BaseActivity {

	private ImageView backButton;
	
	private ContainsEmojiEditText contentEdit;
	
	private TextView rewardHintText;
	private TextView reward0Button;
	private TextView reward5Button;
	private TextView reward10Button;
	private TextView reward15Button;
	
	/**
	 * Holds the reward chips in display order. A chip's position times 5 is its reward, so this
	 * order must match the 0/5/10/15 chips added in onCreate.
	 */
	private ArrayList<TextView> rewardViews = new ArrayList<TextView>();
	
	private TextView wordCountText;
	private TextView submitButton;
	private TextView tipsText;
	private AutoCompleteTextView usernameInput;
	private TextView ipText;
	
	private String testItemId;
	private AskInfo askInfo;
	
	/** 提问的科目代码 */
	private int categoryId;
	/** 当前用户ID*/
	private int userId;
	/** 提问赏的代币数*/
	private int rewardGold;
	/** 用户的代币数*/
	private int userGold;

    private boolean contentInvalid;			//提问内容是否无效
    
    private int selectionStart;
	private int selectionEnd;
	/**
	 * Set in beforeTextChanged. Both submit methods read its length for validation.
	 */
	private CharSequence lastText;
	/**
	 * Length of lastText as of the last edit. Both submit methods reject values from 1 to 10
	 * before they check lastText again.
	 */
	private int textLength;



	/**
	 * Watches the content box. It updates the length counter on every change and keeps the text
	 * and cursor positions for later use.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			/* Editable编辑框 */
			selectionStart = contentEdit.getSelectionStart(); // 获取光标的位置
			selectionEnd = contentEdit.getSelectionEnd();

			textLength = lastText.length();
			// Both branches clear tipsText, so any red error tip disappears as soon as the user
			// edits the text.
			if (lastText.length() > 0) {
				tipsText.setText("");
			} else if (lastText.length() <= 50) {
				tipsText.setText("");
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			/* 编辑前的文本 */
			lastText = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows the current length against 50, for example 23 characters gives "23/50".
			// Nothing here blocks longer input; only submit rejects it.
			wordCountText.setText(s.length() + "/50");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_answer_ask);

		Intent mIntent = getIntent();
		// Assumes the caller always passes extras with an "id" String. The value is sent as
		// testitemsId when a new question is added.
		testItemId = (String) mIntent.getExtras().get("id");
		// Non-null only when an existing question is being edited. It decides the submit path and
		// the pre-filled content.
		askInfo = (AskInfo) mIntent.getSerializableExtra("AskInfoData");
		
		userId = BaseApplication.getInstance().getUserId();
		
		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		backButton.setOnClickListener(this);

		contentEdit = (ContainsEmojiEditText) findViewById(R.id.et_tab11_lsv);
		contentEdit.addTextChangedListener(textWatcher);
		contentEdit.setHint("请输入您的问题");
		contentEdit.setHintTextColor(ResourceUtil.getColor(R.color.gray_light));
		
		rewardHintText = (TextView) findViewById(R.id.tv_answer_value_coins);
		reward0Button = (TextView) findViewById(R.id.tv_reward_0_);
		reward5Button = (TextView) findViewById(R.id.tv_reward_5_);
		reward10Button = (TextView) findViewById(R.id.tv_reward_10_);
		reward15Button = (TextView) findViewById(R.id.tv_reward_15_);
		reward0Button.setOnClickListener(this);
		reward5Button.setOnClickListener(this);
		reward10Button.setOnClickListener(this);
		reward15Button.setOnClickListener(this);
		
		rewardViews.add(reward0Button);
		rewardViews.add(reward5Button);
		rewardViews.add(reward10Button);
		rewardViews.add(reward15Button);
		// Starts with the zero chip highlighted. rewardGold is 0, so the low-balance dialog cannot
		// open here.
		selectReward(0);

		// Runs after rewardHintText is bound, because the response callback writes the balance
		// into it.
		loadUserGold();
		
		wordCountText = (TextView) findViewById(R.id.tv_total);
		submitButton = (TextView) findViewById(R.id.iv_singup);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		submitButton.setOnClickListener(this);
		ipText = (TextView) findViewById(R.id.tv_ip);
		usernameInput = (AutoCompleteTextView) findViewById(R.id.et_username);

		// Setting the text fires the watcher, so lastText and textLength are filled in even if the
		// user submits the edit unchanged.
		if(askInfo!=null){
			contentEdit.setText(askInfo.getContent());	
		}
		// Builds a string from the SDK level, app version and device model and logs it as a
		// warning. It has no effect on the form.
		String info = "SYS_VERSION=" + android.os.Build.VERSION.SDK + "APP_VERSION="
				+ AppManager.getInstance().getVersionName(mContext) + "DEVICE_TYPE="
				+ android.os.Build.MODEL;
		LogUtil.logWarning(TAG, info);

		AppManager.getChannel(mContext);
	}

	@Override
	public void onPause() {
		JPushInterface.onPause(mContext);
		super.onPause();
		MobclickAgent.onPageEnd("考点提问");
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the balance when the screen comes back, for example from the recharge screen
		// opened by the low-balance dialog.
		loadUserGold();
	}
	
	@Override
	public void onResume() {
		JPushInterface.onResume(mContext);
		super.onResume();
		MobclickAgent.onPageStart("考点提问"); //统计页面
		MobclickAgent.onResume(mContext);		  //统计时长
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.zhuce1_back:
				finish();
				break;
			case R.id.iv_singup:
                // A passed AskInfo means editing. Only the add path sends a reward, a category and
                // a test item id.
                if (askInfo!=null) {	/*编辑*/
                    submitEdit();
				} else {
					submitAdd();		/*添加*/
				}
				break;
			case R.id.tv_reward_0_:
				selectReward(0);
				break;
			case R.id.tv_reward_5_:
				selectReward(1);
				break;
			case R.id.tv_reward_10_:
				selectReward(2);
				break;
			case R.id.tv_reward_15_:
				selectReward(3);
				break;
		}
	}

	/**
	 * 编辑问答内容
	 */
	private void submitEdit() {
		String description = contentEdit.getText().toString().trim();

        if (StringUtil2.isEmpty(description)) {	/*内容为空*/
            tipsText.setText("内容不能为空");
            tipsText.setTextColor(Color.RED);
		} else {
			// textLength comes from the watcher, not from the trimmed description. For example, 8
			// typed characters stop here with the too-short tip.
			if (textLength > 0 && textLength <= 10) {	/*字数太少，输入的问题长度至少超过10字*/
                tipsText.setTextColor(Color.RED);
                tipsText.setText("字数太少，输入的问题长度至少超过10字");
			} else {
				// Second check on lastText: under 10 characters is too short, over 50 is too long,
				// and anything else clears the errors and marks the content valid. For example, 30
				// characters passes.
				if (lastText.length() <= 0) {				
                    tipsText.setTextColor(Color.RED);
                    tipsText.setText("字数太少，输入的问题长度至少超过10字");
				} else if (0 <= lastText.length() && lastText.length() < 10) {
                    wordCountText.setTextColor(ResourceUtil.getColor(R.color.gray_light));
                    tipsText.setTextColor(Color.RED);
                    tipsText.setText("字数太少，输入的问题长度至少超过10字");
                    contentInvalid = true;
				} else if (lastText.length() > 50) {
                    tipsText.setText("问题长度不能超过50个字");
                    tipsText.setTextColor(Color.RED);
                    wordCountText.setTextColor(Color.RED);
                    contentInvalid = true;
				} else {
                    tipsText.setText("");
                    tipsText.setTextColor(ResourceUtil.getColor(R.color.gray_light));
                    wordCountText.setTextColor(ResourceUtil.getColor(R.color.gray_light));
                    contentInvalid = false;
				}
				if (!contentInvalid) {    /*内容有效*/
					RequestQueue queue = BaseApplication.getRequestQueue();
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", String.valueOf(userId));
                    params.put("askId", String.valueOf(askInfo.getId()));		/*问题Id*/
					params.put("content", description);				/*内容*/
					// The edit request carries the question id and new content, with type always 0
					// and no reward.
					params.put("type", String.valueOf(0));
					LogUtil.logInfo(TAG, "------edit_ask------->" + params.toString());	
					String url = "http://app-server.example/api/ask/edit_ask";
					GsonRequest<Base> myReq = new GsonRequest<Base>(Method.POST, url, Base.class,
							params, new Listener<Base>() {
								public void onResponse(Base response) {
									// A code of 1 means success and closes the screen. Any other
									// code keeps the user here with a toast.
									if (response.getCode() == 1) {
										hideWaitDialog();
										ToastUtil.showSignToast(AddAnswerAsk.this, true, "编辑成功", null, null, null);
										finish();									
									} else {
										hideWaitDialog();
										ToastUtil.showToast(mContext, "提交失败，请检查内容是否超过字数限制");
									}
								}
							}, new Response.ErrorListener() {
								public void onErrorResponse(VolleyError arg0) {
									hideWaitDialog();
									LogUtil.logWarning(TAG, "onErrorResponse" + arg0.toString());
									ToastUtil.showToast(mContext, "提交失败,请检查网络!");
								}

							});
					myReq.setRetryPolicy(new HttpRetryPolicy());
					queue.add(myReq);
				}
			}
		}
	}

	/**
	 *	添加问答内容
	 */
	private void submitAdd() {
		String description = contentEdit.getText().toString().trim();

        if (StringUtil2.isEmpty(description)) {	/*内容为空*/
            tipsText.setText("内容不能为空");
            tipsText.setTextColor(Color.RED);
		} else {
			// Same validation as submitEdit, so both must be kept in step when the limits change.
			if (textLength > 0 && textLength <= 10) {	/*字数太少，输入的问题长度至少超过10字*/
                tipsText.setTextColor(Color.RED);
                tipsText.setText("字数太少，输入的问题长度至少超过10字");
			} else {
				if (lastText.length() <= 0) {				
                    tipsText.setTextColor(Color.RED);
                    tipsText.setText("字数太少，输入的问题长度至少超过10字");
				} else if (0 <= lastText.length() && lastText.length() < 10) {
                    wordCountText.setTextColor(ResourceUtil.getColor(R.color.gray_light));
                    tipsText.setTextColor(Color.RED);
                    tipsText.setText("字数太少，输入的问题长度至少超过10字");
                    contentInvalid = true;
				} else if (lastText.length() > 50) {
                    tipsText.setText("问题长度不能超过50个字");
                    tipsText.setTextColor(Color.RED);
                    wordCountText.setTextColor(Color.RED);
                    contentInvalid = true;
				} else {
                    tipsText.setText("");
                    tipsText.setTextColor(ResourceUtil.getColor(R.color.gray_light));
                    wordCountText.setTextColor(ResourceUtil.getColor(R.color.gray_light));
                    contentInvalid = false;
				}
				if (!contentInvalid) {
					
					// The wait dialog opens only after validation passes. Every response path
					// hides it, and the success path does so through finishWithResult.
					_waitDialog = DialogHelper.getWaitDialog(this, "正在提交...");
					_waitDialog.show();
					
					// The category is read at submit time from the application's current index.
					categoryId = BaseApplication.getInstance().getCurrentIndex();
					Map<String, String> params = new HashMap<String, String>();
					// When the user id is 0 or less, the request is sent without a uid field.
					if (userId > 0) {
						params.put("uid", String.valueOf(userId));
					}
					params.put("content", String.valueOf(description));
					params.put("categoryId", String.valueOf(categoryId));
					params.put("testitemsId", String.valueOf(testItemId));
					// Sends the reward chosen in selectReward, for example 10 when the third chip
					// is selected.
					params.put("rewardGold", rewardGold + "");

					RequestQueue queue = BaseApplication.getRequestQueue();

					String ask_add_url = "http://app-server.example/api/ask/add_ask";

					GsonRequest<AddAskBean> myReq = new GsonRequest<AddAskBean>(Method.POST, ask_add_url, AddAskBean.class, params,
							new Listener<AddAskBean>() {
								public void onResponse(AddAskBean response) {
									if (response.getCode() == 1) {
										LogUtil.logWarning(TAG, "onResponse----OK");
										ToastUtil.showRewardToast(mContext,"提交成功！",response);
										
										// Logs the analytics event with the balance held in
										// userGold under the "Reward" key.
										Map<String, String> map = new HashMap<String, String>();
										map.put("ask_type", "考点问答");
										map.put("Reward", userGold+"");
										MobclickAgent.onEvent(AddAnswerAsk.this, "action_sucess_putQuestions_examiPoint",map);
										
										finishWithResult();
									} else {
										LogUtil.logWarning(TAG, "onResponse----BAD");
										hideWaitDialog();
										ToastUtil.showToast(mContext, "提交失败，请检查内容是否超过字数限制");
									}
								}
							}, new Response.ErrorListener() {
								public void onErrorResponse(VolleyError arg0) {
									hideWaitDialog();
									LogUtil.logWarning(TAG, "onErrorResponse" + arg0.toString());
									ToastUtil.showToast(mContext, "提交反馈失败,请检查网络!");
								}

							});
					myReq.setRetryPolicy(new HttpRetryPolicy());
					queue.add(myReq);
					
				}
			}

		}
	}
	
	/**
	 * Hides the wait dialog, then returns result code 900 with an empty Intent before closing.
	 */
	protected void finishWithResult() {
		hideWaitDialog();
				
		Intent data = new Intent();
		setResult(900, data);
		finish();
	}

	/**
	 * 选择悬赏学金币
	 * @param index		选择的值
	 */
	public void selectReward(int index) {
		// Highlights the chip at index and greys out the rest. The reward is index times 5, so
		// index 3 gives 15.
		int n = rewardViews.size();
		for (int i = 0; i < n; i++) {
			TextView v = rewardViews.get(i);
			if (i == index) {
				v.setTextColor(getResources().getColor(R.color.c_vallue_integration));
				v.setBackgroundResource(R.drawable.shape_small_white_orange);
				rewardGold = index * 5;
				// A zero reward never opens the dialog. A positive reward above the loaded balance
				// opens it, but rewardGold still keeps the chosen amount.
				if (userGold < rewardGold&&rewardGold > 0) {
					final LessStudyCoinDialog dialog = new LessStudyCoinDialog(AddAnswerAsk.this,userGold);
					dialog.setCancleListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setRechargeListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 充值
							PreferenceUtil.putString(AddAnswerAsk.this, "recharge_amount",
									"recharge_amount", "悬赏充值");
							Intent myIntent = new Intent(AddAnswerAsk.this, RechargeGoldCoin.class);
							AddAnswerAsk.this.startActivity(myIntent);

							dialog.dismiss();
						}
					});
					dialog.show();
				}
			} else {
				v.setTextColor(getResources().getColor(R.color.c_input_stroke));
				v.setBackgroundResource(R.drawable.shape_small_white_grey);
			}
		}
	}
	
	/**
	 * 加载用户的学金币
	 */
	public void loadUserGold() {
		// Posts the current user id. A non-null response stores the balance and shows it in the
		// reward hint. Errors are ignored, so userGold keeps its last value, which is 0 before the
		// first success.
		BaseApplication app = BaseApplication.getInstance();
		int uid = app.getUserId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid + "");
		String url = "http://app-server.example/api/user/user_info";
		HttpUtil.post(url, params, new HttpUtil.CallBack<UserInfo>() {
			@Override
			public void onResponse(UserInfo response) {
				if (response != null) {
					userGold = response.getUser().getUserGold();
					rewardHintText.setText("悬赏（可用学金币" + userGold + "）");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
