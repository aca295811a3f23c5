/*
 * Shrinks the target to a tenth of its size while it first nudges right and then slides left out
 * of its parent. The three keyframes are evenly spaced, so alpha stays at 1 for the first half.
 */
package com.cybevel.cloudinstitute.view.animate.out;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.cybevel.cloudinstitute.view.animate.BaseViewAnimator;

public class ZoomOutLeftAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        // With a parent width of 1000, translationX goes 0 → 200 → -1000.
        int distance = ((ViewGroup) target.getParent()).getWidth() ;
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 1, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 0.5f, 0.1f),
                ObjectAnimator.ofFloat(target, "scaleY", 1, 0.5f, 0.1f),
                ObjectAnimator.ofFloat(target, "translationX", 0, distance*0.2f,-distance)
        );
    }
}
