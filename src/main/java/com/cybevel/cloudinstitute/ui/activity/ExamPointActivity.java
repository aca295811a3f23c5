/*
 * Pages through the test items of one exam, one ExamPointFragment2 per id in the extras'
 * testitemsIdList, opening at the given start index and showing the position in the title. A
 * broadcast with action EXAMPOINT_NEXT_NOE moves the pager one page on, and on the last page a
 * long horizontal swipe opens or closes the end drawer. A guide overlay is laid over the page
 * until it is tapped once. The selected position, the id list and a collect-state map are handed
 * to other code through getters.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.ui.fragment.ExamPointFragment2;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class ExamPointActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ImageView indexButton;
    private ViewPager viewPager;
    private ExamPointPagerAdapter pagerAdapter;
    /**
     * 1-based number of the selected page; 0 until onPageSelected first runs.
     */
    private int currentPosition;
    /**
     * 0-based index of the selected page, set in onPageSelected.
     */
    private int currentIndex;
    private String examId;
    /**
     * 0-based page shown first, read from the index extra.
     */
    private int startIndex;
    private ArrayList<Integer> testitemsIdList;
    private static String logTag3 = ExamPointActivity.class.getSimpleName();
    /**
     * Filled once in setupViewPager; the adapter holds this same list.
     */
    private List<ExamPointFragment2> fragments = new ArrayList<ExamPointFragment2>();
    private DrawerLayout drawerLayout;


    private Button returnButton;

    /**
     * Read in showGuideTips; true means the guide has not yet been dismissed.
     */
    private boolean showGuide;

    /**
     * Registered in onCreate and unregistered in onDestroy; asking for the page after the last one
     * leaves the pager on the last page, since ViewPager clamps the item.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //切换到下一个考点
            if (intent.getAction().equals("EXAMPOINT_NEXT_NOE")) {
                LogUtil.logWarning("ExamPointActivity", "INTENT_ACTION_EXAMPOINT_NEXT_NOE");
                int currentItem = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentItem + 1);
            }
        }
    };

    private void setupViewPager() {
        // One fragment per id in list order, so pager index i shows testitemsIdList.get(i).
        for (int i = 0; i < testitemsIdList.size(); i++) {
            // The constructor also keeps the id in the fragment's arguments, so a fragment the
            // system recreates keeps it.
            ExamPointFragment2 fragment = new ExamPointFragment2(testitemsIdList.get(i));
            fragments.add(fragment);
        }
        pagerAdapter = new ExamPointPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int postion) {
                // Turns the 0-based page into a 1-based title, e.g. page 2 with 5 items reads
                // (3/5).
                titleView.setText("考点详情(" + (postion + 1) + "/" + testitemsIdList.size() + ")");
                pagerAdapter.getFragment(postion);
                currentPosition = postion + 1;
                currentIndex = postion;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                LogUtil.logWarning(logTag3, "onPageScrolled----postion=" + arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // A non-zero start page fires onPageSelected, which updates the title and position fields;
        // for index 0 no callback fires and the title set in onCreate stays.
        viewPager.setCurrentItem(startIndex);
        showGuideTips();
    }

    @Override
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns the 1-based selected page, falling back to 1 while currentPosition is still 0.
     */
    public int getIndex() {
        if (currentPosition > 1) {
            return currentPosition;
        } else {
            return 1;
        }
    }

    public ImageView getIndexButton() {
        return indexButton;
    }

    /**
     * X in pixels of the last ACTION_DOWN, kept between events to measure the swipe.
     */
    float downX = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Swipe handling applies only on the last page; on other pages events go straight to the
        // normal dispatch.
        if (viewPager.getCurrentItem() == (testitemsIdList.size() - 1)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(logTag3, "--------ACTION_DOWN---------->");
                    downX = event.getX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    Log.i(logTag3, "--------ACTION_MOVE--------->");
                    // A leftward move of more than 400 px from the down point, e.g. down at 900
                    // and move at 450, opens the closed end drawer and returns false without
                    // dispatching the event.
                    if (downX - event.getX() > 400) {
                        //向左滑动打开目次页
                        Log.i(logTag3, "-------MOVE-----1-->");
                        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.openDrawer(Gravity.END);
                            return false;
                        }
                    } else if (downX - event.getX() < -300) {
                        //向右滑动关闭目次页
                        Log.i(logTag3, "--------MOVE------2--->");
                        // A rightward move of more than 300 px, e.g. down at 100 and move at 450,
                        // closes an open drawer; the event is still dispatched normally.
                        if (drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.closeDrawer(Gravity.END);
                            return super.dispatchTouchEvent(event);
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Serves the pre-built fragments from the shared list; FragmentPagerAdapter calls getItem only
     * for a position whose fragment the FragmentManager does not already hold.
     */
    class ExamPointPagerAdapter extends FragmentPagerAdapter {
        private List<ExamPointFragment2> fragments;

        public ExamPointPagerAdapter(FragmentManager fm, List<ExamPointFragment2> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public ExamPointFragment2 getFragment(int index) {
            return fragments.get(index);
        }

        @Override
        public Fragment getItem(int index) {
            return getFragment(index);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the list read from the extras itself.
     */
    public ArrayList<Integer> getPointIds() {
        return testitemsIdList;
    }

    /**
     * getCollectStates hands out this same map, so entries written by callers last as long as the
     * activity.
     */
    HashMap<Integer, Boolean> itemCheckedMap = new HashMap<>();

    public HashMap<Integer, Boolean> getCollectStates() {
        return itemCheckedMap;
    }

    public void showGuideTips() {
        // The guide appears only when a view with id ll_guide2 is already in the window, because
        // the overlay is added to that view's FrameLayout parent.
        View view = activity.getWindow().getDecorView().findViewById(R.id.ll_guide2);
        if (view != null) {
            // The flag defaults to true, so the guide shows until it has been dismissed once.
            showGuide = PreferenceUtil.getBoolean2(activity, "first_exam_details_Tips", "first_exam_details_Tips", true);
            if (showGuide) {

                ViewParent container = view.getParent();
                if (container instanceof FrameLayout) {

                    final FrameLayout layout = (FrameLayout) container;
                    final View guide = LayoutInflater.from(activity).inflate(R.layout.guide_exam_details, null);
                    // At 0.7 alpha the page shows through the full-size overlay.
                    guide.setAlpha((float) 0.7);
                    guide.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    guide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping removes the overlay and stores false, so later visits skip
                            // it.
                            layout.removeView(guide);
                            PreferenceUtil.putBoolean(activity, "first_exam_details_Tips", "first_exam_details_Tips", false);
                        }
                    });
                    layout.addView(guide);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();

                break;
            case R.id.return_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag3, "onCreate");
        // Registered before the layout is set and paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter("EXAMPOINT_NEXT_NOE");
        registerReceiver(updateReceiver, filter);
        setContentView(R.layout.activity_exam_point);
        Bundle bundle = getIntent().getExtras();
        examId = (String) bundle.get("id");
        // The extras must hold id as a String, index as an int and testitemsIdList as an Integer
        // list.
        startIndex = (int) bundle.get("index");
        testitemsIdList = bundle.getIntegerArrayList("testitemsIdList");

        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("考点详情" + "（1/" + testitemsIdList.size() + ")");

        indexButton = (ImageView) findViewById(R.id.tv_index);

        //滑动目次
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        returnButton = (Button) findViewById(R.id.return_back);
        returnButton.setOnClickListener(this);


        viewPager = (ViewPager) findViewById(R.id.viewpager_radio);
        // Finishes when the exam id is negative, there are no ids or the start index is negative,
        // and otherwise builds the pages; Integer.valueOf needs id to be numeric.
        if (Integer.valueOf(examId) < 0 || testitemsIdList.size() <= 0 || testitemsIdList == null || startIndex < 0) {
            finish();
        } else {
            LogUtil.logWarning(logTag3, "onCreate  ----id=" + examId + "--------testitemsIdList.size=" + testitemsIdList.size() + "---------postion=" + startIndex);
            setupViewPager();
        }
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy and carries no extras; the receiver is unregistered before
        // super.onDestroy.
        Intent intent = new Intent("UPDATA_FAVORITE_CENTER");
        sendBroadcast(intent);
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics page end and pause pair with the page start and resume calls in onResume.
        MobclickAgent.onPageEnd("考点详情");
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("考点详情");
        MobclickAgent.onResume(activity);
    }
}
