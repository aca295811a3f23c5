/*
 * Loads a user's collected wrong questions for one chapter from the server and shows one page per
 * question in a ViewPager. The pages come in a fixed order: type 1, then type 2, then type 3, then
 * reading questions. Each time a page is selected, its index, the page count and the question id
 * go to a listener that fragments register through setPageListener. Tapping a comment calls
 * onClick(CommentData), which stores the comment as the reply target and opens the input bar; the
 * send button then posts the reply. On the last page, a horizontal swipe opens or closes the end
 * drawer. The collect callbacks keep a text per page position in backMessages.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.CollectQuestion;
import com.cybevel.cloudinstitute.data.CommentData;
import com.cybevel.cloudinstitute.data.ErroeTextBean;
import com.cybevel.cloudinstitute.data.QuestionData;
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.ErrorQuestionFragment;
import com.cybevel.cloudinstitute.ui.fragment.EstimateFragment3;
import com.cybevel.cloudinstitute.ui.fragment.MultipleChoiceResultFragment;
import com.cybevel.cloudinstitute.ui.fragment.OneChoiceResultFragment;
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

/**
 * Listens to its own buttons, to text changes in the comment box, to the action and status
 * callbacks and to comment reply clicks, so all of these work on the activity's fields.
 */
public class ErroeTextActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher, ActionCallback, StatusCallback, CommentView.CommentClickListener {
    private static String TAG = ErroeTextActivity.class.getSimpleName();
    private ErroeTextBean bean;
    /**
     * Pages in display order. The pager adapter holds this same list, so index i here is pager
     * position i. setupPages clears it and fills it again.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private String chapterId;
    private Context context;
    private String questionType;
    private String titleName;
    private ValuesCallback pageListener;
    /**
     * The type lists are null until the first successful load, because setupPages creates them as
     * new lists each time it runs.
     */
    private List<CollectQuestion> typeOneQuestions;
    private List<CollectQuestion> typeTwoQuestions;
    private List<CollectQuestion> typeThreeQuestions;
    private List<CollectQuestion> otherQuestions;
    private List<CollectQuestion> readingQuestions;
    /**
     * Filled in step with fragments, so entry i belongs to page i.
     */
    private List<CollectQuestion> questionList = new ArrayList<>();
    /**
     * onPageSelected reads the id for a page by its pager index, which depends on ids being added
     * in the same order as the fragments.
     */
    private List<Integer> questionIds = new ArrayList<>();

    /**
     * onSuccess appends the same callMessages map each time, so every entry refers to one shared
     * map.
     */
    private List<Map> recordList = new ArrayList<>();
    /**
     * Latest message per page position from onSuccess. A repeated position overwrites the earlier
     * message.
     */
    private Map<Integer, String> callMessages = new HashMap<>();
    /**
     * Per-position text that onCollect builds up and onCancelCollect trims. It is passed through
     * StringUtil2.format after each change.
     */
    private Map<Integer, String> backMessages = new HashMap<>();
    private Map<Integer, String> pendingMessages = new HashMap<>();
    private Map<Integer, String> tempMessages = new HashMap<>();
    private Map<Integer, String> extraMessages = new HashMap<>();

    private ImageView indexView;
    private DrawerLayout drawerLayout;

    private TextView titleView;
    private TextView sendButton;
    /**
     * Updated by onPageSelected, and also settable from outside through setCurrentPosition.
     */
    private int currentPosition;

    private ImageView backButton;
    /**
     * Page count after setupPages. It is 0 before a load, so the last-page check in
     * dispatchTouchEvent compares against -1 and cannot match.
     */
    private int questionCount;
    private Button returnButton;
    private Handler handler = new Handler();

    private long lastTime = 0;
    private JeaEmptyLayout emptyLayout;
    //当前用户id
    private int userId;

    //评论
    private LinearLayout commentLayout;
    private EditText commentInput;
    //发送者id
    private int senderId;

    /**
     * The comment being answered. It is set by onClick(CommentData), and sendComment posts nothing
     * while it is null.
     */
    private CommentData replyTarget;

    /**
     * Divider shown and hidden together with commentLayout.
     */
    private View commentLine;

    private String searchText = "";
    private boolean paused = false;

    /**
     * Lets callers record a position; the next onPageSelected overwrites it.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erroe_text);
        context = this;
        senderId = BaseApplication.getInstance().getUserId();
        // Extras are read without a null check, so the caller must start this activity with a
        // bundle. chapterId, type and titleName are expected in it.
        Bundle bundle = getIntent().getExtras();
        chapterId = bundle.getString("chapterId");
        questionType = bundle.getString("type");
        titleName = bundle.getString("titleName");
        userId = BaseApplication.getInstance().getUserId();
        LogUtil.logWarning(TAG, "chapterId=" + chapterId + "----type=" + questionType + "----------tileNmae=" + titleName);
        // finish() only asks for the activity to close, so the setup below and the network load
        // still run in this call.
        if (chapterId == null || questionType == null || titleName == null) {
            finish();
        }
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(titleName);
        viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
        indexView = (ImageView) findViewById(R.id.tv_index);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        returnButton = (Button) findViewById(R.id.return_back);
        returnButton.setOnClickListener(this);
        TextView backText = (TextView) findViewById(R.id.tv_back);
        backText.setText("本章错题看完了");
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // Starts in the loading state. The callbacks in loadQuestions switch it to hidden, no-data
        // or network-error.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        // Clicks on the empty layout reach onClick, which has no case for its id, so they do
        // nothing there.
        emptyLayout.setOnClickListener(this);

        commentLayout = (LinearLayout) findViewById(R.id.send_comment_layout);
        sendButton = (TextView) findViewById(R.id.btn_send);
        commentInput = (EditText) findViewById(R.id.edit_comment);
        commentInput.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        commentLine = findViewById(R.id.line);
        // Runs last because the response callbacks use emptyLayout and viewPager, which must
        // already be bound.
        loadQuestions();
    }

    //加载题目
    private void loadQuestions() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        String url = "http://quiz.example/api/testpaper/question/collect_questions";
        HashMap<String, String> params = new HashMap<>();
        params.put("chapterId", String.valueOf(chapterId));
        params.put("uid", String.valueOf(userId));
        // type is always 0 here, and pageSize 1000 asks for up to 1000 items in one response; no
        // further pages are requested.
        params.put("type", String.valueOf(0));
        params.put("pageSize", String.valueOf(1000));

        // Volley parses the response body into ErroeTextBean and calls the listeners on the main
        // thread, so they may touch views directly.
        GsonRequest<ErroeTextBean> gsonRequest = new GsonRequest<>(Request.Method.POST,
                url, ErroeTextBean.class, params, new Response.Listener<ErroeTextBean>() {
            @Override
            public void onResponse(ErroeTextBean bean) {
                // Only code 1 counts as success. Any other code sets the empty layout to its
                // no-data state, and no pages are built.
                if (bean.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    onLoaded(bean);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                // Transport failures, including timeouts after the retry policy gives up, end in
                // the network-error state with no pages built.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    private void sendComment() {
        // Without a reply target, no request is made.
        if (replyTarget != null) {
            RequestQueue requestQueue = BaseApplication.getRequestQueue();
            String url = "http://quiz.example/api/questionmsg/addmsg";

            // The question id, follow id, target user and first id all come from the comment being
            // answered. The content is the raw input text, which is sent even when it is empty.
            HashMap<String, String> params = new HashMap<>();
            params.put("question_id", String.valueOf(replyTarget.getQuestion_id()));
            params.put("uid", String.valueOf(senderId));
            params.put("content", commentInput.getText().toString());
            params.put("followId", String.valueOf(replyTarget.getId()));
            params.put("to_user_id", String.valueOf(replyTarget.getUser_id()));
            params.put("to_user_name", replyTarget.getUser_name());
            params.put("first_id", String.valueOf(replyTarget.getFirst_id()));

            GsonRequest<Base> gsonRequest = new GsonRequest<>(Request.Method.POST,
                    url, Base.class, params, new Response.Listener<Base>() {
                @Override
                public void onResponse(Base base) {
                    // The wait dialog is dismissed on every response and on a network error. The
                    // input is cleared and the keyboard is hidden only on success.
                    if (base.getCode() == 1) {
                        dismissWaitDialog();
                        ToastUtil.showShortToast(ErroeTextActivity.this, "发送成功");
                        commentLayout.setVisibility(View.GONE);
                        commentInput.setText("");
                        commentLine.setVisibility(View.GONE);
                        // toggleSoftInput with HIDE_NOT_ALWAYS hides the keyboard unless it was
                        // forced open.
                        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        dismissWaitDialog();
                        ToastUtil.showToast(context, "提交失败，请检查内容是否超过字数限制");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissWaitDialog();
                    ToastUtil.showToast(context, "回复失败,请检查网络!");
                }
            });
            gsonRequest.setRetryPolicy(new HttpRetryPolicy());
            requestQueue.add(gsonRequest);
        }
    }

    /**
     * Only on the last page does a drag open or close the end drawer. Moving more than 50 px left
     * of the down point opens a closed drawer and stops this event. Moving more than 50 px right
     * closes an open drawer. Example: down at x=300 and a move to x=240 gives 300-240=60 > 50, so
     * the drawer opens.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager.getCurrentItem() == (questionCount - 1)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:         //手指按下屏幕
                    Log.i(TAG, "--------ACTION_DOWN---------->");
                    // Swipe origin; it is recorded only while the last page is showing.
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:         //手指移动
                    Log.i(TAG, "--------ACTION_MOVE--------->");
                    if (downX - ev.getX() > 50) {
                        Log.i(TAG, "-------MOVE-----1-->");
                        //向左滑动
                        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.openDrawer(Gravity.END);
                            // Returning false without calling super keeps this move event from
                            // reaching the pager and the fragments.
                            return false;
                        }
                    } else if (downX - ev.getX() < -50) {
                        Log.i(TAG, "--------MOVE------2--->");
                        //向右滑动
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

    /**
     * X of the last ACTION_DOWN seen on the last page, read by the ACTION_MOVE branch above.
     */
    float downX = 0.0f;

    /**
     * Shows and hides fragments instead of letting FragmentPagerAdapter detach them, so pages
     * scrolled out of range keep their views and state.
     */
    class QuestionPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;
        public FragmentManager fragmentManager;

        public QuestionPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            fragmentManager = fm;
            this.fragments = fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return showFragment(container, position);
        }

        public Fragment showFragment(ViewGroup container, int position) {
            // The base class finds the fragment by its tag or adds it through getItem. It is then
            // shown, because destroyItem may have hidden it earlier.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // commitAllowingStateLoss lets the commit go through even after state has been saved;
            // the change may then be lost on restore.
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Replaces the base detach with a hide, taking the fragment from the list by position
            // instead of the passed object.
            BaseFragment fragment = fragments.get(position);
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.logInfo(TAG + "--ssssss", "getItem");
            BaseFragment fragment = fragments.get(position);
            Bundle arguments = new Bundle();
            arguments.putString("id", position + "");
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    public void setPageListener(ValuesCallback valuesCallback) {
        this.pageListener = valuesCallback;
    }


    /**
     * Splits the server list into groups, then appends one fragment per question in group order.
     * Ids and questions are appended in the same order as the fragments.
     */
    private void setupPages(ErroeTextBean bean) {
        fragments.clear();
        List<CollectQuestion> list = bean.getCollectQuestion().getList();
        typeTwoQuestions = new ArrayList<>();
        typeOneQuestions = new ArrayList<>();
        typeThreeQuestions = new ArrayList<>();
        otherQuestions = new ArrayList<>();
        readingQuestions = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            CollectQuestion collectQuestion = list.get(i);
            // Null entries and entries without a question get no page, so the page count can be
            // smaller than the server list.
            if (collectQuestion != null) {
                QuestionData questionData = collectQuestion.getQuestion();
                if (questionData != null) {
                    int questionType = questionData.getType();
                    //阅读型题目不区分主观客观
                    int readType = questionData.getIsReadType();
                    // The reading flag is checked before the type, so a reading question of any
                    // type goes to the reading group.
                    if (readType != 0) {
                        readingQuestions.add(collectQuestion);
                        continue;
                    }
                    // Types other than 1, 2 and 3 get no page.
                    switch (questionType) {
                        case 1:
                            typeOneQuestions.add(collectQuestion);
                            break;
                        case 2:
                            typeTwoQuestions.add(collectQuestion);
                            break;
                        case 3:
                            typeThreeQuestions.add(collectQuestion);
                            break;
                    }
                }
            }
        }
        //单项
        if (typeOneQuestions != null && !typeOneQuestions.isEmpty()) {
            for (int i = 0; i < typeOneQuestions.size(); i++) {
                OneChoiceResultFragment fragment = new OneChoiceResultFragment(typeOneQuestions.get(i));
                fragments.add(fragment);
                questionIds.add(typeOneQuestions.get(i).getId());
                questionList.add(typeOneQuestions.get(i));
            }
        }
        //多项
        if (typeTwoQuestions != null && !typeTwoQuestions.isEmpty()) {
            for (int i = 0; i < typeTwoQuestions.size(); i++) {
                // Each fragment gets its absolute page index. With 3 type-1 and 2 type-2
                // questions, the type-2 pages get 0+3=3 and 1+3=4, type 3 starts at 5, and reading
                // starts at 5 plus the type-3 count.
                MultipleChoiceResultFragment fragment = new MultipleChoiceResultFragment(i + typeOneQuestions.size(), typeTwoQuestions.get(i));
                fragments.add(fragment);
                questionIds.add(typeTwoQuestions.get(i).getId());
                questionList.add(typeTwoQuestions.get(i));
            }
        }
        //主观
        if (typeThreeQuestions != null && !typeThreeQuestions.isEmpty()) {
            for (int i = 0; i < typeThreeQuestions.size(); i++) {
                EstimateFragment3 fragment = new EstimateFragment3(typeThreeQuestions.get(i), typeOneQuestions.size() + typeTwoQuestions.size() + i);
                fragments.add(fragment);
                questionIds.add(typeThreeQuestions.get(i).getId());
                questionList.add(typeThreeQuestions.get(i));
            }
        }
        //阅读
        if (readingQuestions != null && !readingQuestions.isEmpty()) {
            for (int i = 0; i < readingQuestions.size(); i++) {
                ErrorQuestionFragment fragment = new ErrorQuestionFragment(this, readingQuestions.get(i), i + typeOneQuestions.size() + typeTwoQuestions.size() + typeThreeQuestions.size());
                fragments.add(fragment);
                questionIds.add(readingQuestions.get(i).getId());
                questionList.add(readingQuestions.get(i));
            }
        }
        // Read by dispatchTouchEvent to find the last page and passed to the page listener.
        questionCount = fragments.size();
        QuestionPagerAdapter pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
        // ViewPager raises limits below 1 to 1, so one page on each side of the current page stays
        // created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                if (pageListener != null) {
                    // The listener hears nothing if it registers after the page it cares about has
                    // been selected.
                    pageListener.onValuesChanged(i, questionCount, questionIds.get(i));
                }
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Called only from the success branch of loadQuestions. A null bean closes the activity
     * instead of building pages.
     */
    protected void onLoaded(ErroeTextBean bean) {
        if (bean != null) {
            setBean(bean);
            setupPages(bean);
        } else {
            finish();
        }
    }

    private void setBean(ErroeTextBean bean) {
        this.bean = bean;
    }

    @Override
    public void onSuccess(int position, String msg) {
        // Stores the message under its position and logs it; recordList gains another reference to
        // the same map.
        callMessages.put(position, msg);
        recordList.add(callMessages);
        LogUtil.logWarning("onCall", "onCall收到了消息：" + position + "&" + msg);
    }

    @Override
    public void onFailure(int position, String msg) {

    }

    @Override
    public void onCollect(int position, String msg) {
        // Appends msg to the stored text for the position unless that text already contains it,
        // then formats the result. Example: stored "A" plus msg "B" becomes format("AB"), while a
        // repeated "A" leaves the entry as it is.
        if (backMessages.containsKey(position)) {
            String tempStr = backMessages.get(position);
            if (!tempStr.contains(msg)) {
                StringBuffer sb = new StringBuffer(tempStr);
                sb.append(msg);
                backMessages.put(position, StringUtil2.format(sb.toString()));
                LogUtil.logWarning("onBack", "onBack收到了containsKey消息：" + position + "&" + sb.toString());
            }
        } else {
            backMessages.put(position, StringUtil2.format(msg));
            LogUtil.logWarning("onBack", "onBack收到了消息：" + position + "&" + msg);
        }
    }

    @Override
    public void onCancelCollect(int position, String msg) {
        // String.replace removes every occurrence of msg. Positions without an entry and messages
        // not found are ignored.
        if (backMessages.containsKey(position)) {
            String tempStr = backMessages.get(position);
            if (tempStr.contains(msg)) {
                tempStr = tempStr.replace(msg, "");
                backMessages.put(position, StringUtil2.format(tempStr));
                LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：" + position + "&" + tempStr.toString());
            }
        }
    }

    @Override
    public void onLike(int position, String msg) {

    }

    @Override
    public void onCancelLike(int position, String msg) {

    }

    /**
     * Returns null before the first successful load, since setupPages creates these lists.
     */
    public List<CollectQuestion> getTypeOneQuestions() {
        return typeOneQuestions;
    }

    public List<CollectQuestion> getTypeTwoQuestions() {
        return typeTwoQuestions;
    }

    public List<CollectQuestion> getQuestionList() {
        return questionList;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * Finds the view again if the field is null, so callers get the drawer index view even before
     * onCreate has stored it.
     */
    public ImageView getIndexView() {
        if (indexView == null) {
            indexView = (ImageView) findViewById(R.id.tv_index);
        }
        return indexView;
    }

    @Override
    protected void onPause() {
        // Reports the pause and the later resume to the Umeng analytics SDK for session tracking.
        paused = true;
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the title back arrow and the end-of-chapter button just close the activity.
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.return_back:
                finish();
                break;
            case R.id.btn_send:
                // The wait dialog is shown before the request. The response and error callbacks in
                // sendComment dismiss it.
                showWaitDialog("正在发送....");
                sendComment();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the background changes with the text: the pressed drawable while there is text and
        // the normal one when the box is empty. The text colour is white in both cases.
        if (s.length() > 0) {
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_pressed));
            sendButton.setTextColor(Color.WHITE);
        } else {
            sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_normal));
            sendButton.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(CommentData data) {
        replyTarget = data;
        commentLayout.setVisibility(View.VISIBLE);
        commentLine.setVisibility(View.VISIBLE);
        commentInput.setHint("回复@" + data.getUser_name());
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        // showSoftInput needs the box to be focused first, which is why focus is requested on the
        // line above.
        InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentInput, 0);
    }
}
