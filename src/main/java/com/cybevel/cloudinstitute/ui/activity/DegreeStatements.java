/*
 * Shows an explanation page in a WebView with JavaScript enabled and a JavaScriptinterface bridge
 * named "android". The isTop extra chooses between opening the page at its top and opening it at
 * the "#hdjl" fragment. Every navigation is loaded in this same WebView, and the bridge is kept
 * only while the target host matches the explanation page's host. The status bar style is chosen
 * per ROM in setTranslucentColor.
 */
package com.cybevel.cloudinstitute.ui.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cybevel.cloudinstitute.R;
import com.cybevel.cloudinstitute.base.BaseActivity;
import com.cybevel.cloudinstitute.util.JavaScriptinterface;
import com.cybevel.cloudinstitute.util.rom.MiuiDetector;
import com.cybevel.cloudinstitute.util.rom.SmartBarDetector;
import com.cybevel.cloudinstitute.util.rom.StatusBarUtils;

/**
 * 说明页面
 */
public class DegreeStatements extends BaseActivity {
    private ImageView backButton;
    /**
     * Its host is the reference that isExplainHost compares each navigation against.
     */
    private String explainUrl = "http://edu-platform.example/views/share/shareExplain.jsp";
    private boolean isTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing key yields false, which opens the page at the "#hdjl" fragment.
        isTop = extras.getBoolean("isTop");
        setContentView(R.layout.activity_degree_statements);

        backButton = (ImageView) findViewById(R.id.login1_back);
        backButton.setOnClickListener(this);

        //声明webView
        WebView wv_statements = (WebView) findViewById(R.id.wv_statements);
        //获取WebView的设置起
        WebSettings settings = wv_statements.getSettings();
        //设置支持JavaScript
        settings.setJavaScriptEnabled(true);
        //和JS相关联
        wv_statements.addJavascriptInterface(new JavaScriptinterface(this), "android");

        //加载页面内容
        if (isTop) {
            wv_statements.loadUrl(explainUrl);
        } else {
            wv_statements.loadUrl(explainUrl + "#hdjl");
        }

        // The client is set after the first loadUrl call. Its page-finished and error callbacks
        // only call super.
        wv_statements.setWebViewClient(new WebViewClient() {
            //WebView加载完成的回调
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //页面加载错误时的回调
            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge is added or removed before each load, so pages on other hosts cannot
                // reach it.
                if (isExplainHost(url)) {
                    view.addJavascriptInterface(new JavaScriptinterface(DegreeStatements.this), "android");
                } else {
                    view.removeJavascriptInterface("android");
                }
                view.loadUrl(url);
                // Returning true after calling loadUrl keeps every link inside this WebView.
                return true;
            }
        });
    }

    private boolean isExplainHost(String url) {
        String host = Uri.parse(url).getHost();
        // The comparison ignores case. A URL with no host returns false, which removes the bridge.
        return host != null && host.equalsIgnoreCase(Uri.parse(explainUrl).getHost());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回按钮
            case R.id.login1_back:
                finish();
                break;
        }
    }

    @Override
    protected int setTranslucentColor() {
        // White is returned unless no special mode applies (not MIUI, no SmartBar and below API
        // 23); in that case the linchartset colour is returned instead.
        int resid = R.color.white;
        if (MiuiDetector.isMiui()) {
            StatusBarUtils.applyMode(this, 1);
        } else {
            if (SmartBarDetector.hasSmartBar()) {
                StatusBarUtils.applyMode(this, 2);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.applyMode(this, 3);
            } else {
                resid = R.color.linchartset;
            }
        }
        return resid;
    }
}
