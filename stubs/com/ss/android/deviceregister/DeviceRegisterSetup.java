// Stand-in for the device register SDK's setup entry used by the start-up tasks: hands the context
// to the register manager and sets its two switches (child mode, no phone details).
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
