package com.cybevel.cloudinstitute.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.ExchangeRuleAdapter;
import com.cybevel.cloudinstitute.base.DataBindingBaseActivity;
import com.cybevel.cloudinstitute.binding.ActivityIntegrationMarketBinding;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 积分商城: the mine tab opens it with no extras. It shows its layout under a title bar, with the
 * exchange rules listed by ExchangeRuleAdapter. No file names a backend call for the points or the
 * rules, so the screen loads nothing and the rule list stays empty.
 */
public class IntegrationMarketActivity extends DataBindingBaseActivity<ActivityIntegrationMarketBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integration_market;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("积分商城");
        getTitleBar().setVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        binding.listIntegrationRule.setAdapter(new ExchangeRuleAdapter(this,
                new ArrayList<String>(), R.layout.item_exchange_rule));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("积分商城");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("积分商城");
        MobclickAgent.onPause(this);
    }
}
