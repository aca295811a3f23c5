package com.cybevel.cloudinstitute.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.ExchangeRuleAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.DataBindingBaseActivity;
import com.cybevel.cloudinstitute.binding.ActivityIntegrationMarketBinding;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.IntegrationMarketBean;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分商城: shows the points the user holds and the exchange rules, and exchanges the points typed
 * in for study coins, one coin for every "rate" points.
 */
public class IntegrationMarketActivity extends DataBindingBaseActivity<ActivityIntegrationMarketBinding> {

    private int integral;
    private int rate;
    private List<String> rules = new ArrayList<String>();
    private ExchangeRuleAdapter ruleAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integration_market;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("积分商城");
        getTitleBar().setVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        binding.tvIntegrationIndication.setText("当前积分");
        ruleAdapter = new ExchangeRuleAdapter(this, rules, R.layout.item_exchange_rule);
        binding.listIntegrationRule.setAdapter(ruleAdapter);
        binding.editIntegrationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        });
        binding.tvExchangeNow.setOnClickListener(this);
        loadMarketInfo();
    }

    private void loadMarketInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        HttpUtil.post("http://api.example/api/integral/exchange_info", params,
                new HttpUtil.CallBack<IntegrationMarketBean>() {
                    @Override
                    public void onResponse(IntegrationMarketBean response) {
                        if (response == null || response.getCode() != 1) {
                            ToastUtil.showToast(IntegrationMarketActivity.this, "获取信息失败!");
                            return;
                        }
                        integral = response.getIntegral();
                        rate = response.getRate();
                        binding.tvValueIntegration.setText(String.valueOf(integral));
                        rules.clear();
                        if (response.getRules() != null) {
                            rules.addAll(response.getRules());
                        }
                        ruleAdapter.notifyDataSetChanged();
                        checkInput();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showToast(IntegrationMarketActivity.this, "获取信息失败,请检查网络!");
                    }
                });
    }

    /**
     * Points typed in, or 0 when the field is empty or not a number.
     */
    private int getInputIntegral() {
        try {
            return Integer.parseInt(binding.editIntegrationInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Shows the coins the typed points give and says what is wrong with them; true when they can
     * be exchanged.
     */
    private boolean checkInput() {
        int input = getInputIntegral();
        binding.tvCoinCount.setText(String.valueOf(rate > 0 ? input / rate : 0));
        String hint = "";
        if (input > integral) {
            hint = "积分不足";
        } else if (rate > 0 && input % rate != 0) {
            hint = "请输入" + rate + "的整数倍";
        }
        binding.tvIntegrationIndicator.setText(hint);
        return rate > 0 && input > 0 && hint.length() == 0;
    }

    private void exchange() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        params.put("integral", String.valueOf(getInputIntegral()));
        HttpUtil.post("http://api.example/api/integral/exchange", params, new HttpUtil.CallBack<Base>() {
            @Override
            public void onResponse(Base response) {
                if (response != null && response.getCode() == 1) {
                    ToastUtil.showRewardToast(IntegrationMarketActivity.this, "兑换成功!", response);
                    binding.editIntegrationInput.setText("");
                    loadMarketInfo();
                } else {
                    ToastUtil.showToast(IntegrationMarketActivity.this, "兑换失败!");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(IntegrationMarketActivity.this, "兑换失败,请检查网络!");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_exchange_rihgtnow) {
            if (getInputIntegral() <= 0) {
                binding.tvIntegrationIndicator.setText("请输入要兑换的积分");
            } else if (checkInput()) {
                exchange();
            }
        }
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
