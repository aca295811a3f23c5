/*
 * Shows a purchase confirmation screen for one item (a package, a test paper or a book) taken from
 * the launching intent's extras, and lets the user pay from their gold balance, go to recharge, or
 * buy a group-buying bundle through Alipay or WeChat. On creation it picks the item from the
 * extras and fires two Volley POSTs. The first confirms the order and balance and decides which
 * buttons show. The second, skipped for test papers, fills the group-buying card and starts its
 * countdown. Balance purchases go through buyItem to a per-type submit endpoint and then to the
 * success screen; group payments create an order on the server, hand it to the payment SDK, and
 * report the result back before navigating. A background thread posts one message per second to
 * countDownHandler, which ticks the remaining-time fields on the main thread, while a broadcast
 * receiver kept for the activity's lifetime reloads the balance or jumps to the success path when
 * other screens announce changes.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.AliPayHandler;
import com.alipay.sdk.pay.demo.AliPayUtils;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.BookData;
import com.cybevel.cloudinstitute.data.BulkPurchasing;
import com.cybevel.cloudinstitute.data.CheckOrderBean;
import com.cybevel.cloudinstitute.data.OrderBean;
import com.cybevel.cloudinstitute.data.PackageData;
import com.cybevel.cloudinstitute.data.PackageInfo;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.data.PageTest;
import com.cybevel.cloudinstitute.data.WxOrderBean;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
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
 * Uses inherited TAG, mContext, _waitDialog and hideWaitDialog, and registers itself as the click
 * listener of every button, so all taps end up in onClick below.
 */
public class BalanceActivity extends BaseActivity {
    @SuppressWarnings("unused")
    private final int defaultType = 0;
    /*
     * 购买的产品类型
     */
    private int itemType = 0;
    /**
     * Covers the screen in a loading state until the confirm-order call settles; its retry
     * callback reloads the order.
     */
    private JeaEmptyLayout emptyLayout;
    private ImageView backButton;
    private Button seekBuyButton, rechargeButton;
    private TextView examNameView, balanceView, payView, timeView,
            daysView, hoursView, minutesView, secondsView;
    private TextView sellingPriceView, originalPriceView, sellCountView, nameView;
    /**
     * Filled from the confirm-order response; its integral is the price compared against the
     * user's gold.
     */
    private PackageInfo packageInfo;
    private PackageData packageData;
    private PackagePageList pagePackageList;
    /**
     * Id of whichever item arrived in the extras; loadCheckOrder and the submit methods send it as
     * packageId, testpaperId or bookId depending on itemType.
     */
    private int itemId;
    private String title;;
    private int uid;
    /**
     * Only meaningful when itemType is 0: true when the package came as PackageData, false when it
     * came as PackagePageList, so goRecharge and onOrderSuccess forward it under the same extra
     * key it arrived with.
     */
    private boolean isPackageData;
    private PageTest pageTest;
    private BookData bookData;
    private HashMap<String, String> params = new HashMap<String, String>();
    private DisplayImageOptions imageOptions;
    private ImageView groupImage;
    private RelativeLayout groupCardLayout, countDownLayout;
    private Button buyButton;
    private QuickPayDialog quickPayDialog;
    /**
     * orderId is written by doWeChatPay from the WeChat config and by onAlipayOrderCreated from
     * the Alipay order, and it is the value the success screen and the payback report receive;
     * localIp is captured in initViews for the WeChat order.
     */
    private String groupName, orderId, localIp, subject;
    private PayConfig payConfig;
    /**
     * groupBuyingId stays 0 until the group-buying info loads, and handleQuickPayOption refuses
     * Alipay while it is 0; isHandouts equal to 1 routes a finished group payment to address
     * selection instead of the success screen.
     */
    private int groupBuyingId, groupType, isHandouts;
    /**
     * Group selling price copied from the Alipay create-order response and passed to the SDK as
     * text, e.g. 19.9f becomes "19.9".
     */
    private float price;
    /**
     * Registered in onCreate and unregistered in onDestroy; a gold change reloads the
     * confirm-order data so the balance text and buttons refresh, and the other action takes the
     * group-payment success path.
     */
    private final BroadcastReceiver goldReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("CHANGE_GOLD")) {
                LogUtil.logWarning("BalanceActivity", "JeaCommon.INTENT_ACTION_CHANGE_GOLD");
                loadCheckOrder();
            } else if (action.equals(" UPDATA_BLANCE")) {
                LogUtil.logWarning("BalanceActivity", "JeaCommon.INTENT_ACTION_UPDATA_BLANCE");
                gotoPaymentSuccess();
            }
        }
    };
    /**
     * Remaining group-buying time as a mixed-radix counter: only startCountDown sets it and only
     * tickCountDown changes it afterwards.
     */
    private long daysLeft = 0, hoursLeft = 0, minutesLeft = 0, secondsLeft = 0;
    /**
     * Volatile because the main thread clears it (in onDestroy or when the days run out) while the
     * ticker thread reads it on every loop.
     */
    private volatile boolean isCounting = true;
    /**
     * Created as a field initialiser, so it binds to the main thread's looper and may touch views;
     * each tick decrements first and then renders all four units.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 is the only message the ticker thread sends.
            if (msg.what == 1) {
                tickCountDown();
                daysView.setText(daysLeft + "天");
                hoursView.setText(hoursLeft + "小时");
                minutesView.setText(minutesLeft + "分钟");
                secondsView.setText(secondsLeft + "秒");
                // Example: at 0d 0h 0m 1s the tick yields all zeros and the card's countdown row
                // is hidden; the following tick underflows every unit down to days -1, which
                // clears isCounting and ends the ticker loop.
                if (daysLeft == 0 && hoursLeft == 0 && minutesLeft == 0 && secondsLeft == 0) {
                    countDownLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for the same two actions goldReceiver handles; registered before the layout is
        // set, and paired with the unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter("CHANGE_GOLD");
        intentFilter.addAction(" UPDATA_BLANCE");
        registerReceiver(goldReceiver, intentFilter);
        setContentView(R.layout.activity_balance);
        // Each extra is read independently; when several are present the later checks overwrite
        // the earlier ones, so BookData wins over PackagePageList, which wins over PageTest, which
        // wins over PackageData.
        Bundle extras = getIntent().getExtras();
        packageData = (PackageData) extras.get("PackageData");
        pageTest = (PageTest) extras.get("pageTest");
        pagePackageList = (PackagePageList) extras.get("PackagePageList");
        bookData = (BookData) extras.get("BookData");

        // For PackageData the id and title come from its nested PackageInfo rather than the object
        // itself.
        if (packageData != null) {
            itemId = packageData.getPackageInfo().getId();
            title = packageData.getPackageInfo().getTitle();
            isPackageData = true;
            itemType = 0;
        }

        if (pageTest != null) {
            itemId = pageTest.getId();
            title = pageTest.getName();
            itemType = 1;
        }

        // Also a package (type 0), but marked as not PackageData so later forwarding uses the
        // PackagePageList key.
        if (pagePackageList != null) {
            itemId = pagePackageList.getId();
            title = pagePackageList.getTitle();
            itemType = 0;
            isPackageData = false;
        }

        // Type 2 is a book; these three type codes drive every switch in the class.
        if (bookData != null) {
            itemId = bookData.getId();
            title = bookData.getBook_name();
            itemType = 2;
        }
        // Logged-in user id from the application singleton, sent with every request.
        uid = BaseApplication.getInstance().getUserId();
        // Closes the screen when none of the four item extras was supplied.
        if (packageData == null && pageTest == null && pagePackageList == null && bookData == null) {
            LogUtil.logWarning(TAG, "=null ---finish()");
            finish();
        }
        LogUtil.logWarning(TAG, "packagedata ---id=" + itemId + "ckagedata--name=" + title + "------loginUid=" + uid);
        // initViews must run before loadCheckOrder and initBulkPurchasing because their callbacks
        // write into the views, and initImageOptions must run before showBulkPurchasing uses
        // imageOptions.
        initViews();
        initImageOptions();
        loadCheckOrder();
        // Test papers have no group-buying card, so it keeps the GONE visibility set in initViews.
        if (itemType != 1) {
            initBulkPurchasing();
        }
    }

    /**
     * Stops the ticker loop, drops queued tick messages so no view is updated after destruction,
     * and releases the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCounting = false;
        countDownHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(goldReceiver);
    }

    private void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }

    /**
     * Parses both server timestamps in the same pattern and splits their difference in
     * milliseconds into units. Example: a difference of 90,061,000 ms gives 1 day (86,400,000),
     * leaving 3,661,000 for 1 hour, 61,000 for 1 minute and 1,000 for 1 second. Using the server's
     * now time keeps the device clock out of the result.
     */
    private void startCountDown(String nowTime, String endTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endTimeDate = df.parse(endTime);
            Date nowTimeDate = df.parse(nowTime);
            long diff = endTimeDate.getTime() - nowTimeDate.getTime();
            daysLeft = diff / (1000 * 60 * 60 * 24);
            hoursLeft = (diff - daysLeft * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            minutesLeft = (diff - daysLeft * (1000 * 60 * 60 * 24) - hoursLeft * (1000 * 60 * 60)) / (1000 * 60);
            secondsLeft = (diff - daysLeft * (1000 * 60 * 60 * 24) - hoursLeft * (1000 * 60 * 60) - minutesLeft * (1000 * 60)) / 1000;
            LogUtil.logWarning(TAG, daysLeft + "天" + hoursLeft + "小时" + minutesLeft + "分" + secondsLeft + "秒");
        } catch (Exception e) {
        }
        // Started on every call, after the fields are set, so the first tick counts down from the
        // computed value.
        startCountDownThread();
    }

    /**
     * Reports a payment result to the recharge payback endpoint; on code 1 it navigates exactly as
     * gotoPaymentSuccess does (address selection for handouts, otherwise the success screen with
     * orderId and group name), and anything else shows a failure toast.
     */
    private void postPayBack(HashMap<String, String> params) {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        GsonRequest<Base> request = new GsonRequest<Base>(Method.POST, "http://exam-app.example/api/recharge/payback", Base.class, params, new Listener<Base>() {
            @Override
            public void onResponse(Base response) {
                if (response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----payCall---OK");
                    if (isHandouts == 1) {
                        gotoSelectAddress();
                    } else {
                        Intent intent = new Intent(mContext, PaymentSuecssltActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("group_name", groupName);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    ToastUtil.showSignToast(mContext, false, "支付失败!", null, null, null);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Broadcasts first so other screens refresh gold and packages, then reports the status to the
     * server; both the success and the failure callbacks of aliPayHandler come through here.
     */
    private void handlePayResult(String resultStatus) {
        sendUpdateBroadcasts();
        submitAlipayResult(resultStatus);
    }

    /**
     * Loads the group-buying offer for the current category with type fixed at 1; a code other
     * than 1, a missing groupBuying object or a network error all pass null, which hides the card.
     */
    private void initBulkPurchasing() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(uid));
        params.put("type", String.valueOf(1));
        params.put("categoryId", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
        LogUtil.logWarning(TAG, "categoryId=" + String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
        GsonRequest<BulkPurchasing> request = new GsonRequest<BulkPurchasing>(Method.POST, "http://exam-app.example/api/groupbuying/show_info", BulkPurchasing.class, params, new Listener<BulkPurchasing>() {
            @Override
            public void onResponse(BulkPurchasing response) {
                if (response.getCode() == 1 && response.getGroupBuying() != null) {
                    LogUtil.logWarning(TAG, "initBulkPurchasing---onResponse----OK");
                    showBulkPurchasing(response);
                } else {
                    LogUtil.logWarning(TAG, "initBulkPurchasing-----onResponse----BAD");
                    showBulkPurchasing(null);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showBulkPurchasing(null);
                LogUtil.logWarning(TAG, "initBulkPurchasing----onErrorResponse" + error.toString());
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * A plain thread that never touches views: it sleeps one second, posts a what-1 message to
     * countDownHandler, and repeats while isCounting holds.
     */
    private void startCountDownThread() {
        Thread countDown = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isCounting) {
                    try {
                        // Sleeping before sending means the first tick arrives about a second
                        // after start, so the freshly computed value is never shown and the first
                        // display is already one second lower.
                        Thread.sleep(1000);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        countDownHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        countDown.start();
    }

    /**
     * Options for the group cover image: a placeholder while loading or for an empty URI, another
     * drawable on failure, memory and disk caching, and RGB_565 to use two bytes per pixel instead
     * of four.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.purchase_pil)
                .showImageForEmptyUri(R.drawable.purchase_pil)
                .showImageOnFail(R.drawable.video)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Confirms the order for the current item: the id key depends on itemType, and uid plus type
     * are always sent. Code 1 fills the price and balance area and hides the overlay, while any
     * other outcome shows the network-error state whose retry calls this again. It is also re-run
     * when a gold change is broadcast.
     */
    private void loadCheckOrder() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        // An itemType outside 0 to 2 adds no item key, leaving only uid and type.
        switch (itemType) {
            case 0:
                params.put("packageId", String.valueOf(itemId));
                break;
            case 1:
                params.put("testpaperId", String.valueOf(itemId));
                break;
            case 2:
                params.put("bookId", String.valueOf(itemId));
                break;
        }
        params.put("uid", String.valueOf(uid));
        params.put("type", String.valueOf(itemType));
        GsonRequest<CheckOrderBean> request = new GsonRequest<CheckOrderBean>(Method.POST, "http://exam-app.example/api/order/confirm_order", CheckOrderBean.class, params, new Listener<CheckOrderBean>() {
            @Override
            public void onResponse(CheckOrderBean response) {
                if (response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    showCheckOrder(response);
                    emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Binds the views, routes button taps to onClick, and keeps the group card hidden until
     * showBulkPurchasing decides otherwise.
     */
    private void initViews() {
        emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
        emptyLayout.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);
        seekBuyButton = (Button) findViewById(R.id.btn_seek_buy);
        seekBuyButton.setOnClickListener(this);
        rechargeButton = (Button) findViewById(R.id.btn_seek_recharge);
        rechargeButton.setOnClickListener(this);
        examNameView = (TextView) findViewById(R.id.tv_exam_name);
        balanceView = (TextView) findViewById(R.id.tv_exam_yuer);
        payView = (TextView) findViewById(R.id.tv_exam_pay);

        TextView originalPriceV = (TextView) findViewById(R.id.tv_exam_pay);
        groupCardLayout = (RelativeLayout) findViewById(R.id.rl_group_card);
        groupCardLayout.setVisibility(View.GONE);
        timeView = (TextView) findViewById(R.id.tv_time);
        countDownLayout = (RelativeLayout) findViewById(R.id.rl_countDown);
        daysView = (TextView) findViewById(R.id.tv_days);
        hoursView = (TextView) findViewById(R.id.tv_hours);
        minutesView = (TextView) findViewById(R.id.tv_minutes);
        secondsView = (TextView) findViewById(R.id.tv_seconds);

        sellCountView = (TextView) findViewById(R.id.tv_sell_count);
        groupImage = (ImageView) findViewById(R.id.iv_group);
        nameView = (TextView) findViewById(R.id.tv_name);
        sellingPriceView = (TextView) findViewById(R.id.tv_selling_price);
        originalPriceView = (TextView) findViewById(R.id.tv_original_price);
        // Draws the original price with a line through it so it reads as the pre-discount price
        // next to the selling price.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        buyButton = (Button) findViewById(R.id.bt_buy);
        buyButton.setOnClickListener(this);

        // Retry from the error state shows loading again and repeats only the confirm-order
        // request, not the group-buying one.
        emptyLayout.setOnRestListener(new ResetCallback() {
            @Override
            public void OnRest() {
                emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
                loadCheckOrder();
            }
        });
        // The local IP is needed later as spbillCreateIp for the WeChat order; with no network the
        // screen closes instead.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            localIp = NetworkUtil.getLocalIp(mContext);
            LogUtil.logDebug(TAG, "------localIpAddress=" + localIp);
        } else {
            finish();
        }
    }

    /**
     * Carries the group order id and name to address selection and finishes so Back does not
     * return to a paid order.
     */
    private void gotoSelectAddress() {
        Intent intent = new Intent(mContext, SelectAddress.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("group_name", groupName);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog hands the tapped row's view back, and handleQuickPayOption picks the payment
     * channel from its id.
     */
    private void showQuickPayDialog() {
        quickPayDialog = new QuickPayDialog(this);
        quickPayDialog.setCancelable(true);
        quickPayDialog.setCanceledOnTouchOutside(true);
        quickPayDialog.setOnQuickOptionformClickListener(new QuickPayDialog.OnQuickOptionFormClick() {
            @Override
            public void onQuickOptionClick(View view) {
                handleQuickPayOption(view);
            }
        });
        quickPayDialog.show();
    }

    /**
     * Asks the server for WeChat pay parameters for the group bundle; the wait dialog shown here
     * is dismissed in both callbacks, and only code 1 goes on to onWxOrder.
     */
    private void payGroupByWeChat() {
        _waitDialog = DialogHelper.getWaitDialog(this, "去微信付款...");
        _waitDialog.show();
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("groupBuyingId", String.valueOf(groupBuyingId));
        params.put("uid", String.valueOf(uid));
        params.put("unitType", String.valueOf(1));
        params.put("spbillCreateIp", String.valueOf(localIp));
        LogUtil.logWarning(TAG, "groupBuyingId=" + groupBuyingId);
        GsonRequest<WxOrderBean> request = new GsonRequest<WxOrderBean>(Method.POST, "http://exam-app.example/api/wxpay/pay_group", WxOrderBean.class, params, new Listener<WxOrderBean>() {
            @Override
            public void onResponse(WxOrderBean response) {
                hideWaitDialog();
                if (response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    onWxOrder(response);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----BAD");
                    ToastUtil.showToast(mContext, "网络连接失败，请重试!");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Records orderId from the config before calling the SDK, so the later success path and
     * payback know which order was paid; without a config it only shows a retry toast.
     */
    private void doWeChatPay() {
        if (payConfig != null) {
            orderId = payConfig.getOrderId();
            WXPayHelper pay = new WXPayHelper(this);
            pay.doPay(payConfig);
        } else {
            ToastUtil.showToast(mContext, "请检查网络，稍后重试！");
        }
    }

    /**
     * Depends on onAlipayOrderCreated having set orderId, subject, groupType and price first; the
     * SDK reports back through aliPayHandler.
     */
    private void payByAlipay() {
        AliPayUtils aliPay = new AliPayUtils(this, aliPayHandler);
        LogUtil.logWarning(TAG, "orderId=" + orderId + "----subject="
                + subject + "-----price=" + price + "----notify_url="
                + "http://notify.msp.hk/notify.htm");
        aliPay.pay(orderId, subject, String.valueOf(groupType), String.valueOf(price), "http://notify.msp.hk/notify.htm");
    }

    /**
     * Creates the server-side Alipay order for the group bundle; only code 1 with a groupBuying
     * object proceeds to payment, and both failure paths show the same toast. No wait dialog is
     * shown for this call.
     */
    private void createAlipayOrder() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(uid));
        params.put("unitType", String.valueOf(1));
        params.put("groupBuyingId", String.valueOf(groupBuyingId));
        LogUtil.logWarning(TAG, "groupBuyingId=" + groupBuyingId);
        GsonRequest<BulkPurchasing> request = new GsonRequest<BulkPurchasing>(Method.POST, "http://exam-app.example/api/aliopen/alipay/getCreatePayOrder", BulkPurchasing.class, params, new Listener<BulkPurchasing>() {
            @Override
            public void onResponse(BulkPurchasing response) {
                if (response.getCode() == 1 && response.getGroupBuying() != null) {
                    LogUtil.logWarning(TAG, "getCreatePayOrder---onResponse----OK");
                    onAlipayOrderCreated(response);
                } else {
                    LogUtil.logWarning(TAG, "getCreatePayOrder-----onResponse----BAD");
                    ToastUtil.showShortToast(mContext, "获取订单失败!");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShortToast(mContext, "获取订单失败!");
                LogUtil.logWarning(TAG, "getCreatePayOrder----onErrorResponse"
                        + error.toString());
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Success and failure both report the status through handlePayResult, whose payback decides
     * navigation; the still-confirming state only shows a toast and reports nothing.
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

    /**
     * Forwards the item to the recharge/order screen under the same extra key it arrived with, so
     * that screen gets identical input, then closes this one.
     */
    private void goRecharge() {
        Intent intent = new Intent(mContext, CommodityOrder.class);
        Bundle bundle = new Bundle();
        switch (itemType) {
            case 0:
                if (isPackageData)
                    bundle.putSerializable("PackageData",
                            packageData);
                else
                    bundle.putSerializable("PackagePageList",
                            pagePackageList);
                break;
            case 1:
                bundle.putSerializable("pageTest", pageTest);
                break;
            case 2:
                bundle.putSerializable("BookData", bookData);
                break;
        }
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the wait dialog and dispatches to the submit call for the item type; each submit
     * method hides the dialog in both of its callbacks.
     */
    private void buyItem() {
        _waitDialog = DialogHelper.getWaitDialog(this, R.string.progress_buy);
        _waitDialog.show();
        switch (itemType) {
            case 0:
                submitPackageOrder();
                break;
            case 1:
                submitTestpaperOrder();
                break;
            case 2:
                submitBookOrder();
                break;
        }
    }

    /**
     * Buys a book from the gold balance. On code 1 it shows the reward toast, opens the level-up
     * dialog when isUpgrade is 1, then hands off to onOrderSuccess, which closes this screen.
     */
    private void submitBookOrder() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bookId", String.valueOf(itemId));
        params.put("uid", String.valueOf(uid));
        params.put("unitType", String.valueOf(1));
        GsonRequest<OrderBean> request = new GsonRequest<OrderBean>(Method.POST, "http://exam-app.example/api/order/submit_book", OrderBean.class, params, new Listener<OrderBean>() {
            @Override
            public void onResponse(OrderBean response) {
                hideWaitDialog();
                if (response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    int addExperienceValue = response.getAddExperienceValue();
                    int addGoldValue = response.getAddGoldValue();
                    int addIntegralValue = response.getAddIntegralValue();
                    int currentLevel = response.getCurrentLevel();
                    int isUpgrade = response.getIsUpgrade();
                    int upgradeGoldValue = response.getUpgradeGoldValue();
                    // Zero rewards are passed as null so the toast can leave them out; e.g. gold
                    // 5, experience 0, integral 0 becomes ("5", null, null).
                    ToastUtil.showSignToast(
                            mContext,
                            true,
                            "支付成功!",
                            addGoldValue == 0 ? null : String.valueOf(addGoldValue),
                            addExperienceValue == 0 ? null : String.valueOf(addExperienceValue),
                            addIntegralValue == 0 ? null : String.valueOf(addIntegralValue));
                    if (isUpgrade == 1) {
                        new CustomUpgradedDialog(BalanceActivity.this).builder()
                                .setLevel(currentLevel)
                                .setMsg("奖励" + upgradeGoldValue + "学金币")
                                .setNegativeButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                    onOrderSuccess(response);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----支付失败");
                    ToastUtil.showSignToast(mContext, false, "支付失败!", null, null,
                            null);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil
                        .showSignToast(mContext, false, "支付失败,请检查网络!", null, null, null);
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Same flow as the book purchase, plus an analytics event carrying the selected category from
     * preferences and the test paper's name.
     */
    private void submitTestpaperOrder() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("testpaperId", String.valueOf(itemId));
        params.put("uid", String.valueOf(uid));
        params.put("unitType", String.valueOf(1));
        GsonRequest<OrderBean> request = new GsonRequest<OrderBean>(Method.POST, "http://exam-app.example/api/order/submit_testpaper", OrderBean.class, params, new Listener<OrderBean>() {
            @Override
            public void onResponse(OrderBean response) {
                hideWaitDialog();
                if (response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    int addExperienceValue = response.getAddExperienceValue();
                    int addGoldValue = response.getAddGoldValue();
                    int addIntegralValue = response.getAddIntegralValue();
                    int currentLevel = response.getCurrentLevel();
                    int isUpgrade = response.getIsUpgrade();
                    int upgradeGoldValue = response.getUpgradeGoldValue();

                    String category = ConfigSpUtil.getString3(mContext, "seletecd_category");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("category", category);
                    // pageTest is non-null here because itemType 1 is only ever set in the
                    // pageTest branch of onCreate, and the later branches set 0 or 2.
                    map.put("package", pageTest.getName());
                    map.put("type", "试卷");
                    MobclickAgent.onEvent(mContext, "action_sucePurchase_test", map);

                    ToastUtil.showSignToast(
                            mContext,
                            true,
                            "支付成功!",
                            addGoldValue == 0 ? null : String.valueOf(addGoldValue),
                            addExperienceValue == 0 ? null : String.valueOf(addExperienceValue),
                            addIntegralValue == 0 ? null : String.valueOf(addIntegralValue));
                    if (isUpgrade == 1) {
                        new CustomUpgradedDialog(BalanceActivity.this).builder()
                                .setLevel(currentLevel)
                                .setMsg("奖励" + upgradeGoldValue + "学金币")
                                .setNegativeButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                    onOrderSuccess(response);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----支付失败");
                    ToastUtil.showToast(mContext, "支付失败，请重新支付!");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Package purchases skip the reward toast and the level-up dialog and go straight to
     * onOrderSuccess on code 1.
     */
    private void submitPackageOrder() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("packageId", String.valueOf(itemId));
        params.put("uid", String.valueOf(uid));
        params.put("unitType", String.valueOf(1));
        GsonRequest<OrderBean> request = new GsonRequest<OrderBean>(Method.POST, "http://exam-app.example/api/order/submit_package", OrderBean.class, params, new Listener<OrderBean>() {
            @Override
            public void onResponse(OrderBean response) {
                hideWaitDialog();
                if (response.getCode() == 1) {
                    LogUtil.logWarning(TAG, "onResponse----OK");
                    onOrderSuccess(response);
                } else {
                    LogUtil.logWarning(TAG, "onResponse----支付失败");
                    ToastUtil.showToast(mContext, "支付失败，请重新支付!");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        requestQueue.add(request);
    }

    /**
     * Reached from the receiver's balance-update action; handouts bundles go to address selection,
     * everything else to the success screen with the order id and group name.
     */
    protected void gotoPaymentSuccess() {
        if (isHandouts == 1) {
            gotoSelectAddress();
        } else {
            Intent intent = new Intent(mContext, PaymentSuecssltActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("group_name", groupName);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Alipay needs a loaded group offer (groupBuyingId above 0) before creating an order; WeChat
     * is requested without that check.
     */
    protected void handleQuickPayOption(View view) {
        switch (view.getId()) {
            case R.id.rl_payment_z:
                if (groupBuyingId > 0) {
                    createAlipayOrder();
                } else {
                    ToastHelper.showBlueToast("获取订单失败!");
                }
                break;

            case R.id.rl_payment_w:
                payGroupByWeChat();
                break;
        }
    }

    /**
     * Stores the group id, handouts flag and name that later payment steps need, starts the
     * countdown from the server's now time and end time, and fills the card. The cover path is
     * appended to the server host, and both prices pass through formatPrice before the currency
     * unit is added.
     */
    protected void showBulkPurchasing(BulkPurchasing response) {
        if (response != null) {
            groupBuyingId = response.getGroupBuying().getId();
            isHandouts = response.getGroupBuying().getIs_handouts();
            groupName = response.getGroupBuying().getGroup_name();
            startCountDown(response.getNowTime(), response.getGroupBuying()
                    .getEnd_time());
            sellCountView.setText("已售: " + response.getGroupBuying().getSell_count());
            ImageLoader.getInstance().displayImage(
                    "http://exam-app.example" + response.getGroupBuying().getCover_img(),
                    groupImage, imageOptions);
            nameView.setText(response.getGroupBuying().getGroup_name());
            sellingPriceView.setText(StringUtil2
                    .formatPrice(String.valueOf(response.getGroupBuying().getSelling_price()))
                    + "元");
            originalPriceView.setText(StringUtil2.formatPrice(String.valueOf(response
                    .getGroupBuying().getOriginal_price()))
                    + "元");
            groupCardLayout.setVisibility(View.VISIBLE);
        } else {
            groupCardLayout.setVisibility(View.GONE);
        }
        // Clears the loading overlay on both paths.
        emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
    }

    /**
     * Acts only when the response carries package info. Gold at or above the price shows the
     * direct-buy button and styles recharge as the secondary option; e.g. gold 100 against
     * integral 80 allows direct purchase, while gold 50 hides and disables direct buy and makes
     * recharge the main action. Equal amounts count as enough.
     */
    protected void showCheckOrder(CheckOrderBean checkOrderBean) {
        LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---1");
        if (checkOrderBean.getPackageInfo() != null) {
            LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---2");
            packageInfo = checkOrderBean.getPackageInfo();
            examNameView.setText(packageInfo.getTitle());
            balanceView.setText("余额：" + checkOrderBean.getUserGold());
            payView.setText("-" + packageInfo.getIntegral());

            if (checkOrderBean.getUserGold() >= packageInfo.getIntegral()) {
                LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---3");
                seekBuyButton.setClickable(true);
                seekBuyButton.setVisibility(View.VISIBLE);
                rechargeButton.setBackground(ResourceUtil
                        .getDrawable(R.drawable.selector_background_white_theme));
                rechargeButton.setText("充值优惠");
                rechargeButton.setTextColor(ResourceUtil
                        .getColorStateList(R.color.selector_text_theme_white));
            } else {
                LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---4");
                seekBuyButton.setClickable(false);
                seekBuyButton.setVisibility(View.GONE);
                rechargeButton.setText("充值购买");
                rechargeButton.setBackground(ResourceUtil
                        .getDrawable(R.drawable.selector_background_theme_white));
                rechargeButton.setTextColor(ResourceUtil
                        .getColorStateList(R.color.selector_text_white_theme));
            }
        }
    }

    /**
     * 购买成功
     */
    protected void onOrderSuccess(OrderBean response) {
        // A null response only shows the failure toast. Otherwise it broadcasts the gold/package
        // refresh, forwards the item under its original key together with the OrderBean, logs an
        // analytics purchase event with category and title, and closes this screen.
        if (response != null) {
            sendUpdateBroadcasts();
            Intent intent = new Intent(mContext, PaymentSuecssltActivity.class);
            Bundle bundle = new Bundle();
            switch (itemType) {
                case 0:
                    if (isPackageData)
                        bundle.putSerializable("PackageData",
                                packageData);
                    else
                        bundle.putSerializable("PackagePageList",
                                pagePackageList);
                    break;
                case 1:
                    bundle.putSerializable("pageTest", pageTest);
                    break;
                case 2:
                    bundle.putSerializable("BookData", bookData);
                    break;
            }
            String category = ConfigSpUtil.getString3(mContext, "seletecd_category");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("category", String.valueOf(category));
            map.put("package_title", title);
            MobclickAgent.onEvent(mContext, "event_exame_isbuy_success", map);
            bundle.putSerializable("OrderBean", response);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();

        } else {
            ToastUtil.showToast(mContext, "支付失败，请重新支付!");
        }
    }

    /**
     * 下微信订单
     */
    protected void onWxOrder(WxOrderBean response) {
        // The result map holds the WeChat pay parameters; when it is null nothing happens and no
        // message is shown.
        PayConfig payConfig = response.getResultMap();
        if (payConfig != null) {
            setPayConfig(payConfig);
            doWeChatPay();
        }

    }

    /**
     * Builds the payback report: uid read fresh from the application, the SDK status, the current
     * time, orderId as transaction_id, goldActivityId fixed at -1, the channel name and isCashBuy
     * 1.
     */
    protected void submitAlipayResult(String resultStatus) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        params.put("resultStatus", resultStatus);
        params.put("payTime", TimeUtil.getCurrentTime());
        params.put("transaction_id", orderId);
        params.put("goldActivityId", String.valueOf(-1));
        params.put("type", "alipay");
        params.put("isCashBuy", String.valueOf(1));

        LogUtil.logWarning(TAG, "resultStatus=" + resultStatus
                + "------orderId=" + orderId + "goldActivityId-----="
                + String.valueOf(-1));
        postPayBack(params);
    }

    /**
     * Borrows down the chain like a clock. Example: 0d 0h 2m 0s becomes 0d 0h 1m 59s, and 1d 0h 0m
     * 0s becomes 0d 23h 59m 59s. When the days themselves go below zero the ticker loop is told to
     * stop.
     */
    protected void tickCountDown() {
        secondsLeft = secondsLeft - 1;
        if (secondsLeft < 0) {
            minutesLeft = minutesLeft - 1;
            secondsLeft = 59;
            if (minutesLeft < 0) {
                minutesLeft = 59;
                hoursLeft = hoursLeft - 1;
                if (hoursLeft < 0) {
                    hoursLeft = 23;
                    daysLeft = daysLeft - 1;
                    if (daysLeft < 0) {
                        isCounting = false;
                    }
                }
            }
        }
    }

    /**
     * Copies order id, group name, selling price and group type from the created order into
     * fields, because payByAlipay reads them from there.
     */
    protected void onAlipayOrderCreated(BulkPurchasing response) {
        orderId = response.getOrderId();
        subject = response.getGroupBuying().getGroup_name();
        price = response.getGroupBuying().getSelling_price();
        groupType = response.getGroupBuying().getGroup_type();
        payByAlipay();
    }

    /**
     * Tells other screens to refresh the gold balance and the index package list; sent after a
     * balance purchase and after every Alipay result.
     */
    protected void sendUpdateBroadcasts() {
        this.sendBroadcast(new Intent("UPDATA_GOLD"));
        this.sendBroadcast(new Intent("UPDATA_INDEX_PACKAGES"));
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the direct-buy, recharge and group-buy buttons each start their
        // own flow.
        switch (v.getId()) {
            case R.id.login1_back:
                finish();
                break;
            case R.id.btn_seek_buy:
                buyItem();
                break;
            case R.id.btn_seek_recharge:
                goRecharge();
                break;
            case R.id.bt_buy:
                showQuickPayDialog();
                break;
        }

    }

    @Override
    public void onPause() {
        // Ends the analytics page session that onResume opened, keeping the two calls paired.
        super.onPause();
        MobclickAgent.onPageEnd("充值购买");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onResume() {
        // Starts the analytics page session under the same page name that onPause closes.
        super.onResume();
        MobclickAgent.onPageStart("充值购买");
        MobclickAgent.onResume(mContext);
    }

}
