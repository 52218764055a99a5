// Stand-in for the APM service API (outside SDK): reports states the code should never reach to
// the app's log as errors.
package com.bytedance.services.apm.api;

import android.util.Log;

import java.util.Map;

public final class EnsureManager {
    private static final String TAG = "Ensure";
    private static final IEnsure SERVICE = new IEnsure() {
        @Override
        public void ensureNotReachHere(Throwable t, String message) {
            EnsureManager.ensureNotReachHere(t, message);
        }

        @Override
        public void ensureNotReachHere(String message) {
            Log.e(TAG, "not reach here: " + message);
        }

        @Override
        public void ensureNotReachHere(String message, Map<String, String> extra) {
            Log.e(TAG, "not reach here: " + message + " " + extra);
        }

        @Override
        public void reportLogException(Throwable t) {
            Log.e(TAG, "log exception", t);
        }
    };

    private EnsureManager() {}

    /** The reporter as a service, for the service registry. */
    public static IEnsure getInstance() {
        return SERVICE;
    }

    public static void ensureNotReachHere(Throwable t, String message) {
        Log.e(TAG, "not reach here: " + message, t);
    }
}
