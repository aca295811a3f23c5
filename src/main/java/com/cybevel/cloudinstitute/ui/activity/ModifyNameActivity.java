/*
 * Edits the user's nickname. The original name from the "name" extra goes into the input, and a
 * text watcher measures the text on every change, cuts text over the limit and records in
 * nameValid whether it is long enough. Tapping save needs a network, a non-empty changed name and
 * nameValid; it then shows a wait dialog and posts the new nickname. A reply with code 1 returns
 * the name as the "name" extra under result code 300 and closes the screen.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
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
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.SimpleTextWatcher;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.NetworkUtils2;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Function:修改昵称
 */
public class ModifyNameActivity extends BaseActivity {
    private ImageView backButton;
    private TextView saveButton;
    private ImageView clearButton;
    private EditText nameInput;
    private String originalName, newName;
    /**
     * The watcher writes this on every change and onClick reads it. It is false until the first
     * change, so a screen opened without an original name cannot save before text is entered.
     */
    private boolean nameValid;
    private final TextWatcher nameWatcher = new SimpleTextWatcher() {
        private CharSequence previousText;
        private int selectionStart;
        private int selectionEnd;
        //限制字符在24以内
        private int maxLength = 24;
        private boolean firstChange = true;

        @Override
        public void afterTextChanged(Editable s) {
            // On the first change, usually setText of the original name, the cursor moves to the
            // end before it is read.
            if (firstChange) {
                nameInput.setSelection(s.length());
                firstChange = false;
            }
            selectionStart = nameInput.getSelectionStart();
            selectionEnd = nameInput.getSelectionEnd();
            // Counts width in units: a char that survives a cast to byte and back, meaning a code
            // below 128, counts 1, and any other char counts 2.
            char[] temp = nameInput.getText().toString().toCharArray();
            int count = 0;
            // For example, "ab" counts 2 and is too short, "张三" counts 4 and passes, and thirteen
            // Chinese characters count 26, above the limit of 24.
            for (int i = 0; i < temp.length; i++) {
                if ((char) (byte) temp[i] != temp[i]) {
                    count += 2;
                } else {
                    count++;
                }
            }
            // Below 4 units the name is marked invalid but kept, so the user can keep typing.
            if (count < 4) {
                ToastUtil.showToast(mContext, "昵称字数至少为2个！");
                nameValid = false;
            } else if (count > maxLength) {
                ToastUtil.showToast(mContext, "昵称字数已经超过了限制！");
                // Removes the char before the cursor together with any selection. The delete fires
                // this watcher again, which recounts and cuts again until the text fits, so 13
                // Chinese characters at 26 units lose the last one and settle at 24.
                s.delete(selectionStart - 1, selectionEnd);
                nameValid = true;
            } else {
                nameValid = true;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is visible only while the input has text.
            clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }
    };

    private void initViews() {
        saveButton = (TextView) findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_modify_back);
        backButton.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.et_modify_name);
        nameInput.addTextChangedListener(nameWatcher);
        clearButton = (ImageView) findViewById(R.id.iv_clear_name);
        clearButton.setOnClickListener(this);

        if (!StringUtil2.isEmpty(originalName)) {
            LogUtil.logWarning(TAG, originalName);
            // setText fires the watcher, which moves the cursor to the end and sets nameValid from
            // the original name's length.
            nameInput.setText(originalName);
        }
    }

    /**
     * Also stores the input in newName, which submitName and the result intent read, so it must
     * run before submitName. An unchanged name returns false without a message, so saving does
     * nothing.
     */
    private boolean validateInput() {
        boolean ans = false;
        newName = nameInput.getText().toString();

        if (!isNetworkAvailable()) {
            LogUtil.logWarning(TAG, "prepareForLogin");
        } else if (StringUtil2.isEmpty(newName)) {
            ToastUtil.showToast(mContext, "请输入昵称!");
        } else if (!newName.equals(originalName)) {
            ans = true;
        }
        return ans;
    }

    /**
     * Shows the no-internet toast itself, so validateInput adds no message of its own for this
     * case.
     */
    private boolean isNetworkAvailable() {
        boolean ans = true;
        if (!NetworkUtils2.isNetworkConnected()) {
            BaseApplication.showShortToastRes(R.string.tip_no_internet);
            ans = false;
        }
        return ans;
    }

    private void submitName() {
        int id = BaseApplication.getInstance().getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(id));
        params.put("nickname", newName);
        // Both callbacks close the wait dialog that onClick opened before the request.
        HttpUtil.post("http://app.example/api/user/update_user", params, new HttpUtil.CallBack<Base>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                ToastUtil.showToast(mContext, "当前无可用的网络连接!");
            }

            @Override
            public void onResponse(Base res) {
                Base base = res;
                handleResult(base);
            }

            public void handleResult(Base base) {
                hideWaitDialog();
                ToastUtil.showRewardToast(ModifyNameActivity.this, "修改成功", base);

                // Code 1 returns newName to the caller with result code 300 and finishes; code 0
                // and any other code keep the screen open with a toast.
                int code = base.getCode();
                switch (code) {
                    case 0:
                        ToastUtil.showToast(mContext, "修改失败,请重试!");
                        break;
                    case 1:
                        Intent data = new Intent();
                        data.putExtra("name", newName);
                        setResult(300, data);
                        finish();
                        break;
                    default:
                        ToastUtil.showToast(mContext, "修改失败,请稍后重试!");
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                // validateInput runs first because it refreshes newName; nameValid then holds the
                // result of the last watcher pass.
                if (validateInput() && nameValid) {
                    _waitDialog = DialogHelper.getWaitDialog(this, R.string.progress_modify_pwd);
                    _waitDialog.show();
                    submitName();
                }
                break;
            case R.id.iv_modify_back:
                finish();
                break;
            case R.id.iv_clear_name:
                nameInput.getText().clear();
                nameInput.requestFocus();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Intent intent = getIntent();
        // originalName must be set before initViews, which puts it in the input; validateInput
        // later compares the new name against it.
        originalName = intent.getStringExtra("name");
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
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
