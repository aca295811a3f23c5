/*
 * Builds the answer sheet page of a daily practice session. It pulls the single-choice and
 * multiple-choice questions, plus the user's recorded choices, from the hosting EverydayLearning
 * activity. Each type is shown as a numbered grid, and a tap moves the activity's pager to that
 * question. A reload runs once the fragment is both created and visible; it clears earlier sheet
 * state, then rebuilds counts, answer maps and adapters through resetAnswers, initData and
 * loadQuestions. The result button asks for confirmation, posts the answers with Volley, and on a
 * success code opens EverydayResults and finishes the host activity.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CheckboxAdapter;
import com.cybevel.cloudinstitute.adapter.RadioboxAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.CardData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.activity.EverydayLearning;
import com.cybevel.cloudinstitute.ui.activity.EverydayResults;
import com.cybevel.cloudinstitute.util.JsonUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.MyGridView;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host must be an EverydayLearning, because onCreateView casts getActivity() to it and every
 * load reads the question bean, answer maps, pager and timer from it.
 */
public class AnswerCardFragment3 extends BaseFragment {
    private LinearLayout radioCard, checkCard;
    private View rootView;
    private TextView titleText;
    private MyGridView checkGrid, radioGrid;
    /**
     * Running totals added to by loadQuestions: questionCount grows by each non-empty list's size
     * and typeCount by one per non-empty type. resetAnswers zeroes them before a reload so they do
     * not double.
     */
    private int questionCount, typeCount;
    /**
     * Grid labels starting at 1, one per question of that type. Each type restarts at 1, so three
     * radio and two checkbox questions give radio labels 1,2,3 and checkbox labels 1,2.
     */
    private List<Integer> checkPositions = new ArrayList<Integer>();
    private List<Integer> radioPositions = new ArrayList<Integer>();
    /**
     * Maps a question id to its formatted answer, merged from both activity maps; its size is the
     * answered count used in the analytics rate.
     */
    private Map<Integer, String> answerMap = new HashMap<Integer, String>();
    private RadioboxAdapter radioAdapter;
    private CheckboxAdapter checkAdapter;
    /**
     * Answered question ids copied from the keys of radioMap and checkMap; each is rebuilt only
     * when its map is non-empty.
     */
    private List<Integer> checkKeys, radioKeys;
    private QListBean questionList;
    /**
     * Answer lists serialized to JSON on submit. allAnswers covers every answered id, and the
     * other two split it by type. Each is replaced only when its source map is non-empty and is
     * otherwise left unchanged.
     */
    private List<Mydata> allAnswers, checkAnswers, radioAnswers;
    private Button resultButton;
    /**
     * Answer maps held by the activity (getMessages and getCallMessages), read again on each load;
     * values go through StringUtil2.formatAnswer before they are stored in answerMap.
     */
    private Map<Integer, String> checkMap, radioMap;
    private List<Checkboxte> checkboxList;
    private List<Radioboxte> radioList;
    private String tag = AnswerCardFragment3.class.getSimpleName();
    private boolean dataLoaded;
    private EverydayLearning activity;
    private List<Checkboxte> checkboxCopy = new ArrayList<>();
    private List<Radioboxte> radioCopy = new ArrayList<>();
    private Context context;
    private CustomDialog.Builder confirmDialog;
    private boolean submitted = false;
    /**
     * One entry per question, radio first and then checkbox, carrying id and answer; questionIds
     * copies the ids in the same order, which is the order sent as q_ids.
     */
    private List<CardData> cardDataList = new ArrayList<>();
    private int[] questionIds;
    private String categoryId;

    /**
     * Hides the timer label of the shared layout and removes the press highlight from both grids;
     * the result button is handled in onClick.
     */
    private void bindViews(View view) {
        TextView tv_dotime = (TextView) view.findViewById(R.id.tv_dotime);
        tv_dotime.setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.tv_tile);
        radioCard = (LinearLayout) view.findViewById(R.id.card_radio);
        checkCard = (LinearLayout) view.findViewById(R.id.card_checkbox);
        radioGrid = (MyGridView) view.findViewById(R.id.fl_radio);
        checkGrid = (MyGridView) view.findViewById(R.id.fl_checkbox);
        radioGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        checkGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        resultButton = (Button) view.findViewById(R.id.bt_chresult);
        resultButton.setOnClickListener(this);
    }

    /**
     * Clears what a previous load left behind; without this, loadQuestions would append to the
     * position lists and card data and add to the counts a second time. The clear is skipped when
     * both position lists are empty, as on the first load, when nothing has been filled yet.
     */
    private void resetAnswers() {
        if (checkPositions != null && checkPositions.size() > 0
                || radioPositions != null && radioPositions.size() > 0) {

            checkPositions.clear();
            radioPositions.clear();
            questionCount = 0;
            typeCount = 0;
            answerMap.clear();
            if (checkKeys != null && checkKeys.size() > 0) {
                checkKeys.clear();
            }
            if (radioKeys != null && radioKeys.size() > 0) {
                radioKeys.clear();
            }
            cardDataList.clear();
            if (checkAdapter != null) {
                // Tells the current adapters that their lists were emptied; initData then replaces
                // them with new adapters.
                checkAdapter.notifyDataSetChanged();
            }
            if (radioAdapter != null) {
                radioAdapter.notifyDataSetChanged();
            }
        }
        initData();
    }

    /**
     * Loads questions first, because the answer lists, adapters and title all read the counts,
     * positions and maps that loadQuestions fills.
     */
    private void initData() {
        LogUtil.logWarning(tag, "initData--1");
        LogUtil.logWarning(tag, "initData--2");
        dataLoaded = false;
        loadQuestions();
        if (answerMap != null & answerMap.size() > 0) {
            // 拿到回答的问题，不包括没有回答的问题
            allAnswers = new ArrayList<Mydata>();
            // Each Mydata pairs an answered id with its formatted answer; the list follows HashMap
            // iteration order, not question order.
            for (Integer key : answerMap.keySet()) {
                Mydata answer = new Mydata();
                answer.setId(key);
                answer.setCheck(answerMap.get(key));
                allAnswers.add(answer);
            }
        }

        if (radioMap != null & radioMap.size() > 0) {
            // 拿到单选
            radioAnswers = new ArrayList<Mydata>();
            for (Integer key : radioMap.keySet()) {
                Mydata answer = new Mydata();
                answer.setId(key);
                // Values come from answerMap rather than radioMap, so the submitted text is the
                // formatted form.
                answer.setCheck(answerMap.get(key));
                radioAnswers.add(answer);
            }
        }

        if (checkMap != null & checkMap.size() > 0) {
            // 拿到多选
            checkAnswers = new ArrayList<Mydata>();
            for (Integer key : checkMap.keySet()) {
                Mydata answer = new Mydata();
                answer.setId(key);
                answer.setCheck(answerMap.get(key));
                checkAnswers.add(answer);
            }
        }

        // Any non-null list gets a fresh adapter and click listener, even when empty, since a size
        // is never negative.
        if (radioList != null && radioList.size() >= 0) {
            radioAdapter = new RadioboxAdapter(context, radioPositions,
                    radioKeys, radioList);
            radioGrid.setAdapter(radioAdapter);
            radioGrid.setOnItemClickListener(new RadioItemClickListener());
        }

        if (checkboxList != null && checkboxList.size() >= 0) {
            // The radio count is passed on so checkbox cells line up with pager pages that come
            // after all radio pages.
            checkAdapter = new CheckboxAdapter(context, checkPositions,
                    checkKeys, checkboxList, radioPositions.size());
            checkGrid.setAdapter(checkAdapter);
            checkGrid
                    .setOnItemClickListener(new CheckItemClickListener(
                            radioPositions.size()));
        }
        // E.g. three radio and two checkbox questions give a total of 5 in 2 question types.
        titleText.setText("本套试卷共" + questionCount + "道题,分" + typeCount + "个题型。");
    }

    /**
     * 加载题目
     */
    private void loadQuestions() {
        // Lists and maps are read from the activity on every load, so answers given since the last
        // load appear on the card.
        questionList = activity.getListBean();
        checkboxList = questionList.getCheckboxList();
        radioList = questionList.getRadioList();
        checkMap = activity.getMessages();
        radioMap = activity.getCallMessages();
        // A type with no questions hides its card and adds nothing to the counts. Otherwise its
        // recorded answers go into answerMap first, and then the grid labels and card data are
        // built.
        if (radioList != null && radioList.size() > 0) {
            questionCount = questionCount + radioList.size();
            typeCount = typeCount + 1;
            initRadioAnswers();
            radioCard.setVisibility(View.VISIBLE);
            // With radio ids 12, 15, 20 this adds labels 1,2,3 and three CardData entries in that
            // order.
            for (int i = 0; i < radioList.size(); i++) {
                radioPositions.add(i + 1);
                Radioboxte radio = radioList.get(i);
                String answer = radio.getAnswer();
                int id = radio.getId();
                CardData data = new CardData();
                data.setAnswer(answer);
                data.setId(id);
                cardDataList.add(data);
            }
        } else {
            radioCard.setVisibility(View.GONE);
        }

        if (checkboxList != null && checkboxList.size() > 0) {
            questionCount = questionCount + checkboxList.size();
            typeCount = typeCount + 1;
            initCheckAnswers();
            checkCard.setVisibility(View.VISIBLE);
            for (int i = 0; i < checkboxList.size(); i++) {
                checkPositions.add(i + 1);
                Checkboxte check = checkboxList.get(i);
                String answer = check.getAnswer();
                int id = check.getId();
                CardData data = new CardData();
                data.setAnswer(answer);
                data.setId(id);
                cardDataList.add(data);
            }
        } else {
            checkCard.setVisibility(View.GONE);
        }
        // Built after both lists, so three radios and two checkboxes give five ids, radio ids
        // first.
        questionIds = new int[cardDataList.size()];
        for (int i = 0; i < cardDataList.size(); i++) {
            questionIds[i] = cardDataList.get(i).getId();
        }
    }

    /**
     * Runs only when radio questions exist. It replaces radioKeys with the ids now answered and
     * writes their formatted answers into the shared answerMap.
     */
    private void initRadioAnswers() {
        if (radioMap != null & radioMap.size() > 0) {
            radioKeys = new ArrayList<Integer>();
            for (Integer key : radioMap.keySet()) {
                radioKeys.add(key);
                answerMap.put(key, StringUtil2.formatAnswer(radioMap.get(key)));
                LogUtil.logDebug(tag, "initRadio---" + "键名：" + key + "值名："
                        + StringUtil2.formatAnswer(radioMap.get(key)));
            }
        }
    }

    /**
     * Runs after initRadioAnswers, so for an id present in both maps, the checkbox value
     * overwrites the radio value in answerMap.
     */
    private void initCheckAnswers() {
        if (checkMap != null & checkMap.size() > 0) {
            checkKeys = new ArrayList<Integer>();
            for (Integer key : checkMap.keySet()) {
                checkKeys.add(key);
                answerMap.put(key, StringUtil2.formatAnswer(checkMap.get(key)));
                LogUtil.logDebug(tag, "--initCheck" + "键名：" + key + "值名："
                        + StringUtil2.formatAnswer(checkMap.get(key)));
            }
        }

    }

    public AnswerCardFragment3() {
        super();
    }

    /**
     * Gathers the submission values and records an analytics event, then shows a confirm dialog.
     * Only the positive button sends anything, and it uses the values captured here.
     */
    private void submitResult() {
        int radiolen = radioList == null ? 0 : radioList.size();
        int chboxlen = checkboxList == null ? 0 : checkboxList.size();
        categoryId = String.valueOf(BaseApplication.getInstance().getCurrentIndex());
        // Elapsed time is read from the activity's timer label when the button is pressed and
        // converted to seconds.
        String checkedTime = TimeUtil.parseDurationToSeconds(activity.getTimeView().getText().toString().trim());
        int uid = BaseApplication.getInstance().getUserId();
        String jsonString = JsonUtil.toJson2(allAnswers);
        String radio_datas = JsonUtil.toJson2(radioAnswers);
        String ckbox_datas = JsonUtil.toJson2(checkAnswers);
        LogUtil.logWarning(tag, "chboxlen=" + radiolen + ",radiolen=" + chboxlen
                + ",category_id=" + categoryId + ",isnext=false,checkedTime="
                + checkedTime + ",uid=" + uid + ",jsonString=" + jsonString
                + ",ckbox_datas=" + ckbox_datas + ",radio_datas="
                + radio_datas
        );
        String string = ConfigSpUtil.getString3(context, "seletecd_category");
        LogUtil.logWarning(tag, "string=" + string + "---&&&&&____string=" + string);
        HashMap<String, String> map = new HashMap<String, String>();
        // 获取试卷类别
        map.put("category", string + "");
        // 试卷类型
        map.put("type", "历年真题");
        // 题目总数
        map.put("total", questionCount + "");
        // 练习题数
        map.put("do_exercise", answerMap.size() + "");
        // 解题率
        float questionCounts = questionCount;
        float size = answerMap.size();
        // Percent answered, in float math; e.g. 4 answered of 5 gives 80.0. With a total of zero,
        // float division gives NaN or Infinity instead of throwing.
        float rate = (size / questionCounts) * 100;
        map.put("do_rate", rate + "");
        // 浏览比例
        float simpleActivityName = activity.getSimpleActivityName();
        float peep = (simpleActivityName / questionCounts) * 100;
        map.put("do_peep", peep + "");
        // 做题统计
        MobclickAgent.onEvent(context, "event_test_result", map);
        confirmDialog = new CustomDialog.Builder(context);
        confirmDialog.setTitle(R.string.prompt);
        confirmDialog.setMessage(R.string.post_opt);
        confirmDialog.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postResult(radiolen, chboxlen, categoryId, false,
                                checkedTime, uid, jsonString, ckbox_datas, radio_datas);
                        dialog.dismiss();
                    }
                });
        confirmDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        confirmDialog.create().show();
    }

    /**
     * 提交结果
     */
    protected void postResult(int radiolen, int chboxlen, String category, boolean isnext,
                              String checkedTime, int uid, String jsonString2, String ckbox_data,
                              String radio_data) {

        // Both response paths dismiss this wait dialog. Request type 1 is Volley's POST, and the
        // form params are category, user id, answer JSON and the question ids.
        waitDialog = DialogHelper.getWaitDialog(getActivity(),
                R.string.progress_postdata);
        waitDialog.show();
        String url = "http://exam.example/api/user/learning/everyday_postopt";
        final Map<String, String> params = new HashMap<String, String>();
        int type = 1;
        params.put("category_id", category + "");
        params.put("uid", uid + "");
        params.put("my_data", jsonString2 + "");
        // Ids are joined by StringUtil2 in the radio-then-checkbox order of questionIds.
        params.put("q_ids", StringUtil2.joinIds(questionIds) + "");
        String flag = category + uid + "EverydayCardFragment";
        RequestQueue queue = BaseApplication.getRequestQueue();
        GsonRequest<TestResultBean> request = new GsonRequest<TestResultBean>(type, url, TestResultBean.class,
                params, new Response.Listener<TestResultBean>() {
            @Override
            public void onResponse(TestResultBean response) {
                waitDialog.dismiss();
                // Only code 1 opens the results page; any other code just closes the wait dialog
                // and logs, leaving the user on the card.
                if (response.getCode() == 1) {
                    LogUtil.logWarning(tag, "onResponse----OK");
                    showResult(response);
                } else {
                    LogUtil.logWarning(tag, "onResponse----BAD");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure a toast asks the user to check the network, and the card stays open
                // so the user can submit again.
                LogUtil.logWarning(tag, "onErrorResponse" + error.toString());
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
                waitDialog.dismiss();
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    /**
     * 提交完结果显示结果
     */
    protected void showResult(TestResultBean response) {
        // Bundles what the results screen needs to redraw the card: positions, question lists,
        // answered keys and the activity's maps.
        AnswerData data = new AnswerData(checkPositions, radioPositions,
                checkboxList, radioList, radioKeys, checkKeys, checkMap,
                radioMap);
        if (response != null) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, EverydayResults.class);
            bundle.putSerializable("AnswerData", data);
            bundle.putSerializable("TestResultBean", response);
            // The list built in initData is an ArrayList, which is Serializable, so the cast
            // holds; the full question bean is read again from the activity.
            bundle.putSerializable("myDatas", (Serializable) allAnswers);
            bundle.putSerializable("QListBean", activity.getListBean());
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            // The host activity is finished after the results screen starts, so it is not left in
            // the back stack.
            getActivity().finish();
        }
    }

    class RadioItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Radio pages come first in the pager, so a grid position maps directly to a page;
            // position 0 opens page 0.
            activity.getViewPager().setCurrentItem(position);
        }
    }

    /**
     * Checkbox pages follow all radio pages, so the tapped position is shifted by the radio count.
     * With three radios, the second checkbox cell (position 1) opens page 4.
     */
    class CheckItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The radio count is taken when initData builds the listener, so it matches the grid the
         * listener is attached to.
         */
        private int offset;

        public CheckItemClickListener(int offset) {
            this.offset = offset;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            activity.getViewPager().setCurrentItem(offset + position);
        }
    }

    /**
     * Gates for lazy loading: the view must exist and the page must be visible, and dataRefreshed
     * records that a load has run.
     */
    protected boolean dataRefreshed;
    protected boolean viewCreated;
    protected boolean userVisible;

    /**
     * Always forces a load, so each call from onCreateView or setUserVisibleHint rebuilds the card
     * once the page is visible.
     */
    public boolean refresh() {
        return refreshIfNeeded(true);
    }

    // Reloads only once the view exists and is visible; a second load needs forceRefresh.
    public boolean refreshIfNeeded(boolean forceRefresh) {
        // Works in either order: whichever comes last, view creation or visibility, triggers the
        // load, and earlier calls do nothing.
        if (!userVisible || !viewCreated) {
            return false;
        }
        if (!dataRefreshed || forceRefresh) {
            resetAnswers();
            dataRefreshed = true;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_chresult:
                // Submits only when at least one answer is recorded in either activity map;
                // otherwise a toast says no questions have been done.
                if ((checkMap != null && checkMap.size() > 0)
                        || (radioMap != null && radioMap.size() > 0)) {
                    submitResult();
                } else {
                    ToastUtil.showToast(context, "您还没有做题!");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Context and activity are set before the view is built, since the load started by refresh
        // and the click handlers both use them.
        context = getActivity();
        activity = (EverydayLearning) getActivity();
        LogUtil.logWarning(tag, "onCreateView--");
        rootView = inflater.inflate(R.layout.fragment_answercard, container,
                false);
        bindViews(rootView);
        dataLoaded = true;
        // Marked as created before refresh, so the load can run now if the page is already
        // visible.
        viewCreated = true;
        refresh();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager calls this as the page is shown or hidden; refresh returns without loading
        // while the page is hidden.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        refresh();
    }
}
