/*
 * Collects a delivery address, first filling the form from the user's saved address and then
 * letting them edit and save it. Receiver, phone and street come from text inputs read in
 * readInputs. Province, city and region live in fields written only by fillAddress or the city
 * picker, and the visible region text is never parsed back. Saving runs readInputs, validateInputs
 * and submitAddress in that order and posts the order id with the address. After a successful
 * save, navigateAfterSave uses the launch extras to decide whether to close or to open the payment
 * success page.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.UserAddressBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.network.JsonApi;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.ResourceUtil;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.StringUtil2;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
   选择地址Activity
 *
 */

public class SelectAddress extends BaseActivity {

	private EditText consigneeInput;
	private EditText detailAddressInput;
	private EditText telInput;
	private LinearLayout addressLayout;// 地址input bar,点击可出现对话框
	private TextView addressText;
	/**
	 * The saved record from the server; null until fillAddress receives one.
	 */
	private UserAddressBean.UserAddress userAddress;// 用户已有地址记录

	private String logTag = "SelectAddress";
	private String receiver;// 收件人姓名
	private String telephone;// 收件人电话号码
	/**
	 * Province, city and region stay null until chosen, which is how validateInputs detects that
	 * no region was picked.
	 */
	private String province;// 省
	private String city;// 市
	private String region;// 区、县
	private String detailAddress;// 详细地址（街道门牌号）
	private String orderId;// 订单Id
	private String groupName;
	/**
	 * Value of the "type" extra; when present, a successful save simply closes the page.
	 */
	private String sourceType;
	/**
	 * Id of the saved record; stays -1 unless fillAddress finds one.
	 */
	private int addressId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_address);

		Intent intent = getIntent();
		sourceType = intent.getStringExtra("type");

		// 获取orderId
		Bundle bundle = intent.getExtras();
		// These extras are read as plain objects and cast, so they must be strings when supplied.
		orderId = (String) bundle.get("orderId");
		groupName = (String) bundle.get("group_name");
		// The page closes only when none of type, orderId or group_name was passed; any one of
		// them keeps it open.
		if(StringUtil2.isEmpty(sourceType) && StringUtil2.isEmpty(orderId)&& StringUtil2.isEmpty(groupName)){
			finish();
		}
		initViews();

		// 加载默认的收货地址
		loadAddress();
	}

	/** 加载默认的收货地址 */
	private void loadAddress() {
		RequestQueue mQueue = BaseApplication.getRequestQueue();
		String url = "http://api.example/api/userAddress/my_addr";
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));

		GsonRequest<UserAddressBean> addaddr = new GsonRequest<UserAddressBean>(
				Request.Method.POST, url, UserAddressBean.class, map,
				new Response.Listener<UserAddressBean>() {

					@Override
					public void onResponse(UserAddressBean userAddressBean) {

						// Only a reply with code 1 fills the form; other codes, and request errors
						// in the empty handler below, leave it blank with no message.
						if (userAddressBean != null
								&& userAddressBean.getCode() == 1) {

							fillAddress(userAddressBean);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		mQueue.add(addaddr);
	}

	/** 初始化控件 */
	private void initViews() {
		// 返回按钮
		ImageView backImageView = (ImageView) findViewById(R.id.login1_back);
		backImageView.setOnClickListener(this);

		// 提交保存按钮
		TextView sinUpTv = (TextView) findViewById(R.id.iv_singup);
		sinUpTv.setOnClickListener(this);

		// 选择收货地址
		addressLayout = (LinearLayout) findViewById(R.id.ll_add);
		addressLayout.setOnClickListener(this);
		addressText = (TextView) findViewById(R.id.et_add);

		// 收货人
		consigneeInput = (EditText) findViewById(R.id.et_consignee);

		// 详细地址
		detailAddressInput = (EditText) findViewById(R.id.et_detail_add);

		// 手机号码
		telInput = (EditText) findViewById(R.id.et_tel);

	}

	/** 读取输入内容 */
	private void readInputs() {
		// 收件人姓名
		receiver = consigneeInput.getText().toString().trim();

		// 详细地址（街道门牌号）
		detailAddress = detailAddressInput.getText().toString().trim();

		// 收件人电话号码
		telephone = telInput.getText().toString().trim();

		// 省市区
		String addressResult = addressText.getText().toString().trim();

		// addressResult is only logged; submission uses the province, city and region fields
		// instead.
		LogUtil.logWarning(logTag, "getValue()"
				+ receiver + "________" 
				+ telephone + "________"
				+ detailAddress + "------"
				+ addressResult);
	}

	/** 校验输入结果 */
	private boolean validateInputs() {
		boolean allInputsValid = false;

		// Checks run in order and stop at the first failure, so only one toast appears per tap.
		if (TextUtils.isEmpty(receiver)) {
			ToastUtil.showToast(SelectAddress.this, "收货人不能为空!");
		} else if (TextUtils.isEmpty(detailAddress)) {
			ToastUtil.showToast(SelectAddress.this, "详细地址不能为空!");
		} else if (TextUtils.isEmpty(telephone)) {
			ToastUtil.showToast(SelectAddress.this, "手机号码不能为空!");
		} else if (!telephone.matches("^\\d{11}$")) {
			// The pattern needs exactly eleven digits: "13800138000" passes, while "138-0013-8000"
			// or a leading "+86" fails.
			ToastUtil.showToast(SelectAddress.this, "请填写正确的手机号码!");
		} else if (province == null || city == null || region == null) {
			// A null here means neither the picker nor a saved address has supplied the region.
			ToastUtil.showToast(SelectAddress.this, "请选择省市区!");
		} else {
			allInputsValid = true;
		}
		return allInputsValid;
	}

	/** 提交保存 */
	private void submitAddress() {
		// 设置 请求参数
		Map<String, String> mapParams = new HashMap<String, String>();
		// orderId may be null when the page was opened with only a type extra.
		mapParams.put("orderId", orderId);
		mapParams.put("receiver", receiver);
		mapParams.put("telephone", telephone);
		mapParams.put("province", province);
		mapParams.put("city", city);
		mapParams.put("region", region);
		mapParams.put("location", detailAddress);
		LogUtil.logInfo(logTag, mapParams.toString());

		// 显示进度对话框
		final ProgressDialog progressDialog = new ProgressDialog(
				SelectAddress.this, 5);
		progressDialog.setMessage("正在提交中......");
		progressDialog.show();

		// 发送请求
		JsonApi jsonApi = new JsonApi();
		String url = "http://api.example/api/wxpay/vip_addr";
		jsonApi.sendPost(url, mapParams);
		jsonApi.setCallback(new JsonApi.ResponseCallback() {

			@Override
			public void onError(VolleyError error) {
				progressDialog.dismiss();
				LogUtil.logWarning(logTag, "saveAddInfo--onErrorResponse---"
						+ error.toString());
				ToastUtil.showToast(mContext, "提交失败,请检查网络!");
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				progressDialog.dismiss();
				LogUtil.logWarning(logTag, "saveAddInfo----onResponse"
						+ jsonObject.toString());
				// The reply is turned back into text and parsed again; empty text shows the
				// network-failure toast and stops.
				String html = jsonObject.toString();
				if (TextUtils.isEmpty(html)) {
					ToastUtil.showSignToast(mContext, false, "提交失败,请检查网络!", null
							,null, null);
					return;
				} else {

					int code = 0;
					try {
						JSONObject object = new JSONObject(html);
						// getInt throws if code is missing or not a number, and the catch below
						// only prints the stack trace, so the user sees no message once the dialog
						// closes.
						code = object.getInt("code");// 接收 网站返回的code
						LogUtil.logWarning(logTag, "saveAddInfo-----onResponse+code=" + code);
						switch (code) {

						// Code 0 leaves the form as it is, with no message.
						case 0:
							break;

						case 1:// 提交成功,执行后续跳转
							ToastUtil.showSignToast(mContext, true, "提交成功!",
									null, null, null);
							// Only code 1 moves on, and the success toast is shown before
							// navigating.
							navigateAfterSave();
							break;
							
						case 30001:// 短信验证码错误
							ToastUtil.showSignToast(mContext, false, "短信验证码错误,请重新填写!",
									null, null, null);
							break;
							
						default:// 默认提示网络繁忙
							ToastUtil.showSignToast(mContext, false, "网络繁忙，请稍后重试!",
									null, null, null);
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/** 显示省市区选项框 */
	private void showCityPicker() {

		// 三级城市联动
		CityPicker cityPicker = new CityPicker.Builder(SelectAddress.this)
				.textSize(16)
				.titleTextColor("#000000")
				.backgroundPop(0xA0000000)
				.province("广东省")// 设置默认显示的省份
				.city("广州市")// 设置默认显示的城市
				.district("天河区")// 设置默认显示的区县
				.textColor(Color.parseColor("#000000"))
				.provinceCyclic(true)
				.cityCyclic(false)
				.districtCyclic(false)
				.visibleItemsCount(5)
				.itemPadding(ResourceUtil.dp2px(5.0F))
				.build();
		cityPicker.show();

		cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {

			@Override
			public void onSelected(String... cityName) {
				// The picker passes province, city and district in that order; accepting the
				// default wheels would store 广东省, 广州市 and 天河区 and show 广东省广州市天河区.
				province = cityName[0];
				city = cityName[1];
				region = cityName[2];
				addressText.setText(cityName[0] + cityName[1] + cityName[2]);
			}

			// Cancelling keeps the earlier selection and text.
			@Override
			public void onCancel() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login1_back:// 返回
			finish();
			break;

		case R.id.ll_add:
			// 显示选择地址对话框
			showCityPicker();
			break;

		case R.id.iv_singup:
			// readInputs must run before validateInputs, which checks the fields it fills.
			readInputs();
			if (validateInputs()) {
				submitAddress();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 保存完收货地址后, 继续做的事
	 */
	protected void navigateAfterSave() {

		// type takes priority over orderId and groupName. With no type and either of those
		// missing, neither branch runs and the page stays open after a successful save.
		if (!StringUtil2.isEmpty(sourceType)) {// 有type时直接返回
			finish();

		} else if (!StringUtil2.isEmpty(orderId)
				&& !StringUtil2.isEmpty(groupName)) {// 存在orderId和groupName时进入支付成功页面
			Intent intent = new Intent(mContext, PaymentSuecssltActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("group_name", groupName);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 填充收货地址
	 * @param userAddressBean 用户已有地址记录
	 */
	protected void fillAddress(UserAddressBean userAddressBean) {
		// Filling the province, city and region fields here lets a saved address pass validation
		// without opening the picker.
		userAddress = userAddressBean.getUserAddress();
		
		if (userAddress != null) {
			
			consigneeInput.setText(userAddress.getReceiver());// 收货人
			telInput.setText(userAddress.getTelephone());// 手机号码
			addressText.setText(userAddress.getProvince()
								+ userAddress.getCity()
								+ userAddress.getRegion());
			
			province = userAddress.getProvince();
			city = userAddress.getCity();
			region = userAddress.getRegion();
			
			detailAddressInput.setText(userAddress.getLocation());// 详细地址
			addressId = userAddress.getId();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume, so each visit's start and end are
		// paired.
		MobclickAgent.onPageEnd("填写收货地址");
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("填写收货地址");
		MobclickAgent.onResume(mContext);
	}
}
