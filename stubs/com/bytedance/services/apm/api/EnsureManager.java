// Stand-in for the APM SDK's EnsureManager: reports a state the code should never reach; here it
// is written to the log.
package com.bytedance.services.apm.api;

import android.util.Log;

public class EnsureManager {
    public static boolean ensureNotReachHere(Throwable throwable, String message) {
        Log.e("EnsureManager", message, throwable);
        return false;
    }
}
