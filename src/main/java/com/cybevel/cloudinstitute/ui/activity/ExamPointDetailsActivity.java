/*
 * Hosts three ExamPointFragment tabs for one package in a ViewPager linked to an IndicatorView,
 * with the title and package id read from the launching intent. onCreate builds the fragments with
 * the package id and the values 2, 0 and 1, paired by position with tabTitles, and hands them to
 * TabPagerAdapter through IndicatorPagerHelper. When the refresh broadcast arrives, it does not
 * reload anything itself; instead it posts an EventBus event with code 6000 for any subscriber.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.view.indicator.IndicatorPagerHelper;
import com.selrovan.view.indicator.IndicatorView;
import com.selrovan.view.indicator.slidebar.ColorScrollBar;
import com.selrovan.view.indicator.transition.TabTextStyler;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.event.AnyEventType;
import com.cybevel.cloudinstitute.ui.fragment.ExamPointFragment;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ExamPointDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LayoutInflater inflater;
    private ImageView backButton;
    private TextView titleView;
    private IndicatorView indicator;
    private IndicatorPagerHelper indicatorHelper;
    private ViewPager viewPager;
    private Context context;
    private static String errorTextName = ErroeTextActivity.class.getSimpleName();
    private String titleName;
    private int packageId;
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Tab labels by position; their order must match the order in which tabFragments is filled in
     * onCreate.
     */
    private String[] tabTitles = new String[]{"全部考点", "未掌握", "已掌握"};

    /**
     * Prebuilt tab pages; the adapter returns entries from this list and never creates pages
     * itself.
     */
    private List<BaseFragment> tabFragments = new ArrayList<>();
    private int uid;

    /**
     * 某些时刻刷新
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATA_EXAMPOINT_DETAILS")) {
                // Despite the method name, this posts event code 6000 on the default EventBus,
                // which is how a refresh reaches the subscribers.
                getSimpleActivityName();
                LogUtil.logWarning("ExamPointDetailsActivity", "JeaCommon.INTENT_ACTION_UPDATA_EXAMPOINT_DETAILS");
            }
        }
    };

    protected void getSimpleActivityName() {
        EventBus.getDefault().post(new AnyEventType(6000));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter("UPDATA_EXAMPOINT_DETAILS");
        // Registered before the views are built and unregistered in onDestroy, matching the
        // activity's lifetime.
        registerReceiver(updateReceiver, intentFilter);
        setContentView(R.layout.activity_exam_point_details_new);
        context = this;
        Bundle bundle = getIntent().getExtras();
        titleName = bundle.getString("titleName");
        uid = BaseApplication.getInstance().getUserId();
        // Same parsing rule as the list screen: the "id" extra must be a decimal String, or
        // Integer.valueOf throws.
        String temp = (String) bundle.get("id");
        packageId = Integer.valueOf(temp).intValue();
        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(titleName);
        viewPager = (ViewPager) this.findViewById(R.id.vp_content_center);
        indicator = (IndicatorView) findViewById(R.id.fragment_tabmain_indicator);

        int selectColor = ResourceUtil.getColor(R.color.tab_main_text_orange);
        indicator.setScrollBar(new ColorScrollBar(this, selectColor, 5));

        // The order of these adds sets the tab order; the second argument is passed through
        // unchanged to ExamPointFragment.
        tabFragments.add(ExamPointFragment.newInstance(packageId, 2));
        tabFragments.add(ExamPointFragment.newInstance(packageId, 0));
        tabFragments.add(ExamPointFragment.newInstance(packageId, 1));

         int normalColor = getResources().getColor(R.color.tab_main_text1);
         int selectColor1 = getResources().getColor(R.color.tab_top_text_1);
        // Start and end sizes are both 16, so only the text color changes while switching tabs.
        indicator.setOnTransitionListener(new TabTextStyler().setColorRange(
                normalColor, selectColor1).setSizeRange(16.0F, 16.0F));

        // With three pages and a limit of 3, every page stays attached, so switching tabs does not
        // recreate fragments.
        viewPager.setOffscreenPageLimit(3);// 至多3页为同一实体加载
        indicatorHelper = new IndicatorPagerHelper(indicator, viewPager);
        inflater = LayoutInflater.from(this);
        // inflater must be set before this call, because the adapter's getViewForTab uses it to
        // build the tab views.
        indicatorHelper.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    private class TabPagerAdapter extends
            IndicatorPagerHelper.IndicatorPagerAdapter {
        private BaseFragment currentFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            if (currentFragment == null) {
                currentFragment = tabFragments.get(position);
            }
            // Returns the same prebuilt instance for a position each time it is asked.
            return (Fragment) tabFragments.get(position);
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses convertView when given one; the tab_top layout's root must be a TextView, or
            // the cast below throws ClassCastException.
            TextView textView;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            textView = (TextView) convertView;
            textView.setText(tabTitles[position]);
            return textView;
        }
    }
}
