/*
 * Mirrors a left zoom-out. The target shrinks to a tenth, first nudges left, then slides right,
 * and fades only in the second half of the animation.
 */
package com.cybevel.cloudinstitute.view.animate.out;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.cybevel.cloudinstitute.view.animate.BaseViewAnimator;

public class ZoomOutRightAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // The parent's width minus its own left offset. For example, with width 1000 and left 40,
        // distance is 960 and the path is 0 → -192 → 960.
        int distance = parent.getWidth() -parent.getLeft() ;
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 1, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 0.5f, 0.1f),
                ObjectAnimator.ofFloat(target, "scaleY", 1, 0.5f, 0.1f),
                ObjectAnimator.ofFloat(target, "translationX", 0, -distance*0.2f,distance)
        );
    }
}
