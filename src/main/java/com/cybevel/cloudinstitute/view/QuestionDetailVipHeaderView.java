/*
 * Builds the header for a question detail screen from one AskInfoData: it fills in the asker, the
 * text, the answer count, an optional picture, a source tag and a role badge, and wires four
 * clickable areas. The constructor inflates the layout, looks up the views and then fills them, in
 * that order, because setData writes into the views that initView looks up. The uid field and
 * askInfoData are shared by every method: onClick reads the current user id again, then either
 * starts other screens or calls doAttention or delAttention. Those two POST the question id and
 * user id, and on a success code they flip askInfoData's attention flag, which decides the next
 * click.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AskInfoData;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.ui.activity.AddQuestionActivity;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.QuestionChersultActivity;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout-backed header view that also acts as the click listener for the answer button, the
 * attention/edit button, the question picture and the source tag.
 */
public class QuestionDetailVipHeaderView extends LinearLayout implements View.OnClickListener {
    private ImageView iv_attention;
    private TextView tv_attention;
    private TextView user_name;
    private TextView iv_marke;
    private TextView content;
    private TextView answer_count;
    private ImageView avatar;
    private ImageView ask_img;
    private TextView tv_parse_txt;
    private LinearLayout btn_answer;
    private LinearLayout btn_attention;
    private RelativeLayout v_result_tag;
    private ImageView v_rect;

    /**
     * Model shared by display and click handling; doAttention, delAttention and setContent change
     * it in place, so intents started later carry the updated values.
     */
    private AskInfoData askInfoData;
    private DisplayImageOptions options;
    private Context mContext;

    /**
     * Current user id, read at construction and read again on every click; a value above 0 is
     * treated as logged in, and equality with the question's user id marks the viewer as the
     * author.
     */
    private int uid;

    public QuestionDetailVipHeaderView(Context context, AskInfoData data) {
        super(context);
        mContext = context;
        askInfoData = data;
        uid = BaseApplication.getInstance().getUserId();
        LayoutInflater.from(context).inflate(R.layout.header_question_detail_vip_layout, this);
        initView();
        setData();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_user2).showImageOnFail(R.drawable.img_user2)
                .showImageOnLoading(R.drawable.img_user2).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedImageDisplayer())
                .build();
    }

    /**
     * 取消关注
     */
    private void delAttention() {
        // Removes the current user's attention from the question; onClick calls this only when
        // askInfoData's attention flag is 1.
        RequestQueue queue = BaseApplication.getRequestQueue();
        Map<String, String> map = new HashMap<String, String>();
        map.put("askId", String.valueOf(askInfoData.getId()));
        map.put("uid", String.valueOf(uid));

        final Response.Listener<Base> listener = new Response.Listener<Base>() {
            @Override
            public void onResponse(Base data) {
                // Only code 1 counts as success; on any other code, or a request error, the icon
                // and flag stay as they were, so a later click sends delete again.
                if (data.getCode() == 1) {
                    ToastUtil.showSignToast(mContext, true, "取消成功", null, null, null);
                    iv_attention.setImageResource(R.drawable.icon_collection);
                    // Setting the flag to 0 makes the next attention click in onClick go to
                    // doAttention instead.
                    askInfoData.setIsAttention(0);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST,
                "http://api.edu.example/api/ask/attention/del_attention", Base.class, map, listener, errorListener);
        // Both attention requests use the same retry policy before they go onto the
        // application-wide queue.
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    /**
     * Must run before setData, since every field written there is looked up here.
     */
    private void initView() {
        avatar = (ImageView) findViewById(R.id.avatar);
        ask_img = (ImageView) findViewById(R.id.ask_img);
        v_rect = (ImageView) findViewById(R.id.v_rect);
        user_name = (TextView) findViewById(R.id.user_name);
        iv_marke = (TextView) findViewById(R.id.iv_marke);
        tv_parse_txt = (TextView) findViewById(R.id.tv_parse_txt);
        answer_count = (TextView) findViewById(R.id.answer_count);
        btn_answer = (LinearLayout) findViewById(R.id.btn_answer);
        btn_attention = (LinearLayout) findViewById(R.id.btn_attention);
        v_result_tag = (RelativeLayout) findViewById(R.id.v_result_tag);
        content = (TextView) findViewById(R.id.content);
        iv_attention = (ImageView) findViewById(R.id.iv_attention);
        tv_attention = (TextView) findViewById(R.id.tv_attention);

        btn_answer.setOnClickListener(this);
        btn_attention.setOnClickListener(this);
        ask_img.setOnClickListener(this);
        v_result_tag.setOnClickListener(this);
    }

    /**
     * Does nothing when the data is null, leaving the layout's defaults in place.
     */
    private void setData() {
        if (askInfoData != null) {
            user_name.setText(askInfoData.getUser_name());
            content.setText(askInfoData.getContent());
            // Wraps the count in parentheses, so a count of 5 shows "(5)"; setCount uses the same
            // format.
            answer_count.setText("(" + String.valueOf(askInfoData.getAsk_count() + ")"));
            ImageLoaderHelper.getInstance().displayAvatar("http://www.edu.example" + askInfoData.getUser_img(), avatar);
            String img = askInfoData.getSmall_img();
            // An empty small-image path hides the picture; any other value is appended to the
            // server base and loaded.
            if (img.equals("")) {
                ask_img.setVisibility(GONE);
            } else {
                ask_img.setVisibility(VISIBLE);
                ImageLoaderHelper.getInstance().displayImage("http://api.edu.example" + askInfoData.getSmall_img(),
                        ask_img);
            }

            // The author sees an edit control in place of attention, and its colours show whether
            // editing is allowed: white with dark text when getEditStatus() is 1, grey otherwise.
            // Everyone else sees the filled or empty attention icon from the flag.
            if (askInfoData.getUser_id() == uid) {
                iv_attention.setImageResource(R.drawable.icon_answer_edit);
                tv_attention.setText("编辑");
                if (askInfoData.getEditStatus() == 1) {
                    btn_attention.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    tv_attention.setTextColor(mContext.getResources().getColor(R.color.transparent_black_tip));
                } else {
                    btn_attention.setBackgroundColor(mContext.getResources().getColor(R.color.text_light_gray));
                    tv_attention.setTextColor(mContext.getResources().getColor(R.color.tab_main_text_gray));
                }
            } else {
                if (askInfoData.getIsAttention() == 1) {
                    iv_attention.setImageResource(R.drawable.icon_collection2);
                } else {
                    iv_attention.setImageResource(R.drawable.icon_collection);
                }
            }

            // The exam-point name wins over the paper name when both are set; onClick's
            // v_result_tag branch checks them in the same order, so the label and its target
            // screen always match.
            if (!TextUtils.isEmpty(askInfoData.getTestitemsName())) {
                v_result_tag.setVisibility(VISIBLE);
                tv_parse_txt.setTextColor(mContext.getResources().getColor(R.color.tab_main_text_gray));
                tv_parse_txt.setText("来自考点" + ":" + askInfoData.getTestitemsName());
                v_rect.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_group));
            } else if (!TextUtils.isEmpty(askInfoData.getTestpaperName())) {
                v_rect.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_form_questions));
                v_result_tag.setVisibility(VISIBLE);
                tv_parse_txt.setTextColor(mContext.getResources().getColor(R.color.tab_main_text_gray));
                tv_parse_txt.setText("来自试题" + ":" + askInfoData.getTestpaperName());
            } else {
                v_result_tag.setVisibility(GONE);
            }

            // Badges are chosen by priority: certified teacher first, then assistant, then VIP,
            // then no badge. Each branch sets colour, background and text, so nothing from an
            // earlier state is left behind.
            if (askInfoData.getIsCertifiedTeacher() == 1) {
                user_name.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
                iv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
                iv_marke.setTextColor(ResourceUtil.getColor(R.color.white));
                iv_marke.setText("认证教师");
            } else if (askInfoData.getIsAssistant() == 1) {
                user_name.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
                iv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
                iv_marke.setTextColor(ResourceUtil.getColor(R.color.white));
                iv_marke.setText("助理教师");
            } else if (askInfoData.getIsVip() == 1) {
                user_name.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
                iv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
                iv_marke.setText("");
            } else {
                user_name.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
                iv_marke.setBackgroundDrawable(null);
                iv_marke.setText("");
            }
        }
    }

    /**
     * 关注
     */
    public void doAttention() {
        // Adds the current user's attention to the question; onClick calls this when askInfoData's
        // attention flag is 0.
        RequestQueue queue = BaseApplication.getRequestQueue();
        Map<String, String> map = new HashMap<String, String>();
        map.put("askId", String.valueOf(askInfoData.getId()));
        map.put("uid", String.valueOf(uid));

        final Response.Listener<Base> listener = new Response.Listener<Base>() {
            @Override
            public void onResponse(Base data) {
                if (data.getCode() == 1) {
                    if (data.getCode() == 1) {
                        LogUtil.logInfo("--------rewardData------->",
                                data.toString());
                        String str1 = null, str2, str3;
                        // A reward value of 0 becomes null, so the toast leaves that reward out.
                        // For example, gold 5 with experience and points 0 passes "5", null, null.
                        if (data.getAddGoldValue() == 0) {
                            str1 = null;
                        } else {
                            str1 = String.valueOf(data.getAddGoldValue());
                        }
                        if (data.getAddExperienceValue() == 0) {
                            str2 = null;
                        } else {
                            str2 = String.valueOf(data.getAddExperienceValue());
                        }
                        if (data.getAddIntegralValue() == 0) {
                            str3 = null;
                        } else {
                            str3 = String.valueOf(data.getAddIntegralValue());
                        }
                        ToastUtil.showSignToast(mContext, true, "关注成功!", str1, str2, str3);
                    }
                    // When the server reports a level-up, a dialog shows the new level and the
                    // gold bonus; its only button just closes it.
                    if (data.getIsUpgrade() == 1) {
                        new CustomUpgradedDialog(mContext)
                                .builder()
                                .setLevel(data.getCurrentLevel())
                                .setMsg("奖励" + data.getUpgradeGoldValue() + "学金币")
                                .setNegativeButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                    iv_attention.setImageResource(R.drawable.icon_collection2);
                    // Setting the flag to 1 makes the next attention click in onClick go to
                    // delAttention.
                    askInfoData.setIsAttention(1);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST,
                "http://api.edu.example/api/ask/attention/add_attention", Base.class, map, listener, errorListener);
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Re-reads the user id because the user may have logged in or out since construction; the
        // login checks below use this fresh value.
        uid = BaseApplication.getInstance().getUserId();
        Intent i;
        switch (v.getId()) {
            case R.id.ask_img:
                i = new Intent(mContext, AskImageActivity.class);
                // Passes the full-size image path, while the header itself shows the small one.
                i.putExtra("img", askInfoData.getImg());
                mContext.startActivity(i);
                break;
            case R.id.btn_answer:
                if (uid > 0) {
                    i = new Intent(mContext, AddMsgActivity.class);
                    i.putExtra("AskInfoData", askInfoData);
                    mContext.startActivity(i);
                } else {
                    AccountNavigator.startLoginActivity(mContext);
                }
                break;
            case R.id.btn_attention:
                if (uid > 0) {
                    // Non-authors toggle attention by flag: 0 adds and 1 removes. Any other value
                    // does nothing.
                    if (askInfoData.getUser_id() != uid) {
                        if (askInfoData.getIsAttention() == 0) {
                            doAttention();
                        } else if (askInfoData.getIsAttention() == 1) {
                            delAttention();
                        }
                    } else if (askInfoData.getEditStatus() == 1) {
                        // For the author the button means edit, and it opens the edit screen only
                        // when getEditStatus() is 1.
                        i = new Intent(mContext, AddQuestionActivity.class);
                        i.putExtra("AskInfoData", askInfoData);
                        mContext.startActivity(i);
                    }
                } else {
                    AccountNavigator.startLoginActivity(mContext);
                }
                break;
            case R.id.v_result_tag:
                // Opens the exam-point screen with the test item id, or else the question screen
                // with the question id. When neither name is set the tag is hidden, so this branch
                // does nothing.
                if (!TextUtils.isEmpty(askInfoData.getTestitemsName())) {
                    Intent intent = new Intent(mContext, ToExamPoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", askInfoData.getTestitems_id());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (!TextUtils.isEmpty(askInfoData.getTestpaperName())) {
                    Intent intent = new Intent(mContext, QuestionChersultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("questionId", askInfoData.getQuestion_id());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates both the model and the view, so the edit and answer screens opened later get the new
     * text.
     */
    public void setContent(String content1) {
        if (askInfoData != null) {
            askInfoData.setContent(content1);
            content.setText(content1);
        }
    }

    /**
     * Changes only the shown count; askInfoData's stored count is not updated.
     */
    public void setCount(int count) {
        answer_count.setText("(" + String.valueOf(count) + ")");

    }
}
