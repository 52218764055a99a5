package com.ss.android.update;

import android.view.animation.Interpolator;

/** Overshoots past 1 and settles back, by the given tension (the dialog's pop-in). */
public class DialogScaleInterpolator implements Interpolator {
    private final float tension;

    public DialogScaleInterpolator(float tension) {
        this.tension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
