/*
 * Shows the answer card for a past-exam paper and submits its answers. onCreate reads the paper
 * id, elapsed time and four per-type answer maps from the intent extras, and loads the paper from
 * the file cache. initView then binds the widgets, and initData builds one numbered grid per
 * question type. countQuestions does the tallying and merges formatted answers into checkedAnswers
 * through the initRadio, initCheckbox, initEstimate and initReading helpers. Tapping a cell
 * returns that question's position to the caller and closes the card. Submitting asks for
 * confirmation, posts the answers, and on success caches them, broadcasts a close action and opens
 * the results screen.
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

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CheckboxAdapter;
import com.cybevel.cloudinstitute.adapter.EstimateAdapter;
import com.cybevel.cloudinstitute.adapter.InputDataAdapter;
import com.cybevel.cloudinstitute.adapter.RadioboxAdapter;
import com.cybevel.cloudinstitute.adapter.ReadingAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.data.SerializableMap;
import com.cybevel.cloudinstitute.data.TestpaperBean;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.fragment.AnswerCardFragment;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.JsonUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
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
 * 历年真题答题卡Activity
 */
public class OverYearsCarActivity extends BaseActivity {
    private TextView title;
    private LinearLayout radioCard;
    private MyGridView radioGrid;
    private LinearLayout checkboxCard;
    private MyGridView checkboxGrid;
    private LinearLayout estimateCard;
    private MyGridView estimateGrid;
    private LinearLayout readingCard;
    private MyGridView readingGrid;
    private LinearLayout inputCard;
    private MyGridView inputGrid;
    private Button submitButton;
    private ImageView backButton;

    /**
     * Question lists per type, taken from the cached TestpaperBean in countQuestions; each is null
     * or empty when the paper lacks that type.
     */
    private List<Checkboxte> checkboxList;
    private List<Radioboxte> radioList;
    private List<Estimate> estimateList;
    private List<Reading> readingList;
    private List<InputData> inputList;

    /**
     * One-based display numbers per type, appended only in countQuestions; their sizes are also
     * the offsets that turn a cell position in a later grid into a position across the whole
     * paper.
     */
    private List<Integer> checkboxIndexes = new ArrayList<>();
    private List<Integer> radioIndexes = new ArrayList<>();
    private List<Integer> estimateIndexes = new ArrayList<>();
    private List<Integer> readingIndexes = new ArrayList<>();
    private List<Integer> inputIndexes = new ArrayList<>();

    private RadioboxAdapter radioAdapter;
    private CheckboxAdapter checkboxAdapter;
    private EstimateAdapter estimateAdapter;
    private ReadingAdapter readingAdapter;
    private InputDataAdapter inputAdapter;

    /**
     * Question ids per type, taken from the keys of the matching answer map; each stays null when
     * that map is empty and is handed to its adapter as is.
     */
    private List<Integer> checkboxIds;
    private List<Integer> radioIds;
    private List<Integer> estimateIds;
    private List<Integer> readingIds;
    private List<Integer> inputIds;

    /**
     * Answers per type keyed by question id, unwrapped from the SerializableMap extras in
     * onCreate.
     */
    private Map<Integer, String> checkboxAnswers;
    private Map<Integer, String> radioAnswers;
    private Map<Integer, String> estimateAnswers;
    private Map<Integer, String> readingAnswers;
    /**
     * Union of every answered question across the four types, keyed by id, with each value passed
     * through StringUtil2.formatAnswer; a later type overwrites an earlier one if two share an id,
     * and its size is the done count sent to analytics.
     */
    private Map<Integer, String> checkedAnswers = new HashMap<>();

    private List<Checkboxte> selectedCheckboxes = new ArrayList<>();
    private List<Radioboxte> selectedRadios = new ArrayList<>();

    /**
     * Upload payloads built in initData, one Mydata per answer-map entry; each stays null when its
     * source map is empty.
     */
    private List<Mydata> checkedData;
    private List<Mydata> checkboxData;
    private List<Mydata> radioData;
    private List<Mydata> estimateData;
    private List<Mydata> readingData;

    private TestpaperBean testpaper;
    /**
     * Summed over the non-empty types in countQuestions; shown in the title, and questionCount is
     * the denominator of the analytics completion rate.
     */
    private int questionCount;
    private int typeCount;
    private String testpaperId;
    /**
     * Elapsed time from the "time" extra, converted by TimeUtil.parseDurationToSeconds before
     * upload.
     */
    private String examTime;

    private Context context;
    private String tag = AnswerCardFragment.class.getSimpleName();

    private boolean submitting = false;

    private CustomDialog.Builder dialogBuilder;

    /**
     * Must run before initData, which sets adapters and listeners on the grids bound here; the
     * submit and back views route their clicks to onClick.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_dotime)).setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.tv_tile);
        radioCard = (LinearLayout) findViewById(R.id.card_radio);
        checkboxCard = (LinearLayout) findViewById(R.id.card_checkbox);
        radioGrid = (MyGridView) findViewById(R.id.fl_radio);
        checkboxGrid = (MyGridView) findViewById(R.id.fl_checkbox);
        estimateCard = (LinearLayout) findViewById(R.id.card_estimate);
        readingCard = (LinearLayout) findViewById(R.id.card_reading);
        inputCard = (LinearLayout) findViewById(R.id.card_input);

        // A transparent selector stops the grid from drawing its default pressed highlight; only
        // the radio and checkbox grids get it.
        radioGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        checkboxGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        estimateGrid = (MyGridView) findViewById(R.id.fl_estimate);
        readingGrid = (MyGridView) findViewById(R.id.fl_reading);
        inputGrid = (MyGridView) findViewById(R.id.fl_input);
        submitButton = (Button) findViewById(R.id.bt_chresult);
        submitButton.setOnClickListener(this);

        this.backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
    }

    private void initData() {
        LogUtil.logWarning(tag, "initData--1");
        LogUtil.logWarning(tag, "initData--2");
        // Must come first: it fills the question lists, index lists, id lists and checkedAnswers
        // that everything below reads.
        countQuestions();
        // Flattens the merged map into Mydata id/answer pairs.
        if (checkedAnswers != null & checkedAnswers.size() > 0) {
            checkedData = new ArrayList<Mydata>();
            for (Map.Entry<Integer, String> entry : checkedAnswers.entrySet()) {
                Mydata mydata = new Mydata();
                mydata.setId(entry.getKey());
                mydata.setCheck(checkedAnswers.get(entry.getKey()));
                checkedData.add(mydata);
            }
        }
        // These per-type lists take their values from checkedAnswers, not from the raw map, so
        // they carry formatted answers: radioAnswers {12: raw} becomes checkedAnswers {12:
        // formatAnswer(raw)} and then Mydata(12, formatAnswer(raw)).
        if (radioAnswers != null & radioAnswers.size() > 0) {
            radioData = new ArrayList<Mydata>();
            for (Map.Entry<Integer, String> entry : radioAnswers.entrySet()) {
                Mydata mydata = new Mydata();
                mydata.setId(entry.getKey());
                mydata.setCheck(checkedAnswers.get(entry.getKey()));
                radioData.add(mydata);
            }
        }
        if (checkboxAnswers != null & checkboxAnswers.size() > 0) {
            checkboxData = new ArrayList<Mydata>();
            for (Map.Entry<Integer, String> entry : checkboxAnswers.entrySet()) {
                Mydata mydata = new Mydata();
                mydata.setId(entry.getKey());
                mydata.setCheck(checkedAnswers.get(entry.getKey()));
                checkboxData.add(mydata);
            }
        }
        if (estimateAnswers != null & estimateAnswers.size() > 0) {
            estimateData = new ArrayList<Mydata>();
            for (Map.Entry<Integer, String> entry : estimateAnswers.entrySet()) {
                Mydata mydata = new Mydata();
                mydata.setId(entry.getKey());
                mydata.setCheck(checkedAnswers.get(entry.getKey()));
                estimateData.add(mydata);
            }
        }
        if (readingAnswers != null & readingAnswers.size() > 0) {
            readingData = new ArrayList<Mydata>();
            for (Map.Entry<Integer, String> entry : readingAnswers.entrySet()) {
                Mydata mydata = new Mydata();
                mydata.setId(entry.getKey());
                mydata.setCheck(checkedAnswers.get(entry.getKey()));
                readingData.add(mydata);
            }
        }
        // Each later grid's adapter and click listener get the count of all earlier types, so
        // numbering continues across grids; with 10 radio and 5 checkbox questions, tapping
        // position 2 in the estimate grid returns 17.
        if (radioList != null && radioList.size() >= 0) {
            radioAdapter = new RadioboxAdapter(context, radioIndexes, radioIds, radioList);
            radioGrid.setAdapter(radioAdapter);
            // The radio grid comes first, so it uses its own listener with no offset, a different
            // extra key and a different result code.
            radioGrid.setOnItemClickListener(new RadioItemClickListener());
        }
        if (checkboxList != null && checkboxList.size() >= 0) {
            checkboxAdapter = new CheckboxAdapter(context, checkboxIndexes, checkboxIds, checkboxList, radioIndexes.size());
            checkboxGrid.setAdapter(checkboxAdapter);
            checkboxGrid.setOnItemClickListener(new OffsetItemClickListener(radioIndexes.size()));
        }
        if (estimateList != null && estimateList.size() >= 0) {
            estimateAdapter = new EstimateAdapter(context, estimateIndexes, estimateIds, estimateList, radioIndexes.size() + checkboxIndexes.size());
            estimateGrid.setAdapter(estimateAdapter);
            estimateGrid.setOnItemClickListener(new OffsetItemClickListener(radioIndexes.size() + checkboxIndexes.size()));
        }
        if (readingList != null && readingList.size() >= 0) {
            readingAdapter = new ReadingAdapter(context, readingIndexes, readingIds, readingList, radioIndexes.size() + checkboxIndexes.size() + estimateIndexes.size());
            readingGrid.setAdapter(readingAdapter);
            readingGrid.setOnItemClickListener(new OffsetItemClickListener(radioIndexes.size() + checkboxIndexes.size() + estimateIndexes.size()));
        }
        if (inputList != null && inputList.size() >= 0) {
            inputAdapter = new InputDataAdapter(context, inputIndexes, inputIds, inputList, radioIndexes.size() + checkboxIndexes.size() + estimateIndexes.size() + readingIndexes.size());
            inputGrid.setAdapter(inputAdapter);
            inputGrid.setOnItemClickListener(new OffsetItemClickListener(radioIndexes.size() + checkboxIndexes.size() + estimateIndexes.size() + readingIndexes.size()));
        }
        // Title text: "This paper has N questions in M types."
        title.setText("本套试卷共" + questionCount + "道题,分" + typeCount + "个题型。");
    }

    /**
     * 个数统计
     */
    private void countQuestions() {
        // For each non-empty type it adds the list size to questionCount, bumps typeCount, shows
        // the card and appends 1..size to the index list; empty or null types hide their card.
        // Counters and index lists are only appended to, so this must run once. Example: 3 radio,
        // 0 checkbox and 2 input give questionCount 5, typeCount 2, radioIndexes [1,2,3] and
        // inputIndexes [1,2].
        checkboxList = testpaper.getCheckboxList();
        radioList = testpaper.getRadioList();
        estimateList = testpaper.getEstimateList();
        readingList = testpaper.getReadingList();
        inputList = testpaper.getInputList();

        if (radioList != null && radioList.size() > 0) {
            questionCount += radioList.size();
            typeCount++;
            // The answer map for a type reaches checkedAnswers and its id list only when the paper
            // has questions of that type.
            initRadio();
            radioCard.setVisibility(View.VISIBLE);

            for (int i = 0; i < radioList.size(); i++) {
                radioIndexes.add(i + 1);
            }
        } else {
            radioCard.setVisibility(View.GONE);
        }

        if (checkboxList != null && checkboxList.size() > 0) {
            questionCount += checkboxList.size();
            typeCount++;
            initCheckbox();
            checkboxCard.setVisibility(View.VISIBLE);

            for (int i = 0; i < checkboxList.size(); i++) {
                checkboxIndexes.add(i + 1);
            }
        } else {
            checkboxCard.setVisibility(View.GONE);
        }

        if (estimateList != null && estimateList.size() > 0) {
            questionCount += estimateList.size();
            typeCount++;
            initEstimate();
            estimateCard.setVisibility(View.VISIBLE);

            for (int i = 0; i < estimateList.size(); i++) {
                estimateIndexes.add(i + 1);
            }
        } else {
            estimateCard.setVisibility(View.GONE);
        }

        if (readingList != null && readingList.size() > 0) {
            questionCount += readingList.size();
            typeCount++;
            initReading();
            readingCard.setVisibility(View.VISIBLE);

            for (int i = 0; i < readingList.size(); i++) {
                readingIndexes.add(i + 1);
            }
        } else {
            readingCard.setVisibility(View.GONE);
        }

        if (inputList != null && inputList.size() > 0) {
            questionCount += inputList.size();
            typeCount++;
            // The input type has no answer map, so it is only counted and numbered.
            inputCard.setVisibility(View.VISIBLE);

            for (int i = 0; i < inputList.size(); i++) {
                inputIndexes.add(i + 1);
            }
        } else {
            inputCard.setVisibility(View.GONE);
        }
    }

    /**
     * Copies each answered radio id into radioIds and stores its formatted answer in
     * checkedAnswers under the same id; radioIds stays null when nothing was answered.
     */
    private void initRadio() {
        if (radioAnswers != null & radioAnswers.size() > 0) {
            radioIds = new ArrayList<Integer>();
            for (Map.Entry<Integer, String> entry : radioAnswers.entrySet()) {
                radioIds.add(entry.getKey());
                checkedAnswers.put(entry.getKey(), StringUtil2.formatAnswer(radioAnswers.get(entry.getKey())));
                LogUtil.logDebug(tag, "initRadio---键名：" + entry.getKey() + "值名：" + StringUtil2.formatAnswer(radioAnswers.get(entry.getKey())));
            }
        }
    }

    /**
     * Same merge as initRadio, for the checkbox map into checkboxIds.
     */
    private void initCheckbox() {
        if (checkboxAnswers != null & checkboxAnswers.size() > 0) {
            checkboxIds = new ArrayList<Integer>();
            for (Map.Entry<Integer, String> entry : checkboxAnswers.entrySet()) {
                checkboxIds.add(entry.getKey());
                checkedAnswers.put(entry.getKey(), StringUtil2.formatAnswer(checkboxAnswers.get(entry.getKey())));
                LogUtil.logDebug(tag, "--initCheck键名：" + entry.getKey() + "值名：" + StringUtil2.formatAnswer(checkboxAnswers.get(entry.getKey())));
            }
        }
    }

    /**
     * Same merge as initRadio, for the estimate map into estimateIds.
     */
    private void initEstimate() {
        if (estimateAnswers != null & estimateAnswers.size() > 0) {
            estimateIds = new ArrayList<Integer>();
            for (Map.Entry<Integer, String> entry : estimateAnswers.entrySet()) {
                estimateIds.add(entry.getKey());
                checkedAnswers.put(entry.getKey(), StringUtil2.formatAnswer(estimateAnswers.get(entry.getKey())));
                LogUtil.logDebug(tag, "--initEstimate键名：" + entry.getKey() + "值名：" + StringUtil2.formatAnswer(estimateAnswers.get(entry.getKey())));
            }
        }
    }

    /**
     * Same merge as initRadio, for the reading map into readingIds.
     */
    private void initReading() {
        if (readingAnswers != null & readingAnswers.size() > 0) {
            readingIds = new ArrayList<Integer>();
            for (Map.Entry<Integer, String> entry : readingAnswers.entrySet()) {
                readingIds.add(entry.getKey());
                checkedAnswers.put(entry.getKey(), StringUtil2.formatAnswer(readingAnswers.get(entry.getKey())));
                LogUtil.logDebug(tag, "--initReading键名：" + entry.getKey() + "值名：" + StringUtil2.formatAnswer(readingAnswers.get(entry.getKey())));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_chresult:
                // Submitting needs at least one answer in any of the four maps; input questions do
                // not count, and with nothing answered a toast says no questions have been done.
                boolean isDatas = (checkboxAnswers != null && checkboxAnswers.size() > 0) || (radioAnswers != null && radioAnswers.size() > 0) || (estimateAnswers != null && estimateAnswers.size() > 0)
                        || (readingAnswers != null && readingAnswers.size() > 0);
                if (isDatas) {
                    showSubmitDialog();
                } else {
                    ToastUtil.showToast(context, "您还没有做题!");
                }
                break;
            case R.id.zhuce1_back:
                // Closes without calling setResult, so the caller gets RESULT_CANCELED.
                this.finish();
                break;
        }
    }

    /**
     * 答题卡移动
     */
    class OffsetItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Number of questions in all grids shown before this one, added to the tapped cell's
         * position.
         */
        private int offset;

        public OffsetItemClickListener(int offset) {
            this.offset = offset;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Zero-based position across the paper under "subject_type1"; result code 100 tells
            // the caller this came from a non-radio grid.
            intent.putExtra("subject_type1", offset + position);
            OverYearsCarActivity.this.setResult(100, intent);
            LogUtil.logWarning(tag, position + "MyOnItemClickListener1'");
            finish();
        }
    }

    /**
     * Returns the raw radio position under "subject_type2" with result code 200.
     */
    class RadioItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra("subject_type2", position);
            OverYearsCarActivity.this.setResult(200, intent);
            LogUtil.logWarning(tag, position + "MyOnItemClickListener2'");
            finish();
        }
    }

    /**
     * Builds every value before showing the dialog, so the confirm handler posts what was current
     * when the dialog opened and also logs an analytics event.
     */
    private void showSubmitDialog() {
        final int chboxlen = radioList == null ? 0 : radioList.size();
        final int radiolen = checkboxList == null ? 0 : checkboxList.size();
        final int estionlen = estimateList == null ? 0 : estimateList.size();
        final int readingLen = readingList == null ? 0 : readingList.size();
        final String checkedTime = TimeUtil.parseDurationToSeconds(examTime);
        final int userId = BaseApplication.getInstance().getUserId();
        final String jsonString = JsonUtil.toJson2(checkedData);
        final String ckbox_datas = JsonUtil.toJson2(checkboxData);
        final String radio_datas = JsonUtil.toJson2(radioData);
        final String estma_datas = JsonUtil.toJson2(estimateData);
        final String read_datas = JsonUtil.toJson2(readingData);
        LogUtil.logWarning(tag, "chboxlen=" + chboxlen + ",radiolen=" + radiolen + ",testpaperId=" + testpaperId +
                ",isnext=" + false + ",checkedTime=" + checkedTime + ",uid=" + userId + ",jsonString=" + jsonString
                + ",ckbox_datas=" + ckbox_datas + ",radio_datas=" + radio_datas);
        // Selected category from the config store, used only to tag the analytics event.
        String string = ConfigSpUtil.getString3(context, "seletecd_category");
        LogUtil.logWarning(tag, "string=" + string + "---&&&&&____string=" + string);
        HashMap<String, String> map3 = new HashMap<String, String>();
        map3.put("category", String.valueOf(string));
        map3.put("type", "历年真题");
        map3.put("total", String.valueOf(questionCount));
        map3.put("do_exercise", String.valueOf(checkedAnswers.size()));
        // Completion percentage as a float: 5 answered of 20 gives "25.0".
        map3.put("do_rate", String.valueOf((float) checkedAnswers.size() / questionCount * 100));
        // Sends the counts as event "event_test_result" through MobclickAgent.
        MobclickAgent.onEvent(context, "event_test_result", map3);
        // Confirm posts the answers and then dismisses; cancel only dismisses.
        dialogBuilder = new CustomDialog.Builder(context);
        dialogBuilder.setTitle(R.string.prompt);
        dialogBuilder.setMessage(R.string.post_opt);
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postAnswers(chboxlen, radiolen, estionlen, readingLen, testpaperId, false, checkedTime, userId,
                        jsonString, ckbox_datas, radio_datas, estma_datas, read_datas);
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = dialogBuilder.create();
        customDialog.show();
    }

    protected void postAnswers(final int chboxlen, final int radiolen, final int estionlen,
                               final int readingLen, final String testpaperId,
                               final boolean isnext, String checkedTime, final int userId,
                               String jsonString, String ckbox_datas, String radio_datas,
                               String estma_datas, String read_datas) {
        // _waitDialog is inherited from BaseActivity; both response callbacks dismiss it.
        _waitDialog = DialogHelper.getWaitDialog(this, R.string.progress_postdata);
        _waitDialog.show();
        // Form parameters: paper id, time and user id always, plus each type payload only when it
        // is not null.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("testpaperId", String.valueOf(testpaperId));
        params.put("checkedTime", String.valueOf(checkedTime));
        params.put("uid", String.valueOf(userId));
        if (ckbox_datas != null) {
            params.put("ckbox_data", String.valueOf(ckbox_datas));
        }
        if (radio_datas != null) {
            params.put("radio_data", String.valueOf(radio_datas));
        }
        if (estma_datas != null) {
            params.put("estma_data", estma_datas);
        }
        if (read_datas != null) {
            params.put("read_data", read_datas);
        }
        // Cache key is the paper id, user id and a fixed suffix joined with no separator, for
        // example "88" and 7 give "887OverYearsCardFragment".
        final String cache_key = testpaperId + String.valueOf(userId) + "OverYearsCardFragment";
        JsonApi api = new JsonApi();
        String postUrl = "http://api.example/api/testpaper/question/postOpt";
        api.sendPost(postUrl, params);
        api.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                _waitDialog.dismiss();
                LogUtil.logWarning(tag, error.toString() + "onErrorResponse");
                // On a network error the card stays open so the user can submit again.
                ToastUtil.showToast(context, "网络连接失败,请重试");
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logWarning(tag, response.toString() + "onResponse");
                // optInt returns 0 when "code" is absent or not numeric, so such a response takes
                // the failure branch.
                int code = response.optInt("code");
                _waitDialog.dismiss();
                switch (code) {
                    case 1:
                        // On code 1 it caches the params and an AnswerData snapshot, broadcasts
                        // "OVERYEARSCAR_CLOSE" so registered receivers can close, opens
                        // OverYearsResults with the paper id and finishes this card.
                        FileCache.save(context, params, cache_key);
                        AnswerData data = new AnswerData(checkboxIndexes, radioIndexes, checkboxList, radioList,
                                radioIds, checkboxIds, checkboxAnswers, radioAnswers);
                        Intent intent_close = new Intent("OVERYEARSCAR_CLOSE");
                        sendBroadcast(intent_close);
                        FileCache.save(OverYearsCarActivity.this, data, "answer_data");
                        Intent intent = new Intent(context, OverYearsResults.class);
                        intent.putExtra("testpaperId", String.valueOf(testpaperId));
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
                        finish();
                        break;
                    default:
                        // Any other code leaves the card open for another submit.
                        ToastUtil.showToast(context, "提交失败，请重新提交");
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answercard);
        LogUtil.logWarning(tag, "onCreateView--");
        context = this;
        // The extras must hold testpaperId, time and four SerializableMap entries; the casts and
        // getMap calls assume each map extra is present.
        Bundle bundle = getIntent().getExtras();
        testpaperId = bundle.getString("testpaperId");
        examTime = bundle.getString("time");
        radioAnswers = ((SerializableMap) bundle.get("mRHashmap")).getMap();
        checkboxAnswers = ((SerializableMap) bundle.get("mCHashmap")).getMap();
        estimateAnswers = ((SerializableMap) bundle.get("mEHashmap")).getMap();
        readingAnswers = ((SerializableMap) bundle.get("mReadingHashmap")).getMap();
        // The paper itself comes from the file cache under key "qListData", not from the intent.
        testpaper = (TestpaperBean) FileCache.load(this, "qListData");
        LogUtil.logWarning(tag, "testpaperId=" + testpaperId + "----mRmap=" + radioAnswers
                + "---mCmap=" + checkboxAnswers + "---getqListData=" + testpaper);
        // Without a paper id or cached paper, the card closes before any view is bound.
        if (testpaperId == null || testpaper == null) {
            this.finish();
            return;
        }
        // Order matters: initView binds the grids and cards that initData fills.
        initView();
        initData();
    }
}
