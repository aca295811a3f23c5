/*
 * Runs the checkout screen for one study item: a package, a test paper or a book, chosen from
 * whichever extra the launching intent carries. On start it asks the server to confirm the order,
 * which gives the user's gold balance and the prices. A radio group switches between buying all
 * remaining chapters and buying one package, and the buy button is shown or hidden depending on
 * whether the balance covers the selected price. In parallel it loads a group-buying offer with a
 * live countdown, paid by WeChat Pay or Alipay from a quick-pay dialog. Successful orders and
 * payments broadcast refresh intents and move on to a result screen or an address screen, then
 * finish this one.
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
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.AliPayHandler;
import com.alipay.sdk.pay.demo.AliPayUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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
import com.cybevel.cloudinstitute.data.PackageData;
import com.cybevel.cloudinstitute.data.PackageInfo;
import com.cybevel.cloudinstitute.data.PackagePageList;
import com.cybevel.cloudinstitute.data.PageTest;
import com.cybevel.cloudinstitute.data.WxOrderBean;
import com.cybevel.cloudinstitute.listener.ResetCallback;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.TimeUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.ToastHelper;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.NetworkUtil;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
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
import java.util.Map;

public class BalanceNewActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private QuickPayDialog quickPayDialog;
	private ImageView backImage;
	private Button seekBuyButton;
	private Button rechargeButton;
	private TextView balanceView;
	private TextView priceView;

	/**
	 * Group-buying offer from the show_info response, kept only when that request succeeds. The
	 * bt_buy click and both payment analytics events read its group name, so it stays null until
	 * then.
	 */
	private BulkPurchasing bulkPurchasing;
	/**
	 * Current payment order id. prepareAliPay sets it for Alipay and doWxPay sets it for WeChat.
	 * The payback call and the result or address screens read it.
	 */
	private String orderId;
	private String subject;
	private float price;
	/**
	 * Id of the group-buying offer, 0 until a successful show_info response passes through
	 * showBulkPurchasing. The Alipay option refuses to run while it is not positive.
	 */
	private int groupBuyingId;
	private int groupType;

	private TextView daysView;
	private TextView hoursView;
	private TextView minutesView;
	private TextView secondsView;

	private JeaEmptyLayout emptyLayout;
	RadioButton buyAllRadio;
	RadioButton buyPartRadio;

	private DisplayImageOptions imageOptions;
	private RelativeLayout groupCardLayout;
	private TextView sellCountView;
	private ImageView groupImageView;
	private TextView nameView;
	private TextView sellingPriceView;
	private TextView originalPriceView;
	private TextView timeView;

	private RelativeLayout countDownLayout;
	private Button buyButton;

	private PackageData packageData;
	private PageTest pageTest;
	private PackagePageList packagePageList;
	private BookData bookData;

	/**
	 * Id and title of the purchased item. onCreate copies them from whichever intent extra is
	 * present, and the confirm, submit and analytics calls use them.
	 */
	private int itemId;
	private String itemTitle;
	private int userId;
	private CheckOrderBean checkOrderBean;

	/**
	 * 注意：商品购买类型ID 0--套餐购买；1--试卷购买；2--书籍购买；
	 */
	private int purchaseType;
	/**
	 * Only meaningful when purchaseType is 0. True when the item arrived as PackageData, false
	 * when it arrived as PackagePageList. It decides which extra is forwarded to the next screen.
	 */
	private boolean isPackagePurchase;

	/**
	 * Filled from the confirm_order response by showCheckOrder. unBuyIntegral and packageIds price
	 * the buy-all-remaining option. packageIntegral prices the single-package option. All stay 0
	 * or null until that response arrives.
	 */
	int unBuyIntegral;
	String packageIds;
	int packageIntegral;
	private PackageInfo packageInfo;
	private HashMap<String, String> paramMap = new HashMap<String, String>();
	String apiPath;
	private final int defaultMode = 0;
	/**
	 * Copied from the group-buying offer. A value of 1 sends a successful payment to the address
	 * screen instead of the result screen.
	 */
	private int handoutFlag;
	/**
	 * Device IP read in initViews and sent as spbillCreateIp when requesting a WeChat order.
	 */
	private String localIp;
	private PayConfig payConfig;
	private String groupName;

	private void setPayConfig(PayConfig payConfig) {
		this.payConfig = payConfig;
	}

	/**
	 * 广播接收器，接收相关更新的广播
	 */
	private final BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
		/**
		 * 判断广播是否是指定的广播:
		 * 1.如果是CHANGE_GOLD广播，重新获取订单信息 2.如果是UPDATA_BLANCE广播，进入支付结果页
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// The registered actions must match these strings exactly, including the leading space
			// in " UPDATA_BLANCE", because the filter in onCreate and this check are compared as
			// plain strings. CHANGE_GOLD re-requests the confirm data so the balance and buy
			// button refresh.
			String action = intent.getAction();
			if (action.equals("CHANGE_GOLD")) {
				LogUtil.logWarning("BalanceActivity", "JeaCommon.INTENT_ACTION_CHANGE_GOLD");
				requestOrderConfirm();
			} else if (action.equals(" UPDATA_BLANCE")) {
				LogUtil.logWarning("BalanceActivity", "JeaCommon.INTENT_ACTION_UPDATA_BLANCE");
				onPaymentSuccess();
			}
		}
	};

	/**
	 * Remaining time of the group-buying offer, split into units. The worker thread's ticks
	 * decrement these fields and the handler shows them.
	 */
	private long countdownDays = 0;
	private long countdownHours = 0;
	private long countdownMinutes = 0;
	private long countdownSeconds = 0;

	/**
	 * Splits the gap between the server's current time and the offer end time into days, hours,
	 * minutes and seconds, then starts the one-second ticker. If either string fails to parse, the
	 * exception is swallowed: the fields keep their previous values and the ticker still starts.
	 */
	private void calculateCountdown(String nowTime, String endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			Date end = sdf.parse(endTime);
			Date now = sdf.parse(nowTime);
			// 得到两个日期的毫秒数
			long enddate = end.getTime();
			long nowdate = now.getTime();
			// 两个日期相减得到天数
			long time = (enddate - nowdate);
			// Each unit is the remainder after removing the larger units. For example, a gap of
			// 90061000 ms gives 1 day (86400000), then 1 hour (3600000), 1 minute (60000) and 1
			// second (1000).
			countdownDays = time / (1000 * 60 * 60 * 24);
			countdownHours = (time - countdownDays * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			countdownMinutes = (time - countdownDays * (1000 * 60 * 60 * 24) - countdownHours * (1000 * 60 * 60))
					/ (1000 * 60);
			countdownSeconds = (time - countdownDays * (1000 * 60 * 60 * 24) - countdownHours * (1000 * 60 * 60)
					- countdownMinutes * (1000 * 60)) / 1000;
			LogUtil.logWarning(TAG, countdownDays + "天" + countdownHours + "小时" + countdownMinutes + "分"
					+ countdownSeconds + "秒");
		} catch (Exception e) {
		}
		// Each call starts a new ticker thread. Calls come from showBulkPurchasing.
		startCountdownTimer();
	}

	/**
	 * Volatile because the ticker thread reads it while the UI thread writes it, in tickCountdown
	 * and onDestroy. Setting it false lets the loop exit after its current sleep.
	 */
	private volatile boolean countdownRunning = true;

	/**
	 * Created with no looper argument while the activity is constructed, so it binds to the main
	 * thread. That is why handleMessage can touch the views that the background ticker cannot.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the ticker's once-a-second signal. The decrement happens here on the
			// main thread, before display, so the first value shown is already one second less
			// than the computed gap.
			switch (msg.what) {
			case 1:
				tickCountdown();
				daysView.setText(countdownDays + "天");
				hoursView.setText(countdownHours + "小时");
				minutesView.setText(countdownMinutes + "分钟");
				secondsView.setText(countdownSeconds + "秒");

				// Hides the countdown row once every unit reaches exactly zero. For example, 0d 0h
				// 0m 1s becomes all zeros on the next tick and the row disappears.
				if (countdownDays == 0 && countdownHours == 0 && countdownMinutes == 0 && countdownSeconds == 0) {
					countDownLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Decrements by one second with borrow. For example, 0d 1h 0m 0s becomes 0d 0h 59m 59s:
	 * seconds borrow from minutes, and minutes borrow from hours. A borrow past days stops the
	 * ticker.
	 */
	protected void tickCountdown() {
		countdownSeconds--;
		if (countdownSeconds < 0) {
			countdownMinutes--;
			countdownSeconds = 59;
			if (countdownMinutes < 0) {
				countdownMinutes = 59;
				countdownHours--;
				if (countdownHours < 0) {
					countdownHours = 23;
					countdownDays--;
					// Days going negative means the end time has passed, so the ticker loop is
					// told to stop.
					if (countdownDays < 0) {
						countdownRunning = false;
					}
				}
			}
		}
	}

	/**
	 * Background loop that posts message 1 to countdownHandler once per second until
	 * countdownRunning is false. The loop only sleeps and signals; all arithmetic runs in the
	 * handler.
	 */
	private void startCountdownTimer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (countdownRunning) {
					try {
						// An interrupt is logged and the loop continues, so the flag is the only
						// thing that stops it.
						Thread.sleep(1000);
						Message msg = Message.obtain();
						msg.what = 1;
						countdownHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Image options for the group-buying cover: a placeholder while loading or for an empty URI,
	 * another drawable on failure, memory and disc caching, and RGB_565 to halve bitmap memory.
	 */
	private void initImageOptions() {
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.purchase_pil)
				.showImageForEmptyUri(R.drawable.purchase_pil).showImageOnFail(R.drawable.video).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any early finish() below, so the unregister in onDestroy always has a
		// matching registration.
		IntentFilter changeMobileFilter = new IntentFilter("CHANGE_GOLD");
		changeMobileFilter.addAction(" UPDATA_BLANCE");
		registerReceiver(balanceReceiver, changeMobileFilter);
		setContentView(R.layout.activity_balance1);
		// Read directly from the extras, which must be present for this screen. Each item type
		// arrives under its own key.
		Bundle bundle = getIntent().getExtras();
		packageData = (PackageData) bundle.get("PackageData");
		pageTest = (PageTest) bundle.get("pageTest");
		packagePageList = (PackagePageList) bundle.get("PackagePageList");
		bookData = (BookData) bundle.get("BookData");

		// The checks run in order, so a later non-null extra overrides an earlier one. If both
		// PackageData and BookData were present, purchaseType would end as 2 with the book's id
		// and title.
		if (packageData != null) {
			itemId = packageData.getPackageInfo().getId();
			itemTitle = packageData.getPackageInfo().getTitle();
			isPackagePurchase = true;
			purchaseType = 0;
		}
		if (pageTest != null) {
			itemId = pageTest.getId();
			itemTitle = pageTest.getName();
			purchaseType = 1;
		}
		if (packagePageList != null) {
			itemId = packagePageList.getId();
			itemTitle = packagePageList.getTitle();
			purchaseType = 0;
			isPackagePurchase = false;
		}
		if (bookData != null) {
			itemId = bookData.getId();
			itemTitle = bookData.getBook_name();
			purchaseType = 2;
		}
		userId = BaseApplication.getInstance().getUserId();
		// None of the four extras is present. finish() only schedules closing, so the rest of
		// onCreate still runs.
		if (packageData == null && pageTest == null && packagePageList == null && bookData == null) {
			LogUtil.logWarning(TAG, "=null ---finish()");
			finish();
		}
		LogUtil.logWarning(TAG, "packagedata ---" + "id=" + itemId + "ckagedata--name=" + itemTitle + "------loginUid="
				+ userId);
		// Must run after purchaseType is set, because initViews chooses the title text from it.
		initViews();
		initImageOptions();
		// Two independent requests. The confirm data fills the balance and price area, and the
		// bulk request fills the group-buying card. Either may answer first.
		requestOrderConfirm();
		requestBulkPurchasing();
	}

	/**
	 * Shows a wait dialog and dispatches to the submit call for the current purchase type. For
	 * packages it first logs an analytics event, which reads checkOrderBean, so it expects a
	 * successful confirm_order response beforehand.
	 */
	private void submitPurchase() {
		_waitDialog = DialogHelper.getWaitDialog(this, R.string.progress_buy);
		_waitDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		switch (purchaseType) {
		case 0:
			if (isRemainBuy) {
				map.put("type", "剩余章节");
				map.put("category", ConfigSpUtil.getString3(BalanceNewActivity.this, "seletecd_category"));
				map.put("unBuyInfo", "全部剩余" + checkOrderBean.getUnBuyInfo().getCount() + "章节");
				MobclickAgent.onEvent(this, "action_purchase_examiPoint", map);
			} else {
				map.put("type", "单个章节");
				map.put("category", ConfigSpUtil.getString3(BalanceNewActivity.this, "seletecd_category"));
				map.put("BuyInfo", checkOrderBean.getPackageInfo().getTitle());
				MobclickAgent.onEvent(this, "action_purchase_examiPoint", map);
			}
			// submitPackageOrder picks the remaining-chapters or single-package endpoint from
			// isRemainBuy.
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
	 * Pays for a book from the gold balance. Code 1 in the response means success. The toast shows
	 * the gold, experience and integral rewards, with a zero reward passed as null. An upgrade
	 * dialog follows when isUpgrade is 1, then onOrderSubmitted moves to the result screen.
	 */
	private void submitBookOrder() {
		RequestQueue queue = BaseApplication.getRequestQueue();
		Map<String, String> map = new HttpParamsMap();
		map.put("bookId", String.valueOf(itemId));

		map.put("uid", String.valueOf(userId));

		map.put("unitType", String.valueOf(1));

		// The Volley listener's onResponse forwards to handleOrder; both callbacks run on the main
		// thread, so they can update the dialog and toasts.
		GsonRequest<OrderBean> request = new GsonRequest<OrderBean>(Method.POST,
				"http://api.example/api/order/submit_book", OrderBean.class, map, new Response.Listener<OrderBean>() {
			public void handleOrder(OrderBean response) {
				hideWaitDialog();
				if (response.getCode() == 1) {
					LogUtil.logWarning(TAG, "onResponse----OK");
					int addExperienceValue = response.getAddExperienceValue();
					int addGoldValue = response.getAddGoldValue();
					int addIntegralValue = response.getAddIntegralValue();
					int currentLevel = response.getCurrentLevel();
					int isUpgrade = response.getIsUpgrade();
					int upgradeGoldValue = response.getUpgradeGoldValue();
					ToastUtil.showSignToast(mContext, true, "支付成功!",
							addGoldValue == 0 ? null : String.valueOf(addGoldValue),
							addExperienceValue == 0 ? null : String.valueOf(addExperienceValue),
							addIntegralValue == 0 ? null : String.valueOf(addIntegralValue));
					// Shown on this activity just before onOrderSubmitted starts the result screen
					// and finishes.
					if (isUpgrade == 1) { // 用户升级,弹出对话框
						new CustomUpgradedDialog(BalanceNewActivity.this).builder().setLevel(currentLevel)
								.setMsg("奖励" + upgradeGoldValue + "学金币").setNegativeButton("我知道了", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					}
					onOrderSubmitted(response);
				} else {
					LogUtil.logWarning(TAG, "onResponse----支付失败");
					ToastUtil.showSignToast(mContext, false, "支付失败!", null, null, null);
				}
			}

			@Override
			public void onResponse(OrderBean arg0) {
				handleOrder(arg0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideWaitDialog();
				LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
				ToastUtil.showSignToast(mContext, false, "支付失败,请检查网络!", null, null, null);
			}
		});
		// 20000 ms timeout, with Volley's default retry count and backoff multiplier. Every
		// request here uses the same policy.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * Same flow as submitBookOrder for a test paper, sending testpaperId. On failure it shows
	 * plain toasts instead of the sign-style toast.
	 */
	private void submitTestpaperOrder() {
		RequestQueue queue = BaseApplication.getRequestQueue();
		Map<String, String> map = new HashMap<String, String>();
		map.put("testpaperId", String.valueOf(itemId));

		map.put("uid", String.valueOf(userId));

		map.put("unitType", String.valueOf(1));

		GsonRequest<OrderBean> request = new GsonRequest<OrderBean>(Method.POST,
				"http://api.example/api/order/submit_testpaper", OrderBean.class, map,
				new Response.Listener<OrderBean>() {
			public void handleOrder(OrderBean response) {
				hideWaitDialog();
				if (response.getCode() == 1) {
					LogUtil.logWarning(TAG, "onResponse----OK");
					int addExperienceValue = response.getAddExperienceValue();
					int addGoldValue = response.getAddGoldValue();
					int addIntegralValue = response.getAddIntegralValue();
					int currentLevel = response.getCurrentLevel();
					int isUpgrade = response.getIsUpgrade();
					int upgradeGoldValue = response.getUpgradeGoldValue();
					ToastUtil.showSignToast(mContext, true, "支付成功!",
							addGoldValue == 0 ? null : String.valueOf(addGoldValue),
							addExperienceValue == 0 ? null : String.valueOf(addExperienceValue),
							addIntegralValue == 0 ? null : String.valueOf(addIntegralValue));
					if (isUpgrade == 1) { // 用户升级,弹出对话框
						new CustomUpgradedDialog(BalanceNewActivity.this).builder().setLevel(currentLevel)
								.setMsg("奖励" + upgradeGoldValue + "学金币").setNegativeButton("我知道了", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					}
					onOrderSubmitted(response);
				} else {
					LogUtil.logWarning(TAG, "onResponse----支付失败");
					ToastUtil.showToast(mContext, "支付失败，请重新支付!");
				}
			}

			@Override
			public void onResponse(OrderBean arg0) {
				handleOrder(arg0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideWaitDialog();
				LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
				ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * Submits a package purchase paid from the gold balance. With isRemainBuy it buys every
	 * remaining chapter through submit_remain, sending the packageIds list and the total integral
	 * from the confirm data; otherwise it buys only itemId through submit_package.
	 */
	private void submitPackageOrder() {
		RequestQueue queue = BaseApplication.getRequestQueue();
		Map<String, String> map = new HttpParamsMap();
		// When the confirm data has no remaining price and no package ids, the method returns
		// before any request is queued.
		if (unBuyIntegral <= 0 && StringUtil2.isEmpty(packageIds)) {
			return;
		}

		if (isRemainBuy) {
			apiPath = "/api/order/submit_remain";
			map.put("packageIds", String.valueOf(packageIds));
			map.put("integral", String.valueOf(unBuyIntegral));
		} else {
			apiPath = "/api/order/submit_package";
			map.put("packageId", String.valueOf(itemId));
		}

		map.put("uid", String.valueOf(userId));

		map.put("unitType", String.valueOf(1));

		// apiPath is a field set just above and is appended to the server base, so it must be
		// assigned before this line.
		GsonRequest<OrderBean> request = new GsonRequest<OrderBean>(Method.POST, "http://api.example" + apiPath,
				OrderBean.class, map, new Response.Listener<OrderBean>() {
					public void handleOrder(OrderBean response) {
						hideWaitDialog();
						if (response.getCode() == 1) {
							LogUtil.logWarning(TAG, "onResponse----OK");
							// Success analytics are logged after onOrderSubmitted has started the
							// next screen. They read checkOrderBean, which was already used to
							// submit.
							onOrderSubmitted(response);
							Map<String, String> map = new HashMap<String, String>();
							if (isRemainBuy) {
								map.put("type", "剩余章节");
								map.put("category",
										ConfigSpUtil.getString3(BalanceNewActivity.this, "seletecd_category"));
								map.put("unBuyInfo", "全部剩余" + checkOrderBean.getUnBuyInfo().getCount() + "章节");
								MobclickAgent.onEvent(BalanceNewActivity.this, "action_sucePurchase_examiPoint", map);
							} else {
								map.put("type", "单个章节");
								map.put("category",
										ConfigSpUtil.getString3(BalanceNewActivity.this, "seletecd_category"));
								map.put("BuyInfo", checkOrderBean.getPackageInfo().getTitle());
								MobclickAgent.onEvent(BalanceNewActivity.this, "action_sucePurchase_examiPoint", map);
							}
						} else {
							LogUtil.logWarning(TAG, "onResponse----支付失败");
							ToastUtil.showToast(mContext, "支付失败，请重新支付!");
						}
					}

					@Override
					public void onResponse(OrderBean arg0) {
						handleOrder(arg0);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideWaitDialog();
						LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
						ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * Asks the server to confirm the order for the current item. The id key depends on
	 * purchaseType and "type" repeats it (0 package, 1 test paper, 2 book). It runs on start, on
	 * the CHANGE_GOLD broadcast and from the error layout's retry.
	 */
	private void requestOrderConfirm() {
		RequestQueue queue = BaseApplication.getRequestQueue();
		Map<String, String> map = new HashMap<String, String>();
		switch (purchaseType) {
		case 0:
			map.put("packageId", String.valueOf(itemId));
			break;
		case 1:
			map.put("testpaperId", String.valueOf(itemId));
			break;
		case 2:
			map.put("bookId", String.valueOf(itemId));
			break;
		}
		map.put("uid", String.valueOf(userId));
		map.put("type", String.valueOf(purchaseType));

		GsonRequest<CheckOrderBean> request = new GsonRequest<CheckOrderBean>(Method.POST,
				"http://api.example/api/order/confirm_order", CheckOrderBean.class, map,
				new Response.Listener<CheckOrderBean>() {
			public void handleCheckOrder(CheckOrderBean response) {
				// On code 1 it fills the price area and stores the bean for later submit
				// analytics. Any other code, or a transport error, switches the empty layout to
				// NETWORK_ERROR, whose retry callback calls this method again.
				if (response.getCode() == 1) {
					LogUtil.logWarning(TAG, "onResponse----OK");
					showCheckOrder(response);
					checkOrderBean = response;
					emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
				} else {
					LogUtil.logWarning(TAG, "onResponse----BAD");
					emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
				}
			}

			@Override
			public void onResponse(CheckOrderBean arg0) {
				handleCheckOrder(arg0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
				emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_ERROR);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * Reached from the UPDATA_BLANCE broadcast. It routes the user the same way postPayback does,
	 * using the orderId and groupName already stored.
	 */
	protected void onPaymentSuccess() {
		if (handoutFlag == 1) {
			// 需要填写地址
			openSelectAddress();
		} else {
			Intent payintent = new Intent(mContext, PaymentSuecssltActivity.class);
			payintent.putExtra("orderId", orderId);
			payintent.putExtra("group_name", groupName);
			startActivity(payintent);
			finish();
		}
	}

	/**
	 * Binds the views and click handlers. The screen starts in NETWORK_LOADING until a response
	 * hides it.
	 */
	private void initViews() {
		emptyLayout = (JeaEmptyLayout) findViewById(R.id.error_layout);
		emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
		emptyLayout.setOnClickListener(this);

		backImage = (ImageView) findViewById(R.id.login1_back);
		backImage.setOnClickListener(this);
		seekBuyButton = (Button) findViewById(R.id.btn_seek_buy);
		seekBuyButton.setOnClickListener(this);
		rechargeButton = (Button) findViewById(R.id.btn_seek_recharge);
		rechargeButton.setOnClickListener(this);
		balanceView = (TextView) findViewById(R.id.tv_exam_yuer);
		priceView = (TextView) findViewById(R.id.tv_exam_pay);
		TextView titleView = (TextView) findViewById(R.id.tv_title);

		// The title changes only for packages; other types keep the layout's title.
		if (purchaseType == 0) {
			titleView.setText("结算考点");
		}

		RadioGroup buyGroup = (RadioGroup) findViewById(R.id.rgp_buy);
		buyAllRadio = (RadioButton) findViewById(R.id.rbg_buy_all);
		buyPartRadio = (RadioButton) findViewById(R.id.rbg_buy_part);
		// The listener is attached before the default check, so checking buy-all can fire
		// onCheckedChanged while unBuyIntegral and userGold are still 0.
		buyGroup.setOnCheckedChangeListener(this);
		// Buy-all is the default, matching isRemainBuy's initial true.
		buyAllRadio.setChecked(true);
		groupCardLayout = (RelativeLayout) findViewById(R.id.rl_group_card);
		groupCardLayout.setVisibility(View.GONE);
		timeView = (TextView) findViewById(R.id.tv_time);

		countDownLayout = (RelativeLayout) findViewById(R.id.rl_countDown);

		daysView = (TextView) findViewById(R.id.tv_days);
		hoursView = (TextView) findViewById(R.id.tv_hours);
		minutesView = (TextView) findViewById(R.id.tv_minutes);
		secondsView = (TextView) findViewById(R.id.tv_seconds);
		sellCountView = (TextView) findViewById(R.id.tv_sell_count);
		groupImageView = (ImageView) findViewById(R.id.iv_group);
		nameView = (TextView) findViewById(R.id.tv_name);
		sellingPriceView = (TextView) findViewById(R.id.tv_selling_price);
		originalPriceView = (TextView) findViewById(R.id.tv_original_price);
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		buyButton = (Button) findViewById(R.id.bt_buy);
		buyButton.setOnClickListener(this);
		// Tapping retry on the error layout shows loading again and repeats only the confirm
		// request.
		emptyLayout.setOnRestListener(new ResetCallback() {
			@Override
			public void OnRest() {
				emptyLayout.setErrorType(JeaEmptyLayout.NETWORK_LOADING);
				requestOrderConfirm();
			}
		});
		// Without a network the screen closes. Otherwise the local IP is kept for the WeChat order
		// request.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			localIp = NetworkUtil.getLocalIp(mContext);
			LogUtil.logDebug(TAG, "------localIpAddress=" + localIp);
		} else {
			finish();
		}

	}

	/**
	 * Stops the ticker loop and drops pending tick messages so no tick reaches views after
	 * destruction. It then releases the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		countdownRunning = false;
		countdownHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(balanceReceiver);
	}

	/**
	 * Dispatches the clicks registered in initViews. The back image closes the screen,
	 * btn_seek_buy pays from the balance, btn_seek_recharge goes to recharge, and bt_buy opens the
	 * group-buying pay options.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login1_back:
			finish();
			break;
		case R.id.btn_seek_buy:
			// 立即购买
			submitPurchase();
			break;
		case R.id.btn_seek_recharge:
			// 充值优惠/购买
			goToCommodityOrder();
			break;
		// Logs the group-buy intent using bulkPurchasing's group name, so this path relies on
		// show_info having succeeded.
		case R.id.bt_buy:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "团购");
			map.put("category", ConfigSpUtil.getString3(BalanceNewActivity.this, "seletecd_category"));
			map.put("GroupPurchase", bulkPurchasing.getGroupBuying().getGroup_name());
			MobclickAgent.onEvent(this, "action_purchase_examiPoint", map);
			showQuickPayDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Forwards the same item extra, under the same key onCreate reads, to the recharge/commodity
	 * screen, then closes this one.
	 */
	private void goToCommodityOrder() {
		Intent intent = new Intent(mContext, CommodityOrder.class);
		Bundle bundle = new Bundle();
		switch (purchaseType) {
		case 0:
			if (isPackagePurchase) {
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
		}
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * On a non-null order it broadcasts refresh intents, logs a success event, and hands the item
	 * extra plus the OrderBean to the result screen before closing. A null order only shows a
	 * failure toast.
	 */
	protected void onOrderSubmitted(OrderBean orderBean) {
		if (orderBean != null) {
			// Sent before leaving so other screens listening for these actions can refresh gold
			// and package lists.
			sendUpdateBroadcasts();
			Intent intent = new Intent(mContext, PaymentSuecssltActivity.class);
			Bundle bundle = new Bundle();
			switch (purchaseType) {
			case 0:
				if (isPackagePurchase) {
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
			}

			// 用友盟记录--购买成功
			String category = ConfigSpUtil.getString3(mContext, "seletecd_category");
			HashMap<String, String> sucPayMap = new HashMap<String, String>();
			sucPayMap.put("category", String.valueOf(category));
			sucPayMap.put("package_title", itemTitle);
			MobclickAgent.onEvent(mContext, "event_exame_isbuy_success", sucPayMap);

			bundle.putSerializable("OrderBean", orderBean);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else {
			ToastUtil.showToast(mContext, "支付失败，请重新支付!");
		}
	}

	/**
	 * UPDATA_GOLD and UPDATA_INDEX_PACKAGES are broadcast to all listeners; this activity
	 * registers for neither.
	 */
	protected void sendUpdateBroadcasts() {
		sendBroadcast(new Intent("UPDATA_GOLD"));
		sendBroadcast(new Intent("UPDATA_INDEX_PACKAGES"));
	}

	/**
	 * Builds a new quick-pay dialog on each call. Back and outside taps cancel it, and option
	 * clicks go to onQuickPayOptionClick.
	 */
	private void showQuickPayDialog() {
		quickPayDialog = new QuickPayDialog(this);
		quickPayDialog.setCancelable(true);// 设置返回键可以取消
		quickPayDialog.setCanceledOnTouchOutside(true);
		quickPayDialog.setOnQuickOptionformClickListener(new QuickPayDialog.OnQuickOptionFormClick() {
			@Override
			public void onQuickOptionClick(View view) {
				onQuickPayOptionClick(view);
			}
		});
		quickPayDialog.show();
	}

	/**
	 * rl_payment_w starts WeChat Pay and rl_payment_z starts Alipay. Only the Alipay branch checks
	 * groupBuyingId first, because it is 0 until the offer loads.
	 */
	protected void onQuickPayOptionClick(View view) {
		switch (view.getId()) {
		case R.id.rl_payment_w:
			requestWxPay();
			break;
		case R.id.rl_payment_z:
			if(groupBuyingId > 0){
				/** 获取支付宝订单信息 **/
				requestAliPayOrder();
			}else{
				ToastHelper.showBlueToast("获取订单失败!");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server to create an Alipay order for the group-buying offer. A response is accepted
	 * only with code 1 and a non-null groupBuying, whose fields prepareAliPay then uses.
	 */
	private void requestAliPayOrder() {
		RequestQueue queue = BaseApplication.getRequestQueue();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(userId));
		map.put("unitType", String.valueOf(1));
		map.put("groupBuyingId", String.valueOf(groupBuyingId));
		LogUtil.logWarning(TAG, "groupBuyingId=" + groupBuyingId);
		GsonRequest<BulkPurchasing> request = new GsonRequest<BulkPurchasing>(Method.POST,
				"http://api.example/api/aliopen/alipay/getCreatePayOrder", BulkPurchasing.class, map,
				new Response.Listener<BulkPurchasing>() {
					public void handlePurchasing(BulkPurchasing response) {
						if (response.getCode() == 1 && response.getGroupBuying() != null) {
							LogUtil.logWarning(TAG, "getCreatePayOrder---onResponse----OK");
							prepareAliPay(response);
						} else {
							LogUtil.logWarning(TAG, "getCreatePayOrder-----onResponse----BAD");
							ToastUtil.showShortToast(mContext, "获取订单失败!");
						}
					}

					@Override
					public void onResponse(BulkPurchasing arg0) {
						handlePurchasing(arg0);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShortToast(mContext, "获取订单失败!");
						LogUtil.logWarning(TAG, "getCreatePayOrder----onErrorResponse" + error.toString());
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * Stores the new order's id, group name, selling price and group type, then launches the
	 * Alipay payment with them.
	 */
	protected void prepareAliPay(BulkPurchasing response) {
		orderId = response.getOrderId();
		subject = response.getGroupBuying().getGroup_name();
		price = response.getGroupBuying().getSelling_price();
		groupType = response.getGroupBuying().getGroup_type();

		doAliPay();
	}

	private void doAliPay() {
		AliPayUtils aliPayUtils = new AliPayUtils(this, aliPayHandler);
		LogUtil.logWarning(TAG, "orderId=" + orderId + "----subject=" + subject + "-----price=" + price
				+ "----notify_url=http://notify.msp.hk/notify.htm");
		// The group type and float price are passed as strings. The price uses Float.valueOf
		// formatting, so 99.0f becomes "99.0".
		aliPayUtils.pay(orderId, subject, String.valueOf(groupType), String.valueOf(price),
				"http://notify.msp.hk/notify.htm");
	}

	/**
	 * Receives the Alipay outcome. Both failure and success report the raw result string to the
	 * payback endpoint through onPayResult. The pending-confirmation callback only shows a toast.
	 */
	AliPayHandler aliPayHandler = new AliPayHandler() {
		@Override
		protected void onChecking(String result) {
			ToastHelper.showBlueToast("支付确认中");
		}

		@Override
		protected void onFail(String result) {
			onPayResult(result);
			ToastHelper.showBlueToast("支付失败");
		}

		@Override
		protected void onSuccess(String result) {
			ToastHelper.showBlueToast("支付成功");
			onPayResult(result);
			// 友盟记录-团购,记录支付宝支付
			HashMap<String, String> bulkmap = new HashMap<String, String>();
			bulkmap.put("type", "团购");
			bulkmap.put("payType", "支付宝");
			bulkmap.put("category", ConfigSpUtil.getString3(BalanceNewActivity.this, "seletecd_category"));
			// Reads bulkPurchasing from show_info, not the order-creation response.
			bulkmap.put("GroupPurchase", bulkPurchasing.getGroupBuying().getGroup_name());
			MobclickAgent.onEvent(BalanceNewActivity.this, "action_sucePurchase_examiPoint", bulkmap);
		}
	};

	/**
	 * Broadcasts the refresh intents first, then reports the result status to the server.
	 */
	private void onPayResult(String resultStatus) {
		sendUpdateBroadcasts();
		postAliPayResult(resultStatus);
	}

	/**
	 * Builds the payback report for an Alipay result. transaction_id is the stored orderId, and
	 * goldActivityId -1 and isCashBuy 1 are sent as fixed values.
	 */
	protected void postAliPayResult(String resultStatus) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
		map.put("resultStatus", resultStatus);
		map.put("payTime", TimeUtil.getCurrentTime());
		map.put("transaction_id", orderId);
		map.put("goldActivityId", String.valueOf(-1));
		map.put("type", "alipay");
		map.put("isCashBuy", String.valueOf(1));
		LogUtil.logWarning(TAG, "resultStatus=" + resultStatus + "------orderId=" + orderId + "goldActivityId-----="
				+ String.valueOf(-1));
		postPayback(map);
	}

	/**
	 * Posts the payment report. On code 1 the user is routed the same way onPaymentSuccess does.
	 * Because navigation depends only on the server's code, a result reported from onFail also
	 * navigates if the server answers 1.
	 */
	private void postPayback(HashMap<String, String> map) {
		RequestQueue queue = BaseApplication.getRequestQueue();
		GsonRequest<Base> request = new GsonRequest<Base>(Method.POST, "http://api.example/api/recharge/payback",
				Base.class, map, new Response.Listener<Base>() {
					public void handleResult(Base response) {
						if (response.getCode() == 1) {
							LogUtil.logWarning(TAG, "onResponse----payCall---OK");
							if (handoutFlag == 1) {
								// 需要填写地址
								openSelectAddress();
							} else {
								Intent payintent = new Intent(mContext, PaymentSuecssltActivity.class);
								payintent.putExtra("orderId", orderId);
								payintent.putExtra("group_name", groupName);
								startActivity(payintent);
								finish();
							}
						} else {
							ToastUtil.showSignToast(mContext, false, "支付失败!", null, null, null);
						}
					}

					@Override
					public void onResponse(Base arg0) {
						handleResult(arg0);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
						ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * 请求微信订单
	 */
	private void requestWxPay() {
		// The wait dialog stays up until the order response or an error arrives; both callbacks
		// hide it.
		_waitDialog = DialogHelper.getWaitDialog(this, "去微信付款...");
		_waitDialog.show();
		RequestQueue queue = BaseApplication.getRequestQueue();
		Map<String, String> map = new HashMap<String, String>();
		map.put("groupBuyingId", String.valueOf(groupBuyingId));
		map.put("uid", String.valueOf(userId));
		map.put("unitType", String.valueOf(1));
		// String.valueOf turns a null localIp into the text "null".
		map.put("spbillCreateIp", String.valueOf(localIp));
		LogUtil.logWarning(TAG, "groupBuyingId=" + groupBuyingId);
		GsonRequest<WxOrderBean> request = new GsonRequest<WxOrderBean>(Method.POST,
				"https://api.example/api/wxpay/pay_group", WxOrderBean.class, map,
				new Response.Listener<WxOrderBean>() {
			public void handleWxOrder(WxOrderBean response) {
				hideWaitDialog();
				// Code 1 means the server built the WeChat pay parameters. Any other code shows a
				// retry toast, and nothing is stored.
				if (response.getCode() == 1) {
					LogUtil.logWarning(TAG, "onResponse----OK");
					onWxOrderReceived(response);
				} else {
					LogUtil.logWarning(TAG, "onResponse----BAD");
					ToastUtil.showToast(mContext, "网络连接失败，请重试!");
				}
			}

			@Override
			public void onResponse(WxOrderBean arg0) {
				handleWxOrder(arg0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideWaitDialog();
				LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
				ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * Only a non-null resultMap is stored and used. Otherwise the method does nothing further and
	 * no toast appears.
	 */
	protected void onWxOrderReceived(WxOrderBean response) {
		PayConfig config = response.getResultMap();
		if (config != null) {
			setPayConfig(config);
			doWxPay();
		}
	}

	/**
	 * Takes the order id from the pay config so later routing uses it. It logs the WeChat
	 * group-buy analytics when payment is launched, before any result, then hands the config to
	 * WXPayHelper.
	 */
	private void doWxPay() {
		if (payConfig != null) {
			orderId = payConfig.getOrderId();
			// 友盟记录-团购,记录微信支付
			HashMap<String, String> bulkmap = new HashMap<String, String>();
			// The group name comes from bulkPurchasing, so this path also needs a successful
			// show_info response.
			bulkmap.put("type", "团购");
			bulkmap.put("payType", "微信");
			bulkmap.put("category", ConfigSpUtil.getString3(BalanceNewActivity.this, "seletecd_category"));
			bulkmap.put("GroupPurchase", bulkPurchasing.getGroupBuying().getGroup_name());
			MobclickAgent.onEvent(BalanceNewActivity.this, "action_sucePurchase_examiPoint", bulkmap);
			WXPayHelper wxPayHelper = new WXPayHelper(this);
			wxPayHelper.doPay(payConfig);
		} else {
			ToastUtil.showToast(mContext, "请检查网络，稍后重试！");
		}
	}

	/**
	 * Fills the buy options and price area from the confirm data. With no packageInfo it returns
	 * before touching any field, but the caller still stores the bean and hides the empty layout.
	 */
	protected void showCheckOrder(CheckOrderBean response) {
		LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---1");
		// Price and button state below are computed for the remaining-chapters amount, matching
		// the buy-all radio checked by default.
		if (response.getPackageInfo() == null) {
			return;
		}
		LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---2");
		packageInfo = response.getPackageInfo();
		CheckOrderBean.UnBuyInfo unBuyInfo = response.getUnBuyInfo();
		packageIntegral = packageInfo.getIntegral();
		unBuyIntegral = unBuyInfo.getIntegral();
		packageIds = unBuyInfo.getPackageIds();
		userGold = response.getUserGold();
		buyPartRadio.setText("购买: " + packageInfo.getTitle());
		// A discount of exactly "10" means full price, so the discount wording is left out.
		if (!unBuyInfo.getDiscount().equals("10")) {
			buyAllRadio.setText("购买: 全部剩余" + unBuyInfo.getCount() + "章节,享受" + unBuyInfo.getDiscount() + "折优惠");
		} else {
			buyAllRadio.setText("购买: 全部剩余" + unBuyInfo.getCount() + "章节");
		}
		balanceView.setText("余额: " + response.getUserGold());
		priceView.setText("价格: " + unBuyInfo.getIntegral());
		// The same rule as refreshBuyState: a balance equal to the price counts as enough. For
		// example, gold 80 with price 80 shows the buy button, while gold 50 hides it and turns
		// the recharge button into the recharge-and-buy variant.
		if (response.getUserGold() >= unBuyInfo.getIntegral()) {
			rechargeButton.setBackground(ResourceUtil.getDrawable(R.drawable.selector_background_white_theme));
			rechargeButton.setText("充值优惠");
			rechargeButton.setTextColor(ResourceUtil.getColor(R.color.selector_text_theme_white));
			LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---3");
			balanceView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange));
			seekBuyButton.setClickable(true);
			seekBuyButton.setVisibility(View.VISIBLE);
		} else {
			rechargeButton.setText("充值购买");
			rechargeButton.setBackground(ResourceUtil.getDrawable(R.drawable.selector_background_theme_white));
			rechargeButton.setTextColor(ResourceUtil.getColor(R.color.selector_text_white_theme));
			LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---4");
			balanceView.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
			seekBuyButton.setClickable(false);
			seekBuyButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the group-buying card and countdown from a successful show_info response, or hides the
	 * card when given null. The caller passes null for bad codes and network errors.
	 */
	protected void showBulkPurchasing(BulkPurchasing response) {
		if (response != null) {
			// These three fields drive later payment: groupBuyingId makes the Alipay option
			// usable, handoutFlag picks the post-payment screen, and groupName goes with the
			// result intents.
			groupBuyingId = response.getGroupBuying().getId();
			handoutFlag = response.getGroupBuying().getIs_handouts();
			groupName = response.getGroupBuying().getGroup_name();
			calculateCountdown(response.getNowTime(), response.getGroupBuying().getEnd_time());
			sellCountView.setText("已售: " + response.getGroupBuying().getSell_count());
			// The cover path from the server is appended to the server base to form the image URL.
			ImageLoader.getInstance().displayImage("http://api.example" + response.getGroupBuying().getCover_img(),
					groupImageView, imageOptions);
			nameView.setText(response.getGroupBuying().getGroup_name());
			sellingPriceView.setText(StringUtil2.formatPrice(String
					.valueOf(response.getGroupBuying().getSelling_price())) + "元");
			originalPriceView.setText(StringUtil2.formatPrice(String.valueOf(response.getGroupBuying()
					.getOriginal_price())) + "元");
			groupCardLayout.setVisibility(View.VISIBLE);
		} else {
			groupCardLayout.setVisibility(View.GONE);
		}
		// Runs in both branches, so the loading overlay goes away even when no offer is available.
		emptyLayout.setErrorType(JeaEmptyLayout.HIDE_LAYOUT);
	}

	/**
	 * Loads the group-buying offer for the current category index. It runs once from onCreate.
	 */
	private void requestBulkPurchasing() {
		RequestQueue queue = BaseApplication.getRequestQueue();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(userId));
		// type is fixed to 1 here, unlike requestOrderConfirm, which sends purchaseType.
		map.put("type", String.valueOf(1));
		map.put("categoryId", String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
		LogUtil.logWarning(TAG, "categoryId=" + String.valueOf(BaseApplication.getInstance().getCurrentIndex()));
		GsonRequest<BulkPurchasing> request = new GsonRequest<BulkPurchasing>(Method.POST,
				"http://api.example/api/groupbuying/show_info", BulkPurchasing.class, map,
				new Response.Listener<BulkPurchasing>() {
			public void handlePurchasing(BulkPurchasing response) {
				// showBulkPurchasing runs before the bean is stored, so code inside it must use
				// its argument, not the field.
				if (response.getCode() == 1 && response.getGroupBuying() != null) {
					LogUtil.logWarning(TAG, "initBulkPurchasing---onResponse----OK");
					showBulkPurchasing(response);
					bulkPurchasing = response;
				} else {
					LogUtil.logWarning(TAG, "initBulkPurchasing-----onResponse----BAD");
					showBulkPurchasing((BulkPurchasing) null);
				}
			}

			@Override
			public void onResponse(BulkPurchasing arg0) {
				handlePurchasing(arg0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showBulkPurchasing((BulkPurchasing) null);
				LogUtil.logWarning(TAG, "initBulkPurchasing----onErrorResponse" + error.toString());
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * Which radio is selected: true for all remaining chapters, false for the single package.
	 * submitPackageOrder and the analytics read it.
	 */
	boolean isRemainBuy = true;

	/**
	 * Switches the shown price between the remaining-chapters total and the single-package
	 * integral, then re-evaluates whether the balance covers the selected one.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		switch (checkedId) {
		case R.id.rbg_buy_all:
			isRemainBuy = true;
			priceView.setText("价格: " + unBuyIntegral);
			refreshBuyState(unBuyIntegral);
			break;
		case R.id.rbg_buy_part:
			isRemainBuy = false;
			priceView.setText("价格: " + packageIntegral);
			refreshBuyState(packageIntegral);
			break;
		}

	}

	/**
	 * User gold from the confirm response, 0 until it arrives.
	 */
	int userGold;

	/**
	 * Shows the buy button when userGold is at least the given price and hides it otherwise. It
	 * also swaps the recharge button's text, background and colour and the balance colour, the
	 * same way as showCheckOrder.
	 */
	public void refreshBuyState(int itegral) {
		if (userGold >= itegral) {
			LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---3");
			balanceView.setTextColor(ResourceUtil.getColor(R.color.tab_main_text_orange));
			seekBuyButton.setClickable(true);
			seekBuyButton.setVisibility(View.VISIBLE);
			rechargeButton.setBackground(ResourceUtil.getDrawable(R.drawable.selector_background_white_theme));
			rechargeButton.setText("充值优惠");
			rechargeButton.setTextColor(ResourceUtil.getColor(R.color.selector_text_theme_white));
		} else {
			LogUtil.logWarning(TAG, "RequstData--CheckOrderBean checkOrderBean---4");
			rechargeButton.setText("充值购买");
			rechargeButton.setBackground(ResourceUtil.getDrawable(R.drawable.selector_background_theme_white));
			rechargeButton.setTextColor(ResourceUtil.getColor(R.color.selector_text_white_theme));
			balanceView.setTextColor(ResourceUtil.getColor(R.color.warning_text_red));
			seekBuyButton.setClickable(false);
			seekBuyButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开选择地址界面
	 */
	private void openSelectAddress() {
		// Passes the order id and group name to the address screen, then closes this one.
		Intent addressIntent = new Intent(mContext, SelectAddress.class);
		addressIntent.putExtra("orderId", orderId);
		addressIntent.putExtra("group_name", groupName);
		startActivity(addressIntent);
		finish();
	}

	/**
	 * Page start here pairs with page end in onPause, so the analytics time this screen while it
	 * is visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("充值购买");
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("充值购买");
		MobclickAgent.onPause(mContext);
	}
}
