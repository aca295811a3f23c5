/*
 * Makes the frame's last child a panel that the user drags vertically through a ViewDragHelper,
 * while the other children keep their normal frame layout. The helper's callback captures only
 * that panel, holds its left edge still, and clamps its top between the top padding and a point
 * 48dp above the bottom. Each drag records the new top in dragTop, and onLayout moves the panel
 * back to that top after every layout pass. Touches reach the helper through onInterceptTouchEvent
 * and onTouchEvent, and the panel is chosen once inflation finishes.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame whose last child is a panel that can be dragged up and down: from where the layout put
 * it, up to the top of the frame and down to leave a strip of it showing at the bottom. The
 * children below it stay where they are.
 */
public class DragSlopLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    private View dragView;
    /**
     * Top of the panel after the last drag. The value -1 means it has never been dragged, so
     * layouts leave the panel where FrameLayout puts it.
     */
    private int dragTop = -1;

    public DragSlopLayout(Context context) {
        super(context);
        init();
    }

    public DragSlopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragSlopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 48dp in pixels: the strip of panel kept showing above the bottom edge. At density 2 this
        // is 96 px.
        final int minVisible = (int) (48 * getResources().getDisplayMetrics().density);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == dragView;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Lowest allowed top; Math.max stops it from rising above the top padding when the
                // frame is shorter than the strip. Example: with height 800, strip 96 and padding
                // 0 the limit is 704, so a drag to 750 stops at 704 and a drag to -20 stops at 0.
                int bottomLimit = Math.max(getPaddingTop(), getHeight() - minVisible);
                return Math.max(getPaddingTop(), Math.min(top, bottomLimit));
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Returning the current left keeps the panel from moving sideways.
                return child.getLeft();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A positive range lets the helper treat vertical motion past touch slop as a drag
                // of this child.
                return getHeight();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Recorded so that onLayout can restore this position.
                dragTop = top;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the topmost, last child drags. This is set only after inflation, and it stays null
        // for an empty frame, which turns the touch handling below off.
        dragView = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dragView != null && dragTop >= 0) {
            // keeps the panel where the user left it across layouts
            dragView.offsetTopAndBottom(dragTop - dragView.getTop());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take the gesture away from the children once it sees the panel being
        // dragged.
        return dragView != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Claims the stream while a panel is captured or the touch lands on the panel, so that
        // later moves keep arriving here. Touches elsewhere return false and pass on.
        return dragHelper.getCapturedView() != null
                || dragHelper.isViewUnder(dragView, (int) event.getX(), (int) event.getY());
    }
}
