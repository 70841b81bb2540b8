package com.landaRen.support.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/** A spinner: one full turn about the view's centre per duration, repeated for ever. */
public class LoadingAnimation extends RotateAnimation {
    public LoadingAnimation(Context context, int durationMs) {
        // Pivots of 0.5 relative to self spin the view about its own centre. Linear interpolation
        // keeps the speed even, with no easing at each turn.
        super(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(durationMs);
        setRepeatCount(Animation.INFINITE);
        setInterpolator(new LinearInterpolator());
    }
}
