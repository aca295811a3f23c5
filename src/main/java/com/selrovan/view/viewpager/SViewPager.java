/*
 * A ViewPager whose touch swiping is off by default and turned on only through setCanScroll(true).
 * While it is off, both touch methods return false without passing the event to ViewPager, so
 * swipes do nothing but pages can still be changed from code.
 */
package com.selrovan.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以控制是否滑动的ViewPager
 */

public class SViewPager extends ViewPager {

    private boolean canScroll = false;

    public SViewPager(Context context) {
        super(context);
    }

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (canScroll) {
            try {
                // An IllegalArgumentException thrown by ViewPager's intercept is printed and
                // treated as not intercepting.
                flag = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (canScroll) {
            flag = super.onTouchEvent(ev);
        }
        return flag;
    }
}
