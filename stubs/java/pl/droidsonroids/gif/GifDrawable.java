// Replacement for the GIF library's GifDrawable (no registry serves it): shows the GIF's first
// frame, decoded with BitmapFactory, and plays it as a still that ends at once.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<>();
    private Bitmap frame;
    private int loopCount;

    /**
     * Reads the first frame of the GIF resource.
     *
     * @throws IOException when the resource is not an image
     */
    public GifDrawable(Resources res, int id) throws IOException {
        frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("not an image: " + id);
        }
    }

    /**
     * Sets how many loops one playback runs, 0 for endless.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Plays from the start. With only the first frame to show, each loop ends at once; the
     * listeners hear of every loop of a bounded playback, after the current message.
     */
    public void reset() {
        // A loop count of 0 reports one loop here and then stops, where the library plays
        // endlessly; a count of 3 reports loops 0, 1 and 2 in one posted run.
        final int loops = Math.max(loopCount, 1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int loop = 0; loop < loops; loop++) {
                    for (AnimationListener listener : new ArrayList<>(listeners)) {
                        listener.onAnimationCompleted(loop);
                    }
                }
            }
        });
    }

    /**
     * Stops a playback whose loops have not been reported yet.
     */
    public void pause() {
        handler.removeCallbacksAndMessages(null);
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * Frees the frame; the drawable shows nothing afterwards.
     */
    public void recycle() {
        handler.removeCallbacksAndMessages(null);
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return frame == null ? -1 : frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame == null ? -1 : frame.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
