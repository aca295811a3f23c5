/*
 * Collects a short question for a VIP coach and posts it to vip_add_ask with the user id, the
 * current category index and the test item. onCreate turns the extras into targetId, testItemId
 * and type, and submitAsk later reads them back as request parameters. The activity is its own
 * click listener and text watcher, so the live counter and the submit check both run from this
 * class. A failed request leaves the typed text in place so the user can send again.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.ContainsEmojiEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 向私教提问: asks a VIP coach. Extra "type" 1 means "id" is a test item id; type 2 means "id" is a
 * question id and "testitems_id" its test item. A saved question ends the screen with result 800
 * so the coach list reloads.
 */
public class AddAnswerVipAsk extends BaseActivity implements TextWatcher {
    private ImageView backButton;
    private TextView titleView;
    private TextView submitView;
    private TextView wordCountText;
    private TextView tipsText;
    private ContainsEmojiEditText contentEdit;

    private String targetId;
    private String testItemId;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_answer_vip_ask);
        Intent intent = getIntent();
        targetId = intent.getStringExtra("id");
        type = intent.getIntExtra("type", 1);
        // type defaults to 1 when the extra is absent, and in that case the test item id is the
        // same value as "id".
        testItemId = type == 2 ? intent.getStringExtra("testitems_id") : targetId;

        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        submitView = (TextView) findViewById(R.id.iv_singup);
        wordCountText = (TextView) findViewById(R.id.tv_total);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        contentEdit = (ContainsEmojiEditText) findViewById(R.id.et_tab11_lsv);
        titleView.setText("向私教提问");
        submitView.setText("提交");
        contentEdit.setHint("请输入您的问题");
        // The activity is the watcher, so onTextChanged below updates the counter on every edit.
        contentEdit.addTextChangedListener(this);
        // setOnClickListener(this) relies on BaseActivity being a click listener, so both buttons
        // route into onClick.
        backButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.iv_singup:
                // The length is taken after trim, so spaces at either end do not count. Only 11 to
                // 50 characters pass: 10 is rejected as too short, 11 is sent, and 51 is rejected
                // as too long.
                int length = contentEdit.getText().toString().trim().length();
                if (length <= 10) {
                    tipsText.setTextColor(Color.RED);
                    tipsText.setText("字数太少，输入的问题长度至少超过10字");
                } else if (length > 50) {
                    tipsText.setTextColor(Color.RED);
                    tipsText.setText("问题长度不能超过50字");
                } else {
                    // Clears any earlier red warning before the request starts.
                    tipsText.setText("");
                    submitAsk();
                }
                break;
        }
    }

    private void submitAsk() {
        // Both the success and the error listener hide this dialog, so every path that shows it
        // also closes it.
        showWaitDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        params.put("categoryId", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
        params.put("content", contentEdit.getText().toString().trim());
        params.put("img", "");
        params.put("testitemsId", String.valueOf(testItemId));
        // Only a type 2 ask carries question_id; a type 1 ask is tied to its test item alone.
        if (type == 2) {
            params.put("question_id", String.valueOf(targetId));
        }
        RequestQueue queue = BaseApplication.getRequestQueue();
        GsonRequest<Base> request = new GsonRequest<Base>(Method.POST,
                "http://app.example/api/vipAsk/vip_add_ask", Base.class, params,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base response) {
                        hideWaitDialog();
                        // Any code other than 1 keeps the screen open with its text, so the user
                        // can edit and submit again.
                        if (response.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            ToastUtil.showRewardToast(mContext, "提问成功!", response);
                            // setResult must come before finish, or the caller would not receive
                            // the result.
                            setResult(800, new Intent());
                            finish();
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                            ToastUtil.showToast(mContext, "提交失败，请检查内容是否超过字数限制");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideWaitDialog();
                        LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                        ToastUtil.showToast(mContext, "提交失败,请检查网络!");
                    }
                });
        // Replaces Volley's default retry policy for this request.
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter shows the untrimmed length, so it can read more than the trimmed length that
        // onClick checks.
        wordCountText.setText(s.length() + "/50");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onPause() {
        // Each JPush and Umeng pause call is paired with a resume call in onResume, and onPageEnd
        // must use the same page name as onPageStart.
        JPushInterface.onPause(mContext);
        super.onPause();
        MobclickAgent.onPageEnd("私教提问");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        JPushInterface.onResume(mContext);
        super.onResume();
        MobclickAgent.onPageStart("私教提问");
        MobclickAgent.onResume(mContext);
    }
}
