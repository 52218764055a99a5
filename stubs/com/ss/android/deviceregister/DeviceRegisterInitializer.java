// Stand-in for the device register SDK's start: registers the device once unless an id is stored.
package com.ss.android.deviceregister;

import android.content.Context;

import com.ss.android.deviceregister.core.RemoteSyncCallback;

public class DeviceRegisterInitializer {
    public static void init(Context context, boolean forbidPhoneDetail, RemoteSyncCallback callback,
                            boolean useCache, boolean fromActivity, boolean privacyMode) {
        DeviceRegisterManager.init(context);
        DeviceRegisterManager.setForbidPhoneDetail(forbidPhoneDetail);
        if (DeviceRegisterManager.getDeviceId().length() == 0) {
            DeviceRegisterManager.refresh();
        }
    }
}
