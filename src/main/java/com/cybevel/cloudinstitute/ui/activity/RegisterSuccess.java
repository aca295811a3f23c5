/*
 * Shown after registration, this screen lets the user enter an invite code or skip it. Tapping
 * commit runs validateInviteCode, which reads the input into the inviteCode field. Only if that
 * passes does submitInviteCode post the field with the user id and map the server's reply code to
 * a message in the tip text. Back, skip and a successful submit all finish the activity, and
 * onDestroy then posts a LoginSuccessEvent, so the event goes out whichever way the user leaves.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.event.LoginSuccessEvent;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RegisterSuccess extends BaseActivity {
	private ImageView backImage;
	private Button commitButton;
	private Button skipButton;
	private EditText invitationCodeInput;
	private TextView tipText;
	/**
	 * Trimmed input saved by validateInviteCode and read later by submitInviteCode, so validation
	 * must run before submission.
	 */
	private String inviteCode;

	/** 初始化界面布局*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_success);

		initViews();
	}

	/**
	 * Runs on every exit path, including back, skip and a successful submit, so LoginSuccessEvent
	 * subscribers hear of it whenever this page closes.
	 */
	@Override
	protected void onDestroy() {
		// 发送登录成功事件
		EventBus.getDefault().post(new LoginSuccessEvent());
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Back and skip behave the same: both show the login-success toast and close without
		// sending any code.
		case R.id.zhuce1_back:
			ToastUtil.showSignToast(mContext,true,"登录成功",null,null,null);
			finish();
			break;
			
		case R.id.btn_commit:
			// Submission starts only when the input passes; on failure the tip text already says
			// why and nothing is sent.
			if (validateInviteCode()) {
				submitInviteCode();
			}
			
			break;

		case R.id.btn_skip:
			ToastUtil.showSignToast(mContext,true,"登录成功",null,null,null);
			finish();

			break;
			
		default:
			break;
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page name matches the one passed to onPageStart in onResume, pairing each visit's
		// start and end.
		MobclickAgent.onPageEnd("注册成功邀请页面");
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("注册成功邀请页面");
		MobclickAgent.onResume(mContext);
	}
	
	/** 初始化控件 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.zhuce1_back);
		backImage.setOnClickListener(this);
		commitButton = (Button) findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
		skipButton = (Button) findViewById(R.id.btn_skip);
		skipButton.setOnClickListener(this);
		invitationCodeInput = (EditText) findViewById(R.id.et_invitation_code);
		tipText = (TextView) findViewById(R.id.tv_tip);
	}
	
	/** 获取和校验邀请码输入 */
	private boolean validateInviteCode() {
		boolean isAllValid = false;
		// Trimming first means an input of only spaces counts as empty, and " ab12cd " is stored
		// and sent as "ab12cd".
		inviteCode = invitationCodeInput.getText().toString().trim();
		LogUtil.logWarning(TAG, "getValue()___Invitation_code----0=" + inviteCode);
		if (StringUtil2.isEmpty(inviteCode)) {
			LogUtil.logWarning(TAG, "getValue()___Invitation_code-----1=" + inviteCode);
			tipText.setText("请输入邀请码");
		} else if (!StringUtil2.isValidInviteCode(inviteCode)) {
			LogUtil.logWarning(TAG, "getValue()___Invitation_code-----2=" + inviteCode);
			// The format rule lives in StringUtil2.isValidInviteCode; this message tells the user
			// to enter 6 to 11 letters or digits.
			tipText.setText("请输入6~11位字母或数字的邀请码");
		} else {
			LogUtil.logWarning(TAG, "getValue()___Invitation_code-----3=" + inviteCode);
			isAllValid = true;
		}
		return isAllValid;
	}
	
	/** 向服务器提交邀请码，获取用户积分 */
	private void submitInviteCode() {
		//弹出带转轮的对话
		final ProgressDialog progressDialog = new ProgressDialog(this,5);
		// The dialog is dismissed in both the response and the error listener, so it closes
		// whether or not the request succeeds.
		progressDialog.setMessage("正在提交......");
		progressDialog.show();	
		
		RequestQueue mQueue = BaseApplication.getRequestQueue();
        Map<String,String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        map.put("inviteCode", String.valueOf(inviteCode));
  
        // Volley's Request.Method.POST is also 1, so GsonRequest is built as a POST carrying the
        // uid and inviteCode map.
        final int POST = 1;
        
	    GsonRequest<Base> gsonObjectRquest = new GsonRequest<Base>(POST,
	    		"http://api.example/api/user/invite/save_log",
	    		Base.class,
	    		map,
	            new Response.Listener<Base>() {  
	                @Override  
	                public void onResponse(Base response) {  
	                    progressDialog.dismiss();
	                	// A zero value is turned into null below, so ToastUtil receives null
	                	// rather than "0"; a value of 20 is passed as "20".
	                	int goldAdded = response.getAddGoldValue();

	                    // Only code 1 closes the page. Codes 10001 to 10005 each set their own
	                    // message in the tip text and leave the page open for another try, and any
	                    // other code reads as a network failure.
	                    switch (response.getCode()) {
						case 1://验证成功
							tipText.setText("");

							ToastUtil.showSignToast(mContext,true,"提交成功",
									goldAdded==0? null:String.valueOf(goldAdded),null,null);

							LogUtil.logWarning(TAG, "getUserInfo---onResponse----OK");
							finish();
							break;
						case 10001:
							tipText.setText("您输入的邀请码有误");
							break;
						case 10002:
							tipText.setText("您输入的邀请码有误");
							break;
						case 10003:
							tipText.setText("邀请码不存在");
							break;
						case 10004:
							tipText.setText("不能自己邀请自己");
							break;
						case 10005:
							tipText.setText("不能重复邀请");
							break;
						default:
							tipText.setText("网络连接失败，请稍后重试");
							break;
						}
	                }  
	            }, new Response.ErrorListener() {  
	                @Override  
	                public void onErrorResponse(VolleyError error) {  
	                	progressDialog.dismiss();
	                	LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
						tipText.setText("网络连接失败，请稍后重试");
	                }  
	            });  
	    // The request uses HttpRetryPolicy and runs on the shared application queue.
	    gsonObjectRquest.setRetryPolicy(new HttpRetryPolicy());
	    mQueue.add(gsonObjectRquest);
	}
}
