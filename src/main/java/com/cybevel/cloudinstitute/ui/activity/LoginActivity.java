/*
 * Logs a user in with a phone number and password, then updates app-wide state. A click on the
 * login button checks the network and both fields, shows a wait dialog, and posts the credentials
 * to the sign-in endpoint. On code 1 the response's user object is copied into a User that
 * BaseApplication saves. Push is resumed, a push alias is set, the caller gets RESULT_OK, several
 * broadcasts and EventBus events go out, and the screen closes. Other codes clear the stored user
 * data and show a message. The activity is registered with EventBus from onCreate until onDestroy,
 * so another screen can close it with a ChangedStateEvent.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.User;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.event.ChangedStateEvent;
import com.cybevel.cloudinstitute.event.ExamOverYearsRefreshEvent;
import com.cybevel.cloudinstitute.event.ExamPointRefreshEvent;
import com.cybevel.cloudinstitute.event.LoginSuccessEvent;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtils2;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.SimpleTextWatcher;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Always 0; returned to the caller in the BUNDLE_KEY_REQUEST_CODE extra.
     */
    private final int requestCode = 0;
    private ImageView backButton;
    private Button loginButton;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private TextView forgetPwdView;
    private LinearLayout signupLayout;
    private ImageView clearUsernameButton;
    private ImageView clearPasswordButton;
    private String account;
    private String password;
    /**
     * A single map reused across attempts; each attempt overwrites account and password, and login
     * adds terminal.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Tracks whether the password is shown as plain text; the eye button flips it.
     */
    private boolean passwordVisible;
    private TextView tipView;

    /**
     * Shows the clear button only while the username field has text, so an empty field never
     * offers a clear action.
     */
    private final TextWatcher usernameWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearUsernameButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
                    : View.VISIBLE);
        }

    };
    /**
     * Shows the password field's eye button only while the field has text.
     */
    private final TextWatcher passwordWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearPasswordButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
                    : View.VISIBLE);
        }
    };
    private Set<String> tags = new LinkedHashSet<>();

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);
        signupLayout = (LinearLayout) findViewById(R.id.ll_singup);
        signupLayout.setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        tipView = (TextView) findViewById(R.id.tv_tip);
        tipView.setVisibility(View.INVISIBLE);

        forgetPwdView = (TextView) findViewById(R.id.tv_forget);
        forgetPwdView.setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        usernameEdit.setHintTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
        passwordEdit.setHintTextColor(ResourceUtil.getColor(R.color.tab_main_text2));

        clearUsernameButton = (ImageView) findViewById(R.id.iv_clear_username);
        clearPasswordButton = (ImageView) findViewById(R.id.iv_clear_password);
        clearUsernameButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        usernameEdit.addTextChangedListener(usernameWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
    }

    private void attemptLogin() {
        LogUtil.logWarning(TAG, "handleLogin");
        // validateInput already toasts the reason on failure, so only a log line is written in
        // that branch.
        if (validateInput()) {
            account = usernameEdit.getText().toString();
            password = passwordEdit.getText().toString();
            // The dialog is shown before the request goes out and is closed by hideWaitDialog in
            // every branch of the callback, both the success branch and the failure branches.
            _waitDialog = DialogHelper.getWaitDialog(this, R.string.progress_login);
            _waitDialog.show();

            params.put("account", account);
            params.put("password", password);

            // Checks the stored strings again; validateInput has already rejected empty fields, so
            // this passes whenever that check did.
            if (validateCredentials()) {
                login(params);
                MobclickAgent.onEvent(this, "test_login");

            }

        } else {
            LogUtil.logWarning(TAG, "prepareForLogin");
        }
    }

    private boolean validateInput() {
        // The network check comes first: with no connection the field checks are skipped and only
        // the no-internet toast is shown.
        if (NetworkUtils2.isNetworkAvailable()) {
            // Username is checked before password, so when both are empty only the username
            // message appears and the username field gets focus.
            if (StringUtil2.isEmpty(usernameEdit.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.tip_please_input_username);
                usernameEdit.requestFocus();
                return false;
            } else if (StringUtil2.isEmpty(passwordEdit.getText().toString())) {
                ToastUtil.showToast(mContext, R.string.tip_please_input_password);
                passwordEdit.requestFocus();
                return false;
            }

            return true;
        } else {
            ToastUtil.showToast(mContext, R.string.tip_no_internet);
            return false;
        }
    }


    /**
     * 恢复推送
     */
    private void resumePushNotifications() {
        JPushInterface.resumePush(getApplicationContext());
    }

    private boolean validateCredentials() {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(mContext, "手机号不能为空!");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(mContext, "密码不能为空!");
            return false;
        } else {
            return true;
        }
    }

    private void notifyLoginSuccess() {

        // The result Intent carries requestCode so the caller can match it in onActivityResult.
        Intent data = new Intent();
        LogUtil.logWarning(TAG, "handleLoginSuccess--JeaCommon.INTENT_ACTION_USER_CHANGE");
        data.putExtra("BUNDLE_KEY_REQUEST_CODE", requestCode);
        setResult(Activity.RESULT_OK, data);
        // Tells receivers that the user, index packages, exam replies and gold balance may have
        // changed. onDestroy sends BOOK_CHANGE_GOLD again, so a successful login sends it twice.
        sendBroadcast(new Intent("USER_CHANGE"));
        sendBroadcast(new Intent("UPDATA_INDEX_PACKAGES"));
        sendBroadcast(new Intent("UPDATA_EXAME_REPLY"));
        sendBroadcast(new Intent("BOOK_CHANGE_GOLD"));
        finish();
    }


    private void login(HashMap<String, String> params) {
        // Every sign-in is marked with terminal "1".
        params.put("terminal", "1");
        LogUtil.logWarning(TAG, "login");
        JsonApi jsonApi = new JsonApi();
        jsonApi.sendPost("https://api.app.example/api/user/signin", params);
        jsonApi.setCallback(new JsonApi.ResponseCallback() {
            private User user;

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    LogUtil.logWarning(TAG, result.toString());
                    // A missing code gives optInt's default of 0, which falls to the default
                    // failure branch.
                    switch (result.optInt("code")) {
                        case 1:
                            ToastUtil.showToast(mContext, "登录成功!");
                            user = new User();
                            // Any missing or mistyped field in the user object throws
                            // JSONException here. Handling then jumps to the catch, so the later
                            // steps of this branch do not run.
                            JSONObject data = result.getJSONObject("user");
                            user.setNick_name(data.getString("nick_name"));
                            user.setId(data.getInt("id"));
                            user.setBirthday(data.getString("birthday"));
                            // The password stored is the one the user typed, not one from the
                            // response.
                            user.setPassword(password);
                            user.setMobile(data.getString("mobile"));
                            // The server's avatar value is a path, so it is prefixed with the site
                            // host to form a full URL.
                            user.setAvatar("http://www.app.example" + data.getString("avatar"));
                            user.setSex(data.getInt("sex"));
                            user.setUserGold(data.getInt("userGold"));
                            user.setRememberMe(true);
                            // Marks the session logged in and saves the user before the alias is
                            // set, because setPushAlias reads the id back from BaseApplication.
                            BaseApplication.getInstance().setLoggedIn(true);
                            BaseApplication.getInstance().saveUserInfo(user);

                            MobclickAgent.onProfileSignIn(String.valueOf(data.getInt("id")));
                            resumePushNotifications();
                            setPushAlias();
                            hideWaitDialog();
                            // notifyLoginSuccess calls finish, but the EventBus posts below still
                            // run because finish does not end this method.
                            notifyLoginSuccess();
                            //发一个EventBus登录成功消息
                            EventBus.getDefault().post(new LoginSuccessEvent());
                            EventBus.getDefault().post(new ExamOverYearsRefreshEvent());
                            EventBus.getDefault().post(new ExamPointRefreshEvent());
                            MobclickAgent.onEvent(LoginActivity.this, "action_successfully_login", "登录成功");
                            break;
                        case 30003:
                            // Each failure code clears stored user data first, so a failed attempt
                            // leaves no earlier login behind, then closes the dialog and shows a
                            // message for that code.
                            BaseApplication.getInstance().clearUserData();
                            hideWaitDialog();
                            ToastUtil.showToast(mContext, "用户名密码错误");
                            break;
                        case 30004:
                            BaseApplication.getInstance().clearUserData();
                            hideWaitDialog();
                            ToastUtil.showToast(mContext, "用户不存在");
                            break;
                        case 30014:
                            BaseApplication.getInstance().clearUserData();
                            hideWaitDialog();
                            ToastUtil.showToast(mContext, "密码错误");
                            break;
                        default:
                            BaseApplication.getInstance().clearUserData();
                            hideWaitDialog();
                            ToastUtil.showToast(mContext, "登陆失败，请检查用户名密码");
                            break;

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG, error.toString() + "__________");
                hideWaitDialog();
                ToastUtil.showToast(mContext, R.string.tip_login_error_for_network);
            }
        });
    }


    /**
     * 设置推送别名
     */
    protected void setPushAlias() {
        // The alias is the string form of whatever user id BaseApplication reports at call time;
        // the callback only logs the result code and alias.
        JPushInterface.setAlias(mContext, String.valueOf(BaseApplication.getInstance().getUserId()), new TagAliasCallback() {
            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                LogUtil.logWarning(TAG, "gotResult---arg0=" + arg0 + "----arg1=" + arg1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册eventbus
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login);
        LogUtil.logMessage("---------onCreate-------->");
        initViews();
        MobclickAgent.onEvent(this, "action_goto_login", "登录");
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy, whether or not the login succeeded.
        Intent data = new Intent("BOOK_CHANGE_GOLD");
        LogUtil.logWarning(TAG, "handleLoginSuccess--JeaCommon.INTENT_ACTION_BOOK_CHANGE_GOLD");
        sendBroadcast(data);
        //销毁eventbus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEvent(ChangedStateEvent event) {
        if (event.getState() == 9001) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_singup:
                LogUtil.logWarning(TAG, "ll_singup");
                HashMap<String, String> maps = new HashMap<>();
                maps.put("menu", "注册");
                MobclickAgent.onEvent(mContext, "event_selected_register", maps);
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.tv_forget:
                LogUtil.logWarning(TAG, "tv_forget");
                Intent intent = new Intent(this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.login1_back:
                finish();
                break;
            case R.id.iv_clear_username:
                usernameEdit.getText().clear();
                usernameEdit.requestFocus();
                break;
            case R.id.iv_clear_password:
                // Despite its id, this button toggles whether the password is visible; it does not
                // clear the field.
                String pass = passwordEdit.getText().toString().trim();
                if (!passwordVisible) {
                    // Shows the password as plain text and switches the button to the open-eye
                    // image.
                    passwordEdit
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    clearPasswordButton
                            .setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.login_open_your_eyes));
                    passwordVisible = true;
                } else {
                    passwordEdit
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    clearPasswordButton
                            .setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.login_close_your_eyes));
                    passwordVisible = false;
                }
                // Moves the cursor to the end of the text after the swap, so typing goes on after
                // the last character.
                CharSequence text = passwordEdit.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics tool can time each visit to the
        // login page.
        MobclickAgent.onPageEnd("登录页面");     //统计页面
        MobclickAgent.onPause(mContext);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录页面");     //统计页面
        MobclickAgent.onResume(mContext);

    }


}
