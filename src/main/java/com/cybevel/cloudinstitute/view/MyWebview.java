/*
 * Turns off both scroll bars of a WebView when it is built; everything else is WebView's own
 * behaviour. Every constructor runs init after the platform constructor, so this applies however
 * the view is created.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view for content placed inside a scrolling page; its own scroll bars are hidden, since the
 * page sizes it to the content.
 */
public class MyWebview extends WebView {

    public MyWebview(Context context) {
        super(context);
        init();
    }

    public MyWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
