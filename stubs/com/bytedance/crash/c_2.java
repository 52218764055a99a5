// Stand-in for the crash SDK's facade (obfuscated name): a(throwable) reports a caught exception, here to the log.
package com.bytedance.crash;

import android.util.Log;

public class c_2 {
    public static void a(Throwable throwable) {
        Log.w("Crash", "caught exception", throwable);
    }
}
