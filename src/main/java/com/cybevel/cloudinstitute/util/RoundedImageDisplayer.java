/*
 * Displays loaded images as an ellipse, and as a circle when the bounds are square. Each bitmap is
 * wrapped in a drawable whose shader is stretched to the current bounds. The drawable then draws a
 * rounded rectangle with radii equal to half the width and height.
 */
package com.cybevel.cloudinstitute.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class RoundedImageDisplayer extends RoundedBitmapDisplayer {

    public RoundedImageDisplayer() {
        // The radius 0 goes to the parent, and display below does not use it; only the inherited
        // margin is passed on.
        super(0);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new RoundedDrawable(bitmap, margin));
    }

    public static class RoundedDrawable extends Drawable {
        /**
         * This is the destination rectangle. It stays empty until onBoundsChange runs, so draw
         * paints nothing before bounds are set.
         */
        private final RectF drawRect = new RectF();

        private final BitmapShader shader;

        private final int padding;

        private RectF bitmapRect;

        private final Paint paint;

        public RoundedDrawable(Bitmap bitmap, int padding) {
            // The padding field is always 0, while the argument insets only bitmapRect. A nonzero
            // margin therefore crops the bitmap's edges but leaves the drawn area unchanged.
            this.padding = 0;
            // CLAMP repeats the edge pixels wherever the shader samples outside the bitmap.
            this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.bitmapRect = new RectF(padding, padding, bitmap.getWidth() - padding, bitmap.getHeight() - padding);

            this.paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        public void draw(Canvas canvas) {
            // For example, 100x100 bounds give radii of 50 and so a full circle.
            canvas.drawRoundRect(drawRect, drawRect.width() / 2, drawRect.height() / 2, paint);
        }

        @Override
        public int getOpacity() {
            // The area outside the ellipse is transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            drawRect.set(padding, padding, bounds.width() - padding, bounds.height() - padding);

            Matrix shaderMatrix = new Matrix();
            // FILL scales each axis on its own. A 200x100 bitmap in 100x100 bounds is scaled 0.5
            // across and 1 down, so it is squeezed, not cropped.
            shaderMatrix.setRectToRect(bitmapRect, drawRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
        }

    }
}
