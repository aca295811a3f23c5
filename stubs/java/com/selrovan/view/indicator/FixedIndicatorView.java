// Replacement for the view-pager indicator library's FixedIndicatorView (no registry serves it).
package com.selrovan.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tab row whose tabs share the width equally, which is how IndicatorView lays them out.
 */
public class FixedIndicatorView extends IndicatorView {

    public FixedIndicatorView(Context context) {
        super(context);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
