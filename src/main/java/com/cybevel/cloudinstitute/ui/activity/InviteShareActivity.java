/*
 * Shows the invite-a-friend screen: a WebView loads the invite-code page for the current user id
 * and exposes a JavaScriptinterface to it as "android", while five share rows hand their clicks to
 * one ShareModel. Share content comes from a request through that ShareModel; a response with code
 * 1 is stored and pushed back into the model with resetShareBean, so shares made before it arrives
 * use whatever ShareBean the model holds. The user id is read from BaseApplication in onCreate and
 * again in onResume, and the page is reloaded each time the screen resumes.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseApplication;
import com.cybevel.cloudinstitute.base.BaseFragmentActivity;
import com.cybevel.cloudinstitute.data.ShareBean;
import com.cybevel.cloudinstitute.model.ShareModel;
import com.cybevel.cloudinstitute.util.JavaScriptinterface;
import com.cybevel.cloudinstitute.util.KeyboardStateHelper;
import com.cybevel.cloudinstitute.util.http.HttpUtil;
import com.cybevel.cloudinstitute.util.rom.MiuiDetector;
import com.cybevel.cloudinstitute.util.rom.SmartBarDetector;
import com.cybevel.cloudinstitute.util.rom.StatusBarUtils;

import java.util.HashMap;

/**
 * 邀请好友分享
 */
public class InviteShareActivity extends BaseFragmentActivity {
    private ImageView backButton;
    private RelativeLayout mainLayout;
    private WebView webView;
    private TextView titleView;

    /**
     * Null until loadShareData gets a response with code 1, then replaced by each such response.
     */
    private ShareBean shareBean;
    private ShareModel shareModel;
    private LinearLayout weixinLayout; //微信好友
    private LinearLayout timelineLayout; //朋友圈
    private LinearLayout qqLayout; //qq好友
    private LinearLayout qqZoneLayout; //qq空间
    private LinearLayout weiboLayout; //新浪微博
    private ImageView backIcon;

    /**
     * Read from BaseApplication in onCreate and again in onResume, so the page URL follows the
     * user who is logged in when the screen comes back to the front.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_share);

        userId = BaseApplication.getInstance().getUserId();
        initViews();
        final View llView = findViewById(R.id.ll_view);
        // Hides the ll_view area while the soft keyboard is up and shows it again when the
        // keyboard closes.
        KeyboardStateHelper.attach(this, new KeyboardStateHelper.KeyboardStateListener() {
            @Override
            public void onKeyboardShown() {
                llView.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                llView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        userId = BaseApplication.getInstance().getUserId();
        // onResume also runs right after onCreate, so on first start the page is requested twice:
        // once in initViews and once here.
        webView.loadUrl("http://api.app.example/api/user/invite/show_code?uid="+String.valueOf(userId));
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.zhuce1_back);
        backIcon.setImageResource(R.drawable.icon_btn_back1);

        mainLayout = (RelativeLayout) findViewById(R.id.tab1_main_anchor);
        mainLayout.setBackgroundColor(getResources().getColor(R.color.white));

        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("http://api.app.example/api/user/invite/show_code?uid="+String.valueOf(userId));
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call the JavaScriptinterface methods through the global name "android";
        // JavaScript is enabled on the line above.
        webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTextColor(getResources().getColor(R.color.black));
        titleView.setText("分享有奖");

        backButton = (ImageView) findViewById(R.id.zhuce1_back);
        backButton.setOnClickListener(this);

        weixinLayout = (LinearLayout) findViewById(R.id.share_weixin);
        timelineLayout = (LinearLayout) findViewById(R.id.share_timeline);
        qqLayout = (LinearLayout) findViewById(R.id.share_qq);
        qqZoneLayout = (LinearLayout) findViewById(R.id.share_qqzone);
        weiboLayout = (LinearLayout) findViewById(R.id.share_weibo);

        // shareBean is still null here; the real data is set later through resetShareBean once
        // loadShareData succeeds.
        shareModel = new ShareModel(this, true, shareBean);
        // The share rows send their clicks to shareModel, not to this activity's onClick.
        weixinLayout.setOnClickListener(shareModel);
        timelineLayout.setOnClickListener(shareModel);
        qqLayout.setOnClickListener(shareModel);
        qqZoneLayout.setOnClickListener(shareModel);
        weiboLayout.setOnClickListener(shareModel);
        loadShareData();
    }

    private void loadShareData() {
        HashMap<String, String> params = new HashMap<>();
        // Every request asks for share data of type "4"; the response arrives through the callback
        // as a ShareBean.
        params.put("type", "4");
        shareModel.requestShareData(params, new HttpUtil.CallBack() {
            @Override
            public void onResponse(Object response) {
                ShareBean shareBean = (ShareBean) response;
                handleShareBean(shareBean);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            // Only a response whose code is 1 replaces the stored bean and the model's copy; any
            // other code leaves both unchanged.
            private void handleShareBean(ShareBean shareBean) {
                if (shareBean.getCode() == 1) {
                    InviteShareActivity.this.shareBean = shareBean;
                    shareModel.resetShareBean(InviteShareActivity.this.shareBean);
                }
            }
        });
    }

    @Override
    protected int getStatusBarColor() {
        int color = R.color.white;
        if (MiuiDetector.isMiui())
            StatusBarUtils.applyMode(this, 1);
        else if (SmartBarDetector.hasSmartBar())
            StatusBarUtils.applyMode(this, 2);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.applyMode(this, 3);
        } else color = R.color.linchartset;
        return color;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to shareModel so it can finish share flows that return to this
        // activity.
        shareModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuce1_back:
                finish();
                break;
            case R.id.share_weixin:
                // Sets the inherited activityName and asks for share data again.
                activityName = "wechat";
                loadShareData();
                break;
            default:
                break;
        }
    }
}
