/*
 * Rotates the canvas about the view's centre before the normal text drawing and restores it
 * afterwards.
 */
package com.cybevel.cloudinstitute.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text drawn turned 45 degrees about its centre, for corner ribbons such as a discount label.
 */
public class RotateTextView extends TextView {
    private static final float DEGREES = 45f;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from leaking into whatever is drawn on this canvas
        // afterwards; for a 100×40 view the pivot is (50, 20).
        canvas.save();
        canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
