/*
 * When WebView hands over a full-screen video view, it goes into the video container and the
 * regular content is made invisible; hiding reverses both steps. The full-screen flag, the stored
 * view and the stored WebView callback are set together on show and cleared together on hide, so
 * the two calls pair up. The host has to send its back key through onBackPressed for back to leave
 * full screen.
 */
package com.cybevel.cloudinstitute.view.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that lets a page's video go full screen: the video view is shown in the given
 * video container while the rest of the screen is hidden, and back leaves full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    /**
     * Called with true once the video container is visible, and with false once it is hidden
     * again.
     */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View activityNonVideoView;
    private final ViewGroup activityVideoView;
    private final View loadingView;
    private final WebView webView;
    private boolean isVideoFullscreen;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, WebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show while a video is already full screen is turned down at once through its
        // own callback, so the container never holds two video views.
        if (isVideoFullscreen) {
            callback.onCustomViewHidden();
            return;
        }
        isVideoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;
        activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (!isVideoFullscreen) {
            return;
        }
        isVideoFullscreen = false;
        activityVideoView.setVisibility(View.INVISIBLE);
        // Removing the exact view stored on show leaves the container empty for the next video.
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView == null) {
            return super.getVideoLoadingProgressView();
        }
        // A loading view given to the constructor is made visible each time WebView asks for one;
        // with none, the platform default is used.
        loadingView.setVisibility(View.VISIBLE);
        return loadingView;
    }

    /**
     * Leaves full screen if a video is shown there; returns whether it did, so the caller handles
     * back itself otherwise.
     */
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
