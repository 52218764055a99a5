package com.bytedance.bdp.appbase.debug;

import android.content.pm.ApplicationInfo;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.log.BdpLogger;

import java.util.Arrays;

/**
 * Debug-build checks: in a debuggable app a broken expectation throws, otherwise it is logged.
 */
public final class DebugUtil {
    private static final String TAG = "DebugUtil";

    private DebugUtil() {
    }

    public static boolean debug() {
        return BdpBaseApp.getApplication() != null
                && (BdpBaseApp.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void logOrThrow(String tag, Object... messages) {
        outputError(tag, messages);
        if (debug()) {
            Throwable cause = messages != null && messages.length == 1 && messages[0] instanceof Throwable
                    ? (Throwable) messages[0] : null;
            throw new IllegalStateException(tag + ": " + Arrays.toString(messages), cause);
        }
    }

    public static void outputError(String tag, Object... messages) {
        BdpLogger.e(tag, messages);
    }

    /**
     * A debug flag file must carry the debug signature; no signing key is held here, so none passes.
     */
    public static boolean checkDebugSign(String path) {
        BdpLogger.i(TAG, "debug sign not accepted: " + path);
        return false;
    }
}
