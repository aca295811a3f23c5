/*
 * Implements a screen for asking a new question or editing an existing one, chosen by whether an
 * `AskInfoData` extra arrives in the launching intent. The text, the chosen question type and an
 * optional uploaded picture path are kept in fields and sent as form parameters in one POST when
 * submit is tapped. Picking a picture triggers an immediate upload whose returned path is stored
 * until submission. After a successful new question, broadcasts tell other screens to refresh, and
 * a `FINISH` broadcast closes receivers registered for it, including this activity's own
 * `finishReceiver`.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.ImagePicker;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskInfoData;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.UploadRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.ContainsEmojiEditText;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class AddQuestionVipActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ContainsEmojiEditText etContent;
    private TextView errorText;
    private TextView wordCount;
    private TextView submitButton;
    private TextView hintText;
    private ImageView askImage;
    private ImageView deleteImage;
    private ImageView backButton;
    private RadioButton answerRadio;
    private RadioButton examRadio;
    private RadioButton interestRadio;
    private RadioButton otherRadio;

    private RequestQueue requestQueue;
    private UploadRequest uploadRequest;
    private FrameLayout uploadImgLayout;
    private TextView titleText;
    private ImagePicker imagePicker;

    /**
     * Server path of the uploaded picture, sent as `img` with a new question; it stays empty until
     * an upload succeeds and is reset to empty by the delete button.
     */
    private String imagePath = "";
    /**
     * Read from `BaseApplication.getCurrentIndex()` in `onCreate` and sent only with new
     * questions, never with edits.
     */
    private int categoryId;
    /**
     * Holds 0 to 3 from the four radio buttons; it stays -1 if none is checked, and that value is
     * then submitted as "-1".
     */
    private int questionType = -1;
    private int userId;
    /**
     * Non-null only in edit mode; it decides both the screen layout in `initViews` and which
     * request the submit button sends.
     */
    private AskInfoData askInfo;

    /**
     * Registered in `onCreate` and unregistered in `onDestroy`, so it can only close this screen
     * while it exists, including when this screen broadcasts `FINISH` itself.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("FINISH")){
                LogUtil.logWarning("AddQuestionActivity", "INTENT_ACTION_FINISH");
                finish();
            }
        }
    };

    private void initViews() {
        etContent = (ContainsEmojiEditText) findViewById(R.id.et_tab11_lsv);
        errorText = (TextView) findViewById(R.id.tv_ip);
        wordCount = (TextView) findViewById(R.id.tv_total);
        submitButton = (TextView) findViewById(R.id.iv_singup);
        hintText = (TextView) findViewById(R.id.hint);
        titleText = (TextView) findViewById(R.id.tv_title);
        submitButton.setText("提交");
        askImage = (ImageView) findViewById(R.id.ask_img);
        deleteImage = (ImageView) findViewById(R.id.del_img);
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        answerRadio = (RadioButton) findViewById(R.id.rb_answer);
        examRadio = (RadioButton) findViewById(R.id.rb_exam);
        interestRadio = (RadioButton) findViewById(R.id.rb_interest);
        otherRadio = (RadioButton) findViewById(R.id.rb_other);
        uploadImgLayout = (FrameLayout) findViewById(R.id.fl_upload_img);
        // The radio buttons are checked here before their listeners are attached further down, so
        // `onCheckedChanged` does not run and `questionType` must be set by hand in each case.
        if(askInfo!=null){
            titleText.setText("编辑问题");
            etContent.setText(askInfo.getContent());
            // Edit mode hides the picture area, so an edited question keeps no new image and
            // `submitEdit` sends no `img` parameter.
            uploadImgLayout.setVisibility(View.GONE);
            // A type outside 0 to 3 checks no button and leaves `questionType` at -1.
            switch (askInfo.getType()) {
                case 0:
                    answerRadio.setChecked(true);
                    questionType = 0;
                    break;
                case 1:
                    examRadio.setChecked(true);
                    questionType = 1;
                    break;
                case 2:
                    interestRadio.setChecked(true);
                    questionType = 2;
                    break;
                case 3:
                    otherRadio.setChecked(true);
                    questionType = 3;
                    break;
            }
        }else {
            uploadImgLayout.setVisibility(View.VISIBLE);
            titleText.setText("提问");
        }
        answerRadio.setOnCheckedChangeListener(this);
        examRadio.setOnCheckedChangeListener(this);
        interestRadio.setOnCheckedChangeListener(this);
        otherRadio.setOnCheckedChangeListener(this);

        etContent.addTextChangedListener(this);

        askImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void initImagePicker(){
        // Only request type 0 uploads; `onClick` always shows the picker with type 0, so every
        // picked file goes through `uploadImage`.
        imagePicker = new ImagePicker(this, new ImagePicker.ImagePickerCallback() {
            @Override
            public void onImagePicked(File file, int type) {
                if (type == 0) {
                    uploadImage(file);
                }
            }
        });
    }

    /**
     * Called only when `askInfo` is non-null; it sends the question id plus the current text and
     * type, and on code 1 closes only this screen, without the refresh or `FINISH` broadcasts a
     * new question sends.
     */
    private void submitEdit(){
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(userId));
        params.put("askId", String.valueOf(askInfo.getId()));
        params.put("content", etContent.getText().toString());
        params.put("type", String.valueOf(questionType));
        LogUtil.logInfo(TAG, "------edit_ask------->" + params.toString());
        GsonRequest<Base> gsonRequest = new GsonRequest<Base>(Request.Method.POST, "http://app.example/api/ask/edit_ask", Base.class, params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base arg0) {
                hideWaitDialog();
                // Any code other than 1 is reported with the same message about the length limit,
                // whatever the server's reason.
                if (arg0.getCode() == 1) {
                    ToastUtil.showSignToast(AddQuestionVipActivity.this, true, "编辑成功", null, null, null);
                    finish();
                } else {
                    ToastUtil.showToast(mContext, "提交失败，请检查内容是否超过字数限制");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideWaitDialog();
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        // Both submit requests use `HttpRetryPolicy`, so the wait dialog shown by `onClick` stays
        // up until retries end in a response or an error.
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * Posts a new question with the user, category, text, picture path and type; `testitemsId` is
     * always "0".
     */
    private void submitNewQuestion() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(userId));
        params.put("categoryId", String.valueOf(categoryId));
        params.put("content", etContent.getText().toString());
        params.put("img", imagePath);
        params.put("type", String.valueOf(questionType));
        params.put("testitemsId", "0");
        GsonRequest<Base> gsonRequest = new GsonRequest<Base>(Request.Method.POST, "http://app.example/api/vipAsk/vip_add_ask", Base.class, params, new Response.Listener<Base>() {

            @Override
            public void onResponse(Base arg0) {
                hideWaitDialog();
                if (arg0.getCode() == 1) {
                    // Sent before any dialog, so listeners for `ADD_QUESTION` refresh even if the
                    // user stays on the level-up dialog.
                    sendBroadcast(new Intent("ADD_QUESTION"));
                    final Intent finishIntent = new Intent("FINISH");
                    if (arg0.getCode() == 1) {
                        LogUtil.logInfo("--------rewardData------->", arg0.toString());
                        // Zero reward values are passed as null and non-zero ones as text; for
                        // example gold 5, experience 0 and integral 2 give "5", null, "2".
                        ToastUtil.showSignToast(AddQuestionVipActivity.this, true, "提问成功!",
                                arg0.getAddGoldValue() == 0 ? null : String.valueOf(arg0.getAddGoldValue()),
                                arg0.getAddExperienceValue() == 0 ? null : String.valueOf(arg0.getAddExperienceValue()),
                                arg0.getAddIntegralValue() == 0 ? null : String.valueOf(arg0.getAddIntegralValue()));
                        sendBroadcast(new Intent("UPDATA_ANSWER"));
                    }
                    // On a level-up, finishing waits for the dialog button, so this screen and the
                    // other `FINISH` receivers stay open while the dialog is showing.
                    if (arg0.getIsUpgrade() == 1) {
                        new CustomUpgradedDialog(AddQuestionVipActivity.this).builder()
                                .setLevel(arg0.getCurrentLevel())
                                .setMsg("奖励" + arg0.getUpgradeGoldValue() + "学金币")
                                .setNegativeButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sendBroadcast(finishIntent);
                                        finish();
                                    }
                                }).show();
                    } else {
                        sendBroadcast(finishIntent);
                        finish();
                    }
                } else {
                    ToastUtil.showToast(mContext, "提交失败，请检查内容是否超过字数限制");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideWaitDialog();
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }


    /**
     * Called from the picker callback, it shows the hint and delete icon at once, then decodes the
     * file only to read its size for the form data; if decoding gives null, it returns without
     * sending anything.
     */
    protected void uploadImage(File file) {
        hintText.setVisibility(View.VISIBLE);
        deleteImage.setVisibility(View.VISIBLE);
        BaseApplication.getInstance();
        requestQueue = BaseApplication.getRequestQueue();
        final String path = file.getAbsolutePath();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        HashMap<String, String> formData = new HashMap<>();
        formData.put("width", String.valueOf(width));
        formData.put("height", String.valueOf(height));
        // The upload runs on the shared application queue and is stored in `uploadRequest`;
        // nothing here cancels an earlier upload when a second picture is picked.
        uploadRequest = new UploadRequest("http://app.example/api/web/upload_pic", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.showToast(mContext, "当前无可用的网络连接!");
                LogUtil.logWarning(TAG, "onErrorResponse___uploadImage____" + arg0.toString());
            }
        }, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    LogUtil.logWarning(TAG, "uploadImage--------->" + arg0.toString());
                    hideWaitDialog();
                    // Only code 1 updates the preview and `imagePath`; other codes leave the
                    // previous picture and path in place without a message.
                    switch (arg0.optInt("code")) {
                        case 1:
                            askImage.setImageBitmap(BitmapFactory.decodeFile(path));
                            hintText.setVisibility(View.GONE);
                            String imgUrl = (String) arg0.get("picPath");
                            // The regex matches a single backslash, so a returned path like
                            // `img\/a.jpg` is stored as `img/a.jpg`.
                            imagePath = imgUrl.replaceAll("\\\\", "");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, path, file, formData);
        requestQueue.add(uploadRequest);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Hides the error as soon as any text exists, even when it is still too short; the length
        // limits are checked only on submit.
        if (editable.length() > 0) {
            errorText.setVisibility(View.GONE);
        } else {
            errorText.setVisibility(View.VISIBLE);
        }
        // Shows the count of `char` units, the same measure that the submit checks use.
        wordCount.setText(String.valueOf(editable.length()));

    }

    /**
     * Forwards every result to the picker, which runs the upload callback when it recognises the
     * request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            imagePicker.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking events are ignored, so a change sets `questionType` once, from the newly
        // checked button.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_answer:
                    questionType = 0;
                    break;
                case R.id.rb_exam:
                    questionType = 1;
                    break;
                case R.id.rb_interest:
                    questionType = 2;
                    break;
                case R.id.rb_other:
                    questionType = 3;
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.iv_singup:
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("click-submit", "点击提问提交按钮");
                // The analytics event is logged on every submit tap, before and regardless of
                // validation.
                MobclickAgent.onEvent(this, "event_selected_subimt_button", map);
                // Accepted lengths are 11 to 50: 10 characters are rejected as too short, 11 pass,
                // and 51 are rejected as too long.
                if (etContent.getText().toString().length() <= 10) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("字数太少，输入的问题长度至少超过10字");
                } else if (etContent.getText().toString().length() > 50) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("问题长度不能超过50字");
                } else {
                    if(askInfo!=null){
                        submitEdit();
                    }else {
                        submitNewQuestion();
                    }
                    // Volley delivers responses on the main thread after this handler returns, so
                    // the dialog is always shown before a response can hide it.
                    showWaitDialog();
                }
                break;
            case R.id.ask_img:
                // `imagePicker` is created in `onCreate` right after `initViews`, so it exists
                // before any tap can reach this line.
                imagePicker.setRequestType(0).show();
                break;
            case R.id.del_img:
                // Only the preview, delete icon and path are reset; the hint made visible by an
                // upload stays as it is.
                askImage.setImageResource(R.drawable.icon_add);
                deleteImage.setVisibility(View.GONE);
                imagePath = "";
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ask_vip);

        userId = BaseApplication.getInstance().getUserId();
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        // Must be read before `initViews`, which chooses between the edit and ask layouts from it.
        askInfo = (AskInfoData) getIntent().getSerializableExtra("AskInfoData");
        initViews();
        initImagePicker();

        IntentFilter finishFilter = new IntentFilter("FINISH");
        // Registered after the views are set up, so a `FINISH` from any sender, including this
        // screen's own submit, closes this activity.
        registerReceiver(finishReceiver, finishFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onCreate`; without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(finishReceiver);
    }
}
