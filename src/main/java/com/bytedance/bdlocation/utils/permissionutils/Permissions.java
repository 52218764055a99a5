package com.bytedance.bdlocation.utils.permissionutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.bytedance.location.sdk.module.ProxyPermissionActivity;

/**
 * Asks the user for location permissions through the SDK's ProxyPermissionActivity, which asks for
 * fine and coarse location and reports each grant result under its permission name (code 100). The
 * callback gets the results in the order of the permissions given; one the screen did not report
 * counts as denied.
 */
public final class Permissions {

    public interface Callback {
        void onRequestPermissionResult(String[] permissions, int[] grantResults);
    }

    private Permissions() {
    }

    public static void requestPermissions(Activity activity, final String[] permissions, final Callback callback) {
        Intent intent = new Intent(activity, ProxyPermissionActivity.class);
        intent.putExtra("result_receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                int[] grantResults = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    grantResults[i] = resultData == null ? PackageManager.PERMISSION_DENIED
                            : resultData.getInt(permissions[i], PackageManager.PERMISSION_DENIED);
                }
                callback.onRequestPermissionResult(permissions, grantResults);
            }
        });
        activity.startActivity(intent);
    }
}
