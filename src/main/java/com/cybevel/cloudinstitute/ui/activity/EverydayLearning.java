/*
 * Loads a daily question set for the current user and category and shows it as swipeable pages:
 * single-choice pages first, then multiple-choice pages, then a final answer-card page. A
 * one-second handler loop counts elapsed time while the activity is resumed and shows it in the
 * time view. Question fragments report answers through the ActionCallback methods, which fill two
 * maps keyed by question key; other components read those maps, the question ids and the pager
 * through the public getters. A ValuesCallback set through setListener hears about page changes.
 * The activity finishes on an EVERYDAY_CLOSE broadcast and sends UPDATA_FAVORITE_CENTER when
 * destroyed.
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
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.Checkboxte;
import com.cybevel.cloudinstitute.data.Estimate;
import com.cybevel.cloudinstitute.data.QListBean;
import com.cybevel.cloudinstitute.data.Radioboxte;
import com.cybevel.cloudinstitute.listener.ActionCallback;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.listener.StatusCallback;
import com.cybevel.cloudinstitute.listener.ValuesCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.AnswerCardFragment3;
import com.cybevel.cloudinstitute.ui.fragment.EverydayMultipleChoiceFragment;
import com.cybevel.cloudinstitute.ui.fragment.EverydayOneChoiceFragment;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EverydayLearning extends BaseFragmentActivity implements View.OnClickListener, ActionCallback, StatusCallback {

    private static String TAG = EverydayLearning.class.getSimpleName();
    private int category_id;
    private int uid;
    private Context context;
    private ImageView backView;
    private ImageView indexView;
    private TextView titleView;
    private TextView timeView;
    private RelativeLayout anchorLayout;
    private ViewPager viewPager;
    /**
     * Pages in display order: radio questions, then checkbox questions, then the answer card last.
     * The adapter holds this same list, so the fragments it shows are these instances.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<Checkboxte> checkboxList;
    private List<Radioboxte> radioList;
    private List<Estimate> estimateList;
    private AnswerCardFragment3 answerCardFragment;
    private QListBean listBean;
    private JeaEmptyLayout emptyLayout;
    /**
     * Question id for each question page, where index i matches page i. The answer card page has
     * no entry, which is why onPageSelected reads it only for pages other than lastP.
     */
    private List<Integer> que_ids = new ArrayList<>();
    private List<Map> mapList = new ArrayList<>();
    /**
     * Index of the answer-card page, which is always the last page.
     */
    private int lastP;
    private boolean is_checkboxList;
    private boolean is_radioList;
    private int position;
    private ValuesCallback listener;
    /**
     * Latest answer reported through onSuccess for each key; a later report for the same key
     * replaces it.
     */
    private Map<Integer, String> call_messages = new HashMap<>();
    /**
     * Accumulated multiple-choice selections for each key, kept in the form returned by
     * StringUtil2.normalize.
     */
    private Map<Integer, String> messages = new HashMap<>();
    private Handler handler = new Handler();
    /**
     * Elapsed milliseconds counted by run; xtime holds its formatted text.
     */
    private long time = 0;
    private String xtime = "";
    /**
     * Number of radio questions, which is also the page index of the first multiple-choice page.
     */
    private int radioboxte;
    private int selectedCount = 0;
    /**
     * Set by onPause and cleared by onResume, so ticks made while the activity is not in front add
     * no time.
     */
    private boolean paused = false;
    private int pagerWhich = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EVERYDAY_CLOSE")) {
                LogUtil.logWarning("EverydayLearning", "JeaCommon.INTENT_ACTION_EVERYDAY_CLOSE");
                finish();
            }
        }
    };
    /**
     * Each tick adds 1000 ms unless paused and then posts itself again. It reposts even while
     * paused, so counting picks up again on resume; only onDestroy removes it. Example: 65
     * unpaused ticks give time = 65000, which is formatted by TimeUtil.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            if (!paused) {
                time += 1000;
                xtime = TimeUtil.formatDuration(time);
                timeView.setText(xtime);
            }
            scheduleTimer();
        }
    };

    /**
     * Shows the loading state until requestData gets a response.
     */
    private void initView() {
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
    }

    /**
     * Builds every page from the response. Example: 3 radio and 2 checkbox questions give radio
     * pages 0 to 2, checkbox pages 3 and 4, and the answer card at 5, so lastP = 5 and radioboxte
     * = 3.
     */
    private void bindList(QListBean listBean) {
        fragments.clear();
        checkboxList = listBean.getCheckboxList();
        radioList = listBean.getRadioList();
        estimateList = listBean.getEstimateList();
        if (radioList != null && radioList.size() >= 0) {
            for (int i = 0; i < radioList.size(); i++) {
                EverydayOneChoiceFragment practicFragment = new EverydayOneChoiceFragment(
                        radioList.get(i), i);
                fragments.add(practicFragment);
                que_ids.add(radioList.get(i).getId());
                is_radioList = true;
            }
        }
        if (checkboxList != null && checkboxList.size() >= 0) {
            for (int i = 0; i < checkboxList.size(); i++) {
                EverydayMultipleChoiceFragment multipleChoiceFragment = new EverydayMultipleChoiceFragment(
                        checkboxList.get(i), (radioList != null ? radioList.size() : 0) + i);
                fragments.add(multipleChoiceFragment);
                que_ids.add(checkboxList.get(i).getId());
                is_checkboxList = true;
            }
        }
        answerCardFragment = new AnswerCardFragment3();
        fragments.add(answerCardFragment);
        lastP = fragments.size() - 1;

        if (is_radioList) {
            radioboxte = radioList.size();
        } else {
            radioboxte = 0;
        }

        ExercisePagerAdapter exercisePagerAdapter = new ExercisePagerAdapter(this.getSupportFragmentManager(),
                fragments);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(exercisePagerAdapter);

        // Does nothing until setListener has been called. On a question page it passes the page
        // index, lastP and that page's question id to the listener and restores the practice
        // header. When both kinds of question exist and the page is the first multiple-choice
        // page, it shows the guide. On the answer card it retitles the header and hides the timer
        // and index views.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (null != listener) {
                    if (lastP != arg0) {
                        listener.onValuesChanged(arg0, lastP, que_ids.get(arg0));
                        timeView.setVisibility(View.VISIBLE);
                        indexView.setVisibility(View.VISIBLE);
                        titleView.setText("每日一练");
                        if (is_radioList && is_checkboxList) {
                            LogUtil.logWarning(TAG, "is_radioList=" + is_radioList + "is_checkboxList=" + is_checkboxList + "checkboxList_size=" + radioboxte + "postion=" + arg0);
                            if (radioboxte == arg0) {
                                showFirstTips();
                            }
                        }
                    } else {
                        titleView.setText("答题卡");
                        titleView.setTextSize(16);
                        timeView.setVisibility(View.GONE);
                        indexView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewPager.setCurrentItem(0);

        // When there are only checkbox questions, page 0 is already a multiple-choice page and the
        // radioboxte check above cannot match it, so the guide is shown here directly.
        if (!(is_radioList) && is_checkboxList) {
            showFirstTips();
        }
    }

    private void setListBean(QListBean listBean) {
        this.listBean = listBean;
    }

    /**
     * Posts category_id and uid. Code 1 hides the empty layout and shows the questions. Code 20001
     * shows the questions but leaves the empty layout state unchanged. Any other code shows the
     * no-data state, and a network error shows the network-error state, whose reset callback calls
     * this method again.
     */
    private void requestData() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(category_id));
        params.put("uid", String.valueOf(uid));
        GsonRequest<QListBean> request = new GsonRequest<QListBean>(Request.Method.POST,
                "http://api.example/api/user/learning/everyday_qlist",
                QListBean.class, params, new Response.Listener<QListBean>() {
            @Override
            public void onResponse(QListBean bean) {
                if (bean.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                    showQuestions(bean);
                } else if (bean.getCode() == 20001) {
                    showQuestions(bean);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    emptyLayout.setErrorType(JeaEmptyLayout.NODATA);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });
        //请求失败自动重试
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logWarning(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 100 && data != null) {
            Bundle b = data.getExtras();
            int id = (Integer) b.get("subject_type1");
            LogUtil.logWarning(TAG, "onActivityResult" + id + "tabFragment1");
            if (id >= 0) {
                viewPager.setCurrentItem(id);
            }
        }
        if (requestCode == 0 && resultCode == 200 && data != null) {
            Bundle b = data.getExtras();
            int id = (Integer) b.get("subject_type2");
            LogUtil.logWarning(TAG, "onActivityResult" + id + "tabFragment2");
            if (id >= 0) {
                viewPager.setCurrentItem(id);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("EVERYDAY_CLOSE");
        registerReceiver(boradcastReceiver, filter);
        setContentView(R.layout.activity_over_years_learing);
        context = this;
        uid = BaseApplication.getInstance().getUserId();
        category_id = BaseApplication.getInstance().getCurrentIndex();
        backView = (ImageView) findViewById(R.id.zhuce1_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
        indexView = (ImageView) findViewById(R.id.tv_index);
        indexView.setOnClickListener(this);

        titleView.setText("每日一练");
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        initView();
        emptyLayout.setOnClickListener(this);
        anchorLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
        emptyLayout.setOnRestListener(new ResetCallback() {

            @Override
            public void OnRest() {
                requestData();
            }
        });
        requestData();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(run);
        Intent intent2 = new Intent("UPDATA_FAVORITE_CENTER");
        sendBroadcast(intent2);
        unregisterReceiver(boradcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        MobclickAgent.onPageEnd("每日一练");
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
        MobclickAgent.onPageStart("每日一练");
        MobclickAgent.onResume(context);
    }

    /**
     * Only stores the value; getSimpleActivityName returns it.
     */
    public void setPageIndex(int position) {
        pagerWhich = position;

    }

    public int getSimpleActivityName() {
        return pagerWhich;
    }

    /**
     * A null bean finishes the activity. Otherwise the pages are built, and in both cases the
     * timer loop is started.
     */
    protected void showQuestions(QListBean listBean) {
        if (null != listBean) {
            setListBean(listBean);
            bindList(listBean);
        } else {
            finish();
        }


        scheduleTimer();
    }

    private void scheduleTimer() {
        handler.postDelayed(run, 1000);
    }

    /**
     * Hides pages instead of destroying them, so every question fragment stays attached and keeps
     * its state while the user swipes around.
     */
    class ExercisePagerAdapter extends FragmentPagerAdapter {
        public FragmentManager manager;
        private List<BaseFragment> fragments;

        public ExercisePagerAdapter(android.support.v4.app.FragmentManager fm, List<BaseFragment> baseFragments) {
            super(fm);
            this.manager = fm;
            this.fragments = baseFragments;
        }

        /**
         * super.instantiateItem reuses the fragment already added under this position or adds the
         * one from getItem. The show transaction undoes any hide made earlier by destroyItem.
         */
        public Fragment showFragment(ViewGroup container, int position) {
            //调用父类方法，返回Fragment引用对象
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            //显示fragment
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //根据position获取已经存在的fragment引用
            BaseFragment fragment = fragments.get(position);
            //隐藏fragment
            manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.logInfo(TAG + "--ssssss", "getItem");
            //根据position获取已经存在的fragment引用
            BaseFragment fragment = fragments.get(position);
            //绑定position到fragment上
            Bundle bundle = new Bundle();
            bundle.putString("id", position + "");
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return showFragment(container, position);
        }
    }


    @Override
    public void onSuccess(int key, String answer) {
        call_messages.put(key, answer);
        mapList.add(call_messages);
        LogUtil.logWarning("onCall", "onCall收到了消息：" + key + "&" + answer);
    }

    @Override
    public void onCollect(int key, String answer) {
        if (messages.containsKey(key)) {
            String lastList = messages.get(key);
            if (!lastList.contains(answer)) {
                StringBuffer messag3 = new StringBuffer(lastList);
                messag3.append(answer);
                String message3 = messag3.toString();
                messages.put(key, StringUtil2.normalize(message3));
                LogUtil.logWarning("onBack", "onBack收到了containsKey消息：" + key + "&" + messag3.toString());
            }

        } else {
            messages.put(key, StringUtil2.normalize(answer));
            LogUtil.logWarning("onBack", "onBack收到了消息：" + key + "&" + answer);
        }


    }

    @Override
    public void onCancelCollect(int key, String answer) {
        if (messages.containsKey(key)) {
            String lastList = messages.get(key);
            if (lastList.contains(answer)) {
                LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：" + key + "&" + answer);
                String message2 = lastList.replace(answer, "");
                if (StringUtil2.isEmpty(message2)) {
                    messages.remove(key);
                } else {
                    messages.put(key, StringUtil2.normalize(message2));
                }
                LogUtil.logWarning("onRemove", "onRemove收到了containsKey消息：" + key + "&" + message2.toString());
            }
        }
    }

    /**
     * Until this is called, the page listener set in bindList ignores page changes.
     */
    public void setListener(ValuesCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onLike(int key, String content) {

    }

    @Override
    public void onCancelLike(int key, String content) {

    }

    @Override
    public void onFailure(int key, String content) {

    }

    public QListBean getListBean() {
        return listBean;
    }

    public List<BaseFragment> getFragments2() {
        return fragments;

    }

    public ViewPager getViewPager() {
        // The getters below find their view again if the field is still null, for example when
        // they are called before onCreate has assigned it.
        if (viewPager == null) {
            viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
        }
        return viewPager;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<Integer> getQuestionIds() {
        return que_ids;
    }

    public Map<Integer, String> getCallMessages() {
        return call_messages;
    }

    public Map<Integer, String> getMessages() {
        return messages;
    }

    @Override
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    public TextView getTitleView() {
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.tv_title);


        }
        return titleView;
    }

    public TextView getTimeView() {
        if (timeView == null) {
            timeView = (TextView) findViewById(R.id.tv_time);

        }

        return timeView;
    }

    public ImageView getIndexView() {
        if (indexView == null) {
            indexView = (ImageView) findViewById(R.id.tv_index);

        }
        return indexView;
    }


    boolean showTips;

    /**
     * 首次做多选题时显示操作引导，点击后关闭且不再显示
     */
    public void showFirstTips() {

        // Works only when the view ll_overrs_learing exists and its parent is a FrameLayout. The
        // preference defaults to true, so the guide appears until the user taps it once. The tap
        // removes the overlay, which is drawn at 0.7 alpha over the whole parent, and stores
        // false.
        View layout = getWindow().getDecorView().findViewById(R.id.ll_overrs_learing);
        if (layout != null) {
            showTips = PreferenceUtil.getBoolean2(context, "first_exam_learing_Tips", "first_exam_learing_Tips", true);

            if (showTips) {
                ViewParent parent = layout.getParent();
                if (parent instanceof FrameLayout) {
                    final FrameLayout parentLayout = (FrameLayout) parent;
                    final View guideView = LayoutInflater.from(context).inflate(R.layout.guide_multiple_choice, null);
                    guideView.setAlpha((float) 0.7);
                    guideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    guideView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            parentLayout.removeView(guideView);
                            PreferenceUtil.putBoolean(context, "first_exam_learing_Tips", "first_exam_learing_Tips", false);
                        }

                    });
                    parentLayout.addView(guideView);
                }
            }
        }

    }

    /**
     * Index of the answer-card page, as set by bindList.
     */
    public int getLastPosition() {
        return lastP;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

}
