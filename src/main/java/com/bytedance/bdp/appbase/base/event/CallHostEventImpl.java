/*
 * Converts incoming event calls that carry their parameters as JSON strings into JSONObject calls
 * on the registered BdpEventService. An empty or malformed string is reported with null parameters
 * rather than being dropped.
 */
package com.bytedance.bdp.appbase.base.event;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.event.BdpEventService;

import org.json.JSONObject;

public class CallHostEventImpl implements ICallHostEvent {

    private static final String TAG = "CallHostEventImpl";


    public CallHostEventImpl() {
    }

    @Override
    public void sendEventV3(String eventName, String strJson) {
        // Stays null when strJson is empty or cannot be parsed; the event is still sent with null
        // parameters.
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(strJson)) {
            try {
                jsonObject = new JSONObject(strJson);
            } catch (Throwable throwable) {
                BdpLogger.e(TAG, "JSON params format error.");
            }
        }

        BdpManager.getInst().getService(BdpEventService.class).sendEventV3(eventName, jsonObject);
    }

    @Override
    public void sendEventV1(String category, String tag, String label,
                            long value, long extValue, String strJson) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(strJson)) {
            try {
                jsonObject = new JSONObject(strJson);
            } catch (Throwable throwable) {
                BdpLogger.e(TAG, "JSON params format error.");
            }
        }

        // Same parsing as sendEventV1's sibling; the numeric and label arguments pass through
        // untouched.
        BdpManager.getInst().getService(BdpEventService.class)
                .sendEventV1(category, tag, label, value, extValue, jsonObject);
    }
}
