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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Opts;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.SerializableMap;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;
import com.cybevel.cloudinstitute.ui.activity.EverydayCardActivity;
import com.cybevel.cloudinstitute.ui.activity.EverydayLearning;
import com.cybevel.cloudinstitute.ui.activity.EverydayResults;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.HtmlTextView;
import com.cybevel.cloudinstitute.util.ImageLoaderHelper;
import com.cybevel.cloudinstitute.util.JsonUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ShapeSelectorUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日一练--单选题. One page of EverydayLearning: a picked option is reported to the host's
 * StatusCallback as its letter and the pager moves on; the menu, answer card and submit work as on
 * the multiple-choice page.
 */
@SuppressLint("ValidFragment")
public class EverydayOneChoiceFragment extends BaseFragment {
    private Radioboxte question;
    private int index;
    public StatusCallback callback;

    private EverydayLearning learningActivity;
    private Context context;
    private View rootView;
    private TextView typeText;
    private TextView progressText;
    private TextView titleText;
    private ImageView coverImage;
    private RadioGroup optionGroup;
    private RelativeLayout parseLayout;
    private TextView answerText;
    private TextView choiceText;
    private WebView standpointView;
    private WebView explainView;
    private TextView peepText;
    private View anchorView;
    private PopupWindow popupWindow;
    private ImageView collectIcon;
    private TextView collectText;
    /** False while the answer is shown, so checks made from code are not reported. */
    private boolean checkable = true;
    /** True while the answer is hidden; the next peep tap reveals it. */
    private boolean peekMode = true;
    private boolean countedToday = false;
    private int uid;

    private QListBean questionList;
    private List<Radioboxte> radioList;
    private List<Checkboxte> checkboxList;
    private Map<Integer, String> radioAnswers;
    private Map<Integer, String> checkAnswers;
    private List<Integer> radioNumbers;
    private List<Integer> checkboxNumbers;
    private List<Integer> radioKeys;
    private List<Integer> checkKeys;
    private int[] questionIds;
    private Map<Integer, String> myChoices = new HashMap<>();
    private List<Mydata> myDatas;
    private ShareModel shareModel;
    private ShareBean shareBean;

    public EverydayOneChoiceFragment(Radioboxte question, int i) {
        this.question = question;
        this.index = i;
    }

    public EverydayOneChoiceFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (StatusCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement StatusCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        learningActivity = (EverydayLearning) getActivity();
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_onechoice, container, false);
        anchorView = learningActivity.getIndexView();
        anchorView.setOnClickListener(this);
        uid = BaseApplication.getInstance().getUserId();
        initViews(rootView);
        showQuestion();
        showParse();
        shareModel = new ShareModel((Activity) context, shareBean);
        shareModel.analytics("试题答题页", "action_share_everyday");
        return rootView;
    }

    private void initViews(View v) {
        typeText = (TextView) v.findViewById(R.id.tv_menu1);
        progressText = (TextView) v.findViewById(R.id.tv_menu2);
        titleText = (TextView) v.findViewById(R.id.tv_tile1);
        coverImage = (ImageView) v.findViewById(R.id.iv_img);
        coverImage.setOnClickListener(this);
        optionGroup = (RadioGroup) v.findViewById(R.id.frg_vote);
        parseLayout = (RelativeLayout) v.findViewById(R.id.rl_parse);
        parseLayout.setVisibility(View.GONE);
        answerText = (TextView) v.findViewById(R.id.tv_parse_2);
        choiceText = (TextView) v.findViewById(R.id.tv_parse_4);
        standpointView = (WebView) v.findViewById(R.id.tv_parse_6);
        explainView = (WebView) v.findViewById(R.id.tv_parse_8);
        peepText = (TextView) v.findViewById(R.id.tv_desc_4);
        peepText.setText("偷窥答案");
        peepText.setOnClickListener(this);
    }

    private void showQuestion() {
        progressText.setText((index + 1) + "/" + learningActivity.getLastPosition());
        new HtmlTextView(titleText, getActivity());
        titleText.setText((index + 1) + ".");
        titleText.append(HtmlTextView.parseHtmlContent(titleText, question.getTitle()));
        if (question.getCoverImg() != null && question.getCoverImg().size() > 0) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage("http://exam-api.example" + question.getCoverImg().get(0), coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
        learningActivity.setListener(new ValuesCallback() {
            @Override
            public void onValuesChanged(int position, int lastPosition, int questionId) {
                learningActivity.setPosition(position);
                if (questionId == -1) {
                    learningActivity.getTitleView().setText("答题卡");
                }
            }
        });
        typeText.setText("单选题");
        addOptions();
    }

    private void showParse() {
        choiceText.setVisibility(peekMode ? View.VISIBLE : View.INVISIBLE);
        answerText.setText(question.getAnswer());
        standpointView.loadData(question.getStandpoint(), "text/html; charset=UTF-8", "utf-8");
        explainView.loadData(question.getExplain(), "text/html; charset=UTF-8", "utf-8");
    }

    private void addOptions() {
        List<Opts> opts = question.getOpts();
        int padding = ResourceUtil.dip2px(10f);
        int paddingRight = ResourceUtil.dip2px(15f);
        int margin = ResourceUtil.dip2px(20f);
        for (int i = 0; i < opts.size(); i++) {
            RadioButton option = new RadioButton(getActivity());
            option.setText(opts.get(i).getOpt() + ".  ");
            option.append(HtmlTextView.toSpanned(option, opts.get(i).getPic_title()));
            option.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            option.setPadding(padding, padding, paddingRight, padding);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            option.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(0, margin, 0, 0);
            option.setLayoutParams(params);
            ColorStateList colors = getActivity().getResources().getColorStateList(R.color.checkbox_text_selector);
            if (colors != null) {
                option.setTextColor(colors);
            }
            option.setBackgroundDrawable(ShapeSelectorUtil.createCheckedSelector(
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.default_state),
                    ResourceUtil.getContext().getResources().getDrawable(R.drawable.selected_state)));
            option.setOnCheckedChangeListener(new OptionCheckListener(i));
            optionGroup.addView(option);
        }
    }

    /**
     * Option index 0 reports "A", 1 reports "B", and so on.
     */
    private class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
        private int optionIndex;

        OptionCheckListener(int i) {
            optionIndex = i;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked && checkable) {
                peekMode = true;
                String letter = String.valueOf((char) ('A' + optionIndex));
                callback.onSuccess(question.getId(), letter);
                choiceText.setText(letter);
                learningActivity.getViewPager().setCurrentItem(index + 1);
            }
        }
    }

    /**
     * Shows the analysis with the right option marked and the options locked, or hides it and
     * rebuilds the options.
     */
    private void setParseVisible(boolean show) {
        if (show) {
            checkable = false;
            parseLayout.setVisibility(View.VISIBLE);
            optionGroup.clearCheck();
            String answer = question.getAnswer() == null ? "" : question.getAnswer();
            for (int i = 0; i < optionGroup.getChildCount(); i++) {
                RadioButton option = (RadioButton) optionGroup.getChildAt(i);
                option.setEnabled(false);
                if (answer.indexOf((char) ('A' + i)) >= 0) {
                    option.setChecked(true);
                    option.setBackgroundDrawable(ResourceUtil.getContext().getResources().getDrawable(R.drawable.choose_the_right));
                    option.setTextColor(ResourceUtil.getContext().getResources().getColor(R.color.tab_main_text_green));
                }
            }
        } else {
            parseLayout.setVisibility(View.GONE);
            optionGroup.removeAllViews();
            addOptions();
            checkable = true;
        }
    }

    private void togglePeep() {
        countExercise();
        if (peekMode) {
            peepText.setTextColor(getActivity().getResources().getColor(R.color.orange));
            peepText.setText("收起答案");
            peekMode = false;
            setParseVisible(true);
        } else {
            peepText.setTextColor(getActivity().getResources().getColor(R.color.tab_main_text2));
            peepText.setText("偷窥答案");
            peekMode = true;
            setParseVisible(false);
        }
        showParse();
    }

    /**
     * The host's peep count (getSimpleActivityName/setPageIndex) grows once per page.
     */
    private void countExercise() {
        if (peekMode) {
            if (!countedToday) {
                countedToday = true;
                learningActivity.setPageIndex(learningActivity.getSimpleActivityName() + 1);
            }
            MobclickAgent.onEvent(getActivity(), "action_exercise_everyday");
        }
    }

    private Integer currentQuestionId() {
        int position = learningActivity.getPosition();
        return learningActivity.getQuestionIds().get(position - 1 < 0 ? 0 : position);
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Asks whether the current question is collected, then shows the menu (tv_index) or toggles
     * the collection (llayout01).
     */
    private void checkCollected(final int id) {
        Map<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(currentQuestionId()));
        params.put("uid", String.valueOf(uid));
        JsonApi request = new JsonApi();
        request.sendPost("http://exam-api.example/api/testpaper/question/is_collect", params);
        request.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optInt("code") != 1) {
                    return;
                }
                int isCollect = response.optInt("isCollect");
                if (id == R.id.tv_index) {
                    showCollectPopup(isCollect);
                } else if (isCollect == 0) {
                    changeCollect("http://exam-api.example/api/testpaper/question/question_collect", true);
                } else {
                    changeCollect("http://exam-api.example/api/testpaper/question/delect_collect", false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG, "is_collect onErrorResponse " + error.toString());
            }
        });
    }

    private void showCollectState(boolean collected) {
        collectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(collected ? R.drawable.already_collected : R.drawable.collection));
        collectText.setText(collected ? "已收藏" : "收藏");
    }

    private void changeCollect(String url, final boolean collect) {
        Map<String, String> params = new HashMap<>();
        params.put("questionId", String.valueOf(currentQuestionId()));
        params.put("uid", String.valueOf(uid));
        if (!collect) {
            params.put("type", "1");
        }
        JsonApi request = new JsonApi();
        request.sendPost(url, params);
        request.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optInt("code") == 1) {
                    showCollectState(collect);
                    ToastUtil.showToast(context, collect ? "收藏成功" : "取消收藏");
                }
                dismissPopup();
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.logWarning(TAG, "collect onErrorResponse " + error.toString());
                dismissPopup();
            }
        });
    }

    private void showCollectPopup(int isCollect) {
        if (!isAdded()) {
            return;
        }
        View contentView = View.inflate(context, R.layout.layout_pull_answer_view, null);
        RelativeLayout collectLayout = (RelativeLayout) contentView.findViewById(R.id.llayout01);
        RelativeLayout cardLayout = (RelativeLayout) contentView.findViewById(R.id.llayout02);
        RelativeLayout submitLayout = (RelativeLayout) contentView.findViewById(R.id.llayout03);
        RelativeLayout shareLayout = (RelativeLayout) contentView.findViewById(R.id.ll_share);
        shareLayout.setVisibility(View.VISIBLE);
        collectIcon = (ImageView) collectLayout.findViewById(R.id.imageView1);
        collectText = (TextView) collectLayout.findViewById(R.id.textView1);
        showCollectState(isCollect != 0);
        collectLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                learningActivity.setBackgroundAlpha(1f);
            }
        });
        popupWindow.showAsDropDown(anchorView, anchorView.getLayoutParams().width / 2, 18);
        learningActivity.setBackgroundAlpha(0.7f);
    }

    private void showShareDialog() {
        dismissPopup();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("keyId", String.valueOf(currentQuestionId()));
        params.put("questionType", "0");
        final View view = learningActivity.findViewById(R.id.rl_exam_layout);
        shareModel.requestShareData(params, new HttpUtil.CallBack<ShareBean>() {
            @Override
            public void onResponse(ShareBean result) {
                if (result.getCode() == 1) {
                    shareBean = result;
                    shareModel.resetShareBean(shareBean);
                    shareModel.show(view);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void openAnswerCard() {
        Intent intent = new Intent(context, EverydayCardActivity.class);
        Bundle bundle = new Bundle();
        SerializableMap radioMap = new SerializableMap();
        radioMap.setMap(learningActivity.getCallMessages());
        bundle.putSerializable("mRHashmap", radioMap);
        SerializableMap checkMap = new SerializableMap();
        checkMap.setMap(learningActivity.getMessages());
        bundle.putSerializable("mCHashmap", checkMap);
        bundle.putInt("ClickPeep", learningActivity.getSimpleActivityName());
        bundle.putSerializable("qListData", learningActivity.getListBean());
        intent.putExtras(bundle);
        learningActivity.overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        learningActivity.startActivityForResult(intent, 0);
        dismissPopup();
    }

    /**
     * 收集答案: both answer maps of the host, the question numbers and ids in pager order.
     */
    private void collectAnswers() {
        questionList = learningActivity.getListBean();
        radioList = questionList.getRadioList();
        checkboxList = questionList.getCheckboxList();
        radioAnswers = learningActivity.getCallMessages();
        checkAnswers = learningActivity.getMessages();
        radioNumbers = new ArrayList<>();
        checkboxNumbers = new ArrayList<>();
        radioKeys = new ArrayList<>(radioAnswers.keySet());
        checkKeys = new ArrayList<>(checkAnswers.keySet());
        List<Integer> ids = new ArrayList<>();
        if (radioList != null) {
            for (int i = 0; i < radioList.size(); i++) {
                radioNumbers.add(i + 1);
                ids.add(radioList.get(i).getId());
            }
        }
        if (checkboxList != null) {
            for (int i = 0; i < checkboxList.size(); i++) {
                checkboxNumbers.add(i + 1);
                ids.add(checkboxList.get(i).getId());
            }
        }
        questionIds = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            questionIds[i] = ids.get(i);
        }
        for (Integer key : radioKeys) {
            myChoices.put(key, StringUtil2.formatAnswer(radioAnswers.get(key)));
        }
        for (Integer key : checkKeys) {
            myChoices.put(key, StringUtil2.formatAnswer(checkAnswers.get(key)));
        }
        myDatas = new ArrayList<>();
        for (Integer key : myChoices.keySet()) {
            Mydata mydata = new Mydata();
            mydata.setId(key);
            mydata.setCheck(myChoices.get(key));
            myDatas.add(mydata);
        }
    }

    private void submitAnswers() {
        dismissPopup();
        collectAnswers();
        if (myChoices.size() == 0) {
            ToastUtil.showToast(context, "您还没有做题!");
            return;
        }
        final int categoryId = BaseApplication.getInstance().getCurrentIndex();
        final String jsonString = JsonUtil.toJson2(myDatas);
        int total = learningActivity.getFragments2().size() - 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("category", String.valueOf(ConfigSpUtil.getString3(context, "seletecd_category")));
        map.put("type", "每日一练");
        map.put("total", String.valueOf(total));
        map.put("do_exercise", String.valueOf(myChoices.size()));
        map.put("do_rate", String.valueOf((float) myChoices.size() / (float) total * 100));
        map.put("do_peep", String.valueOf((float) learningActivity.getSimpleActivityName() / (float) total * 100));
        MobclickAgent.onEvent(context, "action_answers_everyday", map);
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.post_opt);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postPractice(String.valueOf(categoryId), uid, jsonString);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void postPractice(String categoryId, int userId, String myJson) {
        waitDialog = DialogHelper.getWaitDialog(getActivity(), R.string.progress_postdata);
        waitDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("category_id", categoryId);
        map.put("uid", String.valueOf(userId));
        map.put("my_data", String.valueOf(myJson));
        map.put("q_ids", StringUtil2.joinIds(questionIds));
        GsonRequest<TestResultBean> request = new GsonRequest<>(Request.Method.POST,
                "http://exam-api.example/api/user/learning/everyday_postopt", TestResultBean.class, map,
                new Response.Listener<TestResultBean>() {
                    @Override
                    public void onResponse(TestResultBean bean) {
                        waitDialog.dismiss();
                        if (bean.getCode() == 1) {
                            openResults(bean);
                        } else {
                            LogUtil.logWarning(TAG, "everyday_postopt----BAD");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitDialog.dismiss();
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        BaseApplication.getRequestQueue().add(request);
    }

    private void openResults(TestResultBean bean) {
        AnswerData data = new AnswerData(checkboxNumbers, radioNumbers, checkboxList, radioList,
                radioKeys, checkKeys, checkAnswers, radioAnswers);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AnswerData", data);
        bundle.putSerializable("TestResultBean", bean);
        bundle.putSerializable("QListBean", questionList);
        bundle.putSerializable("myDatas", (Serializable) myDatas);
        Intent intent = new Intent(context, EverydayResults.class);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_index:
                checkCollected(R.id.tv_index);
                break;
            case R.id.tv_desc_4:
                togglePeep();
                break;
            case R.id.iv_img:
                Intent intent = new Intent(getActivity(), AskImageActivity.class);
                intent.putExtra("img", question.getCoverImg().get(0));
                getActivity().startActivity(intent);
                break;
            case R.id.llayout01:
                checkCollected(R.id.llayout01);
                break;
            case R.id.llayout02:
                openAnswerCard();
                break;
            case R.id.llayout03:
                submitAnswers();
                break;
            case R.id.ll_share:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareModel.onActivityResult(requestCode, resultCode, data);
    }
}
