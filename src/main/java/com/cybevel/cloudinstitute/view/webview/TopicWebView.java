/*
 * Both constructors run init after super, so a view built in code and one inflated from XML get
 * the same layout parameters, scroll bars and background.
 */
package com.cybevel.cloudinstitute.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Web view that shows one reading question's text; it fills the width of its container and is as
 * tall as its content.
 */
public class TopicWebView extends WebView {

    public TopicWebView(Context context) {
        super(context);
        init();
    }

    public TopicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setHorizontalScrollBarEnabled(false);
        // Zero is the fully transparent color, so whatever lies behind the page shows through.
        setBackgroundColor(0);
    }
}
