/*
 * A screen builds the model around one ShareBean and then calls show to open the popup, or wires
 * its own buttons to onClick; both paths lead to startShare with a platform name. startShare logs
 * an analytics event, closes the popup and dialog if asked to, and sends a page link or, for a
 * ShareBitmapBean, a picture once it is made. Successful QQ, Qzone and Weibo shares go through
 * reportSuccess, while WeChat shares leave the bean's share id in SaveShareWXInfo for
 * WXEntryActivity. The host activity must forward onActivityResult so the QQ listener gets its
 * answer.
 */
package com.cybevel.cloudinstitute.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.data.Base;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.data.ShareBitmapBean;
import com.cybevel.cloudinstitute.network.GsonRequest;
import com.cybevel.cloudinstitute.util.ShareHelper;
import com.cybevel.cloudinstitute.util.ToastUtil;
import com.cybevel.cloudinstitute.util.http.HttpParamsMap;
import com.cybevel.cloudinstitute.util.http.HttpRetryPolicy;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.view.SharePopuWindown;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares one ShareBean from a screen: shows the share popup, sends the bean to the platform that
 * is picked (a page link, or a picture for a ShareBitmapBean) and reports a finished share to the
 * backend. It is also the click listener of share buttons a screen lays out itself.
 * Platforms: "wechat", "wcircle" (WeChat moments), "qq", "qzone", "blog" (Weibo) and
 * "copyToClipboard".
 */
public class ShareModel implements View.OnClickListener {

    private static final String SHARE_INFO_URL = "http://api.example/api/shareLog/share_info";
    private static final String SHARE_SUCCESS_URL = "http://api.example/api/shareLog/add_log";

    /**
     * Scene values passed to the WeChat helper: 0 shares to a chat, 1 to moments.
     */
    private static final int WX_SCENE_SESSION = 0;
    private static final int WX_SCENE_TIMELINE = 1;

    private final Activity activity;
    private final Dialog dialog;
    private final ShareHelper shareHelper;
    private ShareBean shareBean;
    private SharePopuWindown popupWindow;
    /**
     * When true, picking a platform first closes the popup and any dialog.
     */
    private boolean dismiss;
    private String pageName;
    private String eventId;

    /**
     * One listener serves every QQ and Qzone share, page or picture; both report the type "qq", so
     * a Qzone share is logged as qq.
     */
    private final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // Reads the share id when QQ answers, so a resetShareBean made in between changes what
            // is reported.
            reportSuccess(activity, currentShareId(), "qq");
        }

        @Override
        public void onError(UiError error) {
            ToastUtil.showSignToast(activity, false, "分享失败!", null, null, null);
        }

        @Override
        public void onCancel() {
            ToastUtil.showSignToast(activity, true, "分享取消!", null, null, null);
        }
    };

    public ShareModel(Activity activity, ShareBean shareBean) {
        this(activity, null, false, shareBean);
    }

    /**
     * @param dismiss whether the popup closes once a platform is picked
     */
    public ShareModel(Activity activity, boolean dismiss, ShareBean shareBean) {
        this(activity, null, dismiss, shareBean);
    }

    /**
     * For a share started from a dialog; with setDismiss(true) the dialog closes too once a
     * platform is picked.
     */
    public ShareModel(Activity activity, Dialog dialog, ShareBitmapBean shareBean) {
        this(activity, dialog, false, shareBean);
    }

    /**
     * All public constructors end here; resetShareBean puts the helper and this model on the same
     * bean.
     */
    private ShareModel(Activity activity, Dialog dialog, boolean dismiss, ShareBean shareBean) {
        this.activity = activity;
        this.dialog = dialog;
        this.dismiss = dismiss;
        this.shareHelper = new ShareHelper(activity);
        resetShareBean(shareBean);
    }

    public void setDismiss(boolean dismiss) {
        this.dismiss = dismiss;
    }

    public void resetShareBean(ShareBean shareBean) {
        // Both the model and the helper need the new bean: the model checks it and reads its id,
        // while the helper's share calls take no bean argument and use the one it holds.
        this.shareBean = shareBean;
        shareHelper.setShareBean(shareBean);
    }

    /**
     * Names the page and the analytics event that each share from now on is counted under.
     */
    public void analytics(String pageName, String eventId) {
        this.pageName = pageName;
        this.eventId = eventId;
    }

    /**
     * Shows the share popup at the bottom of the anchor's window.
     */
    public void show(View anchor) {
        // The popup is created once, reused for later shows, and gets this model as its click
        // listener.
        if (popupWindow == null) {
            popupWindow = new SharePopuWindown(activity, this);
        }
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Two ids per platform map to the same platform name; only the copy link has a single id.
        switch (v.getId()) {
            case R.id.share_weixin:
            case R.id.share_weixin1:
                startShare("wechat");
                break;
            case R.id.share_timeline:
            case R.id.share_timeline1:
                startShare("wcircle");
                break;
            case R.id.share_qq:
            case R.id.share_qq1:
                startShare("qq");
                break;
            case R.id.share_qqzone:
            case R.id.share_qqzone1:
                startShare("qzone");
                break;
            case R.id.share_weibo:
            case R.id.share_weibo1:
                startShare("blog");
                break;
            case R.id.copy_link:
                startShare("copyToClipboard");
                break;
            default:
                break;
        }
    }

    /**
     * Shares the current bean to the platform. A ShareBitmapBean first has its picture made (off
     * the main thread), then it is sent from the main thread. Nothing happens without a bean.
     */
    public void startShare(final String platform) {
        // Without a bean nothing is logged or dismissed either, since this check comes first.
        if (shareBean == null || platform == null) {
            return;
        }
        // The event is logged only once analytics has named an event id, and before the share
        // itself, so it counts attempts rather than finished shares.
        if (!TextUtils.isEmpty(eventId)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("page", pageName == null ? "" : pageName);
            map.put("platform", platform);
            MobclickAgent.onEvent(activity, eventId, map);
        }
        // Closing happens before the share starts, so the popup is gone even if the platform step
        // fails or takes long.
        if (dismiss) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (shareBean instanceof ShareBitmapBean) {
            final ShareBitmapBean bitmapBean = (ShareBitmapBean) shareBean;
            // ok runs wherever the picture was made, so the share is moved back to the main thread
            // before any view or SDK call.
            bitmapBean.setOnCreateBitmapListener(platform, new ShareBitmapBean.OnCreateBitmapListener() {
                @Override
                public void ok() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sharePicture(platform, bitmapBean);
                        }
                    });
                }
            });
        } else {
            // Any bean that is not a ShareBitmapBean shares its page link right away.
            sharePage(platform);
        }
    }

    private void sharePage(String platform) {
        switch (platform) {
            case "wechat":
                // Saved before the WeChat call so WXEntryActivity can find the id when WeChat
                // answers.
                keepWxShare(platform);
                shareHelper.shareWebpageToWx(WX_SCENE_SESSION);
                break;
            case "wcircle":
                keepWxShare(platform);
                shareHelper.shareWebpageToWx(WX_SCENE_TIMELINE);
                break;
            case "qq":
                shareHelper.shareWebToQQ(activity, qqListener);
                break;
            case "qzone":
                shareHelper.shareWebToQzone(activity, qqListener);
                break;
            case "blog":
                // Weibo gets the launcher icon as its picture for a page share.
                shareToWeibo(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
                break;
            case "copyToClipboard":
                // Copying has no callback, so no success is reported to the backend for it.
                shareHelper.copyShareText();
                break;
            default:
                break;
        }
    }

    private void sharePicture(String platform, ShareBitmapBean bitmapBean) {
        switch (platform) {
            case "wechat":
                keepWxShare(platform);
                // WeChat gets the compressed bitmap, QQ and Qzone a saved file path, Weibo the
                // full bitmap.
                shareHelper.shareImageToWx(WX_SCENE_SESSION, bitmapBean.compressBitmap());
                break;
            case "wcircle":
                keepWxShare(platform);
                shareHelper.shareImageToWx(WX_SCENE_TIMELINE, bitmapBean.compressBitmap());
                break;
            case "qq":
                shareHelper.shareImageToQQ(activity, qqListener, bitmapBean.getSaveBitmapPath(activity));
                break;
            case "qzone":
                shareHelper.shareImageToQzone(activity, qqListener, bitmapBean.getSaveBitmapPath(activity));
                break;
            case "blog":
                shareToWeibo(bitmapBean.getBitmap());
                break;
            case "copyToClipboard":
                shareHelper.copyShareText();
                break;
            default:
                break;
        }
    }

    /**
     * WeChat answers in WXEntryActivity, which reads what was shared from SaveShareWXInfo.
     */
    private void keepWxShare(String platform) {
        SaveShareWXInfo.shareId = currentShareId();
        SaveShareWXInfo.shareType = platform;
    }

    private void shareToWeibo(Bitmap bitmap) {
        // Without a stored Weibo token the share stops with a prompt; nothing here starts
        // authorisation.
        String token = ShareWeibo.getToken(activity);
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showSignToast(activity, false, "请先授权新浪微博", null, null, null);
            return;
        }
        // The status text is the bean's subtitle, a space, then its link.
        String status = shareBean.getShowSubtitle() + " " + shareBean.getShareUrl();
        shareHelper.shareToWeibo(token, status, bitmap, new RequestListener() {
            @Override
            public void onComplete(String response) {
                // Both outcomes are posted to the main thread before any toast or request runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reportSuccess(activity, currentShareId(), "blog");
                    }
                });
            }

            @Override
            public void onWeiboException(WeiboException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showSignToast(activity, false, "分享失败!", null, null, null);
                    }
                });
            }
        });
    }

    private String currentShareId() {
        return shareBean == null ? null : shareBean.getShareId();
    }

    private static void reportSuccess(Context context, String shareId, String shareType) {
        // A bean without a share id only gets a local toast; with one, the backend is told and may
        // grant a reward.
        if (TextUtils.isEmpty(shareId)) {
            ToastUtil.showSignToast(context, true, "分享成功!", null, null, null);
        } else {
            setSuccess(context, shareId, shareType);
        }
    }

    /**
     * Hands the QQ share result to the QQ SDK, which answers the share listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host's onActivityResult so QQ results reach qqListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /**
     * Loads what to share (type and keyId name the shared item) and hands it to the callback as a
     * ShareBean.
     */
    public void requestShareData(Map<String, String> params, final HttpUtil.CallBack<ShareBean> callBack) {
        // The caller's params are copied first and the common HttpParamsMap entries added on top,
        // so a common key overwrites a caller's key of the same name.
        HashMap<String, String> map = new HashMap<String, String>(params);
        map.putAll(new HttpParamsMap());
        GsonRequest<ShareBean> request = new GsonRequest<ShareBean>(Request.Method.POST, SHARE_INFO_URL,
                ShareBean.class, map, new Response.Listener<ShareBean>() {
            @Override
            public void onResponse(ShareBean response) {
                // onAfter runs after both success and error, so callers can end a loading state in
                // one place.
                callBack.onResponse(response);
                callBack.onAfter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onErrorResponse(error);
                callBack.onAfter();
            }
        });
        request.setRetryPolicy(new HttpRetryPolicy());
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * Reports a finished share to the backend and shows the reward it grants, if any.
     */
    public static void setSuccess(final Context context, String shareId, String shareType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(BaseApplication.getInstance().getUserId()));
        params.put("shareId", shareId);
        params.put("shareType", shareType);
        HttpUtil.post(SHARE_SUCCESS_URL, params, new HttpUtil.CallBack<Base>() {
            @Override
            public void onResponse(Base base) {
                // The user is told the share worked in every case; code 1 only adds the reward
                // shown by showRewardToast.
                if (base != null && base.getCode() == 1) {
                    ToastUtil.showRewardToast(context, "分享成功!", base);
                } else {
                    ToastUtil.showSignToast(context, true, "分享成功!", null, null, null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed report still shows success, because the share itself already happened.
                ToastUtil.showSignToast(context, true, "分享成功!", null, null, null);
            }
        });
    }

    /**
     * What was last sent to WeChat, kept until WXEntryActivity has the answer.
     */
    public static class SaveShareWXInfo {
        /**
         * Static and shared across the app, so a second WeChat share before the first answer
         * overwrites these values.
         */
        public static String shareId;
        public static String shareType;

        public static void clear() {
            shareId = null;
            shareType = null;
        }
    }
}
