// Stand-in for the push SDK's component helper (obfuscated name): a(context, class, enabled) enables or
// disables a manifest component.
package com.ss.android.message.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class b_2 {
    public static void a(Context context, String className, boolean enabled) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, className),
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (RuntimeException e) {
            // the component is not in this app's manifest
        }
    }
}
