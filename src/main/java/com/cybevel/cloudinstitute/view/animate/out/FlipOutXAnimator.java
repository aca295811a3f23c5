package com.cybevel.cloudinstitute.view.animate.out;

import android.animation.ObjectAnimator;
import android.view.View;

import com.cybevel.cloudinstitute.view.animate.BaseViewAnimator;

/**
 * FlipOut menas alpha go to 0 from 1 and rotate x angle from 0 to 90 in the same time
 */

public class FlipOutXAnimator extends BaseViewAnimator {
    /**
     * Rotates about the X axis from 0 to 90 degrees while fading, so the view ends edge-on and
     * invisible.
     */
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "rotationX", 0, 90),
                ObjectAnimator.ofFloat(target, "alpha", 1, 0)
        );
    }
}
