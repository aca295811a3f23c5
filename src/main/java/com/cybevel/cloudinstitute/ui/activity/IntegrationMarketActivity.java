/*
 * One send method serves both the first load and the exchange. It picks the endpoint and the
 * "integral" parameter by whether points is null. The load stores the rate that the text watcher
 * uses and fills the rule list. Every successful response refreshes the points and gold shown.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.ExchangeRuleAdapter;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.DataBindingBaseActivity;
import com.cybevel.cloudinstitute.binding.ActivityIntegrationMarketBinding;
import com.cybevel.cloudinstitute.data.IntegrationMarketBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.SimpleTextWatcher;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 积分商城: the mine tab opens it with no extras. It loads the user's points, gold, the exchange
 * rate (points for one 学金币) and the rules, shows what the typed points come to, and exchanges
 * them; a done exchange shows the new figures and sends UPDATA_GOLD.
 */
public class IntegrationMarketActivity extends DataBindingBaseActivity<ActivityIntegrationMarketBinding> {

    /**
     * Stays 0 until the info load succeeds; the watcher treats 0 as nothing exchangeable instead
     * of dividing by it.
     */
    private int rate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integration_market;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("积分商城");
        getTitleBar().setVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        // An empty adapter is set first, so the list has an adapter before the response brings the
        // rules.
        binding.listIntegrationRule.setAdapter(new ExchangeRuleAdapter(this,
                new ArrayList<String>(), R.layout.item_exchange_rule));
        binding.editIntegrationInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Integer division rounds down: with a rate of 100, typing 250 shows 2 学金币, and an
                // empty field shows 0.
                int gold = s.length() == 0 || rate == 0 ? 0 : Integer.parseInt(s.toString()) / rate;
                binding.tvIntegrationIndicator.setText("可兑换" + gold + "学金币");
            }
        });
        binding.tvExchangeNow.setOnClickListener(this);
        // null means load the market info, not exchange.
        send(null);
    }

    /**
     * Loads the market when points is null, else exchanges the points.
     */
    private void send(final String points) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        if (points != null) {
            // Sent as typed; nothing here checks it against the balance or the rate.
            params.put("integral", points);
        }
        String url = points == null ? "http://api.example/api/integral/exchange_info"
                : "http://api.example/api/integral/exchange";
        GsonRequest<IntegrationMarketBean> request = new GsonRequest<IntegrationMarketBean>(Request.Method.POST, url,
                IntegrationMarketBean.class, params, new Response.Listener<IntegrationMarketBean>() {
            @Override
            public void onResponse(IntegrationMarketBean bean) {
                if (bean.getCode() != 1) {
                    // A failed load shows a fixed message, while a failed exchange shows the
                    // server's own msg.
                    ToastUtil.showSignToast(activity, false, points == null ? "获取信息失败!" : bean.getMsg(),
                            null, null, null);
                    return;
                }
                // Both modes update the points and gold from the response.
                binding.tvValueIntegration.setText(String.valueOf(bean.getIntegral()));
                binding.tvCoinCount.setText("学金币 " + bean.getUserGold());
                if (points == null) {
                    rate = bean.getRate();
                    binding.listIntegrationRule.setAdapter(new ExchangeRuleAdapter(activity,
                            bean.getRules(), R.layout.item_exchange_rule));
                } else {
                    // Clearing the field fires the watcher, which resets the preview to 0.
                    binding.editIntegrationInput.setText("");
                    ToastUtil.showSignToast(activity, true, "兑换成功!", null, null, null);
                    sendBroadcast(new Intent("UPDATA_GOLD"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showSignToast(activity, false, (points == null ? "获取信息失败" : "兑换失败")
                        + ",请检查网络!", null, null, null);
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        BaseApplication.getRequestQueue().add(request);
    }

    @Override
    public void onClick(View view) {
        String points = binding.editIntegrationInput.getText().toString();
        // Only an empty field is stopped here; any other text goes to send.
        if (points.length() == 0) {
            ToastUtil.showSignToast(this, false, "请输入要兑换的积分", null, null, null);
        } else {
            send(points);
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
