/*
 * Adds nothing to ScrollView. Each constructor hands its arguments to the matching ScrollView
 * constructor, so scrolling and layout are the platform's own.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the order and recharge pages.
 */
public class KJScrollView extends ScrollView {

    public KJScrollView(Context context) {
        super(context);
    }

    public KJScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KJScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
