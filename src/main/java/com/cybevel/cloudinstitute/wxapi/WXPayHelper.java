/*
 * doPay copies every pay field of a PayConfig into a WeChat PayReq and sends it. The API is
 * registered under the order's own appid before sendReq, so one helper works with whatever app id
 * the backend returns.
 */
package com.cybevel.cloudinstitute.wxapi;

import android.content.Context;

import com.cybevel.cloudinstitute.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: hands the order that the backend made (PayConfig) to WeChat. WeChat answers through
 * WXPayEntryActivity; when the request cannot be handed over, the user is told so.
 */
public class WXPayHelper {
    private final Context context;

    public WXPayHelper(Context context) {
        this.context = context;
    }

    public void doPay(PayConfig config) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, config.appid);
        api.registerApp(config.appid);

        PayReq req = new PayReq();
        req.appId = config.appid;
        req.partnerId = config.partnerid;
        req.prepayId = config.prepayid;
        req.packageValue = config.packageValue;
        req.nonceStr = config.noncestr;
        req.timeStamp = config.timestamp;
        req.sign = config.sign;
        // A false return means the request never left the app, and only then is the toast shown;
        // the payment's own outcome does not arrive here.
        if (!api.sendReq(req)) {
            ToastUtil.showToast(context, "无法打开微信支付，请确认已安装微信");
        }
    }
}
