/*
 * Adds a horizontal ProgressBar as a child of the WebView when it is built, exposed as the public
 * field mProgressBar with a range of 0 to 100. The view itself never sets the bar's progress or
 * visibility; whoever holds the field does.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Web view with a thin loading bar along its top edge. The page's chrome client moves the bar
 * and hides it when loading ends.
 */
public class ProgressWebView extends WebView {
    public ProgressBar mProgressBar;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView.LayoutParams places the bar at x 0, y 0 across the full width, 3dp tall (6 px at
        // density 2).
        mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        mProgressBar.setMax(100);
        addView(mProgressBar);
    }
}
