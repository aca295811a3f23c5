/*
 * Drives an ImageView's image matrix from two gesture detectors: a scale detector that zooms
 * around the pinch focus, and a gesture detector for drags, taps and double taps. fitImage sets
 * the base state and stores the fit scale that zoom is clamped against; it runs whenever the
 * drawable or the size changes. After every zoom or drag, keepInside shifts the translation so
 * that on each axis the image is either centred or covering the view. All state lives in the one
 * shared matrix, whose values are read back through a reused array.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view whose image fits the view at first and can be pinched to zoom (up to four times),
 * dragged while zoomed, and reset with a double tap. A single tap counts as a click.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    /**
     * Scale at which the whole image fits. Zoom stays between it and MAX_ZOOM times it.
     */
    private float fitScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type makes the view draw through the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting scale, then postScale takes the ratio needed to reach it.
                // Example: with fit 0.5, current 1.8 and factor 1.2, the wanted 2.16 is clamped to
                // 2.0, so the step is 2.0/1.8.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, current * factor));
                // Scaling about the focus keeps the spot under the fingers in place.
                matrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances run opposite to the finger's motion, so negating them makes the
                // image follow the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap is ruled out, so a double tap does not also click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fitImage();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drags and taps are ignored during a pinch, so a two-finger gesture does not also pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps receiving the whole gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits each new image. fitImage does nothing until the view has a size, and then
        // onSizeChanged runs it.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private float currentScale() {
        matrix.getValues(values);
        // Only X is read, because every scale in this class is applied equally to both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Scales the image to fit the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit. Example: a 1080x1920 view and a 2000x1000
        // image give min(0.54, 1.92) = 0.54.
        fitScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        // Centres the scaled image. In the example it is 1080x540, so the offset is 0 across and
        // 690 down.
        matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * Keeps the image from leaving gaps at the edges: an image smaller than the view is centred
     * on that axis, a larger one is kept covering the view.
     */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float imageW = drawable.getIntrinsicWidth() * scale;
        float imageH = drawable.getIntrinsicHeight() * scale;
        float dx = correction(values[Matrix.MTRANS_X], imageW, getWidth());
        float dy = correction(values[Matrix.MTRANS_Y], imageH, getHeight());
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift to add on one axis.
     */
    private static float correction(float trans, float imageSize, float viewSize) {
        if (imageSize <= viewSize) {
            // Image smaller than the view: centre it. Example: view 1080, image 540 and trans 100
            // give 270 - 100 = 170.
            return (viewSize - imageSize) / 2f - trans;
        }
        if (trans > 0) {
            // Gap at the leading edge: move the image back to 0.
            return -trans;
        }
        if (trans + imageSize < viewSize) {
            // Gap at the trailing edge: move the far edge onto the view's edge. Example: view
            // 1080, image 2000 and trans -1000 end the image at 1000, so the shift is 80.
            return viewSize - (trans + imageSize);
        }
        return 0;
    }
}
