/*
 * Plugin contract that supplies account and extra information as JSONObjects.
 */
package com.bytedance.sdk.account.authorize.callback;

import org.json.JSONObject;

public interface JsonInfoProvider extends Plugin {
    JSONObject getAccountInfo();

    JSONObject getExtraInfo();
}
