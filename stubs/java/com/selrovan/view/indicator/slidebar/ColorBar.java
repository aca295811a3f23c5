// Replacement for the view-pager indicator library's ColorBar (no registry serves it).
package com.selrovan.view.indicator.slidebar;

import android.content.Context;

/**
 * A bar in one colour, as wide as the tab and of the given height, below the tabs.
 */
public class ColorBar extends ColorScrollBar {

    public ColorBar(Context context, int color, int height) {
        super(context, color, 0);
        this.fixedHeight = height;
    }
}
