package com.android.ttcjpaysdk.base.screen;

import android.content.Context;

/** Screen measures the cashier's pages lay out with. */
public final class CJPayScreenUtils {
    private CJPayScreenUtils() {
    }

    /** The status bar's height in pixels, 0 when the platform names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
