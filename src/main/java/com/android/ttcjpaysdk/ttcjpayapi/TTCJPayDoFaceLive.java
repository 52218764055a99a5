/*
 * Host hook for face liveness: the SDK hands over an activity and string params, and the host
 * answers through the callback with a JSON result.
 */
package com.android.ttcjpaysdk.ttcjpayapi;

import android.app.Activity;
import java.util.Map;
import org.json.JSONObject;

/** The host's face liveness check. */
public interface TTCJPayDoFaceLive {
    void doFaceLive(Activity activity, Map<String, String> params, TTCJPayFaceLiveCallback callback);

    interface TTCJPayFaceLiveCallback {
        void onResult(JSONObject result);
    }
}
