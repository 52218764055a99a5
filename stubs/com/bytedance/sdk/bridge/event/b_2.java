// Stand-in for the JS bridge SDK (outside code, not served), under its short name: a call's answer
// to the page, {"code": 1, "data": {...}} on success and {"code": 0, ...} when the call failed.
package com.bytedance.sdk.bridge.event;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {
    public final int code;
    public final JSONObject data;

    private b_2(int code, JSONObject data) {
        this.code = code;
        this.data = data == null ? new JSONObject() : data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("data", data);
        } catch (JSONException e) {
            // constant keys
        }
        return json;
    }

    public static class b {
        /** Success with the data. */
        public static b_2 a(JSONObject data) {
            return new b_2(1, data);
        }

        /** The call failed, with a message for the page. */
        public static b_2 a(String msg) {
            JSONObject data = new JSONObject();
            try {
                data.put("msg", msg);
            } catch (JSONException e) {
                // constant key
            }
            return new b_2(0, data);
        }

        /** The call failed. */
        public static b_2 b() {
            return new b_2(0, null);
        }
    }
}
