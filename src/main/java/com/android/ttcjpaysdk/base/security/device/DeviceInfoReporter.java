package com.android.ttcjpaysdk.base.security.device;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports that a page asked for the device's risk info, with its scene, as a cashier event. */
public final class DeviceInfoReporter {
    private DeviceInfoReporter() {
    }

    public static void report(String scene) {
        JSONObject params = new JSONObject();
        try {
            params.put("scene", scene);
        } catch (JSONException e) {
            // constant key
        }
        CJPayCallBackCenter.getInstance().onEvent("wallet_rd_device_info_report", params);
    }
}
