/*
 * Lets code that listens to an Animator override only the callbacks it needs, because each of the
 * four, including cancel, has an empty body.
 */
package com.ixrorel.basic.anim;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener whose callbacks do nothing unless overridden.
 */
public abstract class AnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
