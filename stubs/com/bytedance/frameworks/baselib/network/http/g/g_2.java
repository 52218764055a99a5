// Stand-in for TTNet's network base (outside SDK): its process helpers under their short name:
// c(context) whether this is the main process, e(context) this process's name (the TT WebView
// kernel download is started for it).
package com.bytedance.frameworks.baselib.network.http.g;

import android.content.Context;
import com.ss.android.common.c.f_2;

public final class g_2 {
    private g_2() {}

    public static boolean c(Context context) {
        return f_2.b(context);
    }

    public static String e(Context context) {
        return f_2.c(context);
    }
}
