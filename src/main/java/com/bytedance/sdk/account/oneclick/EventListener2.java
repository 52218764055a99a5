/*
 * Callback that receives a named event with JSON parameters.
 */
package com.bytedance.sdk.account.oneclick;

import org.json.JSONObject;

public interface EventListener2 {
    void onEvent(String eventName, JSONObject params);
}
