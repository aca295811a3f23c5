/*
 * Shows a package purchase screen for the PackageData passed in the intent. When the buy button is
 * tapped, it posts an order for that package and the current user through the app's Volley request
 * queue. The response's code decides between the onOrderSuccess and onOrderFailed hooks, while a
 * network error only shows a toast. onCreate must find the package before any view is bound;
 * otherwise the screen closes at once.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.OrderBean;
import com.cybevel.cloudinstitute.data.PackageData;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class PaymentFailltActivity extends BaseActivity {
	private HashMap<String, String> params = new HashMap<String, String>();
	private String packageTitle;
	private int packageId;
	private int userId;
	private PackageData packageData;
	private ImageView backButton;
	private Button seekBuyButton;
	private TextView nameView;
	private TextView balanceView;
	private TextView payView;
	/**
	 * Set to true in onCreate, so a tap on the buy button goes to submitOrder.
	 */
	private boolean canPay;
	private final int defaultCode = 0;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.login1_back);
		backButton.setOnClickListener(this);
		seekBuyButton = (Button) findViewById(R.id.btn_seek_buy);
		seekBuyButton.setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.tv_exam_name);
		balanceView = (TextView) findViewById(R.id.tv_exam_yuer);
		payView = (TextView) findViewById(R.id.tv_exam_pay);
	}

	protected void onOrderSuccess(OrderBean bean) {

	}

	/**
	 * 付款失败
	 */
	protected void onOrderFailed(OrderBean bean) {

	}

	private void submitOrder() {
		sendOrderRequest();
	}

	private void onPayBlocked() {
	}

	/**
	 * 点击操作
	 */
	@Override
	public void onClick(View v) {
		// The back arrow closes the screen. The buy button orders only when canPay is set.
		switch (v.getId()) {
			case R.id.login1_back:
				finish();
				break;
			case R.id.btn_seek_buy:
				if (canPay) {
					submitOrder();
				} else {
					onPayBlocked();
				}
				break;
		}
	}

	/**
	 * Sends packageId and uid as POST fields built in a local map, not the params field. Response
	 * code 1 counts as success; any other code goes to onOrderFailed.
	 */
	private void sendOrderRequest() {
		RequestQueue requestQueue = BaseApplication.getRequestQueue();
		String url = "https://app.example/api/order/submit_package";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("packageId", String.valueOf(packageId));
		params.put("uid", String.valueOf(userId));
		GsonRequest<OrderBean> orderRequest = new GsonRequest<OrderBean>(Request.Method.POST, url, OrderBean.class,
				params, new Response.Listener<OrderBean>() {
			@Override
			public void onResponse(OrderBean bean) {
				if (bean.getCode() == 1) {
					LogUtil.logWarning(TAG, "onResponse----OK");
					onOrderSuccess(bean);
				} else {
					onOrderFailed(bean);
					LogUtil.logWarning(TAG, "onResponse----支付失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.logWarning(TAG, "onErrorResponse" + error.toString());
				// A transport or parse error only informs the user, and neither order hook is
				// called.
				ToastUtil.showToast(mContext, "获取信息失败,请检查网络!");
			}
		});
		orderRequest.setRetryPolicy(new HttpRetryPolicy());
		requestQueue.add(orderRequest);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymen_tresult);
		// The intent must carry extras. A missing package returns before initViews, so no click
		// listener is ever set.
		packageData = (PackageData) getIntent().getExtras().get("PackageData");
		if (packageData == null) {
			finish();
			return;
		}
		packageId = packageData.getPackageInfo().getId();
		packageTitle = packageData.getPackageInfo().getTitle();
		// This id is sent as uid with the order.
		userId = BaseApplication.getInstance().getUserId();
		canPay = true;
		LogUtil.logWarning(TAG, "packagedata ---id=" + packageId + "ckagedata--name=" + packageTitle + "------loginUid=" + userId);
		initViews();
	}


	@Override
	public void onPause() {
		super.onPause();
		// Page timing for analytics is reported under the class tag, paired with onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

}
