/*
 * Reads the host's label from the package manager, returns its internal files dir, starts intents
 * and shows a disabled app's hint as a long toast. It also turns dotted version strings into
 * comparable numbers.
 */
package com.tt.miniapphost.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.tt.miniapphost.entity.DisableStateEntity;

import java.io.File;

/**
 * The host app seen from the engine: its name, its files, starting its screens.
 */
public final class HostAppHelper {
    private HostAppHelper() {
    }

    public static String getAppName(Context context) {
        // A null context or a missing label gives an empty name, never null.
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getHostAppName(Context context) {
        return getAppName(context);
    }

    public static File getBaseDir(Context context) {
        return context.getFilesDir();
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /** "1.2.3" gives 10203 (two digits a part after the first); what is not a number counts 0. */
    public static long toVersionCode(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        long code = 0;
        // Each part shifts the code two decimal digits, so parts above 99 spill into the previous
        // one: "1.100" gives 200, the same as "2.0". An empty part, as in "1..2", counts 0, giving
        // 10002.
        for (String part : version.split("\\.")) {
            long n;
            try {
                n = Long.parseLong(part.trim());
            } catch (NumberFormatException e) {
                n = 0;
            }
            code = code * 100 + n;
        }
        return code;
    }

    public static void showDisablePage(Context context, DisableStateEntity entity) {
        Toast.makeText(context, entity.getHintMessage(), Toast.LENGTH_LONG).show();
    }
}
