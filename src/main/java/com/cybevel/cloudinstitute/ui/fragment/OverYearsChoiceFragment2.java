/*
 * Shows one single-choice question of a past-exam paper inside the host exam activity's pager, and
 * also drives the menu opened from that activity's index button. onAttach takes the host as a
 * StatusCallback. onCreateView binds the views, fills in the question and builds one radio button
 * per option. A checked option reports its letter through the callback and pages forward. The menu
 * path runs through loadCollectState to showCollectPopup, whose rows click back into onClick to
 * collect, open the answer card, submit or share. Submission runs from submitAnswers through
 * collectAnswers and confirmSubmit to postAnswers, which opens the results screen. Most shared
 * state, such as the position, question ids, paper bean, answer maps and timer, is read from the
 * OverYearsdoExame host rather than kept here.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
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
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.JsonUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ShapeSelectorUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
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

/**
 * The non-default constructors pass the question through fields rather than arguments. When
 * Android re-creates the fragment it uses the no-argument constructor, so question is null and
 * onCreateView returns the bare layout.
 */
@SuppressLint("ValidFragment")
public class OverYearsChoiceFragment2 extends BaseFragment {
    private Context context;
    private boolean userChecked;
    private View rootView;

    /**
     * The host exam activity, cast in onCreateView. The page position, question id list, paper
     * bean, answer maps and timer view are all read through it.
     */
    private OverYearsdoExame examActivity;
    /**
     * Set in onAttach from the host activity. Each checked option reports its letter through
     * onSuccess, or through onFailure in read-only mode.
     */
    public StatusCallback callback;

    private TextView titleText;
    private ImageView coverImage;
    private TextView progressText;
    private TextView descText;
    private TextView typeLabel;

    private RadioGroup optionGroup;
    private RelativeLayout optsLayout;
    private RelativeLayout parseLayout;
    private TextView parseTextView;
    private TextView answerText;
    private RelativeLayout parseContainer;
    private WebView parseWebView;
    private WebView parseWebViewExtra;
    private boolean listenerEnabled = true; //是否响应选项点击事件

    /**
     * The question on this page. It is null when the fragment is built by the no-argument
     * constructor, and then no views are bound or filled.
     */
    private Radioboxte question;
    private List<Mydata> selectedData, radioData, checkboxData, estimateData, readingData;
    private TestpaperBean testpaper;
    /**
     * selectedAnswers is created in every constructor and kept across submissions;
     * initRadioAnswers and initCheckAnswers add or overwrite entries keyed by question id. The
     * other four maps are references fetched from the host activity in collectAnswers.
     */
    private Map<Integer, String> selectedAnswers, radioAnswers, checkAnswers, estimateAnswers, readingAnswers;
    private List<Radioboxte> radios;
    private List<Checkboxte> checkboxes;
    private List<Estimate> estimateList;
    private List<Reading> readings;
    /**
     * position and powId are written by the page listener registered in showQuestion. groupIndex
     * is only set by the two-index constructor and stays 0 otherwise.
     */
    private int position, groupIndex, questionIndex, powId;
    private int userId;

    private PopupWindow popupWindow;
    private ImageView anchorView;
    private TextView collectText;
    private RelativeLayout menuLayout;

    /**
     * When true, bindViews hides the menu row and option checks go to callback.onFailure instead
     * of onSuccess.
     */
    private boolean readOnly = false;
    private ImageView collectIcon;
    private JsonApi httpRequest;

    private TitlePopup.OnItemOnClickListener popupItemListener =
            new TitlePopup.OnItemOnClickListener() {
                @Override
                public void onItemClick(ActionItem item, int position) {
                    switch (position) {
                        default:
                            return;
                    }
                }
            };

    private CustomerScrollView scrollView;

    private ShareModel shareModel;
    private ShareBean shareBean;
    private CustomDialog.Builder dialogBuilder;

    /**
     * Leaves question null, so the view is inflated but never filled.
     */
    public OverYearsChoiceFragment2() {
        selectedAnswers = new HashMap<Integer, String>();
    }

    /**
     * Answering mode: readOnly keeps its default of false.
     */
    public OverYearsChoiceFragment2(Radioboxte question, int questionIndex, int groupIndex) {
        selectedAnswers = new HashMap<Integer, String>();
        this.question = question;
        this.questionIndex = questionIndex;
        this.groupIndex = groupIndex;
    }

    /**
     * groupIndex stays 0 with this constructor.
     */
    public OverYearsChoiceFragment2(Radioboxte question, int questionIndex, boolean readOnly) {
        selectedAnswers = new HashMap<Integer, String>();
        this.question = question;
        this.questionIndex = questionIndex;
        this.readOnly = readOnly;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        examActivity = (OverYearsdoExame) getActivity();
        rootView = inflater.inflate(R.layout.fragment_onechoice, container, false);
        // Without a question the bare layout is returned: no views are bound, the index button is
        // not claimed and no page listener is set.
        if (question == null) {
            return rootView;
        }
        anchorView = examActivity.getIndexButton();

        // The fragment in view becomes the click handler of the activity's shared index button,
        // here or in setUserVisibleHint.
        answerIndexWhileVisible(anchorView);
        userId = BaseApplication.getInstance().getUserId();
        bindViews(rootView);
        showQuestion();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created even when question is null, so onActivityResult always has a share model to
        // forward to. shareBean is still unset here; shareQuestion later supplies a fetched bean
        // through resetShareBean.
        shareModel = new ShareModel((Activity) context,shareBean);
        shareModel.analytics("试题答题页","action_share_test");
    }



    /**
     * Asks the server whether the current question is collected, then acts on the id of the
     * clicked view. tv_index opens the menu popup showing that state, and llayout01 toggles the
     * state. Responses whose code is not 1 are ignored.
     */
    private void loadCollectState(final int viewId) {
        httpRequest = new JsonApi();
        HashMap<String, String> hashMap = new HashMap();
        // A position below 1 is clamped to 0, and any other value is used unchanged as the index
        // into the id list. For example, -1 reads entry 0 and 3 reads entry 3.
        int position_index = examActivity.getPosition();
        if (position_index - 1 < 0) {
            position_index = 0;
        }
        Integer QUESTION_XID = examActivity.getIdList().get(position_index);
        hashMap.put("questionId", String.valueOf(QUESTION_XID));
        hashMap.put("uid", String.valueOf(userId));

        httpRequest.sendPost("http://question-bank.example/api/testpaper/question/is_collect", hashMap);
        LogUtil.logWarning(TAG, "getData------Postion_index=" + examActivity.getPosition());
        LogUtil.logWarning(TAG, "QUESTION_XID=" + QUESTION_XID + "---UID+=" + userId);
        httpRequest.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG + "______getData___+onErrorResponse", error.toString());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code;
                    LogUtil.logWarning(TAG + "___getData___+onResponse", response.toString());
                    // A missing code or isCollect key throws JSONException, which is printed and
                    // otherwise ignored.
                    code = (int) response.get("code");
                    int isCollect;
                    switch (code) {
                        case 1:
                            isCollect = (int) response.get("isCollect");
                            switch (viewId) {
                                case R.id.tv_index:
                                    LogUtil.logWarning(TAG, "tv_index");
                                    showCollectPopup(isCollect);
                                    break;
                                case R.id.llayout01:
                                    LogUtil.logWarning(TAG, "llayout01");
                                    // An isCollect of 0 means not yet collected, so the click adds
                                    // the question; any other value removes it.
                                    if (isCollect == 0) {
                                        LogUtil.logWarning(TAG, "llayout01--isCollect");
                                        addCollect();
                                    } else {
                                        LogUtil.logWarning(TAG, "llayout01--deCollect");
                                        cancelCollect();
                                    }
                                    break;

                            }
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Looks up every view that later methods use, so it must run before showQuestion. Read-only
     * mode hides the menu row, and the description block is hidden in every case.
     */
    private void bindViews(View view) {
        menuLayout = (RelativeLayout) view.findViewById(R.id.rl_menu1);
        if (readOnly) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
        coverImage = (ImageView) view.findViewById(R.id.iv_img);
        // The click goes to onClick, which opens the first cover image full size.
        coverImage.setOnClickListener(this);
        typeLabel = (TextView) view.findViewById(R.id.tv_menu1);
        progressText = (TextView) view.findViewById(R.id.tv_menu2);
        optsLayout = (RelativeLayout) view.findViewById(R.id.rl_opts);
        parseLayout = (RelativeLayout) view.findViewById(R.id.rl_parse);
        parseTextView = (TextView) view.findViewById(R.id.tv_parse_2);
        answerText = (TextView) view.findViewById(R.id.tv_parse_4);
        parseContainer = (RelativeLayout) view.findViewById(R.id.rl_parse_2);
        parseWebView = (WebView) view.findViewById(R.id.tv_parse_6);
        parseWebViewExtra = (WebView) view.findViewById(R.id.tv_parse_8);

        optionGroup = (RadioGroup) view.findViewById(R.id.frg_vote);
        titleText = (TextView) view.findViewById(R.id.tv_tile1);

        scrollView = (CustomerScrollView) view.findViewById(R.id.sv_cd);

        descText = (TextView) view.findViewById(R.id.tv_desc_4);
        descText.setVisibility(View.GONE);
        view.findViewById(R.id.rl_desc_4).setVisibility(View.GONE);
    }

    /**
     * Builds a fresh popup menu below the index button on each call. isCollect chooses the collect
     * row's icon and label, with 0 showing the not-collected pair. All four rows send their clicks
     * back to this fragment's onClick.
     */
    private void showCollectPopup(int isCollect) {
        View contentView;

        View view = rootView;
        contentView = View.inflate(context, R.layout.layout_pull_answer_view, null);


        RelativeLayout llayout01 = (RelativeLayout) contentView.findViewById(R.id.llayout01);
        RelativeLayout llayout02 = (RelativeLayout) contentView.findViewById(R.id.llayout02);
        RelativeLayout llayout03 = (RelativeLayout) contentView.findViewById(R.id.llayout03);
        RelativeLayout shareLayout = (RelativeLayout) contentView.findViewById(R.id.ll_share);
        shareLayout.setVisibility(View.VISIBLE);

        // Kept in fields so addCollect and cancelCollect can update the row of the popup that is
        // currently open.
        collectIcon = (ImageView) llayout01.findViewById(R.id.imageView1);
        collectText = (TextView) llayout01.findViewById(R.id.textView1);
        if (isCollect == 0) {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
            collectText.setText("收藏");
        } else {
            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
            collectText.setText("已收藏");
        }

        llayout01.setOnClickListener(this);
        llayout02.setOnClickListener(this);
        llayout03.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable together with outside touch lets a tap outside the popup
        // dismiss it. The dismiss listener then restores full window alpha.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00));
        popupWindow.setTouchable(true);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                examActivity.setBackgroundAlpha(1f);
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The x offset is half the anchor's layout width: 80 px gives 40 px. If that width is
            // WRAP_CONTENT (-2) or MATCH_PARENT (-1), integer division gives -1 or 0. The window
            // behind stays dimmed to 0.7 until dismissal.
            popupWindow.showAsDropDown(anchorView, anchorView.getLayoutParams().width / 2, 18);
            examActivity.setBackgroundAlpha(0.7f);
        }
    }

    /**
     * Fills the question views and registers the page listener. It needs bindViews to have run
     * first.
     */
    private void showQuestion() {
        // Shows the one-based index over the activity's last position; for example, questionIndex
        // 4 with a last position of 20 gives 5/20.
        progressText.setText((questionIndex + 1) + "/" + examActivity.getLastPosition());

        new HtmlTextView(titleText, getActivity());

        titleText.setText((questionIndex + 1) + ".");
        // The title is the number prefix followed by the parsed HTML title.
        titleText.append(HtmlTextView.parseHtmlContent(titleText, question.getPic_title()));
        // Only the first cover image is shown, loaded from the server host joined with its stored
        // relative path.
        if (question.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(
                    "http://question-bank.example" + question.getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        // Replaces the activity's page listener with one that stores the reported page id and
        // pow_id here. It also copies the id back into the activity's position, which the collect
        // and share requests later read. A pow_id of -1 sets the activity title to the answer-card
        // label.
        examActivity.setPageListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int id, int type, int pow_id) {
                powId = pow_id;
                position = id;
                examActivity.setPosition(position);
                LogUtil.logWarning(TAG, " ---setOnLearnListener_____pow_id=" + powId + "&postion_one=" + position);
                if (powId == -1) {
                    examActivity.getTitleView().setText("答题卡");
                }
            }
        });
        typeLabel.setText("单选题");
        addOptions();
    }

    /**
     * Adds one RadioButton per option to optionGroup. Because all of them sit in one RadioGroup,
     * checking one unchecks the one checked before.
     */
    private void addOptions() {
        List<Opts> opts = question.getOpts();

        int paddingTB = ResourceUtil.dip2px(10.0F);
        int paddingL = ResourceUtil.dip2px(10.0F);
        int paddingR = ResourceUtil.dip2px(15.0F);
        int marginValue = ResourceUtil.dip2px(20.0F);

        for (int i = 0; i < opts.size(); i++) {
            RadioButton option = new RadioButton(getActivity());
            // The label is the option letter and two spaces, followed by the option's HTML text.
            option.setText(opts.get(i).getOpt() + ".  ");
            option.append(HtmlTextView.toSpanned(option, opts.get(i).getPic_title()));
            option.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            option.setPadding(paddingL, paddingTB, paddingR, paddingTB);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            option.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));//去掉radio默认样式

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            layoutParams.setMargins(0, marginValue, 0, 0);
            option.setLayoutParams(layoutParams);
            ColorStateList csl = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
            if (csl != null) {
                option.setTextColor(csl);
            }
            // The checked state shows only through this background selector, because the radio
            // circle was made transparent above.
            option.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
            // Each listener keeps the option's position i, which it later turns into the answer
            // letter.
            option.setOnCheckedChangeListener(new OptionCheckListener(opts, i));
            optionGroup.addView(option);
        }
    }

    /**
     * Maps a check to an answer letter by position: index 0 gives A, up to index 10, which gives
     * K. For example, the third option (index 2) sends C. The letter goes to callback.onSuccess,
     * or onFailure in read-only mode, and is written into answerText; the pager then moves to the
     * next question.
     */
    private class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
        private List<Radioboxte> radioList;
        private int optionIndex;

        public OptionCheckListener(List<Opts> options, int index) {
            radioList = new ArrayList<Radioboxte>();
            optionIndex = index;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the newly checked button acts. The button the group unchecks fires with
            // isChecked false and is skipped, and nothing runs while listenerEnabled is false.
            if (isChecked && listenerEnabled) {
                userChecked = isChecked;
                switch (optionIndex) {
                    case 0:
                        if (readOnly) {
                            callback.onFailure(question.getId(), "A");
                        } else {
                            callback.onSuccess(question.getId(), "A");
                        }
                        answerText.setText("A");
                        break;
                    case 1:
                        if (readOnly) {
                            callback.onFailure(question.getId(), "B");
                        } else {
                            callback.onSuccess(question.getId(), "B");
                        }
                        answerText.setText("B");
                        break;
                    case 2:
                        if (readOnly) {
                            callback.onFailure(question.getId(), "C");
                        } else {
                            callback.onSuccess(question.getId(), "C");
                        }
                        answerText.setText("C");
                        break;
                    case 3:
                        if (readOnly) {
                            callback.onFailure(question.getId(), "D");
                        } else {
                            callback.onSuccess(question.getId(), "D");
                        }
                        answerText.setText("D");
                        break;
                    case 4:
                        if (readOnly) {
                            callback.onFailure(question.getId(), "E");
                        } else {
                            callback.onSuccess(question.getId(), "E");
                        }
                        answerText.setText("E");
                        break;
                    case 5:
                        if (readOnly) {
                            callback.onFailure(question.getId(), "F");
                        } else {
                            callback.onSuccess(question.getId(), "F");
                        }
                        answerText.setText("F");
                        break;
                    case 6:
                        if (readOnly) {
                            callback.onFailure(question.getId(), "G");
                        } else {
                            callback.onSuccess(question.getId(), "G");
                        }
                        answerText.setText("G");
                        break;
                    case 7:
                        if (readOnly) {
                            callback.onFailure(question.getId(), "H");
                        } else {
                            callback.onSuccess(question.getId(), "H");
                        }
                        answerText.setText("H");
                        break;
                    case 8:
                        if (readOnly) {
                            callback.onFailure(question.getId(), "I");
                        } else {
                            callback.onSuccess(question.getId(), "I");
                        }
                        answerText.setText("I");
                        break;
                    case 9:
                        if (readOnly) {
                            callback.onFailure(question.getId(), "J");
                        } else {
                            callback.onSuccess(question.getId(), "J");
                        }
                        answerText.setText("J");
                        break;
                    case 10:
                        if (readOnly) {
                            callback.onFailure(question.getId(), "K");
                        } else {
                            callback.onSuccess(question.getId(), "K");
                        }
                        answerText.setText("K");
                        break;
                }
                // Moves to the next page for every index, including one above 10 for which no
                // letter was sent.
                examActivity.getViewPager().setCurrentItem(questionIndex + 1);

            }
        }
    }

    /**
     * Requests share content for the current question and shows the share panel over the exam
     * layout when the server returns code 1. Other codes and network errors do nothing.
     */
    private void shareQuestion() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        HashMap<String, String> hashMap = new HashMap();
        // uid is sent only for a logged-in user.
        if (BaseApplication.getInstance().isLoggedIn()) {
            hashMap.put("uid", String.valueOf(userId));
        }
        hashMap.put("type", "1");
        // Same clamp as in loadCollectState: a position below 1 becomes 0, and any other is used
        // as is.
        int position_index = examActivity.getPosition();
        if (position_index - 1 < 0) {
            position_index = 0;
        }
        Integer QUESTION_XID = examActivity.getIdList().get(position_index);
        hashMap.put("keyId", String.valueOf(QUESTION_XID));
        hashMap.put("questionType", "0");
        final View parentView = examActivity.findViewById(R.id.rl_exam_layout);
        shareModel.requestShareData(hashMap, new HttpUtil.CallBack() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(Object obj) {
                handleShareResult((ShareBean) obj);
            }

            public void handleShareResult(ShareBean bean) {
                if (bean.getCode() == 1) {
                    shareBean = bean;
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(parentView);
                }
            }
        });
    }

    /**
     * Gathers the answers first. If none of the four answer maps holds an entry, it closes the
     * menu and shows a toast instead of asking to submit.
     */
    private void submitAnswers() {
        LogUtil.logWarning(TAG,"submitPapers");
        collectAnswers();
        if(!(checkAnswers != null && checkAnswers.size()>0) && !(radioAnswers != null && radioAnswers.size()>0)
                && !(estimateAnswers != null && estimateAnswers.size()>0) && !(readingAnswers != null && readingAnswers.size()>0)) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            ToastUtil.showToast(context, "您还没有做题!");

        } else {
            confirmSubmit();
        }
    }

    /**
     * Refreshes the paper bean and the four answer maps from the host activity and normalises the
     * answers with StringUtil2.convertAnswer. It then builds the Mydata lists that confirmSubmit
     * turns into JSON. Each list is rebuilt only when its map has entries; otherwise it keeps the
     * list from an earlier call, or null.
     */
    private void collectAnswers() {
        testpaper = examActivity.getPaperBean();
        checkboxes = testpaper.getCheckboxList();
        radios = testpaper.getRadioList();
        estimateList = testpaper.getEstimateList();
        readings = testpaper.getReadingList();
        checkAnswers = examActivity.getCheckboxAnswers();
        radioAnswers = examActivity.getChoiceAnswers();
        estimateAnswers = examActivity.getEstimateAnswers();
        readingAnswers = examActivity.getReadingAnswers();
        // Each answer type is normalised only when the paper contains questions of that type.
        if (radios != null && radios.size() > 0) {
            initRadioAnswers();
        }
        if (checkboxes != null && checkboxes.size() > 0) {
            initCheckAnswers();
        }
        if (estimateList != null && estimateList.size() > 0) {
            initEstimateAnswers();
        }
        if (readings != null && readings.size() > 0) {
            initReadingAnswers();
        }
        if (selectedAnswers != null & selectedAnswers.size() > 0) {
            selectedData = new ArrayList<Mydata>();
            for (Integer key : selectedAnswers.keySet()) {
                Mydata atnswer = new Mydata();
                atnswer.setId(key);
                atnswer.setCheck(selectedAnswers.get(key));
                selectedData.add(atnswer);
            }
        }
        // radioData takes its keys from radioAnswers but its values from selectedAnswers, where
        // initRadioAnswers stored the converted strings. checkboxData below does the same with
        // checkAnswers.
        if (radioAnswers != null & radioAnswers.size() > 0) {
            radioData = new ArrayList<Mydata>();
            for (Integer key : radioAnswers.keySet()) {
                Mydata atnswer = new Mydata();
                atnswer.setId(key);
                atnswer.setCheck(selectedAnswers.get(key));
                radioData.add(atnswer);
            }
        }
        if (checkAnswers != null & checkAnswers.size() > 0) {
            checkboxData = new ArrayList<Mydata>();
            for (Integer key : checkAnswers.keySet()) {
                Mydata atnswer = new Mydata();
                atnswer.setId(key);
                atnswer.setCheck(selectedAnswers.get(key));
                checkboxData.add(atnswer);
            }
        }
        // The reading and estimate lists read their own maps, which their init methods converted
        // in place.
        if (readingAnswers != null & readingAnswers.size() > 0) {
            readingData = new ArrayList<Mydata>();
            for (Integer key : readingAnswers.keySet()) {
                Mydata atnswer = new Mydata();
                atnswer.setId(key);
                atnswer.setCheck(readingAnswers.get(key));
                readingData.add(atnswer);
            }
        }
        if (estimateAnswers != null & estimateAnswers.size() > 0) {
            estimateData = new ArrayList<Mydata>();
            for (Integer key : estimateAnswers.keySet()) {
                Mydata atnswer = new Mydata();
                atnswer.setId(key);
                atnswer.setCheck(estimateAnswers.get(key));
                estimateData.add(atnswer);
            }

        }
    }

    /**
     * Copies each radio answer, converted, into selectedAnswers under the same question id. An id
     * already present is overwritten.
     */
    private void initRadioAnswers() {
        if (radioAnswers != null & radioAnswers.size() > 0) {
            for (Integer key : radioAnswers.keySet()) {
                selectedAnswers.put(key, StringUtil2.convertAnswer(radioAnswers.get(key)));
                LogUtil.logDebug(TAG, "initRadio---键名：" + key + "值名：" + StringUtil2.convertAnswer(radioAnswers.get(key)));
            }
        }
    }

    /**
     * Does the same as initRadioAnswers for checkbox answers. Radio and checkbox entries share
     * selectedAnswers, so a checkbox id equal to a radio id replaces that entry.
     */
    private void initCheckAnswers() {
        if (checkAnswers != null & checkAnswers.size() > 0) {
            for (Integer integer : checkAnswers.keySet()) {
                Integer key = integer;
                LogUtil.logDebug(TAG, "键名：" + key);
                selectedAnswers.put(key, StringUtil2.convertAnswer(checkAnswers.get(key)));
                LogUtil.logDebug(TAG, "--initCheck" + "键名：" + key + "值名：" + StringUtil2.convertAnswer(checkAnswers.get(key)));
            }
        }
    }

    /**
     * Converts each estimate answer in place under its own key. For a HashMap, replacing the value
     * of an existing key is not a structural change, so the keySet loop does not throw
     * ConcurrentModificationException.
     */
    private void initEstimateAnswers() {
        if (estimateAnswers != null & estimateAnswers.size() > 0) {
            for (Integer key : estimateAnswers.keySet()) {
                estimateAnswers.put(key, StringUtil2.convertAnswer(estimateAnswers.get(key)));
                LogUtil.logDebug(TAG, "initRadio---键名：" + key + "值名：" + StringUtil2.convertAnswer(estimateAnswers.get(key)));
            }
        }
    }
    /**
     * Applies the same in-place conversion to reading answers.
     */
    private void initReadingAnswers() {
        if (readingAnswers != null & readingAnswers.size() > 0) {
            for (Integer integer : readingAnswers.keySet()) {
                Integer key = integer;
                LogUtil.logDebug(TAG, "键名：" + key);
                readingAnswers.put(key, StringUtil2.convertAnswer(readingAnswers.get(key)));
                LogUtil.logDebug(TAG, "--initCheck" + "键名：" + key + "值名：" + StringUtil2.convertAnswer(readingAnswers.get(key)));
            }
        }
    }

    /**
     * A question type the paper lacks counts as none. The counts, time and JSON strings are fixed
     * now and captured by the confirm button, so edits made while the dialog is open are not sent.
     */
    private void confirmSubmit() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        final int radioCount = radios == null ? 0 : radios.size();
        final int checkboxCount = checkboxes == null ? 0 : checkboxes.size();
        final int estimateCount = estimateList == null ? 0 : estimateList.size();
        final int readingCount = readings == null ? 0 : readings.size();
        final String jsonString;
        final String testpaperId;
        final String checkedTime;
        final int uid;
        examActivity.getPageKey();
        testpaperId = examActivity.getPageId();
        // The elapsed time is read from the activity's timer text and converted to seconds.
        checkedTime = TimeUtil.parseDurationToSeconds(examActivity.getTimeView().getText().toString().trim());
        uid = BaseApplication.getInstance().getUserId();
        jsonString = JsonUtil.toJson2(selectedData);
        final String radio_datas = JsonUtil.toJson2(radioData);
        final String ckbox_datas = JsonUtil.toJson2(checkboxData);
        final String estimate_datas = JsonUtil.toJson2(estimateData);
        final String reading_datas = JsonUtil.toJson2(readingData);

        LogUtil.logWarning(TAG, "chboxlen=" + radioCount + ",radiolen=" + checkboxCount + ",testpaperId="+testpaperId
                + ",isnext=" + false + ",checkedTime="+checkedTime + ",uid=" + uid + ",jsonString=" + jsonString
                + ",ckbox_datas=" + ckbox_datas + ",radio_datas=" + radio_datas + ",estimate_datas=" + estimate_datas
                + ",reading_datas=" + reading_datas);

        String string = ConfigSpUtil.getString3(context, "seletecd_category");
        LogUtil.logWarning(TAG, "string=" + string + "---&&&&&____string=" + string);

        // Records an analytics event. total is the size of the activity's name list minus one, and
        // do_rate is the answered share in percent; for example, 12 answered with 41 entries gives
        // total 40 and do_rate 30.0. With one entry the divisor is 0, and float division gives
        // Infinity, or NaN when nothing was answered, rather than throwing.
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("category", String.valueOf(string));
        eventParams.put("type", "历年真题");
        eventParams.put("total", String.valueOf(examActivity.getSimpleActivityName().size() - 1));
        // do_exercise counts selectedAnswers, which holds only radio and checkbox answers, not
        // estimate or reading ones.
        eventParams.put("do_exercise", String.valueOf(selectedAnswers.size()));
        eventParams.put("do_rate", String.valueOf(((float) selectedAnswers.size() / (float) (examActivity.getSimpleActivityName().size() - 1)) * 100));
        MobclickAgent.onEvent(context, "event_test_result", eventParams);

        dialogBuilder = new CustomDialog.Builder(context);
        dialogBuilder.setTitle(R.string.prompt);
        dialogBuilder.setMessage(R.string.post_opt);
        // Confirm posts the values captured above and closes the dialog; cancel only closes it.
        dialogBuilder.setPositiveButton(R.string.confirm, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postAnswers(radioCount, checkboxCount, estimateCount, readingCount,
                                testpaperId, false,
                                checkedTime, uid, jsonString, ckbox_datas, radio_datas, estimate_datas, reading_datas);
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
     * Opens the answer card. It passes the timer text, the paper id and the four answer maps
     * wrapped as SerializableMap. Before starting, it saves the paper bean to the file cache under
     * qListData.
     */
    private void openAnswerCard() {
        Intent intent = new Intent(context, OverYearsCarActivity.class);
        String testpaperId;
        Bundle bundle = new Bundle();
        intent.putExtra("time", examActivity.getTimeView().getText().toString().trim());
        testpaperId = examActivity.getPageId();
        bundle.putSerializable("testpaperId", String.valueOf(testpaperId));
        SerializableMap serializableMap = new SerializableMap();

        serializableMap.setMap(examActivity.getChoiceAnswers());
        bundle.putSerializable("mRHashmap", serializableMap);

        SerializableMap serializ = new SerializableMap();
        serializ.setMap(examActivity.getCheckboxAnswers());
        bundle.putSerializable("mCHashmap", serializ);

        SerializableMap serializReading = new SerializableMap();
        serializReading.setMap(examActivity.getReadingAnswers());
        bundle.putSerializable("mReadingHashmap", serializReading);

        SerializableMap serializEhashmap = new SerializableMap();
        serializEhashmap.setMap(examActivity.getEstimateAnswers());
        bundle.putSerializable("mEHashmap", serializEhashmap);
        FileCache.save(getActivity(), examActivity.getPaperBean(), "qListData");

        intent.putExtras(bundle);
        examActivity.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        // Started through the activity, so the result reaches the activity's onActivityResult with
        // request code 0, not this fragment's.
        examActivity.startActivityForResult(intent, 0);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    /**
     * Removes the current question from the collection and, on code 1, switches the open popup's
     * row to the not-collected icon and label. The popup closes after any response or error.
     * collectIcon and collectText are set in showCollectPopup, which has run by then because
     * llayout01 exists only in that popup.
     */
    private void cancelCollect() {
        httpRequest = new JsonApi();
        HashMap<String, String> hashMap = new HashMap();
        int position_index = examActivity.getPosition();
        if (position_index - 1 < 0) {
            position_index = 0;
        }
        Integer QUESTION_XID = examActivity.getIdList().get(position_index);
        hashMap.put("questionId", String.valueOf(QUESTION_XID));
        hashMap.put("uid", String.valueOf(userId));
        hashMap.put("type", "1");
        httpRequest.sendPost("http://question-bank.example/api/testpaper/question/delect_collect", hashMap);
        httpRequest.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                LogUtil.logWarning(TAG + "______deCollect___+onErrorResponse", error.toString());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {

                try {
                    LogUtil.logWarning(TAG + "___deCollect___+onResponse", response.toString());
                    int code = (int) response.get("code");
                    switch (code) {
                        case 1:
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.collection));
                            collectText.setText("未收藏");
                            ToastUtil.showToast(context, "取消收藏");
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
     * Adds the current question to the collection. It mirrors cancelCollect but sends no type, and
     * on code 1 it shows the collected icon and label.
     */
    private void addCollect() {
        httpRequest = new JsonApi();
        HashMap<String, String> hashMap = new HashMap();
        int position_index = examActivity.getPosition();
        if (position_index - 1 < 0) {
            position_index = 0;
        }
        Integer QUESTION_XID = examActivity.getIdList().get(position_index);
        hashMap.put("questionId", String.valueOf(QUESTION_XID));
        hashMap.put("uid", String.valueOf(userId));
        httpRequest.sendPost("http://question-bank.example/api/testpaper/question/question_collect", hashMap);
        httpRequest.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                LogUtil.logWarning(TAG + "______incollect___+onErrorResponse", error.toString());

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {

                try {
                    LogUtil.logWarning(TAG + "___incollect___+onResponse", response.toString());
                    int code = (int) response.get("code");
                    switch (code) {
                        case 1:

                            collectText.setText("已收藏");
                            collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.already_collected));
                            ToastUtil.showToast(context, "收藏成功");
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
     * Posts the paper id, elapsed seconds, uid and each JSON answer string that is not null,
     * showing a wait dialog meanwhile. On code 1 it caches the request and an AnswerData snapshot,
     * opens the results screen and finishes the exam activity. Other codes show a retry toast.
     */
    protected void postAnswers(final int chboxlen, final int radiolen, final int estmalen, final int readerlen, final String testpaperId,
                               final boolean isnext, final String checkedTime, int uid, final String jsonString, final String ckbox_datas,
                               final String radio_datas, final String estimate_datas, final String reading_datas) {

        waitDialog = DialogHelper.getWaitDialog(getActivity(), R.string.progress_postdata);
        waitDialog.show();
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("testpaperId", String.valueOf(testpaperId));
        hashMap.put("checkedTime", String.valueOf(checkedTime));
        hashMap.put("uid", String.valueOf(uid));
        if (ckbox_datas != null) {
            hashMap.put("ckbox_data", String.valueOf(ckbox_datas));
        }
        if (radio_datas != null) {
            hashMap.put("radio_data", String.valueOf(radio_datas));
        }
        if (estimate_datas != null) {
            hashMap.put("estma_data", String.valueOf(estimate_datas));

        }
        if (reading_datas != null) {
            hashMap.put("read_data", String.valueOf(reading_datas));

        }
        LogUtil.logInfo(TAG, "-------hashMap-------->" + hashMap.toString());
        // The cache key joins the paper id, the uid and a fixed suffix; for example, paper 57 and
        // uid 12 give 5712OverYearsCardFragment.
        final String cacheKey = testpaperId + String.valueOf(uid) + "OverYearsCardFragment";

        JsonApi httpApi = new JsonApi();
        httpApi.sendPost("http://question-bank.example/api/testpaper/question/postOpt", hashMap);

        httpApi.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                // On a network failure the wait dialog closes, a toast asks for a retry, and the
                // exam stays open for another submission.
                waitDialog.dismiss();
                LogUtil.logWarning(TAG, error.toString() + "onErrorResponse");
                ToastUtil.showToast(context, "网络连接失败,请重试");

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    LogUtil.logWarning(TAG, response.toString() + "onResponse");
                    int code = 0;
                    // If code is missing, the JSONException skips the dismiss below, so the wait
                    // dialog stays shown.
                    code = (int) response.get("code");
                    waitDialog.dismiss();
                    switch (code) {
                        case 1:
                            FileCache.save(context, hashMap, cacheKey);
                            // The snapshot holds only the checkbox, radio, estimate and reading
                            // lists and their answer maps; every other slot is null.
                            AnswerData answerData = new AnswerData(null, null, null, null, checkboxes, radios, estimateList, readings,
                                    null, null, null, null,
                                    checkAnswers, radioAnswers, estimateAnswers, readingAnswers);
                            FileCache.save(getActivity(), answerData, "answer_data");

                            Bundle totalBundle = new Bundle();
                            Intent intent = new Intent(context, OverYearsResults.class);
                            intent.putExtra("testpaperId", String.valueOf(testpaperId));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                            // Finishing the exam activity removes it from the back stack, so Back
                            // from the results screen does not return to the paper.
                            getActivity().finish();
                            break;
                        default:
                            ToastUtil.showToast(context, "提交失败，请重新提交");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result that reaches this fragment is forwarded to the share model.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (StatusCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img://显示题图
                Intent intent = new Intent(getActivity(), AskImageActivity.class);
                // The image view is visible only when a cover exists, so entry 0 is present. The
                // relative path is passed without the host prefix used for display.
                intent.putExtra("img", question.getCoverImg().get(0));
                getActivity().startActivity(intent);
                break;
            // Opening the menu first fetches the collect state, so the popup can show the current
            // state.
            case R.id.tv_index:
                //弹出菜单
                loadCollectState(R.id.tv_index);
                break;
            case R.id.llayout01:
                //收藏
                loadCollectState(R.id.llayout01);
                break;
            case R.id.llayout02:
                //答题卡
                openAnswerCard();
                break;
            case R.id.llayout03:
                //提交答案
                submitAnswers();
                break;
            case R.id.ll_share:
                //分享
                shareQuestion();
                break;
        }
    }
}
