/*
 * Lets the user edit one delivery address. On creation it posts the user id to the address
 * endpoint, and if the reply code is 1, fillAddress copies the receiver, phone, region and
 * location into the inputs and fields. The region is not typed: showCityPicker writes the
 * province, city and region fields and the combined label. The header's right button runs
 * readInputs, then validateInput, then submitAddress, which posts every field and closes the
 * screen when the server answers with code 1. The province, city and region fields are shared by
 * the load, the picker, validation and submission.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String fields stay null until readInputs, the picker or a successful load sets them, and
 * validateInput treats a null province, city or region as not chosen.
 */
public class ModifyAddressActivity extends BaseActivity {
    private String tag = "ModifyAddressActivity";
    private String telephone;
    private String province;
    private String city;
    private String region;
    private String consignee;
    private String detailAddress;

    private LinearLayout llAdd;

    private EditText consigneeInput;
    private EditText detailInput;
    private EditText telephoneInput;
    private TextView addressText;
    private UserAddressBean.UserAddress userAddress;
    /**
     * Stays -1 until fillAddress stores the id of a loaded address.
     */
    private int addressId = -1;


    /**
     * Runs once from onCreate, and the reply arrives asynchronously. If the user types before it
     * lands, fillAddress overwrites the typed text.
     */
    private void requestAddress() {
        RequestQueue requestQueue = BaseApplication.getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        GsonRequest<UserAddressBean> request = new GsonRequest<>(Request.Method.POST,
                "http://app.example/api/userAddress/my_addr", UserAddressBean.class, params, new Response.Listener
                <UserAddressBean>() {
            @Override
            public void onResponse(UserAddressBean bean) {
                // Only a reply with code 1 fills the form; any other code leaves the inputs as
                // they are.
                if (bean.getCode() == 1 && bean != null) {
                    fillAddress(bean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        requestQueue.add(request);
    }

    /**
     * Each lookup reads the inflated layout, so this must run after setContentView. The back
     * image, the header text and the region row all route to onClick.
     */
    private void initViews() {
        ImageView imageView = (ImageView) findViewById(R.id.login1_back);
        TextView headRightText = (TextView) findViewById(R.id.iv_singup);
        imageView.setOnClickListener(this);
        headRightText.setOnClickListener(this);

        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        llAdd.setOnClickListener(this);

        addressText = (TextView) findViewById(R.id.et_add);

        consigneeInput = (EditText) findViewById(R.id.et_consignee);
        detailInput = (EditText) findViewById(R.id.et_detail_add);
        telephoneInput = (EditText) findViewById(R.id.et_tel);
    }

    /**
     * Copies trimmed text into the fields that validateInput and submitAddress read, so a name
     * made only of spaces becomes empty and fails validation. The combined region label is only
     * logged, because province, city and region come from the picker or the load, not from this
     * text.
     */
    private void readInputs() {
        consignee = consigneeInput.getText().toString().trim();
        detailAddress = detailInput.getText().toString().trim();
        telephone = telephoneInput.getText().toString().trim();
        String pca = addressText.getText().toString().trim();
        LogUtil.logWarning(tag, "getValue()" + consignee + "________" + telephone + "________" + detailAddress + "------" + pca);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        // initViews must come before requestAddress, because fillAddress writes into the views
        // that initViews finds.
        initViews();
        requestAddress();
    }


    @Override
    protected void onDestroy() {
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login1_back:
                finish();
                break;
            case R.id.iv_singup:
                // Reading first makes validation and submission see the current text rather than
                // earlier field values.
                readInputs();
                if (validateInput()) {
                    submitAddress();
                }
                break;

            case R.id.ll_add:
                showCityPicker();
                break;

            default:
                break;
        }
    }

    /**
     * Checks are ordered and only the first failure is toasted. The phone number must be exactly
     * 11 digits, so "13800138000" passes and "+8613800138000" fails. Province, city and region must
     * have been filled by the load or the picker.
     */
    private boolean validateInput() {
        boolean ans = false;
        if (TextUtils.isEmpty(consignee)) {
            ToastUtil.showToast(this, "收货人不能为空!");
        } else if (TextUtils.isEmpty(detailAddress)) {
            ToastUtil.showToast(this, "详细地址不能为空!");
        } else if (TextUtils.isEmpty(telephone)) {
            ToastUtil.showToast(this, "手机号码不能为空!");
        } else if (!telephone.matches("^\\d{11}$")) {
            ToastUtil.showToast(this, "请填写正确的手机号码!");
        } else if (province == null || city == null || region == null) {
            ToastUtil.showToast(this, "请选择省市区!");
        } else {
            ans = true;
        }
        return ans;
    }

    /**
     * Sends every field as a POST form and shows a progress dialog that each callback dismisses
     * first. On success the reply is turned back into text and parsed again to read its integer
     * code.
     */
    private void submitAddress() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        params.put("receiver", consignee);
        params.put("telephone", telephone);
        params.put("province", province);
        params.put("city", city);
        params.put("region", region);
        params.put("location", detailAddress);

        final ProgressDialog dialog = new ProgressDialog(this, 5);
        dialog.setMessage("正在提交中......");
        dialog.show();
        JsonApi jsonApi = new JsonApi();
        jsonApi.sendPost("http://app.example/api/userAddress/add_addr", params);
        jsonApi.setCallback(new JsonApi.ResponseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                dialog.dismiss();
                LogUtil.logWarning(tag, "saveAddInfo--onErrorResponse---" + volleyError.toString());
                ToastUtil.showToast(mContext, "提交失败,请检查网络!");
            }

            @Override
            public void onSuccess(JSONObject response) {
                String string;
                dialog.dismiss();
                LogUtil.logWarning(tag, "saveAddInfo----onResponse" + response.toString());
                string = response.toString();
                JSONObject json;
                // An empty reply text is treated as a failed submission.
                if (TextUtils.isEmpty(string)) {
                    ToastUtil.showSignToast(mContext, false, "提交失败,请检查网络!", null, null, null);
                } else {
                    try {
                        json = new JSONObject(string);
                        // getInt throws when code is missing or not numeric; the catch below only
                        // prints the trace, so the user sees no message.
                        int code = json.getInt("code");
                        LogUtil.logWarning(tag, "saveAddInfo-----onResponse+code=" + code);
                        // Code 1 shows a success toast and closes the screen. Code 30001 and any
                        // code other than 0 and 1 show a failure toast.
                        switch (code) {
                            case 0:
                                break;
                            case 1:
                                ToastUtil.showSignToast(mContext, true, "提交成功!", null, null, null);
                                close();
                                break;
                            case 30001:
                                ToastUtil.showSignToast(mContext, false, "短信验证码错误,请重新填写!", null, null, null);
                                break;

                            default:
                                ToastUtil.showSignToast(mContext, false, "网络繁忙，请稍后重试!", null, null, null);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Each call builds a new picker around the current selection. A choice overwrites all three
     * fields at once, while cancelling leaves them unchanged.
     */
    private void showCityPicker() {
        // preselects the last chosen region, else a fixed default region
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(16)
                .titleTextColor("#000000")
                .backgroundPop(0xa0000000)
                .province(StringUtil2.isEmpty(province) ? "广东省" : province)
                .city(StringUtil2.isEmpty(city) ? "广州市" : city)
                .district(StringUtil2.isEmpty(region) ? "天河区" : region)
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(5)
                .itemPadding(ResourceUtil.dpToPx(5.0F))
                .build();
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                province = citySelected[0];
                city = citySelected[1];
                region = citySelected[2];

                // The label joins the three parts with no separator, so picking province P, city C
                // and district D shows "PCD".
                addressText.setText(citySelected[0] + citySelected[1] + citySelected[2]);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void hideKeyboard() {
        // hide keyboard
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called after a successful submission; finishing returns to the previous screen without
     * setting a result.
     */
    protected void close() {
        finish();
    }

    /**
     * A reply with no address leaves the form untouched. Otherwise the inputs, the label and the
     * province, city and region fields are all replaced, so a later submit sends these values
     * unless the user changes them.
     */
    protected void fillAddress(UserAddressBean bean) {
        userAddress = bean.getUserAddress();
        if (userAddress != null) {
            consigneeInput.setText(userAddress.getReceiver());
            telephoneInput.setText(userAddress.getTelephone());
            addressText.setText(userAddress.getProvince() + userAddress.getCity() + userAddress
                    .getRegion());
            province = userAddress.getProvince();
            city = userAddress.getCity();
            region = userAddress.getRegion();
            detailInput.setText(userAddress.getLocation());
            addressId = userAddress.getId();
        }
    }
}
