/*
 * Finds the current process's name and sorts it into main or mini-app. getCurProcessName works the
 * name out once, from Application.getProcessName or else by matching this pid against the map
 * getRunningProcessInfoList builds, and keeps it in a volatile static. The simple-name, main and
 * mini-app checks all read that cached name. checkProcessExist looks a name up in the same map.
 */
package com.bytedance.bdp.bdpbase.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process names: the main process carries the package name, mini-app processes ":miniappN".
 */
public final class ProcessUtil {
    private static final String MINI_APP_PROCESS_SUFFIX = ":miniapp";
    /**
     * A null lookup result is stored here too, but only a non-null value returns early, so null is
     * looked up again on the next call.
     */
    private static volatile String sCurProcessName;

    private ProcessUtil() {
    }

    public static String getCurProcessName(Context context) {
        String name = sCurProcessName;
        if (name != null) {
            return name;
        }
        name = Application.getProcessName();
        // The ActivityManager scan runs only for an empty name with a context. With a null context
        // an empty name is cached and returned on later calls.
        if (TextUtils.isEmpty(name) && context != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : getRunningProcessInfoList(context).values()) {
                if (info.pid == pid) {
                    name = info.processName;
                }
            }
        }
        sCurProcessName = name;
        return name;
    }

    /** The part after the package name, such as "miniapp0"; the main process gives "main". */
    public static String getCurSimpleProcessName(Context context) {
        String name = getCurProcessName(context);
        if (name == null) {
            return null;
        }
        // A name with no colon is the main process; "pkg:miniapp0" gives "miniapp0".
        int colon = name.indexOf(':');
        return colon < 0 ? "main" : name.substring(colon + 1);
    }

    public static boolean isMainProcess(Context context) {
        String name = getCurProcessName(context);
        return name != null && context != null && name.equals(context.getPackageName());
    }

    public static boolean isMiniAppProcess(Context context) {
        String name = getCurProcessName(context);
        // A plain contains check, so ":miniapp" matches anywhere in the name, whatever follows it.
        return name != null && name.contains(MINI_APP_PROCESS_SUFFIX);
    }

    /** Running processes of this app by process name. */
    public static Map<String, ActivityManager.RunningAppProcessInfo> getRunningProcessInfoList(Context context) {
        Map<String, ActivityManager.RunningAppProcessInfo> result = new HashMap<>();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return result;
        }
        // The result may be null, which leaves the map empty; a repeated process name keeps its
        // last entry.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                result.put(info.processName, info);
            }
        }
        return result;
    }

    public static boolean checkProcessExist(Context context, String processName) {
        // A null name gives false without querying the system.
        return processName != null && getRunningProcessInfoList(context).containsKey(processName);
    }
}
