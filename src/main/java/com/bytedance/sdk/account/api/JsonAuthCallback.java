/*
 * AuthCallback that can also describe itself as a JSONObject.
 */
package com.bytedance.sdk.account.api;

import org.json.JSONObject;

public interface JsonAuthCallback extends AuthCallback {
    JSONObject toJsonObject();
}
