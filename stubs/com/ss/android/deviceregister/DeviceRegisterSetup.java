// Stand-in for the device register SDK's set-up: init starts it; configure sets child mode and whether
// phone details are withheld.
package com.ss.android.deviceregister;

import android.content.Context;

public class DeviceRegisterSetup {
    public static void init(Context context) {
        DeviceRegisterManager.init(context);
    }

    public static void configure(boolean childMode, boolean forbidPhoneDetail) {
        DeviceRegisterManager.setChildMode(childMode);
        DeviceRegisterManager.setForbidPhoneDetail(forbidPhoneDetail);
    }
}
