/*
 * Shows the answer explanations for a test paper as swipeable pages, one page per question.
 * onCreate reads the paper id, category, start page and wrong-only/all flag from the intent
 * extras, then wires the views before posting the explanation request. A successful response is
 * turned into fragments grouped by question type, which go to a ViewPager whose adapter hides
 * pages instead of destroying them, opened at the requested start page. The callback methods
 * record answers per page, and a comment click opens a reply bar whose text is posted to the
 * server. The "learn again" button loads the full paper and hands it to the exam screen, closing
 * this one.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.InputData;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.data.Reading;
import com.cybevel.cloudinstitute.data.TestpaperBean;
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.AnswerFragment2;
import com.cybevel.cloudinstitute.ui.fragment.ChoiceParseFragment;
import com.cybevel.cloudinstitute.ui.fragment.EstimateFragment2;
import com.cybevel.cloudinstitute.ui.fragment.MultipleChoiceFragment3;
import com.cybevel.cloudinstitute.ui.fragment.QuestionDetailFragment;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.CommentView;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 解析页面
 *
 */
public class ChersultPastActivity extends BaseFragmentActivity implements TextWatcher,
        View.OnClickListener, ActionCallback, StatusCallback, CommentView.CommentClickListener {
    /**
     * Tag used for every log line written by this activity and its adapter.
     */
    private static String logTag2 = ChersultPastActivity.class.getSimpleName();
    private Context context;
    private String testpaperId;
    private String categoryId;
    private ImageView backButton;
    private TextView titleView;
    private ViewPager viewPager;
    private int pageCount;
    private int currentIndex;
    /**
     * Page to open first, taken from the "position" extra; getInt yields 0 when the extra is
     * absent.
     */
    private int startIndex;
    private int appUserId;
    private DrawerLayout drawerLayout;
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    private List<Checkboxte> checkboxList;
    private List<Radioboxte> radioList;
    private List<Estimate> estimateList;
    private List<InputData> inputList;
    private ValuesCallback pageListener;
    private ImageView indexView;
    private int isAll; // 0错题，1全部
    private List<Reading> readingList;
    private QListBean questionBean;
    /**
     * Question ids appended in the same order as fragmentList, so idList.get(page) is the id of
     * the question on that page; onPageSelected relies on this pairing.
     */
    private List<Integer> idList = new ArrayList<Integer>();
    private Button returnButton;
    private Button learnAgainButton;
    private RelativeLayout anchorLayout;
    private JeaEmptyLayout emptyLayout;
    private int uid;
    private LinearLayout commentLayout;
    private TextView sendButton;
    private EditText commentEdit;
    private View commentLine;
    /**
     * Comment being replied to, set by onClick(CommentData); sendComment sends nothing while it is
     * null.
     */
    private CommentData replyTarget;
    /**
     * Latest value reported by onSuccess for each page position; a later report for the same
     * position overwrites the earlier one.
     */
    private Map<Integer, String> selectedAnswers = new HashMap<Integer, String>();
    /**
     * Per-position answer string built up by onCollect and trimmed by onCancelCollect, always
     * stored after passing through StringUtil2.formatAnswer.
     */
    private Map<Integer, String> answerMap = new HashMap<Integer, String>();
    private List<Map> answerMapList = new ArrayList<Map>();
    private Map<Integer, String> noteMap = new HashMap<Integer, String>();
    private Map<Integer, String> markMap = new HashMap<Integer, String>();
    private Handler handler = new Handler();
    private long lastClickTime = 0;
    private String lastText = "";

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Switches the send button between the pressed and normal backgrounds depending on whether the
     * reply box holds any text; the text colour is white in both cases.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_pressed));
            sendButton.setTextColor(Color.WHITE);
        } else {
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_normal));
            sendButton.setTextColor(Color.WHITE);
        }
    }

    private boolean paused = false;

    /**
     * Pager adapter over a prebuilt fragment list. Each page is shown when instantiated and hidden
     * when destroyed instead of being detached, so every visited fragment keeps its view and state
     * while off screen.
     */
    class QuestionPagerAdapter extends FragmentPagerAdapter {
        public FragmentManager fragmentManager;
        private List<BaseFragment> fragments;


        public QuestionPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            fragmentManager = fm;
            this.fragments = fragments;
        }

        /**
         * super.instantiateItem adds the fragment through getItem on first use, or finds the one
         * already in the manager by tag. The show transaction then makes it visible again if
         * destroyItem hid it earlier. commitAllowingStateLoss lets this run even after the
         * activity state is saved, at the cost of the change being lost if the state is restored.
         */
        public Fragment showFragment(ViewGroup container, int position) {
            // Instanciate the fragment
            BaseFragment f = (BaseFragment) super.instantiateItem(container, position);
            // Show the fragment
            fragmentManager.beginTransaction()
                    .show((Fragment) f)
                    .commitAllowingStateLoss();
            return f;
        }

        /**
         * Deliberately does not call super, so the fragment stays attached to the manager; only
         * its visibility changes.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 只隐藏，不销毁
            BaseFragment f = fragments.get(position);
            fragmentManager.beginTransaction().hide(f).commitAllowingStateLoss();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * The base class calls this only for a fragment that is not yet in the manager, so its
         * arguments are set before it is added. The page position is passed as a string under
         * "id".
         */
        @Override
        public Fragment getItem(int position) {
            LogUtil.logInfo(logTag2 + "--ssssss", "getItem");
            BaseFragment fragment = fragments.get(position);
            Bundle args = new Bundle();
            args.putString("id", "" + position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = showFragment(container, position);
            return obj;
        }
    }


    /**
     * Passes the whole TestpaperBean as the serializable "testPaper" extra, with the paper id
     * under "testPageId". It then finishes so that Back from the exam does not return to this
     * explanation screen.
     */
    private void startExam(TestpaperBean tb) {
        Intent intent = new Intent(context, OverYearsdoExame.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("testPaper", tb);
        //试卷id
        intent.putExtra("testPageId", testpaperId);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        finish();
    }

    /**
     * Builds pages in the fixed type order radio, checkbox, estimate, input, reading, and skips
     * any list the response leaves null. Example: 2 radio, no checkbox list and 3 estimate items
     * give estimate pages 2, 3 and 4 and a pageCount of 5. The adapter and page listener are
     * installed before setCurrentItem, so the start page is selected against the full list.
     */
    private void showQuestions(QListBean data) {
        fragmentList.clear();

        // 多选题列表
        checkboxList = data.getCheckboxList();
        // 选择题列表
        radioList = data.getRadioList();
        // 判断题列表
        estimateList = data.getEstimateList();
        // 问答题列表
        inputList = data.getInputList();
        // 阅读理解
        readingList = data.getReadingList();

        if (radioList != null && radioList.size() >= 0) {
            for (int i = 0; i < radioList.size(); i++) {
                ChoiceParseFragment fragment = new ChoiceParseFragment(i, radioList.get(i));
                fragmentList.add(fragment);
                idList.add(radioList.get(i).getId());
            }
        }

        if (checkboxList != null && checkboxList.size() >= 0) {
            for (int i = 0; i < checkboxList.size(); i++) {
                // Pages run radio, then checkbox, then estimate, then input, then reading; each
                // fragment's index is offset by the sizes of the earlier lists, so with 3 radio
                // and 2 checkbox items the first checkbox page is 3 and the first estimate page is
                // 5. An earlier list that is missing counts as empty in the offsets.
                MultipleChoiceFragment3 fragment = new MultipleChoiceFragment3(sizeOf(radioList) + i, checkboxList.get(i));
                fragmentList.add(fragment);
                idList.add(checkboxList.get(i).getId());
            }
        }

        if (estimateList != null && estimateList.size() >= 0) {
            for (int i = 0; i < estimateList.size(); i++) {
                EstimateFragment2 fragment = new EstimateFragment2(sizeOf(radioList) + sizeOf(checkboxList) + i, estimateList.get(i));
                fragmentList.add(fragment);
                idList.add(estimateList.get(i).getId());
            }
        }

        if (inputList != null && inputList.size() >= 0) {
            for (int i = 0; i < inputList.size(); i++) {
                AnswerFragment2 fragment = new AnswerFragment2(inputList.get(i), sizeOf(radioList) + sizeOf(checkboxList) + sizeOf(estimateList) + i);
                fragmentList.add(fragment);
                idList.add(inputList.get(i).getId());
            }
        }

        if (readingList != null && readingList.size() >= 0) {
            for (int i = 0; i < readingList.size(); i++) {
                QuestionDetailFragment fragment = new QuestionDetailFragment(this, readingList.get(i),
                        sizeOf(radioList) + sizeOf(checkboxList) + sizeOf(estimateList) + sizeOf(inputList) + i);
                fragmentList.add(fragment);
                idList.add(readingList.get(i).getId());
            }
        }

        // Cached for dispatchTouchEvent and getPageCount, which need the index of the last page
        // without reaching into the adapter.
        pageCount = fragmentList.size();

        QuestionPagerAdapter pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Tells the registered page listener the new page, the total and that page's question
            // id; nothing is reported until setPageListener has been called.
            @Override
            public void onPageSelected(int arg0) {
                if (pageListener != null)
                    pageListener.onValuesChanged(arg0, pageCount, idList.get(arg0));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // ViewPager clamps an out-of-range startIndex to the nearest valid page.
        viewPager.setCurrentItem(startIndex);
    }

    private void setQuestionBean(QListBean data) {
        questionBean = data;
    }

    /**
     * Treats a missing list as empty, so page offsets stay correct when the response omits a
     * question type.
     */
    private static int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * 载入已做题目的解析
     */
    private void loadParsedQuestions() {
        // Requests the explanations for this paper and user, filtered by the is_all flag and
        // category. A code of 1 hides the placeholder and builds the pages. Any other code shows
        // the no-data state, and a network failure shows a toast plus the network-error state.
        RequestQueue mQueue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("testpaperId", String.valueOf(testpaperId));
        params.put("uid", String.valueOf(uid));
        params.put("is_all", String.valueOf(isAll));
        params.put("category_id", String.valueOf(categoryId));

        GsonRequest request = new GsonRequest<>(
                Method.POST,
                "http://question-bank.example/api/testpaper/question/list_parse1",
                QListBean.class,
                params,
                new Listener<QListBean>() {
                    @Override
                    public void onResponse(QListBean data) {
                        // The server signals success with code 1; every other code is treated as
                        // having no data.
                        if (data.getCode() == 1) {
                            emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                            LogUtil.logWarning(logTag2, "onResponse----OK");
                            onQuestionsLoaded(data);
                        } else {
                            LogUtil.logWarning(logTag2, "onResponse----BAD");
                            emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(logTag2, "onErrorResponse" + error.toString());
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });
        // Retries follow HttpRetryPolicy rather than the queue default; the same policy is used
        // for all three requests here.
        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }

    /**
     * 载入试卷的所有问题
     */
    private void loadQuestions() {
        // Fetches the full question list for the paper, sending only its id. A code of 1 starts
        // the exam with that data and closes this screen; other codes and network errors are
        // reported through the empty layout.
        LogUtil.logWarning(logTag2, "getData ---testpaperId=" + testpaperId);

        RequestQueue mQueue = BaseApplication.getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("testpaperId", String.valueOf(testpaperId));

        GsonRequest request = new GsonRequest<TestpaperBean>(Method.POST, "http://question-bank.example/api/testpaper/question/list", TestpaperBean.class,
                params,
                new Listener<TestpaperBean>() {
                    @Override
                    public void onResponse(TestpaperBean bean) {
                        if (bean.getCode() == 1) {
                            emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                            LogUtil.logWarning(logTag2, "onResponse----OK");
                            startExam(bean);
                        } else {
                            emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
                            LogUtil.logWarning(logTag2, "onResponse----BAD");
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                LogUtil.logWarning(logTag2, "onErrorResponse" + error.toString());
                ToastUtil.showToast(context, "获取信息失败,请检查网络!");
            }
        });

        request.setRetryPolicy(new HttpRetryPolicy());
        mQueue.add(request);
    }


    /**
     * Posts the reply text against replyTarget, sending the question id, the target comment's id
     * as followId, its author id and name, and its first_id. The wait dialog has already been
     * shown by onClick before this runs.
     */
    private void sendComment() {
        if (replyTarget != null) {
            RequestQueue mQueue = BaseApplication.getRequestQueue();
            Map<String, String> params = new HashMap<String, String>();
            params.put("question_id", String.valueOf(replyTarget.getQuestion_id()));
            params.put("uid", String.valueOf(uid));
            params.put("content", commentEdit.getText().toString());
            params.put("followId", String.valueOf(replyTarget.getId()));
            params.put("to_user_id", String.valueOf(replyTarget.getUser_id()));
            params.put("to_user_name", replyTarget.getUser_name());
            params.put("first_id", String.valueOf(replyTarget.getFirst_id()));


            GsonRequest request = new GsonRequest<Base>(Method.POST, "http://question-bank.example/api/questionmsg/addmsg", Base.class,
                    params,
                    new Listener<Base>() {
                        @Override
                        public void onResponse(Base base) {
                            // On success the wait dialog closes only when the delayed broadcast
                            // fires; on a non-1 code it closes at once.
                            if (base.getCode() == 1) {
                                // 延时关闭等待框并发送更新广播
                                sendUpdateBroadcast();

                                // Resets the reply bar after a successful post: hides it and its
                                // divider, clears the text and toggles the soft keyboard opened in
                                // onClick(CommentData) so it closes.
                                commentLayout.setVisibility(View.GONE);
                                commentEdit.setText("");
                                commentLine.setVisibility(View.GONE);
                                InputMethodManager inputManager = (InputMethodManager) ChersultPastActivity.this
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                            } else {
                                dismissWaitDialog();
                                ToastUtil.showToast(context, "提交失败，请检查内容是否超过字数限制");
                            }
                        }
                    }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissWaitDialog();
                    ToastUtil.showToast(context, "回复失败,请检查网络!");
                }
            });

            request.setRetryPolicy(new HttpRetryPolicy());
            mQueue.add(request);
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<Integer> getIdList() {
        return idList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both the top back arrow and the return button simply close the screen. The send button shows
     * the wait dialog before posting, and the response handlers are what close it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.return_back:
                finish();
                break;
            case R.id.learn_again:
                loadQuestions();
                break;
            case R.id.btn_send:
                showWaitDialog("正在发送....");
                sendComment();
                break;
        }
    }


    /**
     * Records the value reported for a page position and adds selectedAnswers to answerMapList.
     */
    @Override
    public void onSuccess(int position, String value) {
        selectedAnswers.put(position, value);
        answerMapList.add(selectedAnswers);
        LogUtil.logWarning("onCall", "onCall收到了消息：" + position + "&" + value);
    }

    /**
     * Adds a value to the position's answer only when the current string does not already contain
     * it; contains is a substring test. Example: "A" stored, then "C" collected gives "AC" before
     * formatting, and collecting "A" again leaves the entry unchanged. A first value for a
     * position is formatted and stored directly.
     */
    @Override
    public void onCollect(int position, String value) {
        if (answerMap.containsKey(position)) {
            String temp = answerMap.get(position);
            if (!temp.contains(value)) {
                StringBuffer buffer = new StringBuffer(temp);
                buffer.append(value);
                answerMap.put(position, StringUtil2.formatAnswer(buffer.toString()));
                LogUtil.logWarning("onBack", "onBack收到了containsKey消息：" + position + "&" + buffer.toString());
            }
        } else {
            answerMap.put(position, StringUtil2.formatAnswer(value));
            LogUtil.logWarning("onBack", "onBack收到了消息：" + position + "&" + value);
        }
    }

    /**
     * Removes every occurrence of the value from the position's answer and formats the rest.
     * Example: "ABC" with "B" cancelled becomes "AC" before formatting. Nothing changes if the
     * position has no entry or the value is absent.
     */
    @Override
    public void onCancelCollect(int position, String value) {
        if (answerMap.containsKey(position)) {
            String temp = answerMap.get(position);
            if (temp.contains(value)) {
                String newValue = temp.replace(value, "");
                answerMap.put(position, StringUtil2.formatAnswer(newValue));
                LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：" + position + "&" + newValue.toString());
            }

        }
    }

    @Override
    public void onFailure(int position, String value) {

    }

    @Override
    public void onCancelLike(int position, String value) {

    }

    @Override
    public void onLike(int questionId, String targetId) {

    }

    public List<Checkboxte> getCheckboxList() {
        return checkboxList;
    }

    public List<Radioboxte> getRadioList() {
        return radioList;
    }

    public List<Estimate> getEstimateList() {
        return estimateList;
    }

    public List<InputData> getInputList() {
        return inputList;
    }

    /**
     * Looks the view up again only if the cached reference is null; onCreate normally fills it, so
     * this usually returns the cached view.
     */
    public ImageView getIndexView() {
        if (indexView == null) {
            indexView = (ImageView) findViewById(R.id.tv_index);
        }
        return indexView;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageListener(ValuesCallback pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * A null response closes the screen; otherwise the data is kept in questionBean and the pages
     * are built.
     */
    protected void onQuestionsLoaded(QListBean bean) {
        if (bean != null) {
            setQuestionBean(bean);
            showQuestions(bean);
        } else {
            finish();
        }
    }

    /**
     * The task runs on the Timer's own background thread 6000 ms after a successful post, where it
     * dismisses the wait dialog and sends the "UPDATA_MESSAGE" broadcast. Until then the dialog
     * stays up.
     */
    protected void sendUpdateBroadcast() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissWaitDialog();
                Intent intent = new Intent("UPDATA_MESSAGE");
                sendBroadcast(intent);
            }
        }, 6000);

    }

    /**
     * X position of the most recent ACTION_DOWN seen while on the last page; later moves measure
     * their drag from it.
     */
    float touchStartX = 0;

    /**
     * Drawer gestures apply only while the last page is showing. Example: a press at x=800 moved
     * to x=450 is a 350 px leftward drag, over the 300 px threshold, so the right drawer opens.
     * That move is returned as false without reaching super, so the pager does not also scroll on
     * it. A rightward drag of more than 300 px closes an open drawer and still passes the event
     * on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 在最后一页左右滑动时打开或关闭右侧抽屉
        if (viewPager.getCurrentItem() == pageCount - 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(logTag2, "--------ACTION_DOWN---------->");
                    touchStartX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i(logTag2, "--------ACTION_MOVE--------->");
                    if ((touchStartX - event.getX() > 300)) {
                        Log.i(logTag2, "-------MOVE-----1-->");
                        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.openDrawer(Gravity.END);
                            return false;
                        }
                    } else if ((touchStartX - event.getX()) < -300) {
                        Log.i(logTag2, "--------MOVE------2--->");
                        if (drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.closeDrawer(Gravity.END);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reads the extras first because the title and the request parameters depend on them. The
     * views are wired before loadParsedQuestions, since the response handlers use emptyLayout and
     * viewPager. emptyLayout starts in the loading state until the response replaces it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chersult_all);
        context = this;
        appUserId = BaseApplication.getInstance().getUserId();

        Bundle extras = getIntent().getExtras();
        testpaperId = extras.getString("testpaperId");
        categoryId = extras.getString("category_id");
        startIndex = extras.getInt("position");
        isAll = extras.getInt("is_all");
        uid = BaseApplication.getInstance().getUserId();

        LogUtil.logWarning(logTag2, "testpaperId=" + testpaperId + "---category_id=" + categoryId + "---is_all=" + isAll + "--index="
                + startIndex);

        if (testpaperId == null || categoryId == null)
            finish();

        uid = BaseApplication.getInstance().getUserId();

        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
        indexView = (ImageView) findViewById(R.id.tv_index);
        indexView.setOnClickListener(this);
        anchorLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        returnButton = (Button) findViewById(R.id.return_back);
        returnButton.setOnClickListener(this);
        learnAgainButton = (Button) findViewById(R.id.learn_again);
        learnAgainButton.setOnClickListener(this);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);

        commentLayout = (LinearLayout) findViewById(R.id.send_comment_layout);
        sendButton = (TextView) findViewById(R.id.btn_send);
        commentEdit = (EditText) findViewById(R.id.edit_comment);
        commentEdit.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        commentLine = findViewById(R.id.line);

        // is_all defaults to 0 when absent, giving the wrong-questions title; values other than 0
        // and 1 leave the layout's title untouched.
        switch (isAll) {
            case 0:
                titleView.setText("错题解析");
                break;
            case 1:
                titleView.setText("全部解析");
                break;
        }

        loadParsedQuestions();
    }

    /**
     * Makes the clicked comment the reply target and shows the reply bar with a hint naming its
     * author. The edit box must be focusable and focused before showSoftInput, or the keyboard
     * request has no view to attach to.
     */
    @Override
    public void onClick(CommentData commentData) {
        replyTarget = commentData;
        commentLayout.setVisibility(View.VISIBLE);
        commentLine.setVisibility(View.VISIBLE);
        commentEdit.setHint("回复@" + commentData.getUser_name());

        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        // 打开软键盘
        InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(commentEdit, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Closes the analytics page session opened in onResume under the same page name.
     */
    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        MobclickAgent.onPageEnd("查看解析");
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("查看解析");
        MobclickAgent.onResume(context);
    }

}
