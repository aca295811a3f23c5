/*
 * Bridge object whose @JavascriptInterface methods can be called from page script in a WebView.
 * Share, vote-count and payment-index events go to whichever callbacks were given to the
 * constructor, and a null callback means the event is dropped. Other methods start the login
 * screen or image viewer, or copy text to the clipboard. WebView runs these methods on its own
 * background thread, not the UI thread, so callbacks receive them there.
 */
package com.cybevel.cloudinstitute.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.listener.CountCallback;
import com.cybevel.cloudinstitute.listener.IndexCallback;
import com.cybevel.cloudinstitute.listener.ShareCallback;
import com.cybevel.cloudinstitute.network.AppContextHolder;
import com.cybevel.cloudinstitute.ui.activity.AskImageActivity;

public class JavaScriptinterface {
    private Context mContext;
    private ShareCallback webShareCallBack;
    private CountCallback listener;
    private IndexCallback payListener;
    /**
     * The most recent share payload, replaced by each share or vote_share call.
     */
    private ShareBean shareBean;

    /**
     * Each constructor sets only the callbacks it takes; the others stay null.
     */
    public JavaScriptinterface(Context mContext) {
        this.mContext = mContext;
    }

    public JavaScriptinterface(Context mContext, IndexCallback listener) {
        this.mContext = mContext;
        this.payListener = listener;
    }

    public JavaScriptinterface(Context mContext, ShareCallback webShareCallBack) {
        this.mContext = mContext;
        this.webShareCallBack = webShareCallBack;
    }

    public JavaScriptinterface(Context mContext, ShareCallback webShareCallBack, CountCallback listener, IndexCallback payListener) {
        this.mContext = mContext;
        this.webShareCallBack = webShareCallBack;
        this.listener = listener;
        this.payListener = payListener;
    }

    /**
     * android客户端登录
     *
     * @param loginType 登录方式
     */
    @JavascriptInterface
    public void login(int loginType) {
        // Only type 0 does anything; other values are ignored.
        if (loginType == 0) {
            AccountNavigator.startLoginActivity(mContext);
        }
    }

    /**
     * 弹出统一分享界面
     */
    @JavascriptInterface
    public void share(String callbackKey, String title, String subtitle, String imageUrl, String shareUrl,
                      String briefContent,  String matchId, String shareCard) {
        // matchId fills the bean's matched argument. The bean is stored even when no share
        // callback is set.
        setShareBean(title, subtitle, imageUrl, shareUrl, briefContent, matchId, shareCard);
        if (webShareCallBack != null) {
            webShareCallBack.onShare(callbackKey, shareBean);
        }
    }

    private void setShareBean(String title, String subtitle, String imageUrl, String shareUrl,
                              String briefContent, String matched, String shareCard) {
        shareBean = new ShareBean(title, subtitle, imageUrl, shareUrl, briefContent, matched, shareCard);
    }

    /**
     * 投票数量
     */
    @JavascriptInterface
    public void voteTo(int count) {
        if (listener != null) {
            listener.onCountChanged(count);
        }
    }

    /**
     *复制到剪切板
     */
    @JavascriptInterface
    public void copyToClipboard(String s) {
        // Uses mContext for the clipboard service but the application context for the toast.
        // Passing true with null reward strings shows the success icon and no reward lines.
        ClipData clipData = ClipData.newPlainText("text", s);
        ((ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clipData);
        ToastUtil.showSignToast(AppContextHolder.appContext, true, "复制成功", null, null, null);
    }

    @JavascriptInterface
    public void showImg(String imgUrl) {
        LogUtil.logInfo("-----------showImg------------>", imgUrl);
        Intent i = new Intent(mContext, AskImageActivity.class); //跳转到新界面
        i.putExtra("imgURL", imgUrl);
        mContext.startActivity(i);
    }

    /**
     * 支付
     */
    @JavascriptInterface
    public void vipBuyingNow(int index) {
        LogUtil.logMessage("----------vipBuyingNow--------->" + index);
        if (payListener != null) {
            payListener.onIndexChanged(index);
        }

    }

    @JavascriptInterface
    public void vote_share(String callbackKey, String jsonObject, String shareUrl) {
        LogUtil.logInfo("------------->", callbackKey + "-----" + jsonObject + "------>" + shareUrl);
        Gson gson = new Gson();
        // Gson returns null for null or empty input, so jsonObject must be a non-empty JSON object
        // before setShareUrl is called. The shareUrl argument replaces any URL in the JSON.
        shareBean = gson.fromJson(jsonObject, ShareBean.class);
        shareBean.setShareUrl(shareUrl);
        if (webShareCallBack != null) {
            webShareCallBack.onShare(callbackKey, shareBean);
        }

    }
}
