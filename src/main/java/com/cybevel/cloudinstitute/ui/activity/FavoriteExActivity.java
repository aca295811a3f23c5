/*
 * Shows one chapter's collected questions as swipeable pages. onCreate reads the chapter id, type
 * and title from the intent extras, wires the views and posts a request for the chapter's
 * collected questions. A reply with code 1 passes through onCollectLoaded into showQuestions,
 * which sorts the questions by kind and builds one fragment per question in a fixed order. Page
 * changes go to an optional ValuesCallback, and questionIds, collectedQuestions and pageCount are
 * exposed to fragments through getters. On the last page a leftward swipe opens the end drawer,
 * and a comment row lets the user post a reply to a comment picked through onClick(CommentData).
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
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.FavoriteParseFragment;
import com.cybevel.cloudinstitute.ui.fragment.JudgeFragment;
import com.cybevel.cloudinstitute.ui.fragment.MultipleChoiceParseFragment;
import com.cybevel.cloudinstitute.ui.fragment.QuestionParseFragment;
import com.cybevel.cloudinstitute.ui.fragment.ReadingFragment;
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
 * Implements the click, action, status and comment-click callbacks so child fragments and views
 * can report back to the activity that owns the shared lists and maps.
 */
public class FavoriteExActivity extends BaseFragmentActivity implements
        View.OnClickListener, ActionCallback, StatusCallback, CommentView.CommentClickListener {
    private static String TAG = FavoriteExActivity.class.getSimpleName();
    private ViewPager viewPager;// 页卡内容
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();// Tab界面列表
    private Context context;
    private int userId;
    /**
     * Only stored and returned through setPosition and getPosition; nothing in this activity reads
     * it itself.
     */
    private int position;
    private TextView titleView;
    /**
     * Number of pages built by showQuestions; dispatchTouchEvent compares the current item with
     * pageCount - 1 to detect the last page, and onPageSelected passes it to the listener.
     */
    private int pageCount;
    /**
     * Holds the same value as userId, since both are read from BaseApplication in onCreate;
     * loginUid goes into the load request and userId into the reply request.
     */
    private int loginUid;

    /**
     * Last successful response, stored by onCollectLoaded just before the pages are built from it.
     */
    private ErroeTextBean collectBean;

    private JeaEmptyLayout emptyLayout;
    private TextView sendButton;

    /**
     * These five buckets are recreated on every showQuestions call; a question with a non-zero
     * isReadType always goes to readingList, otherwise its type 1 to 4 picks the bucket.
     */
    private List<CollectQuestion> multiChoiceList;//多选列表
    private List<CollectQuestion> choiceList;//单选列表
    private List<CollectQuestion> judgeList;//判断列表
    private List<CollectQuestion> readingList;//阅读列表
    private List<CollectQuestion> fillList;//填空列表
    /**
     * Questions in page order, appended in step with questionIds and fragments so the same index
     * refers to the same page.
     */
    private List<CollectQuestion> collectedQuestions = new ArrayList<>();

    private DrawerLayout drawerLayout;
    private String chapterId;
    private String questionType;
    private String titleName;
    private ImageView backButton;

    /**
     * onPageSelected looks up the selected page's question id here by page index, so this list
     * must hold one id per page.
     */
    private List<Integer> questionIds = new ArrayList<>();// 题目id列表

    /**
     * onSuccess appends the same replyMap object each time, so every entry refers to that one
     * shared map.
     */
    private List<Map> mapHistory = new ArrayList<Map>();
    private EditText commentEdit;

    private Button returnButton;
    private LinearLayout commentLayout;
    private View commentLine;
    /**
     * Keyed by the id passed to onSuccess; a later call for the same id overwrites the stored
     * string.
     */
    private Map<Integer, String> replyMap = new HashMap<Integer, String>();
    /**
     * Accumulated note text per id, grown by onCollect and trimmed by onCancelCollect; every
     * stored value has passed through StringUtil2.normalize.
     */
    private Map<Integer, String> noteMap = new HashMap<Integer, String>();
    private Handler handler = new Handler();
    private String lastText = "";

    private void setCollectBean(ErroeTextBean collectBean) {
        this.collectBean = collectBean;
    }

    /**
     * Pages are created in the order single choice, multiple choice, judge, reading, fill-in, so
     * page order follows the kind of question rather than the order in the response. For example,
     * with 3 single-choice, 2 multiple-choice and 1 judge question, the judge page sits at index 5
     * and its fragment gets the offset 3 + 2 + 0 = 5.
     */
    private void showQuestions(ErroeTextBean questionCollectBean) {
        // Only the fragment list is reset here; the five buckets are replaced just below.
        fragments.clear();
        List<CollectQuestion> list = questionCollectBean.getCollectQuestion().getList();
        multiChoiceList = new ArrayList<>();
        choiceList = new ArrayList<>();
        judgeList = new ArrayList<>();
        readingList = new ArrayList<>();
        fillList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            int type = list.get(i).getQuestion().getType();
            // Reading questions are taken out before the type switch, so a reading question of any
            // type appears only among the reading pages.
            if (list.get(i).getQuestion().getIsReadType() != 0) {
                readingList.add(list.get(i));
                continue;
            }
            // A type outside 1 to 4 matches no case, so that question gets no page.
            switch (type) {
                case 1:
                    choiceList.add(list.get(i));
                    break;
                case 2:
                    multiChoiceList.add(list.get(i));
                    break;
                case 3:
                    judgeList.add(list.get(i));
                    break;
                case 4:
                    fillList.add(list.get(i));
                    break;
            }
        }
        if (choiceList != null && !choiceList.isEmpty()) {
            for (int i = 0; i < choiceList.size(); i++) {
                FavoriteParseFragment mcf = new FavoriteParseFragment(choiceList.get(i));
                fragments.add(mcf);
                questionIds.add(choiceList.get(i).getQuestion_id());
                collectedQuestions.add(choiceList.get(i));
            }
        }
        if (multiChoiceList != null && !multiChoiceList.isEmpty()) {
            for (int i = 0; i < multiChoiceList.size(); i++) {
                // The offset choiceList.size() + i equals this question's index in fragments,
                // because all single-choice pages were added first.
                MultipleChoiceParseFragment mcf = new MultipleChoiceParseFragment(choiceList.size() + i, multiChoiceList.get(i));
                fragments.add(mcf);
                questionIds.add(multiChoiceList.get(i).getQuestion_id());
                collectedQuestions.add(multiChoiceList.get(i));
            }
        }
        if (judgeList != null && !judgeList.isEmpty()) {
            for (int i = 0; i < judgeList.size(); i++) {
                // Offset counts the single- and multiple-choice pages already added ahead of the
                // judge pages.
                JudgeFragment jf = new JudgeFragment(choiceList.size() + multiChoiceList.size() + i, judgeList.get(i));
                fragments.add(jf);
                questionIds.add(judgeList.get(i).getQuestion_id());
                collectedQuestions.add(judgeList.get(i));
            }
        }
        if (readingList != null && !readingList.isEmpty()) {
            for (int i = 0; i < readingList.size(); i++) {
                // Reading pages also receive the activity itself, plus the offset after all choice
                // and judge pages.
                ReadingFragment rf = new ReadingFragment(this, readingList.get(i), choiceList.size() + multiChoiceList.size() + judgeList.size() + i);
                fragments.add(rf);
                questionIds.add(readingList.get(i).getQuestion_id());
                collectedQuestions.add(readingList.get(i));
            }
        }
        if (fillList != null && !fillList.isEmpty()) {
            for (int i = 0; i < fillList.size(); i++) {
                // Fill-in pages come last and are built without an index offset.
                QuestionParseFragment mcf = new QuestionParseFragment(fillList.get(i));
                fragments.add(mcf);
                questionIds.add(fillList.get(i).getQuestion_id());
                collectedQuestions.add(fillList.get(i));
            }
        }
        // Taken after every bucket is added, so it counts every page in fragments.
        pageCount = fragments.size();
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
        // ViewPager treats a limit below 1 as its default of 1, so one page on each side of the
        // current one is kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The listener is optional; questionIds.get(arg0) relies on questionIds holding
                // each page's id at that page's index.
                if (pageListener != null) {
                    pageListener.onValuesChanged(arg0, pageCount, questionIds.get(arg0));
                }
            }

        });

        viewPager.setCurrentItem(0);
    }

    /**
     * Posts chapterId, loginUid, a fixed type of 1 and a pageSize of 1000 so the chapter's
     * questions come back in one request. A reply with code 1 hides the loading layout and builds
     * the pages, any other code shows the no-data state, and a network failure shows the
     * network-error state.
     */
    private void loadCollectQuestions() {
        RequestQueue mRequestQueue = BaseApplication.getRequestQueue();
        HashMap map = new HashMap<String, String>();
        map.put("chapterId", String.valueOf(chapterId));
        map.put("uid", String.valueOf(loginUid));
        map.put("type", String.valueOf(1));
        map.put("pageSize", String.valueOf(1000));
        GsonRequest<ErroeTextBean> mJsonRequest = new GsonRequest<ErroeTextBean>(
                Request.Method.POST, "http://quizhub.example/api/testpaper/question/collect_questions",
                ErroeTextBean.class, map,
                new Response.Listener<ErroeTextBean>() {
                    @Override
                    public void onResponse(ErroeTextBean response) {
                        if (response.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                            onCollectLoaded(response);
                        } else {
                            emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });
        mJsonRequest.setRetryPolicy(new HttpRetryPolicy());
        // Tagging the request with the activity lets onDestroy cancel it through cancelAll(this).
        mJsonRequest.setTag(this);
        mRequestQueue.add(mJsonRequest);
    }

    /**
     * Only called with a code-1 response; a null bean closes the activity instead of building an
     * empty pager.
     */
    protected void onCollectLoaded(ErroeTextBean errorTextBean) {
        if (errorTextBean != null) {
            setCollectBean(errorTextBean);
            showQuestions(errorTextBean);
        } else {
            finish();
        }
    }


    /**
     * Serves the prebuilt fragments from pages instead of creating new ones, and overrides
     * instantiate and destroy so a page leaving the kept window is hidden rather than detached,
     * then shown again when it returns.
     */
    class QuestionPagerAdapter extends FragmentPagerAdapter {
        public FragmentManager fragmentManager;
        private List<BaseFragment> pages;

        public QuestionPagerAdapter(FragmentManager fm, List<BaseFragment> pages) {
            super(fm);
            this.fragmentManager = fm;
            this.pages = pages;
        }

        /**
         * Lets FragmentPagerAdapter add or reattach the fragment, then commits a separate show
         * transaction so a page hidden by destroyItem becomes visible again.
         */
        public Fragment showFragment(ViewGroup container, int position) {
            BaseFragment f = (BaseFragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(f).commit();
            return f;
        }

        /**
         * super is not called, so the fragment stays attached to the FragmentManager and keeps its
         * view; it is only hidden.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            BaseFragment p = pages.get(position);
            fragmentManager.beginTransaction().hide(p).commit();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment is yet registered for the
         * position; it hands back the prebuilt page with arguments holding the position as a
         * string under id.
         */
        @Override
        public Fragment getItem(int position) {
            LogUtil.logInfo(TAG + "--ssssss", "getItem");
            BaseFragment fragment = pages.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", "" + position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return showFragment(container, position);
        }
    }

    /**
     * Stores the reply text for the id, then records the shared map in mapHistory.
     */
    @Override
    public void onSuccess(int id, String object) {
        replyMap.put(id, object);
        mapHistory.add(replyMap);
        LogUtil.logWarning("onCall", "onCall收到了消息：" + id + "&" + object);
    }


    @Override
    public void onLike(int id, String object) {
    }

    @Override
    public void onCancelLike(int id, String object) {
    }

    /**
     * Appends object to the id's stored text unless it already occurs in it as a substring, then
     * normalizes. For example, a stored "A" plus "B" becomes the normalized form of "AB", while a
     * second "A" leaves the entry unchanged. An id seen for the first time stores the normalized
     * object.
     */
    @Override
    public void onCollect(int id, String object) {
        if (noteMap.containsKey(id)) {
            String temp = noteMap.get(id);
            if (!temp.contains(object)) {
                StringBuffer stringBuffer = new StringBuffer(temp);
                stringBuffer.append(object);
                noteMap.put(id, StringUtil2.normalize(stringBuffer.toString()));
                LogUtil.logWarning("onBack", "onBack收到了containsKey消息：" + id + "&" + stringBuffer.toString());
            }

        } else {
            noteMap.put(id, StringUtil2.normalize(object));
            LogUtil.logWarning("onBack", "onBack收到了消息：" + id + "&" + object);
        }
    }

    /**
     * Removes every occurrence of content from the stored text with replace, then normalizes; an
     * unknown id, or text that does not occur, leaves noteMap unchanged.
     */
    @Override
    public void onCancelCollect(int id, String content) {
        if (noteMap.containsKey(id)) {
            String temp = noteMap.get(id);
            if (temp.contains(content)) {
                temp = temp.replace(content, "");
                noteMap.put(id, StringUtil2.normalize(temp));
                LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：" + id + "&" + temp.toString());
            }
        }
    }

    public void setPageListener(ValuesCallback pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Null until setPageListener is called; onPageSelected checks for null before using it.
     */
    private ValuesCallback pageListener;


    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }


    /**
     * Returns the live list rather than a copy, so callers see pages added by showQuestions.
     */
    public List<CollectQuestion> getCollectQuestions() {
        return collectedQuestions;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private long lastTouchTime = 0;
    /**
     * X position of the last ACTION_DOWN on the last page; the MOVE events that follow measure
     * swipe distance from it.
     */
    float downX = 0;

    /**
     * Inspects touches only on the last page. A move more than 50 px left of the down point opens
     * the end drawer and returns false without dispatching that event; a move more than 50 px
     * right closes an open drawer. For example, down at x=300 and a move to x=240 give 60 > 50,
     * which opens the drawer. All other touches pass through normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager.getCurrentItem() != pageCount - 1) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX - ev.getX() > 50) {
                    if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.openDrawer(Gravity.END);
                        return false;
                    }
                } else if (downX - ev.getX() < -50) {
                    if (drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                    }
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFailure(int id, String object) {
    }

    /**
     * Looks the view up lazily, though onCreate normally assigns indexButton already.
     */
    public ImageView getIndexButton() {
        if (indexButton == null) {
            indexButton = (ImageView) findViewById(R.id.tv_index);
        }
        return indexButton;
    }

    private ImageView indexButton;

    /**
     * The index button and the empty layout also register this listener, but their ids have no
     * case here, so clicking them does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.zhuce1_back:
                this.finish();
                break;
            case R.id.btn_send:
                sendComment();
                break;
            case R.id.return_back:
                this.finish();
                break;
        }
    }

    private CommentData replyTarget;

    /**
     * Remembers the comment being answered so sendComment has a target, shows the input row, and
     * moves focus into the edit box before asking for the soft keyboard.
     */
    @Override
    public void onClick(CommentData target) {
        replyTarget = target;
        commentLayout.setVisibility(View.VISIBLE);
        commentLine.setVisibility(View.VISIBLE);

        commentEdit.setHint("回复@" + target.getUser_name());
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        InputMethodManager ipm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        ipm.showSoftInput(commentEdit, 0);
    }


    /**
     * finish() only schedules closing, so when chapterId, type or titleName is missing, the view
     * setup and the load request below still run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erroe_text);
        context = this;
        userId = BaseApplication.getInstance().getUserId();
        Bundle bundle = getIntent().getExtras();
        chapterId = bundle.getString("chapterId");
        questionType = bundle.getString("type");
        titleName = bundle.getString("titleName");
        loginUid = BaseApplication.getInstance().getUserId();
        LogUtil.logWarning(TAG, "chapterId=" + chapterId + "----type=" + questionType + "----------tileNmae=" + titleName);
        //如果没有chapterId或者没有问题类型或者没有标题的话，就不用显示了
        if (chapterId == null || questionType == null || titleName == null) {
            finish();
        }
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(titleName);
        viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
        indexButton = (ImageView) findViewById(R.id.tv_index);
        indexButton.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        returnButton = (Button) findViewById(R.id.return_back);
        returnButton.setOnClickListener(this);
        TextView textBack = (TextView) findViewById(R.id.tv_back);
        textBack.setText("本章考题看完了");
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        //在此添加提交评论的数据
        commentLayout = (LinearLayout) findViewById(R.id.send_comment_layout);
        sendButton = (TextView) findViewById(R.id.btn_send);
        commentEdit = (EditText) findViewById(R.id.edit_comment);
        sendButton.setOnClickListener(this);
        commentLine = findViewById(R.id.line);
        loadCollectQuestions();
    }

    /**
     * Cancels only requests tagged with this activity, which covers the load request; the reply
     * request carries no tag.
     */
    @Override
    protected void onDestroy() {
        BaseApplication.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    /**
     * Does nothing until onClick(CommentData) has set replyTarget. Sends the typed text with the
     * target's question id, comment id, user id, user name and first id. A code of 1 shows a
     * toast, hides and clears the input row and toggles the keyboard; any other code or a network
     * error leaves the input as it is.
     */
    private void sendComment() {
        if (replyTarget != null) {
            RequestQueue mRequestQueue = BaseApplication.getRequestQueue();
            HashMap map = new HashMap<String, String>();
            map.put("question_id", String.valueOf(replyTarget.getQuestion_id()));
            map.put("uid", String.valueOf(userId));
            map.put("content", commentEdit.getText().toString());
            map.put("followId", String.valueOf(replyTarget.getId()));
            map.put("to_user_id", String.valueOf(replyTarget.getUser_id()));
            map.put("to_user_name", replyTarget.getUser_name());
            map.put("first_id", String.valueOf(replyTarget.getFirst_id()));
            GsonRequest<Base> mJsonRequest = new GsonRequest<Base>(
                    Request.Method.POST, "http://quizhub.example/api/questionmsg/addmsg",
                    Base.class, map,
                    new Response.Listener<Base>() {
                        @Override
                        public void onResponse(Base response) {
                            if (response.getCode() == 1) {
                                ToastUtil.showShortToast(FavoriteExActivity.this, "发送成功");
                                commentLayout.setVisibility(View.GONE);
                                commentEdit.setText("");
                                commentLine.setVisibility(View.GONE);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            mJsonRequest.setRetryPolicy(new HttpRetryPolicy());
            mRequestQueue.add(mJsonRequest);
        }
    }

    private boolean paused = false;

    /**
     * context is set to the activity in onCreate, so the analytics pause and resume calls report
     * this activity's visible span.
     */
    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

}
