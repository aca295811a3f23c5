/*
 * Receives WeChat payment results and turns them into app-wide broadcasts. onCreate shows the
 * pay_result layout, builds the API client and passes it the launching intent. onNewIntent reuses
 * that client, so onCreate must have run first. onResp acts only on responses of type 5. On
 * success it logs an analytics event with the stored category, closes the recharge screen, shows a
 * toast and sends refresh broadcasts. On any other code it toasts the code and message and sends a
 * failure broadcast. Both outcomes finish the activity, while other response types leave it open.
 */
package com.cybevel.physician.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.util.ConfigSpUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.physician.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * 发送更新广播
     */
    private void sendUpdateBroadcasts() {
        // Receivers match on the exact action text, so any change to these strings, spaces
        // included, must be mirrored where they are registered.
        Intent videoIntent = new Intent("UPDATA_VIDEO_BLANCE");
        sendBroadcast(videoIntent);
        this.sendBroadcast(new Intent(" UPDATA_BLANCE"));
        Intent updateBuybooksIntent = new Intent(" UPDATA_BUYBOOKS");
        sendBroadcast(updateBuybooksIntent);
        Intent updataWebviewIntent = new Intent("UPDATA_WEBVIEW_PAY");
        sendBroadcast(updataWebviewIntent);
        Intent isOverYearsIntent = new Intent("UPDATA_OVERYEARS_INDEX");
        sendBroadcast(isOverYearsIntent);
        this.sendBroadcast(new Intent("UPDATA_GOLD"));
        Intent updatePpackageIntent = new Intent("UPDATA_INDEX_PACKAGES");
        sendBroadcast(updatePpackageIntent);
    }

    /**
     * 发送充值失败广播
     */
    private void sendRechargeFailureBroadcast() {
        Intent sendUpdateIntent = new Intent(" RECHARGE_FAILURE");
        sendBroadcast(sendUpdateIntent);
    }

    /**
     * 发送充值界面关闭广播
     */
    private void sendRechargeCloseBroadcast() {
        Intent resultIntent = new Intent("RECHARGEGOLD_COLSE");
        sendBroadcast(resultIntent);
    }

    /**
     * 发送更新金币广播
     */
    protected void sendUpdateGoldBroadcast() {
        Intent gold = new Intent("UPDATA_GOLD");
        sendBroadcast(gold);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Uses the client created in onCreate and passes the new intent directly.
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 微信支付的响应类型
        if (resp.getType() == 5) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String type = ConfigSpUtil.getString3(mContext, "seletecd_category");

                HashMap<String, String> selected_recharge_success = new HashMap<>();
                selected_recharge_success.put("type", "微信");
                // If getString3 returns null, String.valueOf stores the text "null" in the event
                // map instead of failing.
                selected_recharge_success.put("category", String.valueOf(type));
                MobclickAgent.onEvent(mContext, "event_selected_recharge_success", selected_recharge_success);  //友盟统计

                sendRechargeCloseBroadcast();
                ToastUtil.showSignToast(mContext, true, "支付成功!", null, null, null);
                // UPDATA_GOLD is sent again by sendUpdateBroadcasts just below, so gold listeners
                // receive it twice per successful payment.
                sendUpdateGoldBroadcast();

                // 发送刷新广播
                sendUpdateBroadcasts();
            } else {
                // The code and message are joined with no separator; for example, code -1 with
                // message "x" shows "支付失败!-1x".
                ToastUtil.showSignToast(mContext, false, "支付失败!" + resp.errCode + resp.errStr, null, null, null);
                sendRechargeFailureBroadcast();
            }
            // Reached for success and failure alike, but only inside the type check.
            finish();
        }
    }
}
