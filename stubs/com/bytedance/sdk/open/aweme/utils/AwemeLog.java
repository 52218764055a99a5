// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.aweme.utils.AwemeLog (outside code, not served).
package com.bytedance.sdk.open.aweme.utils;

import android.util.Log;

public class AwemeLog {
    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
