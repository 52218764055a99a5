package com.bytedance.bdp.bdpbase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that never throw.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The object the text holds; an empty object when the text is null or not a JSON object. */
    public static JSONObject safeToJsonObj(String text) {
        if (text == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void safePutStr(JSONObject json, String key, String value) {
        safePutObj(json, key, value);
    }

    /** Puts the value; a null json or key, or a rejected value, leaves json as it was. */
    public static void safePutObj(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // keeps json unchanged
        }
    }
}
