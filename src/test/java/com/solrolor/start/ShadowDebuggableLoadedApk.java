package com.solrolor.start;

import android.app.LoadedApk;
import android.content.pm.ApplicationInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLoadedApk;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start's option `-Dstart.debuggable=true` (README, Settings): the app runs as a debuggable
 * build, its ApplicationInfo carrying FLAG_DEBUGGABLE as a debug build's does, from the first read
 * (App's attachBaseContext) on. Without it the manifest's flags stand.
 */
@Implements(value = LoadedApk.class, isInAndroidSdk = false)
public class ShadowDebuggableLoadedApk extends ShadowLoadedApk {
    @RealObject
    private LoadedApk apk;

    @Implementation
    protected ApplicationInfo getApplicationInfo() {
        ApplicationInfo info = ReflectionHelpers.getField(apk, "mApplicationInfo");
        if (Boolean.getBoolean("start.debuggable")) {
            info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
        return info;
    }
}
