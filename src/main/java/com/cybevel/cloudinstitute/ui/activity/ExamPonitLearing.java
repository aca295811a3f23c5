/*
 * Loads one exam point's question list from the server with a POST carrying the exam id and the
 * user id. On success it builds one page per single-choice question, then one per multiple-choice
 * question, then an answer-card page, and shows them in a ViewPager while a once-a-second counter
 * shows elapsed time. Page changes are reported to a registered ValuesCallback with the page
 * index, the answer-card index and the question id. Question pages report back through the
 * ActionCallback methods, and their strings are gathered in two position-keyed maps that other
 * classes read through getters. A first-time guide overlay marks the start of the multiple-choice
 * questions, and a close broadcast or the back button ends the screen.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.AnswerCardFragment2;
import com.cybevel.cloudinstitute.ui.fragment.MultipleChoiceFragment;
import com.cybevel.cloudinstitute.ui.fragment.OnechoiceExamFragment;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他--考点练习-题目
 *
 */
public class ExamPonitLearing extends BaseFragmentActivity implements View.OnClickListener, ActionCallback, StatusCallback {
    private static String TAG = ExamPonitLearing.class.getSimpleName();
    private Context context;

    private RelativeLayout anchorLayout;
    private ValuesCallback callback;


    private ImageView backButton;//返回
    private TextView titleView;//标题
    private TextView timeView;//时间
    private ViewPager viewPager;//题目容器
    private AnswerCardFragment2 endFragment;
    private ImageView indexView;
    private JeaEmptyLayout emptyLayout;

    private QListBean listBean;//题目数据
    private List<Checkboxte> checkboxList;//多选项
    private List<Radioboxte> radioList;//单选项
    private List<Estimate> estimateList;//简答项
    private int userId;
    /**
     * Every onSuccess call appends the same receivedMessages map object here, so each element
     * refers to that one map.
     */
    private List<Map> callbackMaps = new ArrayList<Map>();//存放ITEM页面过来的消息
    /**
     * Latest string reported per page position through onSuccess; a later message for the same
     * position overwrites the earlier one.
     */
    private Map<Integer, String> receivedMessages = new HashMap<Integer, String>();//放入收到的消息

    private String title;
    private String chapterTitle;

    private String examId;
    /**
     * Pager pages in display order: single-choice questions, then multiple-choice questions, then
     * the answer card last, so a list index equals a pager position.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * Question ids in the same order as the question pages, so itemIds.get(i) is the id of page i;
     * the answer card adds no entry.
     */
    private List<Integer> itemIds = new ArrayList<Integer>();

    private boolean hasRadio;
    private boolean hasCheckbox;
    /**
     * Number of single-choice pages, which is also the pager position of the first multiple-choice
     * page.
     */
    private int radioCount;//单选题数量

    private Handler handler = new Handler();//定时器
    /**
     * Grows by 1000 per unpaused tick, so it counts ticks while the screen is in the foreground
     * rather than wall-clock time.
     */
    private long elapsedMillis = 0;//耗时
    private String timeText = "";//时间文字
    /**
     * Set in onPause and cleared in onResume; while true, ticks keep being scheduled but the
     * counter does not advance.
     */
    private boolean paused = false;//是否暂停
    /**
     * Pager position of the answer card, set to fragments.size() - 1 once the pages are built.
     */
    private int lastIndex;
    private int currentPosition;
    /**
     * Plain value holder for setPeepCount/getPeepCount; nothing in this class reads it.
     */
    private int selectedIndex = 0;

    //数据展示
    protected void showResult(QListBean bean) {
        // A null bean closes the screen instead of building pages.
        if (bean != null) {
            setListBean(bean);
            setupPager(bean);
        } else {
            ExamPonitLearing.this.finish();
        }
        // The tick chain is started here, after the pages are set up; it runs once per showResult
        // call.
        scheduleTimer();
    }

    //题目
    private void setupPager(QListBean bean) {
        // The page list is emptied first so the new pages replace any earlier ones in it.
        fragments.clear();
        checkboxList = bean.getCheckboxList();
        radioList = bean.getRadioList();
        estimateList = bean.getEstimateList();
        //单选题
        if (radioList != null && radioList.size() >= 0) {
            for (int j = 0; j < radioList.size(); j++) {
                // The second argument is the page's own index among all question pages;
                // single-choice pages take 0 to radioList.size() - 1.
                OnechoiceExamFragment questionFragment = new OnechoiceExamFragment(radioList.get(j), j);
                fragments.add(questionFragment);
                itemIds.add(radioList.get(j).getId());
                hasRadio = true;
            }
        }
        //多选题
        if (checkboxList != null && checkboxList.size() >= 0) {
            for (int i = 0; i < checkboxList.size(); i++) {
                // Multiple-choice pages are numbered after the single-choice ones. With 5 radio
                // items, the first checkbox page gets index 5. With no radio list, numbering
                // starts at 0.
                MultipleChoiceFragment questionFragment = new MultipleChoiceFragment(checkboxList.get(i), (radioList != null ? radioList.size() : 0) + i);
                fragments.add(questionFragment);
                hasCheckbox = true;
                itemIds.add(checkboxList.get(i).getId());
            }
        }

        //EndFragment答题卡
        endFragment = new AnswerCardFragment2();
        fragments.add(endFragment);
        // With 5 single-choice and 3 multiple-choice questions, the list holds 9 pages and the
        // answer card sits at index 8.
        lastIndex = fragments.size() - 1;
        // If no single-choice question was added, radioCount stays 0, so the first multiple-choice
        // page is position 0.
        if (hasRadio) {
            radioCount = radioList.size();
        } else {
            radioCount = 0;
        }
        ExamPagerAdapter adapter = new ExamPagerAdapter(getSupportFragmentManager(),
                fragments);
        // ViewPager raises an offscreen limit below 1 to 1, so the pages next to the current one
        // are still built.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Nothing is reported or changed until another class registers a ValuesCallback
                // through setCallback.
                if (ExamPonitLearing.this.callback != null) {//题目信息变更
                    //加载题目
                    if (lastIndex != i) {
                        // Only question pages get here, so itemIds.get(i) is in range; the answer
                        // card has no id and is handled in the else branch.
                        ExamPonitLearing.this.callback.onValuesChanged(i, lastIndex, itemIds.get(i));
                        //显示当前页码
                        indexView.setVisibility(View.VISIBLE);
                        //引导
                        if (hasRadio && hasCheckbox) {
                            LogUtil.logWarning(TAG, "is_radioList=" + hasRadio + "is_checkboxList=" + hasCheckbox + "checkboxList_size=" + radioCount + "postion=" + i);
                            // With 5 single-choice questions, selecting page 5 (the first
                            // multiple-choice page) opens the guide.
                            if (radioCount == i) {
                                showGuideTips();
                            }
                        }
                    } else {
                        //答题卡
                        titleView.setText("答题卡");
                        titleView.setTextSize(16);
                        //隐藏计时
                        timeView.setVisibility(View.GONE);
                        //隐藏当前页码
                        indexView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(0);
        // When the list starts with multiple-choice questions, page 0 is already such a page and
        // no page-change event will fire for it, so the guide is shown straight away.
        if (!hasRadio && hasCheckbox) {
            showGuideTips();
        }
    }

    //定时器
    private void scheduleTimer() {
        // Posts one tick on the main-thread handler, one second from now.
        handler.postDelayed(timerTask, 1000);
    }

    //每秒执行
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Each tick reformats the whole elapsed time, so 65 ticks give the text for 65000 ms.
            if (!paused) {
                elapsedMillis += 1000;
                timeText = TimeUtil.formatDuration(elapsedMillis);
                timeView.setText(timeText);
            }
            // The tick always reschedules itself, pause or not; only onDestroy removes it.
            scheduleTimer();
        }
    };

    @Override
    public void setBackgroundAlpha(float alpha) {
        // Changing the window's alpha fades the whole activity window, not a single view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled; clicks from the page-number view and empty layout
            // fall through.
            case R.id.zhuce1_back:
                finish();
                break;
        }
    }

    /**
     * Pages come from the prebuilt list and are hidden or shown, not destroyed, so question state
     * stays in memory while paging.
     */
    class ExamPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> questionFragments;
        public FragmentManager fragmentManager;

        public ExamPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            fragmentManager = fm;
            questionFragments = fragments;
        }

        @Override
        public int getCount() {
            return questionFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = showFragment(container, position);
            return fragment;
        }

        /**
         * super.instantiateItem reuses the fragment if the FragmentManager already holds it, and
         * the explicit show undoes an earlier hide from destroyItem.
         */
        public Fragment showFragment(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hiding instead of the default detach keeps the page's view and its answers alive
            // when it leaves the offscreen range.
            BaseFragment fragment = questionFragments.get(position);
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.logInfo(TAG + "--ssssss", "getItem");
            // The adapter calls this only when no fragment is yet registered for the position, so
            // arguments are set before the fragment is added.
            BaseFragment fragment = questionFragments.get(position);
            Bundle arguments = new Bundle();
            //将题目索引放入bundle中
            arguments.putString("id", "" + position);
            fragment.setArguments(arguments);
            return fragment;
        }

    }

    /**
     * Stores the value given by a page; it has no effect on paging.
     */
    public void setPeepCount(int selectedRadio) {
        selectedIndex = selectedRadio;
    }

    public int getPeepCount() {
        return selectedIndex;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public List<Integer> getItemIds() {
        return itemIds;
    }

    @Override
    public void onSuccess(int postion, String json) {
        // Keyed by page position; see receivedMessages for the overwrite rule.
        receivedMessages.put(postion, json);
        callbackMaps.add(receivedMessages);
        LogUtil.logWarning("onCall", "onCall收到了消息：" + postion + "&" + json);
    }

    @Override
    public void onFailure(int postion, String json) {

    }

    @Override
    public void onCollect(int postion, String json) {
        // Adds a page's string to the collected text for that position, creating the entry on
        // first use.
        if (mCHashmap.containsKey(postion)) {
            String sb = mCHashmap.get(postion);
            // A string already contained in the stored text is not appended again, so a repeated
            // collect leaves the entry as it was; with "A" stored and "B" received, "AB" is passed
            // to StringUtil2.normalize and stored.
            if (!sb.contains(json)) {
                StringBuffer sbLocation = new StringBuffer(sb);
                sbLocation.append(json);
                mCHashmap.put(postion, StringUtil2.normalize(sbLocation.toString()));
                LogUtil.logWarning("onBack", "onBack收到了containsKey消息：" + postion + "&" + sbLocation.toString());
            }
        } else {
            mCHashmap.put(postion, StringUtil2.normalize(json));
            LogUtil.logWarning("onBack", "onBack收到了消息：" + postion + "&" + json);
        }
    }

    @Override
    public void onLike(int postion, String json) {

    }

    @Override
    public void onCancelLike(int postion, String json) {
    }

    @Override
    public void onCancelCollect(int postion, String json) {
        // Undoes onCollect for one position; unknown positions and strings not in the stored text
        // are ignored.
        if (mCHashmap.containsKey(postion)) {
            String sb = mCHashmap.get(postion);
            if (sb.contains(json)) {
                LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：" + postion + "&" + json);
                // String.replace removes every occurrence of json from the stored text, not just
                // the first.
                String result = sb.replace(json, "");
                // When nothing is left, the key is removed rather than kept with an empty value.
                if (StringUtil2.isEmpty(result)) {
                    mCHashmap.remove(postion);
                    LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：mCHashmap.remove(postion)");
                } else {
                    mCHashmap.put(postion, StringUtil2.normalize(result));
                }
                LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：" + postion + "&" + result.toString());
            }
        }
    }

    public List<BaseFragment> getFragmentList() {
        return fragments;
    }

    public void setCallback(ValuesCallback callback) {
        this.callback = callback;
    }

    public ViewPager getViewPager() {
        // Looks up the pager lazily so callers get it even before onCreate has assigned the field.
        if (viewPager == null) {
            viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
        }
        return viewPager;
    }

    public Map<Integer, String> getReceivedMessages() {
        return receivedMessages;
    }

    public Map<Integer, String> getMessageMap() {
        return mCHashmap;
    }

    /**
     * Collected strings per page position, built up by onCollect and trimmed by onCancelCollect;
     * readable through getMessageMap.
     */
    private Map<Integer, String> mCHashmap = new HashMap<Integer, String>();//放入收到的消息

    public TextView getTitleView() {
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.tv_title);
        }
        return titleView;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getExamId() {
        return examId;
    }


    public ImageView getIndexView() {
        if (indexView == null) {
            indexView = (ImageView) findViewById(R.id.tv_index);
        }
        return indexView;
    }

    boolean showTips;

    //展示辅导
    public void showGuideTips() {
        // The overlay can only be attached when the exam layout root is found in the window and
        // its parent is a FrameLayout; otherwise the method returns without showing anything or
        // touching the stored flag.
        View mDecorView = getWindow().getDecorView();
        View rootView = null;
        rootView = mDecorView.findViewById(R.id.ll_exam_learing);
        if (rootView == null) {
            return;
        }
        // The stored flag defaults to true, so the guide shows until the user has dismissed it
        // once.
        showTips = PreferenceUtil.getBoolean2(context, "first_exam_learing_Tips", "first_exam_learing_Tips", true);
        if (!showTips) {
            return;
        }
        ViewParent viewParent = rootView.getParent();
        if (viewParent instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) viewParent;
            // Inflated without a parent, so match-parent layout params are set by hand before it
            // is added on top of the content.
            final View guideView = LayoutInflater.from(context).inflate(R.layout.guide_multiple_choice, null);
            guideView.setAlpha(0.7f);
            guideView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the overlay removes it and stores false, so later calls return early
                    // at the flag check.
                    frameLayout.removeView(guideView);
                    PreferenceUtil.putBoolean(context, "first_exam_learing_Tips", "first_exam_learing_Tips", false);//写入配置表 ，下次不显示
                }
            });
            frameLayout.addView(guideView);
        }
    }

    public int getLastIndex() {
        return lastIndex;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logWarning(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with result 100 or 200 jumps the pager to the position returned under
        // "subject_type1" or "subject_type2"; negative positions are ignored.
        if (requestCode == 0 && resultCode == 100 && data != null) {
            // The extra must be present as an Integer, since the cast result is unboxed into an
            // int.
            int tabFragment1 = (Integer) data.getExtras().get("subject_type1");
            LogUtil.logWarning(TAG, "onActivityResult" + tabFragment1 + "tabFragment1");
            if (tabFragment1 >= 0) {
                viewPager.setCurrentItem(tabFragment1);
            }
        }
        if (requestCode == 0 && resultCode == 200 && data != null) {
            int tabFragment2 = (Integer) data.getExtras().get("subject_type2");
            LogUtil.logWarning(TAG, "onActivityResult" + tabFragment2 + "tabFragment2");
            if (tabFragment2 >= 0) {
                viewPager.setCurrentItem(tabFragment2);
            }
        }
    }

    /**
     * Lets other screens close this one by sending the matching action.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("EXAMPONITLEARING_CLOSE")) {
                LogUtil.logWarning("ExamPonitLearing", "JeaCommon.INTENT_ACTION_EXAMPONITLEARING_CLOSE");
                finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 页面销毁的广播接收者 */
        IntentFilter exitFilter = new IntentFilter("EXAMPONITLEARING_CLOSE");
        // Registered before anything else so a close broadcast during loading still ends the
        // screen; it is unregistered in onDestroy.
        registerReceiver(closeReceiver, exitFilter);

        setContentView(R.layout.activity_exam_point_learing);
        context = this;
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because get is called on them directly.
        examId = (String) extras.get("id");
        title = (String) extras.get("titleName");
        chapterTitle = (String) extras.get("chapterTitle");
        // finish() does not return from onCreate, so the views below are still wired and the
        // request is still sent.
        if (title == null || examId == null) {//判断非空
            finish();
        }
        userId = BaseApplication.getInstance().getUserId();//用户id
        //返回
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("考点练习");
        //时间
        timeView = (TextView) findViewById(R.id.tv_time);
        //题目
        viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
        //序号
        indexView = (ImageView) findViewById(R.id.tv_index);
        indexView.setOnClickListener(this);
        anchorLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // The empty layout shows a loading state until the request callback sets HIDE_LAYOUT,
        // NODATA or NETWORK_ERROR.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        requestQuestions();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the chain, which would otherwise keep posting and
        // updating timeView after the activity is gone.
        handler.removeCallbacks(timerTask);
        sendBroadcast(new Intent("UPDATA_FAVORITE_CENTER"));//广播：更新我的收藏
        sendBroadcast(new Intent("UPDATA_INDEX_PACKAGES"));//广播：更新首页
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the timer along with the analytics session; onResume restarts both.
        paused = true;
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
        MobclickAgent.onResume(context);
    }

    private void requestQuestions() {
        // Sent on the application-wide request queue; the exam id and user id go as POST
        // parameters.
        RequestQueue queue = BaseApplication.getRequestQueue();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", String.valueOf(examId));
        maps.put("uid", String.valueOf(userId));

        GsonRequest<QListBean> request = new GsonRequest<QListBean>(Request.Method.POST,
                "http://questions.example/api/testitems/q_list", QListBean.class, maps,
                new Response.Listener<QListBean>() {
                    @Override
                    public void onResponse(QListBean bean) {
                        // Only code 1 counts as success; any other code shows the no-data state
                        // and a toast, and no pages or timer are set up.
                        if (bean.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                            showResult(bean);
                        } else {
                            emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                            ToastUtil.showToast(ExamPonitLearing.this.context, "暂无该考点信息!");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures show the error state; no pages or timer are set up.
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(ExamPonitLearing.this.context, "获取信息失败,请检查网络!");

            }
        });
        // Uses the app's shared HttpRetryPolicy for timeouts and retries.
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);

    }

    public String getTitleName() {
        return title;
    }

    public QListBean getListBean() {
        return listBean;
    }

    private void setListBean(QListBean listBean) {
        this.listBean = listBean;
    }

}
