package com.ixrorel.basic.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small property animations: a scale of both axes or an alpha, through the given values.
 */
public class AnimUtil {

    public static Animator scale(View view, int duration, float[] values) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, values), ObjectAnimator.ofFloat(view, View.SCALE_Y, values));
        set.setDuration(duration);
        return set;
    }

    public static ObjectAnimator alpha(View view, int duration, float... values) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, values).setDuration(duration);
    }

    /** Horizontal offset (px) through the given values. */
    public static ObjectAnimator translationX(View view, long duration, float... values) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, values).setDuration(duration);
    }

    /** Alpha from one value to another; the caller's set gives the duration. */
    public static ObjectAnimator alpha(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
    }

    /** Vertical offset (px) from one value to another; the caller's set gives the duration. */
    public static ObjectAnimator translationY(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
    }
}
