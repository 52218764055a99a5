/*
 * Plugin contract receiving a string key with a JSONObject result.
 */
package com.bytedance.sdk.account.authorize.callback;

import org.json.JSONObject;

public interface JsonCallback extends Plugin {
    void onResult(String key, JSONObject data);
}
