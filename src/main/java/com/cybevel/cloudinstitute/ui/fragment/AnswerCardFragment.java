/*
 * Shows an answer card for a past-paper exam, with one grid of question numbers for each question
 * type. It reads the paper and the recorded answers from the host OverYearsdoExame activity.
 * Loading is lazy: loadIfReady runs clearAnswers only once the view exists and the page is
 * visible. clearAnswers then calls updateAdapters, which calls loadPaperData and the init*Answers
 * methods. Tapping a number moves the activity's ViewPager to that question. The submit button
 * records an analytics event and asks for confirmation, then postAnswers sends the answers, caches
 * them and opens the results screen.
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

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CheckboxAdapter;
import com.cybevel.cloudinstitute.adapter.EstimateAdapter;
import com.cybevel.cloudinstitute.adapter.InputDataAdapter;
import com.cybevel.cloudinstitute.adapter.RadioboxAdapter;
import com.cybevel.cloudinstitute.adapter.ReadingAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.data.TestpaperBean;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.ui.activity.OverYearsResults;
import com.cybevel.cloudinstitute.ui.activity.OverYearsdoExame;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreateView casts the host to OverYearsdoExame, so this fragment can only be attached to that
 * activity.
 */
public class AnswerCardFragment extends BaseFragment {
    /**
     * The three flags gate loadIfReady: visibility comes from setUserVisibleHint, view creation
     * from onCreateView, and isAnswersLoaded records that a load has happened once.
     */
    protected boolean isVisibleToUser;
    protected boolean isViewCreated;
    protected boolean isAnswersLoaded;
    private View rootView;
    private Context context;
    private OverYearsdoExame activity;
    private TextView titleView;
    private LinearLayout radioCard;
    private LinearLayout checkboxCard;
    private LinearLayout estimateCard;
    private LinearLayout readingCard;
    private LinearLayout inputCard;
    private MyGridView radioGrid;
    private MyGridView checkboxGrid;
    private MyGridView estimateGrid;
    private MyGridView readingGrid;
    private MyGridView inputGrid;
    private Button submitButton;
    /**
     * These hold the 1-based display numbers for each type, one per question. Their sizes are also
     * used as the page offsets for the later grids.
     */
    private List<Integer> radioNumbers = new ArrayList<Integer>();
    private List<Integer> checkboxNumbers = new ArrayList<Integer>();
    private List<Integer> estimateNumbers = new ArrayList<Integer>();
    private List<Integer> readingNumbers = new ArrayList<Integer>();
    private List<Integer> inputNumbers = new ArrayList<Integer>();
    /**
     * Maps a question id to its formatted answer for every answered radio, checkbox, estimate and
     * reading question. Its size is reported as the number of questions done.
     */
    private Map<Integer, String> answers = new HashMap<Integer, String>();
    private List<Checkboxte> checkboxItems = new ArrayList<Checkboxte>();
    private List<Radioboxte> radioItems = new ArrayList<Radioboxte>();
    private TestpaperBean paper;
    private List<Checkboxte> checkboxQuestions;
    private List<Radioboxte> radioQuestions;
    private List<Estimate> estimateQuestions;
    private List<InputData> inputQuestions;
    private List<Reading> readingQuestions;
    /**
     * Each list holds the keys of one type's answer map. It stays null until the matching
     * init*Answers method runs with a non-empty map.
     */
    private List<Integer> radioIds;
    private List<Integer> checkboxIds;
    private List<Integer> estimateIds;
    private List<Integer> readingIds;
    private List<Integer> inputIds;
    /**
     * Raw answer maps taken from the activity on every load, keyed by question id.
     */
    private Map<Integer, String> checkboxOptions;
    private Map<Integer, String> radioOptions;
    private Map<Integer, String> estimateOptions;
    private Map<Integer, String> readingOptions;
    /**
     * Both counts are added to in loadPaperData and reset to zero only inside the clearing branch
     * of clearAnswers.
     */
    private int totalCount;
    private int typeCount;
    private RadioboxAdapter radioAdapter;
    private CheckboxAdapter checkboxAdapter;
    private EstimateAdapter estimateAdapter;
    private ReadingAdapter readingAdapter;
    private InputDataAdapter inputAdapter;
    /**
     * Serialized to JSON in submitAnswers. allAnswers covers every type; the other four hold
     * radio, checkbox, estimate and reading entries in that order.
     */
    private List<Mydata> allAnswers, mResitems, mRecitems, mRestems, mRentitems;
    private CustomDialog.Builder confirmDialog;
    private boolean dataLoaded;
    private String tag = AnswerCardFragment.class.getSimpleName();
    private boolean pending = false;

    public AnswerCardFragment() {
    }

    /**
     * Hides the timer text on this card and registers the fragment as the submit button's click
     * handler, which is handled in onClick.
     */
    private void initViews(View view) {
        TextView textView = (TextView) view.findViewById(R.id.tv_dotime);
        textView.setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.tv_tile);
        radioCard = (LinearLayout) view.findViewById(R.id.card_radio);
        checkboxCard = (LinearLayout) view.findViewById(R.id.card_checkbox);
        estimateCard = (LinearLayout) view.findViewById(R.id.card_estimate);
        readingCard = (LinearLayout) view.findViewById(R.id.card_reading);
        inputCard = (LinearLayout) view.findViewById(R.id.card_input);
        radioGrid = (MyGridView) view.findViewById(R.id.fl_radio);
        checkboxGrid = (MyGridView) view.findViewById(R.id.fl_checkbox);
        estimateGrid = (MyGridView) view.findViewById(R.id.fl_estimate);
        readingGrid = (MyGridView) view.findViewById(R.id.fl_reading);
        inputGrid = (MyGridView) view.findViewById(R.id.fl_input);
        // Replaces the default pressed highlight with a transparent one, but only on the radio and
        // checkbox grids.
        radioGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        checkboxGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        submitButton = (Button) view.findViewById(R.id.bt_chresult);
        submitButton.setOnClickListener(this);
    }

    /**
     * loadPaperData appends numbers and adds to the counts on every call. This method therefore
     * resets all state first whenever any number list is non-empty. For example, with 5 radio
     * questions, a second load without this reset would show the numbers 1 to 10 and count 10
     * questions.
     */
    private void clearAnswers() {
        if (checkboxNumbers != null && checkboxNumbers.size() > 0 || (radioNumbers != null && radioNumbers.size() > 0)
                || estimateNumbers.size() > 0 || readingNumbers.size() > 0 || inputNumbers.size() > 0) {
            checkboxNumbers.clear();
            radioNumbers.clear();
            estimateNumbers.clear();
            readingNumbers.clear();
            inputNumbers.clear();
            totalCount = 0;
            typeCount = 0;
            answers.clear();
            // The id lists can be null because they are only created when a type has recorded
            // answers.
            if (checkboxIds != null && checkboxIds.size() > 0) {
                checkboxIds.clear();
            }
            if (radioIds != null && radioIds.size() > 0) {
                radioIds.clear();
            }
            if (estimateIds != null && estimateIds.size() > 0) {
                estimateIds.clear();
            }
            if (readingIds != null && readingIds.size() > 0) {
                readingIds.clear();
            }
            if (inputIds != null && inputIds.size() > 0) {
                inputIds.clear();
            }
            // The existing adapters are told their backing lists were emptied before
            // updateAdapters replaces them.
            if (checkboxAdapter != null) {
                checkboxAdapter.notifyDataSetChanged();
            }
            if (radioAdapter != null) {
                radioAdapter.notifyDataSetChanged();
            }
            if (estimateAdapter != null) {
                estimateAdapter.notifyDataSetChanged();
            }
            if (readingAdapter != null) {
                readingAdapter.notifyDataSetChanged();
            }
            if (inputAdapter != null) {
                inputAdapter.notifyDataSetChanged();
            }
        }
        // This call sits outside the reset branch, so the first load, when the lists are still
        // empty, also builds the card.
        updateAdapters();
    }

    /**
     * Reloads the paper, turns the answer maps into Mydata lists for submission, then builds each
     * grid's adapter. Each adapter gets a numbering offset equal to the number of questions in the
     * grids before it.
     */
    private void updateAdapters() {
        LogUtil.logWarning(tag, "initData--1");

        LogUtil.logWarning(tag, "initData--2");
        dataLoaded = false;
        loadPaperData();
        // When answers is empty, allAnswers is not reassigned and keeps whatever value it had
        // before.
        if (answers != null & answers.size() > 0) {
            allAnswers = new ArrayList<Mydata>();
            for (Integer key : answers.keySet()) {
                Mydata data = new Mydata();
                data.setId(key);
                data.setCheck(answers.get(key));
                allAnswers.add(data);
            }
        }
        // The radio, checkbox and estimate lists take their ids from each type's own map, and the
        // formatted value for each id from answers.
        if (radioOptions != null & radioOptions.size() > 0) {
            mResitems = new ArrayList<Mydata>();
            for (Integer key : radioOptions.keySet()) {
                Mydata data = new Mydata();
                data.setId(key);
                data.setCheck(answers.get(key));
                mResitems.add(data);
            }
        }
        if (checkboxOptions != null & checkboxOptions.size() > 0) {
            mRecitems = new ArrayList<Mydata>();
            for (Integer key : checkboxOptions.keySet()) {
                Mydata data = new Mydata();
                data.setId(key);
                data.setCheck(answers.get(key));
                mRecitems.add(data);
            }
        }
        if (estimateOptions != null & estimateOptions.size() > 0) {
            mRestems = new ArrayList<Mydata>();
            for (Integer key : estimateOptions.keySet()) {
                Mydata data = new Mydata();
                data.setId(key);
                data.setCheck(answers.get(key));
                mRestems.add(data);
            }
        }
        // Unlike the other three lists, reading entries take their value straight from
        // readingOptions, without formatting.
        if (readingOptions != null & readingOptions.size() > 0) {
            mRentitems = new ArrayList<Mydata>();
            for (Integer key : readingOptions.keySet()) {
                Mydata data = new Mydata();
                data.setId(key);
                data.setCheck(readingOptions.get(key));
                mRentitems.add(data);
            }
        }
        // Because size() >= 0 holds for any list, an adapter is created for any non-null list,
        // including an empty one.
        if (radioQuestions != null && radioQuestions.size() >= 0) {
            // The radio grid comes first, so a tapped position maps directly to the pager page.
            radioAdapter = new RadioboxAdapter(context, radioNumbers, radioIds, radioQuestions);
            radioGrid.setAdapter(radioAdapter);
            radioGrid.setOnItemClickListener(new PageJumpClickListener());
        }
        if (checkboxQuestions != null && checkboxQuestions.size() >= 0) {
            // The offset passed here is the radio count, so checkbox numbering and paging continue
            // after the radio questions. With 10 radio questions, tapping checkbox position 2
            // moves to page 12.
            checkboxAdapter = new CheckboxAdapter(context, checkboxNumbers, checkboxIds, checkboxQuestions, radioNumbers.size());
            checkboxGrid.setAdapter(checkboxAdapter);
            checkboxGrid.setOnItemClickListener(new OffsetItemClickListener(radioNumbers.size()));
        }
        if (estimateQuestions != null && estimateQuestions.size() >= 0) {
            // The estimate grid is offset by the radio and checkbox counts together.
            estimateAdapter = new EstimateAdapter(context, estimateNumbers, estimateIds, estimateQuestions, radioNumbers.size() + checkboxNumbers.size());
            estimateGrid.setAdapter(estimateAdapter);
            estimateGrid.setOnItemClickListener(new OffsetItemClickListener(radioNumbers.size() + checkboxNumbers.size()));
        }
        if (readingQuestions != null && readingQuestions.size() >= 0) {
            // Offset by radio, checkbox and estimate counts. With 10, 5 and 3 questions, reading
            // position 0 jumps to page 18.
            readingAdapter = new ReadingAdapter(context, readingNumbers, readingIds, readingQuestions, radioNumbers.size() + checkboxNumbers.size() + estimateNumbers.size());
            readingGrid.setAdapter(readingAdapter);
            readingGrid.setOnItemClickListener(new OffsetItemClickListener(radioNumbers.size() + checkboxNumbers.size() + estimateNumbers.size()));
        }
        if (inputQuestions != null && inputQuestions.size() >= 0) {
            // The input grid is offset by the counts of all four earlier types.
            inputAdapter = new InputDataAdapter(context, inputNumbers, inputIds, inputQuestions, radioNumbers.size() + checkboxNumbers.size() + estimateNumbers.size() + readingNumbers.size());
            inputGrid.setAdapter(inputAdapter);
            inputGrid.setOnItemClickListener(new OffsetItemClickListener(radioNumbers.size() + checkboxNumbers.size() + estimateNumbers.size() + readingNumbers.size()));
        }
        // The title states the total number of questions and the number of question types present,
        // both taken from loadPaperData.
        titleView.setText("本套试卷共" + totalCount + "道题,分" + typeCount + "个题型。");
    }

    /**
     * For each type with at least one question, this adds its size to totalCount, increments
     * typeCount, and copies its answers into answers. It then shows the type's card and appends
     * the numbers 1 to n. Types with no questions have their card hidden.
     */
    private void loadPaperData() {
        // paper is dereferenced right away, so the activity must already hold a paper bean when a
        // load runs.
        paper = activity.getPaperBean();
        checkboxQuestions = paper.getCheckboxList();
        radioQuestions = paper.getRadioList();
        estimateQuestions = paper.getEstimateList();
        readingQuestions = paper.getReadingList();
        inputQuestions = paper.getInputList();
        checkboxOptions = activity.getCheckboxAnswers();
        radioOptions = activity.getChoiceAnswers();
        readingOptions = activity.getReadingAnswers();
        estimateOptions = activity.getEstimateAnswers();
        // Example: 20 radio questions add 20 to totalCount and 1 to typeCount, and fill
        // radioNumbers with 1 through 20.
        if (radioQuestions != null && radioQuestions.size() > 0) {
            totalCount += radioQuestions.size();
            typeCount++;
            initRadioAnswers();
            radioCard.setVisibility(View.VISIBLE);
            for (int i = 0; i < radioQuestions.size(); i++) {
                radioNumbers.add(i + 1);
            }
        } else {
            radioCard.setVisibility(View.GONE);
        }
        if (checkboxQuestions != null && checkboxQuestions.size() > 0) {
            totalCount += checkboxQuestions.size();
            typeCount++;
            initCheckboxAnswers();
            checkboxCard.setVisibility(View.VISIBLE);
            for (int i = 0; i < checkboxQuestions.size(); i++) {
                checkboxNumbers.add(i + 1);
            }
        } else {
            checkboxCard.setVisibility(View.GONE);
        }
        if (readingQuestions != null && readingQuestions.size() > 0) {
            totalCount += readingQuestions.size();
            typeCount++;
            initReadingAnswers();
            readingCard.setVisibility(View.VISIBLE);
            for (int i = 0; i < readingQuestions.size(); i++) {
                readingNumbers.add(i + 1);
            }
        } else {
            readingCard.setVisibility(View.GONE);
        }
        if (estimateQuestions != null && estimateQuestions.size() > 0) {
            totalCount += estimateQuestions.size();
            typeCount++;
            initEstimateAnswers();
            estimateCard.setVisibility(View.VISIBLE);
            for (int i = 0; i < estimateQuestions.size(); i++) {
                estimateNumbers.add(i + 1);
            }
        } else {
            estimateCard.setVisibility(View.GONE);
        }
        // Input questions are counted and numbered, but no answer map is fetched for them, so they
        // never add entries to answers.
        if (inputQuestions != null && inputQuestions.size() > 0) {
            totalCount += inputQuestions.size();
            typeCount++;
            inputCard.setVisibility(View.VISIBLE);
            for (int i = 0; i < inputQuestions.size(); i++) {
                inputNumbers.add(i + 1);
            }
        } else {
            inputCard.setVisibility(View.GONE);
        }
    }

    ;

    private void initRadioAnswers() {
        //遍历radio题的答案map,得到所有的key,key即item的id,用来改变见面上对应item的值，根据id判断item的answer
        if (radioOptions != null & radioOptions.size() > 0) {
            // radioIds is recreated on each call, so it only holds the ids of the current load.
            // answers stores the formatted value, not the raw one.
            radioIds = new ArrayList<Integer>();
            for (Integer key : radioOptions.keySet()) {
                radioIds.add(key);
                answers.put(key, StringUtil2.formatAnswer(radioOptions.get(key)));
                LogUtil.logDebug(tag, "initRadio---键名：" + key + "值名：" + StringUtil2.formatAnswer(radioOptions.get(key)));
            }
        }
    }

    private void initCheckboxAnswers() {
        if (checkboxOptions != null & checkboxOptions.size() > 0) {
            // As for radio: ids are rebuilt, and formatted answers are added to the shared answers
            // map.
            checkboxIds = new ArrayList<Integer>();
            for (Integer key : checkboxOptions.keySet()) {
                checkboxIds.add(key);
                answers.put(key, StringUtil2.formatAnswer(checkboxOptions.get(key)));
                LogUtil.logDebug(tag, "--initCheck键名：" + key + "值名：" + StringUtil2.formatAnswer(checkboxOptions.get(key)));
            }
        }
    }

    private void initEstimateAnswers() {
        if (estimateOptions != null & estimateOptions.size() > 0) {
            // Same pattern for estimate answers. If an id is shared with another type, the later
            // put replaces the earlier value in answers.
            estimateIds = new ArrayList<Integer>();
            for (Integer key : estimateOptions.keySet()) {
                estimateIds.add(key);
                answers.put(key, StringUtil2.formatAnswer(estimateOptions.get(key)));
                LogUtil.logDebug(tag, "--initEstimate键名：" + key + "值名：" + StringUtil2.formatAnswer(estimateOptions.get(key)));
            }
        }
    }

    private void initReadingAnswers() {
        if (readingOptions != null & readingOptions.size() > 0) {
            // Same pattern for reading answers. Because loadPaperData handles reading before
            // estimate, reading entries are put into answers first.
            readingIds = new ArrayList<Integer>();
            for (Integer key : readingOptions.keySet()) {
                readingIds.add(key);
                answers.put(key, StringUtil2.formatAnswer(readingOptions.get(key)));
                LogUtil.logDebug(tag, "--initReading键名：" + key + "值名：" + StringUtil2.formatAnswer(readingOptions.get(key)));
            }
        }
    }

    /**
     * Takes a snapshot of everything the request needs: per-type counts, the paper id, the timer
     * text converted to seconds, the user id and the five JSON payloads. It then logs an analytics
     * event and shows a confirmation dialog. postAnswers runs only if the user presses confirm.
     */
    private void submitAnswers() {
        // A null question list counts as zero questions.
        final int radioCount = radioQuestions == null ? 0 : radioQuestions.size();
        final int checkboxCount = checkboxQuestions == null ? 0 : checkboxQuestions.size();
        final int estimateCount = estimateQuestions == null ? 0 : estimateQuestions.size();
        final int readingCount = readingQuestions == null ? 0 : readingQuestions.size();
        activity.getPageKey();
        final String pageId = activity.getPageId(); //试卷Id
        final String checkedTime = TimeUtil.parseDurationToSeconds(activity.getTimeView().getText().toString().trim()); //计时器结果
        final int uid = BaseApplication.getInstance().getUserId(); //用户ID
        // The payloads are serialized before the dialog opens, so the request sends the answers as
        // they were when submit was tapped.
        final String allJson = JsonUtil.toJson2(allAnswers);
        final String radioJson = JsonUtil.toJson2(mResitems);
        final String checkboxJson = JsonUtil.toJson2(mRecitems);
        final String estimateJson = JsonUtil.toJson2(mRestems);
        final String readingJson = JsonUtil.toJson2(mRentitems);
        LogUtil.logWarning(tag, "chboxlen=" + radioCount + ",radiolen=" + checkboxCount + ",testpaperId=" + pageId + ",isnext=" + false + ",checkedTime=" + checkedTime + ",uid=" + uid
                + ",jsonString=" + allJson + ",ckbox_datas=" + checkboxJson + ",radio_datas=" + radioJson);
        // The category saved under seletecd_category is sent with the analytics event.
        String string = ConfigSpUtil.getString3(context, "seletecd_category");
        LogUtil.logWarning(tag, "string=" + string + "---&&&&&____string=" + string);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("category", String.valueOf(string));
        map.put("type", "历年真题");
        map.put("total", String.valueOf(totalCount));
        map.put("do_exercise", String.valueOf(answers.size()));
        // Float division gives a percentage. For example, 15 answered out of 20 gives 75.0.
        map.put("do_rate", String.valueOf(answers.size() / ((float) totalCount) * 100));
        MobclickAgent.onEvent(context, "event_test_result", map);
        confirmDialog = new CustomDialog.Builder(context);
        confirmDialog.setTitle(R.string.prompt);
        confirmDialog.setMessage(R.string.post_opt);
        // The confirm button starts the upload and then dismisses the dialog. The cancel button
        // below only dismisses it.
        confirmDialog.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postAnswers(radioCount, checkboxCount, estimateCount, readingCount, pageId, false, checkedTime, uid, allJson, checkboxJson, radioJson, estimateJson, readingJson);
                dialog.dismiss();
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        confirmDialog.create().show();

    }

    ;

    /**
     * Shows a wait dialog and builds the form parameters: paper id, elapsed seconds and user id,
     * plus each answer payload that is non-null. It posts them through JsonApi. The response
     * callback either finishes the exam or reports the failure.
     */
    protected void postAnswers(final int chboxlen, int radiolen, int estimateLen, int readingLen, final String testpaperId, boolean isnext, final String checkedTime, final int uid, String jsonString, String ckbox_datas, String radio_datas, String estimate_datas, String reading_data) {
        waitDialog = DialogHelper.getWaitDialog(getActivity(), R.string.progress_postdata);
        waitDialog.show();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("testpaperId", String.valueOf(testpaperId));
        params.put("checkedTime", String.valueOf(checkedTime));
        params.put("uid", String.valueOf(uid));
        // Each answer payload is added under its own parameter name only when its string is
        // non-null.
        if (ckbox_datas != null) {
            params.put("ckbox_data", String.valueOf(ckbox_datas));
        }
        if (radio_datas != null) {
            params.put("radio_data", String.valueOf(radio_datas));
        }
        if (estimate_datas != null) {
            params.put("estma_data", estimate_datas);
        }
        if (reading_data != null) {
            params.put("read_data", reading_data);
        }
        // The cache key combines the paper id, the user id and a fixed suffix. On success, the
        // posted parameters are saved under this key.
        final String cacheKey = testpaperId + String.valueOf(uid) + "OverYearsCardFragment";
        JsonApi api = new JsonApi();
        api.sendPost("http://exam.example/api/testpaper/question/postOpt", params);
        api.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    LogUtil.logWarning(tag, jsonObject.toString() + "onResponse");
                    // A response code of 1 means the submission was accepted. Any other code shows
                    // a toast asking the user to submit again.
                    int code = (int) jsonObject.get("code");
                    waitDialog.dismiss();
                    switch (code) {
                        case 1:
                            FileCache.save(context, params, cacheKey);
                            // Packs the numbers, questions, ids and raw answer maps of the four
                            // answerable types into an AnswerData object and saves it to the file
                            // cache as answer_data.
                            AnswerData data = new AnswerData(checkboxNumbers, radioNumbers, estimateNumbers, readingNumbers, checkboxQuestions, radioQuestions, estimateQuestions, readingQuestions, radioIds, checkboxIds, estimateIds, readingIds, checkboxOptions, radioOptions, estimateOptions, readingOptions);
                            FileCache.save(getActivity(), data, "answer_data");
                            // Opens the results screen with the paper id, then finishes the exam
                            // activity so that going back does not return to it.
                            Intent data1 = new Intent(context, OverYearsResults.class);
                            // 传试卷id
                            data1.putExtra("testpaperId", String.valueOf(testpaperId));
                            startActivity(data1);
                            getActivity().overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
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

            @Override
            public void onError(VolleyError error) {
                // On a network failure, the wait dialog is closed and the user is asked to retry.
                // No state is changed.
                waitDialog.dismiss();
                LogUtil.logWarning(tag, error.toString() + "onErrorResponse");
                ToastUtil.showToast(context, "网络连接失败,请重试");
            }
        });
    }

    /**
     * Defaults to refresh, so the card is rebuilt each time the conditions are met.
     */
    public boolean loadIfReady() {
        return loadIfReady(true);
    }

    // Rebuilds the card only once the view exists and the page is visible
    public boolean loadIfReady(boolean refresh) {
        // With refresh true, the card is rebuilt on every call where the page is visible and the
        // view exists. With refresh false, it is built only the first time. The method returns
        // true only when a load ran.
        if (isVisibleToUser && isViewCreated && (!isAnswersLoaded || refresh)) {
            clearAnswers();
            isAnswersLoaded = true;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Submission needs at least one non-empty answer map among radio, checkbox, estimate and
        // reading. Otherwise a toast says nothing has been answered yet. Input answers are not
        // checked.
        switch (v.getId()) {
            case R.id.bt_chresult:
                if ((checkboxOptions != null && checkboxOptions.size() > 0) || (radioOptions != null && radioOptions.size() > 0) || (estimateOptions != null && estimateOptions.size() > 0) || (readingOptions != null && readingOptions.size() > 0)) {
                    submitAnswers();
                } else {
                    ToastUtil.showToast(context, "您还没有做题!");
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and activity are set before initViews and the first load, because both are used
        // throughout loading.
        context = getActivity();
        activity = (OverYearsdoExame) getActivity();
        LogUtil.logWarning(tag, "onCreateView--");
        rootView = inflater.inflate(R.layout.fragment_answercard, container, false);
        initViews(rootView);
        dataLoaded = true;
        // isViewCreated is set just before loadIfReady, so if the page is already visible the card
        // loads here. Otherwise it waits for setUserVisibleHint.
        isViewCreated = true;
        loadIfReady();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        loadIfReady();
    }


    /**
     * Grid positions start at 0 in every grid, so the offset converts a position within one type's
     * grid into a page index across the whole paper.
     */
    class OffsetItemClickListener implements AdapterView.OnItemClickListener {
        private int offset;

        public OffsetItemClickListener(int offset) {
            this.offset = offset;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.getViewPager().setCurrentItem(offset + position);
        }
    }

    /**
     * Used only for the radio grid, which starts at page 0, so the position is the page index.
     */
    class PageJumpClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.getViewPager().setCurrentItem(position);
        }
    }
}
