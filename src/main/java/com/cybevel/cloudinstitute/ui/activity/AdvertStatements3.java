/*
 * Shows a web page whose address and title come from the launching intent's "url" and "titleName"
 * extras, and registers this activity with the page's script bridge as "android" so the page can
 * start a purchase, cast a vote or share. A purchase starts in onIndexChanged: a quick-pay dialog
 * offers Alipay or WeChat, and each path posts to the server for an order, stores orderId and
 * isHandouts, then hands off to the payment SDK. Alipay results go back to the server through
 * requestAliPayCallback and then requestPayCallback. A broadcast with action "UPDATA_WEBVIEW_PAY"
 * calls onPaySuccess. On either route a purchase with isHandouts == 1 continues to the
 * address-selection screen with orderId, so the order response must fill those fields before any
 * payment result arrives.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.AliPayHandler;
import com.alipay.sdk.pay.demo.AliPayUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.listener.IndexCallback;
import com.cybevel.cloudinstitute.listener.CountCallback;
import com.cybevel.cloudinstitute.listener.ShareCallback;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.BulkPurchasing;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.WxOrderBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.util.JavaScriptinterface;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ToastHelper;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.rom.MiuiDetector;
import com.cybevel.cloudinstitute.util.rom.SmartBarDetector;
import com.cybevel.cloudinstitute.util.rom.StatusBarUtils;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.cybevel.cloudinstitute.view.dialog.QuickPayDialog;
import com.cybevel.cloudinstitute.wxapi.PayConfig;
import com.cybevel.cloudinstitute.wxapi.WXPayHelper2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AdvertStatements3 extends BaseActivity implements IndexCallback, CountCallback, ShareCallback {
    /**
     * Loaded into the WebView in onCreate and again after a successful vote; its host also decides
     * which links stay inside the WebView.
     */
    private String url = "";
    private String titleName;
    private WebView webView;
    private ImageView titleBackView;
    private TextView titleView;
    private QuickPayDialog quickPayDialog;
    /**
     * Id from the latest onIndexChanged call, sent as groupBuyingId when a WeChat order is
     * requested.
     */
    private int payId;
    /**
     * Overwritten by whichever order response arrived last, then used for the Alipay payment, the
     * server callback's transaction_id and the address screen.
     */
    private String orderId;
    private String subject;
    private float price;
    private int groupType;
    /**
     * A value of 1 sends the user to address selection after payment; set from the Alipay or
     * WeChat order response.
     */
    private int isHandouts;
    /**
     * Read once in onCreate, so a login made elsewhere is not seen until the activity is created
     * again; a value <= 0 sends voting to the login screen.
     */
    private int userId;
    private String localIp;
    private PayConfig payConfig;
    private ShareModel shareModel;
    private ShareBean shareBean;

    private void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }

    /**
     * Reports a payment result to the server. Only code 1 counts as success, and address selection
     * follows only when isHandouts is 1. Any other code shows the failure toast, and a network
     * error shows the network toast.
     */
    private void requestPayCallback(HashMap<String, String> paramMap) {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        GsonRequest<Base> gsonRequest = new GsonRequest<Base>(Request.Method.POST, "http://app-server.example/api/recharge/payback", Base.class, paramMap, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base base) {
                if (base.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----payCall---OK");
                    if (isHandouts == 1) {
                        startSelectAddress();
                    }
                } else {
                    ToastUtil.showSignToast(mContext, false, "支付失败!", null, null, null);
                    LogUtil.logWarning(TAG, "onResponse------payCall--BAD");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * 获取微信支付订单信息
     */
    private void requestGroupBuyingWxPay() {
        // The wait dialog is hidden in both the success and the error listener, so it never stays
        // up after the request ends.
        _waitDialog = DialogHelper.getWaitDialog(this, "去微信付款...");
        _waitDialog.show();
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Taken from the payId field stored by onIndexChanged, not from a parameter as in the
        // Alipay path.
        paramMap.put("groupBuyingId", String.valueOf(payId));
        paramMap.put("uid", String.valueOf(userId));
        paramMap.put("unitType", String.valueOf(1));
        paramMap.put("spbillCreateIp", String.valueOf(localIp));
        LogUtil.logWarning(TAG, "groupBuyingId" + "=" + payId);

        GsonRequest<WxOrderBean> gsonRequest = new GsonRequest<WxOrderBean>(Request.Method.POST, "http://app-server.example/api/wxpay/pay_group", WxOrderBean.class, paramMap, new Response.Listener<WxOrderBean>() {
            @Override
            public void onResponse(WxOrderBean wxOrderBean) {
                hideWaitDialog();
                // Only code 1 goes on to payment. Any other code, like a network error, ends with
                // a toast and no order fields are changed.
                if (wxOrderBean.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    handleWxOrder(wxOrderBean);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    ToastUtil.showToast(mContext, "网络连接失败，请重试!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * 处理微信订单
     */
    protected void handleWxOrder(WxOrderBean wxOrderBean) {
        // A null result map does nothing more; the wait dialog is already hidden by this point.
        // The fields are set before doWxPay so later steps, such as onPaySuccess, see this order's
        // values.
        PayConfig payConfig = wxOrderBean.getResultMap();
        if (payConfig != null) {
            isHandouts = payConfig.getIsHandouts();
            orderId = payConfig.getOrderId();
            setPayConfig(payConfig);
            doWxPay();
        }
    }

    /**
     * 进行微信支付
     */
    private void doWxPay() {
        // From handleWxOrder the config stored just before is non-null, so the toast branch does
        // not run on that path.
        if (payConfig != null) {
            WXPayHelper2 wxPayHelper = new WXPayHelper2(this);
            wxPayHelper.doPay(payConfig);
        } else {
            ToastUtil.showToast(mContext, "请检查网络，稍后重试！");
        }
    }


    /**
     * 获取支付宝订单
     */
    private void requestAliPayOrder(int groupBuyingId) {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("uid", String.valueOf(userId));
        paramMap.put("unitType", String.valueOf(1));
        paramMap.put("groupBuyingId", String.valueOf(groupBuyingId));
        LogUtil.logWarning(TAG, "groupBuyingId" + "=" + groupBuyingId);

        GsonRequest<BulkPurchasing> gsonRequest = new GsonRequest<BulkPurchasing>(Request.Method.POST, "http://app-server.example/api/aliopen/alipay/getCreatePayOrder", BulkPurchasing.class, paramMap, new Response.Listener<BulkPurchasing>() {
            @Override
            public void onResponse(BulkPurchasing groupBuyingOrder) {
                // Both checks are needed because handleGroupBuyingOrder reads getGroupBuying()
                // without a null check.
                if (groupBuyingOrder.getCode() == 1 && groupBuyingOrder.getGroupBuying() != null) {
                    LogUtil.logWarning(TAG, "getCreatePayOrder---onResponse----OK");
                    handleGroupBuyingOrder(groupBuyingOrder);
                } else {
                    LogUtil.logWarning(TAG, "getCreatePayOrder-----onResponse----BAD");
                    ToastUtil.showShortToast(mContext, "获取订单失败!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(mContext, "获取订单失败!");
                LogUtil.logWarning(TAG, "getCreatePayOrder----onErrorResponse" + error.toString());
            }
        });
        gsonRequest.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(gsonRequest);
    }

    /**
     * 进行支付宝支付
     */
    private void doAliPay() {
        // Payment results reach the aliPayHandler field below, which decides whether the server is
        // told.
        AliPayUtils aliPayUtils = new AliPayUtils(this, aliPayHandler);
        LogUtil.logWarning(TAG, "orderId=" + orderId + "----" + "subject=" + subject + "-----price=" + price + "----" + "notify_url=" + "http://notify.msp.hk/notify.htm");
        // Price and group type are sent as strings; for example a price of 99.5f becomes "99.5"
        // and a group type of 2 becomes "2".
        aliPayUtils.pay(orderId, subject, String.valueOf(groupType), String.valueOf(price), "http://notify.msp.hk/notify.htm");
    }


    /**
     * 处理订单
     */
    protected void handleGroupBuyingOrder(BulkPurchasing groupBuyingOrder) {
        // All fields are copied before doAliPay because it reads orderId, subject, groupType and
        // price, and a later callback reads orderId and isHandouts.
        orderId = groupBuyingOrder.getOrderId();
        subject = groupBuyingOrder.getGroupBuying().getGroup_name();
        price = groupBuyingOrder.getGroupBuying().getSelling_price();
        groupType = groupBuyingOrder.getGroupBuying().getGroup_type();
        isHandouts = groupBuyingOrder.getGroupBuying().getIs_handouts();
        doAliPay();
    }

    /***
     * 获取支付宝结果
     ***/
    AliPayHandler aliPayHandler = new AliPayHandler() {
        @Override
        protected void onFail(String resultStatus) {
            requestAliPayCallback(resultStatus);
            ToastHelper.showBlueToast("支付失败");
        }

        @Override
        protected void onChecking(String resultStatus) {
            ToastHelper.showBlueToast("支付确认中");
        }

        @Override
        protected void onSuccess(String resultStatus) {
            ToastHelper.showBlueToast("支付成功");
            requestAliPayCallback(resultStatus);
        }
    };

    /**
     * 开始选择地址
     */
    private void startSelectAddress() {
        Intent intent = new Intent(mContext, SelectAddress.class);
        // Tells SelectAddress which screen opened it; orderId ties the address to the paid order.
        intent.putExtra("type", getLocalClassName());
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /**
     * Runs when the payment broadcast arrives; it repeats the isHandouts check that
     * requestPayCallback makes for Alipay.
     */
    protected void onPaySuccess() {
        if (isHandouts == 1) {
            startSelectAddress();
        }
    }

    @Override
    public void onIndexChanged(int id) {
        LogUtil.logInfo(TAG, "-----onPay------>" + id);
        payId = id;
        quickPayDialog = new QuickPayDialog(this);
        quickPayDialog.setCancelable(true);
        quickPayDialog.setCanceledOnTouchOutside(true);
        quickPayDialog.setOnQuickOptionformClickListener(new QuickPayDialog.OnQuickOptionFormClick() {
            @Override
            public void onQuickOptionClick(View v) {
                handleQuickPayOption(v, id);
            }
        });
        quickPayDialog.show();
    }

    /**
     * The Alipay branch rejects ids <= 0 with a toast. The WeChat branch sends payId without that
     * check. A view id matching neither case does nothing.
     */
    protected void handleQuickPayOption(View v, int id) {
        switch (v.getId()) {
            case R.id.rl_payment_z: //支付宝
                if (id > 0) {
                    requestAliPayOrder(id);
                } else {
                    ToastHelper.showBlueToast("获取订单失败!");
                }
                break;

            case R.id.rl_payment_w: //微信支付
                requestGroupBuyingWxPay();
                break;
        }
    }

    /**
     * Sends the Alipay status together with the orderId stored by handleGroupBuyingOrder; the
     * payment time comes from TimeUtil at the moment the result arrives.
     */
    protected void requestAliPayCallback(String resultStatus) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("resultStatus", resultStatus);
        paramMap.put("payTime", TimeUtil.getCurrentTime());
        paramMap.put("transaction_id", orderId);
        paramMap.put("type", "alipay");
        paramMap.put("isCashBuy", String.valueOf(1));
        paramMap.put("uid", String.valueOf(userId));
        LogUtil.logWarning(TAG, "resultStatus=" + resultStatus + "------orderId=" + orderId + "goldActivityId-----=" + String.valueOf(-1));
        requestPayCallback(paramMap);

    }

    @Override
    public void onShare(String type, ShareBean shareBean) {
        this.shareBean = shareBean;
        shareModel.resetShareBean(shareBean);
        shareModel.startShare(type);
    }

    @Override
    public void onCountChanged(int pollId) {
        // Voting needs a logged-in user id; without one the login screen opens and no request is
        // sent.
        if (userId <= 0) {
            AccountNavigator.startLoginActivity(this);
        } else {
            RequestQueue requestQueue = BaseApplication.getRequestQueue();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("uid", String.valueOf(userId));
            paramMap.put("pollId", String.valueOf(pollId));
            LogUtil.logInfo(TAG, "--------hashMap--------->" + paramMap.toString());

            GsonRequest<Base> gsonRequest = new GsonRequest<Base>(Request.Method.POST, "http://app-server.example/api/user/vote/callback", Base.class, paramMap, new Response.Listener<Base>() {
                @Override
                public void onResponse(Base base) {
                    if (base.getCode() == 1) {
                        // Zero reward values are passed as null so the toast leaves them out; for
                        // example gold 5, experience 0 and points 0 pass "5", null, null.
                        // Reloading url refreshes the page so it can show the new vote.
                        ToastUtil.showSignToast(AdvertStatements3.this, true, "投票成功", base.getAddGoldValue() == 0 ? null : String.valueOf(base.getAddGoldValue()), base.getAddExperienceValue() == 0 ? null : String.valueOf(base.getAddExperienceValue()), base.getAddIntegralValue() == 0 ? null : String.valueOf(base.getAddIntegralValue()));
                        webView.loadUrl(url);
                    } else if (base.getCode() == 10001) {
                        ToastUtil.showSignToast(AdvertStatements3.this, true, "投票已截止", null, null, null);
                    } else if (base.getCode() == 10002) {
                        ToastUtil.showSignToast(AdvertStatements3.this, true, "每个用户仅能投票一次", null, null, null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            requestQueue.add(gsonRequest);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login1_back:
                finish();
                break;
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
     * exists.
     */
    private final BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATA_WEBVIEW_PAY")) {
                LogUtil.logWarning("WebViewAvtivity", "JeaCommon.INTENT_ACTION_UPDATA_WEBVIEW_PAY");
               onPaySuccess();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        titleName = bundle.getString("titleName");
        url = bundle.getString("url");

        // The action string must match exactly what the sender puts on the intent; the receiver
        // compares it with equals.
        IntentFilter filter = new IntentFilter("UPDATA_WEBVIEW_PAY");
        registerReceiver(userReceiver, filter);
        setContentView(R.layout.activity_degree_statements);
        shareModel = new ShareModel(this, shareBean);
        localIp = NetworkUtil.getLocalIp(mContext);
        LogUtil.logDebug(TAG, "------localIpAddress=" + localIp);
        LogUtil.logDebug(TAG, "------url=" + url);
        userId = BaseApplication.getInstance().getUserId();
        titleBackView = (ImageView) findViewById(R.id.login1_back);
        titleBackView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(StringUtil2.isEmpty(titleName) ? "" : titleName);
        webView = (WebView) findViewById(R.id.wv_statements);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // The same activity serves as all the callback interfaces the bridge takes; page scripts
        // reach it through the name "android".
        webView.addJavascriptInterface(new JavaScriptinterface(this, this, this, this), "android");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // A page on another host opens in the browser, so it never reaches the js interface.
                String host = Uri.parse(url).getHost();
                // Compares the link's host with the host of the first page. For example, if url is
                // on a.example, a network link to b.example opens in the browser, while a link on
                // a.example or a link that is not a network URL loads here.
                if (URLUtil.isNetworkUrl(url) && host != null
                        && !host.equalsIgnoreCase(Uri.parse(AdvertStatements3.this.url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of passing it to another app.
                webView.loadUrl(url);
                return true;
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(userReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page name and pause event match the start and resume calls in onResume.
        MobclickAgent.onPageEnd("首页轮播广告页");
        MobclickAgent.onPause(mContext);
        finish();
    }
    @Override
    protected int setTranslucentColor() {
        if (MiuiDetector.isMiui()) {
            StatusBarUtils.applyMode(this, 1);//透明toolbar中的content的image颜色
            return R.color.white; //toolbar的颜色
        }
        if (SmartBarDetector.hasSmartBar()) {
            StatusBarUtils.applyMode(this, 2);//透明toolbar中的content的image颜色
            return R.color.white; //toolbar的颜色
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.applyMode(this, 3);//透明toolbar中的content的image颜色
            return R.color.white; //toolbar的颜色
        }
        return R.color.linchartset; //版本小于 M 的 toolbar的颜色
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the same analytics page that onPause ends, so each resume and pause are logged as
        // a pair.
        MobclickAgent.onPageStart("首页轮播广告页");
        MobclickAgent.onResume(mContext);
    }

}
