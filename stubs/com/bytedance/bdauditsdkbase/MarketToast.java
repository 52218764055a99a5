/*
 * Stand-in for the audit SDK's toast shown when an app-store intent is intercepted: a short Toast
 * in the running application.
 */
package com.bytedance.bdauditsdkbase;

import android.app.ActivityThread;
import android.widget.Toast;

public final class MarketToast {
    private MarketToast() {
    }

    public static void showToast(String text) {
        Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
