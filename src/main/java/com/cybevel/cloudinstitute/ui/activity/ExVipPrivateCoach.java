/*
 * Hosts two tabs over a ViewPager: an ExamVipAnswerFragment and an ExamAnswerFragment, both built
 * for the test item id, title and index from the launching intent. The title bar's right-hand text
 * asks a question on the current tab. The intent's "type" selects the starting tab and sets
 * askTypeIndex, which onIndicatorPageChange keeps equal to the shown tab. Tab 0 checks login and
 * then the VIP flag, while the other tab checks login only. Public setters let other code supply
 * the VIP flag and the VIP page address, which askWithVip and openVipWebPage then read.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.fragment.BaseFragment;
import com.selrovan.view.indicator.IndicatorPagerHelper;
import com.selrovan.view.indicator.IndicatorView;
import com.selrovan.view.indicator.slidebar.ColorScrollBar;
import com.selrovan.view.indicator.transition.TabTextStyler;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.ui.fragment.ExamAnswerFragment;
import com.cybevel.cloudinstitute.ui.fragment.ExamVipAnswerFragment;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.view.dialog.BuyVipDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExVipPrivateCoach extends BaseFragmentActivity implements IndicatorPagerHelper.OnPageChangeListener {
    private String titleName;
    private String testItemId;
    /**
     * index is passed to both fragments; type is the starting tab and the first ask type.
     */
    private int index, type;
    private BuyVipDialog.Builder dialogBuilder;
    private String url;
    private boolean vip = false;
    private boolean submitEnabled = false;
    private int selectedIndex;

    private IndicatorView indicatorView;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private LayoutInflater inflater;
    private String[] tabTitles = {"VIP私教", "问答"};
    private IndicatorPagerHelper indicatorHelper;
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * 0 routes the ask action through the VIP checks; any other value routes to the ordinary ask
     * screen.
     */
    private int askTypeIndex = 0;

    private ImageView backButton;
    private Context context;
    private String TAG = ExVipPrivateCoach.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_private_coach);
        context = this;
        Bundle extras = getIntent().getExtras();
        testItemId = (String) extras.get("id");
        // "type" and "index" are cast to int from the extras.
        type = (int) extras.get("type");
        titleName = (String) extras.get("titleName");
        index = (int) extras.get("index");
        if (titleName == null || testItemId == null) {
            finish();
        }
        // Starts equal to the initial tab, so a tap made before any page change matches the shown
        // tab.
        askTypeIndex = type;
        initViews();
    }

    private void initViews() {
        Resources resources = getResources();
        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.tv_right);
        titleText.setOnClickListener(this);

        indicatorView = (IndicatorView) findViewById(R.id.fragment_tabmain_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_content_center);
        int sColor = ResourceUtil.getColor(R.color.c_exampoint_indicator);
        indicatorView.setScrollBar(new ColorScrollBar(context, sColor, 5));

        // The list order sets the tab order and must line up with tabTitles; askTypeIndex 0 relies
        // on the VIP fragment being first.
        fragments.add(new ExamVipAnswerFragment(testItemId, titleName, index));
        fragments.add(new ExamAnswerFragment(testItemId, titleName, index));

        // Normal and selected values are equal, so tab text looks the same whether or not its tab
        // is selected.
        float normalSize = 16.0F;
        float selectedSize = 16.0F;
        int normalColor = resources.getColor(R.color.c_ask_community_top);
        int selectedColor = resources.getColor(R.color.c_ask_community_top);
        indicatorView.setOnTransitionListener(new TabTextStyler().setColorRange(normalColor, selectedColor)
                .setSizeRange(normalSize, selectedSize));
        // With only two pages, a limit of 2 keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);
        indicatorHelper = new IndicatorPagerHelper(indicatorView, viewPager);
        inflater = LayoutInflater.from(context);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        indicatorHelper.setAdapter(pagerAdapter);
        // type must be 0 or 1 to name an existing tab.
        indicatorHelper.setCurrentItem(type, true);
        indicatorHelper.setOnIndicatorPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onIndicatorPageChange(int oldPosition, int newPosition) {
        // Records the new tab as the ask type, so the title-bar action always follows the visible
        // page.
        indicatorHelper.setCurrentItem(newPosition, true);
        askTypeIndex = newPosition;
    }

    /**
     * Pages come from the prebuilt fragments list, so the page count equals its size. Tab views
     * reuse convertView and take their titles from tabTitles by position.
     */
    private class TabPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        private BaseFragment curFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            if (curFragment == null) {
                curFragment = fragments.get(position);
            }

            return (Fragment) fragments.get(position);
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            TextView button;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }

            button = (TextView) convertView;
            button.setText(tabTitles[position]);

            return button;
        }
    }

    public void setCertifiedTeacher(int index) {
        this.selectedIndex = index;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipIntroducePath(String url) {
        this.url = url;
    }

    public void setAssistant(boolean submitEnabled) {
        this.submitEnabled = submitEnabled;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * Does nothing until a non-empty address has been set through setVipIntroducePath. Otherwise
     * it appends the user id and current category as query parameters and opens the result in the
     * web view screen.
     */
    public void openVipWebPage() {
        if (!StringUtil2.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewAvtivity.class);
            String targetUrl = url + "?uid=" + BaseApplication.getInstance().getUserId() +
                    "&category_id=" + BaseApplication.getInstance().getCurrentIndex();
            LogUtil.logInfo(TAG, targetUrl);
            intent.putExtra("URL", targetUrl);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login1_back:
                finish();
                break;
            case R.id.tv_right:
                HashMap<String, String> map = new HashMap<>();
                map.put("testitem_id", String.valueOf(testItemId));
                // The analytics event records which tab the question came from before the matching
                // ask flow runs.
                if (askTypeIndex == 0) {
                    map.put("ask_type", "VIP私教");
                    MobclickAgent.onEvent(this, "action_putQuestions_examiPoint", map);
                    askWithVip();
                } else {
                    map.put("ask_type", "考点问答");
                    MobclickAgent.onEvent(this, "action_putQuestions_examiPoint", map);
                    askNormal();
                }
                break;
        }
    }

    /**
     * Not logged in leads to a toast and the login screen. Logged in without VIP shows the buy
     * dialog. Only a VIP opens the VIP ask screen, with request code 1 and type 1.
     */
    private void askWithVip() {
        if (BaseApplication.getInstance().isLoggedIn()) {
            if (vip) {
                Intent intent = new Intent(context, AddAnswerVipAsk.class);
                intent.putExtra("id", String.valueOf(testItemId));
                intent.putExtra("type", 1);
                LogUtil.logError(TAG, "onClick ---- enterVipAddAsk");
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
            } else {
                showVipDialog();
            }
        } else {
            ToastUtil.showToast(context, R.string.unlogin);
            AccountNavigator.startLoginActivity(context);
        }
    }

    /**
     * Requires login only, and opens the ordinary ask screen with request code 0.
     */
    private void askNormal() {
        if (BaseApplication.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, AddAnswerAsk.class);
            intent.putExtra("id", String.valueOf(testItemId));
            LogUtil.logError(TAG, "onClick ---- enterAddAsk");
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.in_trans, R.anim.out_trans);
        } else {
            ToastUtil.showToast(context, R.string.unlogin);
            AccountNavigator.startLoginActivity(context);
        }
    }

    /**
     * A new dialog is built on each call. The positive button only dismisses it, and the negative
     * button opens the VIP page and then dismisses.
     */
    private void showVipDialog() {
        dialogBuilder = new BuyVipDialog.Builder(context);
        dialogBuilder.setTitle("温馨提示");
        dialogBuilder.setMessage("您需要申请成为vip后才可以提问哦");
        dialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("成为VIP", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openVipWebPage();
                dialog.dismiss();
            }
        });

        dialogBuilder.create().show();
    }
}
