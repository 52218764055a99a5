/*
 * Stand-in for the BDLocation SDK's permission check: fine or coarse location held.
 */
package com.bytedance.bdlocation.permission;

import android.Manifest;
import android.content.Context;

import com.bytedance.bdlocation.utils.PermissionChecker;

public final class PermissionManager {
    private PermissionManager() {
    }

    public static boolean hasLocationPermissions(Context context) {
        return PermissionChecker.hasAnyPermission(context, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
