package com.android.ttcjpaysdk.base.network;

import org.json.JSONObject;

/** The answer to one cashier request: the server's JSON, or an error JSON (error_code, error_message). */
public interface CJPayNetworkCallback {
    void onSuccess(JSONObject json);

    void onFailure(JSONObject json);
}
