/*
 * Drives a purchase screen for one study item (a package, test paper, book or course), which the
 * user can buy from an account gold balance or through an optional group-buying offer paid with
 * Alipay or WeChat. onCreate reads whichever item arrived in the intent extras, sets itemId and
 * payType, then issues two server requests. One fills the balance card and shows the gold purchase
 * button only when the balance covers the price. The other fills the group-buy card, records its
 * id and starts a countdown. Gold purchases post to a per-type submit endpoint and leave through
 * onOrderSuccess; third-party payments store orderId and later route to address selection or the
 * success page depending on isHandouts. A background thread ticks once a second into a main-thread
 * Handler that decrements the shared countdown fields, and a broadcast receiver reloads the
 * balance or opens the success page on request.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.BookData;
import com.cybevel.cloudinstitute.data.BulkPurchasing;
import com.cybevel.cloudinstitute.data.CheckOrderBean;
import com.cybevel.cloudinstitute.data.CoursePageList;
import com.cybevel.cloudinstitute.data.OrderBean;
import com.cybevel.cloudinstitute.data.PackageData;
import com.cybevel.cloudinstitute.data.PackageInfo;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.data.PageTest;
import com.cybevel.cloudinstitute.data.WxOrderBean;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.AccountNavigator;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastHelper;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.view.dialog.CustomUpgradedDialog;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.cybevel.cloudinstitute.view.dialog.QuickPayDialog;
import com.cybevel.cloudinstitute.view.empty.JeaEmptyLayout;
import com.cybevel.cloudinstitute.wxapi.PayConfig;
import com.cybevel.cloudinstitute.wxapi.WXPayHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the click listener for its own buttons through onClick; mContext, _waitDialog and
 * hideWaitDialog used by the request callbacks are inherited from BaseActivity.
 */
public class VideoBalanceActivity extends BaseActivity {

    private String TAG = "VideoBalanceActivity";

    // 返回键
    private ImageView backButton;
    // 去购买单买按钮
    private Button seekBuyButton;
    // 去充值按钮
    private Button rechargeButton;
    // 立即购买按钮
    private Button buyButton;
    // 套餐---图片指向
    private ImageView bookImageView;
    //套餐---名字
    private TextView examNameText;
    //套餐余额显示
    private TextView examBalanceText;
    //套餐描述
    private TextView examDescText;

    //套餐---卡片布局
    private RelativeLayout groupCardLayout;
    //时间
    private TextView timeText;
    //倒计时布局
    private RelativeLayout countDownLayout;
    //倒计时---天
    private TextView daysText;
    //倒计时---小时
    private TextView hoursText;
    //倒计时---分钟
    private TextView minutesText;
    //倒计时---秒
    private TextView secondsText;
    //已售数量
    private TextView sellCountText;
    //套餐---图片指向
    private ImageView groupImage;
    //套餐---名字
    private TextView nameText;
    //出售价
    private TextView sellingPriceText;
    //原价
    private TextView originalPriceText;
    // 快速付款
    private QuickPayDialog quickPayDialog;
    //结果页面错误
    private JeaEmptyLayout errorLayout;
    // 图片显示配置
    private DisplayImageOptions displayOptions;

    //循环
    private volatile boolean countingRunning = true;
    //id用户id
    private int loginUid;
    //团购id
    private int groupBuyingId;
    //支付类型
    private final int typePackage = 0;
    /**
     * Selects the item kind for every request and forwarded bundle: 0 package, 1 test paper, 2
     * book, 4 course. It is set in onCreate from the extra that was present.
     */
    private int payType = 0;
    /**
     * Server id of the item, sent under the key that matches payType (packageId, testpaperId,
     * bookId or courseId).
     */
    private int itemId;
    /**
     * Only used as package_title in the analytics event after a successful gold purchase.
     */
    private String itemTitle;
    /**
     * Distinguishes the two package extras under payType 0: true means PackageData arrived, false
     * means PackagePageList, and it decides which key is put back into the bundle when forwarding.
     */
    private boolean isPackage;
    /**
     * The original intent extras, kept so the one matching payType can be handed on unchanged to
     * the recharge and success screens.
     */
    private PackageData packageData;
    private PageTest pageTest;
    private PackagePageList packagePageList;
    private BookData bookData;
    /**
     * Holds the package info from the last confirm_order response that carried one.
     */
    private PackageInfo packageInfo;
    private CoursePageList coursePageList;

    /**
     * Remaining group-buy time split into units, where counting holds the minutes. Written by
     * startCountDown and updateCountDown and read by countDownHandler for display, all on the main
     * thread.
     */
    private long dayCount = 0;
    private long hourCount = 0;
    private long secondCount = 0;
    private long counting = 0;

    /**
     * Device IP read in initViews and sent as spbillCreateIp with the WeChat order request; it
     * stays null if the network was unavailable at start.
     */
    private String localIp;
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Group-buy name from the latest show_info response, passed on to the address and success
     * screens.
     */
    private String groupName;
    /**
     * Copied from the offer; a value of 1 sends a finished third-party payment to address
     * selection instead of the success page.
     */
    private int isHandouts;
    /**
     * WeChat payment parameters from the pay_group response; doWxPay will not pay while this is
     * null.
     */
    private PayConfig payConfig;
    /**
     * Order id of the current third-party payment, set by startAliPay or doWxPay and read when
     * reporting the result and when opening the next screen.
     */
    private String orderId;
    /**
     * Alipay subject, amount and group type, copied from the order response in startAliPay just
     * before doAliPay passes them on.
     */
    private String subject;
    private float price;
    //类型支付宝微信
    private int groupType;

    /**
     * Listens for two app-internal actions: CHANGE_GOLD_VIDEOBALANCE refreshes the balance card,
     * and UPDATA_VIDEO_BLANCE treats the payment as done and leaves through openPaySuccess. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("CHANGE_GOLD_VIDEOBALANCE")) {
                LogUtil.logWarning("VideoBalanceActivity", "JeaCommon.INTENT_ACTION_CHANGE_GOLD_VIDEOBALANCE");
                // 根据id查询套餐---试题集页面的价格-----访问服务器
                loadCheckOrder();
            } else if (action.equals("UPDATA_VIDEO_BLANCE")) {
                LogUtil.logWarning("VideoBalanceActivity", "JeaCommon.INTENT_ACTION_UPDATA_VIDEO_BLANCE");
                // 支付成功
                openPaySuccess();
            }
        }
    };

    private void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }

    //开始倒计时
    private void startCountDown(String starTime, String endTime) {
        // Both times come from the server, nowTime and the offer's end_time, in this pattern, so
        // the remaining span does not depend on the device clock.
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = myFmt2.parse(endTime);
            Date startDate = myFmt2.parse(starTime);
            // Splits the span by successive remainders. Example: 93,784,000 ms gives 1 day
            // (86,400,000), then 7,384,000 left gives 2 hours, then 184,000 left gives 3 minutes,
            // then 4,000 left gives 4 seconds.
            long l = endDate.getTime() - startDate.getTime();
            dayCount = l / (24 * 60 * 60 * 1000);
            hourCount = (l - dayCount * (24 * 60 * 60 * 1000))
                    / (60 * 60 * 1000);
            counting = (l - dayCount * (24 * 60 * 60 * 1000) - hourCount
                    * (60 * 60 * 1000))
                    / (60 * 1000);
            secondCount = (l - dayCount * (24 * 60 * 60 * 1000) - hourCount
                    * (60 * 60 * 1000) - counting * (60 * 1000))
                    / 1000;

            LogUtil.logWarning(TAG, dayCount + "天" + hourCount + "小时" + counting + "分" + secondCount + "秒");
        } catch (Exception e) {
        }


        // If either parse fails, the exception is swallowed and the counts keep their previous
        // values (zero on first load), but the ticker is still started.
        startCountDownThread();
    }

    // 判断是否支付宝成功并翻页
    private void postPayCallback(HashMap<String, String> params) {
        // Posts the Alipay result built by reportPayResult to the recharge payback endpoint. Only
        // a code of 1 moves on, and the next screen is chosen the same way as in openPaySuccess.
        RequestQueue queue = BaseApplication.getRequestQueue();
        GsonRequest<Base> request = new GsonRequest<Base>(Request.Method.POST,
                "http://api.host.example/api/recharge/payback", Base.class,
                params, new Response.Listener<Base>() {
            @Override
            public void onResponse(Base result) {
                // Code 1 means the server accepted the payment. isHandouts equal to 1 leads to
                // address selection with orderId and group name, otherwise to the success page,
                // and either way this screen closes.
                if (result.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----payCall---OK");
                    if (isHandouts == 1) {
                        goToSelectAddress();
                    } else {
                        Intent completeIntent = new Intent(
                                mContext,
                                PaymentSuecssltActivity.class);
                        completeIntent.putExtra("orderId", orderId);
                        completeIntent.putExtra("group_name", groupName);
                        startActivity(completeIntent);
                        finish();
                    }
                } else {
                    // Any other code is shown as a payment failure, and this screen stays open.
                    ToastUtil.showSignToast(mContext, false, "支付失败!", null, null,
                            null);
                    LogUtil.logWarning(TAG, "onResponse------payCall--BAD");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWarning(TAG, "onErrorResponse" + volleyError.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        // Every request in this class goes through the application-wide queue from BaseApplication
        // with an HttpRetryPolicy attached.
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
    }

    // 处理支付结果
    private void handlePayResult(String resultStatus) {
        // Both Alipay success and failure pass through here, so the server is told about either
        // outcome; the still-confirming state is not reported.
        reportPayResult(resultStatus);
    }

    //图片显示加载配置
    private void initDisplayOptions() {
        // Stub and empty-URI cases show the purchase placeholder and failures show the video
        // image. RGB_565 uses two bytes per pixel instead of four for ARGB_8888, and images are
        // cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.purchase_pil)
                .showImageForEmptyUri(R.drawable.purchase_pil)
                .showImageOnFail(R.drawable.video).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    // 根据id查询套餐---试题集页面的价格-----访问服务器
    private void loadCheckOrder() {
        // Asks confirm_order for the user's gold and the item's price. Called from onCreate,
        // onResume, the error layout's retry and the CHANGE_GOLD_VIDEOBALANCE broadcast.
        RequestQueue checkOrderQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> hashMap = new HashMap<String, String>();

        //id单元
        switch (payType) {
            // The id key depends on payType. For example, a test paper with id 42 sends
            // testpaperId=42 plus uid and type=1, and a course additionally sends unitType=1.
            case 0:
                hashMap.put("packageId", String.valueOf(itemId));
                break;
            case 1:
                hashMap.put("testpaperId", String.valueOf(itemId));
                break;
            case 2:
                hashMap.put("bookId", String.valueOf(itemId));
                break;
            case 4:
                hashMap.put("courseId", String.valueOf(itemId));
                hashMap.put("unitType", String.valueOf(1));
                break;

            // payType is only ever assigned 0, 1, 2 or 4, so this branch is never taken.
            default:
                break;
        }
        //类型
        hashMap.put("uid", String.valueOf(loginUid));
        hashMap.put("type", String.valueOf(payType));

        Log.e(TAG, "hashMap=" + hashMap.toString());

        GsonRequest<CheckOrderBean> checkOrderackageRequest = new GsonRequest<CheckOrderBean>(
                Request.Method.POST, "http://api.host.example/api/order/confirm_order",
                CheckOrderBean.class, hashMap,
                new Response.Listener<CheckOrderBean>() {
                    @Override
                    public void onResponse(CheckOrderBean result) {
                        // Code 1 fills the balance card. Any other code, or a network error,
                        // switches the error layout to NETWORK_ERROR, whose retry calls this
                        // method again.
                        if (result.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            showCheckOrder(result);
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                            // 显示加载错误
                            errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWarning(TAG, "onErrorResponse"
                        + volleyError.toString());
                // 显示加载错误
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });
        checkOrderackageRequest.setRetryPolicy(new HttpRetryPolicy());
        checkOrderQueue.add(checkOrderackageRequest);
    }

    //加载团购----服务器
    private void loadBulkPurchasing() {

        // Fetches the group-buy offer for the category currently selected in BaseApplication, with
        // type fixed at 2 whatever payType is.
        RequestQueue bulkPurchasingQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("uid", String.valueOf(loginUid));
        hashMap.put("type", String.valueOf(2));
        hashMap.put("categoryId", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
        LogUtil.logWarning(TAG, "categoryId=" + String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
        GsonRequest<BulkPurchasing> bulkPurchasingRequest = new GsonRequest<BulkPurchasing>(Request.Method.POST,
                "http://api.host.example/api/groupbuying/show_info",
                BulkPurchasing.class, hashMap,
                new Response.Listener<BulkPurchasing>() {
                    @Override
                    public void onResponse(BulkPurchasing result) {
                        // An offer counts only with code 1 and a non-null groupBuying. Anything
                        // else, including a network error, goes through showBulkPurchasing(null),
                        // which hides the card and still clears the loading layout.
                        if (result.getCode() == 1 && result.getGroupBuying() != null) {
                            LogUtil.logWarning(TAG, "initBulkPurchasing---onResponse----OK");
                            showBulkPurchasing(result);
                        } else {
                            LogUtil.logWarning(TAG, "initBulkPurchasing-----onResponse----BAD");
                            showBulkPurchasing(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showBulkPurchasing(null);
                LogUtil.logWarning(TAG, "initBulkPurchasing----onErrorResponse" + volleyError.toString());
            }
        });
        bulkPurchasingRequest.setRetryPolicy(new HttpRetryPolicy());
        bulkPurchasingQueue.add(bulkPurchasingRequest);
    }

    // 开始倒计时
    private void startCountDownThread() {
        // Each call starts a new worker that posts message 1 every second until countingRunning
        // turns false, either when updateCountDown runs past zero or in onDestroy. The flag is
        // volatile because it is written on the main thread and read here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (countingRunning) {
                    try {
                        // Sleeping before posting means the first tick lands one second after the
                        // start.
                        Thread.sleep(1000);
                        // Message.obtain takes a message from the shared pool, and what = 1 is the
                        // only value the handler acts on.
                        Message message = Message.obtain();
                        message.what = 1;
                        countDownHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Created during construction on the main thread, so the no-argument constructor binds it to
     * the main looper. That lets it update views even though messages come from the worker thread.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The decrement runs before the display, so each tick shows the time left after
                // that second: 0 d 0 h 1 min 0 s shows as 0 d 0 h 0 min 59 s.
                updateCountDown();
                daysText.setText(dayCount + "天");
                hoursText.setText(hourCount + "小时");
                minutesText.setText(counting + "分钟");
                secondsText.setText(secondCount + "秒");


                // At exactly zero the countdown row is hidden. One more tick sends dayCount
                // negative, which stops the worker.
                if (dayCount == 0 && hourCount == 0 && counting == 0 && secondCount == 0) {
                    countDownLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Binds views and wires listeners, so it must run after setContentView. The error layout
     * starts in the loading state and stays over the content until showBulkPurchasing hides it.
     */
    private void initViews() {
        //结果页面错误
        errorLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        errorLayout.setOnClickListener(this);
        // 返回键
        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);
        // 去购买单买按钮
        seekBuyButton = (Button) findViewById(R.id.btn_seek_buy);
        seekBuyButton.setOnClickListener(this);
        // 去充值按钮
        rechargeButton = (Button) findViewById(R.id.btn_seek_recharge);
        rechargeButton.setOnClickListener(this);

        // 套餐---图片指向
        bookImageView = (ImageView) findViewById(R.id.iv_book_image);
        // 套餐---名字
        examNameText = (TextView) findViewById(R.id.tv_exam_name);
        //余额显示
        examBalanceText = (TextView) findViewById(R.id.tv_exam_yuer);
        //套餐描述
        examDescText = (TextView) findViewById(R.id.tv_exam_desc);
        // 套餐---卡片
        groupCardLayout = (RelativeLayout) findViewById(R.id.rl_group_card);
        // The group-buy card stays hidden until an offer arrives.
        groupCardLayout.setVisibility(View.GONE);
        // 时间
        timeText = (TextView) findViewById(R.id.tv_time);
        //倒计时布局
        countDownLayout = (RelativeLayout) findViewById(R.id.rl_countDown);
        // 倒计时---天
        daysText = (TextView) findViewById(R.id.tv_days);
        // 倒计时---小时
        hoursText = (TextView) findViewById(R.id.tv_hours);
        // 倒计时---分钟
        minutesText = (TextView) findViewById(R.id.tv_minutes);
        // 倒计时---秒
        secondsText = (TextView) findViewById(R.id.tv_seconds);
        // 已售数量
        sellCountText = (TextView) findViewById(R.id.tv_sell_count);
        // 套餐---图片指向
        groupImage = (ImageView) findViewById(R.id.iv_group);
        // 套餐---名字
        nameText = (TextView) findViewById(R.id.tv_name);
        // 出售价
        sellingPriceText = (TextView) findViewById(R.id.tv_selling_price);
        // 原价
        originalPriceText = (TextView) findViewById(R.id.tv_original_price);
        // 添加中横线
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // 立即购买
        buyButton = (Button) findViewById(R.id.bt_buy);
        buyButton.setOnClickListener(this);

        // Retry from the error layout reloads only the balance card; the group-buy request is not
        // repeated here.
        errorLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                loadCheckOrder();
            }
        });

        // Without a network the screen is closed and localIp stays null. With one, the IP is kept
        // for the WeChat order request.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // 取得当前连接网络的ip地址
            localIp = NetworkUtil.getLocalIp(mContext);
            LogUtil.logDebug(TAG, "------localIpAddress=" + localIp);
        } else {
            finish();
        }
    }

    //跳转到选择当前地址
    private void goToSelectAddress() {
        // Used when the offer includes handouts. It passes orderId and the group name on and
        // closes this screen.
        Intent intent = new Intent(mContext, SelectAddress.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("group_name", groupName);
        startActivity(intent);
        finish();
    }

    //显示快速付款
    private void showQuickPayDialog() {
        // A new dialog is built on every buy click, and its option clicks go to
        // handleQuickPayClick, which starts Alipay or WeChat.
        quickPayDialog = new QuickPayDialog(this);
        quickPayDialog.setCancelable(true);
        quickPayDialog.setCanceledOnTouchOutside(true);
        quickPayDialog
                .setOnQuickOptionformClickListener(new QuickPayDialog.OnQuickOptionFormClick() {

                    @Override
                    public void onQuickOptionClick(View v) {
                        handleQuickPayClick(v);
                    }
                });

        quickPayDialog.show();
    }

    private void submitWxPay() {
        // Shows a wait dialog that both callbacks dismiss, then asks pay_group to create a WeChat
        // order for the current group buy. groupBuyingId is sent as stored, which is 0 before any
        // offer has loaded.
        _waitDialog = DialogHelper.getWaitDialog(this, "去微信付款...");
        _waitDialog.show();

        RequestQueue wxPayQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("groupBuyingId", String.valueOf(groupBuyingId));
        hashMap.put("uid", String.valueOf(loginUid));
        hashMap.put("unitType", String.valueOf(1));
        // String.valueOf turns a null localIp into the text null.
        hashMap.put("spbillCreateIp", String.valueOf(localIp));

        LogUtil.logWarning(TAG, "groupBuyingId=" + groupBuyingId);

        GsonRequest<WxOrderBean> wxOrderRequest = new GsonRequest<WxOrderBean>(Request.Method.POST,
                "http://api.host.example/api/wxpay/pay_group",
                WxOrderBean.class, hashMap,
                new Response.Listener<WxOrderBean>() {
                    @Override
                    public void onResponse(WxOrderBean result) {
                        hideWaitDialog();
                        // Code 1 hands the result to onWxOrderResult, which pays only when the
                        // response carries a PayConfig.
                        if (result.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            onWxOrderResult(result);
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----BAD");
                            ToastUtil.showToast(mContext, "网络连接失败，请重试!");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse" + volleyError.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        wxOrderRequest.setRetryPolicy(new HttpRetryPolicy());
        wxPayQueue.add(wxOrderRequest);
    }

    /**
     * orderId is taken from the config before WeChat is launched, so later screens and the success
     * route use this order.
     */
    private void doWxPay() {
        if (payConfig != null) {
            orderId = payConfig.getOrderId();
            WXPayHelper helper = new WXPayHelper(this);
            helper.doPay(payConfig);
        } else {
            ToastUtil.showToast(mContext, "请检查网络，稍后重试！");
        }
    }

    /**
     * Creates an Alipay order for the group buy. The response reuses the BulkPurchasing shape,
     * carrying the order id plus the group details that startAliPay copies into the payment.
     */
    private void requestAliPayOrder() {
        RequestQueue aliOrderQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uid", String.valueOf(loginUid));
        hashMap.put("unitType", String.valueOf(1));
        hashMap.put("groupBuyingId", String.valueOf(groupBuyingId));
        LogUtil.logWarning(TAG, "groupBuyingId=" + groupBuyingId);

        GsonRequest<BulkPurchasing> aliOrderRequest = new GsonRequest<BulkPurchasing>(Request.Method.POST,
                "http://api.host.example/api/aliopen/alipay/getCreatePayOrder",
                BulkPurchasing.class, hashMap,
                new Response.Listener<BulkPurchasing>() {
                    @Override
                    public void onResponse(BulkPurchasing result) {
                        // A failing code and a missing groupBuying both show the same
                        // order-failure toast.
                        if (result.getCode() == 1 && result.getGroupBuying() != null) {
                            LogUtil.logWarning(TAG, "getCreatePayOrder---onResponse----OK");
                            startAliPay(result);
                        } else {
                            LogUtil.logWarning(TAG, "getCreatePayOrder-----onResponse----BAD");
                            ToastUtil.showShortToast(mContext, "获取订单失败!");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(mContext, "获取订单失败!");
                LogUtil.logWarning(TAG, "getCreatePayOrder" + "----onErrorResponse" + volleyError.toString());
            }
        });
        aliOrderRequest.setRetryPolicy(new HttpRetryPolicy());
        aliOrderQueue.add(aliOrderRequest);
    }

    private void doAliPay() {
        // Results come back through aliPayHandler. The group type goes in as the third argument
        // and the float price as a decimal string, so 99.0f becomes "99.0".
        AliPayUtils aliUtil = new AliPayUtils(this, aliPayHandler);
        LogUtil.logWarning(TAG, "orderId=" + orderId + "----subject=" + subject + "-----price=" + price + "----notify_url=http://notify.msp.hk/notify.htm");
        aliUtil.pay(orderId, subject, String.valueOf(groupType), String.valueOf(price),
                "http://notify.msp.hk/notify.htm");
    }

    /**
     * Success and failure both report the status to the server through handlePayResult; success
     * toasts first, failure reports first. While the payment is still being confirmed, only a
     * toast is shown.
     */
    AliPayHandler aliPayHandler = new AliPayHandler() {

        @Override
        protected void onSuccess(String resultStatus) {
            ToastHelper.showBlueToast("支付成功");
            handlePayResult(resultStatus);
        }

        @Override
        protected void onFail(String resultStatus) {
            handlePayResult(resultStatus);
            ToastHelper.showBlueToast("支付失败");
        }

        @Override
        protected void onChecking(String resultStatus) {
            ToastHelper.showBlueToast("支付确认中");
        }
    };

    //去充值按钮跳转到CommodityOrder
    private void goRecharge() {
        // Opens the order screen with the same item extra this screen received, chosen by payType
        // and isPackage, then closes this screen.
        Intent intent = new Intent(mContext, CommodityOrder.class);
        Bundle bundle = new Bundle();
        switch (payType) {
            // typePackage is a final int initialised with a constant, which is what lets it stand
            // as a case label.
            case typePackage:
                if (isPackage) {
                    bundle.putSerializable("PackageData", packageData);
                } else {
                    bundle.putSerializable("PackagePageList", packagePageList);
                }
                break;
            case 1:
                bundle.putSerializable("pageTest", pageTest);
                break;
            case 2:
                bundle.putSerializable("BookData", bookData);
                break;
            case 4:
                // 点击立即购买的和订单页面的一响应
                LogUtil.logWarning(TAG, "recharge----" + "" + " case 4");
                bundle.putSerializable("CoursePageList", coursePageList);
                break;
            default:
                break;
        }

        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    //收敛提交点单 调用单击
    private void submitOrder() {
        // Pays for the item from the gold balance. The wait dialog shown here is dismissed by
        // whichever callback of the chosen submit request runs, and payType always selects one of
        // the four requests.
        _waitDialog = DialogHelper.getWaitDialog(this, R.string.progress_buy);
        _waitDialog.show();

        switch (payType) {
            case typePackage:
                submitPackage();
                break;
            case 1:
                submitTestpaper();
                break;
            case 2:
                submitBook();
                break;
            case 4:
                submitCourse();
                break;
            default:
                break;
        }
    }

    //未结算的课程订单
    private void submitCourse() {
        // Submits a gold purchase of the course. On code 1 it shows the reward toast, shows the
        // upgrade dialog when isUpgrade is 1, and then leaves through onOrderSuccess.
        RequestQueue orderQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("courseId", String.valueOf(itemId));
        params.put("uid", String.valueOf(loginUid));
        params.put("unitType", String.valueOf(1));
        GsonRequest<OrderBean> orderpackageRequest = new GsonRequest<OrderBean>(
                Request.Method.POST, "http://api.host.example/api/order/submit_course", OrderBean.class,
                params, new Response.Listener<OrderBean>() {
            @Override
            public void onResponse(OrderBean orderBean) {
                hideWaitDialog();
                if (orderBean.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");

                    int addExperienceValue = orderBean
                            .getAddExperienceValue();
                    int addGoldValue = orderBean.getAddGoldValue();
                    int addIntegralValue = orderBean
                            .getAddIntegralValue();

                    int currentLevel = orderBean.getCurrentLevel();
                    int isUpgrade = orderBean.getIsUpgrade();
                    int upgradeGoldValue = orderBean
                            .getUpgradeGoldValue();

                    // Zero rewards are passed as null. For example, gold 5, experience 0 and
                    // points 2 give "5", null, "2".
                    ToastUtil.showSignToast(mContext, true, "支付成功!",
                            addGoldValue == 0 ? null : String
                                    .valueOf(addGoldValue),
                            addExperienceValue == 0 ? null
                                    : String.valueOf(addExperienceValue),
                            addIntegralValue == 0 ? null : String
                                    .valueOf(addIntegralValue));
                    // The upgrade dialog shows the new level and the gold bonus, and its button
                    // has no action of its own.
                    if (isUpgrade == 1) {
                        new CustomUpgradedDialog(VideoBalanceActivity.this).builder()
                                .setLevel(currentLevel)
                                .setMsg("奖励" + upgradeGoldValue + "学金币")
                                .setNegativeButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show();
                    }
                    // Runs after the toast and dialog have been shown, and closes this screen.
                    onOrderSuccess(orderBean);

                } else {
                    LogUtil.logWarning(TAG, "onResponse----支付失败");
                    ToastUtil.showSignToast(mContext, false,
                            "支付失败!", null, null, null);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse"
                        + volleyError.toString());
                ToastUtil.showSignToast(mContext, false,
                        "支付失败,请检查网络!", null, null,
                        null);
            }
        });
        orderpackageRequest.setRetryPolicy(new HttpRetryPolicy());
        orderQueue.add(orderpackageRequest);
    }

    //图集订单
    private void submitBook() {
        // Same flow as submitCourse, but with bookId sent to submit_book.
        RequestQueue orderQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bookId", String.valueOf(itemId));
        params.put("uid", String.valueOf(loginUid));
        params.put("unitType", String.valueOf(1));
        GsonRequest<OrderBean> orderBookRequest = new GsonRequest<OrderBean>(
                Request.Method.POST, "http://api.host.example/api/order/submit_book", OrderBean.class,
                params, new Response.Listener<OrderBean>() {
            @Override
            public void onResponse(OrderBean orderBean) {
                hideWaitDialog();
                if (orderBean.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");

                    int addExperienceValue = orderBean
                            .getAddExperienceValue();
                    int addGoldValue = orderBean.getAddGoldValue();
                    int addIntegralValue = orderBean
                            .getAddIntegralValue();

                    int currentLevel = orderBean.getCurrentLevel();
                    int isUpgrade = orderBean.getIsUpgrade();
                    int upgradeGoldValue = orderBean
                            .getUpgradeGoldValue();

                    ToastUtil.showSignToast(mContext, true, "支付成功!",
                            addGoldValue == 0 ? null : String
                                    .valueOf(addGoldValue),
                            addExperienceValue == 0 ? null
                                    : String.valueOf(addExperienceValue),
                            addIntegralValue == 0 ? null : String
                                    .valueOf(addIntegralValue));
                    if (isUpgrade == 1) {
                        new CustomUpgradedDialog(VideoBalanceActivity.this).builder()
                                .setLevel(currentLevel)
                                .setMsg("奖励" + upgradeGoldValue + "学金币")
                                .setNegativeButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show();
                    }
                    onOrderSuccess(orderBean);
                } else {
                    ToastUtil.showSignToast(mContext, false,
                            "支付失败!", null, null, null);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse"
                        + volleyError.toString());
                ToastUtil.showSignToast(mContext, false,
                        "支付失败,请检查网络!", null, null,
                        null);
            }
        });
        orderBookRequest.setRetryPolicy(new HttpRetryPolicy());
        orderQueue.add(orderBookRequest);
    }

    //提交支付
    private void submitTestpaper() {
        // Same success flow as submitCourse with testpaperId. Failures show a plain toast instead
        // of the sign toast.
        RequestQueue orderQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("testpaperId", String.valueOf(itemId));
        params.put("uid", String.valueOf(loginUid));
        params.put("unitType", String.valueOf(1));
        GsonRequest<OrderBean> orderpackageRequest = new GsonRequest<OrderBean>(
                Request.Method.POST, "http://api.host.example/api/order/submit_testpaper",
                OrderBean.class, params,
                new Response.Listener<OrderBean>() {
                    @Override
                    public void onResponse(OrderBean orderBean) {
                        hideWaitDialog();
                        if (orderBean.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----OK");

                            int addExperienceValue = orderBean
                                    .getAddExperienceValue();
                            int addGoldValue = orderBean.getAddGoldValue();
                            int addIntegralValue = orderBean
                                    .getAddIntegralValue();

                            int currentLevel = orderBean.getCurrentLevel();
                            int isUpgrade = orderBean.getIsUpgrade();
                            int upgradeGoldValue = orderBean
                                    .getUpgradeGoldValue();

                            ToastUtil.showSignToast(
                                    mContext,
                                    true,
                                    "支付成功!",
                                    addGoldValue == 0 ? null
                                            : String.valueOf(addGoldValue),
                                    addExperienceValue == 0 ? null
                                            : String.valueOf(addExperienceValue),
                                    addIntegralValue == 0 ? null
                                            : String.valueOf(addIntegralValue));
                            if (isUpgrade == 1) {
                                new CustomUpgradedDialog(VideoBalanceActivity.this).builder()
                                        .setLevel(currentLevel)
                                        .setMsg("奖励" + upgradeGoldValue + "学金币")
                                        .setNegativeButton("我知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        })
                                        .show();
                            }
                            onOrderSuccess(orderBean);
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----支付失败");
                            ToastUtil.showToast(mContext, "支付失败，请重新支付!");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse"
                        + volleyError.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        orderpackageRequest.setRetryPolicy(new HttpRetryPolicy());
        orderQueue.add(orderpackageRequest);
    }

    //套餐
    private void submitPackage() {
        // Package purchases go straight to onOrderSuccess on code 1, without the reward toast or
        // upgrade dialog used for the other item kinds.
        RequestQueue orderQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("packageId", String.valueOf(itemId));
        params.put("uid", String.valueOf(loginUid));
        params.put("unitType", String.valueOf(1));
        GsonRequest<OrderBean> orderpackageRequest = new GsonRequest<OrderBean>(
                Request.Method.POST, "http://api.host.example/api/order/submit_package",
                OrderBean.class, params,
                new Response.Listener<OrderBean>() {
                    @Override
                    public void onResponse(OrderBean orderBean) {
                        hideWaitDialog();
                        if (orderBean.getCode() == 1) {
                            LogUtil.logWarning(TAG, "onResponse----OK");
                            onOrderSuccess(orderBean);
                        } else {
                            LogUtil.logWarning(TAG, "onResponse----支付失败");
                            ToastUtil.showToast(mContext, "支付失败，请重新支付!");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse"
                        + volleyError.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        orderpackageRequest.setRetryPolicy(new HttpRetryPolicy());
        orderQueue.add(orderpackageRequest);
    }

    // 支付成功后的跳转
    protected void openPaySuccess() {
        // Reached from the UPDATA_VIDEO_BLANCE broadcast. It routes like the payback response:
        // address selection when isHandouts is 1, otherwise the success page with orderId and
        // group name.
        if (isHandouts == 1) {
            goToSelectAddress();
        } else {
            Intent completeIntent = new Intent(mContext,
                    PaymentSuecssltActivity.class);
            completeIntent.putExtra("orderId", orderId);
            completeIntent.putExtra("group_name", groupName);
            startActivity(completeIntent);
            finish();
        }
    }


    //控制选择选项
    protected void handleQuickPayClick(View v) {
        // Alipay needs a group-buy id above zero, which only an offer recorded by
        // showBulkPurchasing provides. WeChat goes straight to submitWxPay.
        switch (v.getId()) {
            case R.id.rl_payment_z: //支付宝
                if (groupBuyingId > 0) {
                    requestAliPayOrder();
                } else {
                    ToastHelper.showBlueToast("获取订单失败!");
                }
                break;
            case R.id.rl_payment_w: //微信
                submitWxPay();
                break;
            default:
                break;
        }
    }

    //显示团购
    protected void showBulkPurchasing(BulkPurchasing bulkPurchasing) {
        // Accepts null for no offer. With an offer it records the id, name and handouts flag for
        // the payment flow, starts the countdown from the server's nowTime to the end time, and
        // fills the card.
        if (bulkPurchasing != null && bulkPurchasing.getCode() == 1) {
            LogUtil.logWarning(TAG, "RequstBulkPurchasingData----bulkPurchasing != null");

            groupBuyingId = bulkPurchasing.getGroupBuying().getId();
            groupName = bulkPurchasing.getGroupBuying().getGroup_name();
            isHandouts = bulkPurchasing.getGroupBuying().getIs_handouts();

            startCountDown(bulkPurchasing.getNowTime(), bulkPurchasing
                    .getGroupBuying().getEnd_time());
            // Sale count and prices go through StringUtil2.formatNumber before display, and prices
            // get a yuan suffix.
            sellCountText.setText("已售: "
                    + StringUtil2.formatNumber(String.valueOf(bulkPurchasing
                    .getGroupBuying().getSell_count())));
            // The cover path is appended to the API host to form the image address.
            ImageLoader.getInstance().displayImage(
                    "http://api.host.example"
                            + bulkPurchasing.getGroupBuying().getCover_img(),
                    groupImage, displayOptions);
            nameText.setText(bulkPurchasing.getGroupBuying().getGroup_name());
            sellingPriceText.setText(StringUtil2.formatNumber(String.valueOf(bulkPurchasing
                    .getGroupBuying().getSelling_price())) + "元");
            originalPriceText.setText(StringUtil2.formatNumber(String.valueOf(bulkPurchasing
                    .getGroupBuying().getOriginal_price())) + "元");
            groupCardLayout.setVisibility(View.VISIBLE);

        } else {
            LogUtil.logWarning(TAG, "RequstBulkPurchasingData----bulkPurchasing = null");
            groupCardLayout.setVisibility(View.GONE);
        }

        // The loading or error layout is hidden on every call, with or without an offer. A
        // confirm_order error arriving later still shows it again.
        errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
    }

    //显示结算条
    protected void showCheckOrder(CheckOrderBean checkOrderBean) {
        LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---1");

        // When the response has no packageInfo nothing changes, and the card and gold button keep
        // their previous state.
        if (checkOrderBean.getPackageInfo() != null) {
            LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---2");

            packageInfo = checkOrderBean.getPackageInfo();
            examNameText.setText(packageInfo.getTitle());
            ImageLoader.getInstance().displayImage("http://www.host.example" + packageInfo.getVideo_cover_image(), bookImageView, displayOptions);
            //余额
            examBalanceText.setText("余额：" + checkOrderBean.getUserGold());
            //描述
            examDescText.setText("价格：" + packageInfo.getIntegral());

            // The gold button appears only when the balance covers the price. A balance of 120
            // against a price of 100 shows it; a balance of 80 hides it and switches the balance
            // text to the red_lack color.
            if (checkOrderBean.getUserGold() >= packageInfo.getIntegral()) {
                LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---3");

                examBalanceText.setTextColor(ResourceUtil.getColor(R.color.c_vallue_integration));
                seekBuyButton.setClickable(true);
                seekBuyButton.setVisibility(View.VISIBLE);
            } else {
                LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---4");

                examBalanceText.setTextColor(ResourceUtil.getColor(R.color.red_lack));
                seekBuyButton.setClickable(false);
                seekBuyButton.setVisibility(View.GONE);
            }
        }
    }

    // 继续“做题”或“购买”
    protected void onOrderSuccess(OrderBean orderBean) {
        // Notifies other screens through three broadcasts, forwards the original item extra plus
        // the OrderBean to the success page, logs a purchase event and closes this screen.
        if (orderBean != null) {
            sendUpdateBroadcasts();

            Intent completeIntent = new Intent(mContext, PaymentSuecssltActivity.class);
            Bundle bundle = new Bundle();
            switch (payType) {
                case typePackage:
                    if (isPackage) {
                        bundle.putSerializable("PackageData", packageData);
                    } else {
                        bundle.putSerializable("PackagePageList", packagePageList);
                    }
                    break;
                case 1:
                    bundle.putSerializable("pageTest", pageTest);
                    break;
                case 2:
                    bundle.putSerializable("BookData", bookData);
                    break;
                case 4:
                    bundle.putSerializable("CoursePageList", coursePageList);
                    break;
                default:
                    break;
            }

            // The event carries the saved category and itemTitle; String.valueOf turns a missing
            // category into the text null.
            String category = ConfigSpUtil.getString3(mContext, "seletecd_category");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("category", String.valueOf(category));
            map.put("package_title", itemTitle);
            MobclickAgent.onEvent(mContext, "event_exame_isbuy_success", map);

            bundle.putSerializable("OrderBean", orderBean);
            completeIntent.putExtras(bundle);
            startActivity(completeIntent);
            finish();

        } else {
            ToastUtil.showToast(mContext, "支付失败，请重新支付!");
        }
    }

    protected void onWxOrderResult(WxOrderBean wxOrderBean) {
        // A response without resultMap ends quietly here, after the wait dialog has already been
        // dismissed.
        PayConfig config = wxOrderBean.getResultMap();
        if (config != null) {
            setPayConfig(config);
            doWxPay();
        }
    }

    // 向服务器报告支付结果
    protected void reportPayResult(String resultStatus) {
        // Builds the payback form for an Alipay result. orderId goes in as transaction_id, payTime
        // is the device's current time, type is fixed to alipay, goldActivityId to -1 and
        // isCashBuy to 1, and the uid is read from BaseApplication again rather than from
        // loginUid.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        params.put("resultStatus", resultStatus);
        params.put("payTime", TimeUtil.getCurrentTime());

        params.put("transaction_id", orderId);
        params.put("goldActivityId", String.valueOf(-1));
        params.put("type", "alipay");
        params.put("isCashBuy", String.valueOf(1));
        LogUtil.logWarning(TAG, "resultStatus=" + resultStatus + "------orderId=" + orderId + "goldActivityId-----=" + String.valueOf(-1));
        postPayCallback(params);
    }

    // 每秒递减1
    protected void updateCountDown() {
        // Subtracts one second, borrowing across units, so 1 d 0 h 0 min 0 s becomes 0 d 23 h 59
        // min 59 s. When the days would drop below zero, countingRunning is cleared and the worker
        // loop exits after its current sleep.
        secondCount--;
        if (secondCount < 0) {
            counting--;
            secondCount = 59;
            if (counting < 0) {
                counting = 59;
                hourCount--;
                if (hourCount < 0) {
                    hourCount = 23;
                    dayCount--;
                    if (dayCount < 0) {
                        countingRunning = false;
                    }
                }
            }
        }
    }

    //开始支付宝付款
    protected void startAliPay(BulkPurchasing bulkPurchasingBean) {
        // Copies the order id, subject, price and group type from the order response into fields
        // before doAliPay reads them.
        orderId = bulkPurchasingBean.getOrderId();
        subject = bulkPurchasingBean.getGroupBuying().getGroup_name();
        price = bulkPurchasingBean.getGroupBuying().getSelling_price();
        groupType = bulkPurchasingBean.getGroupBuying().getGroup_type();

        doAliPay();
    }

    /**
     * Sent after a gold purchase; no receiver in this class listens for these actions.
     */
    protected void sendUpdateBroadcasts() {
        sendBroadcast(new Intent("UPDATA_GOLD"));
        sendBroadcast(new Intent("UPDATA_INDEX_PACKAGES"));
        sendBroadcast(new Intent("INTENT_ACTION_UPDATA_VIDEO_LIST"));
    }

    @Override
    public void onClick(View v) {
        // btn_seek_buy pays with gold and is only visible when the balance suffices. bt_buy needs
        // a login before the quick pay dialog opens; otherwise it shows the unlogin message and
        // opens the login screen.
        switch (v.getId()) {
            case R.id.login1_back:
                finish();
                break;
            case R.id.btn_seek_buy:
                submitOrder();
                break;
            case R.id.btn_seek_recharge:
                goRecharge();
                break;
            case R.id.bt_buy:
                if (BaseApplication.getInstance().isLoggedIn()) {
                    showQuickPayDialog();
                } else {
                    ToastUtil.showToast(mContext, R.string.unlogin);
                    AccountNavigator.startLoginActivity(mContext);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before any view exists. On API 33 and above it is registered
        // as not exported, so only broadcasts from this app or the system reach it.
        IntentFilter intentFilter = new IntentFilter(
                "CHANGE_GOLD_VIDEOBALANCE");
        intentFilter.addAction("UPDATA_VIDEO_BLANCE");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(balanceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(balanceReceiver, intentFilter);
        }

        setContentView(R.layout.activity_video_balance);

        // Each extra is checked in a fixed order, and each non-null one overwrites itemId,
        // itemTitle and payType. If several arrive, the last one checked wins, so CoursePageList
        // takes precedence.
        Bundle bundle = getIntent().getExtras();
        packageData = (PackageData) bundle.get("PackageData");
        pageTest = (PageTest) bundle.get("pageTest");
        coursePageList = (CoursePageList) bundle.get("CoursePageList");
        packagePageList = (PackagePageList) bundle.get("PackagePageList");
        bookData = (BookData) bundle.get("BookData");

        if (packageData != null) {
            itemId = packageData.getPackageInfo().getId();
            itemTitle = packageData.getPackageInfo().getTitle();
            isPackage = true;
            payType = 0;
        }

        if (pageTest != null) {
            itemId = pageTest.getId();
            itemTitle = pageTest.getName();
            payType = 1;
        }

        if (packagePageList != null) {
            itemId = packagePageList.getId();
            itemTitle = packagePageList.getTitle();
            payType = 0;
            isPackage = false;
        }

        if (bookData != null) {
            itemId = bookData.getId();
            itemTitle = bookData.getBook_name();
            payType = 2;
        }

        if (coursePageList != null) {
            itemId = coursePageList.getCourse_id();
            itemTitle = coursePageList.getCourseTitle();
            payType = 4;
        }

        loginUid = BaseApplication.getInstance().getUserId();

        // With no known extra the activity is asked to finish, but finish does not stop this
        // method, so views are still bound and both loads are still issued.
        if (packageData == null && pageTest == null && packagePageList == null && bookData == null && coursePageList == null) {
            LogUtil.logWarning(TAG, "=null ---finish()");
            finish();
        }

        LogUtil.logWarning(TAG, "packagedata ---id=" + itemId + "ckagedata--name=" + itemTitle + "------loginUid=" + loginUid + "-------type=" + payType);

        // initViews must come before the loads because their callbacks write to the views and the
        // error layout.
        initViews();
        initDisplayOptions();
        // onResume issues the same two requests, so on first start each runs twice.
        loadCheckOrder();
        loadBulkPurchasing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the worker after its current sleep, and removing queued messages
        // keeps a pending tick from touching views after destroy.
        unregisterReceiver(balanceReceiver);
        countingRunning = false;
        countDownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking: onPageEnd here pairs with onPageStart in onResume under the same
        // page name.
        MobclickAgent.onPageEnd("充值购买");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("充值购买");
        MobclickAgent.onResume(mContext);
        // Reloading on resume refreshes the balance and the offer, for example after returning
        // from the login screen opened by bt_buy.
        loadCheckOrder();
        loadBulkPurchasing();
    }
}
