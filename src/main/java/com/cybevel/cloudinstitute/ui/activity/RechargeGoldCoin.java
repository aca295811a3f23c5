/*
 * Runs a gold-coin recharge screen. onCreate registers a broadcast receiver, binds the views and
 * posts a request whose reply fills the balance, an order id and a grid of recharge packages.
 * Tapping a grid item copies that package's price, name, gold total and id into fields, and sets
 * packageSelected. Tapping the Alipay or WeChat row then pays with those fields. Alipay reports
 * back through alipayHandler, which sends gold and pay-result broadcasts. WeChat first posts for a
 * server order, then hands its PayConfig to WXPayHelper.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.AliPayHandler;
import com.alipay.sdk.pay.demo.AliPayUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.adapter.GoldAdapter;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.BalanceGlod;
import com.cybevel.cloudinstitute.data.PageGold;
import com.cybevel.cloudinstitute.data.WxOrderBean;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastHelper;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.KJScrollView;
import com.cybevel.cloudinstitute.view.MyGridView;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.cybevel.cloudinstitute.wxapi.PayConfig;
import com.cybevel.cloudinstitute.wxapi.WXPayHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金币充值页
 */
public class RechargeGoldCoin extends BaseActivity {

    /**
     * Tag shared by the log lines in the load request and the grid listener.
     */
    private String logTag = "RechargeGoldCoin";

    /**
     * Taken from BaseApplication in onCreate and sent as uid with both the package request and the
     * WeChat order request.
     */
    private int userId;
    /**
     * Local IP from NetworkUtil, read in onCreate only when a network is available, and sent as
     * spbillCreateIp when ordering a WeChat payment.
     */
    private String clientIp;
    /**
     * Filled by handleWxOrder from the WeChat order reply and read by startWxPay.
     */
    private PayConfig payConfig;
    /**
     * Comes from the package-list reply, not from a package, so every package paid in one visit
     * uses the same id; it is passed to Alipay and put in the PAY_BACK broadcast.
     */
    private String orderId;
    private String goodsName;
    private String totalGold;
    private String price;
    private String goldActivityId;
    /**
     * Set by a grid tap and cleared in onPause, so a package must be tapped again after the screen
     * has been paused.
     */
    private boolean packageSelected;
    /**
     * Read from preferences on each grid tap, with "" as the default; the analytics maps skip them
     * when empty.
     */
    String category;
    String entrance;

    private KJScrollView scrollView;
    private MyGridView gridView;
    private TextView goldBalanceText;
    private JeaEmptyLayout emptyLayout;
    private RelativeLayout alipayLayout;
    private RelativeLayout wechatLayout;
    private ImageView backButton;
    private List<PageGold> pageGolds;
    private GoldAdapter goldAdapter;

    /**
     * Must be registered before any payment starts; onCreate registers it with a filter for these
     * same two actions, and onDestroy unregisters it.
     */
    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {//充值页面广播

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();

            // equals on the action assumes every intent that reaches the receiver has an action;
            // the filter only admits the two actions it lists.
            if (intentAction.equals("RECHARGEGOLD_COLSE")) {
                LogUtil.logWarning("RechargeGoldCoin", "INTENT_ACTION_RECHARGEGOLD_COLSE");
                RechargeGoldCoin.this.finish();
            } else if (intentAction.equals(" RECHARGE_FAILURE")) {
                LogUtil.logWarning("RechargeGoldCoin", "INTENT_ACTION_RECHARGE_FAILURE");
                emptyLayout.setErrorType(JeaEmptyLayout.RECHARGE_FAILURE);
            }
        }
    };

    private void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }

    /**
     * Asks for the current balance and the package list (type 0 for this user). A code of 1 in the
     * reply fills the screen and hides the empty layout. Any other code, and any Volley error,
     * leave the empty layout showing a network error that the user can tap to retry.
     */
    private void loadGoldActivity() {
        // Focus is moved to the scroll view before the request is queued.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        RequestQueue queue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(0));
        params.put("uid", String.valueOf(userId));

        GsonRequest<BalanceGlod> request = new GsonRequest<BalanceGlod>(Request.Method.POST, "http://api.example/api/gold/gold_activity", BalanceGlod.class, params, new Response.Listener<BalanceGlod>() {
            @Override
            public void onResponse(BalanceGlod balanceGlod) {

                hideWaitDialog();
                // Only a code of 1 counts as success; the reply's other fields are read only in
                // that branch.
                if (balanceGlod.getCode() == 1) {
                    LogUtil.logWarning(logTag, "onResponse----OK");
                    showBalance(balanceGlod);
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                } else {
                    LogUtil.logWarning(logTag, "onResponse----BAD");
                    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                LogUtil.logWarning(logTag, "onErrorResponse" + error.toString());
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        //超时支持
        request.setRetryPolicy(new HttpRetryPolicy());

        queue.add(request);

    }

    /**
     * Must run before loadGoldActivity, because the response callbacks write to emptyLayout,
     * goldBalanceText and gridView. The empty layout starts in the loading state and stays there
     * until a reply arrives.
     */
    private void initViews() {
        scrollView = (KJScrollView) findViewById(R.id.kj_scoll);
        gridView = (MyGridView) findViewById(R.id.tab_gv);
        // A transparent selector removes the default press highlight, so the selected package is
        // shown only through the adapter's selected index.
        gridView.setSelector(new ColorDrawable(0));
        goldBalanceText = (TextView) findViewById(R.id.tv_menu2);
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);

        alipayLayout = (RelativeLayout) findViewById(R.id.rl_menu3);
        alipayLayout.setOnClickListener(this);

        wechatLayout = (RelativeLayout) findViewById(R.id.rl_menu4);
        wechatLayout.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);
        //点击布局加载数据
        emptyLayout.setOnRestListener(new ResetCallback() {

            @Override
            public void OnRest() {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                if (emptyLayout.isIs_Filuer()) {
                    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                    loadGoldActivity();
                } else {
                    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                    loadGoldActivity();
                }

            }
        });
    }

    /**
     * Registers the app id with the WeChat API, then requires both an installed WeChat app and a
     * supported API level; either missing makes the WeChat row show a toast instead of paying.
     */
    private boolean isWxInstalled() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * Reached through handleWxOrder once the server has returned a PayConfig; a null config only
     * produces a retry toast.
     */
    private void startWxPay() {
        if (payConfig != null) {
            WXPayHelper helper = new WXPayHelper(this);
            helper.doPay(payConfig);
        } else {
            ToastUtil.showToast(mContext, "请检查网络，稍后重试！");
        }
    }

    /**
     * Depends on showBalance having set orderId and on selectPackage having set goodsName,
     * totalGold and price. The Alipay result comes back through alipayHandler.
     */
    private void payWithAlipay() {
        AliPayUtils aliPayUtils = new AliPayUtils(this, alipayHandler);
        LogUtil.logWarning("CommodityOrder", "orderId=" + orderId + "----subject=" + goodsName + "-----price=" + price + "----notify_url=http://notify.msp.hk/notify.htm");
        aliPayUtils.pay(orderId, goodsName, totalGold, price, "http://notify.msp.hk/notify.htm");
    }

    /**
     * Sends several analytics events, shows a wait dialog and posts goldActivityId, uid and client
     * IP for a WeChat order. A reply with code 1 goes to handleWxOrder and then to startWxPay; any
     * other code, or a network error, closes the dialog and shows a toast.
     */
    private void payWithWechat() {
        HashMap<String, String> map = new HashMap<>();
        map.put("price", price);
        MobclickAgent.onEvent(mContext, "event_selected_alipay", map);
        final String seletecdCategory = PreferenceUtil.getString2(mContext, "seletecd_category", "");
        HashMap<String, String> map2 = new HashMap<>();
        map2.put("type", "微信");
        map2.put("category", String.valueOf(seletecdCategory));
        MobclickAgent.onEvent(mContext, "event_selected_recharge_success", map2);

        HashMap<String, String> map3 = new HashMap<>();
        if (!StringUtil2.isEmpty(category)) {
            map3.put("类目名称", category);
        }
        if (!StringUtil2.isEmpty(entrance)) {
            map3.put("入口", entrance);
        }
        map3.put("平台类型", "微信");
        map3.put("充值金额", price);
        MobclickAgent.onEvent(RechargeGoldCoin.this, "action_recharge_successfully", map3);
        // The dialog is stored in the inherited _waitDialog, so hideWaitDialog in either callback
        // can close it.
        _waitDialog  = DialogHelper.getWaitDialog(this,"去微信付款...");
        _waitDialog.show();
        RequestQueue queue = BaseApplication.getRequestQueue();
        Map<String, String> params = new HttpParamsMap();
        params.put("goldActivityId", String.valueOf(goldActivityId));
        params.put("uid", String.valueOf(userId));
        params.put("spbillCreateIp", String.valueOf(clientIp));
        GsonRequest<WxOrderBean> request = new GsonRequest<WxOrderBean>(Request.Method.POST, "https://api.example/api/wxpay/gotoWXPayOrder", WxOrderBean.class, params, new Response.Listener<WxOrderBean>() {
            @Override
            public void onResponse(WxOrderBean wxOrderBean) {

                hideWaitDialog();
                if (wxOrderBean.getCode() == 1) {
                    handleWxOrder(wxOrderBean);
                } else {
                    ToastUtil.showToast(mContext, "网络连接失败，请重试!");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        //超时支持
        request.setRetryPolicy(new HttpRetryPolicy());

        queue.add(request);
    }

    protected void sendGoldChangedBroadcast() {
        Intent intent = new Intent("CHANGE_GOLD");
        sendBroadcast(intent);
    }

    /**
     * Copies the tapped package into the fields that the payment calls read. The gold total
     * includes the bonus: gold 100 plus give_gold 20 gives totalGold "120". position must be a
     * valid index into pageGolds.
     */
    public void selectPackage(int position) {
        price = String.valueOf(pageGolds.get(position).getFee());

        goodsName = pageGolds.get(position).getName();

        int give_gold = pageGolds.get(position).getGive_gold();
        totalGold = String.valueOf(pageGolds.get(position).getGold() + give_gold);
        goldActivityId = String.valueOf(pageGolds.get(position).getId());
    }

    /**
     * Nothing changes when the reply has no package page. With a page, orderId and the balance
     * text are set, but the grid gets an adapter and a click listener only for a non-empty list;
     * with no list no package can be chosen, so neither pay button proceeds.
     */
    protected void showBalance(BalanceGlod balance) {


        if (balance.getPageGoldActivity() != null) {
            orderId = String.valueOf(balance.getOrderId());

            goldBalanceText.setText(String.valueOf(balance.getUserGold()));
            pageGolds = balance.getPageGoldActivity().getList();
            if (pageGolds != null && pageGolds.size() > 0) {
                goldAdapter = new GoldAdapter(mContext, pageGolds);
                gridView.setAdapter(goldAdapter);
                gridView.setOnItemClickListener(new GridItemClickListener());
            }
        }
    }

    /**
     * A reply without a result map is dropped with no message, and the wait dialog has already
     * been closed by the caller.
     */
    protected void handleWxOrder(WxOrderBean wxOrder) {
        PayConfig payConfig = wxOrder.getResultMap();
        if (payConfig != null) {
            setPayConfig(payConfig);
            startWxPay();
        }
    }

    /**
     * Only recordPayment in alipayHandler calls this, which is why type is fixed to alipay. It
     * carries the Alipay result status, the current time, orderId as the transaction id, and the
     * package id.
     */
    protected void sendPayResultBroadcast(String resultStatus) {
        Intent intent = new Intent("PAY_BACK");
        intent.putExtra("resultStatus", resultStatus);
        intent.putExtra("payTime", TimeUtil.getCurrentTime());
        intent.putExtra("transaction_id", orderId);
        intent.putExtra("goldActivityId", goldActivityId);
        intent.putExtra("type", "alipay");
        LogUtil.logWarning("CommodityOrder", "resultStatus=" + resultStatus + "------orderId=" + orderId + "goldActivityId-----=" + goldActivityId);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * The Alipay result callbacks. Success and failure both run recordPayment, so the gold and
     * PAY_BACK broadcasts go out in either case with the status attached. Only success closes the
     * screen. The checking state shows a toast and sends nothing.
     */
    private AliPayHandler alipayHandler = new AliPayHandler() {

        // Sends CHANGE_GOLD, UPDATA_GOLD and PAY_BACK in that order, then logs the Alipay
        // analytics events with the selected price and category.
        private void recordPayment(String resultStatus) {
            sendGoldChangedBroadcast();
            sendGoldUpdateBroadcast();
            sendPayResultBroadcast(resultStatus);
            HashMap<String, String> map = new HashMap<>();
            map.put("price", price);
            MobclickAgent.onEvent(mContext, "event_selected_alipay", map);
            final String seletecdCategory = PreferenceUtil.getString2(mContext, "seletecd_category", "");
            HashMap<String, String> map2 = new HashMap<>();
            map2.put("type", "支付宝");
            map2.put("category", String.valueOf(seletecdCategory));
            MobclickAgent.onEvent(mContext, "event_selected_recharge_success", map2);
            HashMap<String, String> map1 = new HashMap<>();
            if (!StringUtil2.isEmpty(category)) {
                map1.put("类目名称", category);
            }
            if (!StringUtil2.isEmpty(entrance)) {
                map1.put("入口", entrance);
            }
            map1.put("平台类型", "支付宝");
            map1.put("充值金额", price);
            MobclickAgent.onEvent(RechargeGoldCoin.this, "action_recharge_successfully", map1);
        }

        @Override
        protected void onSuccess(String resultStatus) {
            ToastHelper.showBlueToast("支付成功");
            recordPayment(resultStatus);
            finish();
        }

        @Override
        protected void onChecking(String resultStatus) {
            ToastHelper.showBlueToast("支付确认中");
        }

        @Override
        protected void onFail(String resultStatus) {
            // Switching to the failure layout keeps the screen open so the user can try again.
            emptyLayout.setErrorType(JeaEmptyLayout.RECHARGE_FAILURE);
            recordPayment(resultStatus);
            ToastUtil.showSignToast(mContext, false, "支付失败!", null, null, null);
        }
    };

    /**
     * Both pay rows log the chosen channel first, with price still null if no package has been
     * tapped. They pay only when packageSelected is true. WeChat also requires isWxInstalled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login1_back:
                finish();
                break;
            case R.id.rl_menu3: //支付宝支付
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("type", "支付宝");
                map1.put("loan", price);
                MobclickAgent.onEvent(mContext, "event_selected_recharge_loan", map1);
                // packageSelected, not price, guards payment, because onPause clears the flag but
                // leaves the earlier package's fields in place.
                if (packageSelected) {
                    HashMap<String, String> map4 = new HashMap<>();
                    if (!StringUtil2.isEmpty(category)) {
                        map4.put("类目名称", category);
                    }
                    if (!StringUtil2.isEmpty(entrance)) {
                        map4.put("入口", entrance);
                    }
                    map4.put("平台类型", "支付宝");
                    map4.put("充值金额", price);
                    MobclickAgent.onEvent(RechargeGoldCoin.this, "action_switch_recharge_channel", map4);
                    payWithAlipay();
                } else {
                    ToastHelper.showBlueToast("请选择套餐");
                }
                break;
            case R.id.rl_menu4: //微信支付
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "微信");
                map.put("loan", price);
                MobclickAgent.onEvent(mContext, "event_selected_recharge_loan", map);
                if (packageSelected) {
                    // The install check runs before any order request, so no server order is
                    // created when WeChat cannot handle it.
                    if (isWxInstalled()) {
                        HashMap<String, String> map5 = new HashMap<>();
                        if (!StringUtil2.isEmpty(category)) {
                            map5.put("类目名称", category);
                        }
                        if (!StringUtil2.isEmpty(entrance)) {
                            map5.put("入口", entrance);
                        }
                        map5.put("平台类型", "微信");
                        map5.put("充值金额", price);
                        MobclickAgent.onEvent(RechargeGoldCoin.this, "action_switch_recharge_channel", map5);
                        payWithWechat();
                    } else {
                        ToastHelper.showBlueToast("您还没有安装微信");
                    }
                } else {
                    ToastHelper.showBlueToast("请选择套餐");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Marks a package as chosen, refreshes category and entrance from preferences for the later
     * payment events, and logs the tapped amount. It then copies the package into the payment
     * fields and redraws the grid with the new selected index.
     */
    public class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            packageSelected = true;
            LogUtil.logWarning(logTag, "GridViewItemOnClick---position=" + position);
            HashMap<String, String> map = new HashMap<>();
            category = PreferenceUtil.getStringOrDefault(mContext, "seletecd_category", "seletecd_category", "");
            entrance = PreferenceUtil.getStringOrDefault(RechargeGoldCoin.this, "recharge_amount", "recharge_amount", "");
            LogUtil.logWarning(logTag, "seletecd_category=" + category);
            if (!StringUtil2.isEmpty(category)) {
                map.put("类目名称", category);
            }
            if (!StringUtil2.isEmpty(entrance)) {
                map.put("入口", entrance);
            }
            map.put("充值金额", String.valueOf(pageGolds.get(position).getFee()));
            String.valueOf(pageGolds.get(position).getFee());
            MobclickAgent.onEvent(RechargeGoldCoin.this, "action_switch_recharge_amount", map);
            // selectPackage must run before the user can pay, since the pay methods read the
            // fields it sets.
            selectPackage(position);
            // notifyDataSetChanged is needed so the grid redraws which cell is highlighted.
            goldAdapter.setSelectedIndex(position);
            goldAdapter.notifyDataSetChanged();
        }
    }

    protected void sendGoldUpdateBroadcast() {
        Intent intent = new Intent("UPDATA_GOLD");
        sendBroadcast(intent);
    }

    /**
     * The receiver is registered before the layout is set, so close and failure broadcasts are
     * handled from the start. clientIp is read only when a network is available, otherwise finish
     * is called. initViews runs before loadGoldActivity so the request callbacks have views to
     * update.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter("RECHARGEGOLD_COLSE");
        filter.addAction(" RECHARGE_FAILURE");
        registerReceiver(payReceiver, filter);
        setContentView(R.layout.activity_comm_order);
        userId = BaseApplication.getInstance().getUserId();
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            clientIp = NetworkUtil.getLocalIp(mContext);
        } else {
            finish();

        }

        initViews();
        loadGoldActivity();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("充值页面");
        MobclickAgent.onPause(mContext);
        packageSelected = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("充值页面");
        MobclickAgent.onResume(mContext);
    }
}
