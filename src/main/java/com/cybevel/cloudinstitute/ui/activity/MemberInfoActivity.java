/*
 * Shows and edits the signed-in member's profile (avatar, nickname, gender, masked phone,
 * birthday) and offers logout. onCreate wires the views and posts the user id to the server; a
 * valid reply fills the screen through bindUserData, and any other reply falls back to the cached
 * login user. A new avatar goes through the picker, uploadAvatar and updateAvatarOnServer in that
 * order. Name and gender edits come back through onActivityResult, and the edited text fields are
 * saved locally in onDestroy, but only if server data was loaded.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.ImagePicker;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.User;
import com.cybevel.cloudinstitute.data.UserData;
import com.cybevel.cloudinstitute.data.UserInfo;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.network.UploadRequest;
import com.cybevel.cloudinstitute.model.ShareWeibo;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.view.AvatarView;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Every clickable row and the back and save views share this activity as their click listener, so
 * each view id must have a case in onClick to do anything.
 */
public class MemberInfoActivity extends BaseActivity {
    private final int zero = 0;
    private String defaultBirthday = "1970-09-23";
    private AvatarView avatarView;
    private TextView nameText;
    private TextView genderText;
    private TextView phoneText;
    private TextView birthdayText;

    private RelativeLayout avatarLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout cipherLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout logoutLayout;

    private Calendar calendar;
    /**
     * Today's date, read once when views are set up; month is the zero-based Calendar.MONTH value.
     */
    private int year, month, day;
    private SimpleDateFormat dateFormat;
    /**
     * Starts as today's date so the birthday row is never blank before the server reply arrives.
     */
    private String birthdayValue;

    private String userInfoUrl;
    private ImagePicker avatarPicker;
    private int uid;
    /**
     * The server copy of the profile. saveUser reads it to get the real phone number back when the
     * shown one is masked.
     */
    private UserData userData;
    private User currentUser;
    /**
     * Rebuilt on every saveUser call from whatever the text views show at that moment.
     */
    private User editUser;
    /**
     * True only after a reply with code 1 and a user object; gates the save in onDestroy.
     */
    private boolean dataLoaded;

    private CustomDialog.Builder dialogBuilder;
    private RequestQueue requestQueue;
    private UploadRequest uploadRequest;
    /**
     * Holds the absolute avatar URL after bindUserData, but the relative review path after a
     * successful upload; saveUser stores whichever form was set last.
     */
    private String avatarUrl;
    private String cachedImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberinfo);
        initViews();
    }

    private void initViews() {
        userInfoUrl = "http://bkt.service.example/api/user/user_info";
        uid = BaseApplication.getInstance().getUserId();

        ((ImageView) findViewById(R.id.login1_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_save)).setOnClickListener(this);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        avatarView = (AvatarView) findViewById(R.id.av_memberinfo);
        avatarView.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.tv_memberinfo_name);
        genderText = (TextView) findViewById(R.id.tv_memberinfo_gender);
        phoneText = (TextView) findViewById(R.id.tv_memberinfo_phone);
        birthdayText = (TextView) findViewById(R.id.tv_memberinfo_brithday);

        avatarLayout = (RelativeLayout) findViewById(R.id.rl_memberinfo_avater);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_memberinfo_name);
        genderLayout = (RelativeLayout) findViewById(R.id.rl_memberinfo_gender);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_memberinfo_phone);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_memberinfo_brithday);
        cipherLayout = (RelativeLayout) findViewById(R.id.rl_memberinfo_cipher);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_memberinfo_address);
        logoutLayout = (RelativeLayout) findViewById(R.id.rl_memberinfo_logout);

        nameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        cipherLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);

        currentUser = BaseApplication.getInstance().getLoginUser();
        initAvatarPicker();
        // Calendar.MONTH is zero-based, hence the +1; %d adds no zero padding, so month index 2
        // and day 5 become "-3-5" rather than "-03-05".
        birthdayValue = String.format("%d-%d-%d", year, month + 1, day);
        // Read back from the preference key that uploadAvatar writes after a successful upload.
        cachedImageUrl = ConfigSpUtil.getString3(mContext, "dataImagUrl");
        birthdayText.setText(birthdayValue);
        // Must run after currentUser is set, because both the request and the fallback display
        // read it.
        loadUserInfo();
    }

    private void loadUserInfo() {
        RequestQueue requestQueue = BaseApplication.getInstance().getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        // The request uses the id of the cached login user, not the uid field set from the
        // application.
        params.put("uid", String.valueOf(currentUser.getId()));
        GsonRequest<UserInfo> request = new GsonRequest<>(Request.Method.POST,"http://bkt.service.example/api/user/user_info",UserInfo.class,params,
                new Response.Listener<UserInfo>() {
                    @Override
                    public void onResponse(UserInfo response) {
                        LogUtil.logWarning(TAG,"getData___________onResponse" + response);
                        int code = response.getCode();
                        UserData userData = response.getUser();
                        // Only code 1 with a user object counts as loaded; a code 1 reply without
                        // a user still falls back to the cache.
                        if(code == 1 & userData != null){
                            LogUtil.logWarning(TAG, "RequestData");
                            dataLoaded = true;
                            bindUserData(userData);
                        } else {
                            // Clearing the flag here means the cached fallback view is never
                            // written back in onDestroy.
                            dataLoaded = false;
                            showCachedUser();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtil.logWarning(TAG,"getData___________onErrorResponse");
                        // On a network failure the flag keeps its false default, so no save
                        // happens on exit.
                        showCachedUser();
                    }
                });
        requestQueue.add(request);
    }

    /**
     * Fills avatar, name and phone from the cached login user; gender and birthday keep their
     * current labels.
     */
    private void showCachedUser() {
        LogUtil.logInfo("memerInfoActivity2:","http://www.service.example" + currentUser.getAvatar());
        avatarView.setAvatarUrl(currentUser.getAvatar() != null && currentUser.getAvatar().startsWith("http://") ? currentUser.getAvatar() : "http://www.service.example" + currentUser.getAvatar());
        nameText.setText(currentUser.getNick_name());
        phoneText.setText(currentUser.getMobile());
    }

    private void initAvatarPicker() {
        avatarPicker = new ImagePicker(this, new ImagePicker.ImagePickerCallback() {
            @Override
            public void onImagePicked(File file, int type) {
                // Type 0 is the only value onClick passes to setType, and only that type triggers
                // an upload.
                if (type == 0) {
                    uploadAvatar(file);
                }
            }
        });
    }

    private void openNameEditor() {
        Intent intent = new Intent(mContext, ModifyNameActivity.class);
        intent.putExtra("name", nameText.getText().toString().trim());
        // Name and gender editors share request code 0; onActivityResult tells their replies apart
        // by result code.
        startActivityForResult(intent, 0);
    }

    private void openGenderEditor() {
        Intent intent = new Intent(mContext, ModifyGenderActivity.class);
        intent.putExtra("gender", genderText.getText().toString().trim());
        startActivityForResult(intent, 0);
    }

    private void openCipherEditor() {
        startActivity(new Intent(mContext, ModifyPasswordActivity.class));
    }

    private void openAddressEditor() {
        startActivity(new Intent(mContext, ModifyAddressActivity.class));
    }

    private void showLogoutDialog() {
        dialogBuilder = new CustomDialog.Builder(this);
        dialogBuilder.setTitle(R.string.prompt);
        dialogBuilder.setMessage(R.string.log_out);
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                logout();
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Clears the Weibo share state, the application login and the analytics profile, then closes
     * this screen.
     */
    private void logout() {
        ShareWeibo.clear(this);
        BaseApplication.getInstance().logout();
        MobclickAgent.onProfileSignOff();
        finish();
    }

    private void saveOnExit() {
        saveUser();
    }

    /**
     * Builds the user from the displayed texts and hands it to the application; no request is sent
     * from here.
     */
    private void saveUser() {
        editUser = new User();
        editUser.setNick_name(nameText.getText().toString().trim());
        editUser.setBirthday(birthdayText.getText().toString().trim());
        String mobile = phoneText.getText().toString().trim();
        // A phone text containing '*' is the masked form from bindUserData, so the real number is
        // taken from userData; a number typed or returned unmasked is used as shown.
        editUser.setMobile(userData != null && mobile.contains("*") ? userData.getMobile() : mobile);
        editUser.setAvatar(avatarUrl);
        String gender = genderText.getText().toString().trim();
        // Gender goes back to 1 only for the exact label bindUserData shows for sex 1; every other
        // label, including the third one, is saved as 0.
        editUser.setSex("男".equals(gender) ? 1 : 0);
        LogUtil.logWarning(TAG, "updataUser-----avatarUrl=" + avatarUrl);
        BaseApplication.getInstance().saveUserProperties(editUser);
    }

    /**
     * Copies the server profile into the views and remembers it for saveUser.
     */
    protected void bindUserData(UserData data) {
        userData = data;

        // The server avatar is taken as a path and always prefixed with the host here, unlike the
        // cached fallback.
        avatarUrl = "http://www.service.example" +data.getAvatar();
        LogUtil.logWarning(TAG, "RequestData-----avatarUrl=" + avatarUrl);
        avatarView.setAvatarUrl("http://www.service.example" + data.getAvatar());
        LogUtil.logInfo("memerInfoActivity1:","http://www.service.example" + data.getAvatar());
        nameText.setText(data.getNick_name());
        // Numbers of up to six characters are not masked and leave the phone row unchanged.
        if (!TextUtils.isEmpty(data.getMobile()) && data.getMobile().length() > 6) {
            // mask the digits at positions 3 to 6 of the phone number
            StringBuilder sb = new StringBuilder();
            // For example "12345678901" becomes "123****8901": indices 0 to 2 and 7 onward are
            // kept.
            for (int i = 0; i < data.getMobile().length(); i++) {
                char c = data.getMobile().charAt(i);
                if (i < 3 || i > 6) {
                    sb.append(c);
                } else {
                    sb.append('*');
                }
            }
            phoneText.setText(sb.toString());
        }
        // Sex 0 and 1 get their own labels; any other value shows the third label, which saveUser
        // later turns into 0.
        switch (data.getSex()) {
            case 0:
                genderText.setText("女");
                break;
            case 1:
                genderText.setText("男");
                break;
            default:
                genderText.setText("其他");
        }
        if(data.getBirthday() != null && !StringUtil2.isEmpty(data.getBirthday())){
            // Keeps only the part before the first space, so "1990-01-02 00:00:00" shows as
            // "1990-01-02".
            String[] strings = data.getBirthday().split(" ");
            birthdayText.setText(strings[0]);
        }
    }

    /**
     * Sends the picked image file to the upload endpoint; only a reply code of 20001 changes
     * anything, and every other code is ignored.
     */
    protected void uploadAvatar(File imageFile) {
        BaseApplication application = BaseApplication.getInstance();
        requestQueue = application.getRequestQueue();

        final String filePath = imageFile.getAbsolutePath();
        String url = "http://www.service.example/wx/web/uploadPic_P";
        uploadRequest = new UploadRequest(url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.showToast(mContext, "当前无可用的网络连接!");
                LogUtil.logWarning(TAG, "onErrorResponse___uploadImage____" + arg0.toString());
            }
        }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    LogUtil.logWarning(TAG, "uploadImage____" + arg0.toString());
                    hideWaitDialog();
                    switch (arg0.optInt("code")) {
                        case 20001:
                            // The local file is decoded for display at once, so the new avatar
                            // shows without downloading it again.
                            Bitmap bm = BitmapFactory.decodeFile(filePath);
                            avatarView.setImageBitmap(bm);
                            String url = (String) arg0.get("data");
                            // The regex "\\\\" matches one backslash, so every backslash is
                            // removed, turning "a\/b" into "a/b".
                            url = url.replaceAll("\\\\","");
                            // The full review URL is written to preferences, while avatarUrl keeps
                            // the host-relative path that is sent to the server and later saved by
                            // saveUser.
                            String imageUrl = "http://bkt.service.example/wx/web/review?path=" + url;
                            avatarUrl = "/wx/web/review?path=" + url;
                            ConfigSpUtil.putString2(mContext, "dataImagUrl", imageUrl);
                            updateAvatarOnServer(avatarUrl);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, filePath, imageFile);

        requestQueue.add(uploadRequest);
    }

    /**
     * Posts the new avatar path for the application's user id and reports the result with toasts
     * and, on a level-up, a dialog.
     */
    protected void updateAvatarOnServer(String avatarUrl) {
        int uid = BaseApplication.getInstance().getUserId();
        JsonApi json = new JsonApi();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("avatar", avatarUrl);
        LogUtil.logWarning(TAG, "url=http://bkt.service.example/api/user/update_user&uid=" + uid + "&avatarUrl=" + avatarUrl);
        json.sendPost("http://bkt.service.example/api/user/update_user", params);
        // The callback is attached after sendPost; its handlers are the only place the outcome is
        // reported.
        json.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    LogUtil.logWarning(TAG, json.toString());
                    hideWaitDialog();

                    // optInt returns 0 for any missing field, so a reply without reward fields
                    // counts as no experience gained and no upgrade.
                    int code = json.optInt("code");
                    int exp = json.optInt("addExperienceValue");
                    int level = json.optInt("currentLevel");
                    int lvlUp = json.optInt("isUpgrade");
                    int taskId = json.optInt("upgradeGoldValue");
                    int goldCoin = json.optInt("addIntegralValue");

                    switch (code) {
                        case 1:
                            // A non-zero experience value makes the success toast also show the
                            // experience and coin amounts.
                            if (exp == 0) {
                                ToastUtil.showSignToast(mContext, true, "修改成功!", null, null, null);
                            } else {
                                ToastUtil.showSignToast(mContext, true, "修改成功!", null, String.valueOf(exp), String.valueOf(goldCoin));
                            }
                            // The dialog shows the new level and the upgradeGoldValue amount; its
                            // button only closes it.
                            if (lvlUp == 1) {
                                new CustomUpgradedDialog(MemberInfoActivity.this).builder()
                                        .setLevel(level)
                                        .setMsg("奖励" + taskId + "学金币")
                                        .setNegativeButton("我知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                            break;
                        // Code 30014 gets its own failure toast; every other non-1 code gets the
                        // general one.
                        case 30014:
                            ToastUtil.showSignToast(mContext, false, "修改失败,请重试!", null, null, null);
                            break;
                        default:
                            ToastUtil.showSignToast(mContext, false, "修改失败,请稍后重试!", null, null, null);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideWaitDialog();
                ToastUtil.showToast(mContext, "当前无可用的网络连接!");
                LogUtil.logWarning(TAG, "onErrorResponse_______" + error.toString());
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logWarning(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 carries the phone under "modifyPhone", 200 the gender under
        // "modifyGender", and 300 the name under "name"; empty values leave the field unchanged.
        if (requestCode == 0 && resultCode == 100 && data != null) {
            Bundle bundle = data.getExtras();
            String modifyPhone = (String) bundle.get("modifyPhone");
            LogUtil.logWarning(TAG, "onActivityResult" + modifyPhone);
            if (!StringUtil2.isEmpty(modifyPhone)) {
                phoneText.setText(modifyPhone);
            }
        }
        if (requestCode == 0 && resultCode == 200 && data != null) {
            Bundle bundle = data.getExtras();
            String modifyPhone = (String) bundle.get("modifyGender");
            LogUtil.logWarning(TAG, "onActivityResult" + modifyPhone);
            if (!StringUtil2.isEmpty(modifyPhone)) {
                genderText.setText(modifyPhone);
            }
        }
        if (requestCode == 0 && resultCode == 300 && data != null) {
            Bundle bundle = data.getExtras();
            String name = (String) bundle.get("name");
            LogUtil.logWarning(TAG, "onActivityResult" + name);
            if (!StringUtil2.isEmpty(name)) {
                nameText.setText(name);
            }
        }
        // Every result is also passed to the picker, which needs the camera and gallery replies to
        // produce the file for onImagePicked.
        if (avatarPicker != null) {
            avatarPicker.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login1_back:
                finish();
                break;
            // Tapping the avatar image and tapping the avatar row both open the same picker.
            case R.id.av_memberinfo:
                avatarPicker.setType(0).show();
                break;
            case R.id.rl_memberinfo_address://收货地址
                openAddressEditor();
                break;
            case R.id.rl_memberinfo_avater://头像
                avatarPicker.setType(0).show();
                break;
            case R.id.rl_memberinfo_name://姓名
                openNameEditor();
                break;
            case R.id.rl_memberinfo_gender://性别
                openGenderEditor();
                break;
            case R.id.rl_memberinfo_cipher://密码
                openCipherEditor();
                break;
            case R.id.rl_memberinfo_logout://退出登录
                showLogoutDialog();
                break;
            // Phone and birthday rows have listeners, but their cases do nothing.
            case R.id.rl_memberinfo_phone://手机号
                break;
            case R.id.rl_memberinfo_brithday://生日
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Saving depends on the server load: after a fallback to cached data, edits made on this
        // screen are not passed to saveUserProperties.
        if (dataLoaded) {
            saveOnExit();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end and pause calls pair with the page-start and resume calls in onResume, all
        // keyed by TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
