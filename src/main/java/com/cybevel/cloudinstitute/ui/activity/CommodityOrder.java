/*
 * Lets the user pick a gold-coin package and pay for it through Alipay or WeChat, then reports the
 * outcome to other screens by broadcast. onCreate reads whichever purchase target the caller
 * passed in the extras, registers payResultReceiver, builds the views and posts one request for
 * the package list, the user's balance and an order number. Tapping a grid cell copies that
 * package's fee, name, gold total and id into fields, and both pay buttons proceed only while
 * hasSelectedPackage is set. Alipay results come back through aliPayHandler, which sends a
 * gold-change broadcast and a PAY_BACK intent carrying the original extras. The WeChat path first
 * asks the server for a PayConfig and then passes it to WXPayHelper.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.cybevel.cloudinstitute.data.BookData;
import com.cybevel.cloudinstitute.data.CoursePageList;
import com.cybevel.cloudinstitute.data.PackageData;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.data.PageGold;
import com.cybevel.cloudinstitute.data.PageTest;
import com.cybevel.cloudinstitute.data.WxOrderBean;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtil;
import com.cybevel.cloudinstitute.util.PreferenceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastHelper;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.KJScrollView;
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
 * 充值页面
 */
public class CommodityOrder extends BaseActivity {

    /**
     * Set in onGoldActivityLoaded and stays null until that response arrives. It is used both as
     * the Alipay order number and as the transaction_id extra of the PAY_BACK broadcast.
     */
    private String orderId;//从服务器获取的订单号
    private ImageView backButton;
    private RelativeLayout wechatLayout;
    private RelativeLayout alipayLayout;
    private List<PageGold> goldList;//所有的套餐
    private GoldAdapter goldAdapter;//商品适配器
    private TextView balanceText;//用户余额
    private GridView goldGridView;//显示所有的套餐
    private int userId;//用户ID
    private String activityId;//套餐显示活动Id
    private String goodsName;//商品名称
    private String price;//选中的套餐价格
    /**
     * Base gold plus bonus gold of the chosen package, held as text. For example, 100 plus 20
     * gives "120", which is passed to Alipay.
     */
    private String totalGold;//购买到的金币
    /**
     * Read once in initViews, and only when the network is available. It is sent as spbillCreateIp
     * in the WeChat order request.
     */
    private String ipAddress;
    private PayConfig payConfig;//微信支付

    /**
     * Both are refreshed from preferences on every grid tap and then reused as analytics
     * attributes in the later payment events. They stay null until the user taps a package.
     */
    String categoryName;
    String entrance;

    /**
     * The five possible purchase targets. The non-null ones are read from the launch extras and
     * re-attached under the same keys in sendPayResult.
     */
    private PackageData packageData;
    private PageTest pageTest;
    private BookData bookData;
    private CoursePageList coursePageList;
    private PackagePageList packagePageList;
    private JeaEmptyLayout emptyLayout;
    /**
     * Gates both pay buttons. A grid tap sets it and onPause clears it, so after leaving the
     * screen (for example to a payment app) the user must choose a package again.
     */
    private boolean hasSelectedPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册广播
        IntentFilter filter = new IntentFilter("RECHARGEGOLD_COLSE");
        // This action string begins with a space. payResultReceiver compares against exactly the
        // same text, so both places must change together.
        filter.addAction(" RECHARGE_FAILURE");

        // Registered before any view exists and unregistered in onDestroy; the two calls must stay
        // paired.
        registerReceiver(payResultReceiver, filter);
        setContentView(R.layout.activity_comm_order);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // These keys are case-sensitive and must match the keys written back in sendPayResult.
        packageData = (PackageData) bundle.get("PackageData");
        pageTest = (PageTest) bundle.get("pageTest");
        packagePageList = (PackagePageList) bundle.get("PackagePageList");
        bookData = (BookData) bundle.get("BookData");
        coursePageList = (CoursePageList) bundle.get("CoursePageList");

        // Closes the screen when the caller supplied none of the five targets.
        if (packageData == null && pageTest == null && packagePageList == null && bookData == null && coursePageList == null) {
            finish();
        }
        //获取用户的ID
        userId = BaseApplication.getInstance().getUserId();

        // initViews must run first, because the callbacks in loadGoldActivity use emptyLayout,
        // balanceText and goldGridView.
        initViews();
        loadGoldActivity();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResultReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("充值页面");
        MobclickAgent.onPause(mContext);
        hasSelectedPackage = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("充值页面");
        MobclickAgent.onResume(mContext);
    }

    private void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }

    //获取金币规格显示的数据
    private void loadGoldActivity() {
        // Posts type "0" and the user id. Response code 1 fills the grid and hides the empty
        // layout. Any other code, or a Volley error, switches the layout to its network-error
        // state, where the reset listener set in initViews can retry.
        RequestQueue queue = BaseApplication.getRequestQueue();

        Map<String, String> map = new HashMap<String, String>();
        String type = String.valueOf(0);

        map.put("type", type);
        //用户ID
        map.put("uid", String.valueOf(userId));
        GsonRequest<BalanceGlod> request = new GsonRequest<BalanceGlod>(
                Request.Method.POST, "http://edu-platform.example/api/gold/gold_activity",
                BalanceGlod.class, map, new Response.Listener<BalanceGlod>() {
            @Override
            public void onResponse(BalanceGlod response) {
                hideWaitDialog();
                int rtnCode = response.getCode();
                if (rtnCode == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    // The grid is filled first and the overlay hidden afterwards, so the list is
                    // already in place when it becomes visible.
                    onGoldActivityLoaded(response);
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                //加载失败
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });

        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    @Override
    public void onClick(View v) {
        // In both pay cases the analytics event fires before the selection check. A tap with no
        // package chosen is still logged, with price still null.
        switch (v.getId()) {
            //点击返回按钮
            case R.id.login1_back:
                finish();
                break;
            //点击支付宝支付
            case R.id.rl_menu3:
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("type", "支付宝");
                map1.put("loan", price);
                MobclickAgent.onEvent(mContext, "event_selected_recharge_loan", map1);
                // Alipay uses the orderId from the package-list response, not an order created for
                // this selection.
                if (hasSelectedPackage) {
                    doAliPay();
                } else {
                    ToastHelper.showBlueToast("请选择套餐");
                }
                break;
            //点击微信支付
            case R.id.rl_menu4:
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put("type", "微信");
                map2.put("loan", price);
                MobclickAgent.onEvent(mContext, "event_selected_recharge_loan", map2);
                if (hasSelectedPackage) {
                    // Checks for WeChat before any server call, so no order request is sent when
                    // WeChat is missing or unsupported.
                    if (isWeChatAvailable()) {
                        requestWxPayOrder();
                    } else {
                        ToastHelper.showBlueToast("您还没有安装微信");
                    }
                } else {
                    ToastHelper.showBlueToast("请选择套餐");
                }
                break;
        }
    }

    //GridView的监听事件
    public class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            hasSelectedPackage = true;
            LogUtil.logWarning(TAG,
                    "GridViewItemOnClick---position=" + position);
            HashMap<String, String> map = new HashMap<>();
            // Re-reading both preferences here keeps categoryName and entrance current for
            // requestWxPayOrder and trackPayEvent, which read the fields later.
            categoryName = PreferenceUtil.getStringOrDefault(mContext, "seletecd_category", "seletecd_category", "");
            entrance = PreferenceUtil.getStringOrDefault(CommodityOrder.this, "recharge_amount", "recharge_amount", "");
            if (!StringUtil2.isEmpty(categoryName)) {
                map.put("类目名称", categoryName);
            }
            if (!StringUtil2.isEmpty(entrance)) {
                map.put("入口", entrance);
            }
            map.put("充值金额", String.valueOf(goldList.get(position).getFee()));
            String money = String.valueOf(goldList.get(position).getFee());
            MobclickAgent.onEvent(CommodityOrder.this, "action_switch_recharge_amount", map);
            // Stores the package values first, then tells the adapter which index to highlight and
            // redraws the grid.
            selectGoodsItem(position);
            goldAdapter.setSelectedIndex(position);
            goldAdapter.notifyDataSetChanged();
        }
    }

    //初始化ui
    private void initViews() {
        KJScrollView kjScrollView = (KJScrollView) findViewById(R.id.kj_scoll);
        kjScrollView.setFocusable(true);
        kjScrollView.setFocusableInTouchMode(true);
        kjScrollView.requestFocus();

        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        // Starts in the loading state until a callback of loadGoldActivity replaces it.
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);

        //显示所有的套餐
        goldGridView = (GridView) findViewById(R.id.tab_gv);
        // A transparent selector hides the default press highlight; the chosen cell is marked
        // through the adapter's selected index instead.
        goldGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //支付宝布局
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_menu3);
        alipayLayout.setOnClickListener(this);
        //显示用户的余额
        balanceText = (TextView) findViewById(R.id.tv_menu2);
        //微信布局
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_menu4);
        wechatLayout.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);

        //获取本地IP
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            ipAddress = NetworkUtil.getLocalIp(mContext);
            LogUtil.logDebug(TAG, "------localIpAddress=" + ipAddress);
        } else {
            finish();
        }

        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                // Both branches do the same thing: any reset tap switches to loading and requests
                // the package list again, whatever isIs_Filuer returns.
                if (emptyLayout.isIs_Filuer()) {
                    //加载数据
                    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                    loadGoldActivity();
                } else {
                    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                    loadGoldActivity();
                }
            }
        });
    }

    //微信可用检测
    private boolean isWeChatAvailable() {
        // Returns true only when WeChat is installed and supports the API. isAppSupport already
        // includes isAppInstalled, so the final test equals isAppSupport alone.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this,null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        //判断是否安装微信app
        boolean isAppInstalled = wxApi.isWXAppInstalled();
        //判断微信支持的API版本,是否支持支付APi
        boolean isAppSupport = isAppInstalled && wxApi.isWXAppSupportAPI();
        if (isAppInstalled && isAppSupport) {
            return true;
        }
        return false;
    }

    //微信请求生成订单的参数
    private void requestWxPayOrder() {
        // The wait dialog stays up until the response or error callback hides it.
        _waitDialog = DialogHelper.getWaitDialog(this, "去微信付款...");
        _waitDialog.show();
        RequestQueue queue = BaseApplication.getRequestQueue();

        Map<String, String> map = new HashMap<>();

        //套餐活动ID
        map.put("goldActivityId", String.valueOf(activityId));
        //用户ID
        map.put("uid", String.valueOf(userId));
        //支付者IP
        map.put("spbillCreateIp", String.valueOf(ipAddress));

        Map<String, String> map1 = new HashMap<String, String>();
        if (!StringUtil2.isEmpty(categoryName)) {
            map1.put("类目名称", categoryName);
        }
        if (!StringUtil2.isEmpty(entrance)) {
            map1.put("入口", entrance);
        }
        map1.put("平台类型", "微信");
        map1.put("充值金额", price);
        // This success event is logged when the order request is sent, before any payment has
        // happened.
        MobclickAgent.onEvent(this, "action_recharge_successfully", map1);
        GsonRequest<WxOrderBean> request = new GsonRequest<WxOrderBean>(
                Request.Method.POST, "http://edu-platform.example/api/wxpay/gotoWXPayOrder",
                WxOrderBean.class, map,
                new Response.Listener<WxOrderBean>() {
                    @Override
                    public void onResponse(WxOrderBean response) {
                        hideWaitDialog();
                        int rtnCode = response.getCode();
                        if (rtnCode == 1) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            // Code 1 hands the returned order parameters to handleWxOrder. Any
                            // other code only shows a toast.
                            handleWxOrder(response);
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                            ToastUtil.showToast(mContext,
                                    "网络连接失败，请重试!");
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

        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    //微信支付
    private void doWxPay() {
        // Pays only when handleWxOrder has stored a config; otherwise it just shows a toast.
        if (payConfig != null) {
            WXPayHelper wxPayHelper = new WXPayHelper(this);
            wxPayHelper.doPay(payConfig);
        } else {
            ToastUtil.showToast(mContext, "请检查网络，稍后重试！");
        }
    }

    //支付宝支付
    private void doAliPay() {
        // Results come back asynchronously through aliPayHandler. The arguments are the order id,
        // package name, gold total, price and notify URL, in that order.
        AliPayUtils pay = new AliPayUtils(this, aliPayHandler);
        LogUtil.logWarning("CommodityOrder", "orderId=" + orderId + "----subject=" + goodsName + "-----price=" + price + "----notify_url=http://notify.msp.hk/notify.htm");
        pay.pay(orderId, goodsName, totalGold, price, "http://notify.msp.hk/notify.htm");
    }

    //广播接收器
    private final BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction.equals("RECHARGEGOLD_COLSE")) {
                LogUtil.logWarning("CommodityOrder", "INTENT_ACTION_RECHARGEGOLD_COLSE");
                finish();
            } else if (intentAction
                    .equals(" RECHARGE_FAILURE")) {
                LogUtil.logWarning("RechargeGoldCoin", "INTENT_ACTION_RECHARGE_FAILURE");
                emptyLayout.setErrorType(JeaEmptyLayout.RECHARGE_FAILURE);
            }
        }
    };

    //阿里支付handler
    AliPayHandler aliPayHandler = new AliPayHandler() {
        @Override
        protected void onChecking(String resultStatus) {
            ToastHelper.showBlueToast("支付确认中");
        }

        @Override
        protected void onFail(String resultStatus) {
            emptyLayout.setErrorType(JeaEmptyLayout.RECHARGE_FAILURE);
            trackPayEvent(resultStatus);
            ToastHelper.showBlueToast("支付失败");
        }

        @Override
        protected void onSuccess(String resultStatus) {
            ToastHelper.showBlueToast("支付成功");
            trackPayEvent(resultStatus);
            finish();
        }

        // Runs on both failure and success, so the gold-change broadcast, PAY_BACK and all three
        // analytics events fire on either outcome.
        private void trackPayEvent(String resultStatus) {
            //广播金币变化
            sendGoldChangedBroadcast();
            sendPayResult(resultStatus);

            Map<String, String> map = new HashMap<>();
            map.put("price", price);
            MobclickAgent.onEvent(mContext, "event_selected_alipay", map);

            String category = ConfigSpUtil.getString3(mContext, "seletecd_category");

            Map<String, String> map1 = new HashMap<>();
            map1.put("type", "支付宝");
            // If the preference is missing, String.valueOf records the text "null".
            map1.put("category", String.valueOf(category));
            MobclickAgent.onEvent(mContext, "event_selected_recharge_success", map1);

            Map<String, String> map_success = new HashMap<String, String>();
            if (!StringUtil2.isEmpty(categoryName)) {
                map_success.put("类目名称", categoryName);
            }
            if (!StringUtil2.isEmpty(entrance)) {
                map_success.put("入口", entrance);
            }
            map_success.put("平台类型", "支付宝");
            map_success.put("充值金额", price);

            MobclickAgent.onEvent(CommodityOrder.this, "action_recharge_successfully", map_success);
        }
    };

    //发送金币变化广播
    protected void sendGoldChangedBroadcast() {
        // Sends two separate actions so that listeners registered for either one learn that the
        // balance changed.
        sendBroadcast(new Intent("CHANGE_GOLD"));
        sendBroadcast(new Intent("CHANGE_GOLD_VIDEOBALANCE"));
    }

    //记录选中的套餐
    public void selectGoodsItem(int index) {
        // The index must be within goldList. All four values are stored as strings for the pay
        // calls and analytics maps.
        price = String.valueOf(goldList.get(index).getFee());
        goodsName = goldList.get(index).getName();
        totalGold = String.valueOf(goldList.get(index).getGold() + goldList.get(index).getGive_gold());
        activityId = String.valueOf(goldList.get(index).getId());
    }

    //所有的套餐
    protected void onGoldActivityLoaded(BalanceGlod returnObj) {

        // orderId and the balance are set only when the package page exists. The adapter is
        // attached only for a non-empty list, so an empty list leaves nothing to select.
        if (returnObj.getPageGoldActivity() != null) {
            orderId = String.valueOf(returnObj.getOrderId());
            balanceText.setText(String.valueOf(returnObj.getUserGold()));

            goldList = returnObj.getPageGoldActivity().getList();
            if (goldList != null && goldList.size() > 0) {
                //根据请求将数据显示到GirdView上
                goldAdapter = new GoldAdapter(mContext, goldList);
                goldGridView.setAdapter(goldAdapter);
                // The click listener is attached together with the adapter, so taps are only
                // possible after data has loaded.
                goldGridView.setOnItemClickListener(new GridItemClickListener());
            }

        }

    }

    //根据返回的订单参数调起微信支付
    protected void handleWxOrder(WxOrderBean returnObj) {
        // A null resultMap does nothing further. The wait dialog was already hidden by the
        // response callback.
        PayConfig payConfig = returnObj.getResultMap();
        if (payConfig != null) {
            setPayConfig(payConfig);
            doWxPay();
        }
    }

    /**
     * Broadcasts PAY_BACK with the status, current time, orderId, activityId and the type
     * "alipay". It re-attaches every non-null purchase target under the keys read in onCreate, so
     * a receiver gets the same objects this screen was opened with.
     */
    protected void sendPayResult(String resultStatus) {
        Intent intent = new Intent("PAY_BACK");
        intent.putExtra("resultStatus", resultStatus);
        intent.putExtra("payTime", TimeUtil.getCurrentTime());
        intent.putExtra("transaction_id", orderId);
        intent.putExtra("goldActivityId", activityId);
        intent.putExtra("type", "alipay");
        LogUtil.logWarning("CommodityOrder", "resultStatus=" + resultStatus + "------orderId=" + orderId + "goldActivityId-----=" + activityId);
        Bundle bundle = new Bundle();

        if (pageTest != null) {
            bundle.putSerializable("pageTest", pageTest);
        }
        if (packageData != null) {
            bundle.putSerializable("PackageData", packageData);
        }
        if (packagePageList != null) {
            bundle.putSerializable("PackagePageList", packagePageList);
        }
        if (bookData != null) {
            bundle.putSerializable("BookData", bookData);
        }
        if (coursePageList != null) {
            bundle.putSerializable("CoursePageList", coursePageList);
        }
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

}
