package com.cybevel.cloudinstitute.view.animate.out;

import android.animation.ObjectAnimator;
import android.view.View;

import com.cybevel.cloudinstitute.view.animate.BaseViewAnimator;

/**
 * Fade Out menas alpha go to 0 from 1 in a animation
 */

public class FadeOutAnimator extends BaseViewAnimator {
    /**
     * Fades the target from fully opaque to fully transparent, with no movement or scaling.
     */
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0)
        );
    }
}
