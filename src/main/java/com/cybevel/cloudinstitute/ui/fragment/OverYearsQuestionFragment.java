/*
 * Shows one past-exam question inside the exam host activity and runs its menu: collecting or
 * uncollecting the question, opening the answer card, sharing, and submitting the whole paper. The
 * constructor receives the question's InputData and index. onCreateView then reads the host
 * activity, binds the views and fills them. Taps on the cover image and on every popup row go to
 * onClick, which dispatches by view id. Collect actions first ask the server for the question's
 * current collect state and act on the reply. Submission merges the host's radio and checkbox
 * answer maps, confirms in a dialog, posts the answers, and on success caches them and moves to
 * the results screen.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.SerializableMap;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestpaperBean;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.OverYearsCarActivity;
import com.cybevel.cloudinstitute.ui.activity.OverYearsResults;
import com.cybevel.cloudinstitute.ui.activity.OverYearsdoExame;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.JsonUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.CustomerScrollView;
import com.cybevel.cloudinstitute.view.dialog.ActionItem;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.cybevel.cloudinstitute.view.dialog.TitlePopup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OverYearsQuestionFragment extends BaseFragment {
    /**
     * Assigned in onAttach by casting the host activity, so the fragment can only attach to
     * activities that implement StatusCallback.
     */
    public StatusCallback listener;
    /**
     * Zero-based, so the progress text and the title prefix display it as index + 1.
     */
    private int index;// 索引
    private int total;// 总数
    private View rootView;
    private List<Mydata> allAnswers;
    private List<Mydata> radioData;
    private List<Mydata> checkboxData;
    private InputData inputData;
    private TextView questionTitle;
    private RadioGroup voteGroup;
    private ImageView coverImage;
    /**
     * Question id to formatted answer for every radio and checkbox answer merged by
     * collectAnswers; it is never cleared, so entries persist across repeated submit attempts in
     * the same fragment instance.
     */
    private Map<Integer, String> selectedValues = new HashMap<Integer, String>();
    /**
     * Refreshed from the host activity on each collectAnswers call rather than owned here;
     * submitAnswers tests these two maps to decide whether anything was answered.
     */
    private Map<Integer, String> radioAnswers;
    private Map<Integer, String> checkboxAnswers;
    private RelativeLayout optsLayout;
    private RelativeLayout parseLayout;
    private RelativeLayout parseContainer;
    private TextView parseText;
    private TextView timeText;
    private ImageView anchorView;
    private WebView parseWebView;
    private TextView descText;
    private RelativeLayout menuLayout;
    private WebView descWebView;
    private TextView titleText;
    private TextView progressText;
    /**
     * The menu popup currently built by showCollectPopup; the collect and submit paths dismiss it
     * when it is showing.
     */
    private PopupWindow popupWindow;
    private CustomerScrollView scrollView;
    private JsonApi request;
    private TestpaperBean testpaper;
    private boolean hideMenu;
    private List<Checkboxte> checkboxList;
    private List<Radioboxte> radioList;
    private CustomDialog.Builder dialogBuilder;
    /**
     * Point into the most recently inflated popup; addCollect and cancelCollect write to them, so
     * the popup must have been shown first, which holds because their trigger row lives inside it.
     */
    private ImageView collectIcon;
    private TextView collectText;
    /**
     * The host activity, cast in onCreateView; question ids, position, timer, answer maps and the
     * paper bean are all read from it.
     */
    private OverYearsdoExame examHost;
    /**
     * Both are written by the page listener registered in refreshQuestion, not by this fragment's
     * own navigation.
     */
    private int position;
    private int powId;
    private boolean enabled = true;
    private int userId;
    private ShareBean shareBean;
    private ShareModel shareModel;

    private Context context;

    /**
     * 弹窗菜单点击事件
     */
    private TitlePopup.OnItemOnClickListener popupItemListener = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int postion) {
            switch (postion) {
                default:
                    return;
            }
        }
    };

    /**
     * Posts the current question id and user id, and the reply's isCollect value decides the next
     * step. For the corner index button it opens the menu popup showing that state. For the
     * popup's collect row it calls addCollect when isCollect is 0 and cancelCollect otherwise, so
     * the toggle always follows the server's state rather than the icon on screen.
     */
    private void queryCollectStatus(final int viewId) {
        request = new JsonApi();
        Map<String, String> params = new HashMap<>();// 参数集合
        // Picks the id list index from the host position: a position of 0 or less gives index 0,
        // any other position is used as is, e.g. position 3 reads element 3.
        params.put("questionId",
                String.valueOf(examHost.getIdList().get(
                        (examHost.getPosition() - 1 < 0 ? 0 : examHost.getPosition()))));
        params.put("uid", String.valueOf(userId));
        request.sendPost("http://question-bank.example/api/testpaper/question/is_collect", params);
        LogUtil.logWarning(TAG, "getData------Postion_index=" + examHost.getPosition());
        LogUtil.logWarning(TAG, "QUESTION_XID=" + examHost.getIdList().get((examHost.getPosition() - 1 >= 0 ? examHost.getPosition() : 0))
                + "---UID+=" + userId);

        request.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______getData___+" + "onErrorResponse", "" + error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___getData___+" + "onResponse", response.toString());
                    // Only code 1 carries isCollect; code 0 and any other code do nothing.
                    switch ((int) response.get("code")) {
                        case 1:
                            int isCollect = (int) response.get("isCollect");
                            switch (viewId) {
                                case R.id.tv_index:// 点击角标
                                    LogUtil.logWarning(TAG, "tv_index");
                                    showCollectPopup(isCollect);
                                    break;
                                case R.id.llayout01:// 添加或删除收藏
                                    LogUtil.logWarning(TAG, "llayout01");
                                    // 0 means not yet collected, so this tap adds the question;
                                    // any other value removes it.
                                    if (0 == isCollect) {
                                        LogUtil.logWarning(TAG, "llayout01" + "--isCollect");
                                        addCollect();
                                    } else {
                                        LogUtil.logWarning(TAG, "llayout01" + "--deCollect");
                                        cancelCollect();
                                    }
                                    break;
                            }

                            break;
                        case 0:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Must run before refreshQuestion, which writes into the views found here; the menu bar is
     * hidden when the fragment was built with hideMenu set to true.
     */
    private void bindViews(View v) {
        menuLayout = (RelativeLayout) v.findViewById(R.id.rl_menu1);
        if (hideMenu) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
        coverImage = (ImageView) v.findViewById(R.id.iv_img);
        // The fragment itself is the listener, so this tap reaches the iv_img case of onClick,
        // which opens the first cover image.
        coverImage.setOnClickListener(this);
        titleText = (TextView) v.findViewById(R.id.tv_menu1);
        progressText = (TextView) v.findViewById(R.id.tv_menu2);
        optsLayout = (RelativeLayout) v.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) v.findViewById(R.id.rl_parse);
        parseText = (TextView) v.findViewById(R.id.tv_parse_2);
        timeText = (TextView) v.findViewById(R.id.tv_parse_4);
        parseContainer = (RelativeLayout) v.findViewById(R.id.rl_parse_2);
        parseWebView = (WebView) v.findViewById(R.id.tv_parse_6);
        descWebView = (WebView) v.findViewById(R.id.tv_parse_8);
        voteGroup = (RadioGroup) v.findViewById(R.id.frg_vote);
        questionTitle = (TextView) v.findViewById(R.id.tv_tile1);
        scrollView = (CustomerScrollView) v.findViewById(R.id.sv_cd);
        descText = (TextView) v.findViewById(R.id.tv_desc_4);
        // The description text and its container are always hidden for this question type.
        descText.setVisibility(View.GONE);
        RelativeLayout layoutDesc = (RelativeLayout) v.findViewById(R.id.rl_desc_4);
        layoutDesc.setVisibility(View.GONE);
    }

    /**
     * 显示题目菜单弹窗（收藏、答题卡、交卷、分享）
     */
    private void showCollectPopup(int isCollect) {
        View rl = rootView;
        View inflate = View.inflate(context, R.layout.layout_pull_answer_view, null);
        RelativeLayout descLayout = (RelativeLayout) inflate.findViewById(R.id.llayout01);
        RelativeLayout parseLayout1 = (RelativeLayout) inflate.findViewById(R.id.llayout02);
        RelativeLayout optLayout = (RelativeLayout) inflate.findViewById(R.id.llayout03);
        RelativeLayout shareLayout = (RelativeLayout) inflate.findViewById(R.id.ll_share);
        //分享按钮可见
        shareLayout.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) descLayout.findViewById(R.id.imageView1);
        collectText = (TextView) descLayout.findViewById(R.id.textView1);
        if (isCollect == 0) {// 未收藏（点击添加收藏）
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {// 已收藏（点击取消收藏）
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
        }
        // All four rows use this fragment as click listener, so their ids must match the cases in
        // onClick.
        descLayout.setOnClickListener(this);
        parseLayout1.setOnClickListener(this);
        optLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background is set so that, with focusable and outside-touchable on, a
        // touch outside closes the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setTouchable(true);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        // 设置好参数之后再show
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Showing the popup dims the host to 0.7 alpha; this listener restores full alpha however
        // the popup is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                examHost.setBackgroundAlpha(1f);
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Drops the popup below the index button, shifted right by half the button's layout
            // width and 18 pixels down; e.g. a width of 80 gives an x offset of 40.
            popupWindow.showAsDropDown(anchorView, anchorView.getLayoutParams().width / 2, 18);
            examHost.setBackgroundAlpha(0.7f);
        }
    }

    /**
     * 刷新题目
     */
    private void refreshQuestion() {
        // Shows position over the host's last position, e.g. index 4 with a last position of 20
        // gives "5/20".
        progressText.setText((index + 1) + "/" + examHost.getLastPosition());
        HtmlTextView h = new HtmlTextView(questionTitle, getActivity());
        // Sets the number prefix first, then appends the parsed HTML of the question text so the
        // number stays in front.
        questionTitle.setText((index + 1) + ".");
        questionTitle.append(h.parseHtmlContent(questionTitle, inputData.getPic_title()));
        // Only the first cover image is shown, with the server host prefixed to its relative path;
        // with no images the view is hidden.
        if (inputData.getCoverImg().size() > 0) {
            String url = "http://question-bank.example" + inputData.getCoverImg().get(0);
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(url, coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // Replaces any page listener already on the host, so the most recently refreshed fragment
        // receives page changes; it copies the new position back into the host, which the question
        // id lookups then use.
        examHost.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int postion, int xId, int newPowId) {
                powId = newPowId;
                position = postion;
                examHost.setPosition(position);
                LogUtil.logWarning(TAG, " ---setOnLearnListener_____pow_id=" + powId
                        + "&postion_one=" + position);
                // A page id of -1 switches the host title to the answer card label.
                if (powId == -1) {
                    examHost.getTitleView().setText("答题卡");
                }
            }
        });
        titleText.setText("问答题");
    }

    /**
     * Closes the menu, then asks the share model for share data about the current question, chosen
     * with the same position rule as the collect calls.
     */
    private void showShareDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // 传递所需的参数
        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("type", "1");
        params2.put("keyId",
                String.valueOf(examHost.getIdList().get(
                        (examHost.getPosition() - 1 < 0 ? 0 : examHost.getPosition()))));
        params2.put("questionType", "0");
        final View parent = examHost.findViewById(R.id.rl_exam_layout);
        // Only a reply with code 1 opens the share panel; network errors are dropped silently.
        shareModel.requestShareData(params2, new HttpUtil.CallBack() {
            @Override
            public void onResponse(Object response) {
                ShareBean shareBean = (ShareBean) response;
                handleShareBean(shareBean);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            /**
             * 处理分享bean
             * @param shareBean 分享数据
             */
            private void handleShareBean(ShareBean shareBean) {
                if (shareBean.getCode() == 1) {
                    // The new bean is stored and pushed into the share model before show, so the
                    // panel does not keep the data it was built with in onViewCreated.
                    OverYearsQuestionFragment.this.shareBean = shareBean;
                    //重设ShareBean，否则默认是旧的
                    shareModel.resetShareBean(OverYearsQuestionFragment.this.shareBean);
                    shareModel.show(parent);

                }
            }
        });

    }

    /**
     * Refuses to submit and shows a toast when both the checkbox and the radio answer maps are
     * null or empty; otherwise it goes on to the confirm dialog.
     */
    private void submitAnswers() {
        LogUtil.logWarning(TAG, "submitPapers");
        collectAnswers();
        if (!(checkboxAnswers != null && checkboxAnswers.size() > 0)
                && !(radioAnswers != null && radioAnswers.size() > 0)) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            ToastUtil.showToast(context, "您还没有做题!");
        } else {
            confirmSubmit();
        }
    }

    /**
     * 收集答案
     */
    private void collectAnswers() {
        // Reloads the paper and the host's answer maps on every call, so answers given since the
        // last call are included.
        testpaper=examHost.getPaperBean();
        checkboxList = testpaper.getCheckboxList();
        radioList = testpaper.getRadioList();

        checkboxAnswers = examHost.getCheckboxAnswers();
        radioAnswers = examHost.getChoiceAnswers();

        // Radio answers are merged before checkbox answers, so a checkbox entry overwrites a radio
        // entry with the same key.
        if (radioList != null && radioList.size() > 0) {
            initRadioAnswers();
        }

        if (checkboxList != null && checkboxList.size() > 0) {
            initCheckAnswers();
        }

        // Rebuilds allAnswers from every entry of selectedValues, including entries left from
        // earlier calls; when the map is empty the previous list is kept.
        if ((selectedValues != null & selectedValues.size() > 0)) {
            allAnswers = new ArrayList<Mydata>();
            for (Integer mKey : selectedValues
                    .keySet()) {
                Mydata md = new Mydata();
                md.setId(mKey);
                md.setCheck(selectedValues
                        .get(mKey));
                allAnswers.add(md);
            }
        }
        // Ids come from the radio map, but each value is read back from selectedValues, so the
        // list carries the formatted form stored by initRadioAnswers.
        if ((radioAnswers != null & radioAnswers.size() > 0)) {
            radioData = new ArrayList<Mydata>();
            for (Integer mKey : radioAnswers
                    .keySet()) {
                Mydata md1 = new Mydata();
                md1.setId(mKey);
                md1.setCheck(selectedValues
                        .get(mKey));
                radioData.add(md1);
            }
        }
        // Same pattern for checkbox ids, also valued from selectedValues.
        if ((checkboxAnswers != null & checkboxAnswers
                .size() > 0)) {
            checkboxData = new ArrayList<Mydata>();
            for (Integer mKey : checkboxAnswers
                    .keySet()) {
                Mydata md2 = new Mydata();
                md2.setId(mKey);
                md2.setCheck(selectedValues
                        .get(mKey));
                checkboxData.add(md2);
            }
        }
    }

    /**
     * 初始化单选答案
     */
    private void initRadioAnswers() {
        // Copies every radio answer into selectedValues after passing it through
        // StringUtil2.formatValue, replacing any earlier value for the same id.
        if (radioAnswers != null & radioAnswers.size() > 0) {
            // 遍历单选答案，取出所有的key
            for (Integer mKey : radioAnswers.keySet()) {
                selectedValues.put(mKey, StringUtil2.formatValue(radioAnswers.get(mKey)));
                LogUtil.logDebug(TAG, "initRadio---" + "键名：" + mKey + "值名："
                        + StringUtil2.formatValue(radioAnswers.get(mKey)));
            }
        }

    }

    /**
     * 初始化多选答案
     */
    private void initCheckAnswers() {
        // Same merge for checkbox answers, run after the radio merge.
        if (checkboxAnswers != null & checkboxAnswers.size() > 0) {
            // 遍历多选答案，取出所有的key
            for (Integer mKey : checkboxAnswers.keySet()) {
                LogUtil.logDebug(TAG, "键名：" + mKey);
                selectedValues.put(mKey, StringUtil2.formatValue(checkboxAnswers.get(mKey)));
                LogUtil.logDebug(TAG, "--initCheck" + "键名：" + mKey + "值名："
                        + StringUtil2.formatValue(checkboxAnswers.get(mKey)));
            }
        }

    }

    /**
     * 确认提交
     */
    private void confirmSubmit() {
        // Gathers everything the submission needs before the dialog opens: the counts of radio and
        // checkbox questions, the paper id, the elapsed time parsed from the host timer, the user
        // id and the three JSON strings. The dialog's confirm button then posts these captured
        // values, so changes made while the dialog is open are not included.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // A null list counts as zero questions.
        final int radioCount = radioList == null ? 0 : radioList.size(); // 单项答案数量
        final int checkboxCount = checkboxList == null ? 0 : checkboxList.size(); // 多项答案数量
        examHost.getPageKey();
        final String testpaperId = examHost.getPageId();
        final String checkedTime = TimeUtil
                .parseDurationToSeconds(examHost.getTimeView().getText().toString().trim());
        final int uid = BaseApplication.getInstance().getUserId();
        final String jsonString = JsonUtil.toJson2(allAnswers);
        final String radioData = JsonUtil.toJson2(this.radioData);
        final String checkboxData = JsonUtil.toJson2(this.checkboxData);

        LogUtil.logWarning(TAG,
                "chboxlen=" + radioCount + ",radiolen=" + checkboxCount + ",testpaperId="
                        + testpaperId + ",isnext=" + false + ",checkedTime=" + checkedTime
                        + ",uid=" + uid + ",jsonString=" + jsonString + ",ckbox_datas="
                        + checkboxData + ",radio_datas=" + radioData);

        String category = ConfigSpUtil.getString3(context, "seletecd_category");
        LogUtil.logWarning(TAG, "string=" + category + "---&&&&&" + "____string=" + category);
        Map<String, String> params2 = new HashMap<>();
        params2.put("category", String.valueOf(category));
        params2.put("type", "历年真题");
        // The total is the host's activity-name list size minus one, e.g. 11 names gives 10.
        params2.put("total", String.valueOf(examHost.getSimpleActivityName().size() - 1));
        params2.put("do_exercise", String.valueOf(selectedValues.size()));// 当前答题数量
        // Percentage of answered questions, e.g. 3 merged answers out of a total of 10 gives 30.0.
        params2.put("do_rate", String.valueOf(((float) selectedValues.size() / (examHost.getSimpleActivityName().size() - 1))*100));// 当前答题率
        MobclickAgent.onEvent(context, "event_test_result", params2);
        dialogBuilder = new CustomDialog.Builder(context);
        dialogBuilder.setTitle(R.string.prompt);
        dialogBuilder.setMessage(R.string.post_opt);
        // Confirm posts the paper with isNext false and then closes the dialog; cancel only closes
        // it and leaves the answers as they are.
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitTestpaper(radioCount, checkboxCount, testpaperId, false, checkedTime, uid,
                        jsonString, checkboxData, radioData);
                dialog.dismiss();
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
     * Hands the current state to the answer card activity: the timer text, the paper id and the
     * four answer maps go in the intent, while the paper bean is written to the file cache under
     * "qListData".
     */
    private void openAnswerCard() {// 打开答题卡
        Intent intent = new Intent(context, OverYearsCarActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("time", examHost.getTimeView().getText().toString().trim());
        bundle.putSerializable("testpaperId",String.valueOf(examHost.getPageId()));
        // Each map is wrapped in SerializableMap so that it can be put into the Bundle as a
        // Serializable.
        SerializableMap myMap = new SerializableMap();
        myMap.setMap(examHost.getChoiceAnswers());
        bundle.putSerializable("mRHashmap", myMap);
        SerializableMap myMap2 = new SerializableMap();
        myMap2.setMap(examHost.getCheckboxAnswers());
        bundle.putSerializable("mCHashmap", myMap2);

        SerializableMap myMap3 = new SerializableMap();
        myMap3.setMap(examHost.getEstimateAnswers());
        bundle.putSerializable("mEHashmap", myMap3);
        SerializableMap myMap4 = new SerializableMap();
        myMap4.setMap(examHost.getReadingAnswers());
        bundle.putSerializable("mReadingHashmap", myMap4);
        FileCache.save(getActivity(), examHost.getPaperBean(), "qListData");
        intent.putExtras(bundle);
        examHost.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        // Started from the host activity for a result, so the host, not this fragment, receives
        // the card's result.
        examHost.startActivityForResult(intent, 0);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Removes the question from the user's collection with type "1". On code 1 it switches the
     * popup row back to the uncollected look and shows a toast. The popup is dismissed after
     * success, failure or a network error alike.
     */
    private void cancelCollect() {
        request = new JsonApi();
        Map<String, String> params = new HashMap<>();// 参数集合
        params.put("questionId",
                String.valueOf(examHost.getIdList().get(
                        (examHost.getPosition() - 1 < 0 ? 0 : examHost.getPosition()))));
        params.put("uid", String.valueOf(userId));
        params.put("type", "1");// 给与类型
        request.sendPost("http://question-bank.example/api/testpaper/question/delect_collect", params);

        request.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______deCollect___+" + "onErrorResponse", "" + error.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___deCollect___+" + "onResponse", response.toString());
                    switch ((int) response.get("code")) {
                        case 1:
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));// 未收藏（点击添加收藏）
                            collectText.setText("未收藏");
                            ToastUtil.showToast(context, "取消收藏");
                            break;
                        case 0:
                            break;
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Adds the question to the collection; on code 1 it switches the popup row to the collected
     * look. As with removal, the popup is closed on every outcome.
     */
    private void addCollect() {
        request = new JsonApi();
        Map<String, String> params = new HashMap<>();// 参数集合
        params.put("questionId",
                String.valueOf(examHost.getIdList().get(
                        (examHost.getPosition() - 1 < 0 ? 0 : examHost.getPosition()))));
        params.put("uid", String.valueOf(userId));
        request.sendPost("http://question-bank.example/api/testpaper/question/question_collect", params);

        request.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______incollect___+" + "onErrorResponse", "" + error.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG + "___incollect___+" + "onResponse", response.toString());
                    switch ((int) response.get("code")) {
                        case 1:
                            collectText.setText("已收藏");
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));// 已收藏（点击取消收藏）
                            ToastUtil.showToast(context, "收藏成功");
                            break;
                        case 0:
                            break;
                    }

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Posts the paper id, elapsed time and user id, adding the checkbox and radio JSON only when
     * they are non-null. On code 1 it saves the posted parameters and an AnswerData snapshot to
     * the file cache, opens the results screen for the paper and finishes the host. Any other code
     * shows a failure toast and keeps the user on the exam.
     */
    protected void submitTestpaper(int radioCount, int checkboxCount, final String testpaperId,
                                   boolean isNext, String checkedTime, int uid, String jsonString, String checkboxData,
                                   String radioData) {
        // The wait dialog stays up until a response or a network error arrives.
        waitDialog = DialogHelper.getWaitDialog(getActivity(), R.string.progress_postdata);
        waitDialog.show();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("testpaperId", String.valueOf(testpaperId));// 考卷ID
        params.put("checkedTime", String.valueOf(checkedTime));
        params.put("uid", String.valueOf(uid));
        if (null != checkboxData) {
            params.put("ckbox_data", String.valueOf(checkboxData));
        }
        if (null != radioData) {
            params.put("radio_data", String.valueOf(radioData));
        }
        // Cache key for the posted parameters, e.g. paper id "12" and uid 7 give
        // "127OverYearsCardFragment".
        final String sessionKey = testpaperId + String.valueOf(uid) + "OverYearsCardFragment";
        final JsonApi json = new JsonApi();
        json.sendPost("http://question-bank.example/api/testpaper/question/postOpt", params);

        json.setCallback(new JsonApi.ResponseCallback() {

            @Override
            public void onError(VolleyError error) {
                waitDialog.dismiss();
                LogUtil.logWarning(TAG, error.toString() + "onErrorResponse");
                ToastUtil.showToast(context, "网络连接失败,请重试");
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG, response.toString() + "onResponse");
                    int code = (int) response.get("code");
                    waitDialog.dismiss();
                    switch (code) {
                        case 1:
                            FileCache.save(context, params, sessionKey);
                            // Stores the paper's checkbox and radio lists together with the host's
                            // raw answer maps as read in the last collectAnswers call.
                            AnswerData answerData = new AnswerData(null, null, checkboxList,
                                    radioList, null, null, checkboxAnswers, radioAnswers);
                            FileCache.save(getActivity(), answerData, "answer_data");
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(context, OverYearsResults.class);
                            intent.putExtra("testpaperId", String.valueOf(testpaperId));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                            // Finishing the host closes the exam.
                            getActivity().finish();
                            break;
                        default:
                            ToastUtil.showToast(context, "提交失败，请重新提交");
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every result is passed to the share model after the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fragments created through this empty constructor have no InputData, and onCreateView then
     * returns the bare layout without binding anything.
     */
    public OverYearsQuestionFragment() {
    }

    /**
     * Leaves hideMenu false, so the menu bar is shown.
     */
    public OverYearsQuestionFragment(InputData inputData, int index, int total) {
        this.inputData = inputData;
        this.index = index;
        this.total = total;

    }

    /**
     * Lets the caller hide the menu bar; total stays 0.
     */
    public OverYearsQuestionFragment(InputData inputData, int index, boolean hideMenu) {
        this.inputData = inputData;
        this.index = index;
        this.hideMenu = hideMenu;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement StatusCallback makes attachment fail with a
        // ClassCastException.
        try {
            listener = (StatusCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Both collect entries first query the server state and act only in its callback; the
     * remaining cases act at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_index:// 角标点击事件
                queryCollectStatus(R.id.tv_index);
                break;
            case R.id.llayout01:// 收藏
                queryCollectStatus(R.id.llayout01);
                break;
            case R.id.llayout02:// 打开答题卡
                openAnswerCard();
                break;
            case R.id.llayout03:// 交卷
                submitAnswers();
                break;
            case R.id.ll_share:
                showShareDialog();
                break;
            // Passes the first cover image path as stored, without the server host that
            // refreshQuestion adds.
            case R.id.iv_img:
                Intent intent = new Intent(getActivity(), AskImageActivity.class);
                intent.putExtra("img", inputData.getCoverImg().get(0));
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and examHost are set before the null check, because onViewCreated and the click
        // handlers depend on them even when no question is bound.
        context = getActivity();
        examHost = (OverYearsdoExame) getActivity();
        rootView = inflater.inflate(R.layout.fragment_input, container, false);
        if (inputData == null) {
            return rootView;
        }
        // The index button must be fetched before showCollectPopup, which anchors the popup to it.
        anchorView = examHost.getIndexButton();
        answerIndexWhileVisible(anchorView);
        // The user id is read once here and reused by every collect request.
        userId = BaseApplication.getInstance().getUserId();
        bindViews(rootView);
        refreshQuestion();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so context is already set; shareBean is still the field's value
        // at this point, and showShareDialog replaces it later.
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题答题页", "action_share_test");
    }
}
