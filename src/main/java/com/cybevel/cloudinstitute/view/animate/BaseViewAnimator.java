/*
 * Gives each view animation one AnimatorSet of its own, made once with the object; prepare fills
 * it for a target view and getAnimatorAgent hands out that same set.
 */
package com.cybevel.cloudinstitute.view.animate;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * Base of the view animations: a subclass adds its animators for a target view to the shared
 * animator set in prepare.
 */
public abstract class BaseViewAnimator {
    private final AnimatorSet animatorSet = new AnimatorSet();

    protected abstract void prepare(View target);

    public AnimatorSet getAnimatorAgent() {
        return animatorSet;
    }
}
