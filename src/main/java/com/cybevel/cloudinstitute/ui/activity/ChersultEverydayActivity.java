/*
 * Shows the explanation pages for a finished test, using the test result, question list, answer
 * data and page position passed in the launching intent's extras. onCreate reads those extras and,
 * in the wrong-question view (is_all 0), first collects the ids of questions whose is_do is
 * nonzero. setupPager then drops those questions and builds one explanation fragment per
 * single-choice question, followed by one per multiple-choice question, inside a ViewPager. The
 * fragments report back through the answer, status and comment callbacks this activity implements,
 * and they read shared lists through its public getters. Tapping a comment opens a reply box, and
 * sending posts the reply and broadcasts an update message six seconds after a successful result.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.AnswerData;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.Mydata;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Question;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.TestResultBean;
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.MultipleChoiceParseFragment2;
import com.cybevel.cloudinstitute.ui.fragment.SingleChoiceParseFragment;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.CommentView;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the text watcher for the reply box, the click handler for every button, the
 * answer-status callback for the pages and the comment click target, so the fragments and views
 * all talk to this one object.
 */
public class ChersultEverydayActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener, ActionCallback, StatusCallback, CommentView.CommentClickListener {

    private static String TAG = ChersultEverydayActivity.class.getSimpleName();
    private ViewPager viewPager;
    private List<BaseFragment> fragments = new ArrayList<>();//装每个Item页面的容器
    private TextView titleView;//标题
    private ImageView backButton;//返回按钮
    private ImageView indexView;

    /**
     * Page index to the info from the latest onSuccess call for that page; a later call for the
     * same index overwrites the earlier value.
     */
    private Map<Integer, String> recordMap = new HashMap<>();
    private DrawerLayout drawerLayout;//侧滑布局
    private Button returnButton;
    private Button learnAgainButton;
    private RelativeLayout anchorLayout;
    /**
     * Question ids appended in the same order as the fragments, so pager position i maps to
     * questionIds.get(i) in onPageSelected.
     */
    private List<Integer> questionIds = new ArrayList<>();
    /**
     * Each onSuccess call appends another reference to the same recordMap object, so every entry
     * shows the current state of that one map.
     */
    private List<Map> recordList = new ArrayList<>();
    private JeaEmptyLayout emptyLayout;
    private List<Checkboxte> checkboxList;
    private List<Radioboxte> radioList;
    private List<Estimate> estimateList;
    private List<Mydata> myDatas;
    private QListBean qList;
    private TestResultBean testResult;//试卷总体状况，以及每个问题回答情况的数据

    private AnswerData answerData;

    private LinearLayout commentLayout;
    private EditText commentEdit;
    private TextView sendButton;
    private CommentData selectedComment;
    private View divider;

    /**
     * Set by setPageListener; on each page change it receives the position, pageCount and that
     * page's question id.
     */
    private ValuesCallback pageListener;//页面切换时回调的监听接口

    /**
     * Page index to a StringUtil2.normalize'd string of the options collected on that page, built
     * up by onCollect and trimmed by onCancelCollect.
     */
    private Map<Integer, String> answerMap = new HashMap<>();

    /**
     * Only stored and read through setSelectedPosition and getSelectedPosition.
     */
    private int selectedPosition;

    private Context context;

    private String categoryId;
    private int position;
    private int pageCount;
    /**
     * 0 sets the wrong-question title and filters out answered questions, and 1 sets the
     * full-explanation title; any other value sets no title and filters nothing.
     */
    private int isAll;

    private Handler handler = new Handler();
    private long timestamp = 0;

    private int userId;

    private String text = "";

    private boolean paused = false;

    /**
     * Filled only when isAll is 0, before setupPager runs, so removeAnsweredOptions has the ids it
     * needs.
     */
    private List<Integer> answeredIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chersult_all);
        context = this;

        Bundle bundle = getIntent().getExtras();
        testResult = (TestResultBean) bundle.getSerializable("TestResultBean");
        qList = (QListBean) bundle.getSerializable("QListBean");
        answerData = (AnswerData) bundle.getSerializable("AnswerData");
        myDatas = (List<Mydata>) bundle.getSerializable("myDatas");
        position = bundle.getInt("position");
        categoryId = bundle.getString("category_id");
        isAll = bundle.getInt("is_all");
        userId = BaseApplication.getInstance().getUserId();

        LogUtil.logWarning(TAG, "testResultBean=" + testResult + "----answerData="
                + answerData + "---category_id=" + categoryId + "---is_all=" + isAll + "----qListData=" + qList);
        // finish() does not stop onCreate by itself, so the method returns at once when any
        // required extra is missing.
        if (testResult == null || answerData == null || categoryId == null || qList == null) {
            finish();
            return;
        }
        userId = BaseApplication.getInstance().getUserId();

        backButton = (ImageView) findViewById(R.id.zhuce1_back);//标题栏返回按钮
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);//标题
        viewPager = (ViewPager) findViewById(R.id.viewpager_radio);//解析页面容器
        indexView = (ImageView) findViewById(R.id.tv_index);
        indexView.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        returnButton = (Button) findViewById(R.id.return_back);
        returnButton.setOnClickListener(this);
        learnAgainButton = (Button) findViewById(R.id.learn_again);
        learnAgainButton.setOnClickListener(this);
        anchorLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // The loading state stays on screen until setupPager switches it to HIDE_LAYOUT.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        commentLayout = (LinearLayout) findViewById(R.id.send_comment_layout);
        sendButton = (TextView) findViewById(R.id.btn_send);
        commentEdit = (EditText) findViewById(R.id.edit_comment);
        commentEdit.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        divider = findViewById(R.id.line);
        // collectAnsweredIds must run here, before onQListLoaded, because setupPager reads
        // answeredIds when it filters the lists.
        switch (isAll) {
            case 0:
                titleView.setText("错题解析");
                collectAnsweredIds();
                break;
            case 1:
                titleView.setText("全部解析");
                break;
        }
        // qList was already checked for null above, so this call always goes on to setupPager.
        onQListLoaded(qList);
    }

    /**
     * 页面关闭
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 页面不活动，或退到后台的时候调用
     */
    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so the analytics
        // agent can pair the start and end of the page visit.
        MobclickAgent.onPageEnd("查看解析");
        MobclickAgent.onPause(context);
    }

    /**
     * 页面从后台进入前台调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("查看解析");
        MobclickAgent.onResume(context);
    }

    /**
     * 加载题目数据，数据为空时关闭页面
     *
     * @param data
     */

    protected void onQListLoaded(QListBean data) {
        if (data != null) {
            setQList(data);
            setupPager(data);
        } else {
            finish();
        }
    }

    /**
     * 把数据保存到全局变量中
     *
     * @param data qListData数据
     */
    private void setQList(QListBean data) {
        qList = data;
    }

    /**
     * Page order is every single-choice question, then every multiple-choice question. For
     * example, 3 radios and 2 checkboxes after filtering give pages 0 to 2 as single-choice, pages
     * 3 and 4 as multiple-choice, and a pageCount of 5.
     */
    private void setupPager(QListBean data) {
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
        fragments.clear();
        checkboxList = data.getCheckboxList();
        radioList = data.getRadioList();
        estimateList = data.getEstimateList();
        // Filtering happens before the fragments are built, so removed questions get no page and
        // the page indexes stay contiguous.
        if (isAll == 0) {
            removeAnsweredOptions();
        }
        if (radioList != null && radioList.size() >= 0) {
            for (int i = 0; i < radioList.size(); i++) {
                SingleChoiceParseFragment test = new SingleChoiceParseFragment(i, radioList.get(i));
                fragments.add(test);
                questionIds.add(radioList.get(i).getId());
            }
        }
        if (checkboxList != null && checkboxList.size() >= 0) {
            for (int i = 0; i < checkboxList.size(); i++) {
                // Multiple-choice pages are numbered after the single-choice ones. With 3 radios,
                // the first checkbox gets index 3. A null radioList counts as no radios.
                MultipleChoiceParseFragment2 multi = new MultipleChoiceParseFragment2(i + (radioList == null ? 0 : radioList.size()), checkboxList.get(i));
                fragments.add(multi);
                questionIds.add(checkboxList.get(i).getId());
            }
        }

        // pageCount is used by dispatchTouchEvent to detect the last page and is passed to
        // pageListener on every page change.
        pageCount = fragments.size();//页面总数
        ChersultPagerAdapter adapter = new ChersultPagerAdapter(getSupportFragmentManager(), fragments);
        // ViewPager treats a limit below 1 as 1, so the pages next to the current one are still
        // created ahead of time.
        viewPager.setOffscreenPageLimit(0);//设置预加载页数
        viewPager.setAdapter(adapter);//设置适配器
        //ViewPager的滑动监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (pageListener != null) {
                    pageListener.onValuesChanged(position, pageCount, questionIds.get(position));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Opens at the page index from the extras; ViewPager clamps an index outside 0..count-1
        // into that range.
        viewPager.setCurrentItem(position);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_pressed));
            sendButton.setTextColor(0xFFFFFFFF);
        } else {
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_normal));
            sendButton.setTextColor(0xFFFFFFFF);
        }
    }

    /**
     * Uses testResult's question list and records the id of each question whose is_do is not 0; a
     * null or empty list leaves answeredIds empty.
     */
    private void collectAnsweredIds() {
        List<Question> questionList = testResult.getQuestionList();
        if (questionList != null && questionList.size() > 0) {
            for (int i = 0; i < questionList.size(); i++) {
                if (questionList.get(i).getIs_do() != 0) {
                    int id = questionList.get(i).getId();
                    answeredIds.add(id);
                }
            }
        }
    }

    /**
     * Does nothing when no comment has been tapped. Otherwise it posts the reply text, the tapped
     * comment's question, id, author and first_id, along with the current user id.
     */
    private void submitComment() {
        if (selectedComment != null) {
            RequestQueue mQueue = BaseApplication.getRequestQueue();
            Map<String, String> params = new HashMap<>();
            params.put("question_id", String.valueOf(selectedComment.getQuestion_id()));
            params.put("uid", String.valueOf(userId));
            params.put("content", commentEdit.getText().toString());
            params.put("followId", String.valueOf(selectedComment.getId()));
            params.put("to_user_id", String.valueOf(selectedComment.getUser_id()));
            params.put("to_user_name", selectedComment.getUser_name());
            params.put("first_id", String.valueOf(selectedComment.getFirst_id()));
            GsonRequest<Base> myReq = new GsonRequest<>(
                    Request.Method.POST,
                    "http://api.example/api/questionmsg/addmsg",
                    Base.class,
                    params,
                    new Response.Listener<Base>() {
                        @Override
                        public void onResponse(Base base) {
                            // On code 1 the input is hidden and cleared at once. The wait dialog
                            // closes only when scheduleUpdateBroadcast fires 6 s later. For any
                            // other code the dialog closes and a failure message is shown.
                            if (base.getCode() == 1) {
                                scheduleUpdateBroadcast();
                                commentLayout.setVisibility(View.GONE);
                                commentEdit.setText("");
                                divider.setVisibility(View.GONE);
                                // 隐藏键盘
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            } else {
                                dismissWaitDialog();
                                ToastUtil.showToast(context, "提交失败，请检查内容是否超过字数限制");
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissWaitDialog();
                    ToastUtil.showToast(context, "回复失败,请检查网络!");
                }
            }

            );
            // The request uses HttpRetryPolicy instead of Volley's default retry settings.
            myReq.setRetryPolicy(new HttpRetryPolicy());
            mQueue.add(myReq);
        }
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setPageListener(ValuesCallback valuesListener) {
        pageListener = valuesListener;
    }

    @Override
    public void onSuccess(int index, String info) {
        recordMap.put(index, info);
        recordList.add(recordMap);
        LogUtil.logWarning("onCall", "onCall收到了消息：" + index + "&" + info);
    }

    @Override
    public void onFailure(int index, String info) {
    }

    @Override
    public void onCollect(int index, String info) {
        if (answerMap.containsKey(index)) {
            String string = answerMap.get(index);
            if (!string.contains(info)) {
                StringBuffer sb = new StringBuffer(string);
                sb.append(info);
                answerMap.put(index, StringUtil2.normalize(sb.toString()));
                LogUtil.logWarning("onBack", "onBack收到了containsKey消息：" + index + "&" + sb.toString());
            }
        } else {
            answerMap.put(index, StringUtil2.normalize(info));
            LogUtil.logWarning("onBack", "onBack收到了消息：" + index + "&" + info);
        }


    }

    @Override
    public void onCancelCollect(int index, String info) {
        if (answerMap.containsKey(index)) {
            String string = answerMap.get(index);
            if (string.contains(info)) {
                string = string.replace(info, "");
                answerMap.put(index, StringUtil2.normalize(string));
                LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：" + index + "&" + string.toString());
            }
        }
    }

    @Override
    public void onLike(int index, String like) {

    }

    @Override
    public void onCancelLike(int index, String info) {
    }

    /**
     * 获取每个item页面的数据
     */
    public List<Mydata> getMyDatas() {
        return myDatas;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Returns testResult's question list itself, so callers see the same list object.
     */
    public List<Question> getQuestions() {
        return testResult.getQuestionList();
    }

    /**
     * Keeps each page's fragment added to the FragmentManager and switches it between shown and
     * hidden instead of detaching it, so page state survives swiping away.
     */
    class ChersultPagerAdapter extends FragmentPagerAdapter {

        public FragmentManager fragmentManager;
        private List<BaseFragment> fragments;

        public ChersultPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            this.fragments = fragments;
        }

        @Override

        public Fragment instantiateItem(ViewGroup container, int position) {

            return showFragment(container, position);

        }

        /**
         * super.instantiateItem reuses the fragment already added under the pager's tag for this
         * position, or calls getItem to add a new one; showing it undoes any earlier hide from
         * destroyItem.
         */
        public Fragment showFragment(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            BaseFragment fragment = fragments.get(position);
            fragmentManager.beginTransaction().hide(fragment).commit();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            LogUtil.logInfo(TAG + "--ssssss", "getItem");
            BaseFragment baseFragment = fragments.get(arg0);
            Bundle args = new Bundle();
            args.putString("id", arg0 + "");
            baseFragment.setArguments(args);
            return baseFragment;
        }
    }

    /**
     * Looks the view up again if the field is still null, for example when a fragment asks for it
     * before onCreate has assigned it.
     */
    public ImageView getIndexView() {
        if (indexView == null) {
            indexView = (ImageView) findViewById(R.id.tv_index);
        }
        return indexView;
    }

    /**
     * Returns the multiple-choice list after any filtering done in setupPager.
     */
    public List<Checkboxte> getSimpleActivityName() {
        return checkboxList;
    }

    public List<Radioboxte> getRadioList() {
        return radioList;
    }

    /**
     * X coordinate of the last ACTION_DOWN seen while the last page was showing; it is not updated
     * on other pages.
     */
    float downX = 0;

    /*
     * 在最后一页左滑打开右侧栏，右滑关闭右侧栏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager.getCurrentItem() == pageCount - 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG, "--------ACTION_DOWN---------->");
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i(TAG, "--------ACTION_MOVE--------->");
                    if (downX - ev.getX() > 50) {
                        Log.i(TAG, "-------MOVE-----1-->");
                        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.openDrawer(Gravity.END);
                            return false;
                        }
                    } else if (downX - ev.getX() < -50) {
                        Log.i(TAG, "--------MOVE------2--->");
                        if (drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.closeDrawer(Gravity.END);
                            return super.dispatchTouchEvent(ev);
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Both back buttons simply close the activity.
        switch (v.getId()) {
            case R.id.return_back:
                finish();
                break;
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.learn_again:
                // Starts the learning screen and closes this one, so pressing back does not return
                // to these explanations.
                startActivity(new Intent(this, EverydayLearning.class));
                finish();
                break;
            case R.id.btn_send:
                // The wait dialog opens before the request. The error path, a non-1 response code
                // or the six-second timer in scheduleUpdateBroadcast closes it.
                showWaitDialog("正在发送....");
                submitComment();
                break;
        }
    }

    @Override
    public void onClick(CommentData commentData) {
        this.selectedComment = commentData;
        commentLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        commentEdit.setHint("回复@" + commentData.getUser_name());
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEdit, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call creates a new Timer whose task runs on the timer's own thread after 6000 ms. That
     * task closes the wait dialog and sends the "UPDATA_MESSAGE" broadcast, and receivers must
     * register for that exact action string.
     */
    protected void scheduleUpdateBroadcast() {
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissWaitDialog();
                Intent updateIntent = new Intent("UPDATA_MESSAGE");
                sendBroadcast(updateIntent);
            }
        }, 6000);
    }

    /**
     * For each answered id, scans the whole list and removes every entry with that id, duplicates
     * included. It works on the lists taken from the question data, and it uses the iterator's
     * remove to avoid ConcurrentModificationException while looping.
     */
    private void removeAnsweredOptions() {
        if (checkboxList != null && checkboxList.size() > 0) {
            for (int i = 0; i < answeredIds.size(); i++) {
                int id = answeredIds.get(i);
                Iterator<Checkboxte> it = checkboxList.iterator();
                while (it.hasNext()) {
                    Checkboxte checkboxte = it.next();
                    if (checkboxte.getId() == id) {
                        it.remove();
                    }
                }
            }
        }
        if (radioList != null && radioList.size() > 0) {
            for (int i = 0; i < answeredIds.size(); i++) {
                int id = answeredIds.get(i);
                Iterator<Radioboxte> it = radioList.iterator();
                while (it.hasNext()) {
                    Radioboxte radioboxte = it.next();
                    if (radioboxte.getId() == id) {
                        it.remove();
                    }
                }
            }
        }
    }

}
