/*
 * Part of the stand-in for the Polyv demo's overlay views (question, audition, advertisement,
 * first start): a plain FrameLayout that show() adds over the player box and hide() removes.
 */
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.ijk.IjkVideoView;

abstract class PolyvOverlayView extends FrameLayout {

    PolyvOverlayView(Context context) {
        super(context);
    }

    public void setIjkVideoView(IjkVideoView videoView) {
    }

    void showIn(ViewGroup parent) {
        if (getParent() == null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void refresh() {
        requestLayout();
    }
}
