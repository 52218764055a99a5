package com.android.ttcjpaysdk.base.anim;

/**
 * The cashier's own transitions, used when the host hands in none (the platform's slide and fade
 * animations stand for the cashier's art).
 */
public final class AnimationResIds {
    public static final int activityAddIn = android.R.anim.slide_in_left;
    public static final int activityRemoveOut = android.R.anim.slide_out_right;
    public static final int activityFadeIn = android.R.anim.fade_in;
    public static final int activityFadeOut = android.R.anim.fade_out;
    public static final int fragmentFadeIn = android.R.anim.fade_in;
    public static final int fragmentFadeOut = android.R.anim.fade_out;
    public static final int fragmentUpIn = android.R.anim.slide_in_left;
    public static final int fragmentDownOut = android.R.anim.slide_out_right;

    private AnimationResIds() {
    }
}
