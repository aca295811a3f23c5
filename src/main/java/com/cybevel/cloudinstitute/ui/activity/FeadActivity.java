/*
 * Collects user feedback of up to 250 characters plus an optional contact and posts it to the
 * server together with the system version, app version and device model. A text watcher keeps a
 * character counter and the overLimit flag up to date, and submitFeedback reads that flag before
 * sending. On success a reward toast is shown, and a level-up dialog if the server reports one.
 * The activity then closes 1.5 seconds later. onResume and onPause report page start and end to
 * MobclickAgent.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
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
import com.cybevel.cloudinstitute.util.AppManager;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.ContainsEmojiEditText;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FeadActivity extends BaseActivity {

    private ImageView backButton;

    private ContainsEmojiEditText contentEdit; // 反馈的内容
    private TextView countView; // 反馈内容的字数
    /**
     * Written only by afterTextChanged; while it is true, submitting does nothing.
     */
    private boolean overLimit; // 反馈内容是否超出了限制范围
    private AutoCompleteTextView contactEdit; // 用户联系方式
    private TextView submitButton; // 提交按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fead);
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        contentEdit = (ContainsEmojiEditText) findViewById(R.id.et_tab11_lsv); // 反馈的内容
        // textWatcher is a field initializer, so it is already built when onCreate attaches it
        // here.
        contentEdit.addTextChangedListener(textWatcher);
        countView = (TextView) findViewById(R.id.tv_total); // 反馈内容的字数
        submitButton = (TextView) findViewById(R.id.iv_singup); // 提交按钮
        submitButton.setOnClickListener(this);
        contactEdit = (AutoCompleteTextView) findViewById(R.id.et_username); // 用户联系方式
        // These values are only logged here; submitFeedback reads them again when it builds the
        // request.
        String SYS_VERSION = android.os.Build.VERSION.SDK; // 手机系统版本
        String DEVICE_TYPE = android.os.Build.MODEL; // 手机设备型号
        String APP_VERSION = AppManager.getInstance().getVersionName(mContext);
        LogUtil.logWarning(TAG, "SYS_VERSION=" + SYS_VERSION + "APP_VERSION="
                + APP_VERSION + "DEVICE_TYPE=" + DEVICE_TYPE);
        // The returned channel is not used.
        AppManager.getChannel(mContext); // 渠道号
    }

    /**
     * 反馈内容的输入框内容监听
     **/
    TextWatcher textWatcher = new TextWatcher() {
        // Holds the CharSequence given to beforeTextChanged; afterTextChanged compares its length
        // with 250.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The count is not clipped, so 260 characters shows "260/250".
            countView.setText(s.length() + "/250"); // 字数显示
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = contentEdit.getSelectionStart();
            editEnd = contentEdit.getSelectionEnd();
            // Up to 250 characters is allowed; 251 turns the text and the counter red and sets
            // overLimit.
            if (temp.length() > 250) {
                contentEdit.setTextColor(Color.RED);
                countView.setTextColor(Color.RED);
                overLimit = true;
            } else {
                // At 250 or fewer characters the normal colours and the cleared flag come back.
                contentEdit.setTextColor(ResourceUtil.getColor(R.color.text_0));
                countView.setTextColor(ResourceUtil.getColor(R.color.gray_light));
                overLimit = false;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce1_back: // 点击返回
                finish();
                break;
            case R.id.iv_singup: // 点击提交按钮
                submitFeedback();
                break;
            default:
                break;
        }
    }

    /**
     * 提交反馈信息给服务器
     **/
    private void submitFeedback() {
        // Both inputs are trimmed, so content made only of spaces counts as empty below.
        String content = contentEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        // When over the limit, the method returns without any toast; the red colours are the only
        // signal.
        if (!overLimit) { // 如果字数未超出限制
            if (StringUtil2.isEmpty(content)) {
                ToastUtil.showToast(mContext, "反馈内容不能为空");
                return;
            } else {
                // Both response callbacks call hideWaitDialog, so the dialog closes on success and
                // on network failure.
                _waitDialog = DialogHelper.getWaitDialog(this, "正在提交...");
                _waitDialog.show();
                int userId = BaseApplication.getInstance().getUserId();
                final Map<String, String> params = new HashMap<>();
                // "uid" is sent only when signed in, and "contact" only when it is not empty.
                if (userId > 0) {
                    params.put("uid", String.valueOf(userId));
                }
                if (!StringUtil2.isEmpty(contact)) {
                    params.put("contact", String.valueOf(contact));
                }
                params.put("content", String.valueOf(content)); // 用户反馈内容
                params.put("sys_version", android.os.Build.VERSION.SDK); // 手机系统版本
                params.put("app_version", AppManager.getInstance().getVersionName(mContext));
                params.put("device_type", android.os.Build.MODEL); // 手机设备型号
                params.put("type", String.valueOf(0));

                String URL = "http://api.example/api/feedback/add";// 要发送请求的URL
                RequestQueue queue = BaseApplication.getRequestQueue();
                // 得到一个请求队列
                GsonRequest<Base> gsonRequest = new GsonRequest<>(Request.Method.POST,
                        URL, Base.class, params,
                        new Response.Listener<Base>() {
                            @Override
                            public void onResponse(Base model) {
                                hideWaitDialog();
                                // Code 1 means accepted; the reward values below are read only in
                                // this case.
                                if (model.getCode() == 1) {
                                    LogUtil.logWarning(TAG, "onResponse----OK");
                                    int gainExpNum = model.getAddExperienceValue();
                                    int gainGoldNum = model.getAddGoldValue();
                                    int gainCreditNum = model.getAddIntegralValue();
                                    int level = model.getCurrentLevel();
                                    int isLevelUp = model.getIsUpgrade();
                                    int upgradeGoldValue = model.getUpgradeGoldValue();
                                    LogUtil.logWarning(TAG, "onResponse----addExperienceValue=" + gainExpNum);
                                    // Zero experience gives a plain toast. Otherwise each reward
                                    // is passed as a string, or as null when it is zero. For
                                    // example, gold 0, experience 5 and credit 2 pass null, "5"
                                    // and "2".
                                    if (gainExpNum == 0) {
                                        ToastUtil.showSignToast(mContext, true, "反馈成功!", null, null, null);
                                    } else {
                                        ToastUtil.showSignToast(mContext, true, "反馈成功!", (gainGoldNum == 0 ? null : String.valueOf(gainGoldNum)), (gainExpNum == 0 ? null : String.valueOf(gainExpNum)), (gainCreditNum == 0 ? null : String.valueOf(gainCreditNum)));
                                    }
                                    // The dialog shows the new level and the upgrade gold; its
                                    // button listener does nothing itself.
                                    if (isLevelUp == 1) {
                                        new CustomUpgradedDialog(FeadActivity.this)
                                                .builder()
                                                .setLevel(level)
                                                .setMsg("奖励" + upgradeGoldValue + "学金币")
                                                .setNegativeButton("我知道了",
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                            }
                                                        }).show();
                                    }
                                    // Runs even when the level-up dialog is open, so the activity
                                    // closes 1.5 seconds after success in either case.
                                    finishDelayed();
                                } else {
                                    LogUtil.logWarning(TAG, "onResponse----BAD");
                                    // On a failure code the activity stays open so the user can
                                    // edit and resubmit.
                                    ToastUtil.showSignToast(mContext, false, "反馈失败，请检查内容是否超过字数限制!", null, null, null);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideWaitDialog();
                        LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                        ToastUtil.showSignToast(mContext, false, "反馈失败,请检查网络!", null, null, null);
                    }
                });

                gsonRequest.setRetryPolicy(new HttpRetryPolicy());
                queue.add(gsonRequest);
            }
        }
    }

    protected void finishDelayed() {
        // finish() is called from the Timer's own thread once 1500 ms have passed.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };
        timer.schedule(task, 1500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart and onResume in onResume so that MobclickAgent sees matched page
        // start and end calls.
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
