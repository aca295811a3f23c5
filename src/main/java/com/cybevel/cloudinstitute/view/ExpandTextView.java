/*
 * Switches a TextView between a collapsed height of textMaxLine lines, cut with an ellipsis at the
 * end, and its full text. The limit is kept in a field so that shrink can restore it after expand
 * lifts it.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that shows a set number of lines, ending in an ellipsis, until it is expanded.
 */
public class ExpandTextView extends TextView {
    /**
     * Collapsed line count: one line until setTextMaxLine changes it.
     */
    private int textMaxLine = 1;

    public ExpandTextView(Context context) {
        super(context);
        init();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This runs after the TextView constructor, so it overrides any maxLines or ellipsize given in
     * XML.
     */
    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(textMaxLine);
    }

    /**
     * Sets the number of lines shown, and shows that many now.
     */
    public void setTextMaxLine(int maxLine) {
        textMaxLine = maxLine;
        setMaxLines(maxLine);
    }

    /**
     * Shows the whole text.
     */
    public void expand() {
        // Integer.MAX_VALUE acts as no limit. The collapsed count is still held in textMaxLine.
        setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * Shows the set number of lines again.
     */
    public void shrink() {
        setMaxLines(textMaxLine);
    }
}
