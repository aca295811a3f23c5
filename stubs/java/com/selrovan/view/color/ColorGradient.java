// Replacement for the view-pager indicator library's ColorGradient (no registry serves it).
package com.selrovan.view.color;

import android.graphics.Color;

/**
 * The colours on the way from a start colour to an end colour in a given number of steps.
 */
public class ColorGradient {
    private final int startColor;
    private final int endColor;
    private final int steps;

    public ColorGradient(int startColor, int endColor, int steps) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.steps = steps;
    }

    /**
     * The colour at the given step: step 0 is the start colour, step `steps` the end colour.
     */
    public int getColor(int step) {
        float f = steps <= 0 ? 1 : Math.max(0, Math.min(steps, step)) / (float) steps;
        return Color.argb(mix(Color.alpha(startColor), Color.alpha(endColor), f),
                mix(Color.red(startColor), Color.red(endColor), f),
                mix(Color.green(startColor), Color.green(endColor), f),
                mix(Color.blue(startColor), Color.blue(endColor), f));
    }

    private static int mix(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }
}
