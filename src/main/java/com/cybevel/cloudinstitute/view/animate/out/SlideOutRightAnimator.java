/*
 * Fades the target out while sliding it right by the full width of its parent. It needs a laid-out
 * target whose parent is a ViewGroup.
 */
package com.cybevel.cloudinstitute.view.animate.out;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.cybevel.cloudinstitute.view.animate.BaseViewAnimator;

/**
 * SlideOutRight menas alpha go to 0 from 1 and translationX go to right side
 */

public class SlideOutRightAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {

        // A shift of the whole parent width pushes the view past the right edge from any start
        // inside the parent. For example, a width of 1080 shifts it by 1080.
        int distance = ((ViewGroup) target.getParent()).getWidth() ;

        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationX", 0, distance)
        );

    }
}
