/*
 * Reports whether the running app was built debuggable by testing FLAG_DEBUGGABLE in its
 * ApplicationInfo flags. A hotfix patch in changeQuickRedirect may supply the answer first.
 */
package com.bytedance.flutter.vessel.dynamic.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AppStateUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isApkInDebug(Application context) {
        PatchProxyResult proxyResult= PatchProxy.proxy(new Object[]{context}, null,changeQuickRedirect,true,22538);if(proxyResult.isSupported){return(boolean)proxyResult.result;}
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any exception while reading the flags, such as one from a null context, makes the
            // result false.
            return false;
        }
    }
}
