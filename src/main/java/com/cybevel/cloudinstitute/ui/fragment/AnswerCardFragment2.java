/*
 * Shows the answer card for an exam practice screen. It reads the single-choice and
 * multiple-choice question lists and the recorded answers from the hosting ExamPonitLearing
 * activity, counts questions and question types, and fills two numbered grids whose cells move the
 * activity's ViewPager to that question. Loading is gated by two flags: viewCreated, set in
 * onCreateView, and visibleToUser, set in setUserVisibleHint. Whenever both are true, tryLoad runs
 * resetAnswers, which clears the accumulated lists and counters and rebuilds everything.
 * Single-choice questions are numbered first and multiple-choice ones after them. Submitting asks
 * for confirmation, posts the answers as JSON, caches the posted parameters and opens
 * AnswerResults.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CheckboxAdapter;
import com.cybevel.cloudinstitute.adapter.RadioboxAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.AnswerResults;
import com.cybevel.cloudinstitute.ui.activity.ExamPonitLearing;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.JsonUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.cache.FileCache;
import com.cybevel.cloudinstitute.view.MyGridView;
import com.cybevel.cloudinstitute.view.dialog.CustomDialog;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * onCreateView casts getActivity() to ExamPonitLearing, so this fragment only works inside that
 * activity.
 */
public class AnswerCardFragment2 extends BaseFragment {

    /**
     * 题型的个数
     */
    private int checkboxlen = 0;

    /**
     * 总题目的个数
     */
    private int qsize;

    /**
     * 单选题的适配器
     */
    private RadioboxAdapter radioboxAdapter;

    /**
     * 多选题的适配器
     */
    private CheckboxAdapter checkboxAdapter;

    /**
     * 多选题答案的题号
     */
    private List<Integer> checkCard = new ArrayList<Integer>();

    /**
     * 单选题答案的题号
     */
    private List<Integer> radioCard = new ArrayList<Integer>();

    /**
     * 所有的答案集合
     */
    private Map<Integer, String> allCard = new HashMap<Integer, String>();

    /**
     * 多选题的集合
     */
    private List<Checkboxte> dataCheck;

    /**
     * 单选题的集合
     */
    private List<Radioboxte> dataBox;

    /**
     * 提交的答案数据
     */
    private List<Mydata> mData;


    private String TAG5 = AnswerCardFragment2.class.getSimpleName();

    private LinearLayout checkultCard;
    private LinearLayout radioultCard;
    private TextView summaryText;
    private MyGridView radioGridview;
    private MyGridView checkboxGridview;
    /**
     * Maps each answered question id to its recorded answer, as returned by the activity. This map
     * is fetched again on every load, and its emptiness decides whether submitting is allowed.
     */
    private Map<Integer, String> CheckboxMessages;
    private Map<Integer, String> RadioboxMessages;
    /**
     * Ids of answered single-choice questions. The list is recreated only when the activity's map
     * has entries; otherwise it keeps its earlier, cleared contents, or stays null. It is passed
     * to the adapter as it stands.
     */
    private List<Integer> allradioCheck;
    private List<Integer> allCheckboxCheck;
    private List<Checkboxte> dataCheckbox = new ArrayList<Checkboxte>();
    private List<Radioboxte> dataRadiobox = new ArrayList<Radioboxte>();
    private QListBean listbuge;
    private Button btSubmit;
    private ExamPonitLearing ponitLearingActivity;
    private Context context;
    /**
     * dataLoaded is set after a load succeeds, while visibleToUser and viewCreated must both be
     * true before loadIfReady loads anything.
     */
    protected boolean dataLoaded;
    protected boolean visibleToUser;
    protected boolean viewCreated;
    private View view;


    private boolean chBoolean = false;
    private CustomDialog.Builder builder;


    private void bindViews(View view) {
        ((TextView) view.findViewById(R.id.tv_dotime)).setVisibility(View.GONE);
        summaryText = (TextView) view.findViewById(R.id.tv_tile);
        radioultCard = (LinearLayout) view.findViewById(R.id.card_radio);
        checkultCard = (LinearLayout) view.findViewById(R.id.card_checkbox);
        radioGridview = (MyGridView) view.findViewById(R.id.fl_radio);
        checkboxGridview = (MyGridView) view.findViewById(R.id.fl_checkbox);
        // A ColorDrawable with color 0 is fully transparent, so tapping a grid cell shows no
        // selection highlight.
        radioGridview.setSelector(new ColorDrawable(0));
        checkboxGridview.setSelector(new ColorDrawable(0));
        btSubmit = (Button) view.findViewById(R.id.bt_chresult);
        btSubmit.setOnClickListener(this);
    }

    /**
     * loadQuestions appends card numbers and adds to qsize and checkboxlen instead of assigning
     * them, so earlier results must be cleared first. Without this, loading five single-choice
     * questions twice would leave radioCard as 1..5,1..5 and qsize at 10.
     */
    private void resetAnswers() {
        if ((checkCard != null && checkCard.size() > 0) || (radioCard != null && radioCard.size() > 0)) {
            checkCard.clear();
            radioCard.clear();
            qsize = 0;
            checkboxlen = 0;
            allCard.clear();
            if (allCheckboxCheck != null && allCheckboxCheck.size() > 0) {
                allCheckboxCheck.clear();
            }
            if (allradioCheck != null && allradioCheck.size() > 0) {
                allradioCheck.clear();
            }
            if (checkboxAdapter != null) {
                checkboxAdapter.notifyDataSetChanged();
            }
            if (radioboxAdapter != null) {
                radioboxAdapter.notifyDataSetChanged();
            }
        }
        // This runs on every call, including the first one, when there is nothing to clear.
        initData();
    }

    /**
     * Loads the questions, turns allCard into the Mydata list sent on submit, then attaches fresh
     * adapters and click listeners to both grids. When allCard is empty, mData is left as it was.
     */
    private void initData() {
            LogUtil.logWarning(TAG5, "initData--1");
            LogUtil.logWarning(TAG5, "initData--2");
            chBoolean = false;
            loadQuestions();
            if (allCard != null & allCard.size() > 0) {
                mData = new ArrayList<Mydata>();
                // One Mydata is created per answered id, taken in HashMap iteration order, so the
                // submitted list is not sorted by question number.
                for (Integer iid : allCard.keySet()) {
                    Mydata myda = new Mydata();
                    myda.setId(iid);
                    myda.setCheck(allCard.get(iid));
                    mData.add(myda);
                }
            }
            // The adapter is attached whenever the list is non-null, including when it is empty.
            if (dataBox != null && dataBox.size() >= 0) {
                radioboxAdapter = new RadioboxAdapter(context, radioCard, allradioCheck, dataBox);
                radioGridview.setAdapter(radioboxAdapter);
                radioGridview.setOnItemClickListener(new RadiboxClickListner());
            }
            if (dataCheck != null && dataCheck.size() >= 0) {
                // The number of single-choice questions is passed to the adapter, and the same
                // value is the offset given to CheckClickListener.
                checkboxAdapter = new CheckboxAdapter(context, checkCard, allCheckboxCheck, dataCheck, radioCard.size());
                checkboxGridview.setAdapter(checkboxAdapter);
                checkboxGridview.setOnItemClickListener(new CheckClickListener(radioCard.size()));
            }
            // qsize is the total of both lists, and checkboxlen counts how many of the two lists
            // are non-empty, so it ranges from 0 to 2.
            summaryText.setText("本套试卷共" + qsize + "道题,分" + checkboxlen + "个题型。");
    }

    /**
     * Each list only adds to the totals and shows its card section when it has at least one
     * question. Answers for a type are read only in that case.
     */
    private void loadQuestions() {
        listbuge = ponitLearingActivity.getListBean();
        dataCheck = listbuge.getCheckboxList();
        dataBox = listbuge.getRadioList();
        CheckboxMessages = ponitLearingActivity.getMessageMap();
        RadioboxMessages = ponitLearingActivity.getReceivedMessages();
        if (dataBox != null && dataBox.size() > 0) {
            qsize = qsize + dataBox.size();
            checkboxlen++;
            initRadio();
            radioultCard.setVisibility(View.VISIBLE);
            // Card numbers are 1-based and follow list order. For example, three questions give
            // the numbers 1, 2, 3.
            for (int p = 0; p < dataBox.size(); p++) {
                radioCard.add(p + 1);
            }
        } else {
            radioultCard.setVisibility(View.GONE);
        }
        if (dataCheck != null && dataCheck.size() > 0) {
            qsize = qsize + dataCheck.size();
            checkboxlen++;
            initCheck();
            checkultCard.setVisibility(View.VISIBLE);
            for (int l = 0; l < dataCheck.size(); l++) {
                checkCard.add(l + 1);
            }
        } else {
            checkultCard.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化Radio的数据
     */
    private void initRadio() {
        // Each answered id goes into allradioCheck, and its formatted answer goes into allCard,
        // which holds both question types under their ids.
        if (RadioboxMessages != null && RadioboxMessages.size() > 0) {
            allradioCheck = new ArrayList<Integer>();
            for (Integer iid : RadioboxMessages.keySet()) {
                allradioCheck.add(iid);
                allCard.put(iid, StringUtil2.formatAnswer(RadioboxMessages.get(iid)));
                LogUtil.logDebug(TAG5, "initRadio---键名：" + iid + "值名：" + StringUtil2.formatAnswer(RadioboxMessages.get(iid)));
            }
        }
    }

    /**
     * 初始化多选的数据
     */
    private void initCheck() {
        // Mirrors initRadio for multiple-choice answers, filling allCheckboxCheck and allCard.
        if (CheckboxMessages != null && CheckboxMessages.size() > 0) {
            allCheckboxCheck = new ArrayList<Integer>();
            for (Integer iid : CheckboxMessages.keySet()) {
                LogUtil.logDebug(TAG5, "键名：" + iid);
                allCheckboxCheck.add(iid);
                allCard.put(iid, StringUtil2.formatAnswer(CheckboxMessages.get(iid)));
                LogUtil.logDebug(TAG5, "--initCheck键名：" + iid + "值名：" + StringUtil2.formatAnswer(CheckboxMessages.get(iid)));
            }

        }
    }

    /**
     * Collects the submission values when the dialog opens, so chTime is the time the dialog was
     * shown, not when the user confirmed. It also sends an analytics event before asking for
     * confirmation.
     */
    private void showSubmitDialog() {
        final int radioboxCount = dataBox == null ? 0 : dataBox.size();
        final int checkboxCount = dataCheck == null ? 0 : dataCheck.size();
        final String testitemsId = ponitLearingActivity.getExamId();
        final String chTime = StringUtil2.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        final int uid = BaseApplication.getInstance().getUserId();
        // The body sent as my_data is the JSON form of the mData list built in initData.
        final String postData = JsonUtil.toJson2(mData);
        LogUtil.logWarning(TAG5,"chboxlen="+radioboxCount+",radiolen="+checkboxCount+",testitemsId="+testitemsId+",isnext="+false+",checkedTime="+chTime+",uid="+uid+",jsonString="+postData);
        String string = ConfigSpUtil.getString3(context,"seletecd_category");
        LogUtil.logWarning(TAG5,"string="+string+"---&&&&&____string="+string);
        //友盟统计信息
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("category",String.valueOf(string));
        map.put("type","考点练习");
        map.put("total",String.valueOf(qsize));
        map.put("do_exercise",String.valueOf(allCard.size()));
        // Float division gives a percentage. For example, 8 answered out of 20 gives 40.0; a qsize
        // of 0 yields Infinity or NaN rather than throwing.
        map.put("do_rate",String.valueOf((float)allCard.size()/qsize*100));
        map.put("do_peep",String.valueOf((float)ponitLearingActivity.getPeepCount()/qsize*100));
        MobclickAgent.onEvent(context, "event_test_result", map);
        builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.post_opt);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button starts the upload; cancel just closes the dialog.
                submitAnswers(radioboxCount, checkboxCount, testitemsId, false, chTime, uid, postData);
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

    /**
     * 提交答案到服务器
     */
    protected void submitAnswers(final int chboxlen, final int radiolen, final String testitemsId, final boolean isnext, final String checkedTime, final int uid, final String jsonString) {// 正在上传数据
        // Posts testitemsId, uid, the answer JSON and the total question count. A wait dialog
        // stays up until the success or error callback dismisses it.
        waitDialog = DialogHelper.getWaitDialog(getActivity(), R.string.progress_postdata);
        waitDialog.show();
        final HashMap<String, String> params = new HashMap<>();
        params.put("testitemsId", String.valueOf(testitemsId));
        params.put("uid", String.valueOf(uid));
        params.put("my_data", String.valueOf(jsonString));
        params.put("q_size", String.valueOf(qsize));
        // The cache key joins the exam id, the user id and a fixed suffix. For example, exam "12"
        // with uid 34 gives "1234AnswerCardActivity".
        final String Filekeyname = testitemsId + String.valueOf(uid) + "AnswerCardActivity";
        JsonApi jsonApi = new JsonApi();
        jsonApi.sendPost("http://exam.example/api/testitems/postOpt", params);
        jsonApi.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning(TAG5, response.toString() + "onResponse");
                // optInt returns 0 when "code" is missing, so such a response falls to the failure
                // toast. Only code 1 counts as success.
                int code = response.optInt("code");
                waitDialog.dismiss();
                switch (code) {
                    case 1:
                        // The posted parameters are saved locally under the per-exam, per-user key
                        // before moving to the results screen.
                        FileCache.save(context, params, Filekeyname);
                        // 做转跳，提交成功
                        AnswerData answerData = new AnswerData(checkCard, radioCard, dataCheck, dataBox, allradioCheck, allCheckboxCheck, CheckboxMessages, RadioboxMessages);
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(context, AnswerResults.class);
                        bundle.putSerializable("testitemsId", String.valueOf(testitemsId));
                        bundle.putSerializable("titleName", ponitLearingActivity.getTitleName());
                        bundle.putSerializable("AnswerData", answerData);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                        // Finishing the activity means Back from the results screen does not
                        // return to the exam.
                        getActivity().finish();
                        break;
                    default:
                        ToastUtil.showToast(context, "提交失败，请重新提交");
                        break;
                }
            }

            @Override
            public void onError(VolleyError error) {
                waitDialog.dismiss();
                LogUtil.logWarning(TAG5, error.toString() + "onErrorResponse");
                ToastUtil.showToast(context, "网络连接失败,请重试");
            }
        });
    }


    /**
     * Passes force=true, so every call reloads once the view exists and the fragment is visible;
     * dataLoaded does not stop reloads made through this path.
     */
    public boolean tryLoad() {
        return loadIfReady(true);
    }

    public boolean loadIfReady(boolean force) {
        if (visibleToUser && viewCreated && (force || !dataLoaded)) {
            resetAnswers();
            dataLoaded = true;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bt_chresult:
                // Submitting requires at least one recorded answer in either map; otherwise the
                // user gets a "not answered yet" toast.
                if ((CheckboxMessages != null && CheckboxMessages.size() > 0) || (RadioboxMessages != null && RadioboxMessages.size() > 0)) {
                    showSubmitDialog();
                } else {
                    ToastUtil.showToast(context, "您还没有做题!");
                }
                break;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ponitLearingActivity = (ExamPonitLearing) getActivity();
        LogUtil.logWarning(TAG5, "onCreateView--");
        view = inflater.inflate(R.layout.fragment_answercard, container, false);
        bindViews(view);
        chBoolean = true;
        // viewCreated is set before tryLoad, so a fragment that is already visible loads here.
        // Otherwise the load waits for setUserVisibleHint.
        viewCreated = true;
        tryLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        tryLoad();
    }


    /**
     * Single-choice questions occupy the first pager pages, so a grid position maps directly to a
     * page index.
     */
    class RadiboxClickListner implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ponitLearingActivity.getViewPager().setCurrentItem(position);
        }
    }

    /**
     * Multiple-choice pages follow the single-choice ones. With 10 single-choice questions,
     * tapping the third multiple-choice cell (position 2) opens page 12.
     */
    class CheckClickListener implements AdapterView.OnItemClickListener {

        private int offset;

        public CheckClickListener(int offset) {
            this.offset = offset;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ponitLearingActivity.getViewPager().setCurrentItem(offset + position);
        }

    }

}
