/*
 * Fades the target out while sliding it down to its parent's bottom edge. prepare reads layout
 * positions, so the target must already be laid out inside a ViewGroup parent.
 */
package com.cybevel.cloudinstitute.view.animate.out;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.cybevel.cloudinstitute.view.animate.BaseViewAnimator;

/**
 * SlideOutBottom menas alpha go to 0 from 1 and translationY go to down side
 */

public class SlideOutBottomAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // Parent height minus the target's top is how far the top edge must travel to reach the
        // parent's bottom. For example, 1000 - 300 = 700 pixels.
        int distance = ((ViewGroup) target.getParent()).getHeight() - target.getTop();
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationY", 0, distance)
        );
    }
}
