/*
 * Hosts a two-page pager, with exam points on page 0 and past-year papers on page 1, and keeps it
 * in step with a radio group owned by MainActivity. Swiping to a page checks the matching radio
 * button and logs an analytics event. A choice in the activity's filter moves the pager through a
 * PositionCallback. A receiver registered in onCreate and removed in onDestroy switches pages, or
 * asks the activity to show another tab, in response to broadcasts, and initialTab picks the
 * opening page.
 */
package com.cybevel.cloudinstitute.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.listener.PositionCallback;
import com.cybevel.cloudinstitute.ui.activity.MainActivity;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudyFragment extends BaseFragment implements View.OnClickListener {

    public static String TAG2 = StudyFragment.class.getSimpleName();
    private MainActivity activity;
    private RadioGroup tabGroup;

    /**
     * Public so other classes can move the pager; the receiver checks it for null because it is
     * registered in onCreate, before onCreateView assigns the pager.
     */
    public ViewPager viewPager;

    private int selectedTab;
    /**
     * Set only by the one-argument constructor; a value of 1 opens page 0, 2 opens page 1, and
     * anything else opens page 0.
     */
    private int initialTab;

    public StudyFragment() {
    }

    public StudyFragment(int initialTab) {
        this.initialTab = initialTab;
    }

    @Override
    public void onClick(View view) {

    }

    private final BroadcastReceiver examReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // EXAMEPO_CHANGED opens page 0, the exam points, and OYEARS_CHANGED opens page 1, the
            // past years.
            if (action.equals("EXAMEPO_CHANGED")) {
                LogUtil.logWarning("MainActivity", "EXAMEPO_CHANGED");

                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            } else if (action.equals("OYEARS_CHANGED")) {
                LogUtil.logWarning("MainActivity", "OYEARS_CHANGED");

                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
            } else if (action.equals("intent_action_selected_home")) {
                // Casts the host to MainActivity and passes showTab(1, 0) on unchanged.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showTab(1, 0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册广播监听
        IntentFilter intentFilter = new IntentFilter("EXAMEPO_CHANGED");
        intentFilter.addAction("OYEARS_CHANGED");
        intentFilter.addAction("intent_action_selected_home");
        // Registered on the host activity and unregistered in onDestroy, so the receiver lives
        // exactly as long as this fragment.
        getActivity().registerReceiver(examReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exame, null);
        activity = (MainActivity) getActivity();
        // The radio group comes from the activity, so onCreateView requires a MainActivity host
        // that has already created it.
        tabGroup = activity.getOrderRadioGroup();

        selectedTab = activity.getSelectedCategoryId();

        viewPager = (ViewPager) view.findViewById(R.id.vp_exame);
        OverYearsIndexFragment overYearsFragment = new OverYearsIndexFragment();
        ExamPointFragment3 examPointFragment = new ExamPointFragment3();

        // List order defines the page indices, with exam points first and past years second,
        // matching radio button indices 0 and 1.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(examPointFragment);
        fragments.add(overYearsFragment);
        // 注册FragmentManager适配器
        viewPager.setAdapter(new ExamPagerAdapter(getChildFragmentManager(), fragments));
        // 切换标签监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> map = new HashMap<String, String>();
                switch (position) {
                    case 0:
                        // The children at index 0 and 1 of the group must be RadioButtons, or the
                        // cast throws ClassCastException.
                        RadioButton radioButton0 = (RadioButton) tabGroup.getChildAt(0);
                        radioButton0.setChecked(true);

                        map.put("tab", "考点");
                        // Each switch reports the event "action_switch_study" with a "tab" entry
                        // naming the page now shown.
                        MobclickAgent.onEvent(getActivity(), "action_switch_study", map);
                        break;
                    case 1:
                        RadioButton radioButton1 = (RadioButton) tabGroup.getChildAt(1);
                        radioButton1.setChecked(true);

                        map.put("tab", "历年真题");
                        MobclickAgent.onEvent(getActivity(), "action_switch_study", map);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // This is the reverse direction: a radio choice in the activity arrives here as a
        // position, and positions other than 0 and 1 are ignored.
        activity.setOrderFilter(new PositionCallback() {
            @Override
            public void onPositionSelected(int position) {
                switch (position) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        // For example, initialTab 2 opens the past-year page, while the default 0 from the
        // no-argument constructor opens exam points.
        switch (initialTab) {
            case 1:
                viewPager.setCurrentItem(0);
                break;
            case 2:
                viewPager.setCurrentItem(1);
                break;
            default:
                viewPager.setCurrentItem(0);
                break;
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(examReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fixed page name, paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("学习");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("学习");
    }

    class ExamPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages are read straight from the list built in onCreateView, so getItem(i) returns the
         * same instance each time it is called.
         */
        private List<Fragment> fragments;

        public ExamPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
