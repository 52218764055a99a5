// Stand-in for the payment SDK's permission helper (outside code, not served): checks grants and
// asks the platform; the answer handed to the callback is the grant state after asking.
package com.ss.android.caijing.cjpay.env.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class CJPayPermissionManager {
    private static final CJPayPermissionManager INSTANCE = new CJPayPermissionManager();

    public interface OnPermissionResultCallback {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static CJPayPermissionManager getInstance() {
        return INSTANCE;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Activity activity, int requestCode, String[] permissions, String[] descriptions,
            OnPermissionResultCallback callback) {
        if (activity == null) {
            return;
        }
        activity.requestPermissions(permissions, requestCode);
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = activity.checkSelfPermission(permissions[i]);
        }
        if (callback != null) {
            callback.onPermissionResult(requestCode, permissions, results);
        }
    }
}
