/*
 * Shows three gender choices, marks the one passed in through the "gender" intent extra, and saves
 * a new choice as soon as a row is tapped. updateGenderView shows one check icon, highlights its
 * label and records the matching text in selectedGender; saveGender then posts a numeric sex code
 * for the user. When the server replies with code 1, selectedGender goes back to the caller as the
 * "modifyGender" extra under result code 200 and the screen closes.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyGenderActivity extends BaseActivity {
    private ImageView backButton;
    private RelativeLayout manLayout, femaleLayout, otherLayout;
    private ImageView manIcon, femaleIcon, otherIcon;
    private TextView manText;
    private TextView femaleText;
    private TextView otherText;
    //从个人信息界面面传过来的性别
    private String gender;
    //所修改的后的性别
    private String selectedGender;

    /**
     * Reads gender, so onCreate must set it from the intent first. Each check calls endsWith on
     * the literal, which is true when the passed value is a suffix of it. "男" matches only itself,
     * while the last branch matches both "其他" and "他". An unmatched value preselects nothing.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_modify_back);
        backButton.setOnClickListener(this);
        manLayout = (RelativeLayout) findViewById(R.id.rl_man);
        manLayout.setOnClickListener(this);
        femaleLayout = (RelativeLayout) findViewById(R.id.rl_felman);
        femaleLayout.setOnClickListener(this);
        otherLayout = (RelativeLayout) findViewById(R.id.rl_other);
        otherLayout.setOnClickListener(this);
        manIcon = (ImageView) findViewById(R.id.iv_man);
        manIcon.setOnClickListener(this);
        femaleIcon = (ImageView) findViewById(R.id.iv_felman);
        femaleIcon.setOnClickListener(this);
        otherIcon = (ImageView) findViewById(R.id.iv_other);
        otherIcon.setOnClickListener(this);
        manText = (TextView) findViewById(R.id.tv_man);
        femaleText = (TextView) findViewById(R.id.tv_felman);
        otherText = (TextView) findViewById(R.id.tv_other);

        // A missing or empty extra skips preselection entirely.
        if (!StringUtil2.isEmpty(gender)) {
            LogUtil.logWarning(TAG, gender);
            if ("男".endsWith(gender)) {
                updateGenderView(0);
            } else if ("女".endsWith(gender)) {
                updateGenderView(1);
            } else if ("其他".endsWith(gender)) {
                updateGenderView(2);
            }
        }
    }

    /**
     * Takes a view index, not the server code: 0 is the man row, 1 the female row and 2 the other
     * row, and any other value changes nothing. It sets only the display and selectedGender and
     * sends nothing.
     */
    private void updateGenderView(int gender) {
        switch (gender) {
            case 0:
                manIcon.setVisibility(View.VISIBLE);
                femaleIcon.setVisibility(View.GONE);
                otherIcon.setVisibility(View.GONE);
                selectedGender = "男";
                manText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange));
                femaleText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text1));
                otherText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text1));


                break;
            case 1:
                manIcon.setVisibility(View.GONE);
                femaleIcon.setVisibility(View.VISIBLE);
                otherIcon.setVisibility(View.GONE);
                selectedGender = "女";

                manText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text1));
                femaleText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange));
                otherText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text1));
                break;
            case 2:
                manIcon.setVisibility(View.GONE);
                femaleIcon.setVisibility(View.GONE);
                otherIcon.setVisibility(View.VISIBLE);
                selectedGender = "其他";
                manText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text1));
                femaleText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text1));
                otherText.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange));
                break;
        }
    }

    /**
     * The sex parameter is the server code, which differs from the view index for two rows: man is
     * sent as 1 and female as 0, while other is 2 in both. A reply with code 0, or any code other
     * than 1, keeps the screen open with a toast.
     */
    private void saveGender(final int gender) {
        int id = BaseApplication.getInstance().getUserId();
        JsonApi jsonApi = new JsonApi();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(id));
        map.put("sex", String.valueOf(gender));
        LogUtil.logWarning(TAG, "url=http://app.example/api/user/update_user&uid=" + id + "&sex=" + gender);
        jsonApi.sendPost("http://app.example/api/user/update_user", map);
        jsonApi.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                hideWaitDialog();
                ToastUtil.showToast(mContext, "当前无可用的网络连接!");
                LogUtil.logWarning(TAG, "onErrorResponse_______" + error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG, response.toString());
                    hideWaitDialog();
                    // optInt yields 0 when code is missing or not a number, so such a reply takes
                    // the code-0 branch.
                    int code = response.optInt("code");
                    switch (code) {
                        case 0:
                            ToastUtil.showToast(mContext, "修改失败,请重试!");
                            break;
                        case 1:
                            // updateGenderView set selectedGender before saving, so the caller
                            // gets the text of the tapped row, not the numeric code.
                            Intent data = new Intent();
                            data.putExtra("modifyGender", selectedGender);
                            setResult(200, data);
                            finish();
                            break;
                        default:
                            ToastUtil.showToast(mContext, "修改失败,请稍后重试!");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_modify_back:
                this.finish();
                break;
            // Each row first updates the view with its index and then saves with the server code;
            // the index and code pairs are (0,1), (1,0) and (2,2).
            case R.id.rl_man:
                updateGenderView(0);
                saveGender(1);
                break;
            case R.id.rl_felman:
                updateGenderView(1);
                saveGender(0);
                break;
            case R.id.rl_other:
                updateGenderView(2);
                saveGender(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_gender);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Intent intent = getIntent();
        // gender must be read before initViews, which preselects from it.
        gender = intent.getStringExtra("gender");
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // These page-end and pause calls pair with the page-start and resume calls in onResume,
        // all keyed by TAG.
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
