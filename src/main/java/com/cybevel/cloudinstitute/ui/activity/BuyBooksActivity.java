/*
 * Lets a logged-in user buy a book either with account balance or through a group-buying offer
 * paid by Alipay or WeChat Pay. On creation it reads the book from the intent extras and sends two
 * separate Volley requests: one for the order confirmation (balance and price) and one for the
 * group-buying offer. Each response fills its own part of the screen, and together they hide the
 * loading layout. The buttons lead to a balance purchase, a recharge screen, or a payment-method
 * dialog; choosing a method fetches an order from the server and hands it to the payment library.
 * Results come back through an Alipay handler or a broadcast receiver and end on a success or
 * address screen, while a background thread and a main-thread handler run the offer countdown.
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
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.BookData;
import com.cybevel.cloudinstitute.data.BulkPurchasing;
import com.cybevel.cloudinstitute.data.CheckOrderBean;
import com.cybevel.cloudinstitute.data.OrderBean;
import com.cybevel.cloudinstitute.data.PackageInfo;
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
 * 购买图书
 */
public class BuyBooksActivity extends BaseActivity
{
	private TextView tvTitle;
	private ImageView ivBack;
	private TextView tvBalance;
	private TextView tvCurrentPrice;
	private TextView tvBookName;
	private Button btnSeekBuy;
	private Button btnSeekRecharge;
	private RelativeLayout rlGroupCard;
	private TextView tvTime;
	private RelativeLayout rlCountDown;
	private TextView tvDays;
	private TextView tvHours;
	private TextView tvMinutes;
	private TextView tvSeconds;
	private ImageView ivGroup;
	private TextView tvName;
	private TextView tvSellingPrice;
	private TextView tvOriginalPrice;
	private TextView tvSellCount;
	private Button btBuy;
	
	/**
	 * Book passed in through the "BookData" extra; it is forwarded unchanged to the recharge and
	 * success screens.
	 */
	private BookData bookData;
	private PackageInfo packageInfo;
	/**
	 * Value of the "type" extra; 1 means the title comes from the "titleName" extra instead of the
	 * book's own name.
	 */
	private int pageType;
	private String bookName;
	private int bookId;
	/**
	 * Refreshed from the application in requestConfirmOrder; every later request reads this field,
	 * so it is only current after that call.
	 */
	private int uid;
	/**
	 * Copied from the group-buying offer; 1 sends the user to address selection after payment,
	 * anything else to the success screen.
	 */
	private int isHandouts;
	private String groupName;
	/**
	 * Stays 0 until updateGroupBuying receives an offer; the Alipay option refuses to start while
	 * it is not positive.
	 */
	private int groupBuyingId;
	/**
	 * payPrice, paySubject and groupType are filled by onAliOrderReceived just before doAliPay
	 * reads them.
	 */
	private float payPrice;
	private String paySubject;
	private int groupType;
	
	private PayConfig payConfig;//微信支付
	/**
	 * Set by doWxPay from the WeChat config or by onAliOrderReceived from the Alipay order; it is
	 * then reported to the server and passed to the follow-up screens.
	 */
	private String orderId;		//微信或支付宝支付订单编号
	
	/**
	 * 本机IP地址
	 */
	private String localIpAddress;
	private JeaEmptyLayout errorLayout;
	/**
	 * Set when the confirm-order request fails, so that a later group-buying response does not
	 * hide the error layout over that failure.
	 */
	private boolean confirmOrderFailed = false;
	
	private QuickPayDialog quickPayDialog;
	private DisplayImageOptions imageOptions;
	
	/**
	 * 充值成功后，逐步更新支付状态
	 */
	private final BroadcastReceiver payStateReceiver = new BroadcastReceiver()
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Both action strings must match, character for character, the ones added to the
			// filter in onCreate, or the intent is never delivered here.
			if(action.equals("BOOK_CHANGE_GOLD"))
			{
				LogUtil.logWarning("BuyBooksActivity", "JeaCommon.INTENT_ACTION_BOOK_CHANGE_GOLD");
				// Re-requesting the confirmation refreshes the balance and price shown after a
				// recharge changes the gold.
				requestConfirmOrder();
			}else if(action.equals(" UPDATA_BUYBOOKS")){
				LogUtil.logWarning("BuyBooksActivity", "JeaCommon.INTENT_ACTION_UPDATA_BUYBOOKS");
				// Takes the same after-payment route as a successful Alipay payback.
				navigateAfterPay();
			}
				
		}
	};
	
	/**
	 * 倒计时参数
	 */
	private long countDownDays = 0;
	private long countDownHours = 0;
	private long countDownMinutes = 0;
	private long countDownSeconds = 0;
	/**
	 * Volatile because the countdown thread reads it while the main thread clears it in
	 * tickCountDown or onDestroy.
	 */
	private volatile boolean countingDown = true;
	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the activity (the
	 * main thread); this is what lets handleMessage touch views that the background thread cannot.
	 */
	private Handler countDownHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				// The value is lowered before it is shown, so the first screen update after one
				// second already shows the reduced time.
				tickCountDown();
				tvDays.setText(countDownDays + "天");
				tvHours.setText(countDownHours + "小时");
				tvMinutes.setText(countDownMinutes + "分钟");
				tvSeconds.setText(countDownSeconds + "秒");
				// The box hides when the time reaches zero, but the thread keeps running until the
				// next tick pushes the days below zero.
				if(countDownDays == 0 && countDownHours == 0 && countDownMinutes == 0 && countDownSeconds == 0)
				{
					rlCountDown.setVisibility(View.GONE);
				}
			}
		}
	};
	
	private void setPayConfig(PayConfig payConfig){
		this.payConfig = payConfig;
	}
	
	/**
	 * 计算倒计时
	 * @param nowTime
	 * @param endTime
	 */
	private void calculateCountDown(String nowTime,String endTime){
		// Both strings must use this exact pattern; a parse failure is swallowed and the parts
		// keep their earlier values (zero at first), but the thread still starts.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = sdf.parse(endTime);
			Date d2 = sdf.parse(nowTime);
			// Splits the millisecond gap by whole days, hours, minutes and seconds in turn. For
			// example, 90061000 ms gives 1 day, leaving 3661000, which gives 1 hour, leaving
			// 61000, which gives 1 minute and 1 second.
			long diff = d1.getTime() - d2.getTime();
			countDownDays = diff / (1000 * 60 * 60 * 24);
			countDownHours = (diff - countDownDays * (1000 * 60 * 60 * 24))/ (1000* 60 * 60);
			countDownMinutes = (diff - countDownDays* (1000 * 60 * 60 * 24) - countDownHours * (1000 * 60 * 60))/ (1000* 60);
			countDownSeconds = (diff - countDownDays
					* (1000 * 60 * 60 * 24) - countDownHours
					* (1000 * 60 * 60) - countDownMinutes * (1000 * 60)) / (1000);
			LogUtil.logWarning(TAG, countDownDays + "天" + countDownHours+ "小时" + countDownMinutes + "分" + countDownSeconds	+ "秒");
		} catch (Exception e) {
			
		}
		// Called once per offer response; each call starts its own ticking thread.
		startCountDownThread();
	}
	
	/**
	 * 充值成功后提交充值信息
	 * @param paymentInfo
	 */
	private void submitPayback(HashMap<String, String> paymentInfo)
	{
		RequestQueue mQueue = BaseApplication.getRequestQueue();
		GsonRequest<Base> GsonRequest = new GsonRequest<Base>(Request.Method.POST, "http://app.host.example/api/recharge/payback", Base.class, paymentInfo, new Response.Listener<Base>()
		{
			@Override
			public void onResponse(Base response)
			{
				// Only code 1 counts as confirmed; on success the screen is chosen exactly as in
				// navigateAfterPay, and the activity closes.
				if (response.getCode() == 1)
				{
					LogUtil.logWarning(TAG, "onResponse----payCall---OK");
					if(isHandouts == 1){
						goToSelectAddress();
					}else{
						Intent intent = new Intent(mContext,PaymentSuecssltActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("group_name", groupName);
						startActivity(intent);
						finish();
					}
				}else{
					ToastUtil.showSignToast(mContext, false, "支付失败!", null, null, null);
					LogUtil.logWarning(TAG, "onResponse------payCall--BAD");
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
				ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
			}
		});
		GsonRequest.setRetryPolicy(new HttpRetryPolicy());
		mQueue.add(GsonRequest);
	}
	

	/**
	 * 处理支付宝支付结果
	 * @param memo 支付宝返回的支付状态
	 */
	private void handlePayResult(String memo)
	{
		/*
		 * 这里进行支付宝返回信息以及支付结果处理
		 */
		submitAlipayResult(memo);
	}

	/**
	 * 请求订单确认信息
	 */
	private void requestConfirmOrder()
	{
		// Clearing the flag first lets a retry from the error layout drop the earlier failure.
		confirmOrderFailed = false;
		// The user id is read fresh here because the user may have logged in since the screen
		// opened; onCreate calls this before requestBulkPurchasing so that request sees the same
		// id.
		uid = BaseApplication.getInstance().getUserId();
		RequestQueue mQueue = BaseApplication.getRequestQueue();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		// Type 2 with bookId asks for the book's confirmation data; the group-buying request uses
		// type 1 with a category instead.
		params.put("type", String.valueOf(2));
		params.put("bookId", String.valueOf(bookId));
		GsonRequest<CheckOrderBean> GsonRequest = new GsonRequest<CheckOrderBean>(Request.Method.POST, "http://app.host.example/api/order/confirm_order", CheckOrderBean.class, params, new Response.Listener<CheckOrderBean>()
		{
			@Override
			public void onResponse(CheckOrderBean response)
			{
				if (response.getCode() == 1)
				{
					LogUtil.logWarning(TAG, "onResponse----OK");
					// updateCheckOrder changes the screen only when the response carries package
					// info.
					updateCheckOrder(response);
				}else{
					LogUtil.logWarning(TAG, "onResponse----BAD");
					// Both the bad-code and network-error paths leave the error layout showing,
					// and its reset callback retries this request only.
					confirmOrderFailed = true;
					errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
				confirmOrderFailed = true;
				errorLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
			}
		});
		GsonRequest.setRetryPolicy(new HttpRetryPolicy());
		mQueue.add(GsonRequest);
	}
	
	/**
	 * 请求团购信息
	 */
	private void requestBulkPurchasing(){
		RequestQueue mQueue = BaseApplication.getRequestQueue();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("type", String.valueOf(1));
		params.put("categoryId", String.valueOf(BaseApplication.getInstance().getCategoryId()));
		LogUtil.logWarning(TAG, "categoryId=" + String.valueOf(BaseApplication.getInstance().getCategoryId()));
		GsonRequest<BulkPurchasing> GsonRequest = new GsonRequest<BulkPurchasing>(Request.Method.POST, "http://app.host.example/api/groupbuying/show_info", BulkPurchasing.class, params, new Response.Listener<BulkPurchasing>()
		{
			@Override
			public void onResponse(BulkPurchasing response)
			{
				// A response without a group-buying object counts as no offer, so the card stays
				// hidden.
				if (response.getCode() == 1 && response.getGroupBuying() != null)
				{
					LogUtil.logWarning(TAG, "initBulkPurchasing---onResponse----OK");
					updateGroupBuying(response);
				}else{
					LogUtil.logWarning(TAG, "initBulkPurchasing-----onResponse----BAD");
					updateGroupBuying(null);
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Passing null still lets updateGroupBuying dismiss the loading layout, unless the
				// confirmation has failed.
				updateGroupBuying(null);
				LogUtil.logWarning(TAG, "initBulkPurchasing----onErrorResponse"
						+ error.toString());
			}
		});
		GsonRequest.setRetryPolicy(new HttpRetryPolicy());
		mQueue.add(GsonRequest);
	}

	private void startCountDownThread()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Sleeps before each post, so a tick arrives roughly every second until
				// countingDown is cleared; a message posted after destruction is removed by
				// onDestroy.
				while (countingDown)
				{
					try
					{
						Thread.sleep(1000);
						Message msg = Message.obtain();
						msg.what = 1;
						countDownHandler.sendMessage(msg);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

		}).start();

	}
	
	/**
	 * 初始化页面
	 */
	private void initViews()
	{
		errorLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
		// Shows the loading state until updateCheckOrder or updateGroupBuying switches it to
		// hidden.
		errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		errorLayout.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.login1_back);
		ivBack.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		if(pageType != 1)
		{
		}
		
		tvBalance = (TextView) findViewById(R.id.tv_balance);
		tvBookName = (TextView) findViewById(R.id.tv_book_name);
		tvCurrentPrice = (TextView) findViewById(R.id.tv_current_price);
		
		btnSeekBuy = (Button) findViewById(R.id.btn_seek_buy);
		btnSeekRecharge = (Button) findViewById(R.id.btn_seek_recharge);
		btnSeekBuy.setOnClickListener(this);
		btnSeekRecharge.setOnClickListener(this);

		rlGroupCard = (RelativeLayout) findViewById(R.id.rl_group_card);
		// The group card stays hidden until an offer arrives.
		rlGroupCard.setVisibility(View.GONE);
		tvTime = (TextView) findViewById(R.id.tv_time);
		rlCountDown = (RelativeLayout) findViewById(R.id.rl_countDown);
		tvDays = (TextView) findViewById(R.id.tv_days);
		tvHours = (TextView) findViewById(R.id.tv_hours);
		tvMinutes = (TextView) findViewById(R.id.tv_minutes);
		tvSeconds = (TextView) findViewById(R.id.tv_seconds);
		
		tvSellCount = (TextView) findViewById(R.id.tv_sell_count);
		ivGroup = (ImageView) findViewById(R.id.iv_group);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvSellingPrice = (TextView) findViewById(R.id.tv_selling_price);
		tvOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
		
		// Strikes through the original price so it reads as the pre-discount price next to the
		// selling price.
		tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		btBuy = (Button) findViewById(R.id.bt_buy);
		btBuy.setOnClickListener(this);
		
		// A retry reloads only the order confirmation, not the group-buying offer.
		errorLayout.setOnRestListener(new ResetCallback()
		{
			@Override
			public void OnRest()
			{
				errorLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
				requestConfirmOrder();
			}
		});
		
		// The local IP is read only when a network is available and is later sent to WeChat Pay as
		// spbillCreateIp; without a network the screen closes.
		if(NetworkUtil.isNetworkAvailable(mContext)){
			localIpAddress = NetworkUtil.getLocalIp(mContext);// 获取本机IP地址
			LogUtil.logDebug(TAG, "------localIpAddress=" + localIpAddress);
		}else 
			finish();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.login1_back:
			this.finish();
			break;
		// Every purchase path first checks the login, and sends a logged-out user to login with a
		// toast.
		case R.id.btn_seek_buy:
			if(BaseApplication.getInstance().isLoggedIn())
			{
				// Buys with account balance; the button is visible only when updateCheckOrder
				// found enough gold.
				startPurchase();
			}else{
				ToastUtil.showToast(mContext, R.string.unlogin);
				AccountNavigator.startLoginActivity(mContext);
			}
			break;
		case R.id.btn_seek_recharge:
			if(BaseApplication.getInstance().isLoggedIn())
			{
				goToCommodityOrder();
			}else{
				ToastUtil.showToast(mContext, R.string.unlogin);
				AccountNavigator.startLoginActivity(mContext);
			}
			break;
		case R.id.bt_buy://选择支付方式
			if(BaseApplication.getInstance().isLoggedIn())
			{
				// Opens the Alipay / WeChat choice for the group-buying offer.
				showQuickPayDialog();
			}else{
				ToastUtil.showToast(mContext, R.string.unlogin);
				AccountNavigator.startLoginActivity(mContext);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳去选择收货地址界面
	 */
	private void goToSelectAddress(){
		// Carries the order id and group name to the address screen, then closes this screen so
		// Back does not return to a paid order.
		Intent intent = new Intent(mContext,SelectAddress.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("group_name", groupName);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 显示支付方式对话框
	 */
	private void showQuickPayDialog(){
		// A new dialog is built on each tap; the tapped option view is passed to
		// onQuickOptionSelected, which picks the payment by view id.
		quickPayDialog = new QuickPayDialog(this);
		quickPayDialog.setCancelable(true);
		quickPayDialog.setCanceledOnTouchOutside(true);
		quickPayDialog.setOnQuickOptionformClickListener(new QuickPayDialog.OnQuickOptionFormClick()
		{
			@Override
			public void onQuickOptionClick(View view)
			{
				onQuickOptionSelected(view);
			}
		});
		quickPayDialog.show();
	}
	
	/**
	 * 跳去微信支付
	 */
	private void requestWxPay(){
		// The wait dialog is dismissed in both the response and error callbacks.
		_waitDialog = DialogHelper.getWaitDialog(this, "去微信付款...");
		_waitDialog.show();
		RequestQueue mQueue = BaseApplication.getRequestQueue();
		HashMap<String, String> params = new HashMap<String, String>();
		//uid、groupBuyingId, spbillCreateIp,unitType String(统一传1)
		params.put("groupBuyingId",String.valueOf(groupBuyingId));
		params.put("uid",String.valueOf(uid));
		params.put("unitType",String.valueOf(1));
		params.put("spbillCreateIp",String.valueOf(localIpAddress));
		LogUtil.logWarning(TAG, "groupBuyingId=" + groupBuyingId);
		GsonRequest<WxOrderBean> GsonRequest = new GsonRequest<WxOrderBean>(Request.Method.POST, "http://app.host.example/api/wxpay/pay_group", WxOrderBean.class, params, new Response.Listener<WxOrderBean>()
		{

			@Override
			public void onResponse(WxOrderBean response)
			{
				hideWaitDialog();
				if(response.getCode() == 1)
				{
					LogUtil.logWarning(TAG, "onResponse----OK");
					// onWxOrderReceived stores the returned config and starts the WeChat payment.
					onWxOrderReceived(response);
				}else{
					LogUtil.logWarning(TAG, "onResponse----BAD");
					ToastUtil.showToast(mContext, "网络连接失败，请重试!");
				}
			}
		},new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error)
			{
				hideWaitDialog();
				LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
				ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
			}
		});
		
		GsonRequest.setRetryPolicy(new HttpRetryPolicy());
		mQueue.add(GsonRequest);
	}
	
	/**
	 * 跳去微信支付信息
	 */
	private void doWxPay(){
		// The order id is taken from the config here, before the payment starts, so the receiver's
		// later navigateAfterPay can pass it on.
		if(payConfig != null)
		{

			orderId = payConfig.getOrderId();
			WXPayHelper wxHelper = new WXPayHelper(this);
			wxHelper.doPay(payConfig);
		}else{
			ToastUtil.showToast(mContext, "请检查网络，稍后重试！");
		}
	}
	
	/**
	 * 请求支付宝订单，付款操作
	 */
	private void requestAliPayOrder()
	{
		RequestQueue mQueue = BaseApplication.getRequestQueue();
		HashMap<String, String> params = new HashMap<String, String>();
		//uid、unitType、groupBuyingId String(统一传1)
		params.put("uid",String.valueOf(uid));
		params.put("unitType",String.valueOf(1));
		params.put("groupBuyingId",String.valueOf(groupBuyingId));
		LogUtil.logWarning(TAG, "groupBuyingId=" + groupBuyingId);
		// The response is read as a BulkPurchasing because it carries both the new order id and
		// the offer data needed for subject, price and type.
		GsonRequest<BulkPurchasing> GsonRequest = new GsonRequest<BulkPurchasing>(Request.Method.POST, "http://app.host.example/api/aliopen/alipay/getCreatePayOrder", BulkPurchasing.class, params, new Response.Listener<BulkPurchasing>()
		{
			@Override
			public void onResponse(BulkPurchasing response)
			{
				// Without the group-buying object onAliOrderReceived could not fill the subject or
				// price, so such a response counts as a failure.
				if (response.getCode() == 1 && response.getGroupBuying() != null)
				{
					LogUtil.logWarning(TAG, "getCreatePayOrder---onResponse----OK");
					onAliOrderReceived(response);
				}else{
					LogUtil.logWarning(TAG, "getCreatePayOrder-----onResponse----BAD");
					ToastUtil.showShortToast(mContext, "获取订单失败!");
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				ToastUtil.showShortToast(mContext, "获取订单失败!");
				LogUtil.logWarning(TAG, "getCreatePayOrder----onErrorResponse"
						+ error.toString());
			}
		});
		GsonRequest.setRetryPolicy(new HttpRetryPolicy());
		mQueue.add(GsonRequest);
	}
	
	/**
	 * 请求支付宝支付
	 */
	private void doAliPay(){
		AliPayUtils payUtils = new AliPayUtils(BuyBooksActivity.this, aliPayHandler);
		LogUtil.logWarning(TAG, "orderId=" + orderId + "----subject=" + paySubject + "-----price=" + payPrice + "----notify_url=http://notify.msp.hk/notify.htm");
		// The group type goes in as the third argument and the price as its string form; the
		// result comes back through aliPayHandler.
		payUtils.pay(orderId, paySubject, String.valueOf(groupType), String.valueOf(payPrice), "http://notify.msp.hk/notify.htm");
	}
	
	AliPayHandler aliPayHandler = new AliPayHandler()
	{

		@Override
		protected void onChecking(String resultStatus)
		{
			// The checking state only shows a toast; nothing is reported to the server for it.
			ToastHelper.showBlueToast("支付确认中");
		}

		@Override
		protected void onFail(String resultStatus)
		{
			// On failure the server is told first and the toast follows; on success the order is
			// reversed.
			handlePayResult(resultStatus);
			ToastHelper.showBlueToast("支付失败");
		}

		@Override
		protected void onSuccess(String resultStatus)
		{
			ToastHelper.showBlueToast("支付成功");
			handlePayResult(resultStatus);
		}
	};
	
	/**
	 * 跳去直接充值界面
	 */
	private void goToCommodityOrder(){
		// The recharge screen receives the same book and replaces this one.
		Intent intent = new Intent(mContext,CommodityOrder.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("BookData", bookData);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 开始购买
	 */
	private void startPurchase()
	{
		// The wait dialog opened here is closed in both callbacks of requestSubmitBook.
		_waitDialog = DialogHelper.getWaitDialog(this, R.string.progress_buy);
		_waitDialog.show();
		//跳去提交信息
		requestSubmitBook();
	}
	
	/**
	 * 提交订单
	 */
	private void requestSubmitBook(){
		RequestQueue mQueue = BaseApplication.getRequestQueue();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bookId", String.valueOf(bookId));
		params.put("uid", String.valueOf(uid));
		// Buys the book from the account balance; the group-buying offer takes no part here.
		params.put("unitType",String.valueOf(1));
		GsonRequest<OrderBean> GsonRequest = new GsonRequest<OrderBean>(Request.Method.POST, "http://app.host.example/api/order/submit_book", OrderBean.class, params, new Response.Listener<OrderBean>()
		{
			@Override
			public void onResponse(OrderBean response)
			{
				hideWaitDialog();
				if(response.getCode() == 1)
				{
					LogUtil.logWarning(TAG, "onResponse----OK");
					int addExperienceValue = response.getAddExperienceValue();
					int addGoldValue = response.getAddGoldValue();
					int addIntegralValue = response.getAddIntegralValue();
					// A zero reward is passed as null instead of "0"; for example, gold 10 and
					// experience 0 pass "10" and null.
					ToastUtil.showSignToast(mContext, true, "支付成功!", addGoldValue==0?null:String.valueOf(addGoldValue), addExperienceValue==0?null:String.valueOf(addExperienceValue), addIntegralValue==0?null:String.valueOf(addIntegralValue));
					onOrderSubmitted(response);
					
				}else{
					// The failure path shows two toasts, first the sign-style one and then a plain
					// one.
					ToastUtil.showSignToast(mContext, false, "支付失败!", null, null, null);
					LogUtil.logWarning(TAG, "onResponse----支付失败");
					ToastUtil.showToast(mContext, "支付失败，请重新支付!");
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				hideWaitDialog();
				LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
				ToastUtil.showSignToast(mContext, false, "支付失败,请检查网络!", null, null, null);
			}
		});
		GsonRequest.setRetryPolicy(new HttpRetryPolicy());
		mQueue.add(GsonRequest);
	}
	
	/**
	 * 购买成功后页面跳转
	 */
	protected void navigateAfterPay(){
		// Reached from the payment-state broadcast; unlike submitPayback it makes no server call
		// first.
		if(isHandouts == 1)
		{
			goToSelectAddress();
		}else{
			Intent intent = new Intent(mContext,PaymentSuecssltActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("group_name", groupName);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 快捷支付页面，选择支付模式的事件处理
	 * @param view
	 */
	protected void onQuickOptionSelected(View view)
	{
		switch (view.getId())
		{
		case R.id.rl_payment_z://支付宝
			// Alipay needs the offer id loaded by updateGroupBuying; WeChat Pay is requested
			// without this check.
			if(groupBuyingId > 0)
			{
				requestAliPayOrder();
			}else{
				ToastHelper.showBlueToast("获取订单失败!");
			}
			break;
		case R.id.rl_payment_w://微信支付
			requestWxPay();
			break;
		default:
			break;
		}
	}

	/*--------------------------解析后更新页面开始-------------------------*/
	/**
	 * 根据收到的团购信息更新页面UI
	 * @param data
	 */
	protected void updateGroupBuying(BulkPurchasing data)
	{
		if(data != null)
		{
			// These offer fields are what the payment requests and the after-payment routing read
			// later.
			groupBuyingId = data.getGroupBuying().getId();
			isHandouts = data.getGroupBuying().getIs_handouts();
			groupName = data.getGroupBuying().getGroup_name();
			// The server's current time is used instead of the device clock, so the countdown does
			// not depend on the phone's time setting.
			calculateCountDown(data.getNowTime(), data.getGroupBuying().getEnd_time());
			tvSellCount.setText("已售: " + data.getGroupBuying().getSell_count());
			// The cover path from the response is appended to the host to form the full image URL.
			ImageLoader.getInstance().displayImage("http://app.host.example" + data.getGroupBuying().getCover_img(), ivGroup, imageOptions);
			tvName.setText(data.getGroupBuying().getGroup_name());
			tvSellingPrice.setText(StringUtil2.formatPrice(String.valueOf(data.getGroupBuying().getSelling_price())) + "元");
			tvOriginalPrice.setText(StringUtil2.formatPrice(String.valueOf(data.getGroupBuying().getOriginal_price())) + "元");
			rlGroupCard.setVisibility(View.VISIBLE);
		}else{
			rlGroupCard.setVisibility(View.GONE);
		}
		// Either response can arrive first; the loading layout is hidden here unless the
		// confirmation has already failed.
		if(!confirmOrderFailed)
			errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
	}
	
	/**
	 * 更新页面UI包括价格等
	 * @param checkOrderBean
	 */
	protected void updateCheckOrder(CheckOrderBean checkOrderBean)
	{
		LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---1");
		// With no package info nothing is changed, and the layout stays loading unless the offer
		// response hides it.
		if(checkOrderBean.getPackageInfo() != null)
		{
			LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---2");
			packageInfo = checkOrderBean.getPackageInfo();
			tvTitle.setText(bookName);
			tvBookName.setText(bookName);
			tvBalance.setText("余额：" + checkOrderBean.getUserGold());
			tvCurrentPrice.setText("价格：" + packageInfo.getIntegral());
			// For example, gold 50 against a price of 30 shows the buy button with an orange
			// balance; gold 20 hides it, turns the balance red and relabels recharge.
			if (checkOrderBean.getUserGold() >= packageInfo.getIntegral())
			{
				LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---3");
				tvBalance.setTextColor(ResourceUtil
						.getColor(R.color.tab_main_text_orange));
				btnSeekRecharge.setText("充值优惠");
				btnSeekBuy.setClickable(true);
				btnSeekBuy.setVisibility(View.VISIBLE);
			} else
			{
				btnSeekRecharge.setText("充值购买");
				tvBalance.setTextColor(ResourceUtil
						.getColor(R.color.warning_text_red));
				LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---4");
				btnSeekBuy.setClickable(false);
				btnSeekBuy.setVisibility(View.GONE);
			}
			errorLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
		
		}
	}
	
	/**
	 * 完成支付后处理页面
	 * @param response
	 */
	protected void onOrderSubmitted(OrderBean response)
	{
		if(response != null)
		{
			// Tells other screens to refresh gold and packages before this screen closes.
			sendUpdateBroadcasts();
			Intent intent = new Intent(mContext, PaymentSuecssltActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("BookData", bookData);
			// The selected category and the book name are sent with the purchase-success analytics
			// event.
			String categoryName = ConfigSpUtil.getString3(mContext, "seletecd_category");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("category", String.valueOf(categoryName));
			map.put("package_title", bookName);
			MobclickAgent.onEvent(mContext, "event_exame_isbuy_success", map);
			// The success screen gets both the book and the order response.
			bundle.putSerializable("OrderBean", response);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}else
			ToastUtil.showToast(mContext, "支付失败，请重新支付!");
	}
	
	/**
	 * 微信下单成功后发起支付
	 * @param response
	 */
	protected void onWxOrderReceived(WxOrderBean response)
	{
		// When the config is null nothing happens and no message is shown, because the wait dialog
		// is already gone.
		PayConfig payConfig = response.getResultMap();
		if(payConfig != null)
		{
			setPayConfig(payConfig);//doWxPay 从字段读取支付参数
			doWxPay();
		}
	}
	
	/**
	 * 支付宝下单成功后发起支付
	 * @param response
	 */
	protected void onAliOrderReceived(BulkPurchasing response)
	{
		// Stores the order values in fields because doAliPay and later submitAlipayResult read
		// them from there.
		orderId = response.getOrderId();
		paySubject = response.getGroupBuying().getGroup_name();
		payPrice = response.getGroupBuying().getSelling_price();
		groupType = response.getGroupBuying().getGroup_type();
		doAliPay();
	}
	
	/**
	 * 订单提交后发送修改信息广播修改界面其他信息
	 */
	protected void sendUpdateBroadcasts()
	{
		Intent intent = new Intent("UPDATA_GOLD");
		sendBroadcast(intent);
		intent = new Intent("UPDATA_INDEX_PACKAGES");
		sendBroadcast(intent);
	}
	/*-----------------------解析更新页面数据结束-----------------------------*/
	
	/**
	 * 实现倒计时
	 */
	protected void tickCountDown()
	{
		// Borrows one unit up the chain when a part goes below zero; for example, 1d 0h 0m 0s
		// becomes 0d 23h 59m 59s.
		countDownSeconds--;
		if (countDownSeconds < 0)
		{
			countDownMinutes--;
			countDownSeconds = 59;

			if (countDownMinutes < 0)
			{
				countDownMinutes = 59;
				countDownHours--;

				if (countDownHours < 0)
				{
					countDownHours = 23;
					countDownDays--;

					// Only a borrow past zero days ends the loop, one tick after the display
					// reached all zeros.
					if (countDownDays < 0)
					{
						countingDown = false;
					}
				}
			}
		}
	}
	
	/**
	 * Reports the Alipay result status to the payback endpoint with the order id as
	 * transaction_id, a goldActivityId of -1 and isCashBuy 1.
	 */
	protected void submitAlipayResult(String memo)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id is read from the application here, not from the uid field.
		params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
		params.put("resultStatus",memo);
		params.put("payTime",TimeUtil.getCurrentTime());
		params.put("transaction_id",orderId);
		params.put("goldActivityId",String.valueOf(-1));
		params.put("type", "alipay");
		params.put("isCashBuy", String.valueOf(1));
		LogUtil.logWarning(TAG, "resultStatus=" + memo + "------orderId=" + orderId
				+ "goldActivityId-----=" + String.valueOf(-1));
		submitPayback(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The receiver is registered before anything else so a payment broadcast is handled during
		// the whole life of the screen; onDestroy removes it.
		IntentFilter filter = new IntentFilter("BOOK_CHANGE_GOLD");
		filter.addAction(" UPDATA_BUYBOOKS");
		registerReceiver(payStateReceiver, filter);

		setContentView(R.layout.activity_buybooks1);
		Bundle bundle = this.getIntent().getExtras();
		bookData = (BookData) bundle.get("BookData");
		// The "type" extra is unboxed directly, so the launching intent is expected to always
		// include it.
		pageType = (Integer) bundle.get("type");
		if(bookData != null)
		{
			bookId = bookData.getId();
			// Only type 1 takes its title from the "titleName" extra; any other type uses the
			// book's own name.
			if(pageType != 1)
				bookName = bookData.getBook_name();
			else
				bookName = (String) bundle.get("titleName");
		}if(bookData == null)
		{
			LogUtil.logWarning(TAG, "=null ---finish()");
			finish();
		}
		LogUtil.logWarning(TAG, "packagedata ---id=" + bookId + "ckagedata--name=" + bookName
				+ "------loginUid=" + uid);
		// The views and image options are set up before the two requests so their callbacks find
		// them ready.
		initViews();
		initImageOptions();
		requestConfirmOrder();
		requestBulkPurchasing();
	}
	
	private void initImageOptions()
	{
		// The stub shows while loading and for an empty URI, with a separate image on failure;
		// RGB_565 uses 2 bytes per pixel instead of 4, with no alpha.
		imageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.purchase_pil)//默认
		.showImageForEmptyUri(R.drawable.purchase_pil)//uri为空
		.showImageOnFail(R.drawable.video)//错误
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.build();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clearing countingDown ends the thread's loop, and removing queued messages stops a
		// pending tick from updating views after destruction.
		unregisterReceiver(payStateReceiver);
		countingDown = false;
		countDownHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPause()
	{
		// The page-end and pause analytics calls here pair with the page-start and resume calls in
		// onResume, under the same page name.
		JPushInterface.onPause(mContext);
		super.onPause();
		MobclickAgent.onPageEnd("购买书本页");
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("购买书本页");
		MobclickAgent.onResume(mContext);
	}
}
