// Stand-in for the ByteDance push SDK's red-badge manager: shows a count on the launcher icon
// through the common launcher badge broadcast.
package com.ss.android.newmedia.redbadge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class RedBadgerManager {
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final RedBadgerManager INSTANCE = new RedBadgerManager();

    public static RedBadgerManager inst() {
        return INSTANCE;
    }

    public boolean applyCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return false;
        }
        context.sendBroadcast(new Intent(ACTION_BADGE_COUNT_UPDATE)
                .putExtra("badge_count", count)
                .putExtra("badge_count_package_name", component.getPackageName())
                .putExtra("badge_count_class_name", component.getClassName()));
        return true;
    }
}
