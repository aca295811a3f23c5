/*
 * Runs the phone-number registration screen, in two server steps. Typing a phone number makes the
 * send button clickable. Tapping it checks the number and opens a dialog with an image captcha,
 * and confirming the dialog sends the phone, device id and captcha in a GET that asks for an SMS
 * code. Once the SMS code is typed, the commit button validates all fields and POSTs them. On
 * success it saves the returned user, marks the app logged in, registers push and analytics,
 * broadcasts user-change actions and finishes. The shared String fields carry input between these
 * steps.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.User;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.BitmapRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.event.ChangedStateEvent;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.SimpleTextWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Decription 注册
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Passed as both int arguments of BitmapRequest in loadCaptcha, so both are always 0.
     */
    private final int unusedInt = 0;
    private EditText passwordEdit, messageEdit, phoneEdit, codeEdit;
    private TextView tipText;
    private Button sendCodeButton, commitButton;
    private CodeCountDownTimer countDownTimer;
    private ImageView backView, clearPasswordIcon, clearMessageIcon, codeImage;
    private boolean passwordVisible;
    private Intent intent = new Intent();
    private String tempPhone = "";
    /**
     * Filled by readInputs and sendCodeEvent, and read later by the validators and request
     * builders. Each must be refreshed from the EditTexts before it is checked.
     */
    String phone = "", password = "", tempPassword = "", regCode = "", validCode = "";
    /**
     * Holds the code from the last register response, which picks the branch taken in onSuccess.
     */
    private int registerCode;
    private Dialog codeDialog;
    /**
     * Characters stripped from the password and SMS-code fields by their watchers: slash,
     * backslash, asterisk, question mark, angle brackets, pipe, double quote, newline and tab.
     */
    private String forbiddenChars = "/\\*?<>|\"\n\t";
    private JsonApi httpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    /**
     * Locks the send-code button while an SMS code is valid. It is created in initViews with
     * 120000 ms and a 1000 ms step, and started only when the SMS request returns code 1.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_register_code));
            sendCodeButton.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange));
            // The label is fixed text, whatever duration the timer was built with.
            sendCodeButton.setText("重新获取(120s)");
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button locked even if the phone watcher re-enabled
            // it during the countdown.
            sendCodeButton.setClickable(false);
            sendCodeButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.input_box));
            sendCodeButton.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_gray));
            // Shows whole seconds left, e.g. 119500 ms gives 119500 / 1000 = 119, shown as "119秒".
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 获取验证码图片
     */
    private void loadCaptcha(final ImageView iv_js) {
        // A new request queue is built on every call, including each tap on the captcha image.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        BitmapRequest bitmapRequest = new BitmapRequest("http://api.school.example/api/user/register/refurbishCode",
                new Response.Listener<Bitmap>() {
                    // Shows the fetched captcha, falling back to the placeholder drawable on a
                    // null bitmap, just as the error listener does.
                    public void showBitmap(Bitmap bm) {
                        if (bm != null) {
                            iv_js.setImageBitmap(bm);
                        } else {
                            iv_js.setImageResource(R.drawable.img_bg);
                        }
                    }

                    @Override
                    public void onResponse(Bitmap bm) {
                        showBitmap(bm);
                    }

                    ;
                }, unusedInt, unusedInt, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                iv_js.setImageResource(R.drawable.img_bg);
            }
        });
        // Disabling the cache makes each call fetch a fresh captcha from the same URL instead of
        // reusing a stored image.
        bitmapRequest.setShouldCache(false);
        requestQueue.add(bitmapRequest);
    }

    /**
     * Builds the timer, binds views and listeners, and prebuilds the captcha dialog. The send
     * button starts unclickable, and only phoneWatcher makes it clickable once the phone field has
     * text.
     */
    private void initViews() {
        countDownTimer = new CodeCountDownTimer(120000, 1000);
        backView = (ImageView) findViewById(R.id.zhuce1_back);
        backView.setOnClickListener(this);
        clearPasswordIcon = (ImageView) findViewById(R.id.iv_clear_password);
        clearPasswordIcon.setOnClickListener(this);
        clearMessageIcon = (ImageView) findViewById(R.id.iv_clear_message);
        clearMessageIcon.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_reg_phone);
        phoneEdit.addTextChangedListener(phoneWatcher);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        messageEdit = (EditText) findViewById(R.id.et_message);
        sendCodeButton = (Button) findViewById(R.id.btn_fasong);
        sendCodeButton.setOnClickListener(this);
        sendCodeButton.setClickable(false);
        commitButton = (Button) findViewById(R.id.btn_register_commit);
        commitButton.setOnClickListener(this);
        passwordEdit.addTextChangedListener(passwordWatcher);
        messageEdit.addTextChangedListener(messageWatcher);
        initCodeDialog();
    }

    /**
     * Checks run in a fixed order and only the first failure is toasted. Empty fields come first,
     * then format, so a 10-digit phone with an empty password reports the password, not the phone
     * format.
     */
    private boolean validateRegister() {
        boolean validateEnable = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "手机号码不能为空!");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "密码不能为空!");
        } else if (TextUtils.isEmpty(regCode)) {
            ToastUtil.showToast(this, "请填写短信验证码!");
        } else if (!phone.matches("^\\d{11}$")) {
            ToastUtil.showToast(this, "请填写正确的手机号码!");
        } else if (password != null && password.length() < 6) {
            ToastUtil.showToast(this, "密码至少需要6位!");
        } else {
            validateEnable = true;
        }

        return validateEnable;
    }

    /**
     * Trims surrounding whitespace, so a field of only spaces is empty to validateRegister.
     */
    private void readInputs() {
        phone = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        regCode = messageEdit.getText().toString().trim();
        LogUtil.logWarning(TAG, "getValue()" + phone + "________" + regCode);
    }

    /**
     * Inflates the captcha dialog once and keeps its image, input and tip views in fields, because
     * showCodeDialog and the SMS request callbacks update them later.
     */
    private void initCodeDialog() {
        codeDialog = new Dialog(this, R.style.customDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.code_dialog, null);
        codeDialog.setContentView(view);
        codeDialog.setCanceledOnTouchOutside(true);
        codeDialog.setCancelable(true);

        codeImage = (ImageView) view.findViewById(R.id.iv_code);
        codeImage.setOnClickListener(this);

        codeEdit = (EditText) view.findViewById(R.id.tv_code);
        tipText = (TextView) view.findViewById(R.id.tv_tip);

        Button confirmButton = (Button) view.findViewById(R.id.bt_comfirm);
        confirmButton.setClickable(true);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous captcha and tip before each attempt. An empty entry shows
                // the error tip and sends no request.
                validCode = "";
                tipText.setText("");
                String vCode = codeEdit.getText().toString();
                if (TextUtils.isEmpty(vCode)) {
                    codeEdit.setText("");
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText("验证码错误");
                } else {
                    validCode = vCode;
                    requestValidCode();
                }
            }
        });
        // Replaces the listener set on the image above, so tapping the captcha reloads it instead
        // of going to the activity's onClick.
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha(codeImage);
            }
        });
    }

    /**
     * Clears the old captcha entry and loads a new image each time the dialog opens, so an earlier
     * image is never reused.
     */
    private void showCodeDialog() {
        if (codeDialog == null) {
            initCodeDialog();
        }
        codeEdit.setText("");
        codeDialog.show();
        loadCaptcha(codeImage);
    }

    /**
     * 向服务器请求短信验证码
     */
    private void requestValidCode() {
        // The request carries the phone checked in checkPhoneAndSend, the saved device id and the
        // captcha from the dialog. The phone must be set before this runs.
        String deviceId = BaseApplication.getInstance().getSavedDeviceId();
        Map<String, String> params = new HttpParamsMap();
        params.put("account", phone);
        params.put("mobileKey", deviceId);
        params.put("valideCode", validCode);

        final ProgressDialog pd = new ProgressDialog(mContext, 5);
        pd.setMessage("验证码正在发送中...");
        pd.show();

        httpHelper = new JsonApi();
        // Builds a GET URL with the params appended, then sends it through a fresh JsonApi held in
        // httpHelper.
        String url = GsonRequest.buildGetUrl(0, "http://api.school.example/api/user/register/send_validcode", params);
        httpHelper.sendGet(url);
        httpHelper.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                // Any network error closes both the progress dialog and the captcha dialog, so the
                // user must tap send again.
                pd.dismiss();
                LogUtil.logWarning("TAG", error.getMessage() + "");
                ToastUtil.showToast(RegisterActivity.this, "短信系统出现问题，请稍后再试!");
                dismissCodeDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {
                pd.dismiss();
                LogUtil.logWarning(TAG, response.toString());
                String strResponse = response.toString();

                // The response is turned into text and parsed again to read the integer "code".
                if (strResponse != null && !TextUtils.isEmpty(strResponse)) {
                    int code;
                    try {
                        JSONObject jsonObject = new JSONObject(strResponse);
                        code = jsonObject.getInt("code");
                        LogUtil.logWarning(TAG, code + "");

                        // Code 1 starts the countdown and closes the dialog. Code 30018 keeps the
                        // dialog open, shows the error tip and loads a new captcha. Any other code
                        // closes the dialog with a failure toast.
                        if (1 == code) {
                            ToastUtil.showToast(RegisterActivity.this, "短信验证码获取成功!");
                            countDownTimer.start();
                            dismissCodeDialog();
                        } else if (30018 == code) {
                            tipText.setVisibility(View.VISIBLE);
                            tipText.setText("验证码错误");
                            codeEdit.setText("");
                            loadCaptcha(codeImage);
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, "短信验证码获取失败,请重试!");
                            dismissCodeDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissCodeDialog();
                        ToastUtil.showToast(RegisterActivity.this, "短信验证码获取失败,请重试!");
                    }
                } else {
                    ToastUtil.showToast(RegisterActivity.this, "短信验证码获取失败,请重试!");
                }
            }
        });
    }

    private void dismissCodeDialog() {
        if (codeDialog != null) {
            codeDialog.dismiss();
        }
    }

    /**
     * Called only in the register-success branch, before setAliasPush.
     */
    private void resumePush() {
        JPushInterface.resumePush(getApplicationContext());
    }

    /**
     * Sets the push alias to the text form of the user id that BaseApplication holds. It is called
     * after saveUserInfo in the success path, and the callback only logs the result.
     */
    protected void setAliasPush() {
        JPushInterface.setAlias(mContext, String.valueOf(BaseApplication.getInstance().getUserId()),
                new TagAliasCallback() {
                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                        LogUtil.logWarning(TAG, "gotResult---arg0=" + arg0 + "----arg1=" + arg1);
                    }
                });
    }

    /**
     * Posts a ChangedStateEvent, sets RESULT_OK with request code 0 for the caller, sends four
     * broadcast actions so other screens can refresh, then closes this screen.
     */
    private void onRegisterSuccess() {
        de.greenrobot.event.EventBus.getDefault().post(new ChangedStateEvent(9001));

        Intent intent = new Intent();
        LogUtil.logWarning(TAG, "handleLoginSuccess--JeaCommon.INTENT_ACTION_USER_CHANGE");
        intent.putExtra("BUNDLE_KEY_REQUEST_CODE", 0);
        setResult(RESULT_OK, intent);
        sendBroadcast(new Intent("USER_CHANGE"));
        sendBroadcast(new Intent("UPDATA_INDEX_PACKAGES"));
        sendBroadcast(new Intent("UPDATA_EXAME_REPLY"));
        sendBroadcast(new Intent("BOOK_CHANGE_GOLD"));

        finish();
    }

    /**
     * Uses the phone field set just before by sendCodeEvent. The dialog opens only when the number
     * has exactly eleven digits, and the return value is not read by onClick.
     */
    protected boolean checkPhoneAndSend() {
        boolean checkEnable = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请填写手机号码!");
        } else if (!phone.matches("^\\d{11}$")) {
            ToastUtil.showToast(this, "请填写正确的手机号码!");
        } else {
            showCodeDialog();
            checkEnable = true;
        }
        return checkEnable;
    }

    /**
     * Refreshes phone from the input and records a click event with a "menu" attribute before any
     * validation, so invalid numbers are counted too.
     */
    protected void sendCodeEvent() {
        phone = phoneEdit.getText().toString().trim();
        LogUtil.logWarning(TAG, "getValue()" + phone);
        // 验证码按钮点击量统计
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("menu", "短信验证码");
        MobclickAgent.onEvent(mContext, "event_message_code", map);
    }

    @Override
    public void onClick(View v) {
        // One handler for the back icon, send button, clear-message icon, password eye icon and
        // commit button. The captcha image and dialog confirm button have their own listeners.
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.btn_fasong:
                // Must run before checkPhoneAndSend, because it is the step that copies the typed
                // phone into the field being checked.
                sendCodeEvent();//短信点击数据统计
                checkPhoneAndSend();
                break;
            case R.id.iv_clear_message:
                messageEdit.getText().clear();
                messageEdit.requestFocus();
                break;
            case R.id.iv_clear_password:
                // Toggles between plain and masked password, swapping the eye icon to match.
                if (!passwordVisible) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    clearPasswordIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.login_open_your_eyes));
                    passwordVisible = true;
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    clearPasswordIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.login_close_your_eyes));
                    passwordVisible = false;
                }
                // Changing the transformation method can move the cursor, so it is placed back at
                // the end of the text.
                CharSequence text = passwordEdit.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.btn_register_commit:
                // The inputs are read again on each commit, so edits made after the SMS step are
                // what gets validated and sent.
                readInputs();
                boolean validateResult = validateRegister();
                if (!validateResult) {
                    return;
                }
                // type and startLevel are fixed values. regCode is the SMS code the user typed.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", phone);
                params.put("password", password);
                params.put("regCode", regCode);
                params.put("type", String.valueOf(4));
                params.put("startLevel", "0");
                final ProgressDialog pd1 = new ProgressDialog(this, 5);
                pd1.setMessage("正在注册中......");
                pd1.show();
                httpHelper = new JsonApi();
                String url1 = "http://api.school.example/api/user/register/reg_m";
                httpHelper.sendPost(url1, params);
                httpHelper.setCallback(new JsonApi.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        pd1.dismiss();
                        LogUtil.logWarning(TAG, "register_commit--onErrorResponse---" + error.toString());
                        ToastUtil.showToast(mContext, "注册失败,请检查网络!");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        pd1.dismiss();
                        LogUtil.logWarning(TAG, "register_commit----onResponse" + response.toString());
                        String strResponse = response.toString();
                        // An empty response shows a failure toast. Otherwise the body is parsed
                        // again, as in the SMS step.
                        if (TextUtils.isEmpty(strResponse)) {
                            ToastUtil.showSignToast(mContext, false, "注册失败,请检查网络!", null, null, null);
                            return;
                        }
                        try {
                            JSONObject result = new JSONObject(strResponse);
                            registerCode = result.getInt("code");
                            LogUtil.logWarning(TAG, "register_commit-----onResponse+code=" + registerCode);
                            // 1 means registered; 30006 and 30011 get their own toasts, and any
                            // other code shows a busy message as both a plain and a sign toast.
                            switch (registerCode) {
                                case 1:
                                    JSONObject userInfo = result.getJSONObject("user");
                                    User user = new User();
                                    // The server returns a relative avatar path, which is joined
                                    // to the host prefix.
                                    user.setAvatar("http://api.school.example" + userInfo.getString("avatar"));
                                    user.setNick_name(userInfo.getString("nick_name"));
                                    user.setId(userInfo.getInt("id"));
                                    // The stored password is the local trimmed input, not a value
                                    // from the response.
                                    user.setPassword(password);
                                    user.setMobile(userInfo.getString("mobile"));
                                    user.setSex(userInfo.getInt("sex"));
                                    user.setBirthday(userInfo.getString("create_time"));
                                    user.setRememberMe(true);
                                    // Login state and the saved user must be set before
                                    // setAliasPush runs, because the alias is built from the user
                                    // id BaseApplication holds.
                                    BaseApplication.getInstance().setLoggedIn(true);
                                    BaseApplication.getInstance().saveUserInfo(user);
                                    BaseApplication.getInstance().setNotified(true);
                                    // 注册统计
                                    HashMap<String, String> mm = new HashMap<String, String>();
                                    mm.put("event", "注册成功");
                                    MobclickAgent.onEvent(mContext, "event_register_sucess", mm);
                                    MobclickAgent.onEvent(RegisterActivity.this, "action_successfully_register", "注册成功");
                                    MobclickAgent.onProfileSignIn(String.valueOf(userInfo.getInt("id")));
                                    resumePush();
                                    setAliasPush();
                                    hideWaitDialog();
                                    // RegisterSuccess is started before onRegisterSuccess finishes
                                    // this screen, so the user goes on to that screen, not back to
                                    // the caller.
                                    Intent intent = new Intent(mContext, RegisterSuccess.class);
                                    startActivity(intent);
                                    onRegisterSuccess();
                                    break;
                                case 30006:
                                    ToastUtil.showSignToast(mContext, false, "短信验证码错误,请重新填写!", null,
                                            null, null);
                                    break;
                                case 30011:
                                    ToastUtil.showSignToast(mContext, false, "该用户名已存在，请重新注册!", null, null,
                                            null);
                                    break;
                                default:
                                    ToastUtil.showToast(mContext, "网络繁忙，请稍后重试!");
                                    ToastUtil.showSignToast(mContext, false, "网络繁忙，请稍后重试!", null, null,
                                            null);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Removes forbiddenChars from every edit, keeps the cursor at the end and shows the eye icon
     * only while the field has text.
     */
    private final TextWatcher passwordWatcher = new SimpleTextWatcher() {
        private String previous = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previous = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including the rewrite below, so the cursor stays at the end
            // after setText.
            passwordEdit.setSelection(s.length());
            clearPasswordIcon.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String current = s.toString();
            // Every edit triggers a rewrite. For "ab*" after a typed '*', setText("ab") makes
            // beforeTextChanged save "ab*", so the next pass filters again. It sets "ab" a second
            // time, and the third pass finds current equal to previous and stops.
            if (!current.equals(previous)) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < current.length(); i++) {
                    if (forbiddenChars.indexOf(current.charAt(i)) < 0) {
                        sb.append(current.charAt(i));
                    }
                }
                previous = sb.toString();
                passwordEdit.setText(previous);
            }
        }
    };

    /**
     * Applies the same filtering and cursor handling to the SMS code field, showing the
     * clear-message icon only while it has text.
     */
    private final TextWatcher messageWatcher = new SimpleTextWatcher() {
        private String previous = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previous = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            messageEdit.setSelection(s.length());
            clearMessageIcon.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String current = s.toString();
            if (!current.equals(previous)) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < current.length(); i++) {
                    if (forbiddenChars.indexOf(current.charAt(i)) < 0) {
                        sb.append(current.charAt(i));
                    }
                }
                previous = sb.toString();
                messageEdit.setText(previous);
            }
        }
    };

    /**
     * Only the text's length is used: any non-empty phone makes the send button clickable and
     * orange, and an empty one makes it gray and unclickable.
     */
    private final TextWatcher phoneWatcher = new SimpleTextWatcher() {
        private String previousText = "";
        private CharSequence lastSequence;
        private int lastLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastSequence = s;
            phoneEdit.setSelection(s.length());
            clearPasswordIcon.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the sequence captured in onTextChanged, which always runs before
            // afterTextChanged for the same edit.
            lastLength = lastSequence.length();
            if (lastSequence.length() > 0) {
                sendCodeButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_register_code));
                sendCodeButton.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange));
                sendCodeButton.setClickable(true);
            } else {
                sendCodeButton.setClickable(false);
                sendCodeButton.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_gray));
                sendCodeButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.input_box));
            }
        }
    };

    /**
     * Page end and pause pair with the page start and resume sent in onResume, so the register
     * page is timed while visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册页面");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("注册页面");
        MobclickAgent.onResume(mContext);
    }
}
