// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.douyin.core.event.EventParams (outside code, not served).
package com.bytedance.sdk.open.douyin.core.event;

import org.json.JSONException;
import org.json.JSONObject;

public class EventParams {
    public static class Builder {
        final JSONObject params = new JSONObject();

        public Builder put(String key, Object value) {
            try {
                params.put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }
}
