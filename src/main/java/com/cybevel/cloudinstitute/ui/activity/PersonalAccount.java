/*
 * Shows the signed-in user's gold balance above two swipeable tabs: a recharge log and an order
 * history. The balance is fetched from the user_info service with Volley on create, on every
 * resume, and whenever an "UPDATA_GOLD" broadcast arrives. The broadcast path also posts an
 * account event on EventBus. The receiver is registered in onCreate and unregistered in onDestroy,
 * so the two calls must stay paired. The recharge link writes a preference value and then opens
 * RechargeGoldCoin.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrovan.view.indicator.Indicator;
import com.selrovan.view.indicator.IndicatorViewPager;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragment;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.UserInfo;
import com.cybevel.cloudinstitute.event.AnyEventType;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.ui.fragment.OrderHistoryFragment;
import com.cybevel.cloudinstitute.ui.fragment.RechargeLogFragment;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人账户
 */
public class PersonalAccount extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Log tag used inside the request callbacks; the receiver logs with a literal of the same
     * text.
     */
    public String tag = "PersonalAccount";

    private ImageView backButton;
    private TextView goldText;
    private TextView rechargeText;
    private Indicator tabIndicator;
    private ViewPager contentPager;

    private IndicatorViewPager tabHelper;
    private LayoutInflater inflater;
    /**
     * Indexed by tab position in getViewForTab, so its order and length must match tabFragments.
     */
    private String[] tabTitles = {"充值记录", "消费记录"};
    private List<BaseFragment> tabFragments = new ArrayList<BaseFragment>();

    private int loginUid;
    private HashMap<String, String> paramMap = new HashMap<>();

    /**
     * Runs on the main thread for each matching broadcast while the activity exists, so it can
     * update goldText even when this screen is not in front.
     */
    private final BroadcastReceiver goldReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("UPDATA_GOLD")) {
                LogUtil.logWarning("PersonalAccount", "INTENT_ACTION_UPDATA_GOLD");
                loadUserInfo();
                // The event is posted immediately after the request is queued, not after the new
                // balance arrives.
                postAccountChangedEvent();
            }
        }
    };

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        RequestQueue queue = BaseApplication.getRequestQueue();
        HashMap<String, String> resultMap = new HashMap<String, String>();
        // The uid is read from the application at request time rather than from loginUid, so it
        // follows the current login.
        resultMap.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));

        GsonRequest<UserInfo> gsonRequest = new GsonRequest<UserInfo>(Request.Method.POST,
                "http://service.example/api/user/user_info", UserInfo.class, resultMap, new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                // Only code 1 counts as success. Any other code, like a transport error, resets
                // the balance to "0.0" and shows the same network toast.
                if (userInfo.getCode() == 1) {
                    LogUtil.logWarning(tag, "getUserInfo---onResponse----OK");

                    // 金币余额
                    goldText.setText(String.valueOf(userInfo.getUser().getUserGold()));
                } else {
                    LogUtil.logWarning(tag, "getUserInfo----onResponse---BAD");
                    goldText.setText(String.valueOf(0.0));
                    ToastUtil.showToast(activity, "获取信息失败,请检查网络!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWarning(tag, "onErrorResponse" + volleyError.toString());
                goldText.setText(String.valueOf(0.0));
                ToastUtil.showToast(activity,"获取信息失败,请检查网络!");
            }
        });

        gsonRequest.setRetryPolicy(new HttpRetryPolicy());

        // Volley delivers both listeners on the main thread, which is why they touch goldText
        // directly.
        queue.add(gsonRequest);

    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        Resources res = getResources();

        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);

        goldText = (TextView) findViewById(R.id.tv_conins);
        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        rechargeText.setOnClickListener(this);

        tabIndicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
        contentPager = (ViewPager) findViewById(R.id.vp_content_center);

        // The orange ColorBar marks the selected tab under the indicator.
        tabIndicator.setScrollBar(new com.selrovan.view.indicator.slidebar.ColorBar(activity,
                ResourceUtil.getColor(R.color.tab_main_text_orange), 5));

        // Position 0 is the recharge log and position 1 the order history, matching tabTitles.
        tabFragments.add(new RechargeLogFragment());
        tabFragments.add(new OrderHistoryFragment());

        int normalColor = res.getColor(R.color.tab_main_text1);
        int selectColor = res.getColor(R.color.tab_top_text_1);
        tabIndicator.setOnTransitionListener(new com.selrovan.view.indicator.transition.OnTransitionTextListener().setColor(normalColor,
                selectColor).setSize(16.0F, 16.0F));

        // A limit of 2 keeps both pages loaded, so switching tabs does not rebuild either
        // fragment.
        contentPager.setOffscreenPageLimit(2);

        tabHelper = new IndicatorViewPager(tabIndicator, contentPager);

        // Set before the adapter is attached, because getViewForTab inflates tab views with it.
        inflater = LayoutInflater.from(activity);
        tabHelper.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * 打开充值界面
     */
    private void openRechargePage() {
        // Writes the string "我的账户" through PreferenceUtil under the "recharge_amount" names before
        // the recharge screen starts.
        PreferenceUtil.putString(activity, "recharge_amount", "recharge_amount", "我的账户");
        Intent intent = new Intent(activity, RechargeGoldCoin.class);
        Bundle bundle = new Bundle();

        // The bundle is empty, so RechargeGoldCoin receives no extras from here.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void postAccountChangedEvent() {
        // Posts an AnyEventType built with 5000 on the default bus, once for each gold-update
        // broadcast.
        EventBus.getDefault().post(new AnyEventType(5000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login1_back:
                finish();
                break;
            case R.id.tv_recharge:
                openRechargePage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter mFilter = new IntentFilter("UPDATA_GOLD");
        // Kept for the activity's whole lifetime. Moving this registration without moving the
        // unregister in onDestroy would leak the receiver or make unregisterReceiver throw
        // IllegalArgumentException.
        registerReceiver(goldReceiver, mFilter);

        setContentView(R.layout.activity_personal_account);

        loginUid = BaseApplication.getInstance().getUserId();

        initViews();
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(goldReceiver);
    }

    @Override
    protected void onResume() {
        // Together with the call in onCreate, a fresh launch sends the balance request twice; each
        // later return to the screen refreshes it once.
        loadUserInfo();

        super.onResume();
    }

    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private BaseFragment cachedFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Always 2, because initViews adds exactly two fragments once per onCreate.
            return tabFragments.size();
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Returns the prebuilt instance for the position instead of creating one, so the pages
            // reuse the fragments held in tabFragments.
            if (cachedFragment == null) {
                cachedFragment = tabFragments.get(position);
            }
            return tabFragments.get(position);
        }

        @Override
        public View getViewForTab(int position, View cache, ViewGroup parent) {
            // cache holds a previously inflated tab view when the indicator reuses one; a new view
            // is inflated only when it is null.
            TextView tab = (TextView) cache;
            if (tab == null) {
                tab = (TextView) inflater.inflate(R.layout.tab_top, parent, false);
            }

            tab.setText(tabTitles[position]);

            return tab;
        }
    }
}
