/*
 * Shows an answer card for a practice paper and lets the user jump back to a question or submit
 * the whole paper. onCreate reads the incoming Intent extras (answer maps keyed by question id,
 * the question lists and a peek count), then initViews must run before initData, because initData
 * writes into the views that initViews looks up. initData lays out two numbered grids,
 * single-choice first and then multiple-choice. Tapping a cell hands the question's position back
 * to the caller as an activity result. Submitting records an analytics event, asks for
 * confirmation, posts the answers, and on success caches the request and opens the results screen.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CheckboxAdapter;
import com.cybevel.cloudinstitute.adapter.RadioboxAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.SerializableMap;
import com.cybevel.cloudinstitute.network.JsonApi;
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
 * 答题卡界面.
 */
public class AnswerCardActivity extends BaseActivity {
    private Context context;

    private MyGridView checkboxGrid;
    private MyGridView radioGrid;
    /**
     * Display numbers for the multiple-choice cells, starting at 1. initData adds one entry per
     * question, so the list's size equals the size of checkboxList.
     */
    private List<Integer> checkboxOrder = new ArrayList<>();
    private List<Integer> radioOrder = new ArrayList<>();

    /**
     * Ids of the answered single-choice questions, copied from the keys of radioAnswerMap. It
     * stays null when that map has no entries.
     */
    private List<Integer> radioIds;
    private List<Integer> checkboxIds;

    private Map<Integer, String> checkboxAnswerMap;
    private Map<Integer, String> radioAnswerMap;
    /**
     * Holds both question types as id mapped to formatted answer. Both init methods write into
     * this one map, so a multiple-choice id equal to a single-choice id replaces that entry. Its
     * size is the answered count sent to analytics.
     */
    private Map<Integer, String> answeredMap = new HashMap<>();

    private TextView titleView;
    private ImageView backImage;
    private Button submitButton;
    private LinearLayout radioCardLayout;
    private LinearLayout checkboxCardLayout;

    private RadioboxAdapter radioAdapter;
    private CheckboxAdapter checkboxAdapter;

    private QListBean qListData;

    private List<Checkboxte> checkboxList;
    private List<Radioboxte> radioList;
    private List<Mydata> answerList;

    private String testItemsId;

    /**
     * totalCount is the sum of the question counts of the non-empty types. typeCount is how many
     * of the two types have questions, so it is 0, 1 or 2.
     */
    private int totalCount, typeCount;
    /**
     * Peek count supplied by the caller. It is used only to compute the do_peep ratio.
     */
    private int clickPeep;
    private CustomDialog.Builder confirmDialog;
    private String tag = AnswerCardActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answercard);
        context = this;
        Bundle extras = getIntent().getExtras();
        testItemsId = extras.getString("testitemsId");
        radioAnswerMap = ((SerializableMap) extras.get("mRHashmap")).getMap();
        checkboxAnswerMap = ((SerializableMap) extras.get("mCHashmap")).getMap();
        // The cast unboxes the extra, so the caller must put an int under "ClickPeep".
        clickPeep = (int) extras.get("ClickPeep");
        qListData = (QListBean) extras.getSerializable("qListData");
        LogUtil.logWarning(tag, "testitemsid=" + testItemsId + "----mRmap=" + radioAnswerMap + "---mCmap=" + checkboxAnswerMap + "---getqListData=" + qListData);
        // Without a paper id or question lists there is nothing to draw, so the activity closes
        // before any view is touched.
        if (testItemsId == null || qListData == null) {
            finish();
            return;
        }
        initViews();
        initData();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_dotime)).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_tile);
        radioCardLayout = (LinearLayout) findViewById(R.id.card_radio);
        checkboxCardLayout = (LinearLayout) findViewById(R.id.card_checkbox);
        radioGrid = (MyGridView) findViewById(R.id.fl_radio);
        checkboxGrid = (MyGridView) findViewById(R.id.fl_checkbox);
        radioGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        checkboxGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        submitButton = (Button) findViewById(R.id.bt_chresult);
        submitButton.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.zhuce1_back);
        backImage.setOnClickListener(this);
    }

    private void initData() {
        LogUtil.logWarning(tag, "initData--1");
        checkboxList = qListData.getCheckboxList();
        radioList = qListData.getRadioList();
        // The single-choice block runs first because its count, radioOrder.size(), later becomes
        // the offset for the multiple-choice grid.
        if (radioList != null && radioList.size() > 0) {
            totalCount += radioList.size();
            typeCount += 1;
            initRadioAnswers();
            radioCardLayout.setVisibility(View.VISIBLE);
            // For example, 3 questions give the display numbers [1, 2, 3].
            for (int i = 0; i < radioList.size(); i++) {
                radioOrder.add(i + 1);
            }
        } else {
            radioCardLayout.setVisibility(View.GONE);
        }
        if (checkboxList != null && checkboxList.size() > 0) {
            totalCount += checkboxList.size();
            typeCount += 1;
            initCheckboxAnswers();
            checkboxCardLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < checkboxList.size(); i++) {
                checkboxOrder.add(i + 1);
            }
        } else {
            checkboxCardLayout.setVisibility(View.GONE);
        }
        // Turns every answered id into a Mydata object, which confirmSubmit serializes to JSON.
        // answerList stays null when nothing was answered.
        if (answeredMap != null & answeredMap.size() > 0) {
            answerList = new ArrayList<>();
            for (int key : answeredMap.keySet()) {
                Mydata mydata = new Mydata();
                mydata.setId(key);
                mydata.setCheck(answeredMap.get(key));
                answerList.add(mydata);
            }
        }
        if (radioList != null && radioList.size() >= 0) {
            radioAdapter = new RadioboxAdapter(context, radioOrder, radioIds, radioList);
            radioGrid.setAdapter(radioAdapter);
            radioGrid.setOnItemClickListener(new Type2ItemClickListener());
        }
        if (checkboxList != null && checkboxList.size() >= 0) {
            // The number of single-choice questions is passed to the adapter and to the click
            // listener. The listener adds it to the tapped position.
            checkboxAdapter = new CheckboxAdapter(context, checkboxOrder, checkboxIds, checkboxList, radioOrder.size());
            checkboxGrid.setAdapter(checkboxAdapter);
            // For example, with 5 single-choice questions, tapping the third multiple-choice cell
            // (position 2) returns 7.
            checkboxGrid.setOnItemClickListener(new Type1ItemClickListener(radioOrder.size()));
        }
        // For example, 10 single-choice and 5 multiple-choice questions give a total of 15 in 2
        // types.
        titleView.setText("本套试卷共" + totalCount + "道题,分" + typeCount + "个题型。");
    }

    private List<Checkboxte> checkboxItems = new ArrayList<>();
    private List<Radioboxte> radioItems = new ArrayList<>();

    /**
     * Fills radioIds and answeredMap from the incoming single-choice answers, passing each value
     * through StringUtil2.formatAnswer.
     */
    private void initRadioAnswers() {
        if (radioAnswerMap != null & radioAnswerMap.size() > 0) {
            radioIds = new ArrayList<>();
            for (int key : radioAnswerMap.keySet()) {
                radioIds.add(key);
                answeredMap.put(key, StringUtil2.formatAnswer(radioAnswerMap.get(key)));
                LogUtil.logDebug(tag, "initRadio---键名：" + key + "值名：" + StringUtil2.formatAnswer(radioAnswerMap.get(key)));
            }
        }
    }

    /**
     * Same as initRadioAnswers but for the multiple-choice answers. It runs after it, so its
     * entries win on any shared id.
     */
    private void initCheckboxAnswers() {
        if (checkboxAnswerMap != null & checkboxAnswerMap.size() > 0) {
            checkboxIds = new ArrayList<>();
            for (int key : checkboxAnswerMap.keySet()) {
                checkboxIds.add(key);
                answeredMap.put(key, StringUtil2.formatAnswer(checkboxAnswerMap.get(key)));
                LogUtil.logDebug(tag, "--initCheck键名：" + key + "值名：" + StringUtil2.formatAnswer(checkboxAnswerMap.get(key)));
            }
        }
    }

    /**
     * Handles taps on the multiple-choice grid. It returns result code 100 with "subject_type1"
     * set to offset plus position, then finishes so the caller receives the result.
     */
    class Type1ItemClickListener implements AdapterView.OnItemClickListener {
        private int offset;

        public Type1ItemClickListener(int offset) {
            this.offset = offset;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("subject_type1", offset + position);
            setResult(100, intent);
            LogUtil.logWarning(tag, position + "MyOnItemClickListener1'");
            finish();
        }
    }

    /**
     * Handles taps on the single-choice grid. It returns result code 200 with the raw position,
     * because single-choice questions start at index zero in the combined numbering.
     */
    class Type2ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("subject_type2", position);
            setResult(200, intent);
            LogUtil.logWarning(tag, position + "MyOnItemClickListener2'");
            finish();
        }
    }

    /**
     * Captures the counts, the current time, the user id and the answer JSON in final locals, so
     * the confirm listener can use them after this method returns.
     */
    private void confirmSubmit() {
        final int radioCount = radioList.size();
        final int checkboxCount = checkboxList.size();
        final String checkedTime = StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss");
        final int userId = BaseApplication.getInstance().getUserId();
        final String jsonString = JsonUtil.toJson2(answerList);
        LogUtil.logWarning(tag, "chboxlen=" + radioCount + ",radiolen=" + checkboxCount + ",testitemsId="
                + testItemsId + ",isnext=" + false + ",checkedTime=" + checkedTime + ",uid="
                + userId + ",jsonString=" + jsonString);
        String string = ConfigSpUtil.getString3(context, "seletecd_category");
        LogUtil.logWarning(tag, "string=" + string + "---&&&&&____string=" + string);

        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("category", string + "");
        stringMap.put("type", "考点练习");
        stringMap.put("total", totalCount + "");
        stringMap.put("do_exercise", answeredMap.size() + "");
        // Float division avoids integer truncation. For example, 6 answered out of 15 gives 40.0,
        // where int division would give 0.
        stringMap.put("do_rate", answeredMap.size() / (float) totalCount * 100 + "");
        // For example, 3 peeks out of 15 questions gives 20.0.
        stringMap.put("do_peep", (clickPeep / (float) totalCount) * 100 + "");
        // The analytics event is sent before the dialog is shown, so it is recorded even when the
        // user cancels.
        MobclickAgent.onEvent(context, "event_test_result", stringMap);
        confirmDialog = new CustomDialog.Builder(context);
        confirmDialog.setTitle(R.string.prompt);
        confirmDialog.setMessage(R.string.post_opt);
        confirmDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Submission happens only on the positive button. isnext is always false from
                // here.
                submitExam(radioCount, checkboxCount, testItemsId, false, checkedTime, userId, jsonString);
                dialog.dismiss();
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        confirmDialog.create().show();
    }

    /**
     * Shows a wait dialog, then posts the paper id, the user id, the answer JSON and the question
     * total. Both callbacks dismiss the dialog.
     */
    protected void submitExam(final int chboxlen, final int radiolen, final String testitemsId, final boolean isnext, final String checkedTime, final int uid,
                              String jsonString) {
        _waitDialog = DialogHelper.getWaitDialog(this, R.string.progress_postdata);
        _waitDialog.show();
        final HashMap<String, String> params = new HashMap<>();
        params.put("testitemsId", String.valueOf(testitemsId));
        params.put("uid", String.valueOf(uid));
        params.put("my_data", String.valueOf(jsonString));
        params.put("q_size", String.valueOf(totalCount));
        LogUtil.logWarning(tag, "handExam--------Q_SIZE=" + totalCount);
        // For example, paper id "12" and uid 34 give the key "1234AnswerCardActivity".
        final String cacheKey = testitemsId + String.valueOf(uid) + "AnswerCardActivity";
        JsonApi jsonApi = new JsonApi();
        jsonApi.sendPost("http://exam-api.example/api/testitems/postOpt", params);
        jsonApi.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                _waitDialog.dismiss();
                LogUtil.logWarning(tag, error.toString() + "onErrorResponse");
                ToastUtil.showToast(context, "网络连接失败,请重试");
            }

            @Override
            public void onSuccess(JSONObject object) {
                LogUtil.logWarning(tag, object.toString() + "onResponse");
                // optInt yields 0 when "code" is missing, so such a response falls to the failure
                // toast.
                int code = object.optInt("code");
                _waitDialog.dismiss();
                switch (code) {
                    case 1:
                        // The posted parameters are cached only after the server reports success.
                        FileCache.save(context, params, cacheKey);
                        // Packs the full answer state for the results screen.
                        AnswerData answerData = new AnswerData(checkboxOrder, radioOrder, checkboxList, radioList,
                                radioIds, checkboxIds, checkboxAnswerMap, radioAnswerMap);
                        // Notifies any receiver registered for this action before the results
                        // screen opens.
                        sendBroadcast(new Intent("EXAMPONITLEARING_CLOSE"));
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(context, AnswerResults.class);
                        bundle.putSerializable("testitemsId", String.valueOf(testitemsId));
                        // The title is forwarded unchanged from the Intent that started this
                        // activity.
                        bundle.putSerializable("titleName", getIntent().getStringExtra("titleName"));
                        bundle.putSerializable("AnswerData", answerData);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                        // Finishing removes the card, so going back from the results screen does
                        // not return here.
                        finish();
                        break;
                    default:
                        ToastUtil.showToast(context, "提交失败，请重新提交");
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.bt_chresult:
                // Submitting is allowed when either answer map has an entry; otherwise the user
                // gets a toast.
                if ((checkboxAnswerMap != null && checkboxAnswerMap.size() > 0) || (radioAnswerMap != null && radioAnswerMap.size() > 0)) {
                    confirmSubmit();
                } else {
                    ToastUtil.showToast(context, "您还没有做题!");
                }
                break;
        }
    }

    @Override
    public void onPause() {
        // The push and analytics pause calls mirror those in onResume. The page name matches
        // onPageStart, so the recorded page time covers only the period while the card is visible.
        JPushInterface.onPause(context);
        super.onPause();
        MobclickAgent.onPageEnd("考点练习答题卡");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        JPushInterface.onResume(context);
        super.onResume();
        MobclickAgent.onPageStart("考点练习答题卡");
        MobclickAgent.onResume(context);
    }

}
