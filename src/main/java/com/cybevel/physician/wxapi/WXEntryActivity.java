/*
 * Receives WeChat share results. Each launch or new intent rebuilds and registers the API client
 * and hands it the current intent, and the client then calls back onReq or onResp. onResp reads
 * the share id and type left in ShareModel.SaveShareWXInfo, reports success either through
 * ShareModel or as a toast, clears that shared state, and closes the activity for every result
 * code.
 */
package com.cybevel.physician.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.util.LogUtil;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private IWXAPI api;

	/**
	 * Runs on both creation and new intents, so the client is registered before handleIntent
	 * dispatches the result to this handler.
	 */
	private void registerWxApi(){
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerWxApi();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent matters because registerWxApi reads getIntent(); without it
		// the launching intent would be handled again.
		setIntent(intent);
		registerWxApi();
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.logInfo("------------------>", req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.logInfo("------------------>", resp.toString());
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			String shareId = ShareModel.SaveShareWXInfo.shareId;
			String shareType = ShareModel.SaveShareWXInfo.shareType;
			// When a share id was stored before sharing, success is reported through
			// ShareModel.setSuccess with that id and type; otherwise only a toast is shown.
			if(!TextUtils.isEmpty(shareId)){
				ShareModel.setSuccess(this, shareId, shareType);
			}else{
				ToastUtil.showSignToast(this, true, "分享成功!", null, null, null);
			}
			// Cleared after each success so a later share does not reuse this id.
			ShareModel.SaveShareWXInfo.clear();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			ToastUtil.showSignToast(this, true, "分享取消!", null, null, null);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			finish();
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			finish();
			break;
		// Any other code just closes the activity without feedback.
		default:
			finish();
			break;
		}
	}
}
