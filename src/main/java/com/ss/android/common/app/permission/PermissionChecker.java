/*
 * Wraps Context.checkPermission for this process's own pid and uid and returns the Android grant
 * code, 0 for granted and -1 for denied, unless the patch proxy supplies a result first.
 */
package com.ss.android.common.app.permission;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class PermissionChecker {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int checkPermission(Context context, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str}, null, changeQuickRedirect, true, 47262);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // A null name throws here, outside the try, so callers get the IllegalArgumentException
        // rather than a fallback code.
        if (str == null) {
            throw new IllegalArgumentException("permission is null");
        }
        try {
            return context.checkPermission(str, Process.myPid(), Process.myUid());
        } catch (Throwable e) {
            e.printStackTrace();
            // When the platform check itself throws, API 23 and later report denied (-1), while
            // older releases report granted (0).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return -1;
            }
            return 0;
        }
    }
}
