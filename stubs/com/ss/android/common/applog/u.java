// Stand-in for AppLog's common-parameter helper (obfuscated name): a(params, post) adds AppLog's
// common request parameters (device and install ids, user id) to the caller's map.
package com.ss.android.common.applog;

import java.util.Map;

public final class u {
    private u() {
    }

    public static void a(Map<String, String> params, boolean post) {
        if (params != null) {
            AppLog.addUserParams(params);
        }
    }
}
