package com.cybevel.cloudinstitute.view.animate.out;

import android.animation.ObjectAnimator;
import android.view.View;

import com.cybevel.cloudinstitute.view.animate.BaseViewAnimator;

/**
 * ZoomOut menas alpha go to 0 from 1 and scale in the same time
 */

public class ZoomOutAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        // Three keyframes each: alpha reaches 0 and scale 0.3 by the midpoint, then scale keeps
        // shrinking to 0.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 0.3f, 0),
                ObjectAnimator.ofFloat(target, "scaleY", 1, 0.3f, 0)
        );
    }
}
