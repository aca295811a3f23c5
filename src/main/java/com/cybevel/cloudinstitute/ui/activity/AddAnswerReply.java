/*
 * Lets the user write an answer to an ask and posts it as a form POST through the shared Volley
 * queue. The form carries the uid, the trimmed content, followId 0, the askId and the item id.
 * onCreate reads the extras and wires the views. onClick checks that the trimmed length is between
 * 1 and 1500 before submitAnswer runs, and the response listener either closes the screen or shows
 * a failure toast. The text watcher keeps the character counter and the empty-text warning in step
 * with the field, while putItemId and getPageName are protected so a subclass can change the
 * posted item key and the analytics page name.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.cybevel.cloudinstitute.data.AddAskBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 写回答: answers the exam-point question of ExameReply. Extras "id" (the test item id) and
 * "askId"; a saved answer ends the screen with result 900 so the caller reloads its answers.
 */
public class AddAnswerReply extends BaseActivity implements TextWatcher {
    private ImageView backButton;
    private TextView titleView;
    private TextView submitView;
    private TextView warningView;
    private TextView countView;
    private TextView limitView;
    private EditText contentEdit;

    protected String itemId;
    protected String askId;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmsg_vip);
        // Without an "id" extra itemId stays null, and putItemId then posts the text "null",
        // because String.valueOf on a null object returns that string.
        itemId = getIntent().getStringExtra("id");
        askId = getIntent().getStringExtra("askId");
        // finish() only schedules the close, so onCreate goes on and the views are still set up
        // even when askId is missing.
        if (askId == null) {
            finish();
        }
        // Read once here; a value of 0 or below leaves uid out of the request.
        userId = BaseApplication.getInstance().getUserId();
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        submitView = (TextView) findViewById(R.id.iv_singup);
        warningView = (TextView) findViewById(R.id.tv_warning);
        countView = (TextView) findViewById(R.id.text_count);
        limitView = (TextView) findViewById(R.id.textview);
        contentEdit = (EditText) findViewById(R.id.addmsg);
        titleView.setText("回答");
        submitView.setText("提交");
        limitView.setText("/1500");
        contentEdit.setHint("请输入您的答案");
        // The activity acts as its own text and click listener, so afterTextChanged and onClick
        // below handle these views.
        contentEdit.addTextChangedListener(this);
        submitView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * The item id goes out as testitemsId, as ExameReply sends it with its own replies.
     */
    protected void putItemId(Map<String, String> params) {
        params.put("testitemsId", String.valueOf(itemId));
    }

    private void submitAnswer() {
        showWaitDialog();
        Map<String, String> params = new HashMap<String, String>();
        // Only a positive user id is sent; for 0 or less the request carries no uid at all.
        if (userId > 0) {
            params.put("uid", String.valueOf(userId));
        }
        // Trimmed, so it matches the length that the submit check measured.
        params.put("content", contentEdit.getText().toString().trim());
        // The fixed followId and the askId from the extras go with every answer; putItemId adds
        // the item key last so a subclass can change it.
        params.put("followId", "0");
        params.put("askId", askId);
        putItemId(params);
        RequestQueue queue = BaseApplication.getRequestQueue();
        // Volley parses the reply into AddAskBean; both listeners run after the wait dialog shown
        // above, and each hides it first.
        GsonRequest<AddAskBean> request = new GsonRequest<AddAskBean>(Method.POST,
                "https://app.example/api/ask/add_msg", AddAskBean.class, params,
                new Response.Listener<AddAskBean>() {
                    @Override
                    public void onResponse(AddAskBean response) {
                        hideWaitDialog();
                        // Only code 1 counts as saved; any other code keeps the screen open with
                        // the text intact so it can be edited and sent again.
                        if (response.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            ToastUtil.showRewardToast(mContext, "回答成功!", response);
                            setResult(900, new Intent());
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
        // The custom retry policy replaces Volley's default timeout and retry count for this
        // request.
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.iv_singup:
                // Measured on the trimmed text. For example "   " gives 0 and shows the empty
                // warning, and 1501 characters show the limit warning; only lengths from 1 to 1500
                // reach submitAnswer.
                int length = contentEdit.getText().toString().trim().length();
                if (length < 1) {
                    warningView.setVisibility(View.VISIBLE);
                    warningView.setText("请输入回答内容");
                } else if (length > 1500) {
                    warningView.setVisibility(View.VISIBLE);
                    warningView.setText("回答长度不能超过1500字");
                } else {
                    submitAnswer();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the raw length with spaces included, so the counter can read 3 for a field that
        // the submit check treats as empty.
        warningView.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
        countView.setText(String.valueOf(s.length()));
    }

    /**
     * Used as the analytics page name in onPause and onResume; it is protected so a subclass can
     * report under its own name.
     */
    protected String getPageName() {
        return "考点回答";
    }

    @Override
    public void onPause() {
        // Push tracking pauses before super.onPause and analytics after it; onResume keeps the
        // same order, so each page start pairs with a page end.
        JPushInterface.onPause(mContext);
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        JPushInterface.onResume(mContext);
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
        MobclickAgent.onResume(mContext);
    }
}
