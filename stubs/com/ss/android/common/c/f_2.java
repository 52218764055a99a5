// Stand-in for the common library's process helper (obfuscated name): c(context) is this process's
// name and b(context) whether it is the app's main process (named like the package).
package com.ss.android.common.c;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public final class f_2 {
    private f_2() {
    }

    public static boolean b(Context context) {
        String name = c(context);
        return name == null || name.equals(context.getPackageName());
    }

    public static String c(Context context) {
        String name = Application.getProcessName();
        if (name != null) {
            return name;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
