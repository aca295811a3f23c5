/*
 * Lets the signed-in user change their password from three input fields: old password, new
 * password and confirmation. Each field has a clear button that its text watcher shows only while
 * the field has text. The new and confirm watchers also show a length tip and set passwordValid. A
 * Save click goes on only while passwordValid is true. attemptSave then checks the network, copies
 * the fields into the String fields, validates them, shows a wait dialog and posts the form. The
 * callback maps the response code to a toast and closes the screen on success.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtils2;
import com.cybevel.cloudinstitute.util.SimpleTextWatcher;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码
 */

public class ModifyPasswordActivity extends BaseActivity {
    /**
     * Length of the text last measured by the new or confirm watcher; only written here, never
     * read within this class.
     */
    private int passwordLength;
    /**
     * Gate for the Save button. It is false until one of the two new-password watchers sees a
     * length from 6 to 14, and whichever of those two fields was edited last decides its value.
     */
    private boolean passwordValid;
    /**
     * Snapshots of the three fields, taken in attemptSave before validateInputs and
     * requestModifyPassword read them, so both see the same values.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    private ImageView ivBack;
    private TextView saveView;
    private TextView tipView;
    private EditText oldPwdEdit;
    private EditText passwordEdit;
    private EditText confirmPwdEdit;
    private ImageView clearOldButton;
    private ImageView clearPasswordButton;
    private ImageView clearConfirmButton;

    /**
     * Must run after setContentView, because it looks up the views from the inflated layout and
     * routes all clicks to onClick.
     */
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_modify_back);
        ivBack.setOnClickListener(this);
        saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.tv_tip);
        clearOldButton = (ImageView) findViewById(R.id.iv_clear_old);
        clearPasswordButton = (ImageView) findViewById(R.id.iv_clear_password);
        clearConfirmButton = (ImageView) findViewById(R.id.iv_confirm_clear_password);
        clearOldButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        clearConfirmButton.setOnClickListener(this);

        oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        confirmPwdEdit = (EditText) findViewById(R.id.et_confirm_password);
        oldPwdEdit.addTextChangedListener(oldPwdWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        confirmPwdEdit.addTextChangedListener(confirmWatcher);
    }

    /**
     * 检查网络和输入后提交修改
     */
    private void attemptSave() {
        if (!checkNetwork()) {
            LogUtil.logWarning(TAG, "prepareForLogin");
        } else {
            // Reads the fields only after the network check passes, so offline taps stop at the
            // toast shown by checkNetwork.
            oldPassword = oldPwdEdit.getText().toString();
            newPassword = passwordEdit.getText().toString();
            confirmPassword = confirmPwdEdit.getText().toString();
            if (validateInputs()) {
                // The dialog is kept in _waitDialog so that both response paths in
                // requestModifyPassword can dismiss it through hideWaitDialog.
                _waitDialog = DialogHelper.getWaitDialog(this, R.string.progress_modify_pwd);
                _waitDialog.show();
                requestModifyPassword();
            }
        }
    }

    /**
     * Returns false and shows the no-internet toast when NetworkUtils2 reports no connection;
     * otherwise returns true without side effects.
     */
    private boolean checkNetwork() {
        boolean noErrors = true;
        if (!NetworkUtils2.isNetworkConnected()) {
            noErrors = false;
            BaseApplication.showShortToastRes(R.string.tip_no_internet);
        }
        return noErrors;
    }

    /**
     * 请求修改密码
     */
    private void requestModifyPassword() {
        // Builds the form with uid, oldpwd, pwd and rpwd, all sent as strings; the confirmation is
        // sent as well as checked locally.
        int uid = BaseApplication.getInstance().getUserId();
        JsonApi jsonApi = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid",String.valueOf(uid));
        params.put("oldpwd",String.valueOf(oldPassword));
        params.put("pwd", String.valueOf(newPassword));
        params.put("rpwd", String.valueOf(confirmPassword));
        jsonApi.sendPost("https://api.example/api/user/update_password",params);
        jsonApi.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                // The dialog is hidden first on both the error and success paths, so it never
                // stays on screen after a reply.
                hideWaitDialog();
                ToastUtil.showToast(mContext,"当前无可用的网络连接!");
                LogUtil.logWarning(TAG, "onErrorResponse_______" + error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG, response.toString());
                    hideWaitDialog();
                    // optInt returns 0 when "code" is missing or not a number, so such a reply
                    // gets the same wrong-password toast as an explicit 0. For example,
                    // {"code":30014} shows the old-password-wrong toast, and any code not listed,
                    // such as 2, shows the generic failure toast.
                    switch (response.optInt("code")){
                        case 1:
                            ToastUtil.showToast(mContext,"修改密码成功!");
                            // Closes the activity only on code 1; every other code leaves the
                            // fields as they are so the user can retry.
                            finish();
                            break;
                        case 0:
                            ToastUtil.showToast(mContext,"您输入的密码有误,请重试!");
                            break;
                        case 30014:
                            ToastUtil.showToast(mContext,"原密码错误!");
                            break;
                         default:
                             ToastUtil.showToast(mContext,"修改密码失败,请稍后重试!");
                             break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查输入
     */
    private boolean validateInputs() {
        // Checks in a fixed order and reports only the first problem: empty old, empty new, empty
        // confirmation, then a mismatch. Length is not checked here, because onClick already
        // requires passwordValid.
        boolean noErrors = false;
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showToast(mContext, "原密码不能为空!");
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showToast(mContext, "密码不能为空!");
        } else if (TextUtils.isEmpty(confirmPassword)){
            ToastUtil.showToast(mContext, "确认密码不能为空!");
        } else if (!newPassword.equals(confirmPassword)){
            ToastUtil.showToast(mContext, "两次新密码不一致!");
        } else {
            noErrors = true;
        }
        return noErrors;
    }

    /**
     * Only toggles the clear button; the old password has no length rule.
     */
    private final TextWatcher oldPwdWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearOldButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }
    };

    /**
     * lastText holds the CharSequence passed to beforeTextChanged, and afterTextChanged measures
     * it to decide the tip and the gate.
     */
    private final TextWatcher passwordWatcher = new SimpleTextWatcher() {
        private CharSequence lastText;
        private int selectionStart, selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearPasswordButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = passwordEdit.getSelectionStart();
            selectionEnd = passwordEdit.getSelectionEnd();
            passwordLength = lastText.length();

            // Accepts 6 to 14 characters inclusive. A length of 5 or 15 shows the tip and clears
            // passwordValid, while 6 or 14 hides the tip and sets it.
            if (lastText.length() < 6 || lastText.length() > 14) {
                tipView.setVisibility(View.VISIBLE);
                passwordValid = false;
            } else {
                tipView.setVisibility(View.GONE);
                passwordValid = true;
            }

        }

    };

    /**
     * Applies the same 6 to 14 rule as the new-password watcher and writes the same tipView and
     * passwordValid, so an edit here can override the result from the new-password field.
     */
    private final TextWatcher confirmWatcher = new SimpleTextWatcher() {
        private CharSequence lastText;
        private int selectionStart, selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearConfirmButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = passwordEdit.getSelectionStart();
            selectionEnd = passwordEdit.getSelectionEnd();
            passwordLength = lastText.length();

            if (lastText.length() < 6 || lastText.length() > 14) {
                tipView.setVisibility(View.VISIBLE);
                passwordValid = false;
            } else {
                tipView.setVisibility(View.GONE);
                passwordValid = true;
            }

        }

    };

    /**
     * Dispatches every click registered in initViews by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_modify_back:
                finish();
                break;
            case R.id.tv_save:
                // While passwordValid is false, Save does nothing and shows no message; the
                // visible tipView is the only feedback.
                if(passwordValid){
                    attemptSave();
                }
                break;
            case R.id.iv_clear_old: {
                // Clearing the text fires the field's watcher, which hides this clear button
                // again; focus then returns to the field for retyping.
                oldPwdEdit.getText().clear();
                oldPwdEdit.requestFocus();
                break;
            }
            case R.id.iv_clear_password://清空新密码
                passwordEdit.getText().clear();
                passwordEdit.requestFocus();
                break;
            case R.id.iv_confirm_clear_password://清空确认密码
                confirmPwdEdit.getText().clear();
                confirmPwdEdit.requestFocus();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        // Both translucent flags let the layout draw behind the status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is reported before the session pause, mirroring the start-then-resume order in
        // onResume so the analytics page spans match the visible period.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);
    }
}
