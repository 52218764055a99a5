// Stand-in for the TT WebView SDK's device checks: a is whether the kernel can run here (never in this
// build, which has no kernel), e the ABI a kernel would be fetched for.
package com.bytedance.lynx.webview.util;

import android.content.Context;
import android.os.Build;

public class l_2 {
    public static boolean a(Context context) {
        return false;
    }

    public static String e(Context context) {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
