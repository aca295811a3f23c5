/*
 * Resets an account password in two server steps. Tapping the send button reads the phone field
 * and checks that it has eleven digits. It then opens an image-captcha dialog; confirming the
 * captcha requests an SMS code, and success starts a 120-second countdown that locks the send
 * button. Tapping commit reads the phone, password and SMS code, validates them, and posts them to
 * change the password; success finishes the activity. The phone, password and code strings are
 * fields that the read methods fill and the checks and requests use, so a read must come before
 * each check.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.BitmapRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.SimpleTextWatcher;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: ForgetPwdActivity
 * <p>
 * Description: 忘记密码页面
 */
public class ForgetPwdActivity extends BaseActivity {

    private ImageView backButton;
    private Button sendButton;
    private Button commitButton;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText messageEdit;
    private ImageView clearPasswordView;
    private ImageView clearMessageView;

    private Intent intent = new Intent();
    /**
     * Started only after the server confirms that an SMS code was sent; it drives the send
     * button's label and clickability once a second for 120 s.
     */
    private CodeCountDownTimer countDownTimer;
    private JsonApi apiClient;
    /**
     * Last code parsed from the password-change response; written only in the commit callback.
     */
    private int resultCode;
    private String pendingValue = "";
    /**
     * Filled by readInputs or readPhoneInput from the trimmed fields; validation and both requests
     * read these copies rather than the views, so they hold whatever was last read.
     */
    String phoneNumber = "";
    String password = "";
    String reserved = "";
    String verifyCode = "";


    // 输入时被过滤掉的字符
    private String illegalChars = "/\\*?<>|\"\n\t";
    /**
     * Strips every character in illegalChars (slash, backslash, asterisk, question mark, angle
     * brackets, pipe, double quote, newline, tab) from the password after each edit.
     * beforeTextChanged records the old text, and afterTextChanged rewrites the field whenever the
     * text differs from that record. Because setText re-enters this same watcher, the loop ends
     * only when a pass finds the text equal to lastText. Example: typing '/' after 'ab' gives
     * 'ab/', which is rewritten to 'ab'; the nested pass compares 'ab' with 'ab/' and rewrites
     * once more, and the third pass finds them equal and stops.
     */
    private final TextWatcher passwordWatcher = new SimpleTextWatcher() {
        private String lastText = "";

        @Override
        public void afterTextChanged(Editable s) {
            String source = s.toString();
            if (!source.equals(lastText)) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < source.length(); i++) {
                    if (illegalChars.indexOf(source.charAt(i)) < 0) {
                        sb.append(source.charAt(i));
                    }
                }
                lastText = sb.toString();
                passwordEdit.setText(lastText);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Puts the cursor back at the end after every rewrite by setText; the clear icon shows
            // only while the field holds text.
            passwordEdit.setSelection(s.length());
            clearPasswordView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }
    };

    /**
     * Same filtering and re-entry as passwordWatcher, applied to the SMS code field and its clear
     * icon; each watcher keeps its own lastText, so the two fields do not interfere.
     */
    private final TextWatcher messageWatcher = new SimpleTextWatcher() {
        private String lastText = "";

        @Override
        public void afterTextChanged(Editable s) {
            String source = s.toString();
            if (!source.equals(lastText)) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < source.length(); i++) {
                    if (illegalChars.indexOf(source.charAt(i)) < 0) {
                        sb.append(source.charAt(i));
                    }
                }
                lastText = sb.toString();
                messageEdit.setText(lastText);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            messageEdit.setSelection(s.length());
            clearMessageView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }
    };

    /**
     * Fetches a captcha image into the given view and creates a new request queue on every call.
     * Caching is off, so each call, including a tap on the image, asks the server for a new
     * picture. A null bitmap or any request error shows the img_bg placeholder, so a failed reload
     * replaces the previous captcha rather than leaving it visible.
     */
    private void loadCaptcha(final ImageView imageView) {
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        String url = "http://app.example/api/user/register/refurbishCode";
        BitmapRequest bitmapRequest = new BitmapRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                showBitmap(response);
            }

            public void showBitmap(Bitmap response) {
                if (response != null) {
                    imageView.setImageBitmap(response);
                } else {
                    imageView.setImageResource(R.drawable.img_bg);
                }
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageView.setImageResource(R.drawable.img_bg);
            }
        });
        bitmapRequest.setShouldCache(false);
        requestQueue.add(bitmapRequest);
    }

    private void initViews(){
        // 120000 ms in total with a 1000 ms interval gives roughly one label update per second for
        // two minutes.
        countDownTimer = new CodeCountDownTimer(120000, 1000);
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        clearPasswordView = (ImageView) findViewById(R.id.iv_clear_password);
        clearPasswordView.setOnClickListener(this);
        clearMessageView = (ImageView) findViewById(R.id.iv_clear_message);
        clearMessageView.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_reg_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        messageEdit = (EditText) findViewById(R.id.et_message);
        sendButton = (Button) findViewById(R.id.btn_fasong);
        sendButton.setOnClickListener(this);
        commitButton = (Button) findViewById(R.id.btn_register_commit);
        commitButton.setOnClickListener(this);

        passwordEdit.addTextChangedListener(passwordWatcher);
        messageEdit.addTextChangedListener(messageWatcher);

        // Builds the captcha dialog now without showing it; only showCodeDialogAndLoad shows it
        // and loads its image.
        showCodeDialog();
    }

    /**
     * Checks the last-read fields in a fixed order and shows a toast for the first failure only:
     * empty phone, empty password, empty SMS code, then a phone that is not exactly eleven digits,
     * then a password shorter than six characters. Example: phone '1381234567' (ten digits) with a
     * filled password and code fails the pattern check and returns false.
     */
    private boolean validateRegisterInput(){
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(this, "手机号码不能为空!");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "密码不能为空!");
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(this, "请填写短信验证码!");
        } else if (!phoneNumber.matches("^\\d{11}$")) {
            ToastUtil.showToast(this, "请填写正确的手机号码!");
        } else if (password != null && password.length() < 6) {
            ToastUtil.showToast(this, "密码至少需要6位!");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Must run before validateRegisterInput; trimming turns a password made only of spaces into an
     * empty string, which then fails the empty check.
     */
    private void readInputs() {
        phoneNumber = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        verifyCode = messageEdit.getText().toString().trim();
        LogUtil.logWarning(TAG, "getValue()" +  phoneNumber + "________" + verifyCode);
    }

    /**
     * Requests an SMS code with a GET whose query carries the phone as account, the saved device
     * id, the captcha text and type 1. A progress dialog stays up until either callback fires. The
     * response code decides what happens to the captcha dialog. With 1, the countdown starts and
     * the dialog closes. With 30018, the dialog stays open with the tip shown, the input cleared
     * and a new captcha loaded for a retry. Any other code, or a parse failure, closes it with a
     * failure toast.
     */
    private void sendVerifyCode() {
        String deviceId = BaseApplication.getInstance().getSavedDeviceId();

        Map<String, String> params = new HttpParamsMap();
        params.put("account", phoneNumber);
        params.put("mobileKey", deviceId);
        params.put("valideCode", imageCode);
        params.put("type", String.valueOf(1));
        LogUtil.logWarning(TAG, phoneNumber + "______________" + imageCode);
        final ProgressDialog progressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("验证码正在发送中...");
        progressDialog.show();
        apiClient = new JsonApi();
        String url = GsonRequest.buildGetUrl(0, "http://app.example/api/user/register/send_validcode", params);
        apiClient.sendGet(url);
        apiClient.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                // A network error only hides the progress; the captcha dialog stays open for
                // another try.
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                LogUtil.logWarning(TAG, response.toString());
                String json = response.toString();
                if (json != null && !TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json.toString());
                        int errorCode1 = jsonObject.getInt("code");
                        LogUtil.logWarning(TAG, "" + errorCode1);
                        if (errorCode1 == 1) {
                            ToastUtil.showToast(ForgetPwdActivity.this, "短信验证码获取成功!");
                            // onTick makes the send button unclickable until onFinish, so no
                            // repeat request can be made for 120 s.
                            countDownTimer.start();
                            dismissCodeDialog();
                        } else if (30018 == errorCode1) {
                            tipText.setVisibility(View.VISIBLE);
                            tipText.setText("验证码错误");
                            codeEdit.setText("");
                            loadCaptcha(codeImage);
                        } else {
                            ToastUtil.showToast(ForgetPwdActivity.this, "短信验证码获取失败,请重试!");
                            dismissCodeDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissCodeDialog();
                        ToastUtil.showToast(ForgetPwdActivity.this, "短信验证码获取失败,请重试!");
                    }

                } else {
                    ToastUtil.showToast(ForgetPwdActivity.this, "短信验证码获取失败,请重试!");
                }
            }
        });
    }

    /**
     * Captcha dialog views, created by showCodeDialog and also used by the sendVerifyCode callback
     * to show errors and reload the image; imageCode carries the confirmed captcha text into that
     * request.
     */
    private Dialog codeDialog;
    private ImageView codeImage;
    private EditText codeEdit;
    private TextView tipText;
    String imageCode = "";
    /**
     * Builds the dialog from code_dialog; tapping outside it or pressing back cancels it. Confirm
     * clears the previous tip and code, then sends a request only for non-empty input; empty input
     * shows the error tip and makes no request.
     */
    private void showCodeDialog() {
        codeDialog = new Dialog(this,R.style.customDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.code_dialog, null);
        codeDialog.setContentView(inflate);
        codeDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        codeDialog.setCancelable(true);

        codeImage = (ImageView)inflate.findViewById(R.id.iv_code);
        codeImage.setOnClickListener(this);
        codeEdit = (EditText) inflate.findViewById(R.id.tv_code);
        tipText = (TextView) inflate.findViewById(R.id.tv_tip);
        Button comfirmBt = (Button) inflate.findViewById(R.id.bt_comfirm);
        comfirmBt.setClickable(true);
        comfirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageCode = "";
                tipText.setText("");
                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    codeEdit.setText("");
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText("验证码错误");
                } else {
                    imageCode = code;
                    sendVerifyCode();
                }
            }
        });
        // Replaces the activity listener set above, so a tap on the image reloads the captcha here
        // instead of reaching onClick.
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCaptcha(codeImage);
            }
        });

    }

    /**
     * Clears any earlier captcha entry before showing the dialog, then loads a new image every
     * time it opens.
     */
    private void showCodeDialogAndLoad() {
        if (codeDialog == null) {
            showCodeDialog();
        }
        codeEdit.setText("");
        codeDialog.show();
        loadCaptcha(codeImage);
    }

    private void dismissCodeDialog() {
        if (codeDialog != null) {
            codeDialog.dismiss();
        }
    }



    /**
     * Uses phoneNumber as readPhoneInput left it. It opens the captcha dialog only for an
     * eleven-digit number: '13812345678' passes and '+8613812345678' fails the pattern. The SMS
     * request itself waits for the dialog's confirm button.
     */
    protected boolean checkPhoneAndSend() {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(this, "请填写手机号码!");
        } else if (!phoneNumber.matches("^\\d{11}$")) {
            ToastUtil.showToast(this, "请填写正确的手机号码!");
        } else {
            showCodeDialogAndLoad();
            return true;
        }
        return false;
    }

    protected void readPhoneInput() {
        phoneNumber = phoneEdit.getText().toString().trim();
        LogUtil.logWarning(TAG, "getValue()" + phoneNumber);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuce1_back:
			finish();
			break;
		case R.id.btn_fasong:
            // The phone must be read first, because checkPhoneAndSend checks the field, not the
            // view.
            readPhoneInput();
            checkPhoneAndSend();
			break;
		case R.id.iv_clear_message:
			messageEdit.getText().clear();
			messageEdit.requestFocus();
            break;
		case R.id.iv_clear_password:
			passwordEdit.getText().clear();
			passwordEdit.requestFocus();
            break;
        case R.id.btn_register_commit:

            readInputs();

            if (validateRegisterInput()) {

                // The request is built only after validation passes, from the values readInputs
                // just stored.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", phoneNumber);
                params.put("password", password);
                params.put("validCode", verifyCode);

                final ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                progressDialog.setMessage("正在修改中......");
                apiClient = new JsonApi();
                String url = "http://app.example/api/user/retrieve_password";
                apiClient.sendPost(url, params);
                apiClient.setCallback(new JsonApi.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        LogUtil.logWarning(TAG, "register_commit--onErrorResponse---" + error.toString());
                        ToastUtil.showToast(mContext, "修改密码失败,请检查网络!");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        progressDialog.dismiss();
                        LogUtil.logWarning(TAG, "register_commit----onResponse" + response.toString());
                        String json = response.toString();
                        if (TextUtils.isEmpty(json)) {
                            ToastUtil.showToast(mContext, "修改密码失败,请检查网络!");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(json.toString());
                                resultCode = jsonObject.getInt("code");
                                LogUtil.logWarning(TAG, "register_commit-----onResponse+code=" + resultCode);
                                // The response code picks the toast. Code 1 also records an
                                // analytics event and finishes the activity; 30006 and 30011 keep
                                // the form open for correction; any other code shows a busy
                                // message.
                                switch (resultCode) {
                                    case 1:
                                        ToastUtil.showToast(mContext, "恭喜你,修改密码成功!");
                                        MobclickAgent.onEvent(ForgetPwdActivity.this, "action_successfully_retrieve_passwor", "成功找回密码");
                                        finish();//销毁此Activity  
                                        break;
                                    case 30006:
                                        ToastUtil.showToast(mContext, "短信验证码错误,请重新填写!");
                                        break;
                                    case 30011:
                                        ToastUtil.showToast(mContext, "该用户名已存在，请重新注册!");
                                        break;
                                    default:
                                        ToastUtil.showToast(mContext, "网络繁忙，请稍后重试!");
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }

            break;
        default:
            break;

        }

    }

    /**
     * The layout must be set before initViews, which looks up views and attaches listeners; the
     * analytics event counts each opening of the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initViews();
        MobclickAgent.onEvent(this, "action_retrieve_passwor", "找回密码");
    }

    /**
     * Page tracking is paired: onPageStart in onResume and onPageEnd here bracket each period the
     * screen is visible under TAG.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);//手动统计页面
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //手动统计页面
        MobclickAgent.onResume(mContext);
    }

    /**
     * Drives the send button during the lockout. onTick keeps it unclickable and shows whole
     * seconds left by integer division, so 45600 ms shows '45秒'. onFinish makes it clickable again
     * with a retry label.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.input_box));
            sendButton.setTextColor(ResourceUtil.getColor(R.color.main_black));
            sendButton.setText("重新获取(120s)");
            sendButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendButton.setClickable(false);
            sendButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.input_box));
            sendButton.setTextColor(ResourceUtil.getColor(R.color.main_black));
            sendButton.setText(millisUntilFinished / 1000 + "秒");
        }

    }

}
