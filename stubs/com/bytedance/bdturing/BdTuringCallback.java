// Stand-in for the BdTuring human-verification SDK's com.bytedance.bdturing.BdTuringCallback (outside code, not served).
package com.bytedance.bdturing;

import org.json.JSONObject;

public interface BdTuringCallback {
    void onSuccess(int code, JSONObject result);

    void onFail(int code, JSONObject result);
}
