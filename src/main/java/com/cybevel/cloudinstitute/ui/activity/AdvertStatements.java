/*
 * Shows a web page from the launching intent in a WebView and lets that page's JavaScript trigger
 * payment, sharing and voting. onCreate must run first: it reads the title, URL and user id,
 * creates the share model and registers the pay receiver. It also hands this activity to the
 * JavaScript bridge object as "android". A payment starts in onIndexChanged, which opens a dialog
 * with two options. Alipay goes requestAliPayOrder, handleAliOrder, startAliPay, aliPayHandler,
 * then postPayCallback. WeChat goes requestWxGroupPay, handleWxOrder, doWxPay, and completes
 * through the pay broadcast. orderId and isHandouts hold the order in progress and decide whether
 * the address screen opens afterwards.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.cybevel.cloudinstitute.util.rom.MiuiDetector;
import com.cybevel.cloudinstitute.util.rom.StatusBarUtils;
import com.cybevel.cloudinstitute.util.rom.SmartBarDetector;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.ProgressWebView;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.cybevel.cloudinstitute.view.dialog.QuickPayDialog;
import com.cybevel.cloudinstitute.view.webview.VideoEnabledWebChromeClient;
import com.cybevel.cloudinstitute.wxapi.PayConfig;
import com.cybevel.cloudinstitute.wxapi.WXPayHelper2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 首页轮播广告页：用WebView展示页面，并处理页面发起的支付、分享与投票。
 */
public class AdvertStatements extends BaseActivity implements IndexCallback, CountCallback, ShareCallback {

    private ImageView backButton;
    private TextView titleView;
    /**
     * Read from the launching intent's "titleName" extra; a blank value puts an empty string in
     * the title bar.
     */
    private String titleName;
    private QuickPayDialog quickPayDialog;
    /**
     * productName, groupType and price are filled only by handleAliOrder and are read by
     * startAliPay, so they describe the most recent Alipay order.
     */
    private String productName;
    private int groupType;
    /**
     * Set by whichever order flow ran last. It is sent as transaction_id in submitAlipayResult and
     * passed to SelectAddress.
     */
    private String orderId;
    /**
     * Obtained once in onCreate and sent to the WeChat order request as spbillCreateIp.
     */
    private String localIpAddress;
    /**
     * Read only in onCreate. A value of zero or below makes onCountChanged send the user to login
     * instead of voting.
     */
    private int userId;
    private float price;
    /**
     * Written by onIndexChanged and read by requestWxGroupPay, so the WeChat request uses the id
     * from the latest dialog.
     */
    private int groupBuyingId;
    /**
     * A value of 1 makes onPaySuccess and a successful postPayCallback open the address screen.
     * handleAliOrder and handleWxOrder each overwrite it from their order.
     */
    private int isHandouts;      //是否需要填写收货地址

    /**
     * Replaced by the "url" extra in onCreate. Its host decides which links stay in the WebView,
     * and the page is reloaded from it after a successful vote.
     */
    private String pageUrl = "";
    // 微信支付相关
    private PayConfig payConfig;
    /**
     * Created in onCreate while shareBean is still null; onShare swaps in the page's bean before
     * each share.
     */
    private ShareModel shareModel;
    private ShareBean shareBean;

    /**
     * Registered in onCreate and unregistered in onDestroy. In this class the WeChat path reaches
     * onPaySuccess only through this broadcast, while Alipay results go through postPayCallback
     * instead.
     */
    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATA_WEBVIEW_PAY")) {
                LogUtil.logWarning("WebViewAvtivity", "JeaCommon.INTENT_ACTION_UPDATA_WEBVIEW_PAY");
                onPaySuccess();
            }
        }
    };

    private void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }



    /**
     * 提交支付结果给服务器做处理
     *
     * @param args 支付结果
     */
    private void postPayCallback(HashMap<String, String> args) {
        // Posts the Alipay result to the server. Only code 1 counts as accepted, and only then can
        // the address screen open.
        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        GsonRequest<Base> request = new GsonRequest<Base>(
                Request.Method.POST,
                "http://api.example/api/recharge/payback",
                Base.class,
                args,
                new Response.Listener<Base>() {
                    @Override
                    public void onResponse(Base base) {
                        // Any other code shows a failure toast, even when the Alipay handler
                        // itself reported success.
                        if (base.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----payCall---OK");
                            if (isHandouts == 1) {
                                openSelectAddress();
                            }
                        } else {
                            ToastUtil.showSignToast(mContext, false, "支付失败!", null, null, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                        ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
                    }
                }
        );

        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }


    /**
     * 微信支付多人价格
     */
    private void requestWxGroupPay() {
        // The wait dialog is shown before the request. Both the response and the error listener
        // call hideWaitDialog, so it closes on every outcome.
        _waitDialog = DialogHelper.getWaitDialog(this, "去微信付款...");
        _waitDialog.show();

        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        HashMap<String, String> args = new HashMap<String, String>();
        args.put("groupBuyingId", String.valueOf(groupBuyingId));
        args.put("uid", String.valueOf(userId));
        args.put("unitType", String.valueOf(1));
        // String.valueOf on a null String yields the text "null", so a failed IP lookup is sent as
        // that word.
        args.put("spbillCreateIp", String.valueOf(localIpAddress));
        LogUtil.logWarning(TAG, "groupBuyingId=" + groupBuyingId);

        GsonRequest<WxOrderBean> request = new GsonRequest<WxOrderBean>(
                Request.Method.POST,
                "https://api.example/api/wxpay/pay_group",
                WxOrderBean.class,
                args,
                new Response.Listener<WxOrderBean>() {
                    @Override
                    public void onResponse(WxOrderBean wxOrderBean) {
                        hideWaitDialog();
                        // Code 1 passes the order to handleWxOrder; any other code only shows a
                        // toast.
                        if (wxOrderBean.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            handleWxOrder(wxOrderBean);
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                            ToastUtil.showToast(mContext, "网络连接失败，请重试!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideWaitDialog();
                        LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                        ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
                    }
                }
        );

        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * 使用微信支付
     */
    private void doWxPay() {
        // payConfig is set by handleWxOrder just before this call, from the server's resultMap.
        if (payConfig != null) {
            new WXPayHelper2(this).doPay(payConfig);
        } else {
            ToastUtil.showToast(mContext, "请检查网络，稍后重试！");
        }
    }

    /**
     * The int parameter shadows the String field orderId and carries the group-buying id from the
     * dialog. It is sent as groupBuyingId, and the field receives the real order id later in
     * handleAliOrder.
     */
    private void requestAliPayOrder(int orderId) {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        HashMap<String, String> args = new HashMap<String, String>();
        args.put("uid", String.valueOf(userId));
        args.put("unitType", String.valueOf(1));
        args.put("groupBuyingId", String.valueOf(orderId));
        LogUtil.logWarning(TAG, "groupBuyingId=" + orderId);

        GsonRequest<BulkPurchasing> request = new GsonRequest<BulkPurchasing>(
                Request.Method.POST,
                "http://api.example/api/aliopen/alipay/getCreatePayOrder",
                BulkPurchasing.class,
                args,
                new Response.Listener<BulkPurchasing>() {
                    @Override
                    public void onResponse(BulkPurchasing bulkPurchasing) {
                        // Both checks are needed because handleAliOrder reads several values from
                        // getGroupBuying() without a null test.
                        if (bulkPurchasing.getCode() == 1 && bulkPurchasing.getGroupBuying() != null) {
                            LogUtil.logWarning(TAG, "getCreatePayOrder---onResponse----OK");
                            handleAliOrder(bulkPurchasing);
                        } else {
                            LogUtil.logWarning(TAG, "getCreatePayOrder-----onResponse----BAD");
                            ToastUtil.showShortToast(mContext, "获取订单失败!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showShortToast(mContext, "获取订单失败!");
                        LogUtil.logWarning(TAG, "getCreatePayOrder----onErrorResponse" + error.toString());
                    }
                }
        );
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * 使用支付宝支付
     */
    private void startAliPay() {
        // The outcome of the payment comes back through aliPayHandler's onChecking, onFail and
        // onSuccess.
        AliPayUtils aliPayUtils = new AliPayUtils(this, aliPayHandler);

        String notify_url = "http://notify.msp.hk/notify.htm";
        LogUtil.logWarning(TAG, "orderId=" + orderId + "----subject=" + productName + "-----price=" + price + "----notify_url=" + notify_url);
        // Uses the fields set by handleAliOrder; groupType and price go as text, so a price of
        // 9.9f is sent as "9.9".
        aliPayUtils.pay(orderId, productName, String.valueOf(groupType), String.valueOf(price), notify_url);
    }


    private void openSelectAddress() {
        Intent i = new Intent(mContext, SelectAddress.class);
        // getLocalClassName gives this activity's name relative to the application package;
        // SelectAddress receives it with the order id.
        i.putExtra("type", getLocalClassName());
        i.putExtra("orderId", orderId);
        startActivity(i);
    }


    /**
     * 处理支付成功所需做的处理
     */
    protected void onPaySuccess() {
        if (isHandouts == 1) {
            openSelectAddress();
        }
    }

    /**
     * Stores the index as groupBuyingId for the WeChat path. It builds a new dialog on every call
     * and captures the index for handleQuickOption.
     */
    @Override
    public void onIndexChanged(final int index) {
        LogUtil.logInfo(TAG, "-----onPay------>" + index);
        groupBuyingId = index;
        quickPayDialog = new QuickPayDialog(this);
        quickPayDialog.setCancelable(true);
        quickPayDialog.setCanceledOnTouchOutside(true);
        quickPayDialog.setOnQuickOptionformClickListener(new QuickPayDialog.OnQuickOptionFormClick() {
            @Override
            public void onQuickOptionClick(View view) {
                handleQuickOption(view, index);
            }
        });
        quickPayDialog.show();
    }

    /**
     * The uid parameter receives the dialog's index. Alipay requires it to be above zero, while
     * WeChat has no such check: with index 0, Alipay only shows a toast, but WeChat still sends
     * groupBuyingId "0".
     */
    protected void handleQuickOption(View v, int uid) {
        switch (v.getId()) {

            case R.id.rl_payment_z:
                if (uid > 0) {
                    requestAliPayOrder(uid);
                } else {
                    ToastHelper.showBlueToast("获取订单失败!");
                }


                break;
            case R.id.rl_payment_w://微信支付
                requestWxGroupPay();
                break;
            default:

                break;
        }
    }

    /**
     * The fields must be copied before startAliPay, which reads orderId, productName, price and
     * groupType.
     */
    protected void handleAliOrder(BulkPurchasing bulkPurchasing) {
        orderId = bulkPurchasing.getOrderId();
        productName = bulkPurchasing.getGroupBuying().getGroup_name();
        price = bulkPurchasing.getGroupBuying().getSelling_price();
        groupType = bulkPurchasing.getGroupBuying().getGroup_type();
        isHandouts = bulkPurchasing.getGroupBuying().getIs_handouts();
        startAliPay();
    }

    /**
     * A null resultMap ends the flow with no message, since the wait dialog has already been
     * hidden by the caller.
     */
    protected void handleWxOrder(WxOrderBean wxOrderBean) {
        PayConfig item = wxOrderBean.getResultMap();

        if (item != null) {
            isHandouts = item.getIsHandouts();
            orderId = item.getOrderId();
            setPayConfig(item);
            doWxPay();
        }
    }

    /**
     * Called for both success and failure; resultStatus is the handler's resultInfo string.
     * payTime is the device's current time from TimeUtil, not a time from Alipay.
     */
    protected void submitAlipayResult(String resultStatus) {
        HashMap<String, String> args = new HashMap<>();
        args.put("resultStatus", resultStatus);
        args.put("payTime", TimeUtil.getCurrentTime());
        args.put("transaction_id", orderId);
        args.put("type", "alipay");
        args.put("isCashBuy", String.valueOf(1));
        args.put("uid", String.valueOf(userId));
        postPayCallback(args);
    }

    /**
     * onChecking only shows a toast and reports nothing to the server. onSuccess and onFail both
     * report through submitAlipayResult, only in opposite order to their toasts.
     */
    AliPayHandler aliPayHandler = new AliPayHandler() {
        @Override
        protected void onChecking(String resultInfo) {
            ToastHelper.showBlueToast("支付确认中");
        }

        @Override
        protected void onFail(String resultInfo) {
            submitAlipayResult(resultInfo);
            ToastHelper.showBlueToast("支付失败");

        }

        @Override
        protected void onSuccess(String resultInfo) {
            ToastHelper.showBlueToast("支付成功");
            submitAlipayResult(resultInfo);

        }
    };


    /**
     * The bean is stored and pushed into the share model before startShare, so the platform shares
     * the page's latest content.
     */
    @Override
    public void onShare(String platform, ShareBean shareBean) {
        this.shareBean = shareBean;
        shareModel.resetShareBean(shareBean);
        shareModel.startShare(platform);
    }

    @Override
    public void onCountChanged(final int pollId) {

        // userId is only read in onCreate, so this check uses the login state from when the
        // activity was created.
        if (userId <= 0) {
            AccountNavigator.startLoginActivity(this);
        } else {
            RequestQueue requestQueue = BaseApplication.getRequestQueue();
            HashMap<String, String> args = new HashMap<>();
            args.put("uid", String.valueOf(userId));
            args.put("pollId", String.valueOf(pollId));
            LogUtil.logInfo(TAG, "--------hashMap--------->" + args.toString());
            requestQueue.add(new GsonRequest<>(
                    Request.Method.POST,
                    "http://api.example/api/user/vote/callback",
                    Base.class,
                    args,
                    new Response.Listener<Base>() {
                        @Override
                        public void onResponse(Base base) {
                            // A zero reward is passed as null so the toast leaves it out. For
                            // example, gold 5 and experience 0 give "5" and null. The page is then
                            // reloaded to show the new count.
                            if (base.getCode() == 1) {
                                ToastUtil.showSignToast(AdvertStatements.this, true, "投票成功", base.getAddGoldValue() == 0 ? null : String.valueOf(base.getAddGoldValue()), base.getAddExperienceValue() == 0 ? null : String.valueOf(base.getAddExperienceValue()), base.getAddIntegralValue() == 0 ? null : String.valueOf(base.getAddIntegralValue()));
                                webView.loadUrl(pageUrl);
                            } else if (base.getCode() == 10001) {
                                ToastUtil.showSignToast(AdvertStatements.this, true, "投票已截止", null, null, null);
                            } else if (base.getCode() == 10002) {
                                ToastUtil.showSignToast(AdvertStatements.this, true, "每个用户仅能投票一次", null, null, null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            ));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share model receives every activity result so that results returned by share
        // platforms reach it.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Assigned in onCreate; onBackPressed, onPause, onResume and onDestroy all use it without a
     * null test.
     */
    private ProgressWebView webView = null;
    private VideoEnabledWebChromeClient videoChromeClient = null;

    @Override
    public void onBackPressed() {

        // The chrome client gets the press first; when it returns false, web history is stepped
        // back, and the activity closes only when there is no history left.
        if (!videoChromeClient.onBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow closes the activity at once rather than stepping back through web
            // history.
            case R.id.login1_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_degree_statements);
        // Created before any share can arrive from the page, with the still-null shareBean field.
        shareModel = new ShareModel(this, shareBean);

        // getExtras is used without a null test, so the launching intent must carry the title and
        // "url" extras.
        Bundle extras = getIntent().getExtras();
        titleName = extras.getString("titleName");
        pageUrl = extras.getString("url");

        IntentFilter filter = new IntentFilter("UPDATA_WEBVIEW_PAY");
        // Registered here and unregistered in onDestroy, matching the activity's lifetime.
        registerReceiver(payReceiver, filter);

        localIpAddress = NetworkUtil.getLocalIp(mContext);
        LogUtil.logDebug(TAG, "------localIpAddress=" + localIpAddress);
        LogUtil.logDebug(TAG, "------url=" + pageUrl);

        userId = BaseApplication.getInstance().getUserId();

        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(StringUtil2.isEmpty(titleName) ? "" : titleName);

        webView = (ProgressWebView) this.findViewById(R.id.wv_statements);

        // 视频，视频全屏使用到的view
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The override drives the progress bar of ProgressWebView: it is hidden at 100, and
        // otherwise shown and set, so progress 40 makes it visible at 40.
        videoChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            // Subscribe to standard events, such as onProgressChanged()
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (AdvertStatements.this.webView.mProgressBar != null) {
                    if (progress == 100) {
                        AdvertStatements.this.webView.mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (AdvertStatements.this.webView.mProgressBar.getVisibility() == View.GONE)
                            AdvertStatements.this.webView.mProgressBar.setVisibility(View.VISIBLE);
                        AdvertStatements.this.webView.mProgressBar.setProgress(progress);
                    }
                }
            }
        };
        // Entering fullscreen video frees the orientation to the sensor, hides the status bar and
        // keeps the screen on. Leaving it locks portrait and clears both flags.
        videoChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                WindowManager.LayoutParams attrs;
                if (fullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                    // 设置全屏
                    attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);

                    // setSystemUiVisibility and SYSTEM_UI_FLAG_LOW_PROFILE need API level 14.
                    if (Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    // 退出全屏
                    attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);

                    if (Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            }
        });
        webView.setWebChromeClient(videoChromeClient);
        // Links are handled by InPlaceWebViewClient, which keeps same-host pages in this WebView.
        webView.setWebViewClient(new InPlaceWebViewClient());
        // JavaScript is enabled and the bridge added before loadUrl, so the first page load can
        // already call "android".
        webView.getSettings().setJavaScriptEnabled(true);
        // js接口
        webView.addJavascriptInterface(new JavaScriptinterface(this, this, this, this), "android");

        webView.loadUrl(pageUrl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(payReceiver);
        webView.onPause();
        webView.stopLoading();
        // Any Throwable from destroy is swallowed so teardown finishes.
        try {
            webView.destroy();
        } catch (Throwable tr) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 友盟统计
        webView.onPause();
        MobclickAgent.onPageEnd("首页轮播广告页");
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 友盟统计
        webView.onResume();
        MobclickAgent.onPageStart("首页轮播广告页");
        MobclickAgent.onResume(mContext);
    }
    @Override
    protected int setTranslucentColor() {
        // MIUI, SmartBar devices and API 23 and up each get a status bar mode (1, 2 or 3) and keep
        // white. Any other device gets no mode call and the other color.
        int color = R.color.white;
        if (MiuiDetector.isMiui()) {
            StatusBarUtils.applyMode(this, 1);
        } else if (SmartBarDetector.hasSmartBar()) {
            StatusBarUtils.applyMode(this, 2);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.applyMode(this, 3);
        } else {
            color = R.color.linchartset;
        }
        return color;
    }

    //在当前WebView内打开本站链接，其他站点的链接交给浏览器
    private class InPlaceWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A page on another host opens in the browser, so it never reaches the js interface.
            String host = Uri.parse(url).getHost();
            // The hosts are compared ignoring case. If pageUrl has host A, an http link to host B
            // opens the browser, while a link to host A, or a URL with no host or a non-network
            // scheme, loads in this view.
            if (URLUtil.isNetworkUrl(url) && host != null && !host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Both branches return true, so the WebView never loads a URL on its own; same-site
            // links are loaded here explicitly.
            view.loadUrl(url);
            return true;
        }


    }
}
