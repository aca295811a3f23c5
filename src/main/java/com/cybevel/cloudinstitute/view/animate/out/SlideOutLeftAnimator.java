package com.cybevel.cloudinstitute.view.animate.out;

import android.animation.ObjectAnimator;
import android.view.View;

import com.cybevel.cloudinstitute.view.animate.BaseViewAnimator;

/**
 * SlideOutLeft menas alpha go to 0 from 1 and translationX go to left side
 */

public class SlideOutLeftAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // Shifting left by getRight() puts the view's right edge at x = 0, e.g. right 400 gives
        // translationX -400.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationX", 0, -target.getRight())
        );
    }
}
