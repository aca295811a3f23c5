/*
 * Lets the user write and submit a text reply: an answer to an ask item, or a discussion comment
 * on a question, depending on which serializable extra the launching Intent carries. onCreate
 * reads the extras and the user id before initViews, because initViews picks the title, the length
 * label and the hint from askInfo. A tap on submit is length-checked in onClick and then routed to
 * submitAnswer when askInfo is present, or to submitComment otherwise; both post a form map
 * through the shared request queue. On response code 1, the reward toast and an optional upgrade
 * dialog appear, and finishAfterDelay broadcasts two refresh actions and closes the screen.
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
import com.cybevel.cloudinstitute.data.MsgPageBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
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
 * Acts as its own TextWatcher for the content box and as the click listener passed to
 * setOnClickListener(this), so afterTextChanged and onClick both live here.
 */
public class AddMsgNewActivity extends BaseActivity implements TextWatcher {
    private ImageView backButton;
    private TextView titleView;
    private TextView submitView;
    private TextView warningView;
    private TextView countView;
    private TextView limitView;
    private EditText contentEdit;
    /**
     * Question sources read from Intent extras in onCreate; any of them may be null, and
     * submitComment takes the id from the first non-null one in its fixed priority order.
     */
    private Radioboxte radioData;
    private Checkboxte checkboxData;
    private InputData inputData;
    private Estimate estimate;
    private MsgPageBean.MsgData msgData;
    /**
     * When non-null, the screen is in answer mode: answer title and hint, a 1500-character limit
     * label, and submission through submitAnswer instead of submitComment.
     */
    private AskInfoData askInfo;
    private CollectQuestion collectQuestion;

    /**
     * Read once in onCreate from the application instance and sent as uid by both submit methods.
     */
    private int userId;
    /**
     * Set only inside submitComment, from the same source its guard found non-null, just before it
     * is put into the request map.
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
        // askInfo must already be set here, which is why onCreate reads the extras before calling
        // initViews; the label only displays the limit, and the actual check lives in onClick.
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
        limitView = (TextView) findViewById(R.id.textview);
        contentEdit = (EditText) findViewById(R.id.addmsg);
        // Registering this activity as the watcher drives afterTextChanged, which keeps the
        // character counter and the warning visibility in step with every edit.
        contentEdit.addTextChangedListener(this);
        if (askInfo != null) {
            contentEdit.setHint("请输入您的答案");
        }

        // Both views route to onClick, which switches on the view id.
        submitView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void submitAnswer() {
        // Checks again for empty text and a missing askInfo; if either check fails, no request is
        // sent and only the warning is shown.
        if (!TextUtils.isEmpty(contentEdit.getText().toString()) && null != askInfo) {
            showWaitDialog();
            RequestQueue mQueue = BaseApplication.getRequestQueue();
            // Form fields posted as the request body: uid, content, askId, testitemsId and a fixed
            // followId of "0".
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", String.valueOf(userId));
            map.put("content", contentEdit.getText().toString());
            map.put("askId", String.valueOf(askInfo.getId()));
            // Either branch always sends testitemsId; for example, id 37 is sent as "37" and id 0
            // as "0".
            if (askInfo.getTestitems_id() != 0) {
                map.put("testitemsId", String.valueOf(askInfo.getTestitems_id()));
            } else {
                map.put("testitemsId", "0");
            }
            map.put("followId", "0");

            // GsonRequest parses the response body into Base; the listener below receives that
            // object, and the error listener receives the Volley error.
            GsonRequest<Base> myReq = new GsonRequest<Base>(Method.POST,
                    "https://app.example/api/ask/add_msg", Base.class, map,
                    new Response.Listener<Base>() {
                        @Override
                        public void onResponse(Base liveNextPhase) {
                            // Code 1 means success; the wait dialog stays visible on this path and
                            // is hidden only when the delayed task in finishAfterDelay runs.
                            if (liveNextPhase.getCode() == 1) {
                                if (liveNextPhase.getCode() == 1) {
                                    LogUtil.logInfo("--------rewardData------->",
                                            liveNextPhase.toString());
                                    // Each reward amount is passed as null when it is zero and as
                                    // text otherwise; for example, gold 5, experience 0 and
                                    // integral 2 give "5", null and "2".
                                    ToastUtil.showSignToast(AddMsgNewActivity.this.mContext, true, "回答成功!",
                                            liveNextPhase.getAddGoldValue() == 0 ? null
                                                    : String.valueOf(liveNextPhase.getAddGoldValue()), liveNextPhase
                                                    .getAddExperienceValue() == 0 ? null : String
                                                    .valueOf(liveNextPhase.getAddExperienceValue()), liveNextPhase
                                                    .getAddIntegralValue() == 0 ? null : String.valueOf(liveNextPhase
                                                    .getAddIntegralValue()));
                                }
                                // The upgrade dialog shows the new level and the bonus gold; its
                                // button listener does nothing of its own.
                                if (liveNextPhase.getIsUpgrade() == 1) {
                                    new CustomUpgradedDialog(AddMsgNewActivity.this.mContext)
                                            .builder()
                                            .setLevel(liveNextPhase.getCurrentLevel())
                                            .setMsg("奖励" + liveNextPhase.getUpgradeGoldValue() + "学金币")
                                            .setNegativeButton("我知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                }
                                // The screen closes 6000 ms later instead of at once, so the toast
                                // and any upgrade dialog are shown first.
                                finishAfterDelay();
                            } else {
                                // Any other code hides the dialog at once and keeps the user on
                                // the screen with the text intact, so they can edit it and retry.
                                hideWaitDialog();
                                ToastUtil.showToast(mContext, "提交失败，请检查内容是否超过字数限制");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Volley calls this after the retry policy gives up; the recovery matches a
                    // non-1 code: hide the dialog and show a toast.
                    hideWaitDialog();
                    ToastUtil.showToast(mContext, "提交失败,请检查网络!");
                }
            });
            // The custom retry policy replaces Volley's default timeout and retry settings for
            // this request only.
            myReq.setRetryPolicy(new HttpRetryPolicy());
            // Adding the request to the shared queue sends it asynchronously; Volley delivers the
            // listener callbacks later on the main thread.
            mQueue.add(myReq);
        } else {
            warningView.setVisibility(View.VISIBLE);
        }
    }

    private void submitComment() {
        // The request goes out when any question source is present. askInfo alone never reaches
        // this method, because onClick sends that case to submitAnswer.
        if ((contentEdit.getText().toString() != null && radioData != null) || null != collectQuestion || checkboxData != null || inputData != null || estimate != null || msgData != null) {
            showWaitDialog();
            RequestQueue mQueue = BaseApplication.getRequestQueue();
            HashMap<String, String> map = new HashMap<String, String>();

            // Priority decides the id when several extras were passed: with radioData id 12 and
            // checkboxData id 30, question_id is "12", and collectQuestion outranks all of them.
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
            } else if (msgData != null) {
                questionId = msgData.getQuestion_id();
            }

            map.put("question_id", String.valueOf(questionId));
            map.put("uid", String.valueOf(userId));
            map.put("content", contentEdit.getText().toString());

            // Parsing, reward toast, upgrade dialog and delayed finish work as in submitAnswer;
            // only the endpoint and the posted fields differ.
            GsonRequest<Base> myReq = new GsonRequest<Base>(Method.POST,
                    "http://app.example/api/questionmsg/addmsg", Base.class, map,
                    new Response.Listener<Base>() {
                        @Override
                        public void onResponse(Base liveNextPhase) {
                            if (liveNextPhase.getCode() == 1) {
                                if (liveNextPhase.getCode() == 1) {
                                    LogUtil.logInfo("--------rewardData------->",
                                            liveNextPhase.toString());
                                    ToastUtil.showSignToast(mContext, true, "回答成功!",
                                            liveNextPhase.getAddGoldValue() == 0 ? null
                                                    : String.valueOf(liveNextPhase.getAddGoldValue()), liveNextPhase
                                                    .getAddExperienceValue() == 0 ? null : String
                                                    .valueOf(liveNextPhase.getAddExperienceValue()), liveNextPhase
                                                    .getAddIntegralValue() == 0 ? null : String.valueOf(liveNextPhase
                                                    .getAddIntegralValue()));
                                }
                                if (liveNextPhase.getIsUpgrade() == 1) {
                                    new CustomUpgradedDialog(mContext)
                                            .builder()
                                            .setLevel(liveNextPhase.getCurrentLevel())
                                            .setMsg("奖励" + liveNextPhase.getUpgradeGoldValue() + "学金币")
                                            .setNegativeButton("我知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                }
                                finishAfterDelay();
                            } else {
                                hideWaitDialog();
                                ToastUtil.showToast(mContext, "提交失败，请检查内容是否超过字数限制");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    hideWaitDialog();
                    ToastUtil.showToast(mContext, "提交失败,请检查网络!");
                }
            });
            myReq.setRetryPolicy(new HttpRetryPolicy());
            mQueue.add(myReq);
        } else {
            // Reached only when no question source exists at all.
            warningView.setVisibility(View.VISIBLE);
        }
    }

    protected void finishAfterDelay() {
        // A new Timer is made on each call; both submit paths call this method only after a
        // response with code 1.
        Timer t = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() { // 重写定时器的run方法
                AddMsgNewActivity.this.hideWaitDialog();
                // The two broadcast actions let any receiver registered for them refresh the
                // message and comment lists before this screen finishes.
                sendBroadcast(new Intent("UPDATA_MESSAGE"));
                sendBroadcast(new Intent("UPDATA_COMMENT_LIST"));
                finish();
            }
        };
        // The delay is in milliseconds, so the task fires once, 6 seconds after scheduling.
        t.schedule(task, 6000);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting all text shows the warning again; typing any character hides it.
        if (s.length() > 0) {
            warningView.setVisibility(View.GONE);
        } else {
            warningView.setVisibility(View.VISIBLE);
        }
        // The counter shows the raw length next to the limit label, for example "12" beside
        // "/150".
        countView.setText(String.valueOf(s.length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        // Back closes without sending anything; submit checks the length for the current mode
        // before calling a submit method.
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.iv_singup:
                if (null != askInfo) {
                    // Answer mode rejects lengths above 1501: a text of 1501 characters passes,
                    // while 1502 shows the warning.
                    if (contentEdit.getText().toString().length() > 1501) {
                        warningView.setVisibility(View.VISIBLE);
                        warningView.setText("回答长度不能超过1500字");
                    } else if (contentEdit.getText().toString().length() < 1) {
                        warningView.setVisibility(View.VISIBLE);
                        warningView.setText("请输入回答内容");
                    } else {
                        submitAnswer();
                    }

                } else {
                    // Comment mode uses 151 the same way: 151 characters pass and 152 are
                    // rejected.
                    if (contentEdit.getText().toString().length() > 151) {
                        warningView.setVisibility(View.VISIBLE);
                        warningView.setText("回答长度不能超过150字");
                    } else if (contentEdit.getText().toString().length() < 1) {
                        warningView.setVisibility(View.VISIBLE);
                        warningView.setText("请输入讨论内容");
                    } else {
                        submitComment();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, so that findViewById can find the views.
        setContentView(R.layout.activity_addmsg);
        // A missing key yields null, so each field stays null unless the caller put that exact key
        // in the Intent.
        radioData = (Radioboxte) getIntent().getSerializableExtra("Radioboxte");
        checkboxData = (Checkboxte) getIntent().getSerializableExtra("checkboxte");
        inputData = (InputData) getIntent().getSerializableExtra("inputdata");
        estimate = (Estimate) getIntent().getSerializableExtra("estimate");
        askInfo = (AskInfoData) getIntent().getSerializableExtra("AskInfoData");
        collectQuestion = (CollectQuestion) getIntent().getSerializableExtra("collectQuestion");
        msgData = (MsgPageBean.MsgData) getIntent().getSerializableExtra("msgData");
        // finish() only asks for the activity to close; the remaining lines still run, so
        // initViews executes even when no extra was given.
        if (null == radioData && null == checkboxData && null == estimate && null == inputData &&
                null == askInfo && null == collectQuestion && null == msgData) {
            finish();
        }
        // userId is read here, before any submit can happen, since both requests send it as uid.
        userId = BaseApplication.getInstance().getUserId();
        initViews();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onPause() {
        // Push and analytics lifecycle hooks; these calls are paired with the ones in onResume.
        JPushInterface.onPause(mContext);
        super.onPause();
        MobclickAgent.onPageEnd("课间讨论提问"); //此处调用onPageEnd方法
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        JPushInterface.onResume(mContext);
        super.onResume();
        // Uses the same page name as onPause, so each page start has a matching end.
        MobclickAgent.onPageStart("课间讨论提问"); //此处调用onPageStart方法
        MobclickAgent.onResume(mContext);
    }
}
