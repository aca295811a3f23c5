/*
 * Passes a WebView's vertical touch scrolling through the nested scrolling protocol, using a
 * NestedScrollingChildHelper that every NestedScrollingChild method delegates to. On each move the
 * parent may first consume part of the delta, then the WebView scrolls, then the parent is offered
 * what the page did not use. A parent that consumes scroll can move this view in the window, so
 * the code tracks that shift and offsets the touch coordinates by it. This keeps the WebView
 * seeing steady finger motion.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Web view that takes part in nested scrolling, so that a collapsing header or scrolling parent
 * moves together with the page.
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    /**
     * Out-parameter for the view's shift in the window, filled by the dispatch calls and reused
     * across events.
     */
    private final int[] scrollOffset = new int[2];
    /**
     * Out-parameter for how much the parent consumed in the pre-scroll.
     */
    private final int[] scrollConsumed = new int[2];
    /**
     * Y of the previous move, corrected for the view's own shift.
     */
    private int lastY;
    /**
     * Total window shift of this view since the gesture began; it is reset on each ACTION_DOWN.
     */
    private int nestedOffsetY;
    private NestedScrollingChildHelper childHelper;

    public NestedScrollWebView(Context context) {
        super(context);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A copy is adjusted and passed on so that the caller's event stays unchanged. The copy is
        // recycled at the end.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        int eventY = (int) ev.getY();
        // Moves the copy into the frame where the gesture began, using the shift built up so far.
        event.offsetLocation(0, nestedOffsetY);
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. Example: lastY 500 and eventY 470 give 30.
                int deltaY = lastY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    // Only what the parent left goes to the page. Example: of 30, if the parent
                    // consumes 10, 20 remain.
                    deltaY -= scrollConsumed[1];
                    // Cancels the view's movement out of the event, so the WebView does not read
                    // it as finger motion.
                    event.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                // The next delta is measured from here. Subtracting the shift stops the view's own
                // movement from counting as a drag.
                lastY = eventY - scrollOffset[1];
                int oldScrollY = getScrollY();
                handled = super.onTouchEvent(event);
                // How far the WebView actually scrolled, read from scrollY before and after.
                int consumedY = getScrollY() - oldScrollY;
                // Offers the parent the rest that the page did not scroll. Example: with 20 left
                // and 15 scrolled, 5 is passed on.
                if (dispatchNestedScroll(0, consumedY, 0, deltaY - consumedY, scrollOffset)) {
                    lastY -= scrollOffset[1];
                    nestedOffsetY += scrollOffset[1];
                }
                break;
            default:
                handled = super.onTouchEvent(event);
                // Every action other than down and move, including up, cancel and extra pointers,
                // ends the nested scroll after the WebView handles it.
                stopNestedScroll();
                break;
        }
        event.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Ignores a call made before init assigns the helper, such as one from a superclass
        // constructor.
        if (childHelper != null) {
            childHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
