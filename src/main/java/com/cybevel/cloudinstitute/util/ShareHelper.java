/*
 * Sends share requests to WeChat, QQ, Qzone and Weibo, and copies share text to the clipboard. The
 * constructor creates every SDK client through initSdks. Webpage shares and copyShareText read
 * their text, URL and icon from the ShareBean given to setShareBean. That call must come first, or
 * those methods throw NullPointerException. Image shares take their data as arguments instead. QQ
 * results arrive through the caller's IUiListener and Weibo results through a RequestListener.
 */
package com.cybevel.cloudinstitute.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class ShareHelper {
    private Context context;
    private IWXAPI wxApi;
    private Tencent tencent;
    private AuthInfo weiboAuth;

    private ClipboardManager clipboard;

    private ShareBean shareBean;

    public ShareHelper(Context context) {
        this.context = context;

        initSdks();
    }

    private String buildTransactionId(String type) {
        // A null type yields just the current millisecond time; otherwise the type is prefixed, as
        // in "webpage" followed by the time.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private String shareText;

    public String getShareText() {
        return shareText;
    }

    public void shareWebpageToWx(int ScendId) {

        // Each check shows a toast and sends nothing: one fires when WeChat is missing, the other
        // when its API is not supported.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "您还没安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!wxApi.isWXAppSupportAPI()) {
            Toast.makeText(context, "您的微信暂时不支持分享", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getShowTitle();
        msg.description = shareBean.getShowSubtitle();
        // The thumbnail is always the app launcher icon, not the shared page's image.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);
        msg.thumbData = net.sourceforge.simcpux.Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        // The caller's value picks the WeChat destination, such as
        // SendMessageToWX.Req.WXSceneSession or WXSceneTimeline.
        req.scene = ScendId;
        // sendReq hands the request to WeChat, and its return value is not checked.
        wxApi.sendReq(req);
    }

    public void shareImageToWx(int ScendId, byte[] bytes) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "您还没安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!wxApi.isWXAppSupportAPI()) {
            Toast.makeText(context, "您的微信暂时不支持分享", Toast.LENGTH_SHORT).show();
            return;
        }

        // The raw bytes are sent as the image itself, with no thumbnail, title or description.
        WXImageObject imgObj = new WXImageObject(bytes);
        WXMediaMessage wxMediaMessage = new WXMediaMessage(imgObj);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("img");
        req.message = wxMediaMessage;
        req.scene = ScendId;
        wxApi.sendReq(req);


    }

    public void shareWebToQQ(Activity activity, IUiListener uiListener) {
        Bundle params = new Bundle();
        // The web variants send req_type 1 with a title, summary, target URL and remote image URL.
        // The image variants send req_type 5 with a local file path and the app name.
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getShowTitle());//分享的标题
        params.putString("summary", shareBean.getShowSubtitle());//分享的消息摘要
        params.putString("targetUrl", shareBean.getShareUrl());//这条分享消息被好友点击后的跳转URL
        params.putString("imageUrl", shareBean.getIconUrl());//分享的图片URL

        tencent.shareToQQ(activity, params, uiListener);
    }


    public void shareImageToQQ(Activity activity, IUiListener uiListener, String imageUrl) {
        // LogUtil methods do nothing, so this line produces no output.
        LogUtil.logInfo("ShareUtil", imageUrl + "------------->");
        Bundle imgParams = new Bundle();
        imgParams.putString("imageLocalUrl", imageUrl);
        imgParams.putString("appName", "示例题库");
        imgParams.putInt("req_type", 5);
        tencent.shareToQQ(activity, imgParams, uiListener);

    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void shareToWeibo(String token, String status, Bitmap bitmap, RequestListener listener) {

        // This is the same app key used for AuthInfo in initSdks. The token must come from a
        // completed Weibo authorization.
        WeiboParameters param = new WeiboParameters("YOUR_WEIBO_APP_KEY");
        param.put("access_token", token);
        param.put("status", status);
        param.put("pic", bitmap);
        AsyncWeiboRunner client = new AsyncWeiboRunner(context);
        // Posts the status text and bitmap asynchronously, and the outcome reaches the caller only
        // through listener.
        client.requestAsync("https://upload.api.weibo.com/2/statuses/upload.json", param, "POST", listener);
    }


    public AuthInfo getWeiboAuth() {
        return weiboAuth;
    }

    public void shareWebToQzone(Activity activity, IUiListener uiListener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getShowTitle());//分享的标题
        params.putString("summary", shareBean.getShowSubtitle());//分享的消息摘要
        params.putString("targetUrl", shareBean.getShareUrl());//这条分享消息被好友点击后的跳转URL
        params.putString("imageUrl", shareBean.getIconUrl());//分享的图片URL

        // 分享到QQ空间
        params.putInt("cflag", 1);
        // Parameters match shareWebToQQ plus the cflag entry.
        tencent.shareToQQ(activity, params, uiListener);
    }

    public void shareImageToQzone(Activity activity, IUiListener uiListener, String imageUrl) {
        LogUtil.logInfo("ShareUtil", imageUrl + "------------->");
        Bundle imgParams = new Bundle();
        imgParams.putInt("req_type", 5);
        imgParams.putString("imageLocalUrl", imageUrl);
        imgParams.putString("appName", "示例题库");
        imgParams.putInt("cflag", 1);
        // Same as shareImageToQQ plus cflag, sent through the same shareToQQ call.
        tencent.shareToQQ(activity, imgParams, uiListener);
    }

    public Tencent getTencent() {
        return tencent;
    }

    /**
     * The method is public, so calling it again replaces every client. registerApp must run before
     * any WeChat send.
     */
    public void initSdks() {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        // getWeiboAuth exposes this for callers that run the Weibo authorization.
        weiboAuth = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.shareapp.example", "");

        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

    }

    public void copyShareText() {
        // The copied text is the subtitle, " :", the share URL and a fixed attribution suffix. For
        // example, subtitle "Quiz" and URL u give "Quiz :u" followed by the suffix.
        ClipData clipData = ClipData.newPlainText("text", shareBean.getShowSubtitle() + " :" + shareBean.getShareUrl() + "来自@示例题库");
        clipboard.setPrimaryClip(clipData);
        // The app's own toast confirms the copy after the clip is set.
        ToastUtil.showSignToast(context, true, "复制成功", null, null, null);
    }

}
