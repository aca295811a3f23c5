/*
 * Collects a user's report about an exam question: a free-text note of up to 150 characters plus
 * one of four error kinds. The report is posted with the user, category and question ids. onCreate
 * reads the question from whichever of several intent extras is present, then initViews wires the
 * text watcher, the radio buttons and the submit click. onCheckedChanged records the chosen kind
 * and afterTextChanged keeps the counter and length warning current. The submit click validates in
 * a fixed order before submitFeedback sends the request, and the screen closes on success.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.ContainsEmojiEditText;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is itself the text watcher for the input box and the checked-change listener for
 * the four radio buttons.
 */
public class ErrorFeedBackActivity extends BaseActivity implements TextWatcher,CompoundButton.OnCheckedChangeListener {
    //后退按钮
    private ImageView backButton;
    //标题
    private TextView titleView;
    //右侧按钮
    private TextView submitButton;
    //错误信息提示
    private TextView errorHintView;
    //已输入字数
    private TextView countView;
    //最多150字
    private TextView maxCountView;
    //输入框
    private ContainsEmojiEditText contentEdit;
    //文字错误
    private RadioButton textRadio;
    //题目错误
    private RadioButton titleRadio;
    //其他
    private RadioButton otherRadio;
    //答案错误
    private RadioButton answerRadio;
    //选择的错误类型
    private int errorType=0;
    /**
     * 提交错误的单选题
     */
    private Radioboxte radioQuestion;
    /**
     * 提交错误的多选题
     */
    private Checkboxte checkQuestion;
    /**
     * 提交错误的收藏考题
     */
    private CollectQuestion collectQuestion;
    /**
     * 提交反馈的考题Id
     */
    private String questionId;
    //用户Id
    private int userId;
    //分类ID
    private int categoryId;

    /**
     * Replaced by a new builder for each validation dialog shown from onClick.
     */
    private CustomDialog.Builder dialogBuilder;

    /**
     * The submit button is the layout's right-hand title button. The "/150" label matches the
     * limit checked in afterTextChanged and onClick.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("错题反馈");
        submitButton = (TextView) findViewById(R.id.iv_singup);
        countView = (TextView) findViewById(R.id.tv_total);
        errorHintView = (TextView) findViewById(R.id.tv_ip);
        maxCountView = (TextView) findViewById(R.id.total_count);
        contentEdit = (ContainsEmojiEditText) findViewById(R.id.et_tab11_lsv);
        textRadio = (RadioButton) findViewById(R.id.error_text);
        titleRadio = (RadioButton) findViewById(R.id.error_title);
        otherRadio = (RadioButton) findViewById(R.id.error_other);
        answerRadio = (RadioButton) findViewById(R.id.error_answer);

        textRadio.setOnCheckedChangeListener(this);
        titleRadio.setOnCheckedChangeListener(this);
        otherRadio.setOnCheckedChangeListener(this);
        answerRadio.setOnCheckedChangeListener(this);

        maxCountView.setText("/150");
        contentEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    private void submitFeedback(){
        // Shows the hint only when no question is known: with radioQuestion, checkQuestion and
        // collectQuestion all null and an empty questionId, nothing is sent whatever the text.
        // With radioQuestion set and text entered, the first group is false and the request goes
        // out. Because of this guard, one of the four branches below always supplies question_id.
        if ((TextUtils.isEmpty(contentEdit.getText().toString()) || radioQuestion == null) && checkQuestion == null && collectQuestion == null && TextUtils.isEmpty(questionId)) {
            errorHintView.setVisibility(View.VISIBLE);
        } else {
            //提交反馈

            RequestQueue requestQueue = BaseApplication.getRequestQueue();
            Map<String, String> params = new HashMap<>();
            // userId and categoryId are the values captured once in onCreate.
            params.put("uid", String.valueOf(userId));
            params.put("content", String.valueOf(contentEdit.getText().toString()));

            params.put("category_id", String.valueOf(categoryId));
            // When several sources are present, the single-choice question wins, then the
            // multiple-choice one, then the saved question, then the plain questionId extra.
            if (radioQuestion != null) {
                params.put("question_id", String.valueOf(radioQuestion.getId()));
            }else if (checkQuestion != null) {
                params.put("question_id", String.valueOf(checkQuestion.getId()));
            }else if (collectQuestion != null) {
                params.put("question_id", String.valueOf(collectQuestion.getQuestion_id()));
            }else if (!TextUtils.isEmpty(questionId)) {
                params.put("question_id", questionId);
            }
            // errorType is 1 to 4 here, because onClick refuses to submit while it is 0.
            params.put("type", String.valueOf(errorType));
            String url = "http://api.example/api/testitemsFeedback/add";
            GsonRequest<Base> gsonRequest = new GsonRequest<Base>(Request.Method.POST, url,
                    Base.class, params, new Response.Listener<Base>() {

                @Override
                public void onResponse(Base base) {
                    if (base.getCode() == 1) {
                        // A zero reward value is passed as null instead of "0".
                        ToastUtil.showSignToast(ErrorFeedBackActivity.this,true, "反馈成功!",base.getAddGoldValue() == 0 ?null : String.valueOf(base.getAddGoldValue()),base.getAddExperienceValue() == 0 ?null : String.valueOf(base.getAddExperienceValue()),base.getAddIntegralValue() == 0 ?null : String.valueOf(base.getAddIntegralValue()));
                        // The upgrade dialog is shown and the activity finishes when its button is
                        // pressed; without it the activity finishes at once.
                        // A code other than 1 leaves the screen open with no message.
                        if (base.getIsUpgrade() == 1) {
                            CustomUpgradedDialog dialog = new CustomUpgradedDialog(mContext).builder().setLevel(base.getCurrentLevel()).setMsg("奖励"+base.getUpgradeGoldValue()+"学金币").setNegativeButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            finish();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the form is left filled in, so the user can press submit again.
                    ToastUtil.showToast(ErrorFeedBackActivity.this,"出错了，请稍后再试。重新提交");
                }
            });
            gsonRequest.setRetryPolicy(new HttpRetryPolicy());
            requestQueue.add(gsonRequest);
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Live check on each edit: 151 characters turn the text red and show the hint, and going
        // back to 150 restores black text. INVISIBLE hides the hint but keeps its space. The
        // counter updates on every change.
        if (s.length() > 150) {
            errorHintView.setVisibility(View.VISIBLE);
            errorHintView.setText("反馈长度不能超过150字");
            contentEdit.setTextColor(Color.RED);
        } else {
            errorHintView.setVisibility(View.INVISIBLE);
            contentEdit.setTextColor(Color.BLACK);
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; uncheck events are ignored, so errorType holds the
        // kind from the last button checked.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.error_text:
                    errorType = 1;
                    break;
                case R.id.error_title:
                    errorType = 2;
                    break;
                case R.id.error_answer:
                    errorType = 3;
                    break;
                case R.id.error_other:
                    errorType = 4;
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.iv_singup:

                // Validation order on submit: empty text, then no error kind, then over 150
                // characters; each failure stops before submitFeedback. The first two show a
                // dialog whose button only dismisses it.
                if (contentEdit.getText().toString().length() ==0) {
                    dialogBuilder = new CustomDialog.Builder(mContext);
                    dialogBuilder.setTitle("提示");
                    dialogBuilder.setMessage("你输入的信息为空，请重新输入");
                    dialogBuilder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    dialogBuilder.create().show();
                    return;
                }
                if (errorType == 0) {
                    dialogBuilder = new CustomDialog.Builder(mContext);
                    dialogBuilder.setTitle("提示");
                    dialogBuilder.setMessage("请选择错误类型");
                    dialogBuilder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    dialogBuilder.create().show();
                    return;
                }
                // Length is checked again here because afterTextChanged only warns; text over 150
                // characters never reaches submitFeedback.
                if (contentEdit.getText().toString().length() > 150) {
                    errorHintView.setVisibility(View.VISIBLE);
                    errorHintView.setText("反馈长度不能超过150字");
                    contentEdit.setTextColor(Color.RED);
                } else {
                    errorHintView.setVisibility(View.INVISIBLE);
                    contentEdit.setTextColor(Color.BLACK);
                    submitFeedback();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_feedback);
        // Each extra may be absent and give null; submitFeedback uses whichever question source is
        // present.
        radioQuestion = (Radioboxte) getIntent().getSerializableExtra("radioboxte");
        checkQuestion = (Checkboxte) getIntent().getSerializableExtra("checkboxte");
        collectQuestion = (CollectQuestion) getIntent().getSerializableExtra("collectQuestion");

        // User and category ids are read once; the screen does not see later changes to them in
        // the application.
        userId = BaseApplication.getInstance().getUserId();
        questionId = getIntent().getStringExtra("questionId");
        categoryId = BaseApplication.getInstance().getCategoryId();
        initViews();
    }
}
