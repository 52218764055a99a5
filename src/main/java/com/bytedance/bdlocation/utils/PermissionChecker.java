/*
 * Reports whether at least one of the given Android permissions is granted, checking either
 * against the context held by BDLocationConfig or against a context the caller passes in.
 */
package com.bytedance.bdlocation.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.bdlocation.client.BDLocationConfig;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    /**
     * Stops at the first granted permission; null or empty names are skipped, and a missing
     * context or an empty argument list returns false.
     */
    public static boolean hasAnyPermission(String... permissions) {
        Context context = BDLocationConfig.getContext();
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same check as the overload above, but with the caller's context; a null context returns
     * false without checking anything.
     */
    public static boolean hasAnyPermission(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

}
