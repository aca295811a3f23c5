/*
 * Lets a user write a question for the Q&A community and post it with Volley, or edit an existing
 * question when an AskInfoData extra is passed in. onCreate reads the user and category ids from
 * BaseApplication, asks the server for the user's coin balance, binds the views and registers a
 * receiver for the FINISH broadcast, which onDestroy unregisters. The radio, reward, balance and
 * upload callbacks fill the fields selectedType, rewardGold, userGold and imgPath, and submit
 * reads them when it builds the request. Submit checks the length and the type, then calls editAsk
 * or addAsk, whose responses hide the wait dialog and close the screen on success.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

import cn.jpush.android.api.JPushInterface;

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
import com.cybevel.cloudinstitute.data.UserInfo;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.UploadRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.ContainsEmojiEditText;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.cybevel.cloudinstitute.view.dialog.LessStudyCoinDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click, text and checked-change listener, so a single onClick switch on
 * the view id handles the back, submit, image, delete and reward views.
 */
public class AddQuestionActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        CompoundButton.OnCheckedChangeListener {
    private ContainsEmojiEditText contentEdit;
    private TextView submitText, hintText, titleText, totalText, tipText, reward0Text, reward5Text, reward10Text,
            reward15Text, rewardTitleText;
    private RadioButton answerRadio, examRadio, interestRadio, otherRadio;
    private ImageView backImg, askImg, delImg;
    private FrameLayout uploadLayout;
    private ImagePicker imagePicker;
    private RequestQueue requestQueue;
    private UploadRequest uploadRequest;
    /**
     * An empty string means no picture is attached. An upload with code 1 sets it, the delete icon
     * clears it, and addAsk sends it as "img".
     */
    private String imgPath = "";
    /**
     * selectedType stays -1 until a category is chosen, and submit refuses -1. rewardGold is
     * always 5 times the selected reward index. userGold is 0 until the user_info response
     * arrives.
     */
    private int userId, categoryId, userGold, rewardGold, selectedType = -1;
    /**
     * Set only in the edit branch of initViews, together with selectedType.
     */
    String category;
    private CustomDialog.Builder dialogBuilder;
    private AskInfoData askInfo;
    /**
     * The list order is the reward index order 0 to 3, which selectReward turns into 0, 5, 10 or
     * 15 coins.
     */
    private ArrayList<TextView> rewardViews = new ArrayList<>();

    private void initViews() {
        reward0Text = (TextView) findViewById(R.id.tv_reward_0);
        reward5Text = (TextView) findViewById(R.id.tv_reward_5);
        reward10Text = (TextView) findViewById(R.id.tv_reward_10);
        reward15Text = (TextView) findViewById(R.id.tv_reward_15);

        reward0Text.setOnClickListener(this);
        reward5Text.setOnClickListener(this);
        reward10Text.setOnClickListener(this);
        reward15Text.setOnClickListener(this);

        rewardViews.add(reward0Text);
        rewardViews.add(reward5Text);
        rewardViews.add(reward10Text);
        rewardViews.add(reward15Text);

        // Index 0 gives rewardGold 0, and the rewardGold > 0 check then skips the low-balance
        // dialog, even though userGold is still 0 while loadUserGold's request is in flight.
        selectReward(0);

        rewardTitleText = (TextView) findViewById(R.id.tv_addask_golds_value);

        contentEdit = (ContainsEmojiEditText) findViewById(R.id.et_tab11_lsv);
        tipText = (TextView) findViewById(R.id.tv_ip);
        totalText = (TextView) findViewById(R.id.tv_total);
        submitText = (TextView) findViewById(R.id.iv_singup);
        hintText = (TextView) findViewById(R.id.hint);
        titleText = (TextView) findViewById(R.id.tv_title);
        submitText.setText("提交");
        askImg = (ImageView) findViewById(R.id.ask_img);
        delImg = (ImageView) findViewById(R.id.del_img);
        backImg = (ImageView) findViewById(R.id.zhuce1_back);
        answerRadio = (RadioButton) findViewById(R.id.rb_answer);
        examRadio = (RadioButton) findViewById(R.id.rb_exam);
        interestRadio = (RadioButton) findViewById(R.id.rb_interest);
        otherRadio = (RadioButton) findViewById(R.id.rb_other);
        uploadLayout = (FrameLayout) findViewById(R.id.fl_upload_img);
        // In edit mode the content is filled in and the upload area is hidden, so an edit never
        // changes the picture. A type outside 0 to 3 leaves selectedType at -1, and submit will
        // then ask for a category.
        if (askInfo != null) {
            titleText.setText("编辑问题");
            contentEdit.setText(askInfo.getContent());
            uploadLayout.setVisibility(View.GONE);
            switch (askInfo.getType()) {
                case 0:
                    answerRadio.setChecked(true);
                    selectedType = 0;
                    category = "知识答疑";
                    break;
                case 1:
                    examRadio.setChecked(true);
                    selectedType = 1;
                    category = "考试咨询";
                    break;
                case 2:
                    interestRadio.setChecked(true);
                    selectedType = 2;
                    category = "兴趣爱好";
                    break;
                case 3:
                    otherRadio.setChecked(true);
                    selectedType = 3;
                    category = "乱七八糟";
                    break;
            }
        } else {
            uploadLayout.setVisibility(View.VISIBLE);
            titleText.setText("提问");
        }
        // The listeners are attached only after the edit-mode setChecked calls, so those calls do
        // not reach onCheckedChanged. This is why the edit branch sets selectedType by hand.
        answerRadio.setOnCheckedChangeListener(this);
        examRadio.setOnCheckedChangeListener(this);
        interestRadio.setOnCheckedChangeListener(this);
        otherRadio.setOnCheckedChangeListener(this);
        contentEdit.addTextChangedListener(this);
        askImg.setOnClickListener(this);
        delImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    private void initImagePicker() {
        imagePicker = new ImagePicker(this, new ImagePicker.ImagePickerCallback() {
            @Override
            public void onImagePicked(File file, int tag) {
                // The image view always picks with tag 0, so only that tag starts an upload.
                if (tag == 0) {
                    uploadImage(file);
                }
            }
        });
    }

    /**
     * An edit posts only uid, askId, content and type, so the reward and the image are not sent.
     * Code 1 shows a success toast and closes the screen. Any other code shows the length-limit
     * toast and leaves the screen open.
     */
    private void editAsk() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(userId));
        map.put("askId", String.valueOf(askInfo.getId()));
        map.put("content", contentEdit.getText().toString());
        map.put("type", String.valueOf(selectedType));
        LogUtil.logInfo(TAG, "------edit_ask------->" + map.toString());
        String url = "http://app.example/api/ask/edit_ask";
        GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST, url, Base.class, map,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base base) {
                        hideWaitDialog();
                        if (base.getCode() == 1) {
                            ToastUtil.showSignToast(AddQuestionActivity.this, true, "编辑成功", null, null, null);
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, "提交失败，请检查内容是否超过字数限制");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * A new question sends categoryId (the app's current index), imgPath (which may be empty), a
     * fixed testitemsId of "0" and rewardGold. Success broadcasts, logs analytics, shows the
     * reward toast and then closes through the upgrade branch below.
     */
    private void addAsk() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(userId));
        map.put("categoryId", String.valueOf(categoryId));
        map.put("content", contentEdit.getText().toString());
        map.put("img", imgPath);
        map.put("type", String.valueOf(selectedType));
        map.put("testitemsId", "0");
        map.put("rewardGold", rewardGold + "");
        String url = "http://app.example/api/ask/add_ask";
        GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST, url, Base.class, map,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base base) {
                        hideWaitDialog();
                        if (base.getCode() == 1) {
                            // ADD_QUESTION tells other screens a question was added. FINISH, sent
                            // when this screen closes, closes every screen listening for it.
                            Intent intent = new Intent("ADD_QUESTION");
                            sendBroadcast(intent);
                            // finishIntent is created here, before the dialog, so the dialog's
                            // button handler can still send it later. It is final because an inner
                            // class uses it.
                            final Intent finishIntent = new Intent("FINISH");
                            sendAddAskEvent();
                            if (base.getCode() == 1) {//提问提交成功后的提示
                                LogUtil.logInfo("--------rewardData------->", base.toString());
                                // Each zero reward is passed as null so the toast leaves it out.
                                // For example, addGoldValue 0 and addExperienceValue 3 pass null
                                // and "3".
                                ToastUtil.showSignToast(AddQuestionActivity.this, true, "提问成功!",
                                        base.getAddGoldValue() == 0 ? null : String.valueOf(base.getAddGoldValue()),
                                        base.getAddExperienceValue() == 0 ? null :
                                                String.valueOf(base.getAddExperienceValue()),
                                        base.getAddIntegralValue() == 0 ? null :
                                                String.valueOf(base.getAddIntegralValue()));
                            }
                            // The upgrade dialog uses this activity as its context, so the
                            // screen closes when its button is pressed.
                            if (base.getIsUpgrade() == 1) {//升级提示
                                new CustomUpgradedDialog(AddQuestionActivity.this).
                                        builder().setLevel(base.getCurrentLevel()).setMsg("奖励" + base.getUpgradeGoldValue() + "学金币")
                                        .setNegativeButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // This FINISH broadcast also reaches this activity's own
                                        // finishReceiver, and the direct finish() call closes it
                                        // either way.
                                        sendBroadcast(finishIntent);
                                        finish();
                                    }
                                })
                                        .show();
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
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Records a successful question in Umeng analytics, along with the reward amount currently
     * selected.
     */
    public void sendAddAskEvent() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("提问类型", "自定义问答");
        hashMap.put("问题类型", "typeStr");
        hashMap.put("悬赏金额", rewardGold + "");
        MobclickAgent.onEvent(this, "action_sucess_putQuestions_answerCommunity", hashMap);
    }

    /**
     * Highlights the reward view at index and greys the others, setting rewardGold as it goes.
     * When the balance cannot cover a non-zero reward, it offers a dialog that can open
     * RechargeGoldCoin. After the recharge screen, onRestart reloads the balance.
     */
    public void selectReward(int index) {
        for (int i = 0, size = rewardViews.size(); i < size; i++) {
            final TextView text = rewardViews.get(i);
            if (i == index) {
                text.setTextColor(getResources().getColor(R.color.c_vallue_integration));
                text.setBackgroundResource(R.drawable.shape_small_white_orange);
                // rewardGold changes before the balance check, so the choice stays even when the
                // dialog appears. For example, userGold 7 and index 2 give rewardGold 10, which is
                // more than 7, so the dialog shows and rewardGold stays 10.
                rewardGold = 5 * index;
                if (userGold < rewardGold && rewardGold > 0) {
                    final LessStudyCoinDialog dialog = new LessStudyCoinDialog(this, userGold);
                    dialog.setCancleListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRechargeListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Stores a marker string under the recharge_amount preference before
                            // the recharge screen opens.
                            PreferenceUtil.putString(AddQuestionActivity.this, "recharge_amount", "recharge_amount",
                                    "悬赏充值");
                            Intent intent = new Intent(AddQuestionActivity.this, RechargeGoldCoin.class);
                            startActivity(intent);
                            startActivityForResult(intent, 1);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else {
                text.setTextColor(getResources().getColor(R.color.c_input_stroke));
                text.setBackgroundResource(R.drawable.shape_small_white_grey);
            }
        }
    }

    /**
     * The hint and the delete icon are shown before decoding. If the file cannot be decoded, the
     * method returns without a request and they stay visible. The decoded width and height go to
     * the server as form fields.
     */
    protected void uploadImage(File pictureFile) {
        hintText.setVisibility(View.VISIBLE);
        delImg.setVisibility(View.VISIBLE);
        BaseApplication.getInstance();
        requestQueue = BaseApplication.getRequestQueue();
        final String path = pictureFile.getAbsolutePath();

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();

        HashMap<String, String> fileParams = new HashMap<>();
        fileParams.put("width", String.valueOf(width));
        fileParams.put("height", String.valueOf(height));
        String url = "http://app.example/api/web/upload_pic";
        uploadRequest = new UploadRequest(url,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        ToastUtil.showToast(mContext, "当前无可用的网络连接!");
                        LogUtil.logWarning(TAG, "onErrorResponse___uploadImage____" + e.toString());
                    }
                }, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG, "uploadImage--------->" + response.toString());
                    hideWaitDialog();
                    // Only code 1 updates the view and imgPath. Other codes are ignored, so the
                    // previous imgPath is kept.
                    switch (response.optInt("code")) {
                        case 1:
                            askImg.setImageBitmap(BitmapFactory.decodeFile(path));
                            hintText.setVisibility(View.GONE);
                            String s = (String) response.get("picPath");
                            // The regex matches one backslash, so a path such as "pic\/a.jpg"
                            // becomes "pic/a.jpg".
                            imgPath = s.replaceAll("\\\\", "");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, path, pictureFile, fileParams);
        requestQueue.add(uploadRequest);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
        }
        totalText.setText(String.valueOf(s.length()));
    }

    /**
     * Posts the app's user id and, on a non-null result, stores the balance and shows it in the
     * reward title. Errors are ignored, so the last known userGold stays. It runs from onCreate
     * and again from onRestart.
     */
    public void loadUserGold() {
        int uid = BaseApplication.getInstance().getUserId();
        HashMap params = new HashMap();
        params.put("uid", uid + "");
        HttpUtil.post("http://app.example/api/user/user_info", params, new HttpUtil.CallBack<UserInfo>() {
            @Override
            public void onResponse(UserInfo data) {
                if (data != null) {
                    userGold = data.getUser().getUserGold();
                    rewardTitleText.setText("悬赏（可用学金币" + userGold + "）");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the image picker so that a camera or gallery result can
        // reach onImagePicked. The null check covers results that arrive before initImagePicker
        // has run.
        if (imagePicker != null) imagePicker.handleActivityResult(requestCode, resultCode, data);
    }
    /**
     * Closes this screen on any FINISH broadcast, including the one addAsk sends after a
     * successful question.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FINISH")) {
                LogUtil.logWarning("AddQuestionActivity", "INTENT_ACTION_FINISH");
                finish();
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only check events change selectedType. Uncheck events are ignored, so the last checked
        // button wins.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_answer:
                    selectedType = 0;
                    break;
                case R.id.rb_exam:
                    selectedType = 1;
                    break;
                case R.id.rb_interest:
                    selectedType = 2;
                    break;
                case R.id.rb_other:
                    selectedType = 3;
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
            case R.id.iv_singup://点击提交
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("click-submit", "点击提问提交按钮");
                MobclickAgent.onEvent(this, "event_selected_subimt_button", hashMap);
                // The length is counted in characters. Up to 10 is rejected as too short and over
                // 50 as too long, so only 11 to 50 characters are accepted. For example, exactly
                // 10 characters shows the too-short message.
                if (contentEdit.getText().toString().length() <= 10) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText("字数太少，输入的问题长度至少超过10字");
                } else if (contentEdit.getText().toString().length() > 50) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText("问题长度不能超过50字");
                } else if (selectedType == -1) {
                    dialogBuilder = new CustomDialog.Builder(mContext);
                    dialogBuilder.setTitle("提示");
                    dialogBuilder.setMessage("请选择提问类型");
                    dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.create().show();
                } else {
                    if (askInfo != null) {
                        editAsk();
                    } else {
                        addAsk();
                    }
                    // The wait dialog is shown right after the request is queued. It is hidden
                    // when the response or a network error arrives.
                    showWaitDialog();
                }
                break;
            case R.id.ask_img:
                // Tag 0 is the value the picker callback checks before it calls uploadImage.
                imagePicker.withTag(0).pick();
                break;
            case R.id.del_img:
                // Puts the placeholder icon back and clears imgPath, so a later addAsk sends an
                // empty img field.
                askImg.setImageResource(R.drawable.icon_add);
                delImg.setVisibility(View.GONE);
                imgPath = "";
                break;
            case R.id.tv_reward_0:
                selectReward(0);
                break;
            case R.id.tv_reward_5:
                selectReward(1);
                break;
            case R.id.tv_reward_10:
                selectReward(2);
                break;
            case R.id.tv_reward_15:
                selectReward(3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ask);
        userId = BaseApplication.getInstance().getUserId();
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        askInfo = (AskInfoData) getIntent().getSerializableExtra("AskInfoData");
        loadUserGold();
        initViews();
        initImagePicker();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter("FINISH");
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onPause() {
        // JPush and Umeng are paused here and resumed in onResume. The page name string must match
        // the one passed to onPageStart.
        JPushInterface.onPause(mContext);
        super.onPause();
        MobclickAgent.onPageEnd("问答社区提问");
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the balance when the user comes back from another screen, such as the recharge
        // screen opened from the low-balance dialog.
        loadUserGold();
    }

    @Override
    public void onResume() {
        JPushInterface.onResume(mContext);
        super.onResume();
        MobclickAgent.onPageStart("问答社区提问");
        MobclickAgent.onResume(mContext);
    }
}
