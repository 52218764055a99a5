package com.tt.miniapp.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * MIUI keeps app permissions in its own security center; this opens its permission editor for
 * this app, or the system's app details screen when MIUI's is not there.
 */
public class MIUIPermissionUtils {
    private MIUIPermissionUtils() {
    }

    public static void startPermissionManager(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(details);
        }
    }
}
