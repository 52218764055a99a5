/*
 * Checks which of the given runtime permissions an activity lacks, and asks for them only when at
 * least one is denied. The outcome reaches the listener as exactly one call to onPermissionGranted
 * or onPermissionDenied. If nothing is denied, onPermissionGranted fires at once without a
 * request.
 */
package com.bytedance.bdlocation.utils.permissionutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionUtils {

    /**
     * Returns null only when the context is null. Otherwise it returns the permissions whose check
     * result is PERMISSION_DENIED, in input order, and the list is empty when none match.
     */
    private static List<String> getDeniedPermissions(Context context, String... permissions) {
        if (context == null) {
            return null;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * Grants are all-or-nothing: any result other than 0 (PERMISSION_GRANTED) fails the request,
     * so {0, -1} returns false at the second entry, and an empty array returns true.
     */
    private static boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != 0) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissionsLimited(Activity activity, int requestCode, String[] permissions,
                                                 final OnPermissionListener listener) {
        // A null activity returns silently and the listener is never called.
        if (activity == null) {
            return;
        }
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
            // The whole original array is requested, not just the denied subset, so grantResults
            // covers every permission passed in.
            Permissions.requestPermissions(activity, permissions, new Permissions.Callback() {
                public void onRequestPermissionResult(String[] permissions, int[] grantResults) {
                    if (listener != null) {
                        if (verifyPermissions(grantResults)) {
                            listener.onPermissionGranted();
                        } else {
                            listener.onPermissionDenied();
                        }
                    }
                }
            });
        } else if (listener != null) {
            // This branch also runs when the permissions array is empty, since the denied list is
            // then empty.
            listener.onPermissionGranted();
        }
    }

    public interface OnPermissionListener {
        void onPermissionDenied();

        void onPermissionGranted();
    }
}
