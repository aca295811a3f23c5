package com.cybevel.cloudinstitute.view.animate.out;

import android.animation.ObjectAnimator;
import android.view.View;

import com.cybevel.cloudinstitute.view.animate.BaseViewAnimator;

/**
 * FlipOut menas alpha go to 0 from 1 and rotate y angle from 0 to 90 in the same time
 */

public class FlipOutYAnimator extends BaseViewAnimator {
    /**
     * Same as the X flip but about the Y axis: 0 to 90 degrees while alpha goes from 1 to 0.
     */
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "rotationY", 0, 90),
                ObjectAnimator.ofFloat(target, "alpha", 1, 0)
        );
    }
}
