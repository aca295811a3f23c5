/*
 * Stand-in for the Polyv video SDK's video view (the player is not rebuilt): a plain FrameLayout
 * that shows nothing. It keeps the video id or path it is given (getVid), reports prepared to its
 * OnPreparedListener on the main looper and hides its buffering indicator; it never plays, so the
 * other listeners are never called. A tap on it is handed to its Click callback.
 */
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.QuestionVO;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.demo.MediaController;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    public static class ErrorReason {
    }

    public interface OnVideoStatusListener {
        void onStatus(int state);
    }

    public interface OnVideoPlayErrorLisener {
        boolean onVideoPlayError(ErrorReason errorReason);
    }

    public interface OnQuestionOutListener {
        void onOut(QuestionVO questionVO);
    }

    public interface OnQuestionAnswerTipsListener {
        void onTips(String tips);
    }

    public interface OnAdvertisementOutListener {
        void onOut(Video.ADMatter adMatter);
    }

    public interface OnPlayPauseListener {
        void onPlay();

        void onPause();

        void onCompletion();
    }

    public interface OnVideoSRTListener {
        void onVideoSRT(PolyvSRTItemVO srtVO);
    }

    public interface Click {
        void callback(boolean success, boolean message);
    }

    public interface LeftUp {
        void callback(boolean success, boolean message);
    }

    public interface LeftDown {
        void callback(boolean success, boolean message);
    }

    public interface RightUp {
        void callback(boolean success, boolean message);
    }

    public interface RightDown {
        void callback(boolean success, boolean message);
    }

    public interface SwipeLeft {
        void callback(boolean success, boolean message);
    }

    public interface SwipeRight {
        void callback(boolean success, boolean message);
    }

    /**
     * An empty IMediaPlayer is what onPrepared receives here, where the SDK's view passes its real
     * player.
     */
    private static final IMediaPlayer PLAYER = new IMediaPlayer() {
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private String vid;
    private View bufferingIndicator;
    private int position;
    private int brightness;
    private int volume;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVid(String vid) {
        this.vid = vid;
        prepare();
    }

    public void setVideoPath(String path) {
        this.vid = path;
        prepare();
    }

    /** The video id or path last handed over, or null. */
    public String getVid() {
        return vid;
    }

    private void prepare() {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        // Prepared is reported on the next main-looper turn for any id or path, even null, with no
        // loading first as the SDK's view does.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(View.GONE);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(PLAYER);
                }
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    /**
     * Empty, like pause: nothing plays, so no play, pause or completion callback ever follows.
     */
    public void start() {
    }

    public void pause(boolean fromUser) {
    }

    public void release(boolean clearState) {
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(int msec) {
        // The value is only stored: nothing plays, so getCurrentPosition stays at it instead of
        // advancing as it does in the SDK.
        position = msec;
    }

    public int getCurrentPosition() {
        return position;
    }

    public boolean isLocalPlay() {
        return false;
    }

    public String getViewerId() {
        return null;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setClick(final Click click) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click.callback(true, false);
            }
        });
    }

    public void setVideoLayout(int layout) {
    }

    public void setMediaController(MediaController controller) {
    }

    public void setOpenTeaser(boolean open) {
    }

    public void setOpenAd(boolean open) {
    }

    public void setOpenQuestion(boolean open) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setNeedGestureDetector(boolean need) {
    }

    public void setAutoContinue(boolean autoContinue) {
    }

    public void setOnVideoStatusListener(OnVideoStatusListener listener) {
    }

    public void setOnVideoPlayErrorLisener(OnVideoPlayErrorLisener listener) {
    }

    public void setOnQuestionOutListener(OnQuestionOutListener listener) {
    }

    public void setOnQuestionAnswerTipsListener(OnQuestionAnswerTipsListener listener) {
    }

    public void setOnAdvertisementOutListener(OnAdvertisementOutListener listener) {
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
    }

    public void setOnVideoSRTListener(OnVideoSRTListener listener) {
    }

    public void setLeftUp(LeftUp callback) {
    }

    public void setLeftDown(LeftDown callback) {
    }

    public void setRightUp(RightUp callback) {
    }

    public void setRightDown(RightDown callback) {
    }

    public void setSwipeLeft(SwipeLeft callback) {
    }

    public void setSwipeRight(SwipeRight callback) {
    }
}
