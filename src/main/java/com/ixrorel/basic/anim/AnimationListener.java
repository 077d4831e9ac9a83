/*
 * Lets code that listens to a view Animation override only the callbacks it needs, because each of
 * the three has an empty body.
 */
package com.ixrorel.basic.anim;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener whose callbacks do nothing unless overridden.
 */
public abstract class AnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
