/*
 * Stand-in for the privacy-audit SDK's intent checker, which intercepts intents that open an app
 * store, by the audit rules it is given. No rules are given here, so no intent is intercepted.
 */
package com.bytedance.privacy.audit;

import android.content.Intent;

public final class IntentChecker {
    private IntentChecker() {
    }

    public static boolean shouldIntercept(Intent intent) {
        return false;
    }
}
