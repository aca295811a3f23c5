/*
 * Draws a line of text centred over a ProgressBar built with the horizontal bar style, after the
 * bar has drawn itself. setText stores the text and asks for a redraw. Both setText and onDraw are
 * synchronized on the view.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with a line of text drawn in its middle.
 */
public class TextProgressBar extends ProgressBar {
    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public TextProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        init();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        init();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint.setColor(Color.BLACK);
        // 12sp in pixels, so the text follows the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public synchronized void setText(String text) {
        // Null becomes an empty string, so onDraw can measure and draw without a check.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Centres the text's drawn bounds. Subtracting left and top, where top is negative above
        // the baseline, turns the bounds into the baseline origin that drawText needs. Example:
        // with height 40, bounds top -12 and bounds height 16, y = 12 + 12 = 24.
        float x = (getWidth() - textBounds.width()) / 2f - textBounds.left;
        float y = (getHeight() - textBounds.height()) / 2f - textBounds.top;
        canvas.drawText(text, x, y, textPaint);
    }
}
