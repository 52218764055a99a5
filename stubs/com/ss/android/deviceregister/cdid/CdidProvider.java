// Stand-in for the device register SDK's client device id: the id this install made for itself.
package com.ss.android.deviceregister.cdid;

import android.content.Context;

import com.ss.android.deviceregister.DeviceRegisterManager;

public class CdidProvider {
    public static String getCdid(Context context) {
        if (DeviceRegisterManager.getContext() == null) {
            DeviceRegisterManager.init(context);
        }
        return DeviceRegisterManager.getClientUdid();
    }
}
