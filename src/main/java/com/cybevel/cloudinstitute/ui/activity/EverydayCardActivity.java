/*
 * Shows an answer card for a set of practice questions passed in through the launching Intent,
 * with one grid for single-choice and one for multiple-choice questions. onCreate reads the two
 * answer maps, the peek count and the QListBean, then initView binds the views before initData
 * builds the cards, because buildCards writes to those views. On submit the user confirms in a
 * dialog, an analytics event is logged, and the answers are posted to the server; a success
 * response opens EverydayResults and closes this screen. Tapping a grid cell instead returns that
 * question's position to the caller as an activity result and closes.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.CheckboxAdapter;
import com.cybevel.cloudinstitute.adapter.RadioboxAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.CardData;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.SerializableMap;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.AnswerCardFragment;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.JsonUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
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
import java.util.Set;

public class EverydayCardActivity extends BaseActivity {
    /**
     * Count received under the "ClickPeep" extra; used only for the do_peep percentage in the
     * analytics event.
     */
    private int clickPeep;
    /**
     * Incremented in buildCards only; it starts at zero, so buildCards must run once per activity
     * or the counts double.
     */
    private int totalCount;
    private String categoryId;
    private int typeCount;
    /**
     * Question ids of every card, radio questions first and then checkbox questions, sent to the
     * server as q_ids.
     */
    private int[] radio_ids;
    private QListBean qListData;//用于接收传递过来的题目数据列表
    private List<Radioboxte> radioList;
    private List<Checkboxte> checkboxList;
    /**
     * Question key to formatted answer, filled from both answer maps; a key present in both keeps
     * the checkbox value because initCheckboxkeys runs second.
     */
    private Map<Integer, String> mAnswerMap = new HashMap<>();
    /**
     * Raw answers for single-choice (R) and multiple-choice (C) questions, taken from the Intent
     * in onCreate.
     */
    private Map<Integer, String> mRHashmap;
    private Map<Integer, String> mCHashmap;
    /**
     * One-based display numbers for the cells of each grid, 1..n in list order.
     */
    private List<Integer> mCheckboxNumber = new ArrayList<>();
    private List<Integer> mRadioNumber = new ArrayList<>();
    /**
     * Keys of the corresponding answer map, collected in that map's iteration order; each stays
     * null if its map is empty.
     */
    private List<Integer> checkbox_id;
    private List<Integer> radio_id;
    private List<Checkboxte> mCheckboxAnswers = new ArrayList<>();
    private List<Radioboxte> mRadioAnswers = new ArrayList<>();
    private LinearLayout card_radio;
    private LinearLayout card_checkbox;
    private MyGridView myGridView1;
    private MyGridView myGridView2;
    private TextView tile;
    private CheckboxAdapter adapter;
    private RadioboxAdapter radioAdapter;
    private CustomDialog.Builder dialogBuilder;
    private Button submit;
    private ImageView back;
    private String tag = AnswerCardFragment.class.getSimpleName();
    private Context context;
    /**
     * Answered pairs built from mAnswerMap, sent as my_data and passed to the results screen.
     */
    private List<Mydata> checkedData;
    private List<Mydata> radioData;
    private List<Mydata> ckboxData;
    private boolean flag = false;
    /**
     * Answer and id of every question, in the same order as radio_ids.
     */
    private List<CardData> cardDateDatas=new ArrayList<>();

    /**
     * Builds the cards, converts the answer maps into Mydata lists for upload, and attaches the
     * grid adapters and click listeners.
     */
    private void initData() {
        LogUtil.logInfo(tag,"initData--1" );
        LogUtil.logInfo(tag,"initData--2" );
        // Must run before the loops below, since it fills mAnswerMap through initRadioKeys and
        // initCheckboxkeys.
        buildCards();
        // 返回和是否点击查看答案的时候用到（传递选中时的数据）
        if (mAnswerMap != null & mAnswerMap.size() > 0) {
            // Rebuilt from scratch each call so the list mirrors the current map contents.
            checkedData = new ArrayList<Mydata>();
            for (Integer snumber : mAnswerMap.keySet()) {
                Mydata mydata = new Mydata();
                mydata.setId(snumber);
                mydata.setCheck(mAnswerMap.get(snumber));
                checkedData.add(mydata);
            }
        }
        // 取数据用key-----获取單選題型key排序
        if (mRHashmap != null & mRHashmap.size() > 0) {
            // Ids come from the raw single-choice map, but values are read from mAnswerMap so they
            // carry the formatted answer.
            radioData = new ArrayList<Mydata>();
            for (Integer snumber : mRHashmap.keySet()) {
                Mydata mydata = new Mydata();
                mydata.setId(snumber);
                mydata.setCheck(mAnswerMap.get(snumber));
                radioData.add(mydata);
            }
        }
        // 取数据用key-----获取多选题型key排序
        if (mCHashmap != null & mCHashmap.size() > 0) {
            // Same as above for multiple-choice keys; a key shared with the radio map gets the
            // checkbox answer.
            ckboxData = new ArrayList<Mydata>();
            for (Integer snumber : mCHashmap.keySet()) {
                Mydata mydata = new Mydata();
                mydata.setId(snumber);
                mydata.setCheck(mAnswerMap.get(snumber));
                ckboxData.add(mydata);
            }
        }


        if (radioList != null && radioList.size() >= 0) {
            // The adapter receives the display numbers, answered keys and questions, so it can
            // mark which cells are answered.
            radioAdapter = new RadioboxAdapter(context, mRadioNumber, radio_id, radioList);
            myGridView1.setAdapter(radioAdapter);
            myGridView1.setOnItemClickListener(new RadioItemClickListener());
        }
        if (checkboxList != null && checkboxList.size() >= 0) {
            // Both calls get the radio count so checkbox cells map to positions after all radio
            // questions.
            adapter = new CheckboxAdapter(context, mCheckboxNumber, checkbox_id, checkboxList, mRadioNumber.size());
            myGridView2.setAdapter(adapter);
            myGridView2.setOnItemClickListener(new CheckboxItemClickListener(mRadioNumber.size()));
        }
        // With 3 single-choice and 2 multiple-choice questions this reads 5 questions in 2 types.
        tile.setText("本套试卷共" + totalCount + "道题,分" + typeCount + "个题型。");


    }

    /**
     * Binds views and hides the timer; must run before initData, which uses these fields.
     */
    private void initView() {
        TextView time= (TextView) findViewById(R.id.tv_dotime);
        time.setVisibility(View.GONE);
        tile = (TextView) findViewById(R.id.tv_tile);
        card_radio = (LinearLayout) findViewById(R.id.card_radio);
        card_checkbox = (LinearLayout) findViewById(R.id.card_checkbox);
        myGridView1 = (MyGridView) findViewById(R.id.fl_radio);
        myGridView2 = (MyGridView) findViewById(R.id.fl_checkbox);
        //背景设为透明
        myGridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        myGridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        submit = (Button) findViewById(R.id.bt_chresult);
        // Both the submit button and the back icon are routed to onClick by view id.
        submit.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.zhuce1_back);
        back.setOnClickListener(this);
    }


    /**
     * 構造單選和多選的題目表
     */
    private void buildCards() {
        // Reads both question lists from qListData, shows or hides each section, and records
        // display numbers and card data for each question.
        int len = 0;
        checkboxList = qListData.getCheckboxList();
        radioList = qListData.getRadioList();
        if (radioList != null && radioList.size() > 0) {
            len = radioList.size();
            // totalCount sums the questions; typeCount counts non-empty sections, so it ends at 0,
            // 1 or 2.
            totalCount += len;
            typeCount++;
            initRadioKeys();
            card_radio.setVisibility(View.VISIBLE);
            for (int i = 0; i < len; i++) {
                // Display number is the list index plus one, so the first cell shows 1.
                mRadioNumber.add(i + 1);
                Radioboxte radioboxte = radioList.get(i);
                String an = radioboxte.getAnswer();
                int id = radioboxte.getId();
                CardData cardData=new CardData();
                cardData.setAnswer(an);
                cardData.setId(id);
                cardDateDatas.add(cardData) ;// 加入單選的答案和题号
            }
        } else {
            card_radio.setVisibility(View.GONE);
        }
        // Processed after the radio list so checkbox entries follow radio entries in
        // cardDateDatas.
        if (checkboxList != null && checkboxList.size() > 0) {
            len = checkboxList.size();
            totalCount += len;
            typeCount++;
            initCheckboxkeys();
            card_checkbox.setVisibility(View.VISIBLE);
            for (int i = 0; i < len; i++) {
                mCheckboxNumber.add(i + 1);
                Checkboxte checkboxte = checkboxList.get(i);
                String an = checkboxte.getAnswer();
                int id = checkboxte.getId();
                CardData cardData=new CardData();
                cardData.setAnswer(an);
                cardData.setId(id);
                cardDateDatas.add(cardData);
            }
        } else {
            card_checkbox.setVisibility(View.GONE);
        }
        // With radio ids 11, 12, 13 and checkbox ids 20, 21 the array becomes [11, 12, 13, 20,
        // 21].
        radio_ids=new int[cardDateDatas.size()];
        for(int a=0;a<cardDateDatas.size();a++){
            radio_ids[a]=cardDateDatas.get(a).getId();
        }
    }


    /**
     * 初始化單選題GridView的數據
     */
    private void initRadioKeys() {
        // Copies each key into radio_id and its formatted answer into mAnswerMap; when the map is
        // empty radio_id stays null.
        Set<Integer> keySet;
        if (mRHashmap != null & mRHashmap.size() > 0) {
            keySet = mRHashmap.keySet();
            radio_id = new ArrayList<Integer>();
            for (Integer snumber : keySet) {
                //單選存数组,为取到key值
                radio_id.add(snumber);
                // The formatted form is stored, so later lookups in mAnswerMap never see the raw
                // value.
                mAnswerMap.put(snumber, StringUtil2.formatAnswer(mRHashmap.get(snumber)));
                LogUtil.logDebug(tag, "initRadio---键名：" + snumber + "值名：" + StringUtil2.formatAnswer(mRHashmap.get(snumber)));

            }
        }
    }

    /**
     * 初始化多選題GridView的數據
     */
    private void initCheckboxkeys() {

        Set<Integer> keySet;
        if (mCHashmap != null & mCHashmap.size() > 0) {
            keySet = mCHashmap.keySet();
            checkbox_id = new ArrayList<Integer>();
            for (Integer snumber : keySet) {
                //多選存数组,为取到key值
                checkbox_id.add(snumber);
                // put overwrites, so a key already stored from the single-choice map is replaced
                // here.
                mAnswerMap.put(snumber, StringUtil2.formatAnswer(mCHashmap.get(snumber)));
                LogUtil.logDebug(tag, "--initCheck键名：" + snumber + "值名：" + StringUtil2.formatAnswer(mCHashmap.get(snumber)));

            }

        }


    }

    private void showSubmitDialog() {
        // Captured as finals so the dialog callback can pass them to postResult.
        final int chboxlen = radioList.size();
        final int radiolen = checkboxList.size();
        final int uid = BaseApplication.getInstance().getUserId();
        // 转换为JSON字符串
        final String jsonString = JsonUtil.toJson2(checkedData);
        final String radio_datas = JsonUtil.toJson2(radioData);
        final String ckbox_datas = JsonUtil.toJson2(ckboxData);
        LogUtil.logInfo(tag, "chboxlen=" + chboxlen + ",radiolen=" + radiolen + ",category_id="
                + categoryId + ",isnext=false,checkedTime=checkedTime,uid=" + uid + ",jsonString="
                + jsonString + ",ckbox_datas=" + ckbox_datas + ",radio_datas=" + radio_datas);
        //統計友盟
        String string=ConfigSpUtil.getString3(context,"seletecd_category");
        LogUtil.logInfo(tag,"string="+string+"---&&&&&____string="+string);

        // Event attributes: category, test type, total, answered count and the two rates as
        // percentages.
        Map<String,String> map1=new HashMap<>();
        map1.put("category",String.valueOf(string));
        map1.put("type","历年真题");
        map1.put("total",String.valueOf(totalCount));
        map1.put("do_exercise",String.valueOf(mAnswerMap.size()));
        // Float division: 3 answered out of 5 gives 60.0; with totalCount zero the float result is
        // NaN or Infinity, not an exception.
        map1.put("do_rate",String.valueOf((float)mAnswerMap.size()/(float)totalCount*100));
        // clickPeep is cast to float first, so 1 peek out of 5 questions gives 20.0 rather than
        // integer 0.
        map1.put("do_peep",String.valueOf((float)clickPeep/totalCount*100));
        MobclickAgent.onEvent(context,"event_test_result",map1);

        dialogBuilder = new CustomDialog.Builder(context);
        dialogBuilder.setTitle(R.string.prompt);
        dialogBuilder.setMessage(R.string.post_opt);

        // Confirm posts with isNext false and no checked time; cancel only closes the dialog.
        dialogBuilder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 上传题型个数（多选+单选）
                        postResult(chboxlen, radiolen, categoryId, false,
                                null, uid, jsonString, ckbox_datas,
                                radio_datas);
                        dialog.dismiss();
                    }
                });
        dialogBuilder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialogBuilder.create().show();
    }

    protected void postResult(int chboxlen, int radiolen, String category_id,
                              boolean isNectx, String checkedTime, int uid, String jsonString,
                              String ckbox_datas, String radio_datas) {
        // Shows a wait dialog, sends category, user id, answers and question ids as a POST, and
        // dismisses the dialog on both the success and the error path.
        _waitDialog = DialogHelper.getWaitDialog(this, R.string.progress_postdata);
        _waitDialog.show();
        // Only these four fields go into the request body.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category_id", String.valueOf(category_id));
        params.put("uid", String.valueOf(uid));
        params.put("my_data", String.valueOf(jsonString));
        // Comma-style join of radio_ids as produced by StringUtil2.arrayToString; order matches
        // cardDateDatas.
        params.put("q_ids", String.valueOf(StringUtil2.arrayToString(radio_ids)));
        final String requestTag = category_id + String.valueOf(uid) + "EverydayCardFragment";
        RequestQueue queue = BaseApplication.getRequestQueue();

        GsonRequest<TestResultBean> everydayPostOptRequest = new GsonRequest<TestResultBean>(Request.Method.POST,
                "http://quiz.example/api/user/learning/everyday_postopt", TestResultBean.class, params,
                new Response.Listener<TestResultBean>() {

                    @Override
                    public void onResponse(TestResultBean cBean) {
                        _waitDialog.dismiss();
                        // Only code 1 moves on to the results screen; any other code is logged and
                        // the user stays on this card.
                        if (cBean.getCode() == 1) {
                            LogUtil.logInfo(tag, "onResponse----OK");
                            openResult(cBean);
                        } else {
                            LogUtil.logInfo(tag, "onResponse----BAD");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures show a toast; the screen stays open so the user can
                // submit again.
                LogUtil.logInfo(tag, "onErrorResponse" + error.toString());
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
                _waitDialog.dismiss();
            }
        });
        // Retries follow HttpRetryPolicy before the error listener is called.
        everydayPostOptRequest.setRetryPolicy(new HttpRetryPolicy());
        queue.add(everydayPostOptRequest);


    }

    /**
     * Packs the answer state and the server result into a Bundle, opens EverydayResults, and
     * finishes this activity; a null result does nothing.
     */
    protected void openResult(TestResultBean cBean) {
        AnswerData answerData = new AnswerData(mCheckboxNumber, mRadioNumber,
                checkboxList, radioList, radio_id, checkbox_id,
                mCHashmap, mRHashmap);
        if (cBean != null) {
            // 显示答案
            Intent mIntent = new Intent("EVERYDAY_CLOSE");
            // Sends the EVERYDAY_CLOSE broadcast before the results screen opens, for any receiver
            // registered for that action.
            sendBroadcast(mIntent);
            Bundle mBundle = new Bundle();
            // All four extras must be Serializable; checkedData is cast because the field is typed
            // as List.
            Intent intent = new Intent(context, EverydayResults.class);
            mBundle.putSerializable("AnswerData", answerData);
            mBundle.putSerializable("myDatas", (Serializable) checkedData);
            mBundle.putSerializable("TestResultBean", cBean);
            mBundle.putSerializable("QListBean", qListData);
            intent.putExtras(mBundle);
            startActivity(intent);
            overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            // Finished after starting the next activity so back navigation skips the card.
            finish();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();//返回键直接关闭此activity
                break;
            case R.id.bt_chresult:
                // Submission needs at least one answer in either map; otherwise only a toast is
                // shown.
                if ((mCHashmap != null && mCHashmap.size() > 0)
                        || (mRHashmap != null && mRHashmap.size() > 0)) {
                    showSubmitDialog();
                } else {
                    ToastUtil.showToast(context, "您还没有做题!");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answercard);
        LogUtil.logInfo(tag, "onCreateView--");
        context = this;

        //获取数据
        Intent intent = getIntent();
        Bundle mBundle = intent.getExtras();
        // The category comes from the application's current index, not from the Intent.
        categoryId =String.valueOf( BaseApplication.getInstance().getCurrentIndex());
        // Both map extras must be present as SerializableMap; a missing one makes getMap throw.
        mRHashmap = ((SerializableMap) mBundle.get("mRHashmap"))
                .getMap();
        mCHashmap = ((SerializableMap) mBundle.get("mCHashmap"))
                .getMap();
        // Unboxing needs the ClickPeep extra to be present as an Integer.
        clickPeep= (Integer) mBundle.get("ClickPeep");
        qListData = (QListBean) mBundle.getSerializable("qListData");

        LogUtil.logInfo(tag, "category_id=" + categoryId + "----mRmap=" + mRHashmap + "---mCmap=" + mCHashmap
                + "---getqListData=" + qListData);
        if (categoryId == null || qListData == null) {
            // finish() does not return from onCreate, so return here to skip initView and initData.
            finish();
            return;
        }
        // initView must come first because buildCards sets visibility on the card layouts.
        initView();// 初始化UI
        initData();// 初始化数据

    }

    /**
     * Returns the tapped single-choice cell's zero-based grid position to the caller and closes.
     */
    class RadioItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent data = new Intent();
            //把返回数据存入Intent
            data.putExtra("subject_type2", position);
            //设置返回数据
            EverydayCardActivity.this.setResult(200, data);
            LogUtil.logInfo(tag, position + "MyOnItemClickListener2'");
            //关闭Activity
            finish();

        }

    }

    /**
     * Holds the number of single-choice questions and adds it to the tapped index, giving a
     * position across both question types.
     */
    class CheckboxItemClickListener implements AdapterView.OnItemClickListener {
        private int position;

        public CheckboxItemClickListener(int i) {
            position = i;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
            Intent data = new Intent();
            //把返回数据存入Intent
            data.putExtra("subject_type1", position + i);
            //设置返回数据
            EverydayCardActivity.this.setResult(100, data);
            LogUtil.logInfo(tag, i + "MyOnItemClickListener1'");
            //关闭Activity
            finish();

        }

    }

}
