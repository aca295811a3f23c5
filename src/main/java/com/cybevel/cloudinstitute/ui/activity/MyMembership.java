/*
 * Shows the user's membership page: total experience, current level with icon and progress bar, a
 * VIP badge, and a list of daily reward tasks that can be claimed. onCreate sets up every view and
 * then sends two independent requests. The level summary is bound by bindUserLevel; the task list
 * is bound by bindMissionList, which hands each task section to its own bind method. Each task row
 * has three layouts chosen by the server's isGet flag: in progress, claimable or claimed. Tapping
 * a claimable row sends a claim with a numeric type code, switches that row to claimed, shows a
 * reward toast and possibly a level-up dialog, then reloads the level summary. The views must
 * exist before any request is sent, because every callback writes to them.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.CheckInData;
import com.cybevel.cloudinstitute.data.GetGoldData;
import com.cybevel.cloudinstitute.data.MissionListData;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.data.UserLevelData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.event.MainIndexEvent;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.TextProgressBar;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * The activity handles its own clicks: initViews sets it as the listener on the back button, the
 * claim checkboxes, the go-to links and the navigation rows, and onClick dispatches on the clicked
 * view's id.
 */
public class MyMembership extends BaseActivity {

    private ImageView backButton;
    private TextView tvExp;
    private TextView tvLevelName;
    private ImageView ivLevelIcon;
    private TextView tvConins;
    private View viewLl2;
    /**
     * tvCheckInDays shows the running check-in day count. Both bindCheckIn and the success
     * callback of checkIn write to it.
     */
    private TextView tvLevelStart, tvLevelEnd, tvCheckInDays;
    /**
     * There is one claim button per task. Checked and not clickable means claimed; unchecked and
     * clickable means claimable. Every button except cbCheckIn is shown only when its task's isGet
     * is 1 or 2; cbCheckIn is never hidden.
     */
    private CheckBox cbCheckIn, cbEveryday, cbTestItems, cbTestPaper, cbQuestionMsg, cbAsk, cbAskMsg;
    /**
     * tpbLevel shows level progress. Each task bar is visible only while its task's isGet is 0,
     * and only tpbTestItems has its text, progress and max filled in by this class.
     */
    private TextProgressBar tpbLevel, tpbEveryday, tpbTestItems, tpbTestPaper, tpbQuestion, tpbAnswer, tpbDiscussion;
    private ImageView ivVip;
    private RelativeLayout rlMore, rlVip;
    /**
     * Holds the check-in reward value copied from the latest task list in bindCheckIn.
     */
    private int checkInIntegral;
    private TextView tvCheckInIntegral, tvEverydayGold, tvEverydayIntegral;
    private TextView tvTestItemsGold, tvTestItemsIntegral, tvTestPaperGold, tvTestPaperExp, tvAskExp, tvAskMsgExp, tvQuestionMsgExp;
    private RelativeLayout rlStatements;
    /**
     * This overlay follows only the level request. It starts in the loading state, switches to the
     * error state when that request fails, and is hidden once bindUserLevel runs.
     */
    private JeaEmptyLayout emptyLayout;
    /**
     * These go-to links appear next to the task progress bars in state 0; onClick sends each one
     * to the screen where that task is done.
     */
    private TextView tvMembershipPlay, tvMembershipExam, tvMembershipReal, tvMembershipAsk, tvMembershipReply, tvMembershipDiscuss;
    /**
     * userId is captured once in onCreate and used only to build the VIP page address. The network
     * requests read the id from BaseApplication again each time they run.
     */
    private int userId;
    private int categoryId;
    /**
     * levelIcons and levelNames are parallel arrays indexed by level id 0 to 7. bindUserLevel
     * picks an entry by currentLevelId, and at max level it uses entries 6 and 7 as the two ends
     * of the progress range.
     */
    private int[] levelIcons = new int[]{R.drawable.icon_grade0, R.drawable.icon_grade1, R.drawable.icon_grade2,
            R.drawable.icon_grade3, R.drawable.icon_grade4, R.drawable.icon_grade5, R.drawable.icon_grade6,
            R.drawable.icon_grade7};
    private String[] levelNames = {"新人", "学员", "学咖", "学霸", "达人", "顾问", "专家", "智库"};

    /**
     * 获取任务列表
     */
    private void loadMissionList() {
        // Every request in this activity goes through the shared queue from BaseApplication, with
        // the parameters held in a string map.
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        String url = "http://app.example/api/user/mission/list";
        HashMap<String, String> map = new HashMap<String, String>();
        // The uid is read from BaseApplication when the request is built, not taken from the
        // userId field.
        map.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        GsonRequest<MissionListData> gsonRequest = new GsonRequest<MissionListData>(Request.Method.POST, url, MissionListData.class, map, new Response.Listener<MissionListData>() {
            @Override
            public void onResponse(MissionListData response) {
                // Only code 1 counts as success. A null response or any other code gets the same
                // toast as a network error.
                if (response != null && response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "getUserLevelData---onResponse----OK");
                    bindMissionList(response);
                } else {
                    LogUtil.logWarning(TAG, "getUserInfo----onResponse---BAD");
                    // A failed task list only shows a toast. The rows keep their layout defaults,
                    // and the overlay is left alone because it tracks the level request.
                    ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        // All requests here use the same HttpRetryPolicy, so retry behaviour changes in one place.
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * 答疑
     */
    private void bindAsk(MissionListData.AskBean bean) {
        int addExperienceValue = bean.getAddExperienceValue();
        int currentCount = bean.getCurrentCount();
        int isGet = bean.getIsGet();
        int totalCount = bean.getTotalCount();
        // The experience reward is shown with a leading plus sign; for example, 5 becomes "+5".
        tvAskExp.setText("+" + addExperienceValue);
        // isGet 0 shows the progress bar and go-to link and hides the claim button. isGet 1 shows
        // an orange, unchecked, clickable claim button. isGet 2 shows a grey, checked,
        // non-clickable claimed button. Any other value leaves the row unchanged.
        switch (isGet) {
            case 0:
                tpbQuestion.setVisibility(View.VISIBLE);
                tvMembershipAsk.setVisibility(View.VISIBLE);
                cbAsk.setVisibility(View.GONE);
                break;
            case 1:
                tpbQuestion.setVisibility(View.GONE);
                tvMembershipAsk.setVisibility(View.GONE);
                cbAsk.setVisibility(View.VISIBLE);
                cbAsk.setChecked(false);
                cbAsk.setClickable(true);
                cbAsk.setText("领取");
                cbAsk.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange1));
                break;
            case 2:
                tpbQuestion.setVisibility(View.GONE);
                tvMembershipAsk.setVisibility(View.GONE);
                cbAsk.setVisibility(View.VISIBLE);
                cbAsk.setChecked(true);
                cbAsk.setClickable(false);
                cbAsk.setText("已领取");
                cbAsk.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;
        }
    }

    /**
     * 回复任务
     */
    private void bindAskMsg(MissionListData.AskMsgBean bean) {
        int addExperienceValue = bean.getAddExperienceValue();
        int currentCount = bean.getCurrentCount();
        int isGet = bean.getIsGet();
        int totalCount = bean.getTotalCount();
        // The reply task is shown like the ask task: the experience reward, then one of the three
        // isGet layouts.
        tvAskMsgExp.setText("+" + addExperienceValue);
        // The isGet values follow the same rules as in bindAsk; here they switch tpbAnswer,
        // tvMembershipReply and cbAskMsg.
        switch (isGet) {
            case 0:
                tpbAnswer.setVisibility(View.VISIBLE);
                tvMembershipReply.setVisibility(View.VISIBLE);
                cbAskMsg.setVisibility(View.GONE);
                break;

            case 1:
                tpbAnswer.setVisibility(View.GONE);
                tvMembershipReply.setVisibility(View.GONE);
                cbAskMsg.setVisibility(View.VISIBLE);
                cbAskMsg.setChecked(false);
                cbAskMsg.setClickable(true);
                cbAskMsg.setText("领取");
                cbAskMsg.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange1));
                break;
            case 2:
                tpbAnswer.setVisibility(View.GONE);
                tvMembershipReply.setVisibility(View.GONE);
                cbAskMsg.setVisibility(View.VISIBLE);
                cbAskMsg.setChecked(true);
                cbAskMsg.setClickable(false);
                cbAskMsg.setText("已领取");
                cbAskMsg.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;
        }
    }

    /**
     * 签到
     */
    private void bindCheckIn(MissionListData.CheckInBean bean) {
        // The check-in reward is stored in the field as well as displayed.
        this.checkInIntegral = bean.getAddIntegralValue();
        int addIntegralValue = bean.getAddIntegralValue();
        int checkInCount = bean.getCheckInCount();
        tvCheckInIntegral.setText("+" + addIntegralValue);
        // The count goes into the day label; for example, a checkInCount of 3 shows day 3.
        tvCheckInDays.setText("第" + checkInCount + "天");
        LogUtil.logWarning(TAG, "第" + checkInCount + "天");
        // Only isGet 1 makes check-in claimable; every other value, including 0, shows it as
        // already claimed. Unlike the other tasks, check-in has no in-progress layout and its
        // button is never hidden.
        if (bean.getIsGet() == 1) {
            cbCheckIn.setChecked(false);
            cbCheckIn.setClickable(true);
            cbCheckIn.setText("签到领取");
            cbCheckIn.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange1));
        } else {
            cbCheckIn.setChecked(true);
            cbCheckIn.setClickable(false);
            cbCheckIn.setChecked(true);
            cbCheckIn.setText("已领取");
            cbCheckIn.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
        }
    }


    /**
     * 每日学习任务
     */
    private void bindEveryday(MissionListData.EverdayBean bean) {
        int addExperienceValue = bean.getAddExperienceValue();
        int addIntegralValue = bean.getAddIntegralValue();
        int addGoldValue = bean.getAddGoldValue();
        int currentCount = bean.getCurrentCount();
        int isGet = bean.getIsGet();
        // Only the gold and integral rewards are shown for the everyday task; each is prefixed
        // with a plus sign.
        tvEverydayGold.setText("+" + addGoldValue);
        tvEverydayIntegral.setText("+" + addIntegralValue);
        // This uses the same three isGet layouts as bindAsk. In state 0 the go-to link opens the
        // everyday learning flow through openTestResult.
        switch (isGet) {
            case 0:
                tpbEveryday.setVisibility(View.VISIBLE);
                tvMembershipPlay.setVisibility(View.VISIBLE);
                cbEveryday.setVisibility(View.GONE);
                break;
            case 1:
                tpbEveryday.setVisibility(View.GONE);
                tvMembershipPlay.setVisibility(View.GONE);
                cbEveryday.setVisibility(View.VISIBLE);
                cbEveryday.setChecked(false);
                cbEveryday.setClickable(true);
                cbEveryday.setText("领取");
                cbEveryday.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange1));
                break;
            case 2:
                tpbEveryday.setVisibility(View.GONE);
                tvMembershipPlay.setVisibility(View.GONE);
                cbEveryday.setVisibility(View.VISIBLE);
                cbEveryday.setClickable(false);
                cbEveryday.setChecked(true);
                cbEveryday.setText("已领取");
                cbEveryday.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;
        }
    }

    /**
     * 讨论任务
     */
    private void bindQuestionMsg(MissionListData.QuestionMsgBean bean) {
        int addExperienceValue = bean.getAddExperienceValue();
        int currentCount = bean.getCurrentCount();
        int isGet = bean.getIsGet();
        int totalCount = bean.getTotalCount();
        // The discussion task shows its experience reward and applies the same three isGet layouts
        // as bindAsk.
        tvQuestionMsgExp.setText("+" + addExperienceValue);
        switch (isGet) {
            case 0:
                tpbDiscussion.setVisibility(View.VISIBLE);
                tvMembershipDiscuss.setVisibility(View.VISIBLE);
                cbQuestionMsg.setVisibility(View.GONE);
                break;
            case 1:
                tpbDiscussion.setVisibility(View.GONE);
                tvMembershipDiscuss.setVisibility(View.GONE);
                cbQuestionMsg.setVisibility(View.VISIBLE);
                cbQuestionMsg.setChecked(false);
                cbQuestionMsg.setClickable(true);
                cbQuestionMsg.setText("领取");
                cbQuestionMsg.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange1));
                break;
            case 2:
                tpbDiscussion.setVisibility(View.GONE);
                tvMembershipDiscuss.setVisibility(View.GONE);
                cbQuestionMsg.setVisibility(View.VISIBLE);
                cbQuestionMsg.setChecked(true);
                cbQuestionMsg.setClickable(false);
                cbQuestionMsg.setText("已领取");
                cbQuestionMsg.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;
        }
    }

    /**
     * 考点练习任务
     */
    private void bindTestItems(MissionListData.TestitemsBean bean) {
        int addExperienceValue = bean.getAddExperienceValue();
        int addIntegralValue = bean.getAddIntegralValue();
        int addGoldValue = bean.getAddGoldValue();
        int currentCount = bean.getCurrentCount();
        int isGet = bean.getIsGet();
        int totalCount = bean.getTotalCount();
        int progress = totalCount == 0 ? 0 : currentCount / totalCount;
        // Gold and integral rewards are shown for the practice task, each prefixed with a plus
        // sign.
        tvTestItemsGold.setText("+" + addGoldValue);
        tvTestItemsIntegral.setText("+" + addIntegralValue);
        switch (isGet) {
            case 0:
                tpbTestItems.setVisibility(View.VISIBLE);
                tvMembershipExam.setVisibility(View.VISIBLE);
                // This is the only task that fills in its bar. With currentCount 3 and totalCount
                // 10, the text reads "3/10", the max becomes 10 and the progress 3.
                tpbTestItems.setText(currentCount + "/"
                        + totalCount);
                tpbTestItems.setProgress(currentCount);
                tpbTestItems.setMax(totalCount);
                cbTestItems.setVisibility(View.GONE);
                break;
            case 1:
                tpbTestItems.setVisibility(View.GONE);
                tvMembershipExam.setVisibility(View.GONE);
                cbTestItems.setVisibility(View.VISIBLE);
                cbTestItems.setChecked(false);
                cbTestItems.setClickable(true);
                cbTestItems.setText("领取");
                cbTestItems.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange1));
                break;
            case 2:
                tpbTestItems.setVisibility(View.GONE);
                tvMembershipExam.setVisibility(View.GONE);
                cbTestItems.setVisibility(View.VISIBLE);
                cbTestItems.setClickable(false);
                cbTestItems.setChecked(true);
                cbTestItems.setText("已领取");
                cbTestItems.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;

        }
    }

    /**
     * 试卷任务
     */
    private void bindTestPaper(MissionListData.TestpaperBean bean) {
        int addExperienceValue = bean.getAddExperienceValue();
        int currentCount = bean.getCurrentCount();
        int isGet = bean.getIsGet();
        int isRight = bean.getIsRight();
        int totalCount = bean.getTotalCount();
        // Only the experience reward is shown for the paper task.
        tvTestPaperExp.setText("+" + addExperienceValue);
        // This uses the same three isGet layouts as bindAsk, switching tpbTestPaper,
        // tvMembershipReal and cbTestPaper.
        switch (isGet) {
            case 0:
                tpbTestPaper.setVisibility(View.VISIBLE);
                tvMembershipReal.setVisibility(View.VISIBLE);
                cbTestPaper.setVisibility(View.GONE);
                break;
            case 1:
                tpbTestPaper.setVisibility(View.GONE);
                tvMembershipReal.setVisibility(View.GONE);
                cbTestPaper.setVisibility(View.VISIBLE);
                cbTestPaper.setChecked(false);
                cbTestPaper.setClickable(true);
                cbTestPaper.setText("领取");
                cbTestPaper.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange1));
                break;
            case 2:
                tpbTestPaper.setVisibility(View.GONE);
                tvMembershipReal.setVisibility(View.GONE);
                cbTestPaper.setVisibility(View.VISIBLE);
                cbTestPaper.setChecked(true);
                cbTestPaper.setClickable(false);
                cbTestPaper.setText("已领取");
                cbTestPaper.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;
        }
    }


    /**
     * Looks up every view and registers the listeners. It must run before any request is sent,
     * because the response callbacks use these fields directly.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // The overlay starts in the loading state and stays there until the level request succeeds
        // or fails.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);

        tvExp = (TextView) findViewById(R.id.tv_exp);
        tvLevelName = (TextView) findViewById(R.id.tv_exp1);
        ivLevelIcon = (ImageView) findViewById(R.id.tv_memberinfo2);
        tvConins = (TextView) findViewById(R.id.tv_conins);
        viewLl2 = findViewById(R.id.v_ll2);
        tvLevelStart = (TextView) findViewById(R.id.tv_level_start);
        tvLevelEnd = (TextView) findViewById(R.id.tv_level_end);

        tvCheckInDays = (TextView) findViewById(R.id.tv_menu21);
        // The view ids do not follow the field names. onClick relies on this pairing: ch_buy is
        // check-in, ch_buy3 everyday, ch_buy4 practice, ch_over_buy4 paper, ch_question_buy4 ask,
        // ch_answer_buy4 reply and ch_discussion_buy4 discussion.
        cbCheckIn = (CheckBox) findViewById(R.id.ch_buy);
        cbCheckIn.setOnClickListener(this);
        cbEveryday = (CheckBox) findViewById(R.id.ch_buy3);
        cbEveryday.setOnClickListener(this);
        cbTestItems = (CheckBox) findViewById(R.id.ch_buy4);
        cbTestItems.setOnClickListener(this);
        cbTestPaper = (CheckBox) findViewById(R.id.ch_over_buy4);
        cbTestPaper.setOnClickListener(this);
        cbQuestionMsg = (CheckBox) findViewById(R.id.ch_discussion_buy4);
        cbQuestionMsg.setOnClickListener(this);
        cbAsk = (CheckBox) findViewById(R.id.ch_question_buy4);
        cbAsk.setOnClickListener(this);
        cbAskMsg = (CheckBox) findViewById(R.id.ch_answer_buy4);
        cbAskMsg.setOnClickListener(this);
        tpbLevel = (TextProgressBar) findViewById(R.id.tpb_level);
        tpbEveryday = (TextProgressBar) findViewById(R.id.tpb_every_day);
        tpbTestItems = (TextProgressBar) findViewById(R.id.tpb_exame_point);
        tpbTestPaper = (TextProgressBar) findViewById(R.id.tpb_over);
        tpbQuestion = (TextProgressBar) findViewById(R.id.tpb_question);
        tpbAnswer = (TextProgressBar) findViewById(R.id.tpb_answer);
        tpbDiscussion = (TextProgressBar) findViewById(R.id.tpb_discussion);
        ivVip = (ImageView) findViewById(R.id.iv_vip);
        rlMore = (RelativeLayout) findViewById(R.id.rl_more);
        rlMore.setOnClickListener(this);
        tvCheckInIntegral = (TextView) findViewById(R.id.tv_tips1);
        tvEverydayGold = (TextView) findViewById(R.id.tv_tips03);
        tvEverydayIntegral = (TextView) findViewById(R.id.tv_tips13);
        tvTestItemsGold = (TextView) findViewById(R.id.tv_tips04);
        tvTestItemsIntegral = (TextView) findViewById(R.id.tv_tips14);
        tvTestPaperGold = (TextView) findViewById(R.id.tv_over_tips04);
        tvTestPaperExp = (TextView) findViewById(R.id.tv_over_tips14);
        tvAskExp = (TextView) findViewById(R.id.tv_question_tips14);
        tvAskMsgExp = (TextView) findViewById(R.id.tv_answer_tips14);
        tvQuestionMsgExp = (TextView) findViewById(R.id.tv_discussion_tips14);
        rlStatements = (RelativeLayout) findViewById(R.id.rl_statements);
        rlStatements.setOnClickListener(this);
        rlVip = (RelativeLayout) findViewById(R.id.rl_vip);
        rlVip.setOnClickListener(this);

        // Each go-to link gets a click listener so onClick can open the matching screen.
        tvMembershipPlay = (TextView) findViewById(R.id.tv_membership_play);
        tvMembershipExam = (TextView) findViewById(R.id.tv_membership_exam);
        tvMembershipReal = (TextView) findViewById(R.id.tv_membership_real);
        tvMembershipAsk = (TextView) findViewById(R.id.tv_membership_ask);
        tvMembershipReply = (TextView) findViewById(R.id.tv_membership_reply);
        tvMembershipDiscuss = (TextView) findViewById(R.id.tv_membership_discuss);

        tvMembershipPlay.setOnClickListener(this);
        tvMembershipExam.setOnClickListener(this);
        tvMembershipReal.setOnClickListener(this);
        tvMembershipAsk.setOnClickListener(this);
        tvMembershipReply.setOnClickListener(this);
        tvMembershipDiscuss.setOnClickListener(this);
    }

    /**
     * 领取钱币
     */
    private void getGold(final int type) {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        String url = "http://app.example/api/user/mission/gold_get";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        // The type code tells the server which task is being claimed: 2 everyday, 3 practice, 4
        // paper, 5 ask, 6 reply, 7 discussion. updateButtonState uses the same codes to pick the
        // row.
        map.put("type", String.valueOf(type));
        GsonRequest<GetGoldData> gsonRequest = new GsonRequest<GetGoldData>(Request.Method.POST, url,
                GetGoldData.class, map, new Response.Listener<GetGoldData>() {
            @Override
            public void onResponse(GetGoldData response) {
                // The claim counts as successful only when the response is non-null and its code
                // is 1.
                if (response != null && response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "getUserLevelData---onResponse----OK");
                    int addExperienceValue = response.getAddExperienceValue();  //经验值
                    int addIntegralValue = response.getAddIntegralValue();      //积分
                    int addGoldValue = response.getAddGoldValue();              //金币
                    int currentLevel = response.getCurrentLevel();
                    int isUpgrade = response.getIsUpgrade();                    //是否升级
                    int upgradeGoldValue = response.getUpgradeGoldValue();      //升级奖励金币
                    // Only the tapped row is switched to claimed; the task list is not reloaded.
                    updateButtonState(type);
                    // Rewards of zero are passed to the toast as null. For example, gold 10,
                    // experience 0 and integral 5 are passed as "10", null, "5".
                    ToastUtil.showSignToast(mContext, true, "领取成功", addGoldValue == 0 ? null : String.valueOf(addGoldValue),
                            addExperienceValue == 0 ? null : String.valueOf(addExperienceValue),
                            addIntegralValue == 0 ? null : String.valueOf(addIntegralValue));
                    // The level-up dialog appears only when isUpgrade is exactly 1. It shows the
                    // new level and the upgrade gold reward, and its button listener adds no
                    // further action.
                    if (isUpgrade == 1) {
                        CustomUpgradedDialog dialog = new CustomUpgradedDialog(MyMembership.this);
                        dialog.builder().setLevel(currentLevel).setMsg("奖励" + upgradeGoldValue + "学金币")
                                .setNegativeButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                    //请求用户信息
                    loadUserLevel();
                } else {
                    LogUtil.logWarning(TAG, "getUserInfo----onResponse---BAD");
                    // On failure only a toast is shown; the button's text, colour and clickability
                    // are not changed here.
                    ToastUtil.showSignToast(mContext, false, "领取失败", null, null, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showSignToast(mContext, false, "领取失败", null, null, null);
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * Fetches the summary behind the header and the overlay. It is called from onCreate and again
     * after every successful claim or check-in.
     */
    private void loadUserLevel() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        String url = "http://app.example/api/user/level_info";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        // A HashMap keeps one value per key, so the categoryId put further down replaces this one.
        // The value actually sent is always the current index from BaseApplication at call time.
        if (categoryId >= 0) {
            map.put("categoryId", String.valueOf(categoryId));
        }
        // The isNewVersion flag is sent as the constant string "1" with every level request.
        map.put("isNewVersion", "1");
        map.put("categoryId",String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
        GsonRequest<UserLevelData> gsonRequest = new GsonRequest<UserLevelData>(Request.Method.POST, url, UserLevelData.class, map, new Response.Listener<UserLevelData>() {
            @Override
            public void onResponse(UserLevelData response) {
                // On a non-success code the experience shows 0 and the overlay switches to its
                // error state; the network error callback does the same.
                if (response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "getUserLevelData---onResponse----OK");
                    bindUserLevel(response);
                } else {
                    LogUtil.logWarning(TAG, "getUserInfo----onResponse---BAD");
                    tvExp.setText(String.valueOf(0));
                    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                tvExp.setText(String.valueOf(0));
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * Chooses where the everyday link leads by checking the file cache. If no TestResultBean is
     * stored under its simple class name, it opens EverydayLearning. Otherwise it passes the
     * cached bean to EverydayResultsActivity, using the same name as the extra key.
     */
    private void openTestResult() {
        Object obj = FileCache.load(mContext, TestResultBean.class.getSimpleName());
        if (obj == null) {
            Intent intent = new Intent(mContext, EverydayLearning.class);
            mContext.startActivity(intent);
        } else {
            TestResultBean testResultBean = (TestResultBean) obj;
            Intent intent = new Intent(mContext, EverydayResultsActivity.class);
            intent.putExtra(TestResultBean.class.getSimpleName(), testResultBean);
            mContext.startActivity(intent);
        }
    }


    /**
     * 签到
     */
    private void checkIn() {
        // Check-in has its own address instead of a getGold type code, and updateButtonState has
        // no case for it; this callback updates cbCheckIn and the day label itself.
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        String url = "http://app.example/api/user/check_in";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        GsonRequest<CheckInData> gsonRequest = new GsonRequest<CheckInData>(Request.Method.POST, url,
                CheckInData.class, map, new Response.Listener<CheckInData>() {
            @Override
            public void onResponse(CheckInData response) {
                if (response != null && response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "getUserLevelData---onResponse----OK");
                    int addExperienceValue = response.getAddExperienceValue();  //经验值
                    int addIntegralValue = response.getAddIntegralValue();      //积分
                    int addGoldValue = response.getAddGoldValue();              //金币
                    int checkInCount = response.getCheckInCount();              //签到次数
                    int currentLevel = response.getCurrentLevel();
                    int isUpgrade = response.getIsUpgrade();
                    int upgradeGoldValue = response.getUpgradeGoldValue();
                    // On success the button switches to the grey, checked, non-clickable claimed
                    // layout, matching what bindCheckIn shows when isGet is not 1.
                    cbCheckIn.setChecked(true);
                    cbCheckIn.setClickable(false);
                    cbCheckIn.setText("已领取");
                    // The day label takes the new count straight from this response rather than
                    // from a task list reload.
                    tvCheckInDays.setText("第" + checkInCount + "天");
                    cbCheckIn.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                    // Rewards are passed to the toast the same way as in getGold, with every zero
                    // value sent as null.
                    ToastUtil.showSignToast(mContext, true, "签到成功",
                            addGoldValue == 0 ? null : String.valueOf(addGoldValue),
                            addExperienceValue == 0 ? null : String.valueOf(addExperienceValue),
                            addIntegralValue == 0 ? null : String.valueOf(addIntegralValue));
                    // As in getGold, the level-up dialog appears only when isUpgrade is 1, showing
                    // the new level and the upgrade gold.
                    if(isUpgrade==1){
                    CustomUpgradedDialog dialog = new CustomUpgradedDialog(MyMembership.this);
                    dialog.builder().setLevel(currentLevel).setMsg("奖励" + upgradeGoldValue + "学金币")
                            .setNegativeButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
                    // Reloads the level summary so the header includes the check-in reward.
                    loadUserLevel();
                } else {
                    LogUtil.logWarning(TAG, "getUserInfo----onResponse---BAD");
                    ToastUtil.showSignToast(mContext, false, "签到失败", null, null, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showSignToast(mContext, false, "签到失败", null, null, null);
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_membership);
        // The user id and category index are read once here, before initViews. The two loads come
        // after initViews because their callbacks write to the views it sets up.
        this.userId = BaseApplication.getInstance().getUserId();
        categoryId = BaseApplication.getInstance().getCurrentIndex();
        initViews();
        loadUserLevel();
        loadMissionList();
    }

    /**
     * 根据不同的状态改变按钮样式
     */
    protected void updateButtonState(int type) {
        // Only the six getGold type codes have cases; any other value changes nothing. Each case
        // sets the claimed layout, and the progress bar needs no change because the button was
        // only visible in state 1, where the bar is already hidden.
        switch (type) {
            case 2:
                cbEveryday.setChecked(true);
                cbEveryday.setClickable(false);
                cbEveryday.setText("已领取");
                cbEveryday.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;
            case 3:
                cbTestItems.setChecked(true);
                cbTestItems.setClickable(false);
                cbTestItems.setText("已领取");
                cbTestItems.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;
            case 4:
                cbTestPaper.setChecked(true);
                cbTestPaper.setClickable(false);
                cbTestPaper.setText("已领取");
                cbTestPaper.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;
            case 5:
                cbAsk.setChecked(true);
                cbAsk.setClickable(false);
                cbAsk.setText("已领取");
                cbAsk.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;
            case 6:
                cbAskMsg.setChecked(true);
                cbAskMsg.setClickable(false);
                cbAskMsg.setText("已领取");
                cbAskMsg.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;
            case 7:
                cbQuestionMsg.setChecked(true);
                cbQuestionMsg.setClickable(false);
                cbQuestionMsg.setText("已领取");
                cbQuestionMsg.setTextColor(ResourceUtil.getColor(R.color.tab_main_text2));
                break;
        }
    }

    /**
     * 任务列表绑定
     */
    protected void bindMissionList(MissionListData bean) {
        // Each task section in the response is optional. A null section skips its bind method and
        // leaves that row in its layout default.
        MissionListData.CheckInBean checkInBean = bean.getCheckIn();
        if (checkInBean != null) {
            bindCheckIn(checkInBean);
        }
        MissionListData.EverdayBean everdayBean = bean.getEverday();
        if (everdayBean != null) {
            bindEveryday(everdayBean);
        }
        MissionListData.TestitemsBean testitemsBean = bean.getTestitems();
        if (testitemsBean != null) {
            bindTestItems(testitemsBean);
        }
        MissionListData.TestpaperBean testpaperBean = bean.getTestpaper();
        if (testpaperBean != null) {
            bindTestPaper(testpaperBean);
        }
        MissionListData.AskBean askBean = bean.getAsk();
        if (askBean != null) {
            bindAsk(askBean);
        }
        MissionListData.AskMsgBean askMsgBean = bean.getAskMsg();
        if (askMsgBean != null) {
            bindAskMsg(askMsgBean);
        }
        MissionListData.QuestionMsgBean questionMsgBean = bean.getQuestionMsg();
        if (questionMsgBean != null) {
            bindQuestionMsg(questionMsgBean);
        }
    }

    /**
     * 经验值绑定
     */
    protected void bindUserLevel(UserLevelData bean) {
        // A null bean skips all binding, but the overlay is still hidden below.
        if (bean != null) {
            tvExp.setText(String.valueOf(bean.getTotalExperience()));
            String nextLevelName = bean.getNextLevelName();
            String nextSurplusExperience = String.valueOf(bean.getNextSurplusExperience());
            // Both indexOf searches land in the fixed text before the level name, because only
            // digits come before them. For example, with 120 needed, the number fills indices 2 to
            // 4, "经" is at 5 and "为" at 10.
            String str = "还需" + nextSurplusExperience + "经验值升级为" + nextLevelName;
            int indeStart = str.indexOf("经");
            int length = str.indexOf("为");
            SpannableString text = new SpannableString(str);
            LogUtil.logWarning("MenuHolder1", "nextSurplusExperience=" + nextSurplusExperience + "&str=" + str + "&indeStart=" + indeStart + "&length=" + str.length());
            // The spans colour index 0 grey, the number from index 2 up to indeStart in the
            // highlight colour, and the text from indeStart up to the "为" grey.
            text.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.tab_main_text_gray)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.c_vallue_integration)), 2, indeStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.tab_main_text_gray)), indeStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvConins.setText(text);
            if (bean.getIsVip() == 1) {
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }
            // The server sends the percentage already worked out, and it goes straight into the
            // bar.
            int currentPercentAndroid = bean.getCurrentPercentAndroid();
            tpbLevel.setProgress(currentPercentAndroid);
            // Below the max level, the range shows the current and next level names from the
            // server; at max level it shows the last two local names.
            if (bean.getIsMaxLevel() == 0) {
                tvLevelStart.setText(bean.getCurrentLevelName());
                tvLevelEnd.setText(nextLevelName);
            } else {
                tvLevelStart.setText(levelNames[6]);
                tvLevelEnd.setText(levelNames[7]);
            }
            // Level ids 0 to 7 select the matching name and icon; any other id leaves the previous
            // name and icon showing.
            switch (bean.getCurrentLevelId()) {
                case 0:
                    tvLevelName.setText(levelNames[0]);
                    ivLevelIcon.setImageResource(levelIcons[0]);
                    break;
                case 1:
                    tvLevelName.setText(levelNames[1]);
                    ivLevelIcon.setImageResource(levelIcons[1]);
                    break;
                case 2:
                    tvLevelName.setText(levelNames[2]);
                    ivLevelIcon.setImageResource(levelIcons[2]);
                    break;
                case 3:
                    tvLevelName.setText(levelNames[3]);
                    ivLevelIcon.setImageResource(levelIcons[3]);
                    break;
                case 4:
                    tvLevelName.setText(levelNames[4]);
                    ivLevelIcon.setImageResource(levelIcons[4]);
                    break;
                case 5:
                    tvLevelName.setText(levelNames[5]);
                    ivLevelIcon.setImageResource(levelIcons[5]);
                    break;
                case 6:
                    tvLevelName.setText(levelNames[6]);
                    ivLevelIcon.setImageResource(levelIcons[6]);
                    break;
                case 7:
                    tvLevelName.setText(levelNames[7]);
                    ivLevelIcon.setImageResource(levelIcons[7]);
            }
        }
        // The overlay is hidden whenever this method runs, whether or not the bean was null.
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login1_back:
                finish();
                break;
            case R.id.rl_statements:
                Intent degreeIntent = new Intent(mContext, DegreeStatements.class);
                // Both navigation rows open DegreeStatements; this one passes isTop true and
                // rl_more passes false.
                degreeIntent.putExtra("isTop", true);
                startActivity(degreeIntent);
                break;
            case R.id.rl_vip:
                Intent webIntent = new Intent(mContext, WebViewAvtivity.class);
                // The VIP page address combines the userId captured in onCreate with the category
                // index read at click time.
                String vipUrl = "http://app.example/api/groupbuying/vip_introduce?uid=" + userId + "&category_id=" +
                        BaseApplication.getInstance().getCurrentIndex();
                LogUtil.logInfo(TAG, vipUrl);
                webIntent.putExtra("titleName", "VIP特权说明");
                webIntent.putExtra("URL", vipUrl);
                startActivity(webIntent);
                break;
            case R.id.ch_buy:
                checkIn();
                break;
            case R.id.tv_membership_play:
                // The everyday link needs a logged-in user; otherwise it shows a toast and opens
                // the login screen.
                if(BaseApplication.getInstance().isLoggedIn()){
                    openTestResult();
                }else{
                    ToastUtil.showToast(mContext,R.string.unlogin);
                    AccountNavigator.startLoginActivity(mContext);
                }
                break;
            case R.id.ch_buy3:
                getGold(2);
                break;
            case R.id.tv_membership_exam:
                // The event is posted to the default EventBus before MainActivity starts. The
                // practice link uses index 2, child 1, and the paper and discussion links share
                // index 2, child 2.
                MainIndexEvent event = new MainIndexEvent();
                event.index = 2;
                event.childIndex = 1;
                EventBus.getDefault().post(event);
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.ch_buy4:
                getGold(3);
                break;
            case R.id.tv_membership_real:
            case R.id.tv_membership_discuss:
                MainIndexEvent eve = new MainIndexEvent();
                eve.index = 2;
                eve.childIndex = 2;
                EventBus.getDefault().post(eve);
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.ch_over_buy4:
                getGold(4);
                break;
            case R.id.tv_membership_ask:
            case R.id.tv_membership_reply:
                // The ask and reply links both open the same answer screen.
                startActivity(new Intent(mContext, TabAnswerFragmentActivity.class));
                break;
            case R.id.ch_question_buy4:
                getGold(5);
                break;
            case R.id.ch_answer_buy4:
                getGold(6);
                break;
            case R.id.ch_discussion_buy4:
                getGold(7);
                break;
            case R.id.rl_more:
                Intent degreeIntent2 = new Intent(mContext, DegreeStatements.class);
                degreeIntent2.putExtra("isTop", false);
                startActivity(degreeIntent2);
                break;
        }
    }
}
