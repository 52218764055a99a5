/*
 * Checks installed packages through the SDK's app context and starts activities, turning a missing
 * context, an unknown package or an unresolvable intent into false rather than an exception.
 */
package com.bytedance.ug.sdk.share.impl.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;

/** Installed apps and starting them. */
public class IntentUtils {
    public static boolean isAppInstalled(String packageName) {
        Context context = ShareSdkManager.getInstance().getAppContext();
        // A null or empty package name counts as not installed, without asking the package
        // manager.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // Null when the application info or its label is missing.
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? null : label.toString();
    }

    /** False when no activity takes the intent. */
    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-activity context needs a new task, so the flag is
            // added to the caller's intent, which keeps it afterwards.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.log(e.toString());
            return false;
        }
    }
}
