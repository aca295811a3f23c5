/*
 * Lets the user post either a discussion comment on a question or an answer to an ask, and picks
 * the mode by which extra arrived. onCreate reads all seven possible extras and closes the screen
 * if none is set. initViews sets the title and the 1500 or 150 character limit depending on
 * whether askInfo is present. onClick checks the length and emptiness, then submitAnswer or
 * submitComment builds its form map, and both hand it to post, which sends it through the shared
 * Volley queue. On success post shows the rewards and possibly a level-up dialog, sets RESULT_OK,
 * and finishAfterDelay closes the screen after broadcasting list refreshes.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.cybevel.cloudinstitute.data.AskInfoData;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adds a comment to a question (extras "Radioboxte", "checkboxte", "inputdata", "estimate",
 * "reading" or "collectQuestion"), or an answer to an ask ("AskInfoData").
 */
public class AddMsgActivity extends BaseActivity implements TextWatcher {
    private ImageView backButton;
    private TextView titleView;
    private TextView submitView;
    private TextView warningView;
    private TextView countView;
    private TextView limitView;
    private EditText contentEdit;
    /**
     * Only one of these seven extras is expected. askInfo selects answer mode, and the others only
     * supply the question id for a comment.
     */
    private Radioboxte radioData;
    private Checkboxte checkboxData;
    private InputData inputData;
    private Estimate estimate;
    private Reading readingData;
    private AskInfoData askInfo;
    private CollectQuestion collectQuestion;

    private int userId;
    /**
     * Filled by submitComment from whichever question extra is present; it keeps its default of 0
     * if none of them is.
     */
    private int questionId;

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        submitView = (TextView) findViewById(R.id.iv_singup);
        submitView.setVisibility(View.VISIBLE);
        limitView = (TextView) findViewById(R.id.textview);
        // Answer mode allows 1500 characters and comment mode allows 150; onClick uses the same
        // pair, so both places must change together.
        if (askInfo != null) {
            titleView.setText("回答");
            limitView.setText("/1500");
        } else {
            titleView.setText("参与讨论");
            limitView.setText("/150");
        }
        submitView.setText("提交");
        warningView = (TextView) findViewById(R.id.tv_warning);
        countView = (TextView) findViewById(R.id.text_count);
        contentEdit = (EditText) findViewById(R.id.addmsg);
        contentEdit.addTextChangedListener(this);
        // Only answer mode gets a hint here; comment mode leaves the hint as the layout sets it.
        if (askInfo != null) {
            contentEdit.setHint("请输入您的答案");
        }

        submitView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void submitAnswer() {
        showWaitDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        // The uid is sent as it is, even when it is 0 or below.
        map.put("uid", String.valueOf(userId));
        // The content goes out untrimmed, exactly as onClick measured it.
        map.put("content", contentEdit.getText().toString());
        map.put("askId", String.valueOf(askInfo.getId()));
        // The item id comes from the ask object itself rather than from a separate extra.
        map.put("testitemsId", String.valueOf(askInfo.getTestitems_id()));
        map.put("followId", "0");
        post("https://app.example/api/ask/add_msg", map);
    }

    private void submitComment() {
        // The first non-null extra wins, in this order. collectQuestion supplies its question_id
        // field, while the others supply their own id.
        if (null != collectQuestion) {
            questionId = collectQuestion.getQuestion_id();
        } else if (radioData != null) {
            questionId = radioData.getId();
        } else if (checkboxData != null) {
            questionId = checkboxData.getId();
        } else if (inputData != null) {
            questionId = inputData.getId();
        } else if (estimate != null) {
            questionId = estimate.getId();
        } else if (null != readingData) {
            questionId = readingData.getId();
        }
        showWaitDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("question_id", String.valueOf(questionId));
        map.put("uid", String.valueOf(userId));
        map.put("content", contentEdit.getText().toString());
        // Comments go to a different endpoint from answers and carry question_id instead of askId.
        post("http://app.example/api/questionmsg/addmsg", map);
    }

    /**
     * Shared by both submit paths; the reply is parsed into Base, which carries the code and the
     * reward fields.
     */
    private void post(String url, HashMap<String, String> map) {
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        GsonRequest<Base> myReq = new GsonRequest<Base>(Method.POST, url, Base.class, map,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base result) {
                        if (result.getCode() == 1) {
                            LogUtil.logInfo("--------rewardData------->", result.toString());
                            // A reward of 0 is passed as null rather than "0". For example gold 5,
                            // experience 0 and integral 2 are passed as "5", null, "2".
                            ToastUtil.showSignToast(mContext, true, "回答成功!",
                                    result.getAddGoldValue() == 0 ? null
                                            : String.valueOf(result.getAddGoldValue()),
                                    result.getAddExperienceValue() == 0 ? null
                                            : String.valueOf(result.getAddExperienceValue()),
                                    result.getAddIntegralValue() == 0 ? null
                                            : String.valueOf(result.getAddIntegralValue()));
                            // isUpgrade 1 adds a level-up dialog showing the new level and the
                            // gold bonus; its button does nothing beyond closing the dialog.
                            if (result.getIsUpgrade() == 1) {
                                new CustomUpgradedDialog(mContext)
                                        .builder()
                                        .setLevel(result.getCurrentLevel())
                                        .setMsg("奖励" + result.getUpgradeGoldValue() + "学金币")
                                        .setNegativeButton("我知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                            // On success the wait dialog stays up until the timer in
                            // finishAfterDelay hides it.
                            setResult(RESULT_OK);
                            finishAfterDelay();
                        } else {
                            // Only the failure paths hide the dialog here, and they leave the text
                            // in place for another try.
                            hideWaitDialog();
                            ToastUtil.showToast(mContext, "提交失败，请检查内容是否超过字数限制");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                ToastUtil.showToast(mContext, "提交失败,请检查网络!");
            }
        });
        myReq.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(myReq);
    }

    /**
     * Waits 6000 ms on a java.util.Timer thread, then hides the wait dialog, broadcasts
     * UPDATA_MESSAGE and UPDATA_COMMENT_LIST so listening screens can reload, and finishes. It is
     * protected so a subclass can change how the screen ends.
     */
    protected void finishAfterDelay() {
        Timer t = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                AddMsgActivity.this.hideWaitDialog();
                sendBroadcast(new Intent("UPDATA_MESSAGE"));
                sendBroadcast(new Intent("UPDATA_COMMENT_LIST"));
                finish();
            }
        };
        // One-shot: the task runs once and this local timer is not scheduled again.
        t.schedule(task, 6000);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character hides the warning, so a length warning from onClick disappears on the next
        // edit; emptying the field shows the warning again.
        if (s.length() > 0) {
            warningView.setVisibility(View.GONE);
        } else {
            warningView.setVisibility(View.VISIBLE);
        }
        countView.setText(String.valueOf(s.length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.iv_singup:
                // Compares the raw length with the mode's limit, so a 151-character comment is
                // rejected while a 151-character answer passes. Length is checked before
                // emptiness, and a field of only spaces passes TextUtils.isEmpty and is posted.
                int length = contentEdit.getText().toString().length();
                int limit = null != askInfo ? 1500 : 150;
                if (length > limit) {
                    warningView.setVisibility(View.VISIBLE);
                    warningView.setText("回答长度不能超过" + limit + "字");
                } else if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    warningView.setVisibility(View.VISIBLE);
                    warningView.setText(null != askInfo ? "请输入回答内容" : "请输入讨论内容");
                } else if (null != askInfo) {
                    submitAnswer();
                } else {
                    submitComment();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmsg);
        radioData = (Radioboxte) getIntent().getSerializableExtra("Radioboxte");
        checkboxData = (Checkboxte) getIntent().getSerializableExtra("checkboxte");
        inputData = (InputData) getIntent().getSerializableExtra("inputdata");
        estimate = (Estimate) getIntent().getSerializableExtra("estimate");
        readingData = (Reading) getIntent().getSerializableExtra("reading");
        askInfo = (AskInfoData) getIntent().getSerializableExtra("AskInfoData");
        collectQuestion = (CollectQuestion) getIntent().getSerializableExtra("collectQuestion");
        // finish() does not stop onCreate, so initViews still runs before the screen closes.
        if (null == radioData && null == checkboxData && null == estimate && null == inputData
                && null == readingData && null == askInfo && null == collectQuestion) {
            finish();
        }
        userId = BaseApplication.getInstance().getUserId();
        initViews();
    }

    @Override
    public void onPause() {
        JPushInterface.onPause(mContext);
        super.onPause();
        // Both modes report under the same analytics page name.
        MobclickAgent.onPageEnd("参与讨论");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        JPushInterface.onResume(mContext);
        super.onResume();
        MobclickAgent.onPageStart("参与讨论");
        MobclickAgent.onResume(mContext);
    }
}
