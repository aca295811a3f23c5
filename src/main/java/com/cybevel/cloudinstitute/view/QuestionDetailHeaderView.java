/*
 * Builds the header shown above a question's answers. It inflates a layout and fills the asker's
 * name, avatar, text, picture, reward, source tag and role badge from AskInfoData, plus an
 * optional best-answer block from AskCommentData. One onClick handles every tap: it opens the
 * image, answer, edit or exam-point screens, or sends follow, unfollow and like requests. Request
 * callbacks write their results back into askInfoData and the like store in UserLinkModel, so
 * later taps branch on the updated flags. The owner calls setCommentData after construction to
 * show or hide the best-answer block, and only setBest attaches the like listener.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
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
import com.cybevel.cloudinstitute.listener.RefreshCallback;
import com.cybevel.cloudinstitute.data.AskCommentData;
import com.cybevel.cloudinstitute.data.AskInfoData;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.UserLinkBean;
import com.cybevel.cloudinstitute.model.UserLinkModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.AddMsgActivity;
import com.cybevel.cloudinstitute.ui.activity.AddQuestionActivity;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.ToExamPoActivity;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.RoundedImageDisplayer;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题详情头部
 */
public class QuestionDetailHeaderView extends LinearLayout implements View.OnClickListener {
    /**
     * Used for resources, toasts, dialogs and starting activities; it must be able to start
     * activities for every tap target.
     */
    private Context mContext;
    /**
     * Current user id, read at construction and read again on every tap so that a login after the
     * header was built is picked up; onClick treats values above zero as logged in.
     */
    private int uid;
    /**
     * Question shown in the top block; the follow and unfollow callbacks change its attention
     * flag, and onClick reads that flag to pick the next request.
     */
    private AskInfoData askInfoData;
    /**
     * Comment shown in the best-answer block; may be null, and setCommentData replaces it.
     */
    private AskCommentData mCommentData;

    private ImageView avatar;
    private TextView user_name;
    private TextView iv_marke;
    private TextView content;
    private TextView answer_count;
    private ImageView ask_img;

    private LinearLayout btn_attention;
    private LinearLayout btn_answer;
    private TextView tv_attention;
    private TextView tv_question_detail_coins;//学金币悬赏

    private ImageView iv_attention;

    /**
     * Row that links to an exam point or a test paper; hidden when neither name is set.
     */
    private RelativeLayout v_result_tag;
    private TextView tv_parse_txt;

    /**
     * Avatar options for the best-answer block; built at the end of the constructor and used only
     * by setBest.
     */
    private DisplayImageOptions options;

    /**
     * Views of the best-answer block below; setBest fills them from mCommentData.
     */
    private TextView mTv_Accept_Answer;
    private TextView mTv_Username;
    private TextView mTv_Content;
    private TextView mTv_Time;
    private TextView mTv_BestIndicator;
    private TextView mTv_Best_Ask;
    private ImageView mImg_adavar;
    private ImageView v_rect;
    /**
     * Container of the best-answer block; setCommentData sets its visibility and
     * setHeaderViewListener checks it.
     */
    private LinearLayout mInclude_question_header;
    private ImageView mImg_Zan;
    private LinearLayout mLinearZan;
    private TextView mTv_Zancount;
    private TextView mTv_marke;
    /**
     * Owner callback invoked after a like succeeds.
     */
    private RefreshCallback mHeaderRefreshListener;

    public QuestionDetailHeaderView(Context context, AskInfoData askInfoData, AskCommentData mCommentData) {
        // The field assignments must come before initView, which reads mCommentData, and inflation
        // must come before initView, whose findViewById calls need the inflated children.
        super(context);
        mContext = context;
        this.askInfoData = askInfoData;
        this.mCommentData = mCommentData;

        // Snapshot only; onClick reads the id again before acting.
        uid = BaseApplication.getInstance().getUserId();

        // Attaches the layout as children of this LinearLayout rather than returning a separate
        // view.
        LayoutInflater.from(context).inflate(R.layout.header_question_detail_layout, this);

        // initView binds the fields that setData writes into, so it has to run first.
        initView();
        setData();

        // Loading, empty and failed images all show the same placeholder; RGB_565 stores two bytes
        // per pixel instead of four, and the displayer draws the avatar rounded.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_user2)
                .showImageOnFail(R.drawable.img_user2)
                .showImageOnLoading(R.drawable.img_user2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedImageDisplayer())
                .build();
    }

    /**
     * Unfollows: posts askId and uid. When the result code is 1, it shows a toast, restores the
     * outline icon and sets isAttention to 0, so the next tap on the button follows again. Any
     * other code or a network error leaves the icon and flag as they were.
     */
    private void delAttention() {
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("askId", String.valueOf(askInfoData.getId()));
        params.put("uid", String.valueOf(uid));
        GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST,
                "http://api.askapp.example/api/ask/attention/del_attention", Base.class, params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base response) {
                if (response.getCode() == 1) {
                    ToastUtil.showSignToast(mContext, true, "取消成功", null, null, null);
                    iv_attention.setImageResource(R.drawable.icon_collection);
                    askInfoData.setIsAttention(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // HttpRetryPolicy sets the timeout and retry behaviour of this request.
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    /**
     * Ids ending in 1 belong to the question block; the same names without the suffix belong to
     * the best-answer include. Only four views get the click listener here; the like layout gets
     * it later in setBest.
     */
    private void initView() {
        avatar = (ImageView) findViewById(R.id.avatar);
        ask_img = (ImageView) findViewById(R.id.ask_img);
        user_name = (TextView) findViewById(R.id.user_name1);
        v_rect = (ImageView) findViewById(R.id.v_rect);
        iv_marke = (TextView) findViewById(R.id.iv_marke1);
        tv_parse_txt = (TextView) findViewById(R.id.tv_parse_txt);
        answer_count = (TextView) findViewById(R.id.answer_count);
        btn_answer = (LinearLayout) findViewById(R.id.btn_answer);
        btn_attention = (LinearLayout) findViewById(R.id.btn_attention);
        v_result_tag = (RelativeLayout) findViewById(R.id.v_result_tag);

        content = (TextView) findViewById(R.id.content1);
        iv_attention = (ImageView) findViewById(R.id.iv_attention);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        tv_question_detail_coins = (TextView) findViewById(R.id.tv_question_detail_coins);

        //最佳答案
        mInclude_question_header = (LinearLayout) findViewById(R.id.include_question_header);
        mTv_BestIndicator = (TextView) findViewById(R.id.tv_best_indicator);
        mLinearZan = (LinearLayout) findViewById(R.id.zan_layout);

        mTv_Username = (TextView) findViewById(R.id.user_name);
        mTv_Content = (TextView) findViewById(R.id.content);
        mTv_marke = (TextView) findViewById(R.id.iv_marke);
        mTv_Accept_Answer = (TextView) findViewById(R.id.tv_accept_answer);
        mTv_Zancount = (TextView) findViewById(R.id.zan_count);
        mTv_Time = (TextView) findViewById(R.id.tv_time);//时间
        mImg_adavar = (ImageView) findViewById(R.id.iv_avatar);
        mTv_Best_Ask = (TextView) findViewById(R.id.tv_answer_detail_ask);//最佳答案tv
        // The best-answer label inside the include is always hidden in this header.
        mTv_Best_Ask.setVisibility(View.GONE);
        //是否点过赞
        mImg_Zan = (ImageView) findViewById(R.id.img_zan_);
        // If the user and message pair is already stored in UserLinkModel, the filled like icon is
        // shown. Only the comment passed to the constructor is checked here; setHeaderZan repeats
        // the check for a later comment.
        if (mCommentData != null) {
            int msgId = mCommentData.getId();//点赞二级评论字段
            int userId = BaseApplication.getInstance().getUserId();
            boolean isShouLove = UserLinkModel.isContain(new UserLinkBean(userId, msgId));
            if (isShouLove) {
                mImg_Zan.setImageResource(R.drawable.icon_fabulous2);
            }
        }


        btn_answer.setOnClickListener(this);
        btn_attention.setOnClickListener(this);
        ask_img.setOnClickListener(this);
        v_result_tag.setOnClickListener(this);
    }

    /**
     * Fills the question block; does nothing when askInfoData is null.
     */
    private void setData() {
        if (askInfoData != null) {
            int reward_gold = askInfoData.getReward_gold();
            // The reward label appears only for a positive value: 50 shows the reward text with
            // 50, while 0 or a negative value hides the label.
            if (reward_gold > 0) {
                tv_question_detail_coins.setText("悬赏" + reward_gold);
            } else {
                tv_question_detail_coins.setVisibility(GONE);
            }
            user_name.setText(askInfoData.getUser_name());
            content.setText(askInfoData.getContent());
            answer_count.setText("(" + String.valueOf(askInfoData.getAsk_count()) + ")");
            // The user image path is appended to a fixed host prefix, so it is expected to be a
            // relative path.
            ImageLoaderHelper.getInstance().displayAvatar("http://www.askapp.example" + askInfoData.getUser_img(), avatar);

            // An empty small-image path hides the picture. Otherwise the small image is shown, and
            // tapping it opens the full image from getImg.
            if (askInfoData.getSmall_img().equals("")) {
                ask_img.setVisibility(GONE);
            } else {
                ask_img.setVisibility(VISIBLE);
                ImageLoaderHelper.getInstance().displayContent("http://api.askapp.example" + askInfoData.getSmall_img(), ask_img);
            }

            // This first decision uses the test-item id, but the name-based block below always
            // overwrites the visibility. For example, id 5 with both names empty ends up hidden.
            if (askInfoData.getTestitems_id() != 0) {
                v_result_tag.setVisibility(View.VISIBLE);
                tv_parse_txt.setTextColor(mContext.getResources().getColor(R.color.tab_main_text_gray));
                tv_parse_txt.setText("来自考点" + " :" + askInfoData.getTestitemsName());
            } else {
                v_result_tag.setVisibility(View.GONE);
            }

            //主要提问者
            if (askInfoData.getUser_id() == uid) {
                // The asker sees an edit button instead of follow. An editStatus of 1 styles it as
                // active, any other value greys it out, and onClick opens the editor only when the
                // status is 1.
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
                // Other users see the follow state: 1 gives the filled icon and every other value
                // the outline icon.
                if (askInfoData.getIsAttention() == 1) {
                    iv_attention.setImageResource(R.drawable.icon_collection2);
                } else {
                    iv_attention.setImageResource(R.drawable.icon_collection);
                }
            }

            // A test-item name takes precedence over a test-paper name, and each sets its own
            // icon. A tap on the row still passes testitems_id, even when only the paper name was
            // shown.
            if (!TextUtils.isEmpty(askInfoData.getTestitemsName())) {
                v_result_tag.setVisibility(View.VISIBLE);
                tv_parse_txt.setTextColor(mContext.getResources().getColor(R.color.tab_main_text_gray));
                tv_parse_txt.setText("来自考点" + ":" + askInfoData.getTestitemsName());
                v_rect.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_group));
            } else if (!TextUtils.isEmpty(askInfoData.getTestpaperName())) {
                v_rect.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_form_questions));
                v_result_tag.setVisibility(View.VISIBLE);
                tv_parse_txt.setTextColor(mContext.getResources().getColor(R.color.tab_main_text_gray));
                tv_parse_txt.setText("来自试题" + ":" + askInfoData.getTestpaperName());
            } else {
                v_result_tag.setVisibility(View.GONE);
            }

            //头像标识符
            if (askInfoData.getIsCertifiedTeacher() == 1) {  //判断是否为教师
                // The badge chain checks certified teacher first, then assistant, then VIP, and
                // applies only the first match; a user flagged as both teacher and VIP gets the
                // red teacher badge.
                user_name.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
                iv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
                iv_marke.setTextColor(ResourceUtil.getColor(R.color.white));
                iv_marke.setText("认证教师");
            } else if (askInfoData.getIsAssistant() == 1) {  //判断是否为助理教师
                user_name.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
                iv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
                iv_marke.setTextColor(ResourceUtil.getColor(R.color.white));
                iv_marke.setText("助理教师");
            } else if (askInfoData.getIsVip() == 1) { //判断是否为vip
                user_name.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
                iv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
                // VIP uses an image background with no text.
                iv_marke.setText("");
            } else {
                user_name.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
                // Clearing the background and text removes the badge entirely.
                iv_marke.setBackgroundDrawable(null);
                iv_marke.setText("");
            }

        }
    }

    /**
     * 回答点赞
     */
    public void addLike(final UserLinkBean userLinkBean) {
        // Likes the best answer by posting uid and the comment id. On code 1 it shows the rewards,
        // shows a level-up dialog if needed and notifies the owner. It then disables the like
        // layout, shows the filled icon and displays top_count plus one. Finally it marks the bean
        // clicked and adds it to UserLinkModel, the store that onClick and setHeaderZan query
        // before liking. A network error shows a retry-later toast.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("msgId", String.valueOf(mCommentData.getId()));
        HttpUtil.post("http://api.askapp.example/api/ask/top_count", params, new HttpUtil.CallBack<Base>() {
            @Override
            public void onResponse(Base response) {
                if (response.getCode() == 1) {
                    if (response.getCode() == 1) {
                        // Each reward value of zero is passed as null instead of as "0".
                        ToastUtil.showSignToast(mContext, true, "点赞成功!",
                                response.getAddGoldValue() != 0 ? String.valueOf(response.getAddGoldValue()) : null,
                                response.getAddExperienceValue() != 0 ? String.valueOf(response.getAddExperienceValue()) : null,
                                response.getAddIntegralValue() != 0 ? String.valueOf(response.getAddIntegralValue()) : null);
                    }
                    // The dialog shows the new level and the upgrade gold; its button listener
                    // does nothing beyond closing through the dialog.
                    if (response.getIsUpgrade() == 1) {
                        new CustomUpgradedDialog(mContext).builder().setLevel(response.getCurrentLevel())
                                .setMsg("奖励" + response.getUpgradeGoldValue() + "学金币").setNegativeButton("我知道了", new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                            }
                        }).show();
                    }
                    // The owner is notified before the local views change.
                    if (mHeaderRefreshListener != null) {
                        mHeaderRefreshListener.onRefresh();
                    }

                    mLinearZan.setClickable(false);
                    mImg_Zan.setImageResource(R.drawable.icon_fabulous2);
                    // The count comes from the data, not the view: a top_count of 7 displays 8.
                    mTv_Zancount.setText("" + (mCommentData.getTop_count() + 1));
                    userLinkBean.setClick(true);
                    UserLinkModel.addUserLinkBean(userLinkBean);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(mContext, "网络错误，请稍后再试");
            }
        });
    }

    /**
     * 关注时调用
     */
    public void doAttention() {
        // Follows the question with the same askId and uid parameters as delAttention. On code 1
        // it shows the rewards, shows the level-up dialog when isUpgrade is 1, switches to the
        // filled icon and sets isAttention to 1. Other codes and errors change nothing.
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("askId", String.valueOf(askInfoData.getId()));
        params.put("uid", String.valueOf(uid));
        GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST,
                "http://api.askapp.example/api/ask/attention/add_attention", Base.class, params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base response) {
                if (response.getCode() == 1) {
                    if (response.getCode() == 1) {
                        ToastUtil.showSignToast(mContext, true, "关注成功!",
                                response.getAddGoldValue() != 0 ? String.valueOf(response.getAddGoldValue()) : null,
                                response.getAddExperienceValue() != 0 ? String.valueOf(response.getAddExperienceValue()) : null,
                                response.getAddIntegralValue() != 0 ? String.valueOf(response.getAddIntegralValue()) : null);
                    }
                    if (response.getIsUpgrade() == 1) {
                        new CustomUpgradedDialog(mContext).builder().setLevel(response.getCurrentLevel())
                                .setMsg("奖励" + response.getUpgradeGoldValue() + "学金币").setNegativeButton("我知道了", new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                            }
                        }).show();
                    }
                    iv_attention.setImageResource(R.drawable.icon_collection2);
                    // Flipping the flag routes the next tap on the button to delAttention.
                    askInfoData.setIsAttention(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    public AskCommentData getCommentData() {
        return mCommentData;
    }

    @Override
    public void onClick(View view) {
        // A user who logged in after the header was built is recognised here; uid of 0 or below
        // sends the answer and attention buttons to the login screen.
        uid = BaseApplication.getInstance().getUserId();
        switch (view.getId()) {
            case R.id.ask_img:
                Intent intent = new Intent(mContext, AskImageActivity.class);
                // The full image path is passed, not the small one shown in the header.
                intent.putExtra("img", askInfoData.getImg());
                mContext.startActivity(intent);
                break;
            case R.id.btn_answer:
                if (uid > 0) {
                    Intent intent1 = new Intent(mContext, AddMsgActivity.class);
                    // putExtra only accepts this object if AskInfoData is Serializable or
                    // Parcelable.
                    intent1.putExtra("AskInfoData", askInfoData);
                    mContext.startActivity(intent1);
                } else {
                    AccountNavigator.startLoginActivity(mContext);
                }
                break;
            case R.id.btn_attention:
                if (uid > 0) {
                    // For a non-owner, isAttention 0 follows and 1 unfollows; any other value does
                    // nothing. For the owner, the editor opens only when editStatus is 1;
                    // otherwise the tap is ignored.
                    if (askInfoData.getUser_id() != uid) {
                        if (askInfoData.getIsAttention() == 0) {
                            doAttention();
                        } else if (askInfoData.getIsAttention() == 1) {
                            delAttention();
                        }
                    } else if (askInfoData.getEditStatus() == 1) {
                        //只有在编辑状态下才能编辑
                        Intent intent1 = new Intent(mContext, AddQuestionActivity.class);
                        intent1.putExtra("AskInfoData", askInfoData);
                        mContext.startActivity(intent1);
                    }
                } else {
                    AccountNavigator.startLoginActivity(mContext);
                }
                break;
            case R.id.v_result_tag:
                // The id sent is testitems_id, which can be 0 when the row was shown for a
                // test-paper name.
                Intent intent1 = new Intent(mContext, ToExamPoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", askInfoData.getTestitems_id());
                intent1.putExtras(bundle);
                mContext.startActivity(intent1);
                break;
            case R.id.zan_layout:
                // Login here is judged by isLoggedIn rather than uid. A pair already stored in
                // UserLinkModel skips the request, so a second tap does not post again.
                if (BaseApplication.getInstance().isLoggedIn()) {
                    int msgId = mCommentData.getId();//点赞二级评论字段
                    int userId = BaseApplication.getInstance().getUserId();
                    UserLinkBean userLinkBean = new UserLinkBean(userId, msgId);
                    boolean isShouLove = UserLinkModel.isContain(userLinkBean);
                    if (!isShouLove) {
                        addLike(userLinkBean);
                    }
                } else {
                    ToastUtil.showToast(mContext, R.string.unlogin);
                    AccountNavigator.startLoginActivity(mContext);
                }
                break;
        }
    }

    /**
     * Fills the best-answer block from mCommentData and registers the like listener; does nothing
     * when the comment is null.
     */
    public void setBest() {
        if (mCommentData != null) {
            String user_name = mCommentData.getUser_name();
            mLinearZan.setOnClickListener(this);
            mTv_Username.setText(user_name);

            // A reply gets a grey "@name" prefix before the black content. htmlEncode keeps user
            // text from being parsed as markup by Html.fromHtml, so content "a<b" renders as
            // "a<b". String.valueOf turns a null name or content into the text "null".
            if (mCommentData.getTo_user_id() != 0) {
                String userNane = "<font color=\"#c8c8c8\"> @" + TextUtils.htmlEncode(String.valueOf(mCommentData.getTo_user_name())) + "  </font>"
                        + "<font color=\"#000000\">" + TextUtils.htmlEncode(String.valueOf(mCommentData.getContent())) + "</font>";
                mTv_Content.setText(Html.fromHtml(userNane));
            } else {
                String userNane = "<font color=\"#000000\">" + TextUtils.htmlEncode(String.valueOf(mCommentData.getContent())) + "</font>";
                mTv_Content.setText(Html.fromHtml(userNane));
            }
            mTv_Accept_Answer.setVisibility(VISIBLE);
            mTv_Accept_Answer.setText("最佳答案");
            mTv_Accept_Answer.setTextColor(mContext.getResources().getColor(R.color.tab_main_text_green));
            mTv_Accept_Answer.setBackgroundDrawable(null);
            mTv_Time.setText(StringUtil2.formatTime(mCommentData.getCreate_time()));
            // Zero likes shows the placeholder word instead of "0"; setHeaderZan recognises that
            // word.
            if (mCommentData.getTop_count() > 0) {
                mTv_Zancount.setText(String.valueOf(mCommentData.getTop_count()));
            } else {
                mTv_Zancount.setText("点赞");
            }

            // Status 0 greys the content and hides the like layout; INVISIBLE keeps its space in
            // the layout.
            if (mCommentData.getStatus() == 0) {
                mTv_Content.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_gray));
                mLinearZan.setVisibility(INVISIBLE);
            } else {
                mTv_Content.setTextColor(ResourceUtil.getColor(R.color.linchartset));//linchartset变色
                mLinearZan.setVisibility(VISIBLE);
            }

            // Same badge precedence as the question block: teacher, then assistant, then VIP.
            if (mCommentData.getIsCertifiedTeacher() == 1) {  //判断是否为教师
                mTv_Username.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
                mTv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_red));
                mTv_marke.setTextColor(ResourceUtil.getColor(R.color.white));
                mTv_marke.setText("认证教师");
            } else if (mCommentData.getIsAssistant() == 1) {  //判断是否为助理教师
                mTv_Username.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_green));
                mTv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ellplise_green));
                mTv_marke.setTextColor(ResourceUtil.getColor(R.color.white));
                mTv_marke.setText("助理教师");
            } else if (mCommentData.getIsVip() == 1) { //判断是否为vip
                mTv_Username.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
                mTv_marke.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_vip_answer));
                mTv_marke.setText("");
            } else {
                mTv_Username.setTextColor(ResourceUtil.getColor(R.color.text_nomarl));
                mTv_marke.setBackgroundDrawable(null);
                mTv_marke.setText("");
            }
            // Uses ImageLoader directly with the rounded options built in the constructor, unlike
            // the question avatar.
            ImageLoader.getInstance().displayImage("http://www.askapp.example" + mCommentData.getUser_img(), mImg_adavar, options);
        }

    }

    /**
     * An is_accept of 1 shows the block and fills it through setBest, and 0 hides it. Any other
     * value leaves the visibility unchanged, while null hides the block.
     */
    public void setCommentData(AskCommentData commentData) {
        mCommentData = commentData;
        if (mCommentData != null) {
            int btns = mCommentData.getIs_accept();
            if (btns == 1) {
                mInclude_question_header.setVisibility(VISIBLE);
                mTv_BestIndicator.setVisibility(View.VISIBLE);
                setBest();
            } else if (btns == 0) {
                mInclude_question_header.setVisibility(View.GONE);
                mTv_BestIndicator.setVisibility(View.GONE);
            }
        } else {
            mInclude_question_header.setVisibility(View.GONE);
            mTv_BestIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Updates both the model and the view; ignored when there is no question data.
     */
    public void setContent(String content) {
        if (askInfoData != null) {
            askInfoData.setContent(content);
            this.content.setText(content);
        }
    }

    /**
     * Shows the count in parentheses: 12 becomes "(12)".
     */
    public void setCount(int count) {
        answer_count.setText("(" + String.valueOf(count) + ")");
    }

    public void setHeaderRefreshListener(RefreshCallback headerRefreshListener) {
        mHeaderRefreshListener = headerRefreshListener;
    }

    /**
     * The listener is attached only while the block is visible, so this should be called after
     * setCommentData has shown it.
     */
    public void setHeaderViewListener(OnClickListener listener) {
        if (mInclude_question_header != null && mInclude_question_header.getVisibility() == VISIBLE) {
            mInclude_question_header.setOnClickListener(listener);
        }
    }

    /**
     * Requires a non-null mCommentData. If the like is already stored, it shows the filled icon,
     * disables the layout and adds one to the shown count: the placeholder word becomes "1" and
     * "7" becomes "8". The text must be that word or digits; any other text makes Integer.valueOf
     * throw NumberFormatException.
     */
    public void setHeaderZan() {
        int msgId = mCommentData.getId();
        int userId = BaseApplication.getInstance().getUserId();
        UserLinkBean userLinkBean = new UserLinkBean(userId, msgId);
        boolean isShouLove = UserLinkModel.isContain(userLinkBean);
        if (isShouLove) {
            mImg_Zan.setImageResource(R.drawable.icon_fabulous2);
            mLinearZan.setClickable(false);
            String trim = mTv_Zancount.getText().toString().trim();
            if (!StringUtil2.isEmpty(trim)) {
                if (trim.equals("点赞")) {
                    mTv_Zancount.setText("1");
                } else {
                    mTv_Zancount.setText("" + (Integer.valueOf(trim) + 1));
                }

            }

        }
    }


}
