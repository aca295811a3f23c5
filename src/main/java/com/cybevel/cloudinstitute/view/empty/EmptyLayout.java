/*
 * Only forwards the two constructors to JeaEmptyLayout, so creating it in code and inflating it
 * from XML both work.
 */
package com.cybevel.cloudinstitute.view.empty;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading, error and empty-state layout of the list screens; the same view as JeaEmptyLayout,
 * with the same error types.
 */
public class EmptyLayout extends JeaEmptyLayout {

    public EmptyLayout(Context context) {
        super(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
