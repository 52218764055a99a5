// Stand-in for the ByteDance common utility library: whether this is the app's main process (the
// one named after the package).
package com.ss.android.common.util;

import android.app.Application;
import android.content.Context;

public class ProcessUtils {
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
