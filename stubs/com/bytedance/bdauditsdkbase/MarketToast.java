// Stand-in for the privacy audit SDK base (outside SDK): the notice shown when a download is sent
// to the app store; written to the log, for it has no context to show a toast with.
package com.bytedance.bdauditsdkbase;

import android.util.Log;

public final class MarketToast {
    private MarketToast() {}

    public static void show(String text) {
        Log.i("MarketToast", text);
    }

    public static void showToast(String text) {
        show(text);
    }
}
