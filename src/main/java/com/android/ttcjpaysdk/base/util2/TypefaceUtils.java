/*
 * Loads two bundled font files from app assets on first request and caches each in a static field.
 * Any failure, including a missing asset or a null context, is swallowed and leaves the cache
 * null, so the getter returns null and tries again on the next call.
 */
package com.android.ttcjpaysdk.base.util2;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtils {
    private static Typeface dinBoldTypeface;
    private static Typeface numberNoiseReductionTypeface;
    public static Typeface getDinBoldTypeface(Context context){
        try {
            if (dinBoldTypeface == null) {
                dinBoldTypeface = Typeface.createFromAsset(context.getAssets(), "font/cj_pay_din_bold.ttf");
            }
        }catch (Throwable e){
        }
        return dinBoldTypeface;

    }

    public static Typeface getNumberNoiseReductionTypeface(Context context){
        try {
            if (numberNoiseReductionTypeface == null) {
                numberNoiseReductionTypeface = Typeface.createFromAsset(context.getAssets(), "font/cj_pay_number_noise_reduction.ttf");
            }
        }catch (Throwable e){
        }
        return numberNoiseReductionTypeface;
    }
}
