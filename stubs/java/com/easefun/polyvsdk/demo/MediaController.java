/*
 * Stand-in for the Polyv demo's player controls (the player is not rebuilt): a plain FrameLayout
 * with no controls, so its orientation and layout listeners are never called. setAnchorView puts
 * it over the anchor, in the anchor's parent. It starts hidden; toggleVisiblity and hide switch
 * its visibility.
 */
package com.easefun.polyvsdk.demo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.ijk.IjkVideoView;

public class MediaController extends FrameLayout {

    public interface OnBoardChangeListener {
        void onLandscape();

        void onPortrait();
    }

    public interface OnVideoChangeListener {
        void onVideoChange(int layout);
    }

    public MediaController(Context context, boolean isUsedSurfaceView) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setIjkVideoView(IjkVideoView videoView) {
    }

    public void setAnchorView(View anchor) {
        if (getParent() == null && anchor.getParent() instanceof ViewGroup) {
            ((ViewGroup) anchor.getParent()).addView(this);
        }
    }

    public void setOnBoardChangeListener(OnBoardChangeListener listener) {
    }

    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
    }

    public void setProgressMax() {
    }

    public void toggleVisiblity() {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
