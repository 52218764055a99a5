package com.bytedance.bdp.serviceapi.hostimpl.facialverify;

import org.json.JSONObject;

/**
 * Result of the host's face liveness check: its code, whether it passed, its message and the
 * extra result the verification returned.
 */
public interface FaceLiveCallback {
    void onResult(int code, boolean pass, String message, JSONObject extra);
}
