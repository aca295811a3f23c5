/*
 * Shows a web page in a WebView and runs the purchase of a group-buying item through Alipay or
 * WeChat Pay. Page scripts reach this activity through the bridge named "android" and end up in
 * onIndexChanged, which opens a quick-pay dialog. The chosen option requests an order from the
 * server and copies its order id, name, price and handouts flag into fields. It then hands off to
 * the payment SDK. Alipay results are posted back to the server. A "UPDATA_WEBVIEW_PAY" broadcast
 * or a successful callback may then open the address selection page. All these steps share the
 * fields, so a later order overwrites the values of an earlier one.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.BulkPurchasing;
import com.cybevel.cloudinstitute.data.WxOrderBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.JavaScriptinterface;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.ToastHelper;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.rom.MiuiDetector;
import com.cybevel.cloudinstitute.util.rom.SmartBarDetector;
import com.cybevel.cloudinstitute.util.rom.StatusBarUtils;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtil;
import com.cybevel.cloudinstitute.view.dialog.DialogHelper;
import com.cybevel.cloudinstitute.view.dialog.QuickPayDialog;
import com.cybevel.cloudinstitute.wxapi.PayConfig;
import com.cybevel.cloudinstitute.wxapi.WXPayHelper2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Implements IndexCallback so the activity itself can be handed to the JavaScript bridge in
 * initViews.
 */
public class WebViewAvtivity extends BaseActivity implements IndexCallback{

	private String url;
	private WebView webView;
	private ImageView backButton;
	private TextView titleView;
	private RelativeLayout titleBarLayout;
	
	/**
	 * Read in onCreate and read again in each onResume, so requests use the user logged in at that
	 * moment.
	 */
	private int userId;
	private int categoryId;
	
	private float sellingPrice;
	private int groupType;
	private String groupName;
	/**
	 * Set by whichever order response arrived last, Alipay or WeChat, and read by the Alipay
	 * callback and the address page.
	 */
	private String orderId;// 订单ID
	private int groupBuyingId;
	private QuickPayDialog quickPayDialog;
	private String localIp;
	private PayConfig payConfig;
	/**
	 * When it is 1, a confirmed payment opens the address selection page; any other value skips
	 * that page.
	 */
	private int isHandouts;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only fires while the activity
	 * exists.
	 */
	private final BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPDATA_WEBVIEW_PAY")) {
				LogUtil.logWarning("WebViewAvtivity", "JeaCommon.INTENT_ACTION_UPDATA_WEBVIEW_PAY");
				openAddressIfHandouts();
			}
		}

	};
	private void setPayConfig(PayConfig resultMap) {
		this.payConfig = resultMap;
	}
	/**
	 * Reports a payment outcome to the server; the server's code, not the SDK status, decides the
	 * toast: 1 means success and may open the address page, anything else shows payment failed.
	 */
	private void postPayCallback(final HashMap<String, String> map) {
        RequestQueue queue = BaseApplication.getRequestQueue();
        GsonRequest<Base> request = new GsonRequest<>(Request.Method.POST, "http://app.example/api/recharge/payback", Base.class, map,new Response.Listener<Base>() {
            @Override
            public void onResponse(Base base) {
                if(base.getCode() == 1){
                	LogUtil.logWarning(TAG, "onResponse----payCall---OK");
                	if(isHandouts == 1){
						openSelectAddress();
					}
                } else {
        			ToastUtil.showSignToast(mContext, false, "支付失败!", null, null, null);
        			LogUtil.logWarning(TAG, "onResponse------payCall--BAD");
				}

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logWarning(TAG, "onErrorResponse"+ volleyError.toString());
                ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        queue.add(request);
	}
	private void initViews() {
		
		titleView = (TextView) findViewById(R.id.tv_title);
		// 获取传过来的Title
		String titleName = getIntent().getStringExtra("titleName");
		// A missing or empty title becomes "", so the bar shows blank text instead of null.
		titleName = TextUtils.isEmpty(titleName) ? "" : titleName;
		titleView.setText(titleName);
		titleView.setTextColor(getResources().getColor(R.color.black));
		
		titleBarLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
		titleBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
		
		webView = (WebView) findViewById(R.id.webView);
		backButton = (ImageView) findViewById(R.id.zhuce1_back);
		backButton.setImageResource(R.drawable.icon_btn_back1);
        backButton.setOnClickListener(this);
		
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true); //支持js
		// Page scripts call into the bridge under the name android; the bridge receives this
		// activity both as context and as callback.
		webView.addJavascriptInterface(new JavaScriptinterface(this,this), "android");
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
	}

	/**
	 * Asks the server to create an Alipay order for the given buying id; unitType is always sent
	 * as 1.
	 */
	private void requestAlipayOrder(final int buyingId) {
		RequestQueue queue = BaseApplication.getRequestQueue();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(userId));
		map.put("unitType", String.valueOf(1));
		map.put("groupBuyingId", String.valueOf(buyingId));
		LogUtil.logWarning(TAG, "groupBuyingId="+buyingId);
		GsonRequest<BulkPurchasing> request = new GsonRequest<>(
				Request.Method.POST,
				"http://app.example/api/aliopen/alipay/getCreatePayOrder",
				BulkPurchasing.class, map,
				new Response.Listener<BulkPurchasing>() {
					@Override
					public void onResponse(final BulkPurchasing result) {
						// The group-buying object must be present because onGroupBuyingOrder reads
						// its fields without a null check.
						if (result.getCode() == 1 && result.getGroupBuying() != null) {
							LogUtil.logWarning(TAG, "getCreatePayOrder---onResponse----OK");
							onGroupBuyingOrder(result);
						} else {
							LogUtil.logWarning(TAG, "getCreatePayOrder-----onResponse----BAD");
							ToastUtil.showShortToast(mContext, "获取订单失败!");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showShortToast(mContext, "获取订单失败!");
						LogUtil.logWarning(TAG, "getCreatePayOrder----onErrorResponse"+ volleyError.toString());
					}
				});
		request.setRetryPolicy(new HttpRetryPolicy());
		queue.add(request);
	}
	/**
	 * Creates a WeChat order from the groupBuyingId field, not a parameter, so onIndexChanged must
	 * run first.
	 */
	private void requestWxPayOrder() {
		// Both the success and error listeners hide this dialog, so it never stays open after the
		// request ends.
		_waitDialog = DialogHelper.getWaitDialog(this, "去微信付款...");
		_waitDialog.show();
		RequestQueue queue = BaseApplication.getRequestQueue();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupBuyingId", String.valueOf(groupBuyingId));
		map.put("uid", String.valueOf(userId));
		map.put("unitType", String.valueOf(1));
		// If localIp is null, String.valueOf sends the text "null".
		map.put("spbillCreateIp", String.valueOf(localIp));
		LogUtil.logWarning(TAG, "groupBuyingId="+groupBuyingId);
		GsonRequest<WxOrderBean> request = new GsonRequest<>(
				Request.Method.POST, "https://app.example/api/wxpay/pay_group",
				WxOrderBean.class, map, new Response.Listener<WxOrderBean>() {
					@Override
					public void onResponse(WxOrderBean result) {
						hideWaitDialog();
						if (result.getCode() == 1) {
							LogUtil.logWarning(TAG, "onResponse----OK");
							onWxOrder(result);
						} else {
							LogUtil.logWarning(TAG, "onResponse----BAD");
							ToastUtil.showToast(mContext, "网络连接失败，请重试!");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						hideWaitDialog();
						LogUtil.logWarning(TAG, "onErrorResponse"+ volleyError.toString());
						ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
					}
				});
		request.setRetryPolicy(new HttpRetryPolicy());
		queue.add(request);
	}
	/**
	 * Without a config from the order response, no payment starts and the user is told to retry.
	 */
	private void payWithWx() {
			if (payConfig != null) {
				WXPayHelper2 wxPayHelper = new WXPayHelper2(this);
				wxPayHelper.doPay(payConfig);
			} else {
				ToastUtil.showToast(mContext, "请检查网络，稍后重试！");
			}
	}
	/**
	 * Success and failure both post the status to the server through onAlipayResult; the checking
	 * state only shows a toast and posts nothing.
	 */
	AliPayHandler aliPayHandler = new AliPayHandler() {

        @Override
        protected void onSuccess(String resultStatus) {
            ToastHelper.showBlueToast("支付成功");
            onAlipayResult(resultStatus);
        }

        @Override
        protected void onFail(String resultStatus) {
        	onAlipayResult(resultStatus);
        	ToastHelper.showBlueToast("支付失败");
        }

        @Override
        protected void onChecking(String resultStatus) {
            ToastHelper.showBlueToast("支付确认中");

        }
    };

	//支付宝支付
	private void payWithAlipay() {
		AliPayUtils aliPayUtils = new AliPayUtils(this, aliPayHandler);
        String out_trade_no = orderId;//订单ID
        String subject = groupName;//商品名称
        String type = String.valueOf(groupType);
        // The float price is sent as text, so for example 99.0f becomes "99.0".
        String total_fee = String.valueOf(sellingPrice);//商品的金额
        String notifyurl = "http://notify.msp.hk/notify.htm";//回调地址
        LogUtil.logWarning(TAG, "orderId="+out_trade_no + "----subject="+subject +"-----price="+sellingPrice+"----notify_url="+notifyurl);
        aliPayUtils.pay(out_trade_no, subject, type, total_fee, notifyurl);
	}
	//跳转结合方式选择页面
	private void openSelectAddress() {
		Intent intent = new Intent(mContext, SelectAddress.class);
		intent.putExtra("type", this.getLocalClassName());
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}
	
	protected void openAddressIfHandouts() {
		if(isHandouts == 1){
			openSelectAddress();
		}
	}

	@Override
	public void onIndexChanged(final int buyingId) {
		//跳出快捷支付框
		LogUtil.logInfo(TAG, "-----onPay------>"+buyingId);
		// Stored so the WeChat path, which reads the field, uses the same id as the Alipay path.
		groupBuyingId = buyingId;
		quickPayDialog = new QuickPayDialog(this);
		quickPayDialog.setCancelable(true);
		quickPayDialog.setCanceledOnTouchOutside(true);
		quickPayDialog.setOnQuickOptionformClickListener(new QuickPayDialog.OnQuickOptionFormClick() {
            @Override
			public void onQuickOptionClick(View v) {
            	handleQuickPayOption(v,buyingId);
			}
		});
		quickPayDialog.show();
	}
	protected void handleQuickPayOption(View v,int buyingId) {
		switch (v.getId()) {
		case R.id.rl_payment_z: //支付宝快捷支付
			// Only the Alipay option rejects an id of zero or less; the WeChat option sends
			// whatever id is stored.
			if(buyingId > 0){
				requestAlipayOrder(buyingId);
			}else {
				ToastHelper.showBlueToast("获取订单失败!");
			}
			break;
            case R.id.rl_payment_w://微信快捷支付
			requestWxPayOrder();
			break;
		default:
			break;
		}
	}
	
	//获取支付宝订单成功
	protected void onGroupBuyingOrder(BulkPurchasing bulkPurchasing) {
		// These fields must be set before payWithAlipay, which reads them to build the payment
		// request.
		orderId = bulkPurchasing.getOrderId();//订单ID
		groupName = bulkPurchasing.getGroupBuying().getGroup_name();//商品名称
		sellingPrice = bulkPurchasing.getGroupBuying().getSelling_price();//商品的金额
		groupType = bulkPurchasing.getGroupBuying().getGroup_type();
		isHandouts = bulkPurchasing.getGroupBuying().getIs_handouts();
		payWithAlipay();
	}
	protected void onWxOrder(WxOrderBean result) {
		PayConfig resultMap = result.getResultMap();
		// A missing result map ends the flow without a message; the wait dialog has already been
		// hidden.
		if (resultMap != null) {
			isHandouts = resultMap.getIsHandouts();
			orderId = resultMap.getOrderId();
			setPayConfig(resultMap);
			payWithWx();
		}
	}
	
	//支付宝支付回调
	   protected void onAlipayResult(String resultStatus) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("resultStatus", resultStatus);
			map.put("payTime", TimeUtil.getCurrentTime());
			map.put("transaction_id", orderId);
			map.put("type", "alipay");
			map.put("isCashBuy", String.valueOf(1));
			map.put("uid", String.valueOf(userId));
			LogUtil.logWarning(TAG, "resultStatus="+resultStatus+"------orderId="+orderId+"goldActivityId-----="+String.valueOf(-1));
			postPayCallback(map);
    	}
    
	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the back button is handled here, and it
		// closes the page.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.zhuce1_back:
				finish();
				break;
	
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter payFilter = new IntentFilter("UPDATA_WEBVIEW_PAY");
		// Registered before the layout is set, so a broadcast can arrive at any point in the
		// activity's life until onDestroy.
		registerReceiver(payResultReceiver, payFilter);
		setContentView(R.layout.activity_webview);
		// userId must be set before initViews, because the bridge and the later requests depend on
		// it.
		userId = BaseApplication.getInstance().getUserId();
		url = getIntent().getStringExtra("URL");
		initViews();
		//获取本机IP地址
		localIp = NetworkUtil.getLocalIp(mContext);
		LogUtil.logDebug(TAG, "------localIpAddress="+localIp);
		LogUtil.logDebug(TAG, "------url="+url);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate; leaving it out would leak the receiver.
		unregisterReceiver(payResultReceiver);
	}
	@Override
	public void onPause() {
		// Analytics page end uses the same page name as onPageStart in onResume, so the two calls
		// pair up.
		JPushInterface.onPause(mContext);
		super.onPause();
		MobclickAgent.onPageEnd("VIP购买页");
		MobclickAgent.onPause(mContext);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes user and category on every resume, so a user change while away is picked up.
		userId = BaseApplication.getInstance().getUserId();
		categoryId = BaseApplication.getInstance().getCurrentIndex();
		//webView重新加载
		String urlIntro = "http://app.example/api/groupbuying/vip_introduce"+"?uid="+userId+"&category_id="+categoryId;
		webView.loadUrl(urlIntro);
		MobclickAgent.onPageStart("VIP购买页");
		MobclickAgent.onResume(mContext);
	}
	/**
	 * 沉浸式状态栏颜色
	 */
	@Override
	protected int setTranslucentColor() {
		// The status bar mode is chosen in order: MIUI, then SmartBar, then API 23 or newer, and
		// each of these returns white. Older devices get no mode and the alternative color.
		int res = R.color.white;
		if(MiuiDetector.isMiui()){
			StatusBarUtils.applyMode(this, 1);
		} else if(SmartBarDetector.hasSmartBar()){
			StatusBarUtils.applyMode(this, 2);
		} else if(Build.VERSION.SDK_INT >= 23){
			StatusBarUtils.applyMode(this, 3);
		}else {
			res = R.color.linchartset;
		}
		return res;
	}
	
}
